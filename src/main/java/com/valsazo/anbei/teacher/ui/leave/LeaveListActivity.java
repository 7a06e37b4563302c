/*
 * Shows leave management as three tabs, each a LeaveListFragment for one status value, and opens
 * LeaveApplyActivity from the add button in the top bar.
 */
package com.valsazo.anbei.teacher.ui.leave;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.listener.OnLoginClickListener;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.widget.MyTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <h2>请假列表</h2>
 * 
 */
public class LeaveListActivity extends BaseTopActivity {

	private MyTabView tabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_audit);
		init();
	}

	public void init() {
		initTopBar("请假管理");
		btnTopRight2.setVisibility(View.VISIBLE);
		btnTopRight2.setBackgroundResource(R.drawable.btn_add);
		btnTopRight2.setOnClickListener(new OnLoginClickListener(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The apply screen is started without waiting for a result; the lists
						// refresh through the EventBus event that screen posts after a successful
						// submit.
						startActivity(new Intent(LeaveListActivity.this,
								LeaveApplyActivity.class));
					}
				}));

		tabView = (MyTabView) getView(R.id.tabView);

		// Each tab title is the key of its own single-entry map, and the value is left null.
		List<Map<String, Integer>> titles = new ArrayList<Map<String, Integer>>();
		Map<String, Integer> titlePending = new HashMap<String, Integer>();
		titlePending.put("待审批", null);
		titles.add(titlePending);
		Map<String, Integer> titleRejected = new HashMap<String, Integer>();
		titleRejected.put("未通过", null);
		titles.add(titleRejected);
		Map<String, Integer> titlePassed = new HashMap<String, Integer>();
		titlePassed.put("已通过", null);
		titles.add(titlePassed);

		// Fragments are added in the same order as the titles, so the first, second and third tabs
		// list status 0, 2 and 1. Each status is set right after construction, so the fragment's
		// first request already carries it.
		List<Fragment> fragments = new ArrayList<Fragment>();
		LeaveListFragment pendingFragment = new LeaveListFragment();
		pendingFragment.status = 0;
		fragments.add(pendingFragment);
		LeaveListFragment rejectedFragment = new LeaveListFragment();
		rejectedFragment.status = 2;
		fragments.add(rejectedFragment);
		LeaveListFragment passedFragment = new LeaveListFragment();
		passedFragment.status = 1;
		fragments.add(passedFragment);

		tabView.createView(titles, fragments, getSupportFragmentManager());
	}
}
