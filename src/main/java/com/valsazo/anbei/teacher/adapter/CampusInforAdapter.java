/*
 * Lists campus news posts with date, class, title, praise, comment and browse counts, and a grid
 * of photos. Tapping a photo opens ImagePagerActivity at that photo, and tapping the row opens
 * InforDetailActivity for a result. The delete icon appears only for posts the user created and
 * asks for confirmation before delete sends the removal request. On success the entry leaves the
 * adapter's data and the list is redrawn.
 */
package com.valsazo.anbei.teacher.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.CampusInforInfo;
import com.valsazo.anbei.teacher.network.request.DynamicDeleteRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.ui.ImagePagerActivity;
import com.valsazo.anbei.teacher.ui.home.CampusInforActivity;
import com.valsazo.anbei.teacher.ui.home.InforDetailActivity;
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

public class CampusInforAdapter extends CommonAdapter<CampusInforInfo> {

    public CampusInforAdapter(Context context, List<CampusInforInfo> data) {
        super(context, data, R.layout.item_campus_infor);
    }

    @Override
    public void convert(ViewHolder holder, final CampusInforInfo item, final int position) {
        holder.setText(R.id.tvItemDate, DateUtil.getTime(item.create_time, 0));
        holder.setText(R.id.tvItemClass, item.class_name);
        holder.setText(R.id.tvItemContent, item.title);

        // The praise CheckBox is set from is_praise and praise_count on each bind; no listener is
        // attached here, so it only mirrors the data.
        CheckBox cbPraise = holder.getView(R.id.cbItemPraiseCount);
        cbPraise.setChecked(item.is_praise == 1);
        cbPraise.setText(item.praise_count + "");
        holder.setText(R.id.tvItemCommentCount, item.comment_count + "");
        holder.setText(R.id.tvItemBrowseCount, item.browse_count + "");

        MyGridView gridPhoto = holder.getView(R.id.gvPhoto);
        // A new list on every bind, captured by the grid click listener and handed to the grid
        // adapter, so each row keeps its own photos.
        final ArrayList<String> photos = new ArrayList<>();
        if (!TextUtils.isEmpty(item.photo)) {
            // photo holds comma-separated URLs; for "a.jpg,b.jpg" the list gets two entries and
            // the grid shows two cells. A null or empty photo leaves the list empty.
            Collections.addAll(photos, item.photo.split(","));
            gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent it = new Intent(mContext, ImagePagerActivity.class);
                    it.putExtra("title", "浏览");
                    it.putExtra("position", position);
                    it.putStringArrayListExtra("urls", photos);
                    mContext.startActivity(it);
                }
            });
        }
        // Set even when photos is empty, so a reused row does not keep the previous post's
        // pictures.
        gridPhoto.setAdapter(new LifePhotoAdapter(mContext, photos));

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an Activity because the detail screen is started for a result
                // with CampusInforActivity.REQ_DETAIL; the post goes as the "data" extra.
                Intent it = new Intent(mContext, InforDetailActivity.class);
                it.putExtra("data", item);
                ((Activity) mContext).startActivityForResult(it, CampusInforActivity.REQ_DETAIL);
            }
        });

        ImageView ivDel = holder.getView(R.id.ivItemDelete);
        // is_create equal to 1 shows the delete icon and any other value hides it; the click
        // listener is attached in both cases.
        ivDel.setVisibility(item.is_create == 1 ? View.VISIBLE : View.GONE);
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setMessage("您是否要删除该动态信息？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is the row index captured when this row was bound.
                                delete(position);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Sends the user id and the id of the post at position in mData to Api.DYNAMIC_DELETE. The
     * server's result_desc is toasted whether the deletion succeeded or not.
     */
    public void delete(final int position) {
        ProgressDialogUtil.showProgressDlg(mContext, "删除中");
        DynamicDeleteRequest req = new DynamicDeleteRequest();
        req.user_id = UserInfoManager.getUserId(mContext);
        req.dynamic_id = mData.get(position).id;
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, Api.DYNAMIC_DELETE, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtil.dismissProgressDlg();
                com.valsazo.anbei.teacher.util.T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialogUtil.dismissProgressDlg();
                BaseResponse bean = new Gson().fromJson(responseInfo.result, BaseResponse.class);
                com.valsazo.anbei.teacher.util.T.showShort(bean.result_desc);
                if (Api.SUCCEED == bean.result_code) {
                    // Only a success code removes the entry at position; notifyDataSetChanged then
                    // binds the remaining rows again so their captured positions line up with
                    // mData.
                    remove(position);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
