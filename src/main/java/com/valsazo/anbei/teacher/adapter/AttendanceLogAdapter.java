/*
 * Binds punch records to item_attendance rows with the photo, the date and time joined by a space,
 * and the status name. Tapping the photo opens ImagePagerActivity on a one-item list.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.AttendanceInfo;
import com.valsazo.anbei.teacher.ui.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class AttendanceLogAdapter extends CommonAdapter<AttendanceInfo> {

    public AttendanceLogAdapter(Context context, List<AttendanceInfo> data) {
        super(context, data, R.layout.item_attendance);
    }

    @Override
    public void convert(ViewHolder holder, final AttendanceInfo item, final int position) {
        holder.setImageByURL(R.id.ivPunchAvatar, item.photo);
        holder.setText(R.id.tvPunchTime, item.inout_date + " " + item.inout_time);
        holder.setText(R.id.tvPunchType, item.status_name);

        holder.getView(R.id.ivPunchAvatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager receives a list holding only this record's photo, so position 0 is the
                // only valid page.
                Intent it = new Intent(mContext, ImagePagerActivity.class);
                it.putExtra("title", "浏览");
                it.putExtra("position", 0);
                ArrayList<String> photos = new ArrayList<>();
                photos.add(item.photo);
                it.putStringArrayListExtra("urls", photos);
                mContext.startActivity(it);
            }
        });
    }
}
