/*
 * Runs once per process before any screen: calls T.init with the application, creates the shared
 * image loader, and obtains the EMClient instance.
 */
package com.valsazo.anbei.teacher.app;

import android.app.Application;

import com.valsazo.anbei.teacher.manager.ImageLoadManager;
import com.valsazo.anbei.teacher.util.T;
import com.hyphenate.chat.EMClient;

public class TeacherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        T.init(this);

        // 图片加载：空地址或加载失败显示默认图，缓存到内存和磁盘
        ImageLoadManager.getInstance(this);

        // 环信
        EMClient.getInstance();
    }
}
