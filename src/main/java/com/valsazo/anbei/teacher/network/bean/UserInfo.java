/*
 * Holds a user's teacher_name, class and school, account, password, role, photo, token, status,
 * creation time, im account and money balance.
 */
package com.valsazo.anbei.teacher.network.bean;

public class UserInfo {
    public String id;
    public String teacher_name;
    public String class_id;
    public String class_name;
    public String school_id;
    public String school_name;
    public String account;
    public String password;
    public int role;
    public String photo;
    public String token;
    public int status;
    public long create_time;
    public String im_user_account;
    public double money;
}
