/*
 * RecyclerView adapter that shows each class as one item_text row holding its class name.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.BaseRecyclerAdapter;
import com.valsazo.anbei.teacher.network.bean.ClassInfo;

import java.util.List;

public class ClassListAdapter extends BaseRecyclerAdapter<ClassInfo> {
    public ClassListAdapter(Context context, List<ClassInfo> data) {
        super(context, data);
        // Registers item_text as the layout for VIEW_TYPE_DEFAULT rows, which onBind then fills.
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_text);
    }

    @Override
    public void onBind(com.valsazo.anbei.teacher.adapter.recycler.ViewHolder holder, ClassInfo item, int position) {
        holder.setText(R.id.tvItemText, item.class_name);
    }
}
