/*
 * Holds user_id and lesson_date, with user_type preset, for toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class CourseDeleteRequest extends BaseRequest{
    public String user_id;
    public String user_type = "2";
    public String lesson_date;
}
