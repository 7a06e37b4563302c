/*
 * Shows homework rows with date, class, description and a grid of photos, and always hides the
 * statistics block. The photos come from the comma-separated item.photo string; tapping one opens
 * ImagePagerActivity at the tapped index with the full URL list. The delete icon appears only on
 * homework with is_create equal to 1, and after confirmation delete posts a JSON request; on a
 * success code the item is removed from this adapter and the list refreshed.
 */
package com.valsazo.anbei.teacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.HomeworkInfo;
import com.valsazo.anbei.teacher.network.request.HomeworkDelRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.ui.ImagePagerActivity;
import com.valsazo.anbei.teacher.util.DateUtil;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.widget.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class HomeworkListAdapter extends CommonAdapter<HomeworkInfo> {

    public HomeworkListAdapter(Context context, List<HomeworkInfo> data) {
        super(context, data, R.layout.item_campus_infor);
    }

    @Override
    public void convert(ViewHolder holder, final HomeworkInfo item, int position) {
        holder.setText(R.id.tvItemDate, DateUtil.getTime(item.create_time, 0));
        holder.setText(R.id.tvItemClass, item.class_name);
        holder.setText(R.id.tvItemContent, item.work_desc);

        // Hidden on every bind, so no homework row shows the statistics block.
        holder.getView(R.id.llItemStatistics).setVisibility(View.GONE);

        MyGridView gridPhoto = (MyGridView) holder.getView(R.id.gvPhoto);
        ArrayList<String> photos = new ArrayList<>();
        // A null or empty photo string leaves photos empty, but the grid below still gets an
        // adapter, so a recycled row shows no pictures from its previous item.
        if (!TextUtils.isEmpty(item.photo)) {
            // For example "a.jpg,b.jpg" yields two entries, and the grid position maps directly to
            // an index in this list.
            Collections.addAll(photos, item.photo.split(","));

            gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("title", "浏览");
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("urls", photos);
                    mContext.startActivity(intent);
                }
            });
        }
        gridPhoto.setAdapter(new LifePhotoAdapter(mContext, photos));

        ImageView ivDel = (ImageView) holder.getView(R.id.ivItemDelete);
        // Visible only when is_create equals 1; any other value hides the delete icon.
        ivDel.setVisibility(item.is_create == 1 ? View.VISIBLE : View.GONE);

        ivDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // delete runs only from the positive button; the negative button has no listener
                // and just closes the dialog.
                new AlertDialog.Builder(mContext).setTitle("是否确定删除该作业？").setNegativeButton("取消", null).setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        delete(item);
                    }
                }).show();
            }
        });
    }

    //删除
    public void delete(final HomeworkInfo item) {
        // The progress dialog opened here is dismissed in both the failure and the success
        // callback.
        ProgressDialogUtil.showProgressDlg(mContext, "删除中");
        HomeworkDelRequest req = new HomeworkDelRequest();
        req.homeWork_id = item.id;
        req.user_id = UserInfoManager.getUserId(mContext);
        req.school_id = UserInfoManager.getUserInfo(mContext).school_id;

        RequestParams params = new RequestParams();
        try {
            // If encoding throws, the exception is only printed and the POST below is still sent.
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.POST, Api.HOMEWORK_DEL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ProgressDialogUtil.dismissProgressDlg();
                com.valsazo.anbei.teacher.util.T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
                // Only a result_code equal to Api.SUCCEED counts as deleted; otherwise the
                // server's result_desc is shown and the row stays.
                if (Api.SUCCEED == bean.result_code) {
                    com.valsazo.anbei.teacher.util.T.showShort("删除成功");
                    // Removing the item and then calling notifyDataSetChanged redraws the list
                    // without the deleted row.
                    remove(item);
                    notifyDataSetChanged();
                } else {
                    com.valsazo.anbei.teacher.util.T.showShort(bean.result_desc);
                }
            }
        });
    }

}
