/*
 * Carries account, bank_name, mobile, the msg_id and msg_code pair, and bili, fee and real_fee,
 * all as strings, so numeric values must be formatted by the caller first.
 */
package com.valsazo.anbei.teacher.network.request;

public class WithdrawRequest extends BaseRequest {
    public String user_id;
    public String user_type= "2";
    public String account;
    public String mobile;
    public String msg_id;
    public String msg_code;
    public String source;
    public String school_id;
    public String bank_name;
    public String bili;
    public String real_fee;
    public String fee;
}
