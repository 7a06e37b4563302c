/*
 * Carries mobile, password, msg_id and msg_code, with user_type preset; unlike most requests here
 * it sends no user_id.
 */
package com.valsazo.anbei.teacher.network.request;

public class PwdUpdateRequest extends BaseRequest {
    public String user_type= "2";
    public String mobile;
    public String password;
    public String msg_id;
    public String msg_code;
}
