/*
 * Holds school, user and class ids and a search_name filter; any field left null is dropped from
 * the JSON.
 */
package com.valsazo.anbei.teacher.network.request;

public class ContactListRequest extends BaseRequest {
    public String school_id;
    public String user_id;
    public String user_type= "2";
    public String search_name;
    public String class_id;
}
