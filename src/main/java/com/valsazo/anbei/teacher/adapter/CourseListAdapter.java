/*
 * Fills each course row with a 1-based lesson ordinal and the lesson name and content joined by a
 * space.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.CourseInfo;

import java.util.List;

public class CourseListAdapter extends CommonAdapter<CourseInfo> {

    public CourseListAdapter(Context context, List<CourseInfo> data) {
        super(context, data, R.layout.item_course);
    }

    @Override
    public void convert(ViewHolder holder, CourseInfo item, int position) {
        // Position is 0-based, so position 0 shows "第1节课" and position 2 shows "第3节课".
        holder.setText(R.id.tvCourseOrder, "第" + (position + 1) + "节课");
        holder.setText(R.id.tvCourseName, item.lesson_name + " " + item.lesson_content);
    }

}
