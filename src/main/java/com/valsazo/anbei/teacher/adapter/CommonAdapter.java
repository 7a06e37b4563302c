package com.valsazo.anbei.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: one row layout, rows bound in convert. The list given is kept as is
 * (callers append to getmData()); null is taken as an empty list.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    private int mItemLayoutId;

    public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
        mItemLayoutId = itemLayoutId;
    }

    public List<T> getmData() {
        return mData;
    }

    /**
     * Callers notify after removing.
     */
    public void remove(int position) {
        mData.remove(position);
    }

    public void remove(T item) {
        mData.remove(item);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
