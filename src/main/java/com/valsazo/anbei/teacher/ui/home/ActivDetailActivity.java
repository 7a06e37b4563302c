/*
 * Shows one activity's details in an embedded web page and lets the teacher sign up for it. init
 * reads the ActivInfo passed by the caller and builds the page URL from it and the stored user. It
 * loads that URL into a WebLoadFragment and sets the join button from is_join. Pressing the button
 * posts a join request. On a success code the button switches to its joined state and a
 * MessageEvent goes to the default EventBus.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.entity.MessageEvent;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ActivInfo;
import com.valsazo.anbei.teacher.network.request.ActivDetailRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.ui.WebLoadFragment;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;

public class ActivDetailActivity extends BaseTopActivity implements OnClickListener {

	private ActivInfo activInfo;
	private Button btnJoin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activ_detail);
		init();
	}

	public void init() {
		// The launching Intent must carry a Serializable ActivInfo under "data". If it is absent,
		// activInfo is null and the URL building below throws.
		activInfo = (ActivInfo) getIntent().getSerializableExtra("data");
		initTopBar("活动详情");

		// Example: school_id 5, user 12 and activity 34 give WAP_ACTIV_DETAIL +
		// "?school_id=5&user_id=12&user_type=2&active_id=34".
		StringBuffer sb = new StringBuffer(Api.WAP_ACTIV_DETAIL);
		sb.append("?school_id=").append(UserInfoManager.getUserInfo(this).school_id).append("&user_id=")
				.append(UserInfoManager.getUserId(this)).append("&user_type=2").append("&active_id=")
				.append(activInfo.id);

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.flContent, WebLoadFragment.getInstance(sb.toString())).commit();

		btnJoin = (Button) getView(R.id.btnJoin);
		updateBtnStatus(activInfo.is_join);
	}

	/**
	 * Only isJoin 0 leaves the button usable, and any other value disables it, including the 1
	 * passed after a successful join. The click listener is attached only in the 0 case, so a
	 * button that starts in the joined state never calls join.
	 */
	public void updateBtnStatus(int isJoin) {
		if (isJoin == 0) { // 可以报名
			btnJoin.setEnabled(true);
			btnJoin.setText("我要报名");
			btnJoin.setOnClickListener(this);
		} else {
			btnJoin.setEnabled(false);
			btnJoin.setText("已报名");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnJoin:
			join(activInfo);
			break;
		default:
			break;
		}
	}

	/**
	 * 教师报名
	 */
	public void join(final ActivInfo item) {
		ProgressDialogUtil.showProgressDlg(this, "报名中");
		ActivDetailRequest req = new ActivDetailRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.active_id = item.id;

		RequestParams params = new RequestParams();
		try {
			// If the entity can't be built, the exception is only printed and the request still
			// goes out without this body.
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.ACTIV_JOIN, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				// The progress dialog opened at the start of join is closed in both callbacks,
				// before anything is parsed.
				ProgressDialogUtil.dismissProgressDlg();
				BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
				// The server's description is shown whether or not the join succeeded.
				T.showShort(bean.result_desc);
				if (Api.SUCCEED == bean.result_code) {
					updateBtnStatus(1);
					EventBus.getDefault().post(new MessageEvent(258, 0, null));
				}
			}
		});
	}
}
