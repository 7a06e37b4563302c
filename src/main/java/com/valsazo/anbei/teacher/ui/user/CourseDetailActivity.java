/*
 * Shows a detail screen with a radio-group tab bar over a content frame. init puts a
 * CourseMemberFragment there first, and each change of the checked tab swaps the frame's content
 * through showContent.
 */
package com.valsazo.anbei.teacher.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;

public class CourseDetailActivity extends BaseTopActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        init();
    }

    public void init() {
        initTopBar("详情");

        ((RadioGroup) getView(R.id.rgTab)).setOnCheckedChangeListener(this);

        showContent(new CourseMemberFragment());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rbCourseMember:{
                showContent(new CourseMemberFragment());
                break;
            }
            case R.id.rbCourseDesc:{
                showContent(new CourseMemberFragment());
                break;
            }
        }
    }

    /**
     * Each call replaces the frame with a new fragment instance and adds nothing to the back
     * stack. As a result, a tab's earlier state is not kept, and back leaves the activity.
     */
    public void showContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, fragment)
                .commit();
    }
}
