/*
 * Withdrawal-record tab page in WalletLogActivity; init(rootView), a BaseFragment hook, finds the
 * list and fills it with placeholder rows.
 */
package com.valsazo.anbei.teacher.ui.wallet;

import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.WithdrawLogAdapter;
import com.valsazo.anbei.teacher.network.bean.WithdrawLogInfo;
import com.valsazo.anbei.teacher.ui.base.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName WithdrawLogFragment 
 * @PackageName com.valsazo.anbei.teacher.ui.wallet 
 * 提现记录
 */
public class WithdrawLogFragment extends BaseFragment {
	
	private PullToRefreshListView lvData;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_withdraw_log;
	}

	@Override
	protected void init(View rootView) {
		// lvData must be assigned before showSampleData() sets its adapter.
		lvData = (PullToRefreshListView) getView(R.id.lvData);
		showSampleData();
	}

	public void showSampleData(){
		// Three default-constructed entries; no server data is read, so these three are what the
		// adapter receives.
		List<WithdrawLogInfo> data = new ArrayList<>();
		data.add(new WithdrawLogInfo());
		data.add(new WithdrawLogInfo());
		data.add(new WithdrawLogInfo());
		
		// The context is the activity field inherited from BaseFragment.
		lvData.setAdapter(new WithdrawLogAdapter(activity, data));
	}
}
