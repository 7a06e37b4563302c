package com.valsazo.anbei.teacher.adapter.recycler.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * For grids nested in scroll views or lists: the support manager already measures wrap_content
 * to all rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
