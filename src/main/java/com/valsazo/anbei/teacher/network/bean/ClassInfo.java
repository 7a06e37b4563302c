/*
 * Serializable holder for one class's name, school, counts and creation time.
 */
package com.valsazo.anbei.teacher.network.bean;

import java.io.Serializable;

/**
 * description: 班级信息
 */

public class ClassInfo implements Serializable{
    public String id;
    public String class_name;
    public int connect_count;
    public String school_id;
    public int student_count;
    public long create_time;
    /**
     * isChecked is the only camelCase field and defaults to false on a new instance.
     */
    public boolean isChecked;
}
