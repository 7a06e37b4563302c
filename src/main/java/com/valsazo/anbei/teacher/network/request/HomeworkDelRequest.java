/*
 * Holds school_id and homeWork_id with user fields; Gson writes the mixed-case homeWork_id key
 * exactly as spelled.
 */
package com.valsazo.anbei.teacher.network.request;

public class HomeworkDelRequest extends BaseRequest {
    public String school_id;
    public String homeWork_id;
    public String user_id;
    public String user_type = "2";
}
