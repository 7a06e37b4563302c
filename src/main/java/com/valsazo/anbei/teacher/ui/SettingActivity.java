/*
 * Shows the settings screen, where three rows open the password change screen, report the version,
 * and start a confirmed logout. Logout runs only from the dialog's positive button. It ends the
 * EMClient chat session, clears the stored user info and returns RESULT_OK to the caller.
 */
package com.valsazo.anbei.teacher.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.ui.user.PasswordUpdateActivity;
import com.valsazo.anbei.teacher.util.T;
import com.hyphenate.chat.EMClient;

public class SettingActivity extends BaseTopActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	}

	public void init() {
		initTopBar("其它设置");

		getView(R.id.llSetPwd).setOnClickListener(this);
		getView(R.id.llVersionUpdate).setOnClickListener(this);
		getView(R.id.llLogout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llSetPwd:
			startActivity(new Intent(this, PasswordUpdateActivity.class));
			break;
		case R.id.llVersionUpdate:
			// No version check is made here, so the same message is shown on every tap.
			T.showShort("当前已是最新版本");
			break;
		case R.id.llLogout:
			// The negative button has a null listener, so cancelling only dismisses the dialog and
			// nothing is cleared.
			new AlertDialog.Builder(this).setMessage("是否退出当前账号？").setNegativeButton("取消", null)
					.setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logout();
						}
					}).show();
			break;
		default:
			break;
		}
	}

	public void logout() {
		// 退出环信服务器聊天账号
		EMClient.getInstance().logout(true);
		UserInfoManager.clearUserInfo(this);
		// The result has to be set before finish() so that the caller's onActivityResult sees
		// RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

}
