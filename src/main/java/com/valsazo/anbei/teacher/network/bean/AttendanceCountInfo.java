/*
 * Holds attendance totals: student count, today's sign count, and three float rates.
 */
package com.valsazo.anbei.teacher.network.bean;

public class AttendanceCountInfo {
    public int student_count;
    public int today_sign_count;
    public float month_rate;
    public float today_rate;
    public float seven_day_rate;
}
