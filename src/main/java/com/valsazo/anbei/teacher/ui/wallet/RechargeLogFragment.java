/*
 * Recharge-record tab page in WalletLogActivity; init(rootView), a BaseFragment hook, finds the
 * list and fills it with placeholder rows from showSampleData().
 */
package com.valsazo.anbei.teacher.ui.wallet;

import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.RechargeLogAdapter;
import com.valsazo.anbei.teacher.network.bean.RechargeLogInfo;
import com.valsazo.anbei.teacher.ui.base.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName RechargeLogFragment 
 * @PackageName com.valsazo.anbei.teacher.ui.wallet 
 * 充值记录
 */
public class RechargeLogFragment extends BaseFragment {
	
	private PullToRefreshListView lvData;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_recharge_log;
	}

	@Override
	protected void init(View rootView) {
		// lvData must be assigned before showSampleData() sets its adapter.
		lvData = (PullToRefreshListView) getView(R.id.lvData);
		showSampleData();
	}
	
	private void showSampleData(){
		// Five default-constructed entries; no request is made, so the list content is fixed at
		// these five.
		List<RechargeLogInfo> data = new ArrayList<>();
		data.add(new RechargeLogInfo());
		data.add(new RechargeLogInfo());
		data.add(new RechargeLogInfo());
		data.add(new RechargeLogInfo());
		data.add(new RechargeLogInfo());
		
		// The adapter's context is the activity field inherited from BaseFragment.
		lvData.setAdapter(new RechargeLogAdapter(activity, data));
	}
}
