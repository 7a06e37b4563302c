/*
 * Carries school, user and class ids, class_name, title and content, all strings, with user_type
 * preset.
 */
package com.valsazo.anbei.teacher.network.request;

public class MsgAddRequest extends BaseRequest {
    public String school_id;
    public String user_id;
    public String user_type= "2";
    public String class_id;
    public String class_name;
    public String title;
    public String content;
}
