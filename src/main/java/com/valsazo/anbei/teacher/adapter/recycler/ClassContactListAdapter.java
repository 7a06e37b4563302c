/*
 * Lists classes with their student counts, each expanding to a nested RecyclerView of that class's
 * contacts, loaded on first expand. Each loaded list is kept in contactMap by class id, so a
 * recycled row rebuilds its ContactListAdapter from the cached list instead of fetching again.
 * Checked states on the ContactInfo objects therefore survive scrolling. The current mode is
 * copied into each ContactListAdapter when it is created, and getCheckedContacts walks every
 * cached list to gather checked contacts across classes.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.divider.DividerItemDecoration;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ClassInfo;
import com.valsazo.anbei.teacher.network.bean.ContactInfo;
import com.valsazo.anbei.teacher.network.request.ContactListRequest;
import com.valsazo.anbei.teacher.network.response.ContactListResponse;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 通讯录列表适配器（分班级）
 */
public class ClassContactListAdapter extends BaseRecyclerAdapter<ClassInfo> {
	/**
	 * Read only when a ContactListAdapter is created, so changing it affects lists built
	 * afterwards, not adapters already installed in rows.
	 */
	public int mode = MODE_NORMAL;
	public static final int MODE_NORMAL = 0;
	public static final int MODE_CHECK = 1;
	
	private boolean firstExpand;
	
	public ClassContactListAdapter(Context context, List<ClassInfo> datas) {
		super(context, datas);
		putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_class_contact);
		// contactMap is declared at the end of the class; it is filled only by successful,
		// non-empty loads.
		contactMap = new HashMap<>();
		firstExpand = true;
	}
	
	@Override
	public void onBind(final ViewHolder holder, final ClassInfo bean, int position) {
		holder.setText(R.id.tvItemClassName, bean.class_name + " [" + bean.student_count + "人]");
		final RecyclerView rvContact = (RecyclerView) holder.getView(R.id.rvContact);
		rvContact.setLayoutManager(new FullyLinearLayoutManager(mContext));
		rvContact.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
		// A row reused for another class starts collapsed with that class's loaded contacts, if
		// any, so checks made before survive.
		if (!bean.id.equals(rvContact.getTag())) {
			rvContact.setTag(bean.id);
			ContactListAdapter loaded = null;
			// True only after a load for this class returned at least one contact; the new adapter
			// wraps the same cached list, not a copy made here.
			if (contactMap.containsKey(bean.id)) {
				loaded = new ContactListAdapter(mContext, contactMap.get(bean.id));
				loaded.mode = mode;
			}
			rvContact.setAdapter(loaded);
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
		// Only the first row bound after construction opens and loads by itself; once firstExpand
		// is false it stays false.
		if (firstExpand) {
			rvContact.setVisibility(View.VISIBLE);
			holder.setImageResource(R.id.ivItemArrow, R.drawable.arrow_down_gray);
			if (rvContact.getAdapter() == null) {
				loadContactData(rvContact, bean.id);
			}
			firstExpand = false;
		}
		switch (mode) {
			case MODE_NORMAL:
				
				break;
			case MODE_CHECK:
				
				break;
		}
	}
	
	/**
	 * 加载班级通讯录数据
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
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.CONTACT_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				ProgressDialogUtil.dismissProgressDlg();
				ContactListResponse bean = new Gson().fromJson(response.result, ContactListResponse.class);
				if (Api.SUCCEED == bean.result_code) {
					// An empty or missing list shows a "no data" toast and caches nothing, leaving
					// the adapter null so the next expand retries.
					if (bean.data != null && bean.data.size() > 0) {
						// The same list object is cached and displayed, so changes made to its
						// items through the row adapter are what getCheckedContacts later reads.
						contactMap.put(classId, bean.data);
						ContactListAdapter adapter = new ContactListAdapter(mContext, bean.data);
						adapter.mode = mode;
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

	/**
	 * 获取所有已选择的联系人
	 * @return
	 */
	public List<ContactInfo> getCheckedContacts() {
		// Only classes that were expanded and loaded contribute; HashMap iteration order is
		// unspecified, so classes may come out in any order, though each class keeps its list
		// order.
		List<ContactInfo> result = new ArrayList<>();
		Iterator<Map.Entry<String, List<ContactInfo>>> iter = contactMap.entrySet().iterator();
		while (iter.hasNext()) {
			List<ContactInfo> list = iter.next().getValue();
			for (ContactInfo item : list) {
				if (item.isChecked) {
					// Copies im_account into im_user_name on the cached object itself, so the
					// change persists for later calls; a person checked under two classes appears
					// twice.
					item.im_user_name = item.im_account;
					result.add(item);
				}
			}
		}
		return result;
	}

	private Map<String, List<ContactInfo>> contactMap; // 通讯录数据集合（key-classId, value-contact list）
}
