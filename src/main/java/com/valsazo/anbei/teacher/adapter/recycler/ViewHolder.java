/*
 * Wraps a RecyclerView row and caches views found in it by id, with helpers that set text, a URL
 * image or a drawable on a child view.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.anbei.teacher.manager.ImageLoadManager;

/**
 * Row holder of BaseRecyclerAdapter. Found views are cached per row.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A view not found is not cached.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return (V) view;
    }

    public void setText(int id, String text) {
        TextView tv = getView(id);
        tv.setText(text);
    }

    public void setImageByURL(int id, String url) {
        ImageView iv = getView(id);
        // Uses the row's own context, so the holder keeps no separate Context field; that context
        // only matters if this is the image loader's first use.
        ImageLoadManager.getInstance(itemView.getContext()).displayImage(url, iv);
    }

    public void setImageResource(int id, int resId) {
        ImageView iv = getView(id);
        iv.setImageResource(resId);
    }
}
