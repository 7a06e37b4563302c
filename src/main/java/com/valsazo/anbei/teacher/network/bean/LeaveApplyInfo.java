/*
 * Holds one leave application: student and class, parent and parent role, leave type by id and
 * name, status, start and end times, remarks.
 */
package com.valsazo.anbei.teacher.network.bean;

public class LeaveApplyInfo {
    public String id;
    public String school_id;
    public String class_id;
    public String class_name;
    public String student_id;
    public String student_name;
    public int sex;
    public String parent_id;
    public int parent_role;
    public int leave_type_id;
    public String leave_type;
    public int status;
    public long start_time;
    public long end_time;
    public String remarks;
    public long create_time;
}
