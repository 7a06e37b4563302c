/*
 * Lists meal types, each row holding a nested RecyclerView of editable dishes served by its own
 * RecipeDishesAdapter. The child adapters live in an array indexed like the type list and are made
 * on first bind, so dish edits persist when rows are recycled. getDishesList walks that array to
 * build the food entries for a recipe request, and onActivityResult forwards picker results down
 * to the children.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.BaseRecyclerAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.network.bean.RecipeInfo;
import com.valsazo.anbei.teacher.network.request.RecipeAddRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜谱管理 - 餐别
 */
public class RecipeTypeAdapter extends BaseRecyclerAdapter<RecipeInfo> {

    /**
     * Has one slot per type in the list given to the constructor; a slot stays null until that row
     * is first bound.
     */
    public RecipeDishesAdapter[] adapters;

    public RecipeTypeAdapter(Context context, List<RecipeInfo> data) {
        super(context, data);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_reciple_type);
        adapters = new RecipeDishesAdapter[data.size()];
    }

    @Override
    public void onBind(com.valsazo.anbei.teacher.adapter.recycler.ViewHolder holder, final RecipeInfo item, final int position) {
        holder.setText(R.id.tvRecipleType, item.type_name);
        RecyclerView rvDishes = (RecyclerView) holder.getView(R.id.rvDishes);
        rvDishes.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvDishes.setItemAnimator(new DefaultItemAnimator());
        // A new type starts with one blank RecipeInfo, so the row shows an empty dish to fill in.
        if (adapters[position] == null) {
            List<RecipeInfo> list = new ArrayList<RecipeInfo>();
            list.add(new RecipeInfo());
            adapters[position] = new RecipeDishesAdapter(mContext, list);
        }
        // Reusing the stored adapter keeps names and photos already entered, since they live in
        // its RecipeInfo items.
        rvDishes.setAdapter(adapters[position]);
        holder.getView(R.id.ivAddDishes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserting at getItemCount appends: with 2 dishes, the blank one goes to index 2.
                adapters[position].insert(adapters[position].getItemCount(), new RecipeInfo());
            }
        });
    }

    /**
     * A type never bound (adapters[i] still null) holds only its blank dish and is skipped. Dishes
     * with an empty name, such as an untouched blank row, are skipped.
     */
    public List<RecipeAddRequest.Food> getDishesList() {
        List<RecipeAddRequest.Food> list = new ArrayList<RecipeAddRequest.Food>();
        for (int i = 0; i < adapters.length; i++) {
            if (adapters[i] == null) {
                continue;
            }
            for (RecipeInfo info : adapters[i].getmData()) {
                if (info != null && !TextUtils.isEmpty(info.food_name)) {
                    // Food is an inner class, so a RecipeAddRequest instance is made just to
                    // construct it.
                    RecipeAddRequest.Food item = new RecipeAddRequest().new Food();
                    // Index i lines up with mData, so each dish takes the id and name of the type
                    // at the same position.
                    item.type_id = mData.get(i).id;
                    item.type_name = mData.get(i).type_name;
                    item.food_name = info.food_name;
                    item.food_photo = info.food_photo;
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Passes the result to each bound type's dishes adapter. Only one with an open picker acts on it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < adapters.length; i++) {
            if (adapters[i] != null) {
                adapters[i].onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
