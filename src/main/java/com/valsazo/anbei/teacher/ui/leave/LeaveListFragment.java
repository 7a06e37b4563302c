/*
 * Lists leave applications of one status in a pull-to-refresh list, one page of 10 at a time.
 * Pulling down resets pageNo to 1 and replaces the adapter, and pulling up requests the next page
 * and appends it. While it exists, the fragment also listens on EventBus and reloads the first
 * page when a MessageEvent of type 258 arrives.
 */
package com.valsazo.anbei.teacher.ui.leave;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.LeaveTeacherListAdapter;
import com.valsazo.anbei.teacher.entity.MessageEvent;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.LeaveTeacherInfo;
import com.valsazo.anbei.teacher.network.request.LeaveListRequest;
import com.valsazo.anbei.teacher.network.response.LeaveTeacherListResponse;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LeaveListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lvData;

	/**
	 * The next page to request. It advances only after a successful page, so after a failure or an
	 * error code the same page is requested again.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	/**
	 * Set by the owning activity before the fragment is shown, and sent as the status filter of
	 * every request.
	 */
	public int status;

	private LeaveTeacherListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy ties the subscription to the fragment's
		// lifetime.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Subscribe
	public void onEvent(MessageEvent event) {
		if (event.type == 258) {
			// onPullDownToRefresh does not use its argument, so null is passed.
			onPullDownToRefresh(null);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_leave_list;
	}


	@Override
	protected void init(View rootView) {

		lvData = (PullToRefreshListView) getView(R.id.lvData);
		// BOTH enables pull-down and pull-up, which map to the two refresh callbacks below.
		lvData.setMode(PullToRefreshBase.Mode.BOTH);
		lvData.setOnRefreshListener(this);

		onPullDownToRefresh(lvData);
	}

	public void loadData() {
		LeaveListRequest req = new LeaveListRequest();
		req.user_id = UserInfoManager.getUserId(activity);
		req.school_id = UserInfoManager.getUserInfo(activity).school_id;
		req.status = status + "";
		req.page_no = pageNo + "";
		req.page_size = pageSize + "";
		RequestParams params = new RequestParams();
		try {
			String json = req.toJson();
			params.setBodyEntity(new StringEntity(json));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.LEAVE_TEACHER_LIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						// The list's refresh indicator is stopped in both callbacks, before the
						// result is handled.
						lvData.onRefreshComplete();
						T.showNetworkError();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						lvData.onRefreshComplete();
						LeaveTeacherListResponse bean = new Gson().fromJson(
								resp.result, LeaveTeacherListResponse.class);
						if (Api.SUCCEED == bean.result_code) { // 请求成功
							updateView(bean.data);
						} else { // 请求失败
							T.showShort(bean.result_desc);
						}

					}
				});
	}

	protected void updateView(List<LeaveTeacherInfo> data) {
		// For example, the first load shows page 1 and leaves pageNo at 2. A pull-up then appends
		// page 2 to the adapter's list and leaves pageNo at 3.
		if (pageNo == 1) {
			adapter = new LeaveTeacherListAdapter(activity, data);
			lvData.setAdapter(adapter);
		} else {
			adapter.getmData().addAll(data);
			adapter.notifyDataSetChanged();
		}
		pageNo++;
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
