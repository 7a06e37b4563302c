/*
 * Holds one class's attendance tally: student count plus signed, on-leave and unsigned counts.
 */
package com.valsazo.anbei.teacher.network.bean;

public class AttendanceClassInfo {
    public String class_id;
    public String class_name;
    public int student_count;
    public int sign_count;
    public int leave_count;
    public int unsign_count;
}
