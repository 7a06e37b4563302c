/*
 * Shows one row per class, each with a collapsible grid of that class's albums fetched only when
 * needed. Tapping the class header toggles the grid and its arrow icon, and an expand with no grid
 * adapter calls loadAlbumData, which posts the class id and installs an AlbumGridAdapter on
 * success. The grid's tag holds the class id, so a recycled row is reset only when it now shows a
 * different class. The first row bound after construction is expanded and loaded automatically,
 * and tapping an album opens AlbumPhotoActivity for a result.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.AlbumGridAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.AlbumInfo;
import com.valsazo.anbei.teacher.network.bean.ClassInfo;
import com.valsazo.anbei.teacher.network.request.AlbumListRequest;
import com.valsazo.anbei.teacher.network.response.ClassAlbumResponse;
import com.valsazo.anbei.teacher.ui.home.AlbumPhotoActivity;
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
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 班级相册列表适配器
 */
public class ClassAlbumListAdapter extends BaseRecyclerAdapter<ClassInfo> {
	/**
	 * True from construction until the first onBind, so only the first row bound opens and loads
	 * on its own; no shown code sets it back to true.
	 */
	private boolean firstExpand;

	public ClassAlbumListAdapter(Context context, List<ClassInfo> datas) {
		super(context, datas);
		putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_class_album);
		firstExpand = true;
	}
	
	@Override
	public void onBind(final ViewHolder holder, final ClassInfo bean, int position) {
		holder.setText(R.id.tvItemClassName, bean.class_name);
		final MyGridView gvAlbum = (MyGridView) holder.getView(R.id.gvAlbum);
		// A row reused for another class drops that class's grid and starts collapsed.
		if (!bean.id.equals(gvAlbum.getTag())) {
			// A freshly inflated grid has a null tag, so it also takes this reset; bean.id must
			// not be null or equals throws.
			gvAlbum.setTag(bean.id);
			gvAlbum.setAdapter(null);
			gvAlbum.setVisibility(View.GONE);
			holder.setImageResource(R.id.ivItemArrow, R.drawable.arrow_right_gray);
		}
		// 相册项目点击事件
		gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on the grid's adapter returning AlbumInfo objects from getItemAtPosition;
				// here position is the album cell, not the class row.
				AlbumInfo info = (AlbumInfo) parent.getItemAtPosition(position);
				Intent it = new Intent(mContext, AlbumPhotoActivity.class);
				it.putExtra("id", info.id);
				it.putExtra("title", info.album_name);
				((Activity)mContext).startActivityForResult(it, 0x100);
			}
		});
		// 班级点击事件
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gvAlbum.getVisibility() != View.VISIBLE) {
					gvAlbum.setVisibility(View.VISIBLE);
					holder.setImageResource(R.id.ivItemArrow, R.drawable.arrow_down_gray);
					// 第一次展开加载数据
					if (gvAlbum.getAdapter() == null) {
						loadAlbumData(gvAlbum, bean.id);
					}
				} else {
					gvAlbum.setVisibility(View.GONE);
					holder.setImageResource(R.id.ivItemArrow, R.drawable.arrow_right_gray);
				}
			}
		};
		holder.getView(R.id.llItemClass).setOnClickListener(listener);
		// Runs after the reset above, so the first row opens even if its grid was just cleared,
		// and the null check stops a second request when it already holds albums.
		if (firstExpand) {
			gvAlbum.setVisibility(View.VISIBLE);
			holder.setImageResource(R.id.ivItemArrow, R.drawable.arrow_down_gray);
			if (gvAlbum.getAdapter() == null) {
				loadAlbumData(gvAlbum, bean.id);
			}
			firstExpand = false;
		}
	}
	
	/**
	 * 加载班级相册
	 * @param view
	 * @param classId
	 */
	public void loadAlbumData(final MyGridView view, String classId) {
		// The dialog is shown with an empty message and dismissed in both callbacks.
		ProgressDialogUtil.showProgressDlg(mContext, "");
		AlbumListRequest request = new AlbumListRequest();
		request.user_id = UserInfoManager.getUserId(mContext);
		request.class_id = classId;
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(request.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.CLASS_ALBUM, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				ProgressDialogUtil.dismissProgressDlg();
				ClassAlbumResponse bean = new Gson().fromJson(response.result, ClassAlbumResponse.class);
				// On a non-success code the grid stays expanded with no adapter, so collapsing and
				// expanding again retries the request.
				if (Api.SUCCEED == bean.result_code) {
					AlbumGridAdapter adapter = new AlbumGridAdapter(mContext, bean.data);
					view.setAdapter(adapter);
				} else {
					T.showShort(bean.result_desc);
				}
			}
		});
	}
}
