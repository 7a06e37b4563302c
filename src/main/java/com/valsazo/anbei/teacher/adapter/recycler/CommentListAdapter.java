/*
 * Fills each comment row with the writer's avatar, nickname, formatted creation time and text, and
 * puts a reply prefix before the text when the comment answers someone.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.CommentInfo;
import com.valsazo.anbei.teacher.util.DateUtil;

import java.util.List;

public class CommentListAdapter extends BaseRecyclerAdapter<CommentInfo> {

	public CommentListAdapter(Context context, List<CommentInfo> data) {
		super(context, data);
		putItemLayoutId(VIEW_TYPE_DEFAULT,R.layout.item_comment);
	}

	@Override
	public void onBind(ViewHolder holder, CommentInfo item, int position) {
		holder.setImageByURL(R.id.ivItemAvatar, item.user_photo);
		holder.setText(R.id.tvItemName, item.nick_name);
		holder.setText(R.id.tvItemDate, DateUtil.getTime(item.create_time, 0));
		
		String content = item.content;
		// Only the value 1 counts as a reply, and any other value leaves the text unchanged. For
		// example, reply_name "A" with content "ok" shows as "回复A:ok".
		if(item.is_reply == 1){
			content = "回复"+item.reply_name+":"+content;
		}
		holder.setText(R.id.tvItemContent, content);
	}
	
}
