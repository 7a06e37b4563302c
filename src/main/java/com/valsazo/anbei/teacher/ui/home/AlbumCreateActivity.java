/*
 * Lets the teacher create a photo album for one class. The class is picked from a ClassListWindow,
 * whose callback stores the chosen ClassInfo and shows its name. Photos are collected by
 * AddPhotoGridAdapter, which also receives every activity result. Submit checks that a class and
 * photos are present, then posts an AlbumCreateRequest with the user's school and the class. On a
 * success code the screen closes with RESULT_OK.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.AddPhotoGridAdapter;
import com.valsazo.anbei.teacher.entity.PhotoBean;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ClassInfo;
import com.valsazo.anbei.teacher.network.bean.UserInfo;
import com.valsazo.anbei.teacher.network.request.AlbumCreateRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.DateUtil;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.widget.dialog.ClassListWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class AlbumCreateActivity extends BaseTopActivity implements OnClickListener {

	private TextView tvClass;
	private GridView gvPhoto;
	private AddPhotoGridAdapter adapter;
	/**
	 * Stays null until a class is chosen in classWindow, and submit refuses to send while it is
	 * null.
	 */
	private ClassInfo classInfo;

	private ClassListWindow classWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_create);
		init();
	}

	public void init() {
		// The top bar title is the current date from DateUtil rather than a fixed label.
		initTopBar(DateUtil.getCurrDate());

		tvClass = (TextView) getView(R.id.tvPickClass);
		tvClass.setOnClickListener(this);

		gvPhoto = (GridView) getView(R.id.gvPhoto);
		// The grid is seeded with one blank PhotoBean rather than an empty list.
		List<PhotoBean> data = new ArrayList<PhotoBean>();
		data.add(new PhotoBean());
		adapter = new AddPhotoGridAdapter(this, data, gvPhoto);
		gvPhoto.setAdapter(adapter);

		getView(R.id.btnSubmit).setOnClickListener(this);

		classWindow = new ClassListWindow(this);
		classWindow.setOnClassChooseListener(new ClassListWindow.OnClassChooseListener() {
			@Override
			public void classChosen(ClassInfo info) {
				classInfo = info;
				tvClass.setText(info.class_name);
			}
		});
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		adapter.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvPickClass:
			classWindow.show();
			break;
		case R.id.btnSubmit:
			// The adapter's URL string is passed as is, and an empty or null string stops submit
			// at its second check.
			String photoUrls = adapter.getPhotoUrls();
			submit(photoUrls);
			break;
		default:
			break;
		}
	}

	/**
	 * 创建相册
	 */
	public void submit(String photoUrls) {
		// The class is checked before the photos, so when neither is chosen only the class message
		// appears.
		if (null == classInfo) {
			T.showShort("请选择班级");
			return;
		} else if (TextUtils.isEmpty(photoUrls)) {
			T.showShort("请选择照片");
			return;
		}

		ProgressDialogUtil.showProgressDlg(this, "");
		AlbumCreateRequest req = new AlbumCreateRequest();
		req.user_id = UserInfoManager.getUserId(this);
		UserInfo user = UserInfoManager.getUserInfo(this);
		req.school_id = user.school_id;
		req.class_id = classInfo.id;
		req.class_name = classInfo.class_name;
		req.photo_list = photoUrls;

		// Both the params and the entity use UTF-8, so the class name and other text in the JSON
		// body go out in that charset.
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			// If this fails, the exception is only printed and the request is still sent without a
			// body.
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.ALBUM_CREATE, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
				T.showShort(bean.result_desc);
				// Only a success code closes the screen. Otherwise the user stays here with the
				// server's message and can submit again.
				if (Api.SUCCEED == bean.result_code) {
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}
		});
	}
}
