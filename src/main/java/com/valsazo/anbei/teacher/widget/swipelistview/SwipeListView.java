/*
 * ListView subclass that only adds a stored swipe mode integer, set by setSwipeMode; rows are laid
 * out and scrolled as in a plain ListView.
 */
package com.valsazo.anbei.teacher.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可滑动的ListView；只用到 SWIPE_MODE_NONE (0)，行不滑动
 */
public class SwipeListView extends ListView {
    private int swipeMode;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }
}
