/*
 * Pages by info_id and info_type; unlike the album requests, page_no and page_size start null and
 * are left out unless set.
 */
package com.valsazo.anbei.teacher.network.request;

public class CommentListRequest extends BaseRequest {
    public String user_id;
    public String user_type= "2";
    public String info_id;
    public String info_type;
    public String page_no;
    public String page_size;
}
