/*
 * Plain data holder for one activity, including address coordinates, join count and timestamps; it
 * is Serializable, and every field is a String or primitive.
 */
package com.valsazo.anbei.teacher.network.bean;

import java.io.Serializable;

public class ActivInfo implements Serializable {
    public String id;
    public String title;
    public String content;
    public String school_id;
    public String class_id;
    public String class_name;
    public String active_photo;
    public long start_time;
    public String address;
    public int join_count;
    public int is_join;
    public double latitude;
    public double longitude;
    public int status;
    public long create_time;
}
