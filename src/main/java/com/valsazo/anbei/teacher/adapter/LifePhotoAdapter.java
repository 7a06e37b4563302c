/*
 * Shows a grid of image URLs, one thumbnail per string, loading each into ivPhoto through the
 * shared image loader.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;

import java.util.List;

/**
 * 照片缩略图网格，点击由调用方设置
 */
public class LifePhotoAdapter extends CommonAdapter<String> {

    public LifePhotoAdapter(Context context, List<String> urls) {
        super(context, urls, R.layout.item_life_photo);
    }

    @Override
    public void convert(ViewHolder holder, String item, int position) {
        holder.setImageByURL(R.id.ivPhoto, item);
    }
}
