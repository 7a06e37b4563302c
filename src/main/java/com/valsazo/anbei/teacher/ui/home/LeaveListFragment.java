package com.valsazo.anbei.teacher.ui.home;

import android.view.View;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.LeaveListAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.LeaveApplyInfo;
import com.valsazo.anbei.teacher.network.request.LeaveListRequest;
import com.valsazo.anbei.teacher.network.response.LeaveListResponse;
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

/**
 * Lists leave applications for one approval status in a pull-to-refresh list. init enables both
 * pull directions and triggers a pull-down right away, which loads page 1. Pull-up loads the next
 * page. loadData posts the user, school, status and page. updateView then replaces the adapter for
 * page 1 or appends for later pages, and advances pageNo.
 */
public class LeaveListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView lvData;  //列表
	
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Must be set before the fragment is shown, because every request sends it.
	 */
	public int status;  //审批状态 0--未审批 1--已通过 2--未通过
	
	private LeaveListAdapter adapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_leave_list;
	}
	
	@Override
	protected void init(View rootView) {
		lvData = (PullToRefreshListView) getView(R.id.lvData);
		
		lvData.setMode(PullToRefreshBase.Mode.BOTH);
		lvData.setOnRefreshListener(this);
		// Calling the handler directly runs the first load with pageNo reset to 1.
		onPullDownToRefresh(lvData);
	}
	
	public void loadData(){
		LeaveListRequest req = new LeaveListRequest();
		req.user_id = UserInfoManager.getUserId(activity);
		req.school_id = UserInfoManager.getUserInfo(activity).school_id;
		req.status = status+"";
		req.page_no = pageNo+"";
		req.page_size = pageSize+"";
		
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.LEAVE_LIST, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				// The spinner is ended on both outcomes, so the list can be pulled again.
				lvData.onRefreshComplete();
				LeaveListResponse bean = new Gson().fromJson(resp.result, LeaveListResponse.class);
				if(Api.SUCCEED==bean.result_code){
					updateView(bean.data);
				}else{
					T.showShort(bean.result_desc);
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				lvData.onRefreshComplete();
				T.showNetworkError();
			}
		});
	}
	
	protected void updateView(List<LeaveApplyInfo> data) {
		// Page 1 creates a new adapter, dropping earlier rows after a pull-down. Later pages
		// append. Example: two pages of 10 rows give 20 rows, with pageNo at 3.
		if(pageNo==1){
			adapter = new LeaveListAdapter(activity, data);
			lvData.setAdapter(adapter);
		}else{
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
		// Uses the pageNo advanced by the last successful load. A failed load leaves it unchanged,
		// so pulling up again retries the same page.
		loadData();
	}
	
}
