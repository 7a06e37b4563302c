/*
 * Common status fields that every other response class here inherits beside its data.
 */
package com.valsazo.anbei.teacher.network.response;

public class BaseResponse {
    public String request_id;
    public String timestamp;
    public int result_code;
    public String result_desc;
}
