/*
 * Groups RecipeInfo entries under one type_name; value has no initialiser, so it is null until
 * set.
 */
package com.valsazo.anbei.teacher.network.bean;

import java.util.List;

public class RecipeTypeInfo {
    public String type_name;
    public int is_create;
    public List<RecipeInfo> value;
}
