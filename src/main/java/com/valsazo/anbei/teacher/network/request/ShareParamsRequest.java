/*
 * Pairs a school_id with a key string, serialized by toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class ShareParamsRequest extends BaseRequest {
    public String school_id;
    public String key;
}
