/*
 * Adapter that lists ConsumeLogInfo entries with the item_consume_log layout; the entries' fields
 * are never read.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.ConsumeLogInfo;

import java.util.List;

/**
 * convert sets no view, so rows show item_consume_log as inflated.
 */
public class ConsumeLogAdapter extends CommonAdapter<ConsumeLogInfo> {

    public ConsumeLogAdapter(Context context, List<ConsumeLogInfo> data) {
        super(context, data, R.layout.item_consume_log);
    }

    @Override
    public void convert(ViewHolder holder, ConsumeLogInfo item, int position) {

    }
}
