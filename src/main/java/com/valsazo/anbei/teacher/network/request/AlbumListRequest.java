/*
 * Carries user and class ids with paging; page_no defaults to "1" and page_size to "100", both as
 * strings.
 */
package com.valsazo.anbei.teacher.network.request;

public class AlbumListRequest extends BaseRequest {
    public String user_id;
    public String user_type = "2";
    public String class_id;
    public String page_no = "1";
    public String page_size = "100";
}
