/*
 * Shows a list of feedback messages and lets the user send a new one. On create, the list is
 * fetched by POST with the user and school ids. The send button posts the typed text; on success
 * it thanks the user, reloads the list and clears the input. Every request shows a progress dialog
 * that both callbacks close, and a reply other than Api.SUCCEED shows the server's result_desc.
 */
package com.valsazo.anbei.teacher.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.FeedbackListAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.FeedbackRequest;
import com.valsazo.anbei.teacher.network.request.InforListRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.network.response.FeedbackListResponse;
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

public class FeedbackActivity extends BaseTopActivity {

    private ListView lvData;
    private EditText edContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
        loadData();
    }

    public void init() {
        initTopBar("园长留言");
        lvData = (ListView) getView(R.id.lvData);
        edContent = (EditText) getView(R.id.edFeedbackContent);
        getView(R.id.btnFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent only when ViewUtil.checkEditEmpty, given the field and a
                // prompt, returns false. The text is posted untrimmed, spaces included.
                if (!ViewUtil.checkEditEmpty(edContent, "请填写内容")) {
                    submit(edContent.getText().toString());
                }
            }
        });
    }

    public void loadData() {
        ProgressDialogUtil.showProgressDlg(this, "加载数据");
        InforListRequest req = new InforListRequest();
        req.user_id = UserInfoManager.getUserId(this);
        // The school id comes from the stored UserInfo, which is used without a null check.
        req.school_id = UserInfoManager.getUserInfo(this).school_id;
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Api.FEEDBACK_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                FeedbackListResponse bean = new Gson().fromJson(resp.result, FeedbackListResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    // A new adapter is set on each load, so a reload after sending replaces the
                    // whole list.
                    lvData.setAdapter(new FeedbackListAdapter(FeedbackActivity.this, bean.data));
                } else {
                    T.showShort(bean.result_desc);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }
        });
    }

    public void submit(String content) {
        ProgressDialogUtil.showProgressDlg(this, "提交中");
        FeedbackRequest req = new FeedbackRequest();
        req.user_id = UserInfoManager.getUserId(this);
        req.content = content;
        // Both the request params and the body entity are given UTF-8 here, so the typed text is
        // encoded as UTF-8. The list request instead uses StringEntity's default charset.
        RequestParams params = new RequestParams("utf-8");
        try {
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Api.FEEDBACK, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    T.showShort("留言成功,谢谢您的反馈");
                    // The list is reloaded before the input is cleared. On a reply that is not a
                    // success, the text stays in the field so it can be sent again.
                    loadData();
                    edContent.setText("");
                } else {
                    T.showShort(bean.result_desc);
                }
            }
        });

    }
}
