/*
 * Binds each emergency contact's photo, name and mobile number into the item_emergency_contact row
 * under the default view type, with no click handling or other per-row state.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.EmergencyContactInfo;

import java.util.List;

public class EmergencyContactAdapter extends BaseRecyclerAdapter<EmergencyContactInfo> {

	public EmergencyContactAdapter(Context context, List<EmergencyContactInfo> data) {
		super(context, data);
		putItemLayoutId(VIEW_TYPE_DEFAULT,R.layout.item_emergency_contact);
	}

	@Override
	public void onBind(ViewHolder holder, EmergencyContactInfo item, int position) {
		holder.setImageByURL(R.id.ivItemAvatar, item.photo);
		holder.setText(R.id.tvItemName, item.name);
		holder.setText(R.id.tvItemMobile, item.mobile);
	}
}
