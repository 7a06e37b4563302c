package com.valsazo.anbei.teacher.ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.ImageLoadManager;

/**
 * Base of the screens with the top bar (layout_top_bar). The right buttons start GONE; screens
 * show and wire the ones they use after initTopBar.
 */
public class BaseTopActivity extends FragmentActivity {

    protected Button btnTopRight1, btnTopRight2, btnTopRight3;

    /**
     * Binds the top bar of the current content view. May be called again to change the title.
     */
    public void initTopBar(String title) {
        TextView tvTitle = getView(R.id.tvTopTitle);
        tvTitle.setText(title == null ? "" : title);
        getView(R.id.llTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnTopRight1 = getView(R.id.btnTopRight1);
        btnTopRight2 = getView(R.id.btnTopRight2);
        btnTopRight3 = getView(R.id.btnTopRight3);
    }

    /**
     * Looked up on every call, so a view inflated later (ViewStub) is found then.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) findViewById(id);
    }

    public void setText(int id, String text) {
        TextView tv = getView(id);
        tv.setText(text);
    }

    public void setImageByURL(int id, String url) {
        ImageView iv = getView(id);
        ImageLoadManager.getInstance(this).displayImage(url, iv);
    }
}
