/*
 * Lists classes for the signed-in user and their school in a vertical RecyclerView with dividers,
 * fetched by one JSON POST to Api.CLASS_LIST. onCreate builds the views and starts the load. The
 * add button opens AlbumCreateActivity, and a RESULT_OK return from it repeats the whole load. A
 * progress dialog covers each load and is dismissed in both the success and failure callbacks.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.ClassAlbumListAdapter;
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

public class ClassAlbumActivity extends BaseTopActivity implements OnClickListener {
    /**
     * Request code for AlbumCreateActivity; only a result carrying this code together with
     * RESULT_OK triggers a reload.
     */
    public static final int REQ_CREATE_ALBUM                                   = 0x00000100;

    private RecyclerView     rvData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_album);
        init();
        loadClassList();
    }

    public void init() {
        initTopBar("班级相册");

        btnTopRight2.setVisibility(View.VISIBLE);
        btnTopRight2.setBackgroundResource(R.drawable.btn_add_white);
        btnTopRight2.setOnClickListener(this);

        rvData = (RecyclerView) getView(R.id.rvData);
        rvData.setLayoutManager(new FullyLinearLayoutManager(this));
        // The divider decoration is added once here; adding it in loadClassList would stack
        // another divider on every reload.
        rvData.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTopRight2: {
                startActivityForResult(new Intent(this, AlbumCreateActivity.class), REQ_CREATE_ALBUM);
            }
            break;
        }
    }

    public void loadClassList() {
        // Shown before the request is built and dismissed first thing in each callback, so it
        // closes whichever way the request ends.
        ProgressDialogUtil.showProgressDlg(this, "加载中");

        ClassListRequest req = new ClassListRequest();
        req.user_id = UserInfoManager.getUserId(this);
        req.school_id = UserInfoManager.getUserInfo(this).school_id;

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Api.CLASS_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                Gson gson = new Gson();
                ClassListResponse bean = gson.fromJson(resp.result, ClassListResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    // A fresh adapter is set on every success, so a reload after creating an album
                    // replaces the list rather than merging into it.
                    rvData.setAdapter(new ClassAlbumListAdapter(ClassAlbumActivity.this, bean.data));
                } else {
                    // Server-side errors show result_desc and leave any list already on screen in
                    // place.
                    T.showShort(bean.result_desc);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CREATE_ALBUM && resultCode == RESULT_OK) {
            // The album screen reported success, so the class list is fetched again from scratch.
            loadClassList();
        }
    }
}
