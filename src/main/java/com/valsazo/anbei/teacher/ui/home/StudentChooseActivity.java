/*
 * Lets the user pick a student and returns it to the caller. On creation, and on each tap of the
 * search button, it posts the user and school ids to the student list API, adding the keyword when
 * one is typed. It shows the results in a ContactListAdapter in pick mode. Tapping a row puts the
 * chosen ContactInfo under "data" in the result Intent with RESULT_OK and closes the screen;
 * WorkShowAddActivity reads that extra. Only the search button shows the progress dialog, while
 * both callbacks dismiss it.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.BaseRecyclerAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.ContactListAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.divider.DividerItemDecoration;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ContactInfo;
import com.valsazo.anbei.teacher.network.request.ContactListRequest;
import com.valsazo.anbei.teacher.network.response.ContactListResponse;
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

/**
 * 
 * 类描述：选择宝宝
 * 
 */
public class StudentChooseActivity extends BaseTopActivity implements OnClickListener {
	private EditText edKeyword;
	private Button btnSearch;
	private RecyclerView rvData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_choose);
		init();
		// The first load uses whatever the keyword box holds; if it is empty, search_name stays
		// unset and no progress dialog is shown for this load.
		loadData(edKeyword.getText().toString());
	}

	public void init() {
		initTopBar("选择宝宝");
		edKeyword = (EditText) getView(R.id.edKeyword);
		btnSearch = (Button) getView(R.id.btnSearch);
		rvData = (RecyclerView) getView(R.id.rvData);
		rvData.setLayoutManager(new FullyLinearLayoutManager(this));
		rvData.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		btnSearch.setOnClickListener(this);
	}

	public void loadData(String keyword) {
		ContactListRequest req = new ContactListRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		// A null or empty keyword leaves search_name at its default rather than sending an empty
		// string.
		if (!TextUtils.isEmpty(keyword)) {
			req.search_name = keyword;
		}
		RequestParams params = new RequestParams("utf-8");
		try {
			// Both the params and the JSON body use UTF-8, so a keyword typed in non-ASCII text is
			// sent in that encoding.
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.STUDENT_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				ContactListResponse bean = new Gson().fromJson(resp.result, ContactListResponse.class);
				if (Api.SUCCEED == bean.result_code) {
					// Every successful load builds a new adapter, so search results replace the
					// previous list instead of being added to it.
					ContactListAdapter adapter = new ContactListAdapter(StudentChooseActivity.this, bean.data);
					// Pick mode is set before the adapter is attached to the list.
					adapter.mode = ContactListAdapter.MODE_PICK;
					adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {

						@Override
						public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
							// The item is read from the adapter's own data at the clicked
							// position, so it is always a row from the list currently shown.
							ContactInfo item = (ContactInfo) adapter.getmData().get(position);
							Intent it = new Intent();
							// The key "data" must match what the caller reads; WorkShowAddActivity
							// reads it with getSerializableExtra.
							it.putExtra("data", item);
							setResult(RESULT_OK, it);
							finish();
						}
					});
					rvData.setAdapter(adapter);
				} else {
					T.showShort(bean.result_desc);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// The dialog is opened here and closed by whichever load callback runs.
			ProgressDialogUtil.showProgressDlg(this, "搜索中");
			loadData(edKeyword.getText().toString());
			break;
		default:
			break;
		}
	}
}
