/*
 * Holds one food entry: name, photo, school, type name and id, and creation time.
 */
package com.valsazo.anbei.teacher.network.bean;

public class RecipeInfo {
    public String id;
    public String school_id;
    public String food_name;
    public String food_photo;
    public long create_time;
    public String type_name;
    public String type_id;
}
