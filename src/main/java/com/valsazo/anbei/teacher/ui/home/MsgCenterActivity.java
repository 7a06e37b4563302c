/*
 * Shows a paged list of notices, with pull-down to reload and pull-up to append, plus a button
 * that opens MsgAddActivity. pageNo is the shared state: onPullDownToRefresh resets it to 1, and
 * loadData sends it with pageSize. updateView then either replaces the adapter (page 1) or appends
 * to it, and advances pageNo. onCreate starts the first load by calling the pull-down handler
 * directly.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.MsgListAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.MsgInfo;
import com.valsazo.anbei.teacher.network.request.InforListRequest;
import com.valsazo.anbei.teacher.network.response.MsgListResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.Utility;
import com.valsazo.anbei.teacher.widget.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class MsgCenterActivity extends BaseTopActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private PullToRefreshScrollView refreshLayout;
	/**
	 * pageNo is the next page to request and starts at 1. pageSize is the fixed number of items
	 * asked for per page, here 10.
	 */
	private int pageNo = 1, pageSize = 10;
	private SwipeListView slvData;
	private MsgListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_center);
		init();
		// Calling the refresh handler directly resets pageNo and loads page 1 without the user
		// pulling.
		onPullDownToRefresh(refreshLayout);
	}

	public void init() {
		initTopBar("\u901a\u77e5\u4e2d\u5fc3");
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("\u53d1\u5e03\u901a\u77e5");
		btnTopRight1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MsgCenterActivity.this,MsgAddActivity.class));
			}
		});

		refreshLayout = (PullToRefreshScrollView) getView(R.id.refreshLayout);
		// BOTH enables pull-down and pull-up, which arrive at onPullDownToRefresh and
		// onPullUpToRefresh respectively.
		refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
		refreshLayout.setOnRefreshListener(this);
		slvData = (SwipeListView) getView(R.id.slvData);
		// 0: swiping disabled
		slvData.setSwipeMode(0);
	}

	public void loadData() {
		InforListRequest req = new InforListRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		// The request carries the paging values as strings, made by concatenating each int with an
		// empty string.
		req.page_no = pageNo + "";
		req.page_size = pageSize + "";
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.NOTICE_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				// onRefreshComplete is called in both callbacks, so the pull indicator stops
				// whatever the outcome. pageNo is untouched on failure, so the next pull-up asks
				// for the same page again.
				refreshLayout.onRefreshComplete();
				T.showNetworkError();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				refreshLayout.onRefreshComplete();
				// Only a SUCCEED code reaches updateView. Other codes show result_desc and leave
				// pageNo and the list as they were.
				MsgListResponse bean = new Gson().fromJson(resp.result, MsgListResponse.class);
				if (Api.SUCCEED == bean.result_code) {
					updateView(bean.data);
				} else {
					T.showShort(bean.result_desc);
				}
			}
		});
	}
	
	protected void updateView(List<MsgInfo> data) {
		// Page 1 builds a fresh adapter, which drops rows from earlier loads. Later pages are
		// appended to the existing adapter's list and then redrawn.
		if(pageNo==1){
			adapter=new MsgListAdapter(this, data);
			slvData.setAdapter(adapter);
		}
		else{
			adapter.getmData().addAll(data);
			adapter.notifyDataSetChanged();
		}
		// The list view is resized after every replace or append, before the page counter moves
		// on.
		Utility.setListViewHeightBasedOnChildren(slvData);
		// pageNo advances only after a successful load. For example, after page 1 loads it becomes
		// 2, so the next pull-up requests page 2.
		pageNo++;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		pageNo = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up uses pageNo as the last successful load left it, so it requests the following
		// page.
		loadData();
	}
}
