/*
 * Lets a teacher write a post and pick photos, then sends them to the server as a new campus
 * dynamic. init turns the top bar's right button into the publish button and sets up a photo grid.
 * The grid's adapter owns the chosen photos: onActivityResult passes picker results to it, and
 * submit reads its photo URL string. submit checks the input, shows a progress dialog, sends a
 * DynamicAddRequest as UTF-8 JSON by POST to Api.DYNAMIC_ADD, and closes the screen only when the
 * server reports success.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.AddPhotoGridAdapter;
import com.valsazo.anbei.teacher.entity.PhotoBean;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.DynamicAddRequest;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 发布校园动态：文字加照片
 */
public class CampusInforAddActivity extends BaseTopActivity implements View.OnClickListener {

    private EditText edTitle;
    private GridView gvPhoto;
    /**
     * Holds the grid's photo list; it is the only source of photo URLs for submit and the receiver
     * of every activity result.
     */
    private AddPhotoGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_infor_add);
        init();
    }

    public void init() {
        initTopBar("发布动态");
        // The button's id is routed to submit in onClick, so this is the only way to publish.
        btnTopRight1.setVisibility(View.VISIBLE);
        btnTopRight1.setText("发布");
        btnTopRight1.setOnClickListener(this);

        edTitle = (EditText) getView(R.id.edInforTitle);
        gvPhoto = (GridView) getView(R.id.gvPhoto);

        // The photo grid starts with one blank PhotoBean entry, the add cell.
        List<PhotoBean> data = new ArrayList<>();
        data.add(new PhotoBean());
        // The adapter also gets the grid view itself, not only the data.
        adapter = new AddPhotoGridAdapter(this, data, gvPhoto);
        gvPhoto.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTopRight1:
                submit();
                break;
        }
    }

    public void submit() {
        // Text first, then photos; only the first missing item is reported.
        if (ViewUtil.checkEditEmpty(edTitle, "请输入内容")) {

        } else if (TextUtils.isEmpty(adapter.getPhotoUrls())) {
            T.showShort("请选择照片");
        } else {
            // Dismissed in both onSuccess and onFailure, so the dialog never outlives the request.
            ProgressDialogUtil.showProgressDlg(this, "发布中");

            DynamicAddRequest req = new DynamicAddRequest();
            req.school_id = UserInfoManager.getUserInfo(this).school_id;
            req.user_id = UserInfoManager.getUserId(this);
            req.title = edTitle.getText().toString();
            req.photo = adapter.getPhotoUrls();

            // The text is usually Chinese, so the body goes as UTF-8.
            RequestParams params = new RequestParams("utf-8");
            try {
                // UTF-8 is supported on every Java platform, so the catch only satisfies the
                // checked exception.
                params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.DYNAMIC_ADD, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ProgressDialogUtil.dismissProgressDlg();
                    BaseResponse bean = new Gson().fromJson(responseInfo.result, BaseResponse.class);
                    // The server's message is shown whatever result_code says.
                    T.showShort(bean.result_desc);
                    // On any other code the screen stays open with the text and photos kept, so
                    // the user can send again.
                    if (Api.SUCCEED == bean.result_code) {
                        // RESULT_OK makes CampusInforActivity reload its list from page 1.
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ProgressDialogUtil.dismissProgressDlg();
                    // A network failure also keeps the screen open and leaves the input untouched.
                    T.showNetworkError();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo picks are started by the adapter's window; their results go back to it.
        adapter.onActivityResult(requestCode, resultCode, data);
    }
}
