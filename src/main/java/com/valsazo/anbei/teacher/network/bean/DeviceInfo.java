/*
 * Holds one device and camera record: class and school, device and camera ids, camera number and
 * name, picture URL, status and update time.
 */
package com.valsazo.anbei.teacher.network.bean;

public class DeviceInfo {
    public String id;
    public String school_id;
    public String class_id;
    public String class_name;
    public String device_id;
    public String camera_id;
    public int camera_no;
    public String camera_name;
    public String pic_url;
    /**
     * defence is a String while the neighbouring is_encrypt and is_shared are ints.
     */
    public String defence;
    public int is_encrypt;
    public int is_shared;
    public int status;
    public long update_time;
    public String device_serial;
    public String device_name;
}
