package com.valsazo.anbei.teacher.adapter.recycler.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * For lists nested in scroll views or other lists: the support manager already measures
 * wrap_content to all rows.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
