/*
 * Holds user_id and active_id, with user_type preset, for the inherited toJson to serialize.
 */
package com.valsazo.anbei.teacher.network.request;

public class ActivDetailRequest extends BaseRequest {
    public String user_id;
    public String user_type= "2";
    public String active_id;
}
