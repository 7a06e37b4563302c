/*
 * Each schedule row holds a nested ListView that is filled with three blank CourseInfo entries
 * through CourseListAdapter; the row's own item is never read.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.CourseInfo;
import com.valsazo.anbei.teacher.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class CourseScheAdapter extends CommonAdapter<CourseInfo> {

    public CourseScheAdapter(Context context, List<CourseInfo> data) {
        super(context, data, R.layout.item_course_sche);
    }

    @Override
    public void convert(ViewHolder holder, CourseInfo item, int position) {

        ListView lvData = (ListView) holder.getView(R.id.lvData);
        List<CourseInfo> data = new ArrayList<>();
        data.add(new CourseInfo());
        data.add(new CourseInfo());
        data.add(new CourseInfo());
        lvData.setAdapter(new CourseListAdapter(mContext, data));
        // Runs after setAdapter, so the nested adapter and its three rows are already attached
        // when the list is sized.
        Utility.setListViewHeightBasedOnChildren(lvData);

    }

}
