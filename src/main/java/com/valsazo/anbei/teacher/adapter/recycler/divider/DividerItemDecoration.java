package com.valsazo.anbei.teacher.adapter.recycler.divider;

import android.content.Context;

/**
 * List divider; the orientation is VERTICAL or HORIZONTAL.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
