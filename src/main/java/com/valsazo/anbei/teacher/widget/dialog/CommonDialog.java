/*
 * Base dialog for subclasses that supply a layout and a size in dp. onCreate drops the title, sets
 * the layout, sizes the window and then calls initDlgView, so subclasses look up their views
 * there, through getView, only after the content exists.
 */
package com.valsazo.anbei.teacher.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 通用对话框：布局和宽高（dp）由子类给出，首次show时调用initDlgView
 */
public abstract class CommonDialog extends Dialog {
    protected Context context;
    private int layoutId;
    private int widthDp;
    private int heightDp;

    public CommonDialog(Context context, int layoutId, int widthDp, int heightDp) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        float density = context.getResources().getDisplayMetrics().density;
        // dp to pixels by truncation: 300dp at density 1.5 gives 450px.
        getWindow().setLayout((int) (widthDp * density), (int) (heightDp * density));
        initDlgView();
    }

    public abstract void initDlgView();

    public View getView(int id) {
        return findViewById(id);
    }
}
