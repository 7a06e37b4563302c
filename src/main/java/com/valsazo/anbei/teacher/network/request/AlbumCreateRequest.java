/*
 * Carries album, user, class and school ids, class_name and photo_list, all as strings, for
 * serialization through the inherited toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class AlbumCreateRequest extends BaseRequest {
    public String album_id;
    public String user_id;
    public String user_type = "2";
    public String class_id;
    public String school_id;
    /**
     * photo_list is a single String, so several photos have to be packed into one string before it
     * is sent.
     */
    public String photo_list;
    public String class_name;
}
