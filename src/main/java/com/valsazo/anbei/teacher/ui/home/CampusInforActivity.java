/*
 * Shows a school's news feed under a rolling photo banner, both fetched by JSON POST for the
 * signed-in user's school. onCreate builds the views, then loadData fires the banner request and a
 * first-page list request, and the two run independently of each other. Paging state lives in
 * pageNo: pull-down resets it to 1, every successful list response advances it, and updateView
 * reads it to choose between replacing and appending. Returning from the add screen with RESULT_OK
 * triggers the same reset-and-reload as pulling down.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.CampusInforAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.CampusInforInfo;
import com.valsazo.anbei.teacher.network.bean.PhotoInfo;
import com.valsazo.anbei.teacher.network.request.InforListRequest;
import com.valsazo.anbei.teacher.network.request.SchoolPhotoListRequest;
import com.valsazo.anbei.teacher.network.response.InforListResponse;
import com.valsazo.anbei.teacher.network.response.PhotoListResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.widget.BannerViewPager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class CampusInforActivity extends BaseTopActivity implements OnClickListener, OnRefreshListener2<ListView> {
    /**
     * Request code for the add screen; onActivityResult checks for it before reloading the list.
     */
    public static final int REQ_DETAIL = 0x00000100;

    private BannerViewPager<PhotoInfo> banner;
    private PullToRefreshListView lvData;
    protected CampusInforAdapter adapter;
    /**
     * Next page to request, counted from 1; onPullDownToRefresh resets it and updateView
     * increments it after each successful response.
     */
    protected int pageNo = 1;
    /**
     * Items per page, sent as a string alongside page_no.
     */
    protected int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_infor);
        init();
        loadData();
    }

    @SuppressWarnings("unchecked")
    public void init() {
        initTopBar("校园动态");

        btnTopRight2.setVisibility(View.VISIBLE);
        btnTopRight2.setBackgroundResource(R.drawable.btn_add_white);
        btnTopRight2.setOnClickListener(this);

        banner = (BannerViewPager<PhotoInfo>) getView(R.id.bannerPhoto);

        lvData = (PullToRefreshListView) getView(R.id.lvData);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // they are routed to the two OnRefreshListener2 callbacks below.
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        lvData.setOnRefreshListener(this);
    }

    public void loadData() {
        loadSchoolPhotos();
        // Reuses the pull-down handler so the first load also resets pageNo to 1.
        onPullDownToRefresh(lvData);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner rolling follows visibility: it starts here and in the photo callback and stops in
        // onStop, so it does not advance while the screen is hidden.
        banner.startRoll();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopRoll();
    }

    public void loadSchoolPhotos() {
        SchoolPhotoListRequest req = new SchoolPhotoListRequest();
        req.school_id = UserInfoManager.getUserInfo(this).school_id;

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Api.SCHOOL_PHOTO_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                Gson gson = new Gson();
                PhotoListResponse bean = gson.fromJson(resp.result, PhotoListResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    // The banner widget reads banner_imgurl, so each item's photo URL is copied
                    // into it before the views are built.
                    for (PhotoInfo item : bean.data) {
                        item.banner_imgurl = item.photo;
                    }
                    banner.createView(bean.data);
                    banner.setLayoutWidthHeight(0.4);
                    banner.startRoll();
                }
            }
        });
    }

    public void loadInforList() {
        InforListRequest req = new InforListRequest();
        req.user_id = UserInfoManager.getUserId(this);
        req.school_id = UserInfoManager.getUserInfo(this).school_id;
        req.page_no = pageNo + "";
        req.page_size = pageSize + "";

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Api.SCHOOL_INFOR_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The refresh indicator is closed in both callbacks; otherwise the list would stay
                // in its loading state after the request ends.
                lvData.onRefreshComplete();
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                lvData.onRefreshComplete();
                Gson gson = new Gson();
                InforListResponse bean = gson.fromJson(resp.result, InforListResponse.class);
                // On a non-success code the server's result_desc is shown and pageNo is left
                // unchanged, so the next pull-up asks for the same page again.
                if (Api.SUCCEED == bean.result_code) {
                    updateView(bean.data);
                } else {
                    T.showShort(bean.result_desc);
                }
            }
        });
    }

    /**
     * Page 1 builds a new adapter and drops whatever was shown; later pages append to the
     * adapter's list. pageNo advances after either branch, even when data is empty. Example: the
     * initial load fetches page 1 and sets pageNo to 2; a pull-up fetches page 2, appends it and
     * sets pageNo to 3; a pull-down resets pageNo to 1 and replaces the list.
     */
    protected void updateView(List<CampusInforInfo> data) {
        if (pageNo == 1) {
            adapter = new CampusInforAdapter(this, data);
            lvData.setAdapter(adapter);
        } else if (pageNo > 1) {
            adapter.getmData().addAll(data);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        loadInforList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page pageNo currently holds without changing it; updateView moves it on
        // once the response arrives.
        loadInforList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTopRight2: {
                startActivityForResult(new Intent(this, CampusInforAddActivity.class), REQ_DETAIL);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_DETAIL && resultCode == RESULT_OK) {
            // After the add screen finishes with RESULT_OK, the list is reloaded from page 1.
            onPullDownToRefresh(lvData);
        }
    }
}
