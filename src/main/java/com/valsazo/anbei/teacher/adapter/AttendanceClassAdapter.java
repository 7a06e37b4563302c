/*
 * Binds attendance class entries to item_attendance_class rows with the class name and a sign-in
 * summary.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.AttendanceClassInfo;

import java.util.List;

public class AttendanceClassAdapter extends CommonAdapter<AttendanceClassInfo> {

    public AttendanceClassAdapter(Context context, List<AttendanceClassInfo> data) {
        super(context, data, R.layout.item_attendance_class);
    }

    @Override
    public void convert(ViewHolder holder, AttendanceClassInfo item, int position) {
        holder.setText(R.id.tvClassName, item.class_name);
        // The arguments fill label_sign_count in order, unsigned count first and signed count
        // second, so the format string must expect them in that order.
        holder.setText(R.id.tvSignCount, mContext.getString(R.string.label_sign_count, item.unsign_count, item.sign_count));
    }
}
