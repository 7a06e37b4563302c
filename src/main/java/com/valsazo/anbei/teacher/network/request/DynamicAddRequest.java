/*
 * Carries school and user ids plus photo and title strings, with user_type preset, for toJson
 * serialization.
 */
package com.valsazo.anbei.teacher.network.request;

public class DynamicAddRequest extends BaseRequest {
    public String school_id;
    public String user_id;
    public String user_type= "2";
    public String photo;
    public String title;
}
