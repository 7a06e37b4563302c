/*
 * Holds dynamic_id and user_id, with user_type preset, for toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class DynamicDeleteRequest extends BaseRequest {
    public String user_type= "2";
    public String dynamic_id;
    public String user_id;
}
