/*
 * Shows today's attendance records for the teacher and links to two further views. init fixes
 * curDate to the current date, shows it with its weekday, and turns off pull-to-refresh. As a
 * result, loadData runs only once, from onCreate, and requests records for that date. The list
 * replaces the no-data view only when records come back. The top-right button opens
 * AttendanceTeacherStatisticsActivity, and the log button opens a web page for the user.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.AttendanceLogAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.CourseListRequest;
import com.valsazo.anbei.teacher.network.response.AttendanceListResponse;
import com.valsazo.anbei.teacher.ui.WebLoadActivity;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.DateUtil;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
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
import java.util.Calendar;

import org.apache.http.entity.StringEntity;

public class AttendanceActivity extends BaseTopActivity implements OnClickListener {

	private PullToRefreshListView lvData;
	private String curDate;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so the array must start with Sunday.
	 */
	private String[] weekStr = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		init();
		loadData();
	}

	public void init() {
		initTopBar("考勤记录");
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("全园统计");
		btnTopRight1.setOnClickListener(this);

		lvData = (PullToRefreshListView) getView(R.id.lvData);
		// With refresh disabled, pulling cannot reload the list, and a new load needs a new
		// activity.
		lvData.setMode(PullToRefreshBase.Mode.DISABLED);

		// The same curDate is shown on screen and sent as the request date, so the list always
		// matches the displayed date.
		curDate = DateUtil.getCurrDate();
		setText(R.id.tvCurDate, curDate);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. On a Wednesday it is 4, which
		// gives index 3, the fourth entry.
		setText(R.id.tvCurWeek, weekStr[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);

		getView(R.id.btnInoutLog).setOnClickListener(this);
	}

	public void loadData() {
		ProgressDialogUtil.showProgressDlg(this, "加载数据");
		CourseListRequest req = new CourseListRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.date = curDate;

		// UTF-8 is set on both the params and the entity. If the entity can't be built, the
		// request is sent without a body.
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.INOUT_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				AttendanceListResponse bean = new Gson().fromJson(resp.result, AttendanceListResponse.class);
				if (Api.SUCCEED == bean.result_code) {
					// An empty list leaves llNoData visible and no adapter set, so no records are
					// shown.
					if (bean.data.size() > 0) {
						getView(R.id.llNoData).setVisibility(View.GONE);
						lvData.setAdapter(new AttendanceLogAdapter(AttendanceActivity.this, bean.data));
					}
				} else {
					T.showShort(bean.result_desc);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnInoutLog:
			Intent it = new Intent(this, WebLoadActivity.class);
			it.putExtra("params_title", "考勤记录");

			StringBuilder sb = new StringBuilder(Api.WAP_ATTENDANCE_DETAIL);
			// The page URL is WAP_ATTENDANCE_DETAIL plus the user id and user_type=2, for example
			// "?user_id=12&user_type=2" for user 12.
			sb.append("?user_id=").append(UserInfoManager.getUserId(this)).append("&user_type=2");

			it.putExtra("params_url", sb.toString());
			startActivity(it);
			break;
		case R.id.btnTopRight1:
			startActivity(new Intent(this, AttendanceTeacherStatisticsActivity.class));
			break;
		default:
			break;
		}
	}
}
