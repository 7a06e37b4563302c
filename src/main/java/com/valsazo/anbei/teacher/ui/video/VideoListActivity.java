/*
 * Shows a paged, pull-to-refresh camera list. loadData() posts the user id, school id, pageNo and
 * pageSize as a JSON body to Api.VIDEO_LIST. On success the tip is shown and the list goes to
 * updateView(), which installs or extends the adapter and advances pageNo. Pull-down resets pageNo
 * to 1 first, while pull-up loads the page pageNo already points at.
 */
package com.valsazo.anbei.teacher.ui.video;

import android.os.Bundle;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.VideoListAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.CameraInfo;
import com.valsazo.anbei.teacher.network.request.InforListRequest;
import com.valsazo.anbei.teacher.network.response.CameraListResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.T;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
 * 
 * @ClassName VideoListActivity 
 * @PackageName com.valsazo.anbei.teacher.ui.video 
 * 视频列表
 */
public class VideoListActivity extends BaseTopActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lvData;

	private VideoListAdapter adapter;

	/**
	 * 1-based page to request next; it grows only after a page that returned items.
	 */
	private int pageNo = 1;

	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);

		init();
		loadData();
	}

	public void init() {
		initTopBar("宝宝在线");
		lvData = (PullToRefreshListView) getView(R.id.lvData);
		lvData.setMode(PullToRefreshBase.Mode.BOTH);
		lvData.setOnRefreshListener(this);
	}

	public void loadData() {
		InforListRequest req = new InforListRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		req.page_no = pageNo + "";
		req.page_size = pageSize + "";

		RequestParams params = new RequestParams();

		try {
			// No charset is given, so StringEntity's default applies; if the exception is caught,
			// the request still goes out without a body.
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.VIDEO_LIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// Both callbacks end the refresh animation, so a failed load does not
						// leave the list refreshing.
						lvData.onRefreshComplete();
						T.showNetworkError();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						lvData.onRefreshComplete();
						CameraListResponse bean = new Gson().fromJson(
								resp.result, CameraListResponse.class);
						if (Api.SUCCEED == bean.result_code) {
							setText(R.id.tvVideoTip, "视频开放时间："
									+ bean.data.tip);
							updateView(bean.data.list);
						} else {
							T.showShort(bean.result_desc);
						}
					}
				});

	}

	public void updateView(List<CameraInfo> data) {
		// An empty page leaves pageNo unchanged, so the next pull-up asks for the same page again.
		if (data.size() == 0) {
			T.showShort("暂无数据");
		} else {
			// Page 1 replaces the adapter, dropping older rows after a pull-down, and later pages
			// append. adapter is set by then because pageNo passes 1 only after page 1 returned
			// items. Example: 10 items on page 1 set pageNo to 2, and a pull-up then appends page
			// 2 to those 10.
			if (pageNo == 1) {
				adapter = new VideoListAdapter(this, data);
				lvData.setAdapter(adapter);
			} else {
				adapter.getmData().addAll(data);
				adapter.notifyDataSetChanged();
			}
			pageNo++;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData();
	}
 
}
