/*
 * Binds favourited GrowUpInfo items into item_collect_growup rows with photo, title, content, date
 * and counts, and in any mode other than MODE_NORMAL shows a checkbox whose state is stored on the
 * item. getCheckedIds turns the checked items' collect_id values into one comma-separated string.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.GrowUpInfo;
import com.valsazo.anbei.teacher.util.DateUtil;

import java.util.List;

/**
 * 园地收藏列表适配器
 */
public class CollectListAdapter extends BaseRecyclerAdapter<GrowUpInfo> {
	/**
	 * Changing mode takes effect only when rows are rebound, so callers must refresh the adapter
	 * afterwards.
	 */
	public int mode = MODE_NORMAL;
	public static final int MODE_NORMAL = 0x100;
	public static final int MODE_EDIT = 0x101;

	public CollectListAdapter(Context context, List<GrowUpInfo> data) {
		super(context, data);
		putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_collect_growup);
	}

	@Override
	public void onBind(ViewHolder holder, final GrowUpInfo item, int position) {
		holder.setImageByURL(R.id.ivItemPhoto, item.info_photo);
		holder.setText(R.id.tvItemTitle, item.title);
		holder.setText(R.id.tvItemContent, item.content);
		holder.setText(R.id.tvItemDate, DateUtil.getTime(item.create_time, 0));
		holder.setText(R.id.tvItemBrowseCount, item.browse_count + "");
		holder.setText(R.id.tvItemPraiseCount, item.praise_count + "");
		holder.setText(R.id.tvItemCollectCount, item.collect_count + "");
		final CheckBox cb = (CheckBox) holder.getView(R.id.cbItemCollect);
		cb.setVisibility(MODE_NORMAL == mode ? View.GONE : View.VISIBLE);
		// The box is set from the item before the listener is attached; an OnClickListener is used
		// because setChecked does not fire it, so binding a reused row never writes into another
		// item.
		cb.setChecked(item.isChecked);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.isChecked = cb.isChecked();
			}
		});
	}

	/**
	 * 获取所有已选中的collect id，以逗号分隔
	 * @return
	 */
	public String getCheckedIds() {
		// For example, checked items with collect_id 3 and 7 build "3,7," and the trailing comma
		// is then removed, giving "3,7"; with none checked the result is the empty string.
		StringBuilder ids = new StringBuilder("");
		for (GrowUpInfo item : mData) {
			if (item.isChecked) {
				ids.append(item.collect_id).append(",");
			}
		}
		if (ids.length() > 0) {
			ids = ids.deleteCharAt(ids.length() -1);
		}
		return ids.toString();
	}
}
