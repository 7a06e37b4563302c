/*
 * Lists the teacher's classes in a RecyclerView. onCreate sets up the top bar and the list in
 * init, then loadClassList posts the user id and school id as JSON to Api.CLASS_LIST. On success
 * the response's data goes into a new ClassExpandAdapter. Otherwise result_desc is passed to
 * T.showShort. A progress dialog stays open from the request until either callback dismisses it.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.ClassExpandAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.divider.DividerItemDecoration;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.ClassListRequest;
import com.valsazo.anbei.teacher.network.response.ClassListResponse;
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

import org.apache.http.entity.StringEntity;

public class EmergencyContactActivity extends BaseTopActivity {

	private RecyclerView rvData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_contact);

		init();
		loadClassList();
	}

	public void init() {
		initTopBar("紧急联系");
		rvData = (RecyclerView) getView(R.id.rvData);
		// A RecyclerView needs a layout manager to lay out its rows, so it is set here before any
		// adapter arrives from the network.
		rvData.setLayoutManager(new FullyLinearLayoutManager(this));
		// 1: vertical list divider
		rvData.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
	}

	public void loadClassList() {
		ProgressDialogUtil.showProgressDlg(this, "加载中");
		ClassListRequest req = new ClassListRequest();
		req.user_id = UserInfoManager.getUserId(this);
		// The school id comes from the stored user info rather than from a request parameter.
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.CLASS_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						ClassListResponse bean = new Gson().fromJson(
								resp.result, ClassListResponse.class);
						if (Api.SUCCEED == bean.result_code) {
							// The adapter is created only in this callback, so the list stays
							// empty until a successful response. A later successful load would
							// replace it with a new adapter.
							rvData.setAdapter(new ClassExpandAdapter(
									EmergencyContactActivity.this, bean.data));
						} else {
							T.showShort(bean.result_desc);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a transport failure the dialog is still dismissed, so the screen is
						// not left blocked.
						ProgressDialogUtil.dismissProgressDlg();
						T.showNetworkError();
					}
				});
	}
}
