/*
 * Holds one comment or reply: its parent, content, replied-to name, author details, the item it
 * belongs to and status.
 */
package com.valsazo.anbei.teacher.network.bean;

/**
 * description: 评论Info
 */

public class CommentInfo {
    public String id;//主键ID
    public String parent_id;//父级ID
    public String content;//回复内容
    public int is_reply;
    public String reply_name;//被回复人昵称
    public long create_time;
    public String user_photo;//用户头像
    public String nick_name;//用户昵称
    public String info_id;//资讯ID
    /**
     * info_type and user_type are int codes whose values are not defined in this class.
     */
    public int info_type;
    public String user_id;
    public int user_type;
    public int status;
}
