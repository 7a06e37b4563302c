/*
 * Form for publishing a homework entry: the teacher picks a class from a ClassListWindow popup,
 * enters a description, adds photos through AddPhotoGridAdapter, and the date is read from a
 * DateSwitchLayout. submit checks the inputs in a fixed order, then posts them as UTF-8 JSON while
 * a progress dialog is shown. On a success code it sets RESULT_OK and finishes, which makes
 * HomeworkActivity reload its list. Activity results are handed to the photo adapter, which also
 * holds the photo URLs sent with the request.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.AddPhotoGridAdapter;
import com.valsazo.anbei.teacher.entity.PhotoBean;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ClassInfo;
import com.valsazo.anbei.teacher.network.request.HomeworkAddRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.ViewUtil;
import com.valsazo.anbei.teacher.widget.DateSwitchLayout;
import com.valsazo.anbei.teacher.widget.dialog.ClassListWindow;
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

public class HomeworkAddActivity extends BaseTopActivity implements View.OnClickListener {

    private DateSwitchLayout dateLayout;
    private TextView tvClass;
    private EditText edDesc;
    private GridView gvPhoto;
    private AddPhotoGridAdapter adapter;
    private ClassListWindow classWindow;

    /**
     * Stays null until a class is chosen in the popup; submit refuses to send while it is null.
     */
    private ClassInfo classInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_add);

        init();
    }


    public void init() {
        initTopBar("发布作业");
        btnTopRight1.setVisibility(View.VISIBLE);
        btnTopRight1.setText("发布");
        btnTopRight1.setOnClickListener(this);

        dateLayout = getView(R.id.dateLayout);
        tvClass = getView(R.id.tvPickClass);
        tvClass.setOnClickListener(this);
        edDesc = getView(R.id.edHomeworkDesc);
        gvPhoto = getView(R.id.gvPhoto);

        List<PhotoBean> data = new ArrayList<>();
        // The grid's list starts with one PhotoBean made by the no-argument constructor, and the
        // adapter is also given the GridView itself.
        data.add(new PhotoBean());

        adapter = new AddPhotoGridAdapter(this, data, gvPhoto);
        gvPhoto.setAdapter(adapter);

        classWindow = new ClassListWindow(this);
        // This listener is the only place classInfo is set; it also shows the chosen class name in
        // the picker field.
        classWindow.setOnClassChooseListener(new ClassListWindow.OnClassChooseListener() {
            @Override
            public void classChosen(ClassInfo info) {
                classInfo = info;
                tvClass.setText(info.class_name);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvPickClass:
                classWindow.show();
                break;

            case R.id.btnTopRight1:
                submit();
                break;
        }
    }

    public void submit() {

        // Checks run in order (class, then description, then photos) and stop at the first
        // failure, each showing its own message; checkEditEmpty shows its message itself, which is
        // why its branch is empty.
        if (classInfo == null) {
            T.showShort("请选择班级");
        } else if (ViewUtil.checkEditEmpty(edDesc, "请填写描述")) {

        } else if (TextUtils.isEmpty(adapter.getPhotoUrls())) {
            // getPhotoUrls returns the photo field as one string; null or empty means no photo is
            // ready to send.
            T.showShort("请选择照片");
        } else {

            // The dialog is shown before the request and dismissed in both the success and failure
            // callbacks.
            ProgressDialogUtil.showProgressDlg(this, "发布中");

            HomeworkAddRequest req = new HomeworkAddRequest();
            req.user_id = UserInfoManager.getUserId(this);
            req.school_id = UserInfoManager.getUserInfo(this).school_id;
            req.class_id = classInfo.id;
            req.class_name = classInfo.class_name;
            req.work_desc = edDesc.getText().toString();
            req.work_time = dateLayout.getDateStr();
            req.photo = adapter.getPhotoUrls();

            // UTF-8 is set on both the params and the body entity so the Chinese text in the JSON
            // is encoded consistently.
            RequestParams params = new RequestParams("utf-8");
            try {
                params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.HOMEWORK_ADD, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ProgressDialogUtil.dismissProgressDlg();
                    BaseResponse bean = new Gson().fromJson(responseInfo.result, BaseResponse.class);
                    // result_desc is shown for both success and error codes; on an error code the
                    // form stays open for another try.
                    T.showShort(bean.result_desc);
                    if(Api.SUCCEED == bean.result_code){
                        // RESULT_OK is what HomeworkActivity checks before refreshing its list
                        // from page 1.
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ProgressDialogUtil.dismissProgressDlg();
                    // A network failure only shows a toast and keeps the entered data on screen.
                    T.showNetworkError();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the photo adapter regardless of request code, since this
        // screen starts no other activity for a result itself.
        adapter.onActivityResult(requestCode, resultCode, data);
    }
}
