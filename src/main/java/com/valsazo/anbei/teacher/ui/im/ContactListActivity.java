/*
 * Shows the teacher's contacts grouped by class, loaded once from the class-list endpoint when the
 * screen opens. onCreate wires the views in init and then calls loadClassList, whose callback
 * builds a ClassContactListAdapter from the response data. Taps on the search field or the search
 * button open the contact search screen, and the top-right button opens the group list.
 */
package com.valsazo.anbei.teacher.ui.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.ClassContactListAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.divider.DividerItemDecoration;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.ClassListRequest;
import com.valsazo.anbei.teacher.network.response.ClassListResponse;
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

public class ContactListActivity extends BaseTopActivity implements View.OnClickListener {

    private RecyclerView rvData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must follow setContentView because getView looks views up in this layout.
        // loadClassList comes last, so rvData already has its layout manager when the adapter is
        // set.
        setContentView(R.layout.activity_contact_list);
        init();
        loadClassList();
    }

    public void init() {
        initTopBar("通讯录");
        btnTopRight1.setVisibility(View.VISIBLE);
        btnTopRight1.setText("讨论组");
        btnTopRight1.setOnClickListener(this);

        rvData = (RecyclerView) getView(R.id.rvData);
        rvData.setLayoutManager(new FullyLinearLayoutManager(this));
        rvData.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The keyword field only launches the search screen; nothing typed here is read by this
        // activity.
        getView(R.id.edKeyword).setOnClickListener(this);
        getView(R.id.btnSearch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edKeyword:
            // Both ids fall through to the same case, so the field and the button behave the same.
            case R.id.btnSearch:
                Intent it = new Intent(ContactListActivity.this, ContactSearchActivity.class);
                startActivity(it);
                break;
            case R.id.btnTopRight1:
                it = new Intent(ContactListActivity.this, GroupListActivity.class);
                startActivity(it);
                break;
        }
    }

    public void loadClassList() {
        // The dialog opened here is dismissed in both callbacks, so it stays up until the request
        // either succeeds or fails.
        ProgressDialogUtil.showProgressDlg(this, "加载中");
        ClassListRequest req = new ClassListRequest();
        // The POST body is the JSON of the stored user id and school id.
        req.user_id = UserInfoManager.getUserId(this);
        req.school_id = UserInfoManager.getUserInfo(this).school_id;
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.CLASS_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                ClassListResponse bean = new Gson().fromJson(resp.result, ClassListResponse.class);
                // A new adapter is built from bean.data only on the success code; any other code
                // leaves rvData without an adapter and passes result_desc to T.showShort.
                if (Api.SUCCEED == bean.result_code) {
                    rvData.setAdapter(new ClassContactListAdapter(ContactListActivity.this, bean.data));
                } else {
                    T.showShort(bean.result_desc);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }
        });

    }
}
