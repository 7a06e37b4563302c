/*
 * Shows one class's sign-in statistics for a single date. The date, class id and class name come
 * from the launching Intent's extras; AttendanceStatisticsActivity sets them when it opens this
 * screen. loadData posts them as a JSON request, and a successful reply goes to updateView, which
 * fills the counts, a list of people not signed in and a grid of people signed in. Tapping an
 * entry in either the list or the grid opens a chat with that person. init must run before
 * loadData because loadData reads the fields that init sets.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.SignGridAdapter;
import com.valsazo.anbei.teacher.adapter.UnsignListAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.AttendanceStatisticsRequest;
import com.valsazo.anbei.teacher.network.response.AttendanceClassStatisticsResponse;
import com.valsazo.anbei.teacher.network.response.AttendanceClassStatisticsResponse.AttendanceClass;
import com.valsazo.anbei.teacher.network.response.AttendanceClassStatisticsResponse.SignInfo;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.ui.im.ChatActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.Utility;
import com.valsazo.anbei.teacher.widget.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 考勤管理-班级统计
 * 
 */
public class AttendanceClassStatisticsActivity extends BaseTopActivity
		implements OnItemClickListener {

	/**
	 * Rows of people who have not signed in, filled by updateView with UnsignListAdapter.
	 */
	private ListView lvUnsign;
	private MyGridView gvSign;
	/**
	 * Intent extras read in init and sent with each request.
	 */
	private String date;
	private String classId;
	private String className;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_class_statistics);
		// Order matters: init sets classId, date and the views that loadData and its callback use.
		init();
		loadData();
	}

	public void init() {
		date = getIntent().getStringExtra("date");
		classId = getIntent().getStringExtra("classId");
		className = getIntent().getStringExtra("className");
		initTopBar(className + "统计");
		lvUnsign = getView(R.id.lvData);
		gvSign = getView(R.id.gvData);

		lvUnsign.setOnItemClickListener(this);
		gvSign.setOnItemClickListener(this);
	}

	public void loadData() {
		// The dialog opened here is closed in both onFailure and onSuccess, so it never outlives
		// the request.
		ProgressDialogUtil.showProgressDlg(this, "加载数据");
		AttendanceStatisticsRequest req = new AttendanceStatisticsRequest();
		req.class_id = classId;
		req.user_id = UserInfoManager.getUserId(this);
		req.style_id = "0";
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		req.date = date;
		RequestParams params = new RequestParams("utf-8");
		try {
			// The body is the request's JSON, encoded as UTF-8. If encoding fails, the exception
			// is only printed and the send below still runs.
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8")); // 请求消息体
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpMethod.POST, Api.INOUT_CLASS_STATISTICS,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showNetworkError();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						AttendanceClassStatisticsResponse bean = new Gson()
								.fromJson(resp.result,
										AttendanceClassStatisticsResponse.class);
						// Only a result_code equal to Api.SUCCEED updates the screen. Any other
						// code shows the server's result_desc as a short toast and keeps the
						// current views.
						if (Api.SUCCEED == bean.result_code) {
							updateView(bean.data);
						} else {
							T.showShort(bean.result_desc);
						}
					}
				});
	}

	public void updateView(AttendanceClass data) {
		// Shows signed over total. For example, 18 entries in sign_list with all_count 25 displays
		// "18/25".
		setText(R.id.tvSignCount, data.sign_list.size() + "/" + data.all_count);
		setText(R.id.tvUnsignCount,
				getString(R.string.label_unsign_count, data.unsign_list.size()));
		setText(R.id.tvSignedCount,
				getString(R.string.label_signed_count, data.sign_list.size()));

		lvUnsign.setAdapter(new UnsignListAdapter(this, data.unsign_list));
		// Called after setAdapter so that the height is worked out from the new adapter's rows.
		Utility.setListViewHeightBasedOnChildren(lvUnsign);
		gvSign.setAdapter(new SignGridAdapter(this, data.sign_list));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This handler serves both the list and the grid, so items from both adapters are cast to
		// SignInfo.
		SignInfo item = (SignInfo) parent.getItemAtPosition(position);
		Intent it = new Intent(this, ChatActivity.class);
		it.putExtra("title", item.name);
		// The chat screen is keyed by the person's im_account, and their name is used as its
		// title.
		it.putExtra("userId", item.im_account);
		startActivity(it);
	}
}
