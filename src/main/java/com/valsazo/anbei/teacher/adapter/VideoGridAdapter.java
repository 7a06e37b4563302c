/*
 * Backs a grid of VideoInfo cells inflated from the item_video_grid layout; its bind step fills no
 * view from the item.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.VideoInfo;

import java.util.List;

/**
 * 视频监控 - 宫格
 */
public class VideoGridAdapter extends CommonAdapter<VideoInfo> {
    public VideoGridAdapter(Context context, List<VideoInfo> data) {
        super(context, data, R.layout.item_video_grid);
    }

    @Override
    public void convert(ViewHolder holder, VideoInfo item, int position) {
    }
}
