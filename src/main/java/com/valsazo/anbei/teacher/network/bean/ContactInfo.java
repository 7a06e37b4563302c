/*
 * Serializable holder for one contact: user ids, name, photo, role, mobile, group, im_account and
 * im_user_name.
 */
package com.valsazo.anbei.teacher.network.bean;

import java.io.Serializable;

public class ContactInfo implements Serializable {
    public String id;
    public String user_id;
    public String user_name;
    public String user_photo;
    public int role;
    public String mobile;
    public int user_type;
    public String group_id;
    public String im_account;
    public String im_user_name;
    /**
     * isChecked defaults to false and is the only camelCase field.
     */
    public boolean isChecked;
}
