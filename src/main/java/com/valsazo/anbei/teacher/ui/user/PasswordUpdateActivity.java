/*
 * Resets a forgotten password. The user has the CountDownButton send a verification code to a
 * mobile number, then submits the code, its message id and a new password in a JSON POST. The
 * screen closes when the server reports success. The button's timer follows this activity's
 * onStart and onStop.
 */
package com.valsazo.anbei.teacher.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.PwdUpdateRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.ViewUtil;
import com.valsazo.anbei.teacher.widget.CountDownButton;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class PasswordUpdateActivity extends BaseTopActivity implements View.OnClickListener {
    private EditText edMobile;
    private EditText edVCode;
    private EditText edPwd1;
    private EditText edPwd2;
    private CountDownButton btnVCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_update);
        init();
    }

    public void init() {
        initTopBar("找回密码");
        edMobile = getView(R.id.edAccountMobile);
        edVCode = getView(R.id.edAccountVCode);
        edPwd1 = getView(R.id.edAccountPwd1);
        edPwd2 = getView(R.id.edAccountPwd2);
        btnVCode = getView(R.id.btnVCode);
        // is_find is set to 1 before any click, so it is already in place for every getVCode call
        // from this screen.
        btnVCode.is_find = 1;
        btnVCode.setOnClickListener(this);
        getView(R.id.btnSubmit).setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The count-down button follows the activity's visible lifetime through these two calls.
        btnVCode.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        btnVCode.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // checkEditEmpty returns true for an empty field after showing the given message,
                // so the checks run in order and stop at the first empty field.
                if (!ViewUtil.checkEditEmpty(edMobile, "请输入手机号") && !ViewUtil.checkEditEmpty(edVCode, "请输入验证码")) {
                    // Only empty input or input under 6 characters is rejected here; for example
                    // "abc12" fails and "abc123" moves on to the match check.
                    if (TextUtils.isEmpty(edPwd1.getText().toString()) || edPwd1.getText().toString().length() < 6) {
                        ViewUtil.showEditError(edPwd1, "请输入6-20位密码");
                    } else {
                        // The repeat must equal the first entry exactly, with case and spaces
                        // included.
                        if (!edPwd1.getText().toString().equals(edPwd2.getText().toString())) {
                            ViewUtil.showEditError(edPwd2, "密码不一致");
                        } else {
                            submit();
                        }
                    }
                }
                break;
            case R.id.btnVCode:
                if (!ViewUtil.checkEditEmpty(edMobile, "请输入手机号"))
                    btnVCode.getVCode(edMobile.getText().toString(), null);
                break;
        }
    }


    public void submit() {
        ProgressDialogUtil.showProgressDlg(this, "请求中");
        PwdUpdateRequest req = new PwdUpdateRequest();
        // msg_id comes from the button, set by an earlier getVCode call; it goes with the typed
        // code so the two can be matched.
        req.msg_id = btnVCode.getVCodeId();
        req.msg_code = edVCode.getText().toString();
        req.mobile = edMobile.getText().toString();
        // The password is sent as typed, not hashed as LoginActivity hashes it before its request.
        req.password = edPwd1.getText().toString();
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtils().send(
                HttpRequest.HttpMethod.POST,
                Api.PASSWORD_UPDATE,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {
                        ProgressDialogUtil.dismissProgressDlg();
                        // The body is parsed without checking the status code. The server's
                        // description is shown whatever the result, and only the success code
                        // closes the screen.
                        BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
                        T.showShort(bean.result_desc);
                        if (Api.SUCCEED == bean.result_code) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network failure the form stays filled so the user can submit again.
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showNetworkError();
                    }
                });
    }

}
