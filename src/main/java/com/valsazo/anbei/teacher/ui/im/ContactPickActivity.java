/*
 * Lets the user tick contacts from the class list and hands the selection back to the screen that
 * started it. The list comes from the same class-list request the contact list screen makes, with
 * the adapter switched to check mode. The top-right button collects the checked contacts, stores
 * them in the TransferTempDataUtil singleton and finishes with RESULT_OK. The caller reads them
 * from that singleton rather than from the result Intent.
 */
package com.valsazo.anbei.teacher.ui.im;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.ClassContactListAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.divider.DividerItemDecoration;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ContactInfo;
import com.valsazo.anbei.teacher.network.request.ClassListRequest;
import com.valsazo.anbei.teacher.network.response.ClassListResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.TransferTempDataUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class ContactPickActivity extends BaseTopActivity implements View.OnClickListener {

    private RecyclerView rvData;

    /**
     * Null until the class list loads successfully, which is why onClick checks it before asking
     * for checked contacts.
     */
    private ClassContactListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up rvData.
        setContentView(R.layout.activity_contact_pick);
        init();
        loadClassList();
    }

    public void init() {
        initTopBar("选择联系人");
        btnTopRight1.setVisibility(View.VISIBLE);
        btnTopRight1.setText("完成");
        // This button is the only view using this listener, so onClick needs no id check.
        btnTopRight1.setOnClickListener(this);

        rvData = (RecyclerView) getView(R.id.rvData);
        rvData.setLayoutManager(new FullyLinearLayoutManager(this));
        rvData.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    public void loadClassList() {
        ProgressDialogUtil.showProgressDlg(this, "加载中");
        ClassListRequest req = new ClassListRequest();
        // The request body carries the current user's id and school id as JSON, the same as the
        // contact list screen sends.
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
                // The dialog is dismissed first in both callbacks, whatever the result.
                ProgressDialogUtil.dismissProgressDlg();
                ClassListResponse bean = new Gson().fromJson(resp.result, ClassListResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    adapter = new ClassContactListAdapter(ContactPickActivity.this, bean.data);
                    // Set before the adapter is attached, so the first bind already uses MODE_CHECK
                    // and getCheckedContacts can return the ticked rows.
                    adapter.mode = ClassContactListAdapter.MODE_CHECK;
                    rvData.setAdapter(adapter);
                } else {
                    // On any other result code no adapter is set, so a later tap on the button
                    // finds adapter null.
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

    @Override
    public void onClick(View v) {
        // 列表未加载成功时没有可选联系人
        List<ContactInfo> data = adapter == null ? null : adapter.getCheckedContacts();
        // An empty selection keeps the screen open. A non-empty one is stored in the singleton
        // before finishing; for example, three ticked contacts become the list that
        // GroupCreateActivity.onActivityResult reads.
        if (data == null || data.size() <= 0) {
            T.showShort("请选择联系人");
        } else {
            TransferTempDataUtil.getInstance().setData(data);
            this.setResult(RESULT_OK);
            this.finish();
        }
    }
}
