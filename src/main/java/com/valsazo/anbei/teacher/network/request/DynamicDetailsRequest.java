/*
 * Holds writing_id, dynamic_id, school and user ids; any left null is omitted from the serialized
 * JSON.
 */
package com.valsazo.anbei.teacher.network.request;

public class DynamicDetailsRequest extends BaseRequest {
    public String writing_id;
    public String school_id;
    public String user_id;
    public String user_type = "2";
    public String dynamic_id;
}
