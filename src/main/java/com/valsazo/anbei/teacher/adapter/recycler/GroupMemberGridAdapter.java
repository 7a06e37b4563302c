/*
 * Shows group members as a grid of avatar and name cells. In delete mode each cell gets a visible
 * delete button that removes that member from the adapter's list and then tells the registered
 * callback which contact was removed. getMemberIMs turns the current list into one comma-separated
 * string of IM user names.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.ContactInfo;

import java.util.List;

public class GroupMemberGridAdapter extends BaseRecyclerAdapter<ContactInfo> {

	public static final int MODE_NORMAL = 0;
	public static final int MODE_DELETE = 1;
	
	public int mode = MODE_NORMAL;
	/**
	 * Optional: when none is set, a delete still removes the member from the list, just without
	 * notice.
	 */
	private OnItemChangeCallback callback;
	
	public interface OnItemChangeCallback{
		public void onItemRemoved(ContactInfo item);
	}
	
	public GroupMemberGridAdapter(Context context, List<ContactInfo> data) {
		super(context, data);
		putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_group_member);
	}

	@Override
	public void onBind(ViewHolder holder, final ContactInfo item, final int position) {
		holder.setImageByURL(R.id.ivMemberAvatar, item.user_photo);
		holder.setText(R.id.tvMemberName, item.user_name);
		
		Button btnDel = (Button) holder.getView(R.id.btnMemberDel);
		if(mode == MODE_NORMAL){
			btnDel.setVisibility(View.GONE);
		}else{
			btnDel.setVisibility(View.VISIBLE);
			btnDel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					remove(position);
					if(callback != null)
						callback.onItemRemoved(item);
				}});
		}
	}
	
	public String getMemberIMs(){
		StringBuffer sb = new StringBuffer();
		for(ContactInfo info : mData){
			sb.append(info.im_user_name).append(",");
		}
		// Drops the trailing comma, so members a and b give "a,b," and then "a,b". An empty list
		// skips this step and returns an empty string.
		if(sb.length() > 0){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	public void setOnItemChangeCallback(OnItemChangeCallback callback){
		this.callback = callback;
	}
}
