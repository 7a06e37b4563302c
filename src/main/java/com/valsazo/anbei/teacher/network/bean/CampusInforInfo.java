/*
 * Serializable holder for one campus news item: title and photo, praise, browse and comment
 * counts, creator, class and student fields.
 */
package com.valsazo.anbei.teacher.network.bean;

import java.io.Serializable;

/**
 * description: 校园资讯
 */

public class CampusInforInfo implements Serializable {

    public String id;
    public String school_id;
    public String title;
    public String photo;
    public int praise_count;
    public int browse_count;
    public int comment_count;
    /**
     * is_praise and is_create are ints, not booleans, so code reading them compares numbers.
     */
    public int is_praise;
    public int is_create;
    public int status;
    public String creator;
    public String creator_id;
    public String class_name;
    public String class_id;
    public String student_head;
    public String student_name;
    public long create_time;
}
