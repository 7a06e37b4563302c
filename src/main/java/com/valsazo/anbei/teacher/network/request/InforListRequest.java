/*
 * Carries school, user, type and search filters plus paging, with user_type and client both preset
 * to "2"; page fields start null.
 */
package com.valsazo.anbei.teacher.network.request;

public class InforListRequest extends BaseRequest {
    public String school_id;
    public String user_id;
    public String user_type = "2";
    public String search_name;
    public String type_id;
    public String page_size;
    public String page_no;
    public String client = "2";
}
