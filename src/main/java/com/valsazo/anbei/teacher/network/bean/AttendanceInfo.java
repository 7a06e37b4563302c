/*
 * Holds one attendance entry entirely as strings: status name, date, time and photo.
 */
package com.valsazo.anbei.teacher.network.bean;

public class AttendanceInfo {
    public String status_name;
    public String inout_date;
    public String inout_time;
    public String photo;
}
