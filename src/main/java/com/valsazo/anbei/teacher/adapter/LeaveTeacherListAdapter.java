/*
 * Shows teacher leave applications as rows with name, type, date range and remarks, and lets the
 * user act on a row through a confirm dialog. A confirmed delete calls delete, and a confirmed
 * reject or agree calls update with status 2 or 1. Both post the row's leave id and the current
 * user id as a JSON body and show a progress dialog until the reply arrives. They drop the row
 * from the adapter only when the reply's result code equals Api.SUCCEED. The reply's description
 * is toasted whatever the outcome, and a network failure shows the generic network error instead.
 */
package com.valsazo.anbei.teacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.LeaveTeacherInfo;
import com.valsazo.anbei.teacher.network.request.LeaveUpdateRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.util.DateUtil;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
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

public class LeaveTeacherListAdapter extends CommonAdapter<LeaveTeacherInfo> {


    public LeaveTeacherListAdapter(Context context, List<LeaveTeacherInfo> data) {
        super(context, data, R.layout.item_leave_apply);
    }

    @Override
    public void convert(ViewHolder holder, final LeaveTeacherInfo item, int position) {
        holder.setText(R.id.tvItemName, item.teacher_name);
        holder.setText(R.id.tvItemType, item.leave_type);
        // Both ends go through DateUtil.getTime with format 0 and are joined by a hyphen, so the
        // text reads as start-end.
        holder.setText(R.id.tvItemDate, DateUtil.getTime(item.start_time, 0) + "-" + DateUtil.getTime(item.end_time, 0));
        holder.setText(R.id.tvItemRemarks, item.remarks);
        Button btnReject = (Button) holder.getView(R.id.btnItemReject);
        Button btnAgree = (Button) holder.getView(R.id.btnItemAgree);
        Button btnDelete = (Button) holder.getView(R.id.btnItemDelete);
        // Reject and agree are hidden and delete shown on every bind, so a recycled row cannot
        // carry over another state.
        btnReject.setVisibility(View.GONE);
        btnAgree.setVisibility(View.GONE);
        btnDelete.setVisibility(View.VISIBLE);

        // Listeners are reattached on each bind, and each closure captures the final item, so a
        // recycled row acts on the application it shows now.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null negative listener just closes the dialog; only the positive button
                // reaches delete.
                new AlertDialog.Builder(mContext).setMessage("是否确定删除？").setNegativeButton("取消", null).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(item);
                    }
                }).show();
            }
        });

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setMessage("是否驳回该申请？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("驳回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Status 2 is sent for a rejection; update turns it into the
                                // string "2".
                                update(2, item);
                            }
                        }).show();
            }
        });

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setMessage("是否同意该申请？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Status 1 is sent for an approval.
                                update(1, item);
                            }
                        }).show();
            }
        });
    }

    /**
     * Posts the leave id with the user id to the delete endpoint; the row stays on screen until
     * the server reports success.
     */
    public void delete(final LeaveTeacherInfo item) {
        ProgressDialogUtil.showProgressDlg(mContext, "删除中");
        LeaveUpdateRequest req = new LeaveUpdateRequest();
        req.user_id = UserInfoManager.getUserId(mContext);
        req.leave_id = item.id;

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        // The callbacks run after the request returns, so the progress dialog shown above is
        // dismissed in both of them.
        http.send(HttpRequest.HttpMethod.POST, Api.LEAVE_TEACHER_DEL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                // The reply body is parsed as a BaseResponse, and its result_desc is shown whether
                // the result code means success or not.
                BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
                T.showShort(bean.result_desc);
                if (Api.SUCCEED == bean.result_code) {
                    // Only a success code removes the row; notifyDataSetChanged then redraws the
                    // list without it.
                    remove(item);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds the same request as delete plus a status and sends it to the audit endpoint; for
     * example, an approval sends status "1" with the leave id and user id.
     */
    public void update(int status, final LeaveTeacherInfo item) {
        ProgressDialogUtil.showProgressDlg(mContext, "");
        LeaveUpdateRequest req = new LeaveUpdateRequest();
        req.user_id = UserInfoManager.getUserId(mContext);
        req.leave_id = item.id;
        // Concatenating with an empty string turns the int into text, so 2 becomes "2".
        req.status = status + "";

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Api.LEAVE_AUDIT, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
                T.showShort(bean.result_desc);
                if (Api.SUCCEED == bean.result_code) {
                    // An audited application is taken off this list on success, just as a deleted
                    // one is.
                    remove(item);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
