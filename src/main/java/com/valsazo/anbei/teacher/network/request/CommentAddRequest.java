/*
 * Carries the target info_id and info_type, the optional parent_id, is_reply and reply_name, and
 * the content, all as plain strings.
 */
package com.valsazo.anbei.teacher.network.request;

public class CommentAddRequest extends BaseRequest {
    public String user_id;
    public String user_type= "2";
    public String info_id;
    public String info_type;
    public String parent_id;
    public String is_reply;
    public String reply_name;
    public String content;
}
