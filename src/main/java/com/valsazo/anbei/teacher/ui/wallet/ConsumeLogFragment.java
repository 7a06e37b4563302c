/*
 * Consumption-record tab page for WalletLogActivity: getLayoutId() supplies the layout, and
 * init(rootView), a BaseFragment hook, finds the list and fills it with placeholder data.
 */
package com.valsazo.anbei.teacher.ui.wallet;

import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.ConsumeLogAdapter;
import com.valsazo.anbei.teacher.network.bean.ConsumeLogInfo;
import com.valsazo.anbei.teacher.ui.base.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName ConsumeLogFragment 
 * @PackageName com.valsazo.anbei.teacher.ui.wallet 
 * 消费记录
 */
public class ConsumeLogFragment extends BaseFragment {
	
	private PullToRefreshListView lvData;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_consume_log;
	}

	@Override
	protected void init(View rootView) {
		// lvData must be assigned before showSampleData() sets its adapter.
		lvData = (PullToRefreshListView) getView(R.id.lvData);
		showSampleData();
	}

	public void showSampleData(){
		// Four default-constructed ConsumeLogInfo objects; nothing is loaded from the server, so
		// the adapter always gets these four.
		List<ConsumeLogInfo> data = new ArrayList<>();
		data.add(new ConsumeLogInfo());
		data.add(new ConsumeLogInfo());
		data.add(new ConsumeLogInfo());
		data.add(new ConsumeLogInfo());
		
		// activity is inherited from BaseFragment and serves as the adapter's context.
		lvData.setAdapter(new ConsumeLogAdapter(activity, data));
	}
}
