/*
 * Lists the signed-in user's discussion groups, optionally filtered by a name keyword, and opens a
 * chat for the tapped group. onCreate registers for EventBus events and loads using the search
 * box's text. The search button reloads with the current text, and the top-right button opens
 * GroupCreateActivity. Each load posts the user id and keyword to Api.GROUP_LIST and, on success,
 * installs a new adapter built from the returned groups. A type-257 MessageEvent, posted after a
 * rename, dissolve or quit, reloads the whole list without a keyword.
 */
package com.valsazo.anbei.teacher.ui.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.BaseRecyclerAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.GroupListAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.divider.DividerItemDecoration;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.entity.MessageEvent;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.GroupInfo;
import com.valsazo.anbei.teacher.network.request.ContactListRequest;
import com.valsazo.anbei.teacher.network.response.GroupListResponse;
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

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupListActivity extends BaseTopActivity
        implements View.OnClickListener {
    private EditText edKeyword;
    private RecyclerView rvData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        // Registered here and removed in onDestroy, so reloads triggered by other screens only
        // happen while this list exists.
        EventBus.getDefault().register(this);

        init();
        // Loading with the box's text makes the first request the same as pressing search.
        loadData(edKeyword.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void init() {
        initTopBar("讨论组");
        btnTopRight1.setVisibility(View.VISIBLE);
        btnTopRight1.setText("创建讨论组");
        btnTopRight1.setOnClickListener(this);

        edKeyword = (EditText) getView(R.id.edKeyword);
        ViewUtil.setEditWithClearButton(edKeyword, R.drawable.btn_close_gray);

        rvData = (RecyclerView) getView(R.id.rvData);
        rvData.setLayoutManager(new FullyLinearLayoutManager(this));
        rvData.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        getView(R.id.btnSearch).setOnClickListener(this);
    }

    // 按关键字加载讨论组列表
    public void loadData(String keyword) {
        ProgressDialogUtil.showProgressDlg(this, "加载数据");

        ContactListRequest req = new ContactListRequest();
        // search_name is set only for a non-empty keyword, so both "" and null request the
        // unfiltered list.
        req.user_id = UserInfoManager.getUserId(this);
        if (!TextUtils.isEmpty(keyword)) {
            req.search_name = keyword;
        }
        RequestParams params = new RequestParams("utf-8");
        try {
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Api.GROUP_LIST, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String s) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showNetworkError();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtil.dismissProgressDlg();

                        GroupListResponse bean = new Gson().fromJson(responseInfo.result,
                                GroupListResponse.class);
                        if (Api.SUCCEED == bean.result_code) {
                            // Each successful load builds a fresh adapter and click listener,
                            // replacing the previous list completely.
                            GroupListAdapter adapter = new GroupListAdapter(GroupListActivity.this, bean.data);
                            adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
                                @Override
                                public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
                                    // The tapped group is read back from the adapter's data by
                                    // position, and its IM group id is passed to ChatActivity
                                    // under the "userId" key.
                                    GroupInfo item = (GroupInfo) adapter.getmData().get(position);
                                    Intent it = new Intent(GroupListActivity.this, ChatActivity.class);
                                    it.putExtra("userId", item.im_gourp_id);
                                    startActivity(it);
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
                loadData(edKeyword.getText().toString());
                break;
            case R.id.btnTopRight1:
                startActivity(new Intent(this, GroupCreateActivity.class));
                break;
        }
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Reloading with "" drops any keyword that was searched, although the box keeps its text.
        if (event.type == 257) {
            loadData("");
        }
    }
}
