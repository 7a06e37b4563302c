/*
 * Hosts three record tabs: recharge, withdrawal and consumption. init() builds a list of one-entry
 * title maps and a list of fragments in the same order, so index i of titles matches index i of
 * fragments. It passes both, with the support fragment manager, to MyTabView.createView().
 */
package com.valsazo.anbei.teacher.ui.wallet;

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
 * 
 * @ClassName WalletLogActivity 
 * @PackageName com.valsazo.anbei.teacher.ui.wallet 
 * 钱包日志
 */
public class WalletLogActivity extends BaseTopActivity {

	private MyTabView tabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_log);

		init();
	}

	public void init() {
		initTopBar("查看记录");

		tabView = (MyTabView) getView(R.id.tabView);
		
		List<Map<String, Integer>> titles = new ArrayList<>();
		Map<String, Integer> titleRecharge = new HashMap<>();
		// Each title map holds just the tab text as its key; the Integer value is null, so no
		// value is given for the tab.
		titleRecharge.put("充值记录", null);
		titles.add(titleRecharge);
		Map<String, Integer> titleWithdraw = new HashMap<>();
		titleWithdraw.put("提现记录", null);
		titles.add(titleWithdraw);
		Map<String, Integer> titleConsume = new HashMap<>();
		titleConsume.put("消费记录", null);
		titles.add(titleConsume);
		
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(new RechargeLogFragment());
		fragments.add(new WithdrawLogFragment());
		fragments.add(new ConsumeLogFragment());
		tabView.createView(titles, fragments, getSupportFragmentManager());
	}
}
