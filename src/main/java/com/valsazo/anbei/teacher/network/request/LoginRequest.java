/*
 * Holds account and password strings with login_type preset to "android".
 */
package com.valsazo.anbei.teacher.network.request;

/**
 * 登录接口
 */
public class LoginRequest extends BaseRequest {

    public String account;
    public String password;
    public String login_type = "android";
}
