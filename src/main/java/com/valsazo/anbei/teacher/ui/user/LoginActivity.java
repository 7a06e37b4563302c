/*
 * Signs a teacher in with two steps. First it sends a JSON POST with the account and the
 * triple-MD5 password to the app's login endpoint. If that returns the success code, it logs in to
 * EMClient chat with the IM account from the reply. Credentials come from the form when the button
 * is clicked, or at start from values UserInfoManager kept from an earlier login. The user info
 * and login flag are stored and MainActivity opened only when both steps succeed; then this screen
 * and any LoadingActivity are finished.
 */
package com.valsazo.anbei.teacher.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.LoginRequest;
import com.valsazo.anbei.teacher.network.response.LoginResponse;
import com.valsazo.anbei.teacher.ui.LoadingActivity;
import com.valsazo.anbei.teacher.ui.MainActivity;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.MD5Utils;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.ViewUtil;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class LoginActivity extends BaseTopActivity implements View.OnClickListener {
    private EditText edMobile;
    private EditText edPassword;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Unless the "logout" extra is true, a LoadingActivity is shown over this screen; it is
        // finished from the chat-login success callback once MainActivity opens.
        if (!getIntent().getBooleanExtra("logout", false)) {
            startActivity(new Intent(this, LoadingActivity.class));
        }
        init();
        // Runs after init so the form is filled and btnLogin exists, since login disables it.
        checkLogin();
    }

    public void init() {
        edMobile = getView(R.id.edLoginMobile);
        edPassword = getView(R.id.edLoginPassword);
        btnLogin = getView(R.id.btnLogin);

        ViewUtil.setEditWithClearButton(edMobile, R.drawable.btn_close_gray);
        ViewUtil.setEditWithClearButton(edPassword, R.drawable.btn_close_gray);

        btnLogin.setOnClickListener(this);
        getView(R.id.tvFindPwd).setOnClickListener(this);

        edMobile.setText(UserInfoManager.getUserName(this));
        edPassword.setText(UserInfoManager.getClearPwd(this));
    }

    private void checkLogin() {
        if (UserInfoManager.isLogin(this)) {
            // The stored password is already hashed, so it goes to login unchanged, while the form
            // path hashes first.
            login(UserInfoManager.getUserName(this), UserInfoManager.getUserPwd(this), UserInfoManager.getClearPwd(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                if (TextUtils.isEmpty(edMobile.getText().toString())) {
                    T.showShort("请填写手机号");
                } else if (TextUtils.isEmpty(edPassword.getText().toString())) {
                    T.showShort("请填写密码");
                } else {
                    String pwd = edPassword.getText().toString();
                    // Applies MD5 three times, feeding each digest back in: for input p the server
                    // gets MD5(MD5(MD5(p))). The clear text is passed too so it can be refilled
                    // into the form later.
                    for (int i = 0; i < 3; i++) {
                        pwd = MD5Utils.getMD5String(pwd);
                    }
                    login(edMobile.getText().toString(), pwd, edPassword.getText().toString());
                }

                break;
            case R.id.tvFindPwd:
                startActivity(new Intent(this, PasswordUpdateActivity.class));
                break;
        }
    }


    /**
     * pwd is the hashed form sent to the server and stored; clearPwd is stored only to prefill the
     * password field. The button stays disabled until the HTTP call answers.
     */
    public void login(final String account, final String pwd, final String clearPwd) {
        ProgressDialogUtil.showProgressDlg(this, "加载用户信息");
        btnLogin.setEnabled(false);

        LoginRequest req = new LoginRequest();
        req.account = account;
        req.password = pwd;

        RequestParams params = new RequestParams();
        try {
            // If the encoding fails, the trace is printed and the request still goes out without
            // this JSON body.
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new HttpUtils().send(
                HttpRequest.HttpMethod.POST,
                Api.TEACHER_LOGIN,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {
                        ProgressDialogUtil.dismissProgressDlg();
                        btnLogin.setEnabled(true);
                        // A reply other than 200, or one with no body, ends here with the dialog
                        // dismissed and the button enabled, and no message shown.
                        if (resp.statusCode == 200 && resp.result != null) {
                            final LoginResponse bean = new Gson().fromJson(resp.result, LoginResponse.class);
                            if (Api.SUCCEED == bean.result_code) {
                                // Credentials are kept as soon as the server accepts them, before
                                // the chat login. If the chat login then fails, they still prefill
                                // the form, but the login flag is not set here.
                                UserInfoManager.setUserPwd(LoginActivity.this, pwd);
                                UserInfoManager.setClearPwd(LoginActivity.this, clearPwd);
                                UserInfoManager.setUserName(LoginActivity.this, account);
                                ProgressDialogUtil.showProgressDlg(LoginActivity.this, "登录中");
                                // In the second step the chat account comes from the server reply,
                                // and a new progress dialog covers this wait.
                                EMClient.getInstance().login(bean.data.im_user_account, "<im-password>", new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        ProgressDialogUtil.dismissProgressDlg();
                                        Log.e("", "环信login succeed");
                                        //登录成功后先更新昵称
                                        EMClient.getInstance().updateCurrentUserNick(bean.data.account);
                                        UserInfoManager.saveUserInfo(LoginActivity.this, bean.data);
                                        // Setting the flag here makes the next launch log in
                                        // automatically through checkLogin.
                                        UserInfoManager.setLoginStatus(LoginActivity.this, true);
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                        LoginActivity.this.finish();
                                        // instance is null when no LoadingActivity was started, as
                                        // in the logout case.
                                        if (LoadingActivity.instance != null)
                                            LoadingActivity.instance.finish();
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {
                                        // Any progress report closes the dialog, so it may vanish
                                        // before the chat login ends.
                                        ProgressDialogUtil.dismissProgressDlg();
                                        Log.e("", status);
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        // The button was already re-enabled when the HTTP reply
                                        // came, so the user can retry at once; the message goes
                                        // through showOnThread rather than showShort.
                                        ProgressDialogUtil.dismissProgressDlg();
                                        Log.e("", "环信login error " + message);
                                        T.showOnThread("环信login error " + message, true);
                                    }
                                });
                            } else T.showShort(bean.result_desc);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ProgressDialogUtil.dismissProgressDlg();
                        btnLogin.setEnabled(true);
                        T.showNetworkError();
                    }
                });
    }

}
