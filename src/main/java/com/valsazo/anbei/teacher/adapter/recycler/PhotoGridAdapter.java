/*
 * Lays out photos as square cells a third of the screen wide and loads each one from its URL.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.content.Context;
import android.widget.LinearLayout;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.PhotoInfo;
import com.valsazo.anbei.teacher.util.BitmapTool;

import java.util.List;

public class PhotoGridAdapter extends BaseRecyclerAdapter<PhotoInfo> {

	private int width;
	public PhotoGridAdapter(Context context, List<PhotoInfo> data) {
		super(context, data);
		putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_photo);
		// Computed once here with integer division: a 1080 px screen gives 360 px cells, and a
		// 1000 px screen gives 333.
		width = BitmapTool.getScreenWidthPX(mContext)/3;
	}

	@Override
	public void onBind(ViewHolder holder, PhotoInfo item, int position) {
		holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(width,width));
		
		holder.setImageByURL(R.id.ivPhoto, item.photo);
	}

}
