/*
 * Lists leave applications for review. A pending application offers reject and agree buttons, and
 * a decided one offers only delete. Each action goes through a confirmation dialog and then POSTs
 * a LeaveUpdateRequest carrying the user id and leave id, with audit also sending the new status.
 * After any successful response the server's description is shown, and on a success code both
 * delete and audit remove the application from this list.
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
import com.valsazo.anbei.teacher.network.bean.LeaveApplyInfo;
import com.valsazo.anbei.teacher.network.request.LeaveUpdateRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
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

public class LeaveListAdapter extends CommonAdapter<LeaveApplyInfo> {

    public LeaveListAdapter(Context context, List<LeaveApplyInfo> data) {
        super(context, data, R.layout.item_leave_apply);
    }

    @Override
    public void convert(ViewHolder holder, final LeaveApplyInfo item, int position) {
        holder.setText(R.id.tvItemName, item.student_name);
        holder.setText(R.id.tvItemClass, item.class_name);
        holder.setText(R.id.tvItemType, item.leave_type);
        // Start and end times are formatted separately and joined with "-".
        holder.setText(R.id.tvItemDate, DateUtil.getTime(item.start_time, 0) + "-" + DateUtil.getTime(item.end_time, 0));
        holder.setText(R.id.tvItemRemarks, item.remarks);

        Button btnReject = (Button) holder.getView(R.id.btnItemReject);
        Button btnAgree = (Button) holder.getView(R.id.btnItemAgree);
        Button btnDelete = (Button) holder.getView(R.id.btnItemDelete);
        //status:0未审批 1：同意 2：驳回
        if (item.status == 0) {
            btnReject.setVisibility(View.VISIBLE);
            btnAgree.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        } else {
            btnReject.setVisibility(View.GONE);
            btnAgree.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
        }

        // All three listeners are set on every bind, hidden buttons included, so a recycled row
        // always acts on its current item.
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mContext).setMessage("是否确定删除？").setNegativeButton("取消", null).setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        delete(item);
                    }
                }).show();
            }
        });
        btnReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mContext).setMessage("是否驳回该申请？").setNegativeButton("取消", null).setPositiveButton("驳回", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // 2 is the reject status, matching the status comment above.
                        update(2, item);
                    }
                }).show();
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mContext).setMessage("是否同意该申请？").setNegativeButton("取消", null).setPositiveButton("同意", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // 1 is the agree status.
                        update(1, item);
                    }
                }).show();
            }
        });
    }

    //删除
    public void delete(final LeaveApplyInfo item) {
        ProgressDialogUtil.showProgressDlg(mContext, "删除中");
        // Deletion reuses LeaveUpdateRequest with no status set; only the LEAVE_DELETE endpoint
        // tells this call apart from an audit.
        LeaveUpdateRequest req = new LeaveUpdateRequest();
        req.user_id = UserInfoManager.getUserId(mContext);
        req.leave_id = item.id;

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.POST, Api.LEAVE_DELETE, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ProgressDialogUtil.dismissProgressDlg();
                com.valsazo.anbei.teacher.util.T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
                // Unlike homework deletion, result_desc is shown whether or not the code means
                // success.
                com.valsazo.anbei.teacher.util.T.showShort(bean.result_desc);
                if (Api.SUCCEED == bean.result_code) {
                    remove(item);
                    notifyDataSetChanged();
                }
            }
        });
    }

    //审批
    public void update(int status, final LeaveApplyInfo item) {
        // The progress dialog is shown with an empty message and closed in both callbacks.
        ProgressDialogUtil.showProgressDlg(mContext, "");
        LeaveUpdateRequest req = new LeaveUpdateRequest();
        req.user_id = UserInfoManager.getUserId(mContext);
        req.leave_id = item.id;
        // status is sent as a string, e.g. 1 becomes "1".
        req.status = status + "";

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils util = new HttpUtils();
        // Same body shape as delete, plus status, sent to Api.LEAVE_AUDIT.
        util.send(HttpRequest.HttpMethod.POST, Api.LEAVE_AUDIT, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ProgressDialogUtil.dismissProgressDlg();
                com.valsazo.anbei.teacher.util.T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
                com.valsazo.anbei.teacher.util.T.showShort(bean.result_desc);
                if (Api.SUCCEED == bean.result_code) {
                    // An approved or rejected application is dropped from this list instead of
                    // being redrawn with its delete button, so it reappears only if the list is
                    // loaded again.
                    remove(item);
                    notifyDataSetChanged();
                }
            }
        });
    }

}
