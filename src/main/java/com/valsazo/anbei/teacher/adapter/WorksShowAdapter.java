/*
 * Binds each CampusInforInfo into an item_works_show row with author, date, title,
 * praise/comment/browse counts and a photo grid built from the comma-separated photo field.
 * Tapping a photo opens ImagePagerActivity at that photo with all URLs, and tapping the row opens
 * InforDetailActivity for a result. The delete icon shows only for items whose is_create is 1. It
 * asks for confirmation and then calls delete, which posts the item's id and, on a success code,
 * removes that position from the adapter and redraws.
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
import com.valsazo.anbei.teacher.ui.home.InforDetailActivity;
import com.valsazo.anbei.teacher.util.DateUtil;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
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

public class WorksShowAdapter extends CommonAdapter<CampusInforInfo> {

	public WorksShowAdapter(Context context, List<CampusInforInfo> data) {
		super(context, data, R.layout.item_works_show);
	}

	@Override
	public void convert(ViewHolder holder, final CampusInforInfo item, final int position) {
		holder.setImageByURL(R.id.ivItemAvatar, item.student_head);
		holder.setText(R.id.tvItemDate, DateUtil.getTime(item.create_time, 0));// 时间
		holder.setText(R.id.tvItemName, item.student_name);// 学生名
		holder.setText(R.id.tvItemTitle, item.title);
		CheckBox cbPraiseCount = (CheckBox) holder.getView(R.id.cbItemPraiseCount);
		// Only an is_praise of exactly 1 checks the box, and any other value unchecks it; setting
		// it on every bind keeps a reused row from showing the previous item's state.
		cbPraiseCount.setChecked(1 == item.is_praise);
		cbPraiseCount.setText(item.praise_count + "");
		holder.setText(R.id.tvItemCommentCount, item.comment_count + "");
		holder.setText(R.id.tvItemBrowseCount, item.browse_count + "");
		MyGridView gvPhoto = (MyGridView) holder.getView(R.id.gvPhoto);
		// A new list is built per bind; when photo is empty it stays empty, and the grid still
		// gets an adapter over it, so the grid shows no pictures.
		final ArrayList<String> photos = new ArrayList<>();
		if (!TextUtils.isEmpty(item.photo)) {
			// For example "a.jpg,b.jpg" gives two URLs; String.split drops trailing empty strings,
			// so a trailing comma adds no entry, but "a,,b" yields an empty middle entry.
			Collections.addAll(photos, item.photo.split(","));
			gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent it = new Intent(mContext, ImagePagerActivity.class);
					it.putExtra("title", "浏览");
					// This position is the tapped grid cell, shadowing the row position, so the
					// pager opens on the photo that was tapped.
					it.putExtra("position", position);
					it.putStringArrayListExtra("urls", photos);
					mContext.startActivity(it);
				}
			});
		}
		LifePhotoAdapter adapter = new LifePhotoAdapter(mContext, photos);
		gvPhoto.setAdapter(adapter);

		// 是否显示删除图标（创建人才可以删除）
		ImageView ivDelete = (ImageView) holder.getView(R.id.ivItemDelete);
		// GONE rather than INVISIBLE so the icon takes no space for items the viewer did not
		// create.
		ivDelete.setVisibility(1 == item.is_create ? View.VISIBLE : View.GONE);
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setMessage("您是否要删除该动态信息？").setNegativeButton("取消", null).setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row position captured at bind time is what delete uses both to look
						// up the id and to remove the item afterwards.
						delete(position);
					}
				}).show();
			}
		});
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, InforDetailActivity.class);
				it.putExtra("type", 1);
				// The whole item travels in the intent under "data", so CampusInforInfo must be
				// Serializable or Parcelable for this putExtra overload to compile.
				it.putExtra("data", item);
				((Activity) mContext).startActivityForResult(it, 0x100);
			}
		});
	}

	/**
	 * Shows a blocking progress dialog, then posts a DynamicDeleteRequest built from the current
	 * user id and the item's id as a JSON body; both callbacks dismiss the dialog so it never
	 * stays up after the reply.
	 */
	public void delete(final int position) {
		ProgressDialogUtil.showProgressDlg(mContext, "删除中");
		DynamicDeleteRequest request = new DynamicDeleteRequest();
		request.user_id = UserInfoManager.getUserId(mContext);
		request.dynamic_id = mData.get(position).id;
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(request.toJson()));
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.DYNAMIC_DELETE, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				ProgressDialogUtil.dismissProgressDlg();
				BaseResponse bean = new Gson().fromJson(response.result, BaseResponse.class);
				// The server's result_desc is shown whether or not the delete succeeded.
				T.showShort(bean.result_desc);
				if (Api.SUCCEED == bean.result_code) {
					// The list only changes after the server reports Api.SUCCEED;
					// notifyDataSetChanged then rebinds every row, refreshing the captured
					// positions.
					remove(position);
					notifyDataSetChanged();
				}
			}
		});
	}
}
