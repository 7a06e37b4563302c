/*
 * Holds user and school ids and a cook_date; unlike RecipeDeleteRequest it sets no user_type.
 */
package com.valsazo.anbei.teacher.network.request;

public class RecipeListRequest extends BaseRequest {
    public String user_id;
    public String school_id;
    public String cook_date;
}
