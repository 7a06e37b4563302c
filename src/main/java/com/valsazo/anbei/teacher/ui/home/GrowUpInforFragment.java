/*
 * Shows a paged list of items for one information type. Pulling down reloads from page one, and
 * pulling up appends the next page. The owning activity sets type before the view is created, and
 * init wires the list and starts the first load. loadData posts user, school, type and paging
 * values as strings. updateView either replaces the adapter for page one or appends to the
 * existing adapter's list, then advances pageNo. Tapping a row opens NewsDetailActivity, and a
 * RESULT_OK from it reloads from page one.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.GrowUpInforAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.GrowUpInfo;
import com.valsazo.anbei.teacher.network.request.InforListRequest;
import com.valsazo.anbei.teacher.network.response.GrowUpInfoListResponse;
import com.valsazo.anbei.teacher.ui.base.BaseFragment;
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

public class GrowUpInforFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Request code for the detail screen, checked in onActivityResult.
	 */
	private static final int REQ_TO_DETAIL = 256;
	private PullToRefreshListView lvData;
	private GrowUpInforAdapter adapter;
	/**
	 * Next page to request. It starts at 1 and advances only after a successful response.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Information type id sent as type_id. It must be set before init runs, since init triggers
	 * the first request.
	 */
	public int type;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_grow_up_infor;
	}

	@Override
	protected void init(View rootView) {
		lvData = (PullToRefreshListView) getView(R.id.lvData);
		// BOTH enables pulling in either direction, routed to onPullDownToRefresh and
		// onPullUpToRefresh.
		lvData.setMode(PullToRefreshBase.Mode.BOTH);
		lvData.setOnRefreshListener(this);
		lvData.setOnItemClickListener(this);
		// Passing null is fine because onPullDownToRefresh ignores its argument; it resets to page
		// 1 and loads.
		onPullDownToRefresh(null);
	}

	public void loadData() {
		InforListRequest req = new InforListRequest();
		req.user_id = UserInfoManager.getUserId(activity);
		// Paging values and the type id are sent as strings built by concatenation, for example
		// pageNo 2 becomes "2".
		req.page_no = pageNo + "";
		req.page_size = pageSize + "";
		req.school_id = UserInfoManager.getUserInfo(activity).school_id;
		req.type_id = type + "";
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.INFOR_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// onRefreshComplete is called in both callbacks so the pull indicator
						// stops whatever the outcome.
						lvData.onRefreshComplete();
						T.showNetworkError();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						lvData.onRefreshComplete();
						GrowUpInfoListResponse bean = new Gson().fromJson(
								resp.result, GrowUpInfoListResponse.class);
						if (Api.SUCCEED == bean.result_code) {
							updateView(bean.data);
						} else {
							T.showShort(bean.result_desc);
						}
					}
				});
	}

	protected void updateView(List<GrowUpInfo> data) {
		// Page 1 replaces the adapter, dropping old rows. Later pages append to the existing
		// adapter's list, so they depend on an earlier page-1 load having created it.
		if (pageNo == 1) {
			adapter = new GrowUpInforAdapter(activity, data);
			lvData.setAdapter(adapter);
		} else {
			adapter.getmData().addAll(data);
			adapter.notifyDataSetChanged();
		}
		// For example, the first load moves pageNo from 1 to 2, and a pull-up then fetches page 2,
		// appends it and moves to 3. A failed or non-SUCCEED response leaves pageNo unchanged, so
		// the same page is requested again.
		pageNo++;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		GrowUpInfo item = (GrowUpInfo) adapterView.getItemAtPosition(position);

		Intent intent = new Intent(activity, NewsDetailActivity.class);
		// The item goes into the extra as is. putExtra accepts it only as a Serializable or
		// Parcelable value.
		intent.putExtra("data", item);
		startActivityForResult(intent, REQ_TO_DETAIL);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting before loading makes updateView take the replace branch rather than appending.
		pageNo = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_TO_DETAIL:
			if (Activity.RESULT_OK == resultCode) {
				// A RESULT_OK from the detail screen reloads the list from its first page.
				onPullDownToRefresh(lvData);
			}
			break;
		default:
			break;
		}
	}
}
