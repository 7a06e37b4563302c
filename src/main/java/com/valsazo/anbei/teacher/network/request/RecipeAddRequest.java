/*
 * Builds a recipe request for toJson: the constructor starts food_list empty, and each addFood
 * call appends one Food, so the JSON lists foods in call order.
 */
package com.valsazo.anbei.teacher.network.request;

import java.util.ArrayList;
import java.util.List;

public class RecipeAddRequest extends BaseRequest {
    public List<Food> food_list;
    public String user_id;
    public String school_id;
    public String user_type = "2";
    public String cook_date;
    public String week_name;

    public RecipeAddRequest() {
        food_list = new ArrayList<>();
    }

    /**
     * Copies the four arguments into a new Food and appends it; nothing is checked, so repeated
     * foods are all kept, and null arguments leave fields that Gson omits.
     */
    public void addFood(String type_id, String type_name, String food_photo, String food_name) {
        Food food = new Food();
        food.type_id = type_id;
        food.type_name = type_name;
        food.food_photo = food_photo;
        food.food_name = food_name;
        food_list.add(food);
    }

    /**
     * An inner class that addFood instantiates from within the request, so callers need not build
     * Food objects themselves.
     */
    public class Food {
        public String type_id;
        public String type_name;
        public String food_photo;
        public String food_name;

    }

}
