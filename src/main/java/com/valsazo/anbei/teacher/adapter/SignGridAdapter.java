/*
 * Shows the signed-in members of a class as a grid of photo and name cells. It reuses the
 * item_member layout, filling its circle image from the photo URL and its text from the name.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.response.AttendanceClassStatisticsResponse;

import java.util.List;

/**
 * 班级详情 - 签到明细
 */
public class SignGridAdapter extends CommonAdapter<AttendanceClassStatisticsResponse.SignInfo> {
    public SignGridAdapter(Context context, List<AttendanceClassStatisticsResponse.SignInfo> data) {
        super(context, data, R.layout.item_member);
    }

    @Override
    public void convert(ViewHolder holder, AttendanceClassStatisticsResponse.SignInfo item, int position) {
        holder.setImageByURL(R.id.circleImageView1,item.photo);
        holder.setText(R.id.textView1,item.name);
    }
}
