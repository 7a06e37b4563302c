/*
 * Holds one leave type: its id, type text, school and creation time.
 */
package com.valsazo.anbei.teacher.network.bean;

public class LeaveTypeInfo {
    public String id;
    public String type;
    public String school_id;
    public long create_time;
}
