/*
 * Holds leave_id, status and user_id, with user_type preset, for toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class LeaveUpdateRequest extends BaseRequest {
    public String user_id;
    public String user_type = "2";
    public String leave_id;
    public String status;
}
