/*
 * Shows a paged list of activities with pull down to reload and pull up to load more. The type
 * argument selects the endpoint: 1 posts to Api.ACTIV_MY_LIST, and any other value posts to
 * Api.ACTIV_ALL_LIST. pageNo is the state shared by the parts. Pull down resets it to 1, pull up
 * keeps it, loadData requests it, and updateView, on success only, either replaces or extends the
 * adapter and then advances pageNo. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy so that an event can trigger a reload from outside.
 */
package com.valsazo.anbei.teacher.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.ActivListAdapter;
import com.valsazo.anbei.teacher.entity.MessageEvent;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ActivInfo;
import com.valsazo.anbei.teacher.network.request.InforListRequest;
import com.valsazo.anbei.teacher.network.response.ActivListResponse;
import com.valsazo.anbei.teacher.ui.base.BaseFragment;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 活动列表：参数 type 为 1 时只列我报名的活动，无参数时列全部活动
 */
public class ActivFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView lvData;

    /**
     * pageNo is the next page to request; it advances only after a successful load.
     */
    private int pageNo = 1, pageSize = 10;
    /**
     * 1 means only my activities; 0, which is also the value when no arguments are given, or any
     * other value means all activities.
     */
    private int type;

    private ActivListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A join (from the list or the detail screen) posts 258; the list reloads then.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Events of any other type are ignored here.
        if (event.type == 258) {
            // Takes the same path as a user's pull down: pageNo goes back to 1 and page 1 replaces
            // the list.
            onPullDownToRefresh(lvData);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activ;
    }

    @Override
    protected void init(View rootView) {
        // The tab gives no arguments: all activities.
        Bundle args = getArguments();
        // getInt returns 0 when the key is missing.
        type = args == null ? 0 : args.getInt("type");

        lvData = (PullToRefreshListView) getView(R.id.lvData);
        // BOTH enables both gestures: pull down calls onPullDownToRefresh and pull up calls
        // onPullUpToRefresh.
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        lvData.setOnRefreshListener(this);

        // The first load runs as page 1, which creates the adapter that later pages append to.
        onPullDownToRefresh(lvData);
    }

    public void loadData() {
        InforListRequest req = new InforListRequest();
        req.user_id = UserInfoManager.getUserId(activity);
        req.school_id = UserInfoManager.getUserInfo(activity).school_id;
        // Page number and size go to the server as strings.
        req.page_no = pageNo + "";
        req.page_size = pageSize + "";

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = type == 1 ? Api.ACTIV_MY_LIST : Api.ACTIV_ALL_LIST;
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The refresh indicator is stopped on both paths. A failure leaves pageNo
                // unchanged, so the next pull up asks for the same page again.
                lvData.onRefreshComplete();
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                lvData.onRefreshComplete();
                ActivListResponse bean = new Gson().fromJson(resp.result, ActivListResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    updateView(bean.data);
                } else {
                    T.showShort(bean.result_desc);
                }
            }
        });
    }

    protected void updateView(List<ActivInfo> data) {
        // Page 1 replaces the adapter; later pages append to it.
        if (pageNo == 1) {
            adapter = new ActivListAdapter(activity, data);
            lvData.setAdapter(adapter);
        } else {
            // Appends to the adapter's own list and then redraws it. For example, after page 1
            // pageNo is 2; a pull up loads page 2, appends it and sets pageNo to 3; a pull down
            // then resets it to 1.
            adapter.getmData().addAll(data);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the current pageNo, which updateView has already advanced past the last loaded
        // page.
        loadData();
    }
}
