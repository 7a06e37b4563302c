/*
 * Balance and withdrawal screen. getWalletInfo() posts the user id to Api.WALLET_INFO; on success
 * it shows the balance figures and stores the fee ratio, and only then enables the amount field
 * and withdraw button. As the amount is typed, a watcher derives the fee and the amount actually
 * received from it and the ratio. The radio group picks the payout channel. The withdraw button
 * validates the form before withdraw() posts everything, including the verification-code id held
 * by btnVCode, to Api.WITHDRAW. Success opens WalletLogActivity and finishes.
 */
package com.valsazo.anbei.teacher.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.WithdrawRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.network.response.WalletResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.Arith;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.ViewUtil;
import com.valsazo.anbei.teacher.widget.CountDownButton;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 
 * @ClassName WalletActivity 
 * @PackageName com.valsazo.anbei.teacher.ui.wallet 
 * 钱包界面
 */
public class WalletActivity extends BaseTopActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private EditText edMoney, edBankName, edAccount, edVCode;
	private TextView tvCurMoney, tvIngMoney, tvProcRatio, tvProcFee, tvRealFee;
	private RadioGroup rgSource;
	private CountDownButton btnVCode;
	private Button btnWithdraw;

	// 手续费率（取小数）
	private double procRatio;
	// 输入金额
	private double inputFee;
	// 实际到帐金额
	private double realFee;

	/**
	 * Payout channel code sent as req.source: 3 for rbBank, 1 for rbAli, 2 for rbWX; 3 is the
	 * starting value.
	 */
	private int source = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);

		init();
		getWalletInfo();
	}

	public void init() {
		initTopBar("我的余额");

		tvCurMoney = (TextView) getView(R.id.tvCurMoney);
		tvIngMoney = (TextView) getView(R.id.tvIngMoney);
		edMoney = (EditText) getView(R.id.edWithdrawMoney);
		tvProcRatio = (TextView) getView(R.id.tvProcRatio);
		tvProcFee = (TextView) getView(R.id.tvProcFee);
		tvRealFee = (TextView) getView(R.id.tvRealFee);
		rgSource = (RadioGroup) getView(R.id.rgWithdrawSource);
		edBankName = (EditText) getView(R.id.edBankName);
		edAccount = (EditText) getView(R.id.edWithdrawAccount);
		edVCode = (EditText) getView(R.id.edVCode);
		btnVCode = (CountDownButton) getView(R.id.btnVCode);
		btnWithdraw = (Button) getView(R.id.btnWithdraw);

		setText(R.id.tvBindMobile, UserInfoManager.getUserInfo(this).account);
		
		// Both stay disabled until getWalletInfo() succeeds, so no amount can be typed while
		// procRatio is still 0 and the fee would come out as 0.
		btnWithdraw.setEnabled(false);
		edMoney.setEnabled(false);

		edMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {

					// Text that does not parse, such as empty input, throws and is caught;
					// inputFee and realFee are then 0 and the labels are not updated.
					inputFee = Double.parseDouble(s.toString());
					// procFee is derived from inputFee and procRatio with Arith.mul, and realFee
					// by taking procFee from inputFee with Arith.sub; both are shown as plain
					// decimal strings.
					double procFee = Arith.mul(inputFee, procRatio);
					realFee = Arith.sub(inputFee, procFee);

					tvProcFee.setText(procFee + "");
					tvRealFee.setText(realFee + "");

				} catch (Exception e) {
					inputFee = 0;
					realFee = 0;
					e.printStackTrace();
				}
			}
		});

		rgSource.setOnCheckedChangeListener(this);
		btnVCode.setOnClickListener(this);
		btnWithdraw.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Forwards this screen's start and stop to btnVCode so it is told when the activity starts
		// and stops.
		btnVCode.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		btnVCode.onStop();
	}

	/** 获取钱包信息 */
	public void getWalletInfo() {
		ProgressDialogUtil.showProgressDlg(this, "");

		WithdrawRequest req = new WithdrawRequest();
		req.user_id = UserInfoManager.getUserId(this);

		RequestParams params = new RequestParams();

		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.WALLET_INFO, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showNetworkError();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						WalletResponse bean = new Gson().fromJson(resp.result,
								WalletResponse.class);
						if (Api.SUCCEED == bean.result_code) {
							btnWithdraw.setEnabled(true);
							edMoney.setEnabled(true);
							tvCurMoney.setText(bean.data.money+"");
							tvIngMoney.setText(bean.data.tixian+"");
							procRatio = bean.data.bili;
							// Example: bili 0.05 shows "手续费5.0%：", since 0.05 * 100 prints as 5.0.
							tvProcRatio.setText("手续费" + procRatio * 100 + "%：");
						} else {
							T.showShort(bean.result_desc);
						}
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbBank:
			// Only the bank channel shows and requires the bank name; the other two hide it.
			source = 3;
			edBankName.setVisibility(View.VISIBLE);
			break;
		case R.id.rbAli:
			source = 1;
			edBankName.setVisibility(View.GONE);
			break;
		case R.id.rbWX:
			source = 2;
			edBankName.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnVCode:
			// Requests a code for the bound account; withdraw() later sends btnVCode.getVCodeId(),
			// so it relies on a code having been requested here.
			btnVCode.getVCode(UserInfoManager.getUserInfo(this).account, null);
			break;

		case R.id.btnWithdraw:// 提现

			// Checks stop at the first failure, each returning before withdraw() is reached.
			if (ViewUtil.checkEditEmpty(edMoney, "请输入提现金额"))
				return;

			// The limit is the money in the cached user info from UserInfoManager, not the
			// tvCurMoney value from getWalletInfo(); inputFee is whatever the watcher last parsed.
			if (inputFee > UserInfoManager.getUserInfo(this).money) {
				T.showShort("当前可用余额不足");
				return;
			}

			if (source == 3) {
				if (ViewUtil.checkEditEmpty(edBankName, "请输入银行名称"))
					return;
			}
			if (ViewUtil.checkEditEmpty(edAccount, "请输入账号"))
				return;

			if (ViewUtil.checkEditEmpty(edVCode, "请输入验证码"))
				return;

			withdraw();
			break;
		}
	}

	/** 提现请求 */
	public void withdraw() {
		ProgressDialogUtil.showProgressDlg(this, "提现请求...");

		WithdrawRequest req = new WithdrawRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		// Numbers are sent as Java double strings, e.g. 100 typed gives fee "100.0".
		req.fee = inputFee + "";
		req.bili = procRatio + "";
		req.real_fee = realFee + "";
		req.msg_id = btnVCode.getVCodeId();
		req.msg_code = edVCode.getText().toString();
		req.account = edAccount.getText().toString();
		// The bank name is sent for every channel; when hidden it carries whatever text the field
		// holds.
		req.bank_name = edBankName.getText().toString();
		req.mobile = UserInfoManager.getUserInfo(this).account;
		req.source = source + "";

		// UTF-8 is set on both the params and the entity so non-ASCII text such as bank names is
		// encoded as UTF-8.
		RequestParams params = new RequestParams("utf-8");

		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.WITHDRAW, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();

						BaseResponse bean = new Gson().fromJson(resp.result,
								BaseResponse.class);
						// result_desc goes to T.showShort on success and on error alike; only a
						// success opens the log screen with "page" set to 1 and closes this one.
						T.showShort(bean.result_desc);
						if (Api.SUCCEED == bean.result_code) {
							Intent it = new Intent(WalletActivity.this,
									WalletLogActivity.class);
							it.putExtra("page", 1);
							startActivity(it);
							finish();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showNetworkError();
					}
				});

	}

}
