/*
 * Holds a phone and an is_find string, neither with a default value.
 */
package com.valsazo.anbei.teacher.network.request;

/**
 * 获取验证码
 */
public class VCodeRequest extends BaseRequest {
    public String phone;
    public String is_find;

}
