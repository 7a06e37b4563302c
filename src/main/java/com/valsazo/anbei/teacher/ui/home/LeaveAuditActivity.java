/*
 * Builds the leave-approval screen as three tabs, each a LeaveListFragment for one approval
 * status. Titles and fragments go in two lists in the same order, and MyTabView pairs them by
 * position using the support fragment manager.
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

public class LeaveAuditActivity extends BaseTopActivity {
	private MyTabView tabView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_audit);
		init();
	}
	
	public void init(){
		initTopBar("请假审批");
		tabView = (MyTabView) getView(R.id.tabView);
		// Each tab title is a single-entry map with a null value. Its position must match the
		// fragment at the same index below.
		List<Map<String, Integer>> title_list = new ArrayList<Map<String, Integer>>();
		Map<String, Integer> map1 = new HashMap<String, Integer>();
		map1.put("未审批", null);
		title_list.add(map1);
		Map<String, Integer> map2 = new HashMap<String, Integer>();
		map2.put("未通过", null);
		title_list.add(map2);
		Map<String, Integer> map3 = new HashMap<String, Integer>();
		map3.put("已通过", null);
		title_list.add(map3);
		
		List<Fragment> fragments = new ArrayList<Fragment>();
		LeaveListFragment f1 = new LeaveListFragment();
		// The tab order is not the status order: pending is 0, rejected is 2 and approved is 1,
		// matching the titles above. status is set before the fragment runs init, because its
		// first load reads it.
		f1.status = 0;
		fragments.add(f1);
		LeaveListFragment f2 = new LeaveListFragment();
		f2.status = 2;
		fragments.add(f2);
		LeaveListFragment f3 = new LeaveListFragment();
		f3.status = 1;
		fragments.add(f3);
		
		tabView.createView(title_list, fragments, getSupportFragmentManager());
	}
}
