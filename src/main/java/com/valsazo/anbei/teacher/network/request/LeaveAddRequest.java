/*
 * Carries school, user and teacher ids, start_time and end_time, leave_type with leave_type_id,
 * and remarks, all strings, with user_type preset.
 */
package com.valsazo.anbei.teacher.network.request;

public class LeaveAddRequest extends BaseRequest {
    public String school_id;
    public String user_id;
    public String user_type= "2";
    public String teacher_id;
    public String start_time;
    public String leave_type;
    public String leave_type_id;
    public String end_time;
    public String remarks;
}
