/*
 * Holds one homework entry: class, description, school, work time as a string, creator, photo and
 * creation time.
 */
package com.valsazo.anbei.teacher.network.bean;

public class HomeworkInfo {
    public String id;
    public String class_id;
    public String work_desc;
    public String school_id;
    public String work_time;
    public String class_name;
    public int is_create;
    public String photo;
    public String creator_id;
    public long create_time;
}
