/*
 * Shows a teacher's lessons for one date picked in a DateSwitchLayout, split across three cards
 * that share one item layout. onCreate builds the views in init, then loads the date the switcher
 * currently holds. loadData posts the user id and date as JSON and passes the returned schedule to
 * updateView, which reveals each card whose list has entries. Picking another date clears the
 * cards and reloads. The add button opens CourseAddActivity and reloads when it returns RESULT_OK.
 * The delete button asks for confirmation, posts a delete for the shown date and clears the cards
 * on success.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.CourseListAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.CourseDeleteRequest;
import com.valsazo.anbei.teacher.network.request.CourseListRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.network.response.LessonResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.Utility;
import com.valsazo.anbei.teacher.widget.DateSwitchLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.entity.StringEntity;

public class CourseScheActivity extends BaseTopActivity implements
		View.OnClickListener, DateSwitchLayout.OnDateChangeListener {

	/**
	 * Request code for CourseAddActivity, matched again in onActivityResult to decide whether to
	 * reload.
	 */
	private static final int REQ_EDIT = 256;
	private DateSwitchLayout dateLayout;
	private CardView cvMorning;
	private CardView cvAfternoon;
	private CardView cvExt;
	private ListView lvMorning;
	private ListView lvAfternoon;
	private ListView lvExt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_sche);

		init();
		// Must follow init, because dateLayout is only assigned there and its current date string
		// becomes the first request.
		loadData(dateLayout.getDateStr());
	}

	public void init() {
		initTopBar("课程安排");
		btnTopRight2.setVisibility(View.VISIBLE);
		btnTopRight2.setBackgroundResource(R.drawable.btn_add_white);
		btnTopRight2.setOnClickListener(this);
		btnTopRight3.setVisibility(View.VISIBLE);
		btnTopRight3.setBackgroundResource(R.drawable.btn_delete_white);
		btnTopRight3.setOnClickListener(this);

		dateLayout = (DateSwitchLayout) getView(R.id.dateLayout);
		cvMorning = (CardView) getView(R.id.cvMorning);
		cvAfternoon = (CardView) getView(R.id.cvAfternoon);
		cvExt = (CardView) getView(R.id.cvExt);
		// All three cards inflate the same item layout, so the list, icon and label are looked up
		// inside each card with the same ids.
		lvMorning = (ListView) cvMorning.findViewById(R.id.lvItemData);
		lvAfternoon = (ListView) cvAfternoon.findViewById(R.id.lvItemData);
		lvExt = (ListView) cvExt.findViewById(R.id.lvItemData);
		((ImageView) cvMorning.findViewById(R.id.ivItemIcon))
				.setImageResource(R.drawable.icon_48);
		((TextView) cvMorning.findViewById(R.id.tvItemType)).setText("上午");
		((ImageView) cvAfternoon.findViewById(R.id.ivItemIcon))
				.setImageResource(R.drawable.icon_48);
		((TextView) cvAfternoon.findViewById(R.id.tvItemType)).setText("下午");
		((ImageView) cvExt.findViewById(R.id.ivItemIcon))
				.setImageResource(R.drawable.icon_141);
		((TextView) cvExt.findViewById(R.id.tvItemType)).setText("课外");

		// Registered last, so date changes only reach onDateChanged once every view field is
		// assigned.
		dateLayout.setOnDateChangeListener(this);
	}

	public void loadData(String date) {
		// The progress dialog opened here stays up until one of the two callbacks dismisses it.
		ProgressDialogUtil.showProgressDlg(this, "加载数据");
		CourseListRequest req = new CourseListRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.date = date;
		RequestParams params = new RequestParams("utf-8");
		try {
			// If building the entity throws, the stack trace is printed and the request is still
			// sent without this body.
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.LESSON_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showNetworkError();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						LessonResponse bean = new Gson().fromJson(resp.result,
								LessonResponse.class);
						// Only a result_code equal to Api.SUCCEED updates the cards; any other
						// code passes the server's result_desc to T.showShort and leaves the cards
						// as they were.
						if (Api.SUCCEED == bean.result_code) {
							updateView(bean.data);
						} else {
							T.showShort(bean.result_desc);
						}
					}
				});
	}

	protected void updateView(LessonResponse.LessonSche data) {
		// A null schedule hides all three cards; onDateChanged and a successful delete both use
		// this to clear the screen.
		if (null == data) {
			cvMorning.setVisibility(View.GONE);
			cvAfternoon.setVisibility(View.GONE);
			cvExt.setVisibility(View.GONE);
		} else {
			// A section is shown only when its list is non-null and has at least one entry, and it
			// gets a fresh CourseListAdapter. This branch never hides a card, so hiding relies on
			// a prior call with null.
			if (null != data.shangwu && data.shangwu.size() > 0) {
				cvMorning.setVisibility(View.VISIBLE);
				lvMorning.setAdapter(new CourseListAdapter(this, data.shangwu));
				Utility.setListViewHeightBasedOnChildren(lvMorning);
			}
			if (null != data.xiawu && data.xiawu.size() > 0) {
				cvAfternoon.setVisibility(View.VISIBLE);
				lvAfternoon
						.setAdapter(new CourseListAdapter(this, data.xiawu));
				Utility.setListViewHeightBasedOnChildren(lvAfternoon);
			}
			if (null != data.kewai && data.kewai.size() > 0) {
				cvExt.setVisibility(View.VISIBLE);
				lvExt.setAdapter(new CourseListAdapter(this, data.kewai));
				Utility.setListViewHeightBasedOnChildren(lvExt);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTopRight2:
			startActivityForResult(new Intent(this, CourseAddActivity.class),
					REQ_EDIT);
			break;
		case R.id.btnTopRight3:
			new AlertDialog.Builder(this)
					.setMessage("是否确定删除今日课程？")
					.setNegativeButton("取消", null)
					.setPositiveButton("删除",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Reads the switcher's date at the moment the button is
									// pressed, so the delete targets whatever date is on screen
									// then.
									delete(dateLayout.getDateStr());
								}
							}).show();
			break;
		}
	}

	public void delete(String date) {
		ProgressDialogUtil.showProgressDlg(this, "");
		CourseDeleteRequest req = new CourseDeleteRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.lesson_date = date;
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.LESSON_DELETE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						BaseResponse bean = new Gson().fromJson(resp.result,
								BaseResponse.class);
						// result_desc is shown for both outcomes, but the cards are cleared only
						// when result_code equals Api.SUCCEED.
						T.showShort(bean.result_desc);
						if (Api.SUCCEED == bean.result_code) {
							updateView(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showNetworkError();
					}
				});
	}

	@Override
	public void onDateChanged(Calendar calendar, String dateStr) {
		// Clears the cards first because updateView only ever makes cards visible. Without this, a
		// section missing from the new date would keep showing the previous date's lessons.
		updateView(null);
		loadData(dateStr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_EDIT:
			// The schedule is reloaded only when the add screen reports RESULT_OK. Any other
			// result leaves the current lists untouched.
			if (RESULT_OK == resultCode) {
				loadData(dateLayout.getDateStr());
			}
			break;
		}
	}
}
