/*
 * Lists the user's saved items in a RecyclerView, fetched by one POST that asks for the first page
 * of up to 100 entries. The top-right button switches the adapter between its normal and edit
 * modes and shows or hides the delete button along with it. Delete sends the ids the adapter
 * reports as checked; a successful delete resets the controls and loads the list again. Tapping an
 * item opens NewsDetailActivity for a result, and coming back from it also resets the controls and
 * reloads.
 */
package com.valsazo.anbei.teacher.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.BaseRecyclerAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.CollectListAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.divider.DividerItemDecoration;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.GrowUpInfo;
import com.valsazo.anbei.teacher.network.request.CollectDeleteRequest;
import com.valsazo.anbei.teacher.network.request.CollectListRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.network.response.GrowUpInfoListResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.ui.home.NewsDetailActivity;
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

public class CollectListActivity extends BaseTopActivity implements View.OnClickListener {

    /**
     * Request code for the detail screen, checked in onActivityResult.
     */
    private static final int REQ_TO_DETAIL = 0x100;
    private RecyclerView rvData;
    private Button btnDelete;
    /**
     * Null until the first successful load. Each load replaces it with a new adapter, which drops
     * the old mode and any checked rows.
     */
    private CollectListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
        init();
        loadData();
    }

    public void init() {
        initTopBar("我的收藏");
        // btnTopRight1 comes from BaseTopActivity; here it serves as the edit toggle handled in
        // onClick.
        btnTopRight1.setVisibility(View.VISIBLE);
        btnTopRight1.setText("编辑");
        btnTopRight1.setOnClickListener(this);

        rvData = (RecyclerView) getView(R.id.rvData);
        rvData.setLayoutManager(new FullyLinearLayoutManager(this));
        rvData.setItemAnimator(new DefaultItemAnimator());
        rvData.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        btnDelete = (Button) getView(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
    }

    public void loadData() {
        // Closed again in both callbacks below, whichever one runs.
        ProgressDialogUtil.showProgressDlg(this, "加载数据");
        CollectListRequest req = new CollectListRequest();
        req.user_id = UserInfoManager.getUserId(this);
        // Only page 1 with a page size of 100 is requested, both sent as strings. There is no
        // paging, so entries past the hundredth are never shown.
        req.page_no = "1";
        req.page_size = "100";
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Api.COLLECT_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                GrowUpInfoListResponse bean = new Gson().fromJson(resp.result, GrowUpInfoListResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    // The adapter is created only here, from the response list, so the edit toggle
                    // ignores taps until one load has succeeded.
                    adapter = new CollectListAdapter(CollectListActivity.this, bean.data);
                    rvData.setAdapter(adapter);
                    adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
                        @Override
                        public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
                            // The item is taken from the adapter's own list at the tapped position
                            // and passed as the 'data' extra. That extra requires GrowUpInfo to be
                            // Serializable or Parcelable.
                            GrowUpInfo item = (GrowUpInfo) adapter.getmData().get(position);
                            Intent it = new Intent(CollectListActivity.this, NewsDetailActivity.class);
                            it.putExtra("data", item);
                            startActivityForResult(it, REQ_TO_DETAIL);
                        }
                    });
                } else {
                    T.showShort(bean.result_desc);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so even leaving the detail screen with back resets edit
        // mode and reloads the list.
        switch (requestCode) {
            case REQ_TO_DETAIL: {
                btnTopRight1.setText("编辑");
                btnDelete.setVisibility(View.GONE);
                loadData();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelete: {
                // The ids are sent exactly as the adapter formats them, as user_collect_id; a null
                // or empty string shows a prompt and sends nothing.
                String ids = adapter.getCheckedIds();
                if (TextUtils.isEmpty(ids)) {
                    T.showShort("请选择删除项");
                } else {
                    delete(ids);
                }
                break;
            }
            case R.id.btnTopRight1: {
                // Before the first successful load there is no adapter, and the toggle does
                // nothing.
                if (null != adapter) {
                    if (adapter.mode == CollectListAdapter.MODE_EDIT) {
                        adapter.mode = CollectListAdapter.MODE_NORMAL;
                        btnTopRight1.setText("编辑");
                        btnDelete.setVisibility(View.GONE);
                    } else {
                        adapter.mode = CollectListAdapter.MODE_EDIT;
                        btnTopRight1.setText("完成");
                        btnDelete.setVisibility(View.VISIBLE);
                    }
                    // Rows are rebound so that each one redraws for the new mode.
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public void delete(String ids) {
        ProgressDialogUtil.showProgressDlg(this, "删除中");
        CollectDeleteRequest req = new CollectDeleteRequest();
        req.user_id = UserInfoManager.getUserId(this);
        req.user_collect_id = ids;
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Api.COLLECT_DELETE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
                // The server's result_desc is shown whether or not the delete succeeded; only a
                // success resets the controls and reloads.
                T.showShort(bean.result_desc);
                if (Api.SUCCEED == bean.result_code) {
                    // The reload builds an adapter in browsing mode, so the controls go back too.
                    btnTopRight1.setText("编辑");
                    btnDelete.setVisibility(View.GONE);
                    loadData();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }
        });
    }
}
