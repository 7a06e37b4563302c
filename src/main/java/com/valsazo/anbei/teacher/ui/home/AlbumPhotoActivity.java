/*
 * Shows the photos of one album in a three-column grid and opens a full-screen pager on tap. The
 * album id and title come from the Intent extras "id" and "title". loadData posts an
 * AlbumPhotosRequest once from onCreate. On a success code it builds both the URL list and the
 * grid adapter from the same response. A tap hands that URL list and the tapped position to
 * ImagePagerActivity.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.BaseRecyclerAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.BaseRecyclerAdapter.OnRecyclerItemClickListener;
import com.valsazo.anbei.teacher.adapter.recycler.PhotoGridAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyGridLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.PhotoInfo;
import com.valsazo.anbei.teacher.network.request.AlbumPhotosRequest;
import com.valsazo.anbei.teacher.network.response.PhotoListResponse;
import com.valsazo.anbei.teacher.ui.ImagePagerActivity;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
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
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class AlbumPhotoActivity extends BaseTopActivity implements OnRecyclerItemClickListener {

	private RecyclerView rvData;
	private String albumId;
	/**
	 * Filled only on a successful load, in the same order as bean.data, so an adapter position is
	 * also an index into this list.
	 */
	private ArrayList<String> photoUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_photo);
		init();
		// init must run first, because loadData reads albumId and its callback sets an adapter on
		// rvData.
		loadData();
	}

	public void init() {
		albumId = getIntent().getStringExtra("id");
		initTopBar(getIntent().getStringExtra("title"));

		rvData = (RecyclerView) getView(R.id.rvData);
		rvData.setLayoutManager(new FullyGridLayoutManager(this, 3));
	}

	public void loadData() {
		ProgressDialogUtil.showProgressDlg(this, "加载数据");
		AlbumPhotosRequest req = new AlbumPhotosRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.album_id = albumId;

		RequestParams params = new RequestParams();
		try {
			// If building the entity fails, the exception is only printed and the request is still
			// sent without a body.
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.ALBUM_PHOTOS, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				PhotoListResponse bean = new Gson().fromJson(resp.result, PhotoListResponse.class);
				if (Api.SUCCEED == bean.result_code) {
					photoUrls = new ArrayList<String>();
					// Example: data [a, b, c] gives photoUrls [a.photo, b.photo, c.photo], and
					// tapping the second cell passes position 1, which picks b.photo.
					for (PhotoInfo item : bean.data) {
						photoUrls.add(item.photo);
					}

					PhotoGridAdapter adapter = new PhotoGridAdapter(AlbumPhotoActivity.this, bean.data);
					adapter.setOnRecyclerItemClickListener(AlbumPhotoActivity.this);
					rvData.setAdapter(adapter);
				} else {
					T.showShort(bean.result_desc);
				}
			}
		});
	}

	@Override
	public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
		Intent it = new Intent(AlbumPhotoActivity.this, ImagePagerActivity.class);
		it.putExtra("title", "浏览");
		it.putExtra("position", position);
		it.putStringArrayListExtra("urls", photoUrls);
		startActivity(it);
	}
}
