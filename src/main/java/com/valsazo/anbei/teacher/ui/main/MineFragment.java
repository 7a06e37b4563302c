/*
 * Serves as the teacher's own profile tab. It shows the stored name and avatar, re-read from
 * UserInfoManager every time the fragment starts, and sends taps on the avatar and each menu row
 * to other screens. The settings screen is opened for a result; an OK result sends the user to
 * LoginActivity with a logout flag and closes the hosting activity. Sharing first fetches share
 * text from the server by POST, then builds a ShareMenuWindow and keeps it in shareWindow, so
 * later taps show the same window without another request.
 */
package com.valsazo.anbei.teacher.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.ImageLoadManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.UserInfo;
import com.valsazo.anbei.teacher.network.request.ShareParamsRequest;
import com.valsazo.anbei.teacher.network.response.ShareParamsResponse;
import com.valsazo.anbei.teacher.ui.SettingActivity;
import com.valsazo.anbei.teacher.ui.WebLoadActivity;
import com.valsazo.anbei.teacher.ui.base.BaseFragment;
import com.valsazo.anbei.teacher.ui.leave.LeaveListActivity;
import com.valsazo.anbei.teacher.ui.user.ActivActivity;
import com.valsazo.anbei.teacher.ui.user.CollectListActivity;
import com.valsazo.anbei.teacher.ui.user.FeedbackActivity;
import com.valsazo.anbei.teacher.ui.user.LoginActivity;
import com.valsazo.anbei.teacher.ui.user.PersonInfoActivity;
import com.valsazo.anbei.teacher.ui.wallet.WalletActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.widget.CircleImageView;
import com.valsazo.anbei.teacher.widget.dialog.ShareMenuWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to recognise the return from SettingActivity; 0x100
     * is 256.
     */
    private static final int REQ_SETTING = 0x100;

    private CircleImageView civAvatar;
    private TextView tvName;
    /**
     * Stays null until a share-parameter request succeeds. Once set, it is reused for the life of
     * this fragment, so its title and content are not fetched from the server again.
     */
    private ShareMenuWindow shareWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Every view given this as its listener ends up in onClick's switch, so a new menu row needs
     * both a registration here and a matching case there.
     */
    @Override
    protected void init(View rootView) {
        tvName = (TextView) getView(R.id.tvUserName);
        civAvatar = (CircleImageView) getView(R.id.civUserAvatar);
        civAvatar.setOnClickListener(this);

        getView(R.id.llFeedback).setOnClickListener(this);
        getView(R.id.llMyActiv).setOnClickListener(this);
        getView(R.id.llMyCollect).setOnClickListener(this);
        getView(R.id.llLeaveApply).setOnClickListener(this);
        getView(R.id.llWallet).setOnClickListener(this);
        getView(R.id.llSetting).setOnClickListener(this);
        getView(R.id.llAbout).setOnClickListener(this);
        getView(R.id.llShare).setOnClickListener(this);
    }


    /**
     * Re-reads the stored user on every start rather than once in init, so a name or photo saved
     * through UserInfoManager while another screen was on top shows up when this tab is visible
     * again. The stored UserInfo is used without a null check, so a signed-in user is assumed.
     */
    @Override
    public void onStart() {
        super.onStart();
        UserInfo userInfo = UserInfoManager.getUserInfo(activity);
        tvName.setText(userInfo.teacher_name);
        ImageLoadManager.getInstance(activity).displayImage(userInfo.photo, civAvatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civUserAvatar: {
                startActivity(new Intent(activity, PersonInfoActivity.class));
                break;
            }
            case R.id.llFeedback: {
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            }
            case R.id.llMyActiv: {
                startActivity(new Intent(activity, ActivActivity.class));
                break;
            }
            case R.id.llMyCollect: {
                startActivity(new Intent(activity, CollectListActivity.class));
                break;
            }
            case R.id.llLeaveApply: {
                startActivity(new Intent(activity, LeaveListActivity.class));
                break;
            }
            case R.id.llWallet: {
                startActivity(new Intent(activity, WalletActivity.class));
                break;
            }
            case R.id.llShare: {
                // The first tap, and any tap after a failed fetch, finds shareWindow null and goes
                // to the network; every later tap reuses the window already built.
                if (null != shareWindow) {
                    shareWindow.showAtBottom();
                } else {
                    loadShareParams();
                }
                break;
            }
            case R.id.llAbout: {
                Intent about = new Intent(activity, WebLoadActivity.class);
                about.putExtra("params_title", "关于我们");
                // The school id is appended with '&', so Api.WAP_ABOUT is expected to carry its
                // own query string; for school_id 12 the address ends in '&school_id=12'.
                about.putExtra("params_url", Api.WAP_ABOUT + "&school_id=" + UserInfoManager.getUserInfo(activity).school_id);
                startActivity(about);
                break;
            }
            case R.id.llSetting: {
                // Started for a result so that onActivityResult can act when the settings screen
                // reports RESULT_OK.
                startActivityForResult(new Intent(activity, SettingActivity.class), REQ_SETTING);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK counts; a cancelled or any other result from settings leaves the user on
        // this screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SETTING: {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("logout", true);
                    startActivity(intent);
                    // Finishing the host activity removes it from the back stack, so pressing back
                    // from the login screen does not return to it.
                    activity.finish();
                    break;
                }
            }
        }
    }

    /**
     * 获取分享的参数
     */
    public void loadShareParams() {
        // The progress dialog opened here is closed in both the success and failure callbacks, so
        // every way out of the request dismisses it.
        ProgressDialogUtil.showProgressDlg(activity, "");
        ShareParamsRequest req = new ShareParamsRequest();
        req.school_id = UserInfoManager.getUserInfo(activity).school_id;
        req.key = "SHARE_SCHOOL";
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Api.SHARE_PARAMS, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                ShareParamsResponse bean = new Gson().fromJson(resp.result, ShareParamsResponse.class);
                // A reply other than Api.SUCCEED leaves shareWindow null and shows the server's
                // result_desc, so the next tap asks the server again.
                if (Api.SUCCEED == bean.result_code) {
                    shareWindow = new ShareMenuWindow(activity);
                    shareWindow.title = bean.data.wap_title;
                    shareWindow.content = bean.data.wap_content;
                    shareWindow.thumbnail = "http://ww1.sinaimg.cn/mw690/7bfb895fgw1f9rtehpmsfj20sg0sgacc.jpg";
                    // The share link carries the school id, the user id and a fixed user_type. For
                    // school 12 and user 34 it is Api.WAP_SHARE_APP followed by
                    // '?school_id=12&user_id=34&user_type=2'. Unlike the about page, '?' is used
                    // here, so this base address must not already hold a query. The thumbnail
                    // above is a fixed address, not a value from the response.
                    shareWindow.url = Api.WAP_SHARE_APP + "?school_id=" + UserInfoManager.getUserInfo(activity).school_id + "&user_id=" + UserInfoManager.getUserId(activity) + "&user_type=2";
                    shareWindow.showAtBottom();
                } else {
                    T.showShort(bean.result_desc);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // No window is built on failure, so shareWindow stays null and the next tap on the
                // share row retries the request.
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }
        });
    }
}
