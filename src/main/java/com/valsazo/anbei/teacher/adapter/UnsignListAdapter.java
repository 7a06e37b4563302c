/*
 * Lists the class members who have not signed in, one row each in the item_unsign_people layout.
 * Each row shows the person's name and the leave content given for them.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.response.AttendanceClassStatisticsResponse;

import java.util.List;

/**
 * 班级详情 - 未签到
 */
public class UnsignListAdapter extends CommonAdapter<AttendanceClassStatisticsResponse.SignInfo> {
    public UnsignListAdapter(Context context, List<AttendanceClassStatisticsResponse.SignInfo> data) {
        super(context, data, R.layout.item_unsign_people);
    }

    @Override
    public void convert(ViewHolder holder, AttendanceClassStatisticsResponse.SignInfo item, int position) {
        holder.setText(R.id.tvItemName,item.name);
        holder.setText(R.id.tvItemContent,item.leave_content);
    }
}
