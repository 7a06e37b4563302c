/*
 * Fragment that inflates fragment_user_list and, as soon as init receives the root view, fills its
 * pull-to-refresh list. It adds five UserInfo objects, each made with the default constructor. It
 * registers no refresh handling and does no loading.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.UserSimpleListAdapter;
import com.valsazo.anbei.teacher.network.bean.UserInfo;
import com.valsazo.anbei.teacher.ui.base.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤列表
 * 
 */
public class AttendanceListFragment extends BaseFragment {

	private PullToRefreshListView lvData;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_list;
	}

	@Override
	protected void init(View rootView) {
		lvData = getView(R.id.lvData);
		showSampleData();
	}

	/**
	 * Nothing else in this class fills the list, so it always shows these five rows.
	 */
	private void showSampleData() {
		List<UserInfo> data = new ArrayList<UserInfo>();
		data.add(new UserInfo());
		data.add(new UserInfo());
		data.add(new UserInfo());
		data.add(new UserInfo());
		data.add(new UserInfo());
		// activity is inherited from BaseFragment and serves as the adapter's context.
		lvData.setAdapter(new UserSimpleListAdapter(activity, data));
	}
}
