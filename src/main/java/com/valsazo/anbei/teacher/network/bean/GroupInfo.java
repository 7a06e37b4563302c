/*
 * Serializable holder for one class group: grade and class, status, group name, school, owner,
 * creation time and im_gourp_id.
 */
package com.valsazo.anbei.teacher.network.bean;

import java.io.Serializable;

/**
 * description: 班级群信息
 */

public class GroupInfo implements Serializable{
    public String id;
    public String grade_id;
    public String grade_name;
    public String class_id;
    public String class_name;
    public int status;
    public String group_name;
    public String school_id;
    public String im_gourp_id;
    public String owner;
    public long create_time;
}
