/*
 * Pairs a user_collect_id with the user_id, both sent as JSON strings via toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class CollectDeleteRequest extends BaseRequest {
    public String user_collect_id;
    public String user_id;
}
