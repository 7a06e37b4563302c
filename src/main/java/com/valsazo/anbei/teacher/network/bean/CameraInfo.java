/*
 * Holds one camera's class and school, name, type, URL and photo, with two separate int status
 * fields.
 */
package com.valsazo.anbei.teacher.network.bean;

public class CameraInfo {
    public int id;
    public String class_id;
    public String school_id;
    public String device_name;
    public int device_type;
    public String device_url;
    public int status;
    public String photo;
    public String class_name;
    public int device_status;
}
