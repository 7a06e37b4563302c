/*
 * Wraps a list of RecipeTypeInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.RecipeTypeInfo;

import java.util.List;

public class RecipeListResponse extends BaseResponse {
    public List<RecipeTypeInfo> data;
}
