/*
 * Backs the withdrawal log list with rows inflated from the item_withdraw_log layout; its bind
 * step reads nothing from the WithdrawLogInfo.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.WithdrawLogInfo;

import java.util.List;

/**
 * 提现记录
 */
public class WithdrawLogAdapter extends CommonAdapter<WithdrawLogInfo> {
    public WithdrawLogAdapter(Context context, List<WithdrawLogInfo> data) {
        super(context, data, R.layout.item_withdraw_log);
    }

    @Override
    public void convert(ViewHolder holder, WithdrawLogInfo item, int position) {
    }
}
