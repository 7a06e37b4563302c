/*
 * Form for publishing a student's work. The user picks a student through StudentChooseActivity,
 * types a description and adds photos through an AddPhotoGridAdapter. The top-right button checks
 * the student, then the description, then the photos, and only then calls submit, which posts them
 * with the user and school ids; on a success code the screen returns RESULT_OK and closes.
 * onActivityResult routes the student pick by its request code and passes every other OK result to
 * the photo adapter.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.AddPhotoGridAdapter;
import com.valsazo.anbei.teacher.entity.PhotoBean;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ContactInfo;
import com.valsazo.anbei.teacher.network.request.WorksAddRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.ViewUtil;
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

/**
 * 
 * 类描述：添加作品
 * 
 */
public class WorkShowAddActivity extends BaseTopActivity implements OnClickListener {
	/**
	 * Request code for the student picker; OK results with any other request code are sent to the
	 * photo adapter.
	 */
	private static final int REQ_PICK_STUDENT = 0x100;
	private EditText edDesc;
	private AddPhotoGridAdapter adapter;
	private GridView gvPhoto;
	private TextView tvStudent;
	/**
	 * Null until a student is picked; submit reads stuInfo.id, so the publish button refuses to go
	 * on while it is null.
	 */
	private ContactInfo stuInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_show_add);
		init();
	}

	public void init() {
		initTopBar("发布作品");
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("发布");
		btnTopRight1.setOnClickListener(this);
		tvStudent = (TextView) getView(R.id.tvPickStudent);
		edDesc = (EditText) getView(R.id.edWorksDesc);
		gvPhoto = (GridView) getView(R.id.gvPhoto);
		List<PhotoBean> data = new ArrayList<PhotoBean>();
		// The grid starts with one empty PhotoBean, so it shows a single cell before any photo is
		// added.
		data.add(new PhotoBean());
		adapter = new AddPhotoGridAdapter(this, data, gvPhoto);
		gvPhoto.setAdapter(adapter);
		tvStudent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvPickStudent:
			startActivityForResult(new Intent(this, StudentChooseActivity.class), REQ_PICK_STUDENT);
			break;
		case R.id.btnTopRight1:
			if (stuInfo == null) {
				T.showShort("请选择宝宝");
				return;
			}
			// The check returns early whenever ViewUtil.checkEditEmpty reports true for the
			// description box.
			if (ViewUtil.checkEditEmpty(edDesc, "请输入内容")) {
				return;
			}
			// The adapter gives the photo URLs as one string; an empty or null string means no
			// photo is ready.
			if (TextUtils.isEmpty(adapter.getPhotoUrls())) {
				T.showShort("请选择照片");
				return;
			}
			submit();
			break;
		}
	}

	public void submit() {
		ProgressDialogUtil.showProgressDlg(this, "提交中");
		WorksAddRequest req = new WorksAddRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		req.title = edDesc.getText().toString();
		// All photos travel in the single photo field as the string the adapter builds.
		req.photo = adapter.getPhotoUrls();
		req.student_id = stuInfo.id;
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.WORKS_ADD, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
				// The server's message is shown whether or not the code means success.
				T.showShort(bean.result_desc);
				if (Api.SUCCEED == bean.result_code) {
					// RESULT_OK lets WorksShowActivity reload its list from the first page.
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so backing out of the picker keeps any student
		// chosen earlier.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_PICK_STUDENT) {
				// Reads the "data" extra that StudentChooseActivity sets on the row the user
				// tapped.
				stuInfo = (ContactInfo) data.getSerializableExtra("data");
				tvStudent.setText(stuInfo.user_name);
			} else {
				// Any other OK result is handed to the photo adapter.
				adapter.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
