/*
 * Shows one feedback entry whose author line is built from a string resource with account, role
 * and class, and shows the reply block only when a reply author is present.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.FeedbackInfo;
import com.valsazo.anbei.teacher.util.DateUtil;

import java.util.List;

public class FeedbackListAdapter extends CommonAdapter<FeedbackInfo> {

    public FeedbackListAdapter(Context context, List<FeedbackInfo> data) {
        super(context, data, R.layout.item_feedback);
    }

    @Override
    public void convert(ViewHolder holder, FeedbackInfo item, int position) {

        holder.setText(R.id.tvFeedbackName, mContext.getString(R.string.feedback_name, item.user_account, item.role, item.class_name));
        holder.setText(R.id.tvFeedbackTime, DateUtil.getTime(item.create_time, 0));
        holder.setText(R.id.tvFeedbackContent, item.content);
        // A null or empty reply_people hides the whole reply container; the else branch sets it
        // visible again because a recycled row may have hidden it.
        if (TextUtils.isEmpty(item.reply_people)) {
            holder.getView(R.id.llReplyContainer).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.llReplyContainer).setVisibility(View.VISIBLE);
            holder.setText(R.id.tvReplyName, item.reply_people);
            holder.setText(R.id.tvReplyTime, DateUtil.getTime(item.reply_time, 0));
            holder.setText(R.id.tvReplyContent, item.reply_content);
        }
    }

}
