/*
 * Lists recharge log entries, one item_recharge_log row per entry, through the common adapter
 * base; the row count follows the given list.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.RechargeLogInfo;

import java.util.List;

/**
 * convert sets no view, so rows show item_recharge_log as inflated.
 */
public class RechargeLogAdapter extends CommonAdapter<RechargeLogInfo> {

    public RechargeLogAdapter(Context context, List<RechargeLogInfo> data) {
        super(context, data, R.layout.item_recharge_log);
    }

    @Override
    public void convert(ViewHolder holder, RechargeLogInfo item, int position) {

    }
}
