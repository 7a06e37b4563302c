/*
 * Holds one teacher leave record, with the same leave fields as LeaveApplyInfo but a teacher
 * instead of student, class and parent.
 */
package com.valsazo.anbei.teacher.network.bean;

public class LeaveTeacherInfo {
    public String id;
    public String school_id;
    public String teacher_id;
    public String teacher_name;
    public String leave_type;
    public int leave_type_id;
    public long start_time;
    public long end_time;
    public String remarks;
    public int status;
    public long create_time;
}
