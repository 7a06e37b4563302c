/*
 * Holds one inflated list row and the views looked up in it, so rebinding a recycled row skips
 * repeated findViewById calls. get either inflates a new row, whose holder stores itself as the
 * row's tag, or returns the holder already tagged on a recycled row.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.anbei.teacher.manager.ImageLoadManager;

/**
 * Row holder of CommonAdapter, kept as the row's tag. Found views are cached per row.
 */
public class ViewHolder {

    private Context mContext;
    private View mConvertView;
    /**
     * Keyed by view id and filled lazily by getView.
     */
    private SparseArray<View> mViews = new SparseArray<>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        // attachToRoot is false: the parent only supplies layout params, and the list adds the row
        // itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * A non-null convertView must have been made by this class, since its tag is cast to
     * ViewHolder.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    /**
     * A view not found is not cached.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return (V) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void setText(int id, String text) {
        TextView tv = getView(id);
        tv.setText(text);
    }

    public void setImageByURL(int id, String url) {
        ImageView iv = getView(id);
        ImageLoadManager.getInstance(mContext).displayImage(url, iv);
    }

    public void setImageResource(int id, int resId) {
        ImageView iv = getView(id);
        iv.setImageResource(resId);
    }
}
