package com.valsazo.anbei.teacher.app;

import android.app.Application;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.util.T;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TeacherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        T.init(this);

        // 图片加载：空地址或加载失败显示默认图，缓存到内存和磁盘
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);

        // 环信
        EMClient.getInstance();
    }
}
