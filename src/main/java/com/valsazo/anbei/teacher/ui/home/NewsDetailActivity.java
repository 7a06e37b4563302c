/*
 * Shows the detail page of a GrowUpInfo item passed in the launching Intent, rendering it in a
 * WebLoadFragment and offering like and collect check boxes. Both toggles POST the same request
 * shape (user, item id, info_type "3") to different endpoints. On a SUCCEED result each one flips
 * the stored flag on data, reloads the web page and sets RESULT_OK. The GrowUpInfo flags drive the
 * check boxes, which are reset from them after every response.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.GrowUpInfo;
import com.valsazo.anbei.teacher.network.request.InforDetailRequest;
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

public class NewsDetailActivity extends BaseTopActivity implements OnClickListener{
	/**
	 * Read from the "data" extra in init. Every later method dereferences it, so the launching
	 * Intent has to supply it.
	 */
	private GrowUpInfo data;
	private WebLoadFragment fragment;
	private CheckBox cbLike,cbCollect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		init();
	}
	
	public void init(){
		data=(GrowUpInfo)getIntent().getSerializableExtra("data");
		initTopBar("\u8be6\u60c5");
		FragmentTransaction t=getSupportFragmentManager().beginTransaction();
		// The page address is the base URL plus query parameters for the school, the user, a fixed
		// user_type of 2, the client name and the item id. For example:
		// base?school_id=S&user_id=U&user_type=2&client=android&info_id=I.
		StringBuffer sb=new StringBuffer(Api.WAP_INFOR_DETAIL);
		sb.append("?school_id=").append(UserInfoManager.getUserInfo(this).school_id)
		.append("&user_id=").append(UserInfoManager.getUserId(this))
		.append("&user_type=2")
		.append("&client=android")
		.append("&info_id=").append(data.id);
		fragment=WebLoadFragment.getInstance(sb.toString());
		// The fragment reference is kept so that successful like or collect calls can reload the
		// page through refreshWeb.
		t.replace(R.id.flContent, fragment).commit();
		
		cbLike=(CheckBox)getView(R.id.cbLike);
		cbCollect=(CheckBox)getView(R.id.cbCollect);
		// The initial box states mirror the flags: 1 means set, and any other value means unset.
		cbLike.setChecked(data.is_praise==1);
		cbCollect.setChecked(data.is_collect==1);
		cbLike.setOnClickListener(this);
		cbCollect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.cbLike:
				// The current flag is passed in and captured as final, so the callback computes
				// the new value from the state at the time of the tap.
				like(data.is_praise);
				break;
			case R.id.cbCollect:
				collect(data.is_collect);
				break;
		}
	}
	
	public void like(final int isPraise){
		ProgressDialogUtil.showProgressDlg(this, "");
		InforDetailRequest req=new InforDetailRequest();
		req.user_id=UserInfoManager.getUserId(this);
		req.info_id=data.id;
		req.info_type="3";
		RequestParams params=new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, Api.PRAISE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				BaseResponse bean=new Gson().fromJson(resp.result, BaseResponse.class);
				T.showShort(bean.result_desc);
				if(Api.SUCCEED==bean.result_code){
					fragment.refreshWeb();
					// Toggles from the captured value: 1 becomes 0, and anything else becomes 1.
					data.is_praise=isPraise==1 ? 0:1;
					// RESULT_OK tells the launching activity that this item's state changed while
					// it was open.
					setResult(RESULT_OK);
				}
				// The box follows the stored flag, so a refused tap shows the old state again.
				cbLike.setChecked(data.is_praise==1);
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
				// The tap already flipped the box, so on a network error it is restored from the
				// unchanged flag.
				cbLike.setChecked(data.is_praise==1);
			}
		});
	}
	
	public void collect(final int isCollect){
		ProgressDialogUtil.showProgressDlg(this, "");
		InforDetailRequest req=new InforDetailRequest();
		req.user_id=UserInfoManager.getUserId(this);
		req.info_id=data.id;
		// The request body is the same as in like; only the endpoint, Api.COLLECT, differs.
		req.info_type="3";
		RequestParams params=new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, Api.COLLECT, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				BaseResponse bean=new Gson().fromJson(resp.result, BaseResponse.class);
				T.showShort(bean.result_desc);
				if(Api.SUCCEED==bean.result_code){
					fragment.refreshWeb();
					// Uses the same captured-value toggle as like, applied to is_collect.
					data.is_collect=isCollect==1 ? 0:1;
					setResult(RESULT_OK);
				}
				cbCollect.setChecked(data.is_collect==1);
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
				cbCollect.setChecked(data.is_collect==1);
			}
		});
	}
}
