/*
 * Holds owner, group_name, group_user and school_id as strings, none of them with a default.
 */
package com.valsazo.anbei.teacher.network.request;

public class GroupCreateRequest extends BaseRequest{
    public String owner;
    public String group_name;
    public String group_user;
    public String school_id;

}
