/*
 * Carries school, user and class ids, class_name, work_desc, photo and work_time, all strings,
 * with user_type preset.
 */
package com.valsazo.anbei.teacher.network.request;

public class HomeworkAddRequest extends BaseRequest {
    public String school_id;
    public String user_id;
    public String user_type = "2";
    public String class_id;
    public String class_name;
    public String work_desc;
    public String photo;
    public String work_time;
}
