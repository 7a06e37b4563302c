/*
 * Holds a school_id with client preset to "2", serialized by toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class InforTypeRequest extends BaseRequest {
    public String client = "2";
    public String school_id;
}
