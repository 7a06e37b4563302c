/*
 * Wraps a single UserInfo object in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.UserInfo;

public class LoginResponse extends BaseResponse {
    public UserInfo data;
}
