/*
 * Shows contacts with avatar and name, and the public mode field decides on each bind what else a
 * row does. In check mode a visible checkbox records the choice on the contact itself. In normal
 * mode, tapping the row opens a chat with that contact. Pick mode has no branch, so only avatar
 * and name are set. Mode is read at bind time, so rows already shown keep their behaviour until
 * they are bound again.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.EaseUserManager;
import com.valsazo.anbei.teacher.network.bean.ContactInfo;
import com.valsazo.anbei.teacher.ui.im.ChatActivity;

import java.util.List;

public class ContactListAdapter extends BaseRecyclerAdapter<ContactInfo> {

	public static final int MODE_NORMAL = 0;
	public static final int MODE_CHECK = 1;
	public static final int MODE_PICK = 2;
	
	public int mode = MODE_NORMAL;
	
	public ContactListAdapter(Context context, List<ContactInfo> data) {
		super(context, data);
		putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_contact);
	}

	@Override
	public void onBind(ViewHolder holder, final ContactInfo item, int position) {
		holder.setImageByURL(R.id.civContactAvatar, item.user_photo);
		holder.setText(R.id.tvContactName, item.user_name);
		
		switch(mode){
		case MODE_CHECK:
			CheckBox cb = (CheckBox) holder.getView(R.id.cbItem);
			cb.setVisibility(View.VISIBLE);
			// The listener of the contact this row showed before must not see this contact's state.
			cb.setOnCheckedChangeListener(null);
			cb.setChecked(item.isChecked);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Storing the choice on the data item lets it survive view recycling and be
					// read back from the list afterwards.
					item.isChecked = isChecked;
				}
			});
			break;
			
		case MODE_NORMAL:

			holder.getView(R.id.llItemContent).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EaseUserManager.putEaseUser(item);
					Intent it = new Intent(mContext, ChatActivity.class);
					it.putExtra("userId", item.im_account);
					mContext.startActivity(it);
				}
			});
			break;
		}
	}
}
