/*
 * Lists groups by name only and reuses the contact row layout. The avatar view in that layout is
 * never set here, so it keeps the layout's default.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.GroupInfo;

import java.util.List;

public class GroupListAdapter extends BaseRecyclerAdapter<GroupInfo> {

	
	public GroupListAdapter(Context context, List<GroupInfo> data) {
		super(context, data);
		putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_contact);
	}

	@Override
	public void onBind(ViewHolder holder, final GroupInfo item, int position) {
		holder.setText(R.id.tvContactName, item.group_name);
	}

}
