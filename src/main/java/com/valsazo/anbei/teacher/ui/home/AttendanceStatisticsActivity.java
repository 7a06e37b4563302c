/*
 * Shows school-wide attendance for the date chosen in SimpleDateSwitchLayout: day, seven-day and
 * month rates, today's sign count against the student count, and a list of classes. onCreate first
 * draws default values, then loadData posts the date to the student-statistics endpoint and
 * redraws when the reply arrives. The refresh button and every date change call loadData again.
 * Tapping a class opens AttendanceClassStatisticsActivity with that class and the same date
 * string.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.AttendanceClassAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.AttendanceClassInfo;
import com.valsazo.anbei.teacher.network.bean.AttendanceCountInfo;
import com.valsazo.anbei.teacher.network.request.AttendanceStatisticsRequest;
import com.valsazo.anbei.teacher.network.response.AttendanceStatisticsResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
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
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 班级考勤统计
 * 
 */
public class AttendanceStatisticsActivity extends BaseTopActivity implements
		View.OnClickListener, OnDateChangeListener, OnItemClickListener {

	private SimpleDateSwitchLayout dateLayout;
	private TextView tvDayRate;
	private TextView tvWeekRate;
	private TextView tvMonthRate;
	private TextView tvAttendanceCount;
	private ListView lvData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_statistics);
		init();
		initListener();
		// Draws a freshly constructed AttendanceCountInfo and a null class list before the reply
		// arrives. The labels show the object's default field values, and the adapter is given
		// null.
		updateView(new AttendanceCountInfo(), null);
		loadData();
	}

	public void init() {
		initTopBar("考勤统计");
		// btnTopRight2 comes from BaseTopActivity and is used here as the refresh button handled
		// in onClick.
		btnTopRight2.setVisibility(View.VISIBLE);
		btnTopRight2.setBackgroundResource(R.drawable.btn_refresh_white);
		dateLayout = getView(R.id.dateLayout);
		tvDayRate = getView(R.id.tvDayRate);
		tvWeekRate = getView(R.id.tvWeekRate);
		tvMonthRate = getView(R.id.tvMonthRate);
		tvAttendanceCount = getView(R.id.tvAttendanceCount);
		lvData = getView(R.id.lvData);
	}

	public void initListener() {
		btnTopRight2.setOnClickListener(this);
		dateLayout.setOnDateChangeListener(this);
		lvData.setOnItemClickListener(this);
	}

	/**
	 * Each rate gets a percent sign appended, so a today_rate of 95 shows as "95%". The count
	 * label is formatted with today_sign_count and student_count.
	 */
	public void updateView(AttendanceCountInfo data,
			List<AttendanceClassInfo> list) {
		tvDayRate.setText(data.today_rate + "%");
		tvWeekRate.setText(data.seven_day_rate + "%");
		tvMonthRate.setText(data.month_rate + "%");
		tvAttendanceCount.setText(getString(R.string.label_attendance_count,
				data.today_sign_count, data.student_count));
		// A new adapter is built on every call, which replaces the previous rows.
		lvData.setAdapter(new AttendanceClassAdapter(this, list));
	}

	public void loadData() {
		ProgressDialogUtil.showProgressDlg(this, "加载数据");
		AttendanceStatisticsRequest req = new AttendanceStatisticsRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		req.style_id = "0";
		// The date is read from the layout at send time, so refresh and date changes both query
		// whatever date is currently shown.
		req.date = dateLayout.getDateStr();
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8")); // 请求消息体
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpMethod.POST, Api.INOUT_STUDENT_STATISTICS,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showNetworkError();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						AttendanceStatisticsResponse bean = new Gson()
								.fromJson(resp.result,
										AttendanceStatisticsResponse.class);
						if (Api.SUCCEED == bean.result_code) {
							// school_info fills the rate labels and list fills the class rows.
							updateView(bean.data.school_info, bean.data.list);
						} else {
							T.showShort(bean.result_desc);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the refresh button is handled; any other clicked view is ignored.
		case R.id.btnTopRight2:
			loadData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDateChanged(Calendar calendar, String dateStr) {
		// The dateStr argument is not used, because loadData reads the current date from
		// dateLayout itself.
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AttendanceClassInfo item = (AttendanceClassInfo) parent
				.getItemAtPosition(position);
		Intent it = new Intent(this, AttendanceClassStatisticsActivity.class);
		// Passing the same date string makes the class screen query the day being viewed here.
		it.putExtra("date", dateLayout.getDateStr());
		it.putExtra("classId", item.class_id);
		it.putExtra("className", item.class_name);
		startActivity(it);
	}
}
