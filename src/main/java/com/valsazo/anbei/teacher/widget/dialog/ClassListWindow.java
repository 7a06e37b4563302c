/*
 * Shows a dialog that lists classes fetched from the server and passes the tapped class to a
 * listener. Setting up the view adds the list's layout manager and dividers, then starts the
 * fetch, which posts the stored user id and school id as a JSON body. Gson parses the reply. On
 * success an adapter is built from its data and wired back to this dialog, so a row click finds
 * the item, notifies the listener and closes the dialog.
 */
package com.valsazo.anbei.teacher.widget.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.ClassListAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.BaseRecyclerAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.divider.DividerItemDecoration;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ClassInfo;
import com.valsazo.anbei.teacher.network.request.HomeworkAddRequest;
import com.valsazo.anbei.teacher.network.response.ClassListResponse;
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

public class ClassListWindow extends CommonDialog implements BaseRecyclerAdapter.OnRecyclerItemClickListener{
    private RecyclerView rvData;          //数据列表
    public ClassListWindow(Context context) {
        super(context, R.layout.window_class_list, 240, 300);
    }

    @Override
    public void initDlgView() {
        rvData = (RecyclerView) getView(R.id.rvData);
        rvData.setLayoutManager(new FullyLinearLayoutManager(context));
        rvData.addItemDecoration(new DividerItemDecoration(
                context, DividerItemDecoration.VERTICAL));
        // Runs last because the success callback sets the adapter on rvData, so rvData must
        // already be found by then.
        getClassList();
    }

    public void getClassList(){
        // Both network callbacks dismiss this progress dialog, so it stays up until the server
        // answers or the send fails.
        ProgressDialogUtil.showProgressDlg(context, "");
        HomeworkAddRequest req = new HomeworkAddRequest();
        req.user_id = UserInfoManager.getUserId(context);
        req.school_id = UserInfoManager.getUserInfo(context).school_id;

        RequestParams params = new RequestParams();
        try {
            // If encoding fails, the error is only printed and the POST below is still sent.
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.CLASS_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialogUtil.dismissProgressDlg();
                ClassListResponse bean = new Gson().fromJson(responseInfo.result, ClassListResponse.class);
                // Any code other than Api.SUCCEED shows the server's result_desc as a short toast
                // and leaves the list without an adapter.
                if(Api.SUCCEED == bean.result_code){
                    ClassListAdapter adapter = new ClassListAdapter(context, bean.data);
                    adapter.setOnRecyclerItemClickListener(ClassListWindow.this);
                    rvData.setAdapter(adapter);
                }else{
                    T.showShort(bean.result_desc);
                }
            }
        });
    }

    @Override
    public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
        ClassInfo item = (ClassInfo)adapter.getmData().get(position);
        if(listener!=null){
            listener.classChosen(item);
        }
        // The dialog closes after every click, whether or not a listener has been set.
        dismiss();
    }

    /**
     * Optional and read only at click time, so it can be set any time before a row is tapped. If
     * it is null, a click only closes the dialog.
     */
    private ClassListWindow.OnClassChooseListener listener;
    public interface OnClassChooseListener{
        public void classChosen(ClassInfo classInfo);
    }

    public void setOnClassChooseListener(ClassListWindow.OnClassChooseListener listener){
        this.listener = listener;
    }
}
