/*
 * Holds school and user ids, a status filter and paging fields; only user_type has a default.
 */
package com.valsazo.anbei.teacher.network.request;

public class LeaveListRequest extends BaseRequest {
    public String school_id;
    public String user_id;
    public String user_type= "2";
    public String status;
    public String page_no;
    public String page_size;
}
