/*
 * Carries student, user and school ids plus photo and title strings, with user_type preset.
 */
package com.valsazo.anbei.teacher.network.request;

public class WorksAddRequest extends BaseRequest {
    public String student_id;
    public String user_id;
    public String user_type= "2";
    public String photo;
    public String title;
    public String school_id;
}
