/*
 * Holds one feedback entry with its reply: author account, class, content, reply text, replier,
 * role and both timestamps.
 */
package com.valsazo.anbei.teacher.network.bean;

public class FeedbackInfo {
    public int id;
    public String user_account;
    public String class_name;
    public String content;
    public String reply_content;
    public String reply_people;
    /**
     * role is a String here, while other classes in this package hold role as an int.
     */
    public String role;
    public long create_time;
    public long reply_time;
}
