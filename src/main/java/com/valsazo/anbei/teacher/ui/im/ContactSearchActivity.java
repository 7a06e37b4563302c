/*
 * Searches the school's contacts by name and lists the matches. init wires the search button, a
 * clear button on the keyword field and a vertical list with dividers. onClick checks that the
 * keyword is not empty and calls loadData. loadData sends the user id, school id and keyword as
 * UTF-8 JSON by POST to Api.CONTACT_LIST and shows the result through a new ContactListAdapter.
 * The progress dialog opens before the request and is dismissed in both callbacks.
 */
package com.valsazo.anbei.teacher.ui.im;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.ContactListAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.divider.DividerItemDecoration;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.ContactListRequest;
import com.valsazo.anbei.teacher.network.response.ContactListResponse;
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

/**
 * 搜索联系人：按姓名查找全校联系人，点击联系人进入聊天
 */
public class ContactSearchActivity extends BaseTopActivity implements View.OnClickListener {

    private EditText edKeyword;
    private RecyclerView rvData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search);
        init();
    }

    public void init() {
        initTopBar("搜索联系人");

        edKeyword = (EditText) getView(R.id.edKeyword);
        // Adds a clear button with the gray close icon to the keyword field.
        ViewUtil.setEditWithClearButton(edKeyword, R.drawable.btn_close_gray);

        rvData = (RecyclerView) getView(R.id.rvData);
        rvData.setLayoutManager(new FullyLinearLayoutManager(this));
        rvData.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        getView(R.id.btnSearch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                // checkEditEmpty returns true for an empty field, in which case no request is
                // made.
                if (!ViewUtil.checkEditEmpty(edKeyword, "请输入关键字")) {
                    // The keyword is sent exactly as typed, with no trimming.
                    loadData(edKeyword.getText().toString());
                }
                break;
        }
    }

    public void loadData(String keyword) {
        ProgressDialogUtil.showProgressDlg(this, "搜索中");

        ContactListRequest req = new ContactListRequest();
        req.user_id = UserInfoManager.getUserId(this);
        req.school_id = UserInfoManager.getUserInfo(this).school_id;
        req.search_name = keyword;
        // The keyword is usually Chinese, so the body goes as UTF-8.
        RequestParams params = new RequestParams("utf-8");
        try {
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.CONTACT_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                // Gson maps the body to ContactListResponse; result_code decides between showing
                // the list and showing result_desc.
                ContactListResponse bean = new Gson().fromJson(resp.result, ContactListResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    // Each search replaces the list; the adapter's normal mode opens the chat on tap.
                    rvData.setAdapter(new ContactListAdapter(ContactSearchActivity.this, bean.data));
                    // The empty result has already replaced the old adapter, so earlier matches
                    // are cleared before the toast.
                    if (bean.data.size() == 0) {
                        T.showShort("暂无数据");
                    }
                } else {
                    // On a server error the previous results stay on screen.
                    T.showShort(bean.result_desc);
                }
            }
        });
    }
}
