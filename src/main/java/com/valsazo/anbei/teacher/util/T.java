package com.valsazo.anbei.teacher.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts with the application context, set once by the Application through init.
 */
public class T {

    private static Context context;
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void showShort(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showNetworkError() {
        showShort("网络异常，请检查网络");
    }

    /**
     * For callers off the main thread: the toast is posted to it.
     */
    public static void showOnThread(final String msg, final boolean shortToast) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, shortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            }
        });
    }
}
