/*
 * Fills a growth-record row with its photo, title, creation time and browse, praise and collect
 * counts.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.GrowUpInfo;
import com.valsazo.anbei.teacher.util.DateUtil;

import java.util.List;

public class GrowUpInforAdapter extends CommonAdapter<GrowUpInfo> {

    public GrowUpInforAdapter(Context context, List<GrowUpInfo> data) {
        super(context, data, R.layout.item_grow_up_infor);
    }

    @Override
    public void convert(ViewHolder holder, GrowUpInfo item, int position) {

        holder.setImageByURL(R.id.ivItemPhoto, item.info_photo);

        holder.setText(R.id.tvItemTitle, item.title);
        holder.setText(R.id.tvItemDate, DateUtil.getTime(item.create_time, 0));

        // Appending "" passes each count as text, so a count of 12 becomes "12".
        holder.setText(R.id.tvItemBrowseCount, item.browse_count + "");
        holder.setText(R.id.tvItemPraiseCount, item.praise_count + "");
        holder.setText(R.id.tvItemCollectCount, item.collect_count + "");
    }

}
