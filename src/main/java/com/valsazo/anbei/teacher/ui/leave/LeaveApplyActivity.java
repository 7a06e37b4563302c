/*
 * Collects a leave application from the signed-in user and sends it to the server. Tapping the
 * type field fetches the leave types, caches them in leaveTypeList and shows them in a list dialog
 * whose chosen position is stored in leaveTypeIndex. The date and time fields are filled from
 * picker dialogs. The top-bar button checks these fields and only then calls submit. submit reads
 * the cached type at leaveTypeIndex and posts the request as JSON; on a success code it sets
 * RESULT_OK, posts a MessageEvent of type 258 on EventBus and closes the screen.
 */
package com.valsazo.anbei.teacher.ui.leave;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.entity.MessageEvent;
import com.valsazo.anbei.teacher.listener.OnLoginClickListener;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.LeaveTypeInfo;
import com.valsazo.anbei.teacher.network.request.LeaveAddRequest;
import com.valsazo.anbei.teacher.network.request.LeaveListRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.network.response.LeaveTypeResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.DateUtil;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.ViewUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;

/**
 *
 * <h2>请假申请</h2>
 * 
 */
public class LeaveApplyActivity extends BaseTopActivity implements
		View.OnClickListener {

	private TextView tvType;
	private TextView tvStartDate;
	private TextView tvStartTime;
	private TextView tvEndDate;
	private TextView tvEndTime;
	private EditText edRemarks;

	/**
	 * Position of the chosen type in leaveTypeList. A value of -1 means none is chosen yet, and
	 * the submit button checks for it before submit() indexes the list.
	 */
	private int leaveTypeIndex = -1;

	/**
	 * Leave types from the server, null until the first successful fetch. Later taps reuse it, so
	 * the list is not fetched again.
	 */
	private List<LeaveTypeInfo> leaveTypeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_apply);
		init();
	}

	// 初始化
	public void init() {
		initTopBar("请假申请");

		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("提交");
		btnTopRight1.setOnClickListener(new OnLoginClickListener(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// These checks run in order and stop at the first one that fails. submit()
						// runs only when a type is chosen, both date and both time fields are
						// filled and the remarks check passes.
						if (leaveTypeIndex == -1) {
							T.showShort("请选择请假类型");
						} else if (TextUtils.isEmpty(tvStartTime.getText()
								.toString())
								|| TextUtils.isEmpty(tvEndTime.getText()
										.toString())
								|| TextUtils.isEmpty(tvStartDate.getText())
								|| TextUtils.isEmpty(tvEndDate.getText())) {
							T.showShort("请选择日期");
						} else if (DateUtil.compareDay(tvStartDate.getText() + " " + tvStartTime.getText(),
								tvEndDate.getText() + " " + tvEndTime.getText()) < 0) {
							T.showShort("结束时间应大于开始时间");
						} else if (!ViewUtil.checkEditEmpty(edRemarks, "请填写原因")) {
							submit();
						}
					}
				}));

		tvType = (TextView) getView(R.id.tvLeaveType);
		tvStartDate = (TextView) getView(R.id.tvLeaveStartDate);
		tvStartTime = (TextView) getView(R.id.tvLeaveStartTime);
		tvEndDate = (TextView) getView(R.id.tvLeaveEndDate);
		tvEndTime = (TextView) getView(R.id.tvLeaveEndTime);
		edRemarks = (EditText) getView(R.id.edLeaveRemarks);

		tvType.setOnClickListener(this);
		tvStartDate.setOnClickListener(this);
		tvEndDate.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeaveType:
			// A null or empty cached list triggers a fetch, so an empty reply from the server
			// makes the next tap ask again instead of showing an empty dialog.
			if (leaveTypeList != null && leaveTypeList.size() > 0)
				showLeaveTypeDlg(leaveTypeList);
			else
				getLeaveType();
			break;
		case R.id.tvLeaveStartDate:
			showDateDlg(tvStartDate);
			break;
		case R.id.tvLeaveStartTime:
			showTimeDlg(tvStartTime);
			break;
		case R.id.tvLeaveEndDate:
			showDateDlg(tvEndDate);
			break;
		case R.id.tvLeaveEndTime:
			showTimeDlg(tvEndTime);
			break;
		}
	}

	// 获取假类型
	public void getLeaveType() {
		// The progress dialog is dismissed in both callbacks, so it closes whether the request
		// fails or the server replies.
		ProgressDialogUtil.showProgressDlg(this, "");
		LeaveListRequest req = new LeaveListRequest();
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.LEAVE_TYPE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
							String message) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showNetworkError();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						LeaveTypeResponse bean = new Gson().fromJson(
								resp.result, LeaveTypeResponse.class);
						// Only a success code fills the cache and opens the dialog. On any other
						// code the server's description is shown and leaveTypeList keeps its
						// previous value.
						if (Api.SUCCEED == bean.result_code) { // 请求成功
							leaveTypeList = bean.data;
							showLeaveTypeDlg(bean.data);
						} else { // 请求失败
							T.showShort(bean.result_desc);
						}
					}
				});
	}

	// 选择假类型
	public void showLeaveTypeDlg(List<LeaveTypeInfo> data) {
		// Labels are built in list order, so the dialog position which is also the index into
		// leaveTypeList; submit relies on this to read the matching id and type.
		final String[] items = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			items[i] = data.get(i).type;
		}
		new AlertDialog.Builder(this).setTitle("请假类型").setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						leaveTypeIndex = which;
						tvType.setText(items[which]);
					}
				}).show();
	}

	// 选择日期
	public void showDateDlg(final TextView textView) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The picker gives monthOfYear zero-based (January is 0), and it is passed
				// unchanged to DateUtil.getDate.
				textView.setText(DateUtil
						.getDate(year, monthOfYear, dayOfMonth));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}

	// 选择时间
	public void showTimeDlg(final TextView textView) {
		// The picker opens on the current time, and the last argument true selects the 24-hour
		// view.
		Calendar c = Calendar.getInstance();
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Hour is in 24-hour form, two digits each: 14 and 30 are shown as "14:30", 9 and 5
				// as "09:05".
				textView.setText(String.format("%02d:%02d", hourOfDay, minute));
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
	}

	public void submit() {
		ProgressDialogUtil.showProgressDlg(this, "提交中");
		LeaveAddRequest req = new LeaveAddRequest();
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		// leaveTypeIndex is at least 0 here because the submit button checks it first, and it was
		// set from a dialog built over this same list.
		req.leave_type_id = leaveTypeList.get(leaveTypeIndex).id;
		req.leave_type = leaveTypeList.get(leaveTypeIndex).type;
		req.teacher_id = UserInfoManager.getUserId(this);
		// Date and time are joined with one space, as in the check before submit, so the server
		// gets exactly the strings that were compared: the date text, a space, then for example
		// 14:30.
		req.start_time = tvStartDate.getText().toString() + " "
				+ tvStartTime.getText().toString();
		req.end_time = tvEndDate.getText().toString() + " "
				+ tvEndTime.getText().toString();
		req.remarks = edRemarks.getText().toString();
		// Both the params and the entity are set to UTF-8, so the remarks text is sent in that
		// encoding.
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.LEAVE_ADD, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						BaseResponse bean = new Gson().fromJson(resp.result,
								BaseResponse.class);
						T.showShort(bean.result_desc);
						if (Api.SUCCEED == bean.result_code) { // 请求成功
							setResult(RESULT_OK);
							// LeaveListFragment reloads its first page when it receives a
							// MessageEvent of type 258, so any list fragments still registered
							// show the new application.
							EventBus.getDefault().post(new MessageEvent(258, 0, null));
							finish();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						// On a network failure the screen stays open with its fields filled, so
						// the user can press submit again.
						ProgressDialogUtil.dismissProgressDlg();
						T.showNetworkError();
					}
				});
	}

}
