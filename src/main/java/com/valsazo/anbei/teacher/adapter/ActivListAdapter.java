/*
 * Binds activity entries to item_activ rows and lets the user sign up for one. Each row shows the
 * picture, title, start time with a status label, sign-up count and address. The join button
 * follows is_join, and tapping the row opens ActivDetailActivity with the entry. join posts the
 * user and activity ids to Api.ACTIV_JOIN and shows a progress dialog while it waits. It then
 * toasts the server's result_desc and, on success, posts a MessageEvent through the default
 * EventBus.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.entity.MessageEvent;
import com.valsazo.anbei.teacher.listener.OnLoginClickListener;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ActivInfo;
import com.valsazo.anbei.teacher.network.request.ActivDetailRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.ui.home.ActivDetailActivity;
import com.valsazo.anbei.teacher.util.DateUtil;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;

public class ActivListAdapter extends CommonAdapter<ActivInfo> {

    /**
     * Labels indexed by ActivInfo.status, so status must be 0, 1 or 2; for example status 1 shows
     * the middle label after the formatted start time.
     */
    private String[] statusStr = new String[]{"未开始", "进行中", "结束"};

    public ActivListAdapter(Context context, List<ActivInfo> data) {
        super(context, data, R.layout.item_activ);
    }

    @Override
    public void convert(ViewHolder holder, final ActivInfo item, int position) {
        holder.setImageByURL(R.id.ivActivPic, item.active_photo);
        holder.setText(R.id.tvActivTitle, item.title);
        holder.setText(R.id.tvActivStatus, DateUtil.getTime(item.start_time, 2) + " " + statusStr[item.status]);
        holder.setText(R.id.tvActivCount, "报名人数：" + item.join_count);
        holder.setText(R.id.tvActivAddr, item.address);
        Button btnJoin = holder.getView(R.id.btnActivJoin);
        // is_join equal to 1 disables the button so the row cannot send the same sign-up again;
        // any other value enables it. Both branches set text and enabled state because list rows
        // are reused for other entries.
        if (item.is_join == 1) {
            btnJoin.setText("已报名");
            btnJoin.setEnabled(false);
        } else {
            btnJoin.setText("立即报名");
            btnJoin.setEnabled(true);
        }
        // Reattached on every bind so the click always acts on the item the row currently shows,
        // not on one it showed before being reused.
        btnJoin.setOnClickListener(new OnLoginClickListener(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join(item);
            }
        }));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ActivDetailActivity.class);
                // The entry travels as the "data" extra, so ActivInfo must be Serializable or
                // Parcelable for this putExtra call to apply.
                it.putExtra("data", item);
                mContext.startActivity(it);
            }
        });
    }

    public void join(final ActivInfo item) {
        ProgressDialogUtil.showProgressDlg(mContext, "报名中");
        ActivDetailRequest req = new ActivDetailRequest();
        req.user_id = UserInfoManager.getUserId(mContext);
        req.active_id = item.id;
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, Api.ACTIV_JOIN, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtil.dismissProgressDlg();
                com.valsazo.anbei.teacher.util.T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is closed first in both callbacks so it does not stay up after any
                // reply. The row itself is not changed here; is_join keeps its old value until the
                // data are bound again.
                ProgressDialogUtil.dismissProgressDlg();
                BaseResponse bean = new Gson().fromJson(responseInfo.result, BaseResponse.class);
                com.valsazo.anbei.teacher.util.T.showShort(bean.result_desc);
                if (Api.SUCCEED == bean.result_code) {
                    // Posted only when result_code equals Api.SUCCEED; any other code shows the
                    // toast and nothing more.
                    EventBus.getDefault().post(new MessageEvent(258, 0, null));
                }
            }
        });
    }
}
