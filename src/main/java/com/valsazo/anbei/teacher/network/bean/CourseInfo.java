/*
 * Serializable holder for one course: time, name, photo, type, teacher, class, week, fee and
 * content.
 */
package com.valsazo.anbei.teacher.network.bean;

import java.io.Serializable;

/**
 * description: 课程
 */

public class CourseInfo implements Serializable{
    /**
     * id starts as the string "0" and lesson_content as an empty string, so both are non-null on a
     * new instance, unlike the other String fields.
     */
    public String id ="0";
    public String start_time;
    public String lesson_name;
    public String photo;
    public int lesson_type;
    public String lesson_content="";
    public String class_id;
    public String teacher_id;
    public String teacher_name;
    public int class_count;
    public String week_name;
    public long create_time;
    public String school_id;
    public int is_join;
    public double fee;
    public String content;

}
