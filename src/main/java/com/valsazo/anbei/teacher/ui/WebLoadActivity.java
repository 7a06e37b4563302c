/*
 * Hosts a WebLoadFragment in flContent under the top bar, passing the intent's page URL to it.
 */
package com.valsazo.anbei.teacher.ui;

import android.os.Bundle;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;

/**
 * 网页界面：标题取 params_title，网页地址取 params_url
 */
public class WebLoadActivity extends BaseTopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_load);
        init();
    }

    public void init() {
        initTopBar(getIntent().getStringExtra("params_title"));
        // replace runs on every onCreate, so after recreation a fresh fragment takes the place of
        // any restored one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, WebLoadFragment.getInstance(getIntent().getStringExtra("params_url")))
                .commit();
    }
}
