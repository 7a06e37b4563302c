/*
 * Shows the recipes for a date chosen in a DateSwitchLayout as one grid, and lets the user add or
 * delete that date's recipes. loadData fetches the recipe groups for a date and flattens them into
 * a single RecipeGridAdapter; a date change clears the grid and reloads. The add button opens
 * RecipeEditActivity for a result, and a RESULT_OK return reloads the current date. Delete asks
 * for confirmation and clears the grid when the server reports success. The date held by
 * dateLayout is the state each request reads.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.RecipeGridAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.RecipeInfo;
import com.valsazo.anbei.teacher.network.bean.RecipeTypeInfo;
import com.valsazo.anbei.teacher.network.request.RecipeDeleteRequest;
import com.valsazo.anbei.teacher.network.request.RecipeListRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.network.response.RecipeListResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class RecipeActivity extends BaseTopActivity implements OnClickListener,DateSwitchLayout.OnDateChangeListener{
	private DateSwitchLayout dateLayout;
	private GridView gvRecipe;
	/**
	 * Request code matched in onActivityResult to tell the editor's return apart from any other
	 * result.
	 */
	private static final int REQ_EDIT_RECIPE=0x100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe);
		init();
		// The first load uses whatever date the switch layout starts on.
		loadData(dateLayout.getDateStr());
	}
	
	public void init(){
		initTopBar("\u4eca\u65e5\u98df\u8c31");
		// Two top-right buttons are used: btnTopRight2 opens the editor and btnTopRight3 asks to
		// delete. Both route to onClick.
		btnTopRight2.setVisibility(View.VISIBLE);
		btnTopRight2.setBackgroundResource(R.drawable.btn_add_white);
		btnTopRight2.setOnClickListener(this);
		btnTopRight3.setVisibility(View.VISIBLE);
		btnTopRight3.setBackgroundResource(R.drawable.btn_delete_white);
		btnTopRight3.setOnClickListener(this);
		
		dateLayout=(DateSwitchLayout)getView(R.id.dateLayout);
		gvRecipe=(GridView)getView(R.id.gvRecipe);
		dateLayout.setOnDateChangeListener(this);
	}
	
	public void loadData(String dateStr){
		ProgressDialogUtil.showProgressDlg(this, "\u52a0\u8f7d\u6570\u636e");
		RecipeListRequest req=new RecipeListRequest();
		req.cook_date=dateStr;
		req.school_id=UserInfoManager.getUserInfo(this).school_id;
		req.user_id=UserInfoManager.getUserId(this);
		RequestParams params=new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, Api.RECIPE_LIST, params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException exception, String message) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				RecipeListResponse bean=new Gson().fromJson(resp.result, RecipeListResponse.class);
				if(Api.SUCCEED==bean.result_code){
					// The response groups recipes by type. The groups' value lists are joined in
					// order into one flat list; for example, groups of 2 and 3 recipes give a
					// 5-cell grid.
					if(bean.data!=null&&bean.data.size()>0){
						List<RecipeInfo> list=new ArrayList<RecipeInfo>();
						for(RecipeTypeInfo info: bean.data){
							list.addAll(info.value);
						}
						gvRecipe.setAdapter(new RecipeGridAdapter(RecipeActivity.this, list));
					}
					else{
						// Missing or empty data only shows a toast and leaves the grid adapter
						// untouched; onDateChanged will already have cleared it.
						T.showShort("\u5f53\u65e5\u65e0\u98df\u8c31");
					}
				}
				else{
					T.showShort(bean.result_desc);
				}
			}
		});
	}
	
	@Override
	public void onDateChanged(Calendar calendar,String dateStr) {
		// Clearing first stops the previous date's recipes from showing while the new date loads,
		// or if that load fails.
		gvRecipe.setAdapter(null);
		loadData(dateStr);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnTopRight3:
				// Deletion runs only after the user confirms. The negative button has no listener,
				// so it just closes the dialog.
				new AlertDialog.Builder(this)
				.setMessage("\u60a8\u662f\u5426\u8981\u5220\u9664\u5f53\u65e5\u98df\u8c31\uff1f")
				.setNegativeButton("\u53d6\u6d88", null)
				.setPositiveButton("\u5220\u9664", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete();
					}
				}).show();
				break;
			case R.id.btnTopRight2:
				startActivityForResult(new Intent(this,RecipeEditActivity.class), REQ_EDIT_RECIPE);
				break;
		}
	}
	
	public void delete(){
		ProgressDialogUtil.showProgressDlg(this, "\u5220\u9664\u4e2d");
		RecipeDeleteRequest req=new RecipeDeleteRequest();
		// Deletes by date: the request targets whatever date dateLayout shows when delete runs,
		// not a list of recipes held here.
		req.cook_date=dateLayout.getDateStr();
		req.user_id=UserInfoManager.getUserId(this);
		req.school_id=UserInfoManager.getUserInfo(this).school_id;
		RequestParams params=new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, Api.RECIPE_DELETE, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				BaseResponse bean=new Gson().fromJson(resp.result, BaseResponse.class);
				T.showShort(bean.result_desc);
				if(Api.SUCCEED==bean.result_code){
					// On success the grid is emptied locally instead of being reloaded from the
					// server.
					gvRecipe.setAdapter(null);
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only for this request code with RESULT_OK; a cancelled edit leaves the grid as
		// it was.
		if(requestCode==REQ_EDIT_RECIPE&&resultCode==RESULT_OK){
			loadData(dateLayout.getDateStr());
		}
	}
}
