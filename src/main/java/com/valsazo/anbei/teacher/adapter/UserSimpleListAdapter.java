/*
 * Backs a list of UserInfo rows inflated from the item_simple_user layout; its bind step fills no
 * view from the item.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.UserInfo;

import java.util.List;

/**
 * 简单用户信息
 */
public class UserSimpleListAdapter extends CommonAdapter<UserInfo> {
    public UserSimpleListAdapter(Context context, List<UserInfo> data) {
        super(context, data, R.layout.item_simple_user);
    }

    @Override
    public void convert(ViewHolder holder, UserInfo item, int position) {
    }
}
