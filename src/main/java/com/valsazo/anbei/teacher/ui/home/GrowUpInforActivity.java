/*
 * Builds a tabbed screen with one tab per information type returned by the server. loadData posts
 * the school id to Api.INFOR_TYPE_LIST. On success, updateView turns each type into a title entry
 * and a GrowUpInforFragment bound to that type's id. It then hands both lists to
 * MyTabView.createView together with the support fragment manager. A failed response only reports
 * the error and creates no tabs.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.InforTypeInfo;
import com.valsazo.anbei.teacher.network.request.InforTypeRequest;
import com.valsazo.anbei.teacher.network.response.InforTypeResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.widget.MyTabView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class GrowUpInforActivity extends BaseTopActivity {

	private MyTabView tabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_up_infor);

		init();
		// Runs after init so that tabView is assigned before a response can reach updateView.
		loadData();
	}

	public void init() {
		initTopBar("园丁资讯");
		tabView = (MyTabView) getView(R.id.tabView);
	}

	public void loadData() {
		ProgressDialogUtil.showProgressDlg(this, "加载数据");
		InforTypeRequest req = new InforTypeRequest();
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.INFOR_TYPE_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showNetworkError();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						InforTypeResponse bean = new Gson().fromJson(
								resp.result, InforTypeResponse.class);
						// Tabs are built only when result_code equals Api.SUCCEED; otherwise
						// result_desc is passed to T.showShort.
						if (Api.SUCCEED == bean.result_code) {
							updateView(bean.data);
						} else {
							T.showShort(bean.result_desc);
						}
					}
				});
	}

	protected void updateView(List<InforTypeInfo> data) {
		// titles and fragments are filled in step, so entry i of one belongs with entry i of the
		// other, in the order the server returned the types.
		List<Map<String, Integer>> titles = new ArrayList<Map<String, Integer>>();
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (InforTypeInfo item : data) {
			Map<String, Integer> title = new HashMap<String, Integer>();
			// Each title map holds exactly one key, the type name, mapped to a null Integer.
			title.put(item.type_name, null);
			titles.add(title);
			GrowUpInforFragment fragment = new GrowUpInforFragment();
			// The type id is set before the fragment goes to the tab view because the fragment's
			// init reads it for its first page request.
			fragment.type = item.id;
			fragments.add(fragment);
		}
		// Tabs are created in one call after the loop, from the complete parallel lists.
		tabView.createView(titles, fragments, getSupportFragmentManager());
	}

}
