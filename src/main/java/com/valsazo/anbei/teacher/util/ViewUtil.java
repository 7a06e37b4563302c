/*
 * Helpers for EditText. One checks for an empty box and passes the message to T.showShort. One
 * adds a clear icon: a text watcher shows it on the right while there is text, and a touch
 * listener reads whether it is shown and empties the box when it is tapped. The last sets an
 * inline error and moves focus to the box.
 */
package com.valsazo.anbei.teacher.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ViewUtil {

    /**
     * True (and toasts msg) when the box is empty after trimming.
     */
    public static boolean checkEditEmpty(EditText ed, String msg) {
        if (TextUtils.isEmpty(ed.getText().toString().trim())) {
            T.showShort(msg);
            return true;
        }
        return false;
    }

    /**
     * Shows drawableRes on the right while the box has text; tapping it clears the box.
     */
    public static void setEditWithClearButton(final EditText ed, int drawableRes) {
        final Drawable clear = ContextCompat.getDrawable(ed.getContext(), drawableRes);
        // A drawable given to setCompoundDrawables has no size until its bounds are set, so its
        // intrinsic size is applied once here.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Drawable[] ds = ed.getCompoundDrawables();
                // Keeps the left, top and bottom drawables and changes only the right slot.
                ed.setCompoundDrawables(ds[0], ds[1], s.length() > 0 ? clear : null, ds[3]);
            }
        });
        ed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release counts as a tap on the icon only while the icon is shown and only when
                // it lands within the icon's width left of the right padding; returning false lets
                // the box still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP && ed.getCompoundDrawables()[2] != null
                        && event.getX() > ed.getWidth() - ed.getPaddingRight() - clear.getIntrinsicWidth()) {
                    ed.setText("");
                }
                return false;
            }
        });
    }

    public static void showEditError(EditText ed, String msg) {
        ed.setError(msg);
        ed.requestFocus();
    }
}
