/*
 * Holds user and school ids and a cook_date, with user_type preset.
 */
package com.valsazo.anbei.teacher.network.request;

public class RecipeDeleteRequest extends BaseRequest {
    public String user_id;
    public String user_type = "2";
    public String school_id;
    public String cook_date;
}
