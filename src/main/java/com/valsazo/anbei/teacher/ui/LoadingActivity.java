/*
 * Shows a splash screen for two seconds while asking the server for a start picture. The POST body
 * is the JSON of a StartPagesRequest. On success the first returned image replaces the layout's
 * picture, and a delayed finish closes the screen whatever the request did. The static instance
 * lets another screen close the splash early.
 */
package com.valsazo.anbei.teacher.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.ImageLoadManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.StartPagesRequest;
import com.valsazo.anbei.teacher.network.response.StartPagesResponse;
import com.valsazo.anbei.teacher.ui.base.BaseFragmentActivity;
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
 * 启动页：显示服务器给的启动图，2 秒后自行关闭（登录成功时由 LoginActivity 关闭）
 */
public class LoadingActivity extends BaseFragmentActivity {

    public static LoadingActivity instance;

    private ImageView ivStartPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Cleared again in onDestroy so the static reference does not outlive the screen.
        instance = this;

        ivStartPage = (ImageView) getView(R.id.ivStartPage);
        loadStartPage();

        // Posted to the main thread's looper; finish runs after 2000 ms whether or not the start
        // picture has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public void loadStartPage() {
        StartPagesRequest req = new StartPagesRequest();
        RequestParams params = new RequestParams();
        try {
            // If encoding fails, the body stays unset and the request is still sent.
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.START_PAGES, params, new RequestCallBack<String>() {
            // A failed request leaves the default picture of the layout.
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                StartPagesResponse bean = new Gson().fromJson(resp.result, StartPagesResponse.class);
                // Only the first entry of data is used; an error code or an empty list leaves the
                // picture unchanged.
                if (Api.SUCCEED == bean.result_code && bean.data != null && bean.data.size() > 0) {
                    ImageLoadManager.getInstance(LoadingActivity.this).displayImage(bean.data.get(0).img_url, ivStartPage);
                }
            }
        });
    }
}
