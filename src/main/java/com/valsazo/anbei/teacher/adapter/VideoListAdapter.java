/*
 * Lists cameras with a name line, a preview image and one of three status panels. Tapping a
 * camera's play button starts VideoPlayActivity with the camera's name and stream URL.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.CameraInfo;
import com.valsazo.anbei.teacher.ui.video.VideoPlayActivity;

import java.util.List;

/**
 * 视频监控列表
 */
public class VideoListAdapter extends CommonAdapter<CameraInfo> {
    public VideoListAdapter(Context context, List<CameraInfo> data) {
        super(context, data, R.layout.item_video);
    }

    @Override
    public void convert(ViewHolder holder, final CameraInfo item, int position) {
        // The class name is bracketed after the device name, so a device "Gate" in class "A1"
        // reads Gate[A1].
        holder.setText(R.id.tvItemName, item.device_name + "[" + item.class_name + "]");

        // With no photo URL, the image falls back to the top bar color resource.
        if (TextUtils.isEmpty(item.photo)) {
            holder.setImageResource(R.id.ivItemPic, R.color.bg_top_bar);
        } else {
            holder.setImageByURL(R.id.ivItemPic, item.photo);
        }

        // Each known status shows one panel and hides the other two. Any other value changes no
        // panel, so a recycled row keeps the panels of the camera it showed before.
        switch (item.device_status) {
            case 1://播放
                holder.getView(R.id.llItemPlay).setVisibility(View.VISIBLE);
                holder.getView(R.id.llItemReady).setVisibility(View.GONE);
                holder.getView(R.id.llItemMaintenance).setVisibility(View.GONE);
                break;
            case 2://准备中
                holder.getView(R.id.llItemPlay).setVisibility(View.GONE);
                holder.getView(R.id.llItemReady).setVisibility(View.VISIBLE);
                holder.getView(R.id.llItemMaintenance).setVisibility(View.GONE);
                break;
            case 3://维护中
                holder.getView(R.id.llItemPlay).setVisibility(View.GONE);
                holder.getView(R.id.llItemReady).setVisibility(View.GONE);
                holder.getView(R.id.llItemMaintenance).setVisibility(View.VISIBLE);
                break;
        }

        holder.getView(R.id.btnItemPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras title and url are the keys the player is handed; item is final, so
                // the click uses this row's camera.
                Intent it = new Intent(mContext, VideoPlayActivity.class);
                it.putExtra("title", item.device_name);
                it.putExtra("url", item.device_url);
                mContext.startActivity(it);
            }
        });
    }
}
