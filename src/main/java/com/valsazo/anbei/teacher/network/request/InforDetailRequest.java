/*
 * Holds info_id, info_type and user_id, with user_type preset, for toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class InforDetailRequest extends BaseRequest {
    public String info_id;
    public String user_id;
    public String user_type= "2";
    public String info_type;
}
