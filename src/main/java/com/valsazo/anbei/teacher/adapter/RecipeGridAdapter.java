/*
 * Shows recipes in a grid using the item_recipe layout. Each cell holds the dish photo loaded from
 * its URL, the meal type name and the dish name.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.RecipeInfo;

import java.util.List;

public class RecipeGridAdapter extends CommonAdapter<RecipeInfo> {
    public RecipeGridAdapter(Context context, List<RecipeInfo> data) {
        super(context, data, R.layout.item_recipe);
    }

    @Override
    public void convert(ViewHolder holder, RecipeInfo item, int position) {
        holder.setImageByURL(R.id.ivRecipePhoto,item.food_photo);
        holder.setText(R.id.tvRecipeType,item.type_name);
        holder.setText(R.id.tvRecipeName,item.food_name);
    }
}
