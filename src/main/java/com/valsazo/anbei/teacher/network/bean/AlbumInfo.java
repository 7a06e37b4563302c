/*
 * Holds one photo album's name, class, school, first photo, photo count and creation time.
 */
package com.valsazo.anbei.teacher.network.bean;

public class AlbumInfo {
    public String id;
    public String album_name;
    public String class_id;
    public String class_name;
    public String school_id;
    public String first_photo;
    public long create_time;
    public int photo_count;
}
