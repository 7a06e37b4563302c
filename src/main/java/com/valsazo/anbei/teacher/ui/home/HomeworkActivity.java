/*
 * Shows the teacher's homework list, fetched page by page from the server, with pull-down to
 * reload and pull-up to fetch more. onCreate builds the views and requests page 1. Each successful
 * response goes to updateView, which either replaces the adapter or appends to it, then advances
 * pageNo. The top-right button opens HomeworkAddActivity for a result, and a RESULT_OK reply
 * reloads the list from page 1.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.HomeworkListAdapter;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.HomeworkInfo;
import com.valsazo.anbei.teacher.network.request.InforListRequest;
import com.valsazo.anbei.teacher.network.response.HomeworkListResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.T;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class HomeworkActivity extends BaseTopActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView lvData;
    /**
     * pageNo is the next page to request, starting at 1 and advanced only after a successful load;
     * pageSize stays at 10 rows per request.
     */
    private int pageNo = 1, pageSize = 10;

    private HomeworkListAdapter adapter;

    /**
     * Request code that lets onActivityResult pick out replies from the add-homework screen.
     */
    private static final int REQ_ADD_HOMEWORK = 0x100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        init();
        // The first page is requested immediately, without waiting for a pull gesture.
        loadData();
    }

    public void init() {
        initTopBar("今日作业");
        btnTopRight1.setVisibility(View.VISIBLE);
        btnTopRight1.setText("发布作业");
        btnTopRight1.setOnClickListener(this);

        lvData = getView(R.id.lvData);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page), routed to the two
        // OnRefreshListener2 callbacks below.
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        lvData.setOnRefreshListener(this);
    }

    public void loadData() {
        InforListRequest req = new InforListRequest();
        req.user_id = UserInfoManager.getUserId(this);
        req.school_id = UserInfoManager.getUserInfo(this).school_id;
        // The request model carries paging values as strings, so the ints are concatenated with an
        // empty string.
        req.page_no = pageNo + "";
        req.page_size = pageSize + "";

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.HOMEWORK_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The refresh indicator is closed on both failure and success, so a failed request
                // does not leave the list stuck in its loading state.
                lvData.onRefreshComplete();
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                lvData.onRefreshComplete();
                HomeworkListResponse bean = new Gson().fromJson(responseInfo.result, HomeworkListResponse.class);
                // The body is parsed with Gson, and only a result_code equal to Api.SUCCEED
                // updates the list; any other code shows result_desc instead.
                if (Api.SUCCEED == bean.result_code) {
                    updateView(bean.data);
                } else {
                    T.showShort(bean.result_desc);
                }
            }
        });
    }

    protected void updateView(List<HomeworkInfo> data) {

        // Page 1 builds a fresh adapter, dropping old rows; later pages append to the adapter's
        // list. Example: after the first load pageNo is 2, a pull-up fetches page 2, appends it,
        // and pageNo becomes 3.
        if (pageNo == 1) {
            adapter = new HomeworkListAdapter(this, data);
            lvData.setAdapter(adapter);
        } else {
            adapter.getmData().addAll(data);
            adapter.notifyDataSetChanged();
        }

        // Advanced only here, so a failed or rejected request leaves pageNo unchanged and the same
        // page is asked for again next time.
        pageNo++;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes the next successful response replace the list rather than append.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests whatever page pageNo currently points to.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTopRight1:
                startActivityForResult(new Intent(this, HomeworkAddActivity.class), REQ_ADD_HOMEWORK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to this screen's request reloads, reusing the pull-down path so
        // the list restarts at page 1.
        if(requestCode == REQ_ADD_HOMEWORK && resultCode == RESULT_OK){
            onPullDownToRefresh(lvData);
        }
    }
}
