/*
 * Shows the signed-in teacher's photo, name, class and mobile number, read once from
 * UserInfoManager when the screen is created.
 */
package com.valsazo.anbei.teacher.ui.user;

import android.os.Bundle;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.bean.UserInfo;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;

public class PersonInfoActivity extends BaseTopActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_info);
        init();
    }

    public void init() {
        initTopBar("个人信息");
        UserInfo user = UserInfoManager.getUserInfo(this);
        setImageByURL(R.id.civUserAvatar, user.photo);
        setText(R.id.tvUserName, user.teacher_name);
        setText(R.id.tvUserClass, user.class_name);
        setText(R.id.tvUserMobile, user.account);
        // The top bar's back area simply closes this screen.
        getView(R.id.llTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
