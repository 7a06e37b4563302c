/*
 * Holds user and school ids, with user_type preset, for toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class DeviceListRequest extends BaseRequest {
    public String user_id;
    public String user_type= "2";
    public String school_id;
}
