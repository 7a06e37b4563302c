/*
 * Bottom popup for sharing a link. The caller sets the public title, content and url fields, then
 * showAtBottom writes them into the header text and shows the window. Send opens the system
 * chooser with a plain-text share: the subject is the title and the body is the content and url.
 * Copy puts the url on the clipboard. Every button dismisses the popup first.
 */
package com.valsazo.anbei.teacher.widget.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.util.T;

/**
 * 底部弹出的分享菜单：分享 / 复制链接 / 取消
 */
public class ShareMenuWindow extends PopupWindow implements View.OnClickListener {
    public String title;
    public String content;
    public String thumbnail;
    public String url;
    private Activity activity;

    public ShareMenuWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.window_share_menu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // A transparent background, together with outside touch, lets a tap outside close the
        // popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.btnShareSend).setOnClickListener(this);
        getContentView().findViewById(R.id.btnShareCopy).setOnClickListener(this);
        getContentView().findViewById(R.id.btnShareCancel).setOnClickListener(this);
    }

    /**
     * The fields are read at show time, so they must be set before this call; an unset field shows
     * as the text null.
     */
    public void showAtBottom() {
        ((TextView) getContentView().findViewById(R.id.tvShareTitle)).setText(title + "\n" + content + "\n" + url);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.btnShareSend:
                Intent it = new Intent(Intent.ACTION_SEND);
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_SUBJECT, title);
                it.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
                activity.startActivity(Intent.createChooser(it, "分享"));
                break;
            case R.id.btnShareCopy:
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The title is used only as the clip label; only the url is copied.
                cm.setPrimaryClip(ClipData.newPlainText(title, url));
                T.showShort("链接已复制");
                break;
        }
    }
}
