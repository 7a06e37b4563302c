/*
 * Paged list of published works. pageNo and pageSize drive loadData, which posts them with the
 * user and school ids. updateView replaces the adapter for page 1 and appends rows for later
 * pages, then advances pageNo. Pulling down resets pageNo to 1 and pulling up requests the next
 * page. The top button opens WorkShowAddActivity, and a RESULT_OK reply reloads the list from page
 * 1.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.WorksShowAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.CampusInforInfo;
import com.valsazo.anbei.teacher.network.request.InforListRequest;
import com.valsazo.anbei.teacher.network.response.InforListResponse;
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
 * 类描述：作品展示
 * 
 */
public class WorksShowActivity extends BaseTopActivity implements OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Request code checked in onActivityResult to spot a successful publish.
	 */
	public static final int REQ_ADD_WORKS = 0x100;
	private PullToRefreshListView lvData;
	private WorksShowAdapter adapter;
	/**
	 * The next page to request; it starts at 1 and advances only in updateView, so a failed load
	 * asks for the same page again.
	 */
	private int pageNo = 1;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_works_show);
		init();
		// The first load goes through the pull-down handler so that pageNo is reset to 1 before
		// loading.
		onPullDownToRefresh(lvData);
	}

	public void init() {
		initTopBar("作品展示");
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("发布作品");
		btnTopRight1.setOnClickListener(this);
		lvData = (PullToRefreshListView) getView(R.id.lvData);
		lvData.setMode(PullToRefreshBase.Mode.BOTH);
		lvData.setOnRefreshListener(this);
	}

	public void loadData() {
		InforListRequest req = new InforListRequest();
		// The request carries the paging values as strings.
		req.page_size = pageSize + "";
		req.page_no = pageNo + "";
		req.user_id = UserInfoManager.getUserId(this);
		req.school_id = UserInfoManager.getUserInfo(this).school_id;

		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.WORKS_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// The refresh indicator is stopped in both callbacks, so a pull never stays stuck
				// after a reply or a failure.
				lvData.onRefreshComplete();
				T.showNetworkError();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				lvData.onRefreshComplete();
				InforListResponse bean = new Gson().fromJson(resp.result, InforListResponse.class);
				if (Api.SUCCEED == bean.result_code) {
					updateView(bean.data);
				} else {
					T.showShort(bean.result_desc);
				}
			}
		});
	}

	/**
	 * For example, the first load has pageNo 1, so it creates the adapter and moves pageNo to 2; a
	 * pull up appends page 2 and moves it to 3; a pull down resets it to 1 and replaces the whole
	 * list.
	 */
	protected void updateView(List<CampusInforInfo> data) {
		if (pageNo == 1) {
			adapter = new WorksShowAdapter(this, data);
			lvData.setAdapter(adapter);
		} else {
			// adapter exists here because pageNo only rises above 1 after a page-1 load has
			// created it.
			adapter.getmData().addAll(data);
			adapter.notifyDataSetChanged();
		}
		pageNo++;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTopRight1:
			startActivityForResult(new Intent(this, WorkShowAddActivity.class), REQ_ADD_WORKS);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes updateView build a new adapter instead of appending.
		pageNo = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No reset here, so the request uses the page after the last one loaded.
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful publish triggers a reload; a cancelled add screen leaves the list as
		// it is.
		if (requestCode == REQ_ADD_WORKS && resultCode == RESULT_OK) {
			onPullDownToRefresh(lvData);
		}
	}
}
