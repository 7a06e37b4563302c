/*
 * Fills a MyGridView with members through MemberGridAdapter, using a list built here rather than
 * fetched from the server.
 */
package com.valsazo.anbei.teacher.ui.user;

import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.MemberGridAdapter;
import com.valsazo.anbei.teacher.network.bean.UserInfo;
import com.valsazo.anbei.teacher.ui.base.BaseFragment;
import com.valsazo.anbei.teacher.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CourseMemberFragment extends BaseFragment {

    private MyGridView gvData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_member;
    }

    @Override
    protected void init(View rootView) {
        gvData = (MyGridView) getView(R.id.gvData);
        showSampleData();
    }

    /**
     * Builds 18 default-constructed UserInfo objects, four and then fourteen, so the grid gets one
     * cell per entry with no fields set here. Nothing is read from the network or from
     * UserInfoManager.
     */
    private void showSampleData(){
        List<UserInfo> data = new ArrayList<>();
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());

        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());
        data.add(new UserInfo());

        gvData.setAdapter(new MemberGridAdapter(activity, data));
    }
}
