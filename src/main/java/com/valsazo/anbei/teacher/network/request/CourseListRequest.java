/*
 * Holds user_id and a date string, with user_type preset, for toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class CourseListRequest extends BaseRequest {
    public String user_id;
    public String user_type = "2";
    public String date;
}
