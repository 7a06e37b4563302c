/*
 * Screen for publishing one day's recipe. On creation it sets up the top bar and list, then posts
 * the school id to fetch recipe categories and shows them in a RecipeTypeAdapter, which holds the
 * dishes the user adds. Results from activities that the adapter starts are passed back to it
 * through onActivityResult. The top-right button calls submit, which builds a request from the
 * adapter's dishes, the date shown in the DateSwitchLayout and the user's ids, posts it, and on a
 * success code returns RESULT_OK and closes. submit only works after the category request has
 * succeeded, because typeAdapter stays null until then.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.RecipeTypeAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.RecipeAddRequest;
import com.valsazo.anbei.teacher.network.request.RecipeListRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.network.response.RecipeTypeResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.DateUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.widget.DateSwitchLayout;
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
 * 类描述：发布食谱
 * 
 */
public class RecipeEditActivity extends BaseTopActivity implements OnClickListener {
	private DateSwitchLayout dateLayout;
	private RecyclerView rvData;
	/**
	 * Created only when the category request returns the success code; it stays null before that
	 * or after a failure, which is why submit and onActivityResult check it.
	 */
	private RecipeTypeAdapter typeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe_edit);
		init();
		// Must come after init, because the success callback sets its adapter on rvData.
		getRecipeTypeList();
	}

	public void init() {
		initTopBar("发布食谱");
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("发布");
		btnTopRight1.setOnClickListener(this);
		dateLayout = (DateSwitchLayout) getView(R.id.dateLayout);
		rvData = (RecyclerView) getView(R.id.rvData);
		rvData.setLayoutManager(new FullyLinearLayoutManager(this));
		rvData.setItemAnimator(new DefaultItemAnimator());
	}

	/**
	 * 获取食谱类别列表
	 */
	public void getRecipeTypeList() {
		// Both callbacks below dismiss this dialog, so it closes on network failure as well as on
		// any server reply.
		ProgressDialogUtil.showProgressDlg(this, "");
		RecipeListRequest req = new RecipeListRequest();
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		RequestParams params = new RequestParams();
		try {
			// The body is the request's JSON; unlike submit, no charset is passed to RequestParams
			// or StringEntity here.
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			// On an encoding error the trace is printed and the request is still sent, with no
			// body entity set on params.
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.RECIPE_TYPE, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				RecipeTypeResponse bean = new Gson().fromJson(resp.result, RecipeTypeResponse.class);
				// Any result_code other than Api.SUCCEED shows the server's description and leaves
				// typeAdapter unset.
				if (Api.SUCCEED == bean.result_code) {
					typeAdapter = new RecipeTypeAdapter(RecipeEditActivity.this, bean.data);
					rvData.setAdapter(typeAdapter);
				} else {
					T.showShort(bean.result_desc);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTopRight1:
			submit();
			break;
		}
	}

	public void submit() {
		// Stops publishing until the category list has loaded, since the dishes come from the
		// adapter.
		if (typeAdapter == null) {
			T.showShort("无食谱分类");
			return;
		}
		RecipeAddRequest req = new RecipeAddRequest();
		req.food_list = typeAdapter.getDishesList();
		// Publishing stops with a message when the adapter returns a null or empty dish list.
		if (req.food_list == null || req.food_list.size() <= 0) {
			T.showShort("未添加食谱");
			return;
		}

		req.cook_date = dateLayout.getDateStr();
		// The week name is derived from the same date string that is sent, so the two always
		// agree.
		req.week_name = DateUtil.getWeekName(req.cook_date);
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		req.user_id = UserInfoManager.getUserId(this);
		// UTF-8 is set on both the params and the entity, so non-ASCII text in the request is
		// encoded as UTF-8.
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The dialog is shown only after every check passes, so the early returns above never
		// leave it open.
		ProgressDialogUtil.showProgressDlg(this, "提交中");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.RECIPE_ADD, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
				// The server's message is shown for both success and error codes.
				T.showShort(bean.result_desc);
				if (Api.SUCCEED == bean.result_code) {
					// RESULT_OK tells the calling screen that a recipe was published.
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
		// Every result is forwarded to the adapter without checking the request or result code;
		// results that arrive before the categories load are dropped.
		if (typeAdapter != null) {
			typeAdapter.onActivityResult(requestCode, resultCode, data);
		}
	}
}
