/*
 * Backs a grid of UserInfo cells inflated from the item_member layout; its bind step fills no view
 * from the item.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.UserInfo;

import java.util.List;

/**
 * 群成员
 */
public class MemberGridAdapter extends CommonAdapter<UserInfo> {
    public MemberGridAdapter(Context context, List<UserInfo> data) {
        super(context, data, R.layout.item_member);
    }

    @Override
    public void convert(ViewHolder holder, UserInfo item, int position) {
    }
}
