/*
 * Holds one notice: title, content, school and class, notice type, status and creation time.
 */
package com.valsazo.anbei.teacher.network.bean;

public class MsgInfo {
    public String id;
    public String title;
    public String content;
    public String school_id;
    public String class_id;
    public int notice_type;
    public long create_time;
    public int status;
    public String class_name;
}
