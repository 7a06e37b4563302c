/*
 * Edits the dishes of one meal type in a RecyclerView and writes every edit straight back into the
 * dish's RecipeInfo. Each row holds a photo, a name field and a delete button. Tapping the photo
 * opens a PickPhotoWindow kept in the window field, and the owning screen must route its activity
 * results through onActivityResult so that window can finish. A successful upload stores the file
 * URL in the dish and redraws. Name edits reach the item through a TextWatcher kept in the
 * EditText's tag, so rebinding does not mix dishes.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.BaseRecyclerAdapter;
import com.valsazo.anbei.teacher.manager.ImageLoadManager;
import com.valsazo.anbei.teacher.network.bean.RecipeInfo;
import com.valsazo.anbei.teacher.widget.dialog.PickPhotoWindow;

import java.util.List;

/**
 * 菜品添加
 */
public class RecipeDishesAdapter extends BaseRecyclerAdapter<RecipeInfo> {

    /**
     * Holds the picker opened last, or null after an upload succeeds; a new tap replaces it, so
     * only the latest picker gets results.
     */
    private PickPhotoWindow window;

    public RecipeDishesAdapter(Context context, List<RecipeInfo> data) {
        super(context, data);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_dishes);
    }

    @Override
    public void onBind(com.valsazo.anbei.teacher.adapter.recycler.ViewHolder holder, final RecipeInfo item, int position) {
        ImageView ivPic = (ImageView) holder.getView(R.id.ivItemPic);
        // A dish with no photo shows the add-dishes drawable as its tap target.
        if (TextUtils.isEmpty(item.food_photo)) {
            ivPic.setImageResource(R.drawable.btn_add_dishes);
        } else {
            ImageLoadManager.getInstance(mContext).displayImage(item.food_photo, ivPic);
        }
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window = new PickPhotoWindow(mContext);
                window.setPhotoUploadCallback(new PickPhotoWindow.PhotoUploadCallback() {
                    @Override
                    public void uploadSucceed(String fileUrl) {
                        // The URL is written into the captured item, so the photo survives later
                        // rebinds of this row.
                        item.food_photo = fileUrl;
                        notifyDataSetChanged();
                        window = null;
                    }
                });
                window.showAtBottom();
            }
        });

        EditText edName = (EditText) holder.getView(R.id.edItemName);
        // A rebound row drops the watcher of the dish it showed before and shows this dish's name.
        if (edName.getTag() instanceof TextWatcher) {
            edName.removeTextChangedListener((TextWatcher) edName.getTag());
        }
        // The text is set after the old watcher is removed and before the new one is added, so the
        // new name is never written into the previous dish.
        edName.setText(item.food_name);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.food_name = s.toString();
            }
        };
        edName.addTextChangedListener(watcher);
        // The tag keeps this watcher so the next bind of the same EditText can remove it.
        edName.setTag(watcher);

        holder.getView(R.id.ivDeleteDishes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(item);
            }
        });
    }

    /**
     * Does nothing unless a picker is open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (window != null) {
            window.onActivityResult(requestCode, resultCode, data);
        }
    }
}
