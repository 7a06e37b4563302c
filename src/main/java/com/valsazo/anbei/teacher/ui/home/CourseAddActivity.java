/*
 * Lets a teacher edit and publish the morning and afternoon lessons for one date chosen in a
 * DateSwitchLayout. The day's schedule is fetched by JSON POST and split into two
 * CourseEditAdapters, and changing the date drops both adapters and fetches again. Publishing
 * gathers the lessons from both adapters, stamped with the current date string, and posts them to
 * Api.LESSON_ADD; on success the screen returns RESULT_OK and closes. The adapters also serve as a
 * loaded flag, because submit proceeds only while both are non-null.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.CourseEditAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.CourseAddRequest;
import com.valsazo.anbei.teacher.network.request.CourseListRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.network.response.LessonResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.widget.DateSwitchLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.entity.StringEntity;

public class CourseAddActivity extends BaseTopActivity implements OnClickListener, DateSwitchLayout.OnDateChangeListener {
    private DateSwitchLayout  dateLayout;
    private RecyclerView      rvAmCourse;
    private RecyclerView      rvPmCourse;

    /**
     * These are null until the first schedule load succeeds, and again after each date change
     * until the next load succeeds; submit treats null as nothing to publish.
     */
    private CourseEditAdapter morningAdapter;
    private CourseEditAdapter afternoonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_add);
        init();
        // The first load uses whatever date the switch layout starts on.
        loadData(dateLayout.getDateStr());
    }

    public void init() {
        initTopBar("课程安排");

        btnTopRight1.setVisibility(View.VISIBLE);
        btnTopRight1.setText("发布");
        btnTopRight1.setOnClickListener(this);

        dateLayout = (DateSwitchLayout) getView(R.id.dateLayout);
        rvAmCourse = (RecyclerView) getView(R.id.rvAmCourse);
        rvPmCourse = (RecyclerView) getView(R.id.rvPmCourse);

        rvAmCourse.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvAmCourse.setItemAnimator(new DefaultItemAnimator());
        rvPmCourse.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPmCourse.setItemAnimator(new DefaultItemAnimator());

        dateLayout.setOnDateChangeListener(this);
    }

    public void loadData(String date) {
        ProgressDialogUtil.showProgressDlg(this, "加载数据");

        CourseListRequest req = new CourseListRequest();
        req.user_id = UserInfoManager.getUserId(this);
        // The date is the layout's string form, the same one submit later passes to getLessonList.
        req.date = date;

        RequestParams params = new RequestParams("utf-8");
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Api.LESSON_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                Gson gson = new Gson();
                LessonResponse bean = gson.fromJson(resp.result, LessonResponse.class);
                // A non-success code leaves both adapters as they were, which is null after a date
                // change, so submit is refused until a load succeeds.
                if (Api.SUCCEED == bean.result_code) {
                    updateView(bean.data);
                } else {
                    T.showShort(bean.result_desc);
                }
            }
        });
    }

    /**
     * shangwu feeds the morning list and xiawu the afternoon list; each load creates new adapters,
     * discarding the previous ones along with any edits made in them.
     */
    protected void updateView(LessonResponse.LessonSche data) {
        morningAdapter = new CourseEditAdapter(this, data.shangwu);
        rvAmCourse.setAdapter(morningAdapter);

        afternoonAdapter = new CourseEditAdapter(this, data.xiawu);
        rvPmCourse.setAdapter(afternoonAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTopRight1:
                submit();
                break;
        }
    }

    @Override
    public void onDateChanged(Calendar calendar, String dateStr) {
        // Clearing both adapters before the reload empties the lists and stops submit from sending
        // the previous date's edits, which getLessonList would otherwise stamp with the new date
        // string.
        morningAdapter = null;
        rvAmCourse.setAdapter(morningAdapter);
        afternoonAdapter = null;
        rvPmCourse.setAdapter(afternoonAdapter);
        loadData(dateStr);
    }

    public void submit() {
        // Both adapters must exist, meaning the current date's schedule has loaded; otherwise a
        // message is shown and nothing is sent.
        if (morningAdapter != null && afternoonAdapter != null) {
            CourseAddRequest req = new CourseAddRequest();
            req.user_id = UserInfoManager.getUserId(this);
            // Morning lessons are added before afternoon ones, each tagged with the date currently
            // shown in dateLayout.
            req.lesson_list.addAll(morningAdapter.getLessonList(dateLayout.getDateStr()));
            req.lesson_list.addAll(afternoonAdapter.getLessonList(dateLayout.getDateStr()));

            RequestParams params = new RequestParams("utf-8");
            try {
                // The JSON body is encoded as UTF-8 explicitly rather than with the entity's
                // default charset.
                params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ProgressDialogUtil.showProgressDlg(this, "提交中");
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Api.LESSON_ADD, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> resp) {
                    ProgressDialogUtil.dismissProgressDlg();
                    Gson gson = new Gson();
                    BaseResponse bean = gson.fromJson(resp.result, BaseResponse.class);
                    // result_desc is shown whatever the result code, so the server's message
                    // appears on success and failure alike.
                    T.showShort(bean.result_desc);
                    if (Api.SUCCEED == bean.result_code) {
                        // RESULT_OK is set before finish so the caller's onActivityResult sees a
                        // successful publish.
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ProgressDialogUtil.dismissProgressDlg();
                    T.showNetworkError();
                }
            });
        } else {
            T.showShort("未添加课程");
        }
    }
}
