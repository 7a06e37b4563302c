/*
 * Renames a discussion group. The group comes in as a serialized GroupInfo in the "data" extra,
 * and the name field starts with its current name. The top-right confirm button sends the field's
 * text to Api.MODIFY_GROUP_NAME unless ViewUtil.checkEditEmpty flags it. When the rename is
 * accepted, it posts a type-257 MessageEvent carrying the new name, which GroupDetailActivity uses
 * as its title and GroupListActivity answers with a reload, then closes.
 */
package com.valsazo.anbei.teacher.ui.im;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.entity.MessageEvent;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.GroupInfo;
import com.valsazo.anbei.teacher.network.request.ModifyGroupNameRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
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

public class ModifyGroupNameActivity extends BaseTopActivity {
    private EditText edName;
    private GroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_group_name);

        init();
    }

    public void init() {
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("data");

        initTopBar("修改交流组名称");
        btnTopRight1.setVisibility(View.VISIBLE);
        btnTopRight1.setText("确定");
        // The listener is attached before edName is assigned below; this works because it only
        // reads edName when clicked, after init has finished.
        btnTopRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit runs only when checkEditEmpty returns false; checkEditEmpty is given the
                // prompt text to show.
                if (!ViewUtil.checkEditEmpty(edName, "请填写名称"))
                    submit(edName.getText().toString());
            }
        });

        edName = (EditText) getView(R.id.edGroupName);
        edName.setText(groupInfo.group_name);
        ViewUtil.setEditWithClearButton(edName, R.drawable.btn_close_gray);
    }

    public void submit(final String name) {
        ProgressDialogUtil.showProgressDlg(this, "修改中");

        ModifyGroupNameRequest req = new ModifyGroupNameRequest();
        req.group_id = groupInfo.id;
        // The name is sent exactly as typed, without trimming.
        req.group_name = name;

        RequestParams params = new RequestParams("utf-8");
        try {
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Api.MODIFY_GROUP_NAME,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String s) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showNetworkError();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtil.dismissProgressDlg();

                        BaseResponse bean = new Gson().fromJson(
                                responseInfo.result, BaseResponse.class);
                        // The server's message is shown for both outcomes; on a refusal the screen
                        // stays open with the typed name for another try.
                        T.showShort(bean.result_desc);
                        if (Api.SUCCEED == bean.result_code) {
                            // The name parameter is final so this callback can post it;
                            // GroupDetailActivity casts obj back to a String for its title.
                            MessageEvent m = new MessageEvent(257, 1, name);
                            EventBus.getDefault().post(m);
                            finish();
                        }
                    }
                });
    }
}
