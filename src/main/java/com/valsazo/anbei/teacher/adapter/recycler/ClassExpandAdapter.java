/*
 * Shows collapsible class rows with each class's connect_count, each expanding to a nested list of
 * emergency contacts loaded on first expand. Loading posts the same ContactListRequest fields used
 * for ordinary contacts but to Api.EMERGENCY_CONTACT, and installs an EmergencyContactAdapter
 * whose row taps dial the contact's mobile number. A recycled row switched to another class clears
 * its adapter, so that class is fetched again on its next expand. The first row bound after
 * construction expands and loads automatically.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ClassInfo;
import com.valsazo.anbei.teacher.network.bean.EmergencyContactInfo;
import com.valsazo.anbei.teacher.network.request.ContactListRequest;
import com.valsazo.anbei.teacher.network.response.EmergencyContactResponse;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.Utility;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 班级紧急联系人列表适配器
 */
public class ClassExpandAdapter extends BaseRecyclerAdapter<ClassInfo> {
	/**
	 * True until the first onBind, which opens and loads that row; it is never reset afterwards.
	 */
	private boolean firstExpand;
	
	public ClassExpandAdapter(Context context, List<ClassInfo> datas) {
		super(context, datas);
		putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_class_contact);
		contactMap = new HashMap<>();
		firstExpand = true;
	}
	
	@Override
	public void onBind(final ViewHolder holder, final ClassInfo bean, int position) {
		holder.setText(R.id.tvItemClassName, bean.class_name + " [" + bean.connect_count + "人]");
		final RecyclerView rvContact = (RecyclerView) holder.getView(R.id.rvContact);
		rvContact.setLayoutManager(new FullyLinearLayoutManager(mContext));
		// A row reused for another class drops that class's contacts and starts collapsed.
		if (!bean.id.equals(rvContact.getTag())) {
			rvContact.setTag(bean.id);
			// Clearing the adapter means the next expand of this class sends a new request even
			// when contactMap already holds its list.
			rvContact.setAdapter(null);
			rvContact.setVisibility(View.GONE);
			holder.setImageResource(R.id.ivItemArrow, R.drawable.arrow_right_gray);
		}
		// 班级点击事件
		holder.getView(R.id.llItemClass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rvContact.getVisibility() != View.VISIBLE) {
					rvContact.setVisibility(View.VISIBLE);
					holder.setImageResource(R.id.ivItemArrow, R.drawable.arrow_down_gray);
					// 第一次展开加载数据
					if (rvContact.getAdapter() == null) {
						loadContactData(rvContact, bean.id);
					}
				} else {
					rvContact.setVisibility(View.GONE);
					holder.setImageResource(R.id.ivItemArrow, R.drawable.arrow_right_gray);
				}
			}
		});
		if (firstExpand) {
			rvContact.setVisibility(View.VISIBLE);
			holder.setImageResource(R.id.ivItemArrow, R.drawable.arrow_down_gray);
			// The null check keeps the first row from loading twice if its adapter is already set.
			if (rvContact.getAdapter() == null) {
				loadContactData(rvContact, bean.id);
			}
			firstExpand = false;
		}
	}

	/**
	 * 加载紧急联系人，点击联系人拨打电话
	 * @param view
	 * @param classId
	 */
	public void loadContactData(final RecyclerView view, final String classId) {
		ProgressDialogUtil.showProgressDlg(mContext, "");
		ContactListRequest request = new ContactListRequest();
		request.user_id = UserInfoManager.getUserId(mContext);
		// Assumes getUserInfo returns a non-null object, since school_id is read from it directly.
		request.school_id = UserInfoManager.getUserInfo(mContext).school_id;
		request.class_id = classId;
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(request.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.EMERGENCY_CONTACT, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				ProgressDialogUtil.dismissProgressDlg();
				EmergencyContactResponse bean = new Gson().fromJson(response.result, EmergencyContactResponse.class);
				if (Api.SUCCEED == bean.result_code) {
					// Null or empty data shows a "no data" toast and leaves the adapter null, so
					// the next expand retries.
					if (bean.data != null && bean.data.size() > 0) {
						contactMap.put(classId, bean.data);
						EmergencyContactAdapter adapter = new EmergencyContactAdapter(mContext, bean.data);
						adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
							@Override
							public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
								// position indexes the clicked contact in the nested adapter's
								// list, which holds EmergencyContactInfo items from this response.
								EmergencyContactInfo info = (EmergencyContactInfo) adapter.getmData().get(position);
								// The contact's mobile number is handed to Utility.call as is,
								// with no check for empty.
								Utility.call(mContext, info.mobile);
							}
						});
						view.setAdapter(adapter);
					} else {
						T.showShort("暂无数据");
					}
				} else {
					T.showShort(bean.result_desc);
				}
			}
		});
	}
	
	private Map<String, List<EmergencyContactInfo>> contactMap; // 通讯录数据集合（key-classId, value-contact list）
}
