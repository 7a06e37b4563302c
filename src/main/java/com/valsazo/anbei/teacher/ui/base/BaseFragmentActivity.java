package com.valsazo.anbei.teacher.ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the screens without the top bar.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) findViewById(id);
    }
}
