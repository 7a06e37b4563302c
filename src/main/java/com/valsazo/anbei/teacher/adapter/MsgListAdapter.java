/*
 * Lists messages with title, creation time and an unread marker. Tapping a message's body opens it
 * in WebLoadActivity. The tap marks the item read in memory first, so the marker disappears on the
 * redraw. It then builds the detail URL from the saved user's school id and user id plus the
 * message id. The delete button shows a confirm dialog.
 */
package com.valsazo.anbei.teacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.MsgInfo;
import com.valsazo.anbei.teacher.ui.WebLoadActivity;
import com.valsazo.anbei.teacher.util.DateUtil;

import java.util.List;

public class MsgListAdapter extends CommonAdapter<MsgInfo> {
    public MsgListAdapter(Context context, List<MsgInfo> data) {
        super(context, data, R.layout.item_msg);
    }

    @Override
    public void convert(ViewHolder holder, final MsgInfo item, int position) {
        holder.setText(R.id.tvMsgTitle, item.title);
        holder.setText(R.id.tvMsgDate, DateUtil.getTime(item.create_time, 0));
        // Status 1 counts as read; any other value, including 0, keeps the marker visible.
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift.
        holder.getView(R.id.tvMsgUnread).setVisibility(item.status == 1 ? View.INVISIBLE : View.VISIBLE);
        holder.getView(R.id.llMsgDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read state is set on the local item, so notifyDataSetChanged redraws this
                // row without the marker before the page opens.
                item.status = 1;
                notifyDataSetChanged();
                Intent it = new Intent(mContext, WebLoadActivity.class);
                it.putExtra("params_title", "详情");
                StringBuffer sb = new StringBuffer(Api.WAP_NOTICE_DETAIL);
                // Example: WAP_NOTICE_DETAIL?school_id=3&user_id=7&user_type=2&notice_id=15.
                // user_type is always 2 in this app.
                sb.append("?school_id=").append(UserInfoManager.getUserInfo(mContext).school_id).append("&user_id=").append(UserInfoManager.getUserId(mContext)).append("&user_type=2").append("&notice_id=").append(item.id);
                it.putExtra("params_url", sb.toString());
                mContext.startActivity(it);
            }
        });
        holder.getView(R.id.btnMsgtemDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext).setMessage("确定删除该消息？").setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }
}
