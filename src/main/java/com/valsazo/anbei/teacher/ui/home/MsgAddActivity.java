/*
 * Lets a user write a notice for one class and post it to the server. init wires the top-right
 * button and the class picker to onClick. The picker callback stores the chosen ClassInfo in a
 * field that submit reads later. submit validates in order (class chosen, then title, then
 * content), builds a JSON request from the form and the stored user data, and POSTs it. A progress
 * dialog covers the request, and the screen closes only when the server reports Api.SUCCEED.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ClassInfo;
import com.valsazo.anbei.teacher.network.request.MsgAddRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.ViewUtil;
import com.valsazo.anbei.teacher.widget.dialog.ClassListWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MsgAddActivity extends BaseTopActivity implements OnClickListener{
	private TextView tvClass;
	private EditText edTitle,edContent;
	private ClassListWindow classWindow;
	/**
	 * Set only by the class picker callback. It stays null until a class is chosen, and submit
	 * treats that as the first validation failure.
	 */
	private ClassInfo classInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_add);
		init();
	}
	
	public void init(){
		initTopBar("\u53d1\u5e03\u901a\u77e5");
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("\u53d1\u5e03");
		btnTopRight1.setOnClickListener(this);
		tvClass=(TextView)getView(R.id.tvPickClass);
		tvClass.setOnClickListener(this);
		edTitle=(EditText)getView(R.id.edMsgTitle);
		edContent=(EditText)getView(R.id.edMsgContent);
		classWindow=new ClassListWindow(this);
		// The callback both records the selection for submit and shows its name, so the label and
		// the submitted class_id come from the same ClassInfo.
		classWindow.setOnClassChooseListener(new ClassListWindow.OnClassChooseListener() {
			@Override
			public void classChosen(ClassInfo info) {
				classInfo=info;
				tvClass.setText(info.class_name);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tvPickClass:
				classWindow.show();
				break;
			case R.id.btnTopRight1:
				submit();
				break;
		}
	}
	
	public void submit(){
		// Checks run in order and stop at the first failure: a missing class shows a toast here,
		// and the branches below return when checkEditEmpty returns true, so no dialog or request
		// starts on invalid input.
		if(classInfo==null){
			T.showShort("\u8bf7\u9009\u62e9\u73ed\u7ea7");
		}
		else if(ViewUtil.checkEditEmpty(edTitle, "\u8bf7\u8f93\u5165\u6807\u9898"))return;
		else if(ViewUtil.checkEditEmpty(edContent, "\u8bf7\u8f93\u5165\u5185\u5bb9"))return;
		else{
			// The progress dialog opens only after validation passes, and both callbacks dismiss
			// it.
			ProgressDialogUtil.showProgressDlg(this, "\u63d0\u4ea4\u4e2d...");
			MsgAddRequest req=new MsgAddRequest();
			req.user_id=UserInfoManager.getUserId(this);
			req.title=edTitle.getText().toString();
			req.content=edContent.getText().toString();
			req.class_id=classInfo.id;
			req.class_name=classInfo.class_name;
			req.school_id=UserInfoManager.getUserInfo(this).school_id;
			RequestParams params=new RequestParams("utf-8");
			try {
				// If encoding throws, the exception is only printed and the send below still runs
				// without this body.
				params.setBodyEntity(new StringEntity(req.toJson(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.POST, Api.NOTICE_ADD, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> resp) {
					ProgressDialogUtil.dismissProgressDlg();
					// The dialog is dismissed before parsing, and result_desc is shown whatever
					// the code is. Only Api.SUCCEED finishes the activity; any other code leaves
					// the form filled in so the user can retry.
					BaseResponse bean=new Gson().fromJson(resp.result, BaseResponse.class);
					T.showShort(bean.result_desc);
					if(Api.SUCCEED==bean.result_code){
						MsgAddActivity.this.finish();
					}
				}
				
				@Override
				public void onFailure(HttpException exception, String message) {
					// Transport failures keep the activity open with its input intact.
					ProgressDialogUtil.dismissProgressDlg();
					T.showNetworkError();
				}
			});
		}
	}
	
}
