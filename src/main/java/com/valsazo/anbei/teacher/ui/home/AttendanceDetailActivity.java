/*
 * Builds a three-tab attendance screen in MyTabView. The tab titles are clocked in, on leave and
 * not clocked in, and each is paired by position with its own AttendanceListFragment. The support
 * fragment manager is passed in so the tab view can host the fragments.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.widget.MyTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤详情页
 * 
 */
public class AttendanceDetailActivity extends BaseTopActivity {

	private MyTabView tabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_detail);
		init();
	}

	public void init() {
		initTopBar("考勤信息");
		tabView = getView(R.id.tabView);
		// Each title is a one-entry map whose key is the tab label and whose value is left null.
		// The order of titles must match the order of fragments below.
		List<Map<String, Integer>> titles = new ArrayList<Map<String,Integer>>();
		Map<String, Integer> title = new HashMap<String, Integer>();
		title.put("已打卡", null);
		titles.add(title);
		title = new HashMap<String, Integer>();
		title.put("已请假", null);
		titles.add(title);
		title = new HashMap<String, Integer>();
		title.put("未打卡", null);
		titles.add(title);
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Three separate instances, created without arguments, so every tab gets the same content.
		fragments.add(new AttendanceListFragment());
		fragments.add(new AttendanceListFragment());
		fragments.add(new AttendanceListFragment());
		tabView.createView(titles, fragments, getSupportFragmentManager());
	}
}
