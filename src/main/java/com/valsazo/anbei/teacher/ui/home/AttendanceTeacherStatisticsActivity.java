/*
 * Shows sign-in for all teachers on the date chosen in SimpleDateSwitchLayout. It builds the same
 * request as the class screen but without a class id, sends it to the teacher-statistics endpoint,
 * and parses the reply as AttendanceClassStatisticsResponse. updateView then fills the counts, the
 * list of people not signed in and the grid of people signed in. Tapping an entry opens a chat,
 * and the top-right button opens LeaveListActivity. On a date change the screen is cleared with an
 * empty AttendanceClass before the new date is loaded.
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
import com.valsazo.anbei.teacher.ui.leave.LeaveListActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.Utility;
import com.valsazo.anbei.teacher.widget.MyGridView;
import com.valsazo.anbei.teacher.widget.SimpleDateSwitchLayout;
import com.valsazo.anbei.teacher.widget.SimpleDateSwitchLayout.OnDateChangeListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.entity.StringEntity;

/**
 * 考勤管理-全体老师统计
 * 
 */
public class AttendanceTeacherStatisticsActivity extends BaseTopActivity
		implements OnItemClickListener, OnDateChangeListener {

	private SimpleDateSwitchLayout dateLayout;
	private ListView lvUnsign;
	private MyGridView gvSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_teacher_statistics);
		init();
		loadData();
	}

	public void init() {
		initTopBar("全园教师统计");
		// btnTopRight1 comes from BaseTopActivity and is shown here as a button that opens the
		// leave list.
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("请假");
		btnTopRight1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AttendanceTeacherStatisticsActivity.this, LeaveListActivity.class));
			}
		});
		dateLayout = getView(R.id.dateLayout);
		lvUnsign = getView(R.id.lvData);
		gvSign = getView(R.id.gvData);

		// A date change clears the screen and reloads (see onDateChanged). Both the list and the
		// grid share onItemClick.
		dateLayout.setOnDateChangeListener(this);
		lvUnsign.setOnItemClickListener(this);
		gvSign.setOnItemClickListener(this);
	}

	public void loadData() {
		ProgressDialogUtil.showProgressDlg(this, "加载数据");
		// class_id is left unset here, unlike the class screen's request.
		AttendanceStatisticsRequest req = new AttendanceStatisticsRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.style_id = "0";
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		// The date is read from the layout at send time, so a reload after a date change queries
		// the newly selected day.
		req.date = dateLayout.getDateStr();
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8")); // 请求消息体
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpMethod.POST, Api.INOUT_TEACHER_STATISTICS,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showNetworkError();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						// The teacher reply uses the same response type as the class screen, so
						// updateView is identical in shape.
						AttendanceClassStatisticsResponse bean = new Gson()
								.fromJson(resp.result,
										AttendanceClassStatisticsResponse.class);
						// A result_code other than Api.SUCCEED only shows result_desc and leaves
						// the current views unchanged.
						if (Api.SUCCEED == bean.result_code) {
							updateView(bean.data);
						} else {
							T.showShort(bean.result_desc);
						}
					}
				});
	}

	public void updateView(AttendanceClass data) {
		// Shows signed over total. For example, 12 signed entries with all_count 30 displays
		// "12/30".
		setText(R.id.tvSignCount, data.sign_list.size() + "/" + data.all_count);
		setText(R.id.tvUnsignCount,
				getString(R.string.label_unsign_count, data.unsign_list.size()));
		setText(R.id.tvSignedCount,
				getString(R.string.label_signed_count, data.sign_list.size()));

		lvUnsign.setAdapter(new UnsignListAdapter(this, data.unsign_list));
		// Must follow setAdapter so the height is measured from the new adapter's rows.
		Utility.setListViewHeightBasedOnChildren(lvUnsign);
		gvSign.setAdapter(new SignGridAdapter(this, data.sign_list));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items from both the list and the grid are cast to SignInfo. The chat is addressed by
		// im_account and titled with the name.
		SignInfo item = (SignInfo) parent.getItemAtPosition(position);
		Intent it = new Intent(this, ChatActivity.class);
		it.putExtra("title", item.name);
		it.putExtra("userId", item.im_account);
		startActivity(it);
	}

	@Override
	public void onDateChanged(Calendar calendar, String dateStr) {
		// AttendanceClass is an inner class, so it is created through a response instance.
		// updateView calls size() on sign_list and unsign_list, so this empty object needs
		// non-null lists from its own initialisation.
		updateView(new AttendanceClassStatisticsResponse().new AttendanceClass());
		// Fetches the new date after the clear, so old rows are not left showing while the request
		// is in flight.
		loadData();
	}
}
