/*
 * Holds an im_account with account_type preset to "2"; unlike most requests here it sends no
 * user_id or user_type.
 */
package com.valsazo.anbei.teacher.network.request;

public class IMUserListRequest extends BaseRequest {
    public String im_account;
    public String account_type = "2";
}
