/*
 * Wraps a list of RecipeInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.RecipeInfo;

import java.util.List;

public class RecipeTypeResponse extends BaseResponse {
    public List<RecipeInfo> data;
}
