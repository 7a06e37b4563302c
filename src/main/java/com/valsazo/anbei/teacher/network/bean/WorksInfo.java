/*
 * Holds one student work: title, student and class, school, photo, creation time, is_create and
 * is_praise ints, and praise, browse and comment counts.
 */
package com.valsazo.anbei.teacher.network.bean;

public class WorksInfo {
    public String id;
    public String school_id;
    public String student_name;
    public String student_id;
    public String title;
    public int is_create;
    public int is_praise;
    public String class_name;
    public String class_id;
    public String photo;
    public long create_time;
    public int praise_count;
    public int browse_count;
    public int comment_count;

}
