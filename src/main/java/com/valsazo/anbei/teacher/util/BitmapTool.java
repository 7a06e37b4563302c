/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.valsazo.anbei.teacher.util;

import android.content.Context;

public class BitmapTool {

    public static int getScreenWidthPX(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
