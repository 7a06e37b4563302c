/*
 * Gates a wrapped click listener on the login flag stored by UserInfoManager. The flag is read
 * anew at every click, so a login or logout after construction takes effect.
 */
package com.valsazo.anbei.teacher.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.ui.user.LoginActivity;

/**
 * Runs the given listener only when signed in; otherwise opens the login screen.
 */
public class OnLoginClickListener implements View.OnClickListener {

    private Context context;
    private View.OnClickListener listener;

    public OnLoginClickListener(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (UserInfoManager.isLogin(context)) {
            listener.onClick(v);
        } else {
            Intent it = new Intent(context, LoginActivity.class);
            // Marks the login screen's intent with logout=true; the wrapped listener is not called
            // on this path.
            it.putExtra("logout", true);
            context.startActivity(it);
        }
    }
}
