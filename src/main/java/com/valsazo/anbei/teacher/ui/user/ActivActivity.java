/*
 * Shows an ActivFragment in flContent under a top bar. It hands the fragment a 'type' argument of
 * 1, which is its only argument.
 */
package com.valsazo.anbei.teacher.ui.user;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.ui.main.ActivFragment;

public class ActivActivity extends BaseTopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activ);
        init();
    }

    public void init() {
        initTopBar("我的活动");
        ActivFragment fragment = new ActivFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putInt("type", 1);
        fragment.setArguments(args);
        // The fragment is put in flContent on every onCreate, so a recreated activity swaps in a
        // fresh instance rather than keeping the restored one.
        transaction.replace(R.id.flContent, fragment).commit();

    }

}
