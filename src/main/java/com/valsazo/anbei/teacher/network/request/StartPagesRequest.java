/*
 * Sends only user_type, preset to "2", so toJson yields a single-field object.
 */
package com.valsazo.anbei.teacher.network.request;

public class StartPagesRequest extends BaseRequest {

    public String user_type = "2";
}
