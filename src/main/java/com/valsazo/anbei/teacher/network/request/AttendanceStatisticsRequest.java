/*
 * Holds class, user, school and style ids and a date; none has a default, so unset fields are null
 * and Gson leaves them out.
 */
package com.valsazo.anbei.teacher.network.request;

public class AttendanceStatisticsRequest extends BaseRequest {
    public String class_id;
    public String user_id;
    public String school_id;
    public String style_id;
    public String date;
}
