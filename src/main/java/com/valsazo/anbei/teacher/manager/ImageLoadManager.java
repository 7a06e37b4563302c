/*
 * Wraps Universal Image Loader behind a lazily created singleton holding one set of display
 * options. The default drawable is shown while loading, and images are cached in memory and on
 * disk.
 */
package com.valsazo.anbei.teacher.manager;

import android.content.Context;
import android.widget.ImageView;

import com.valsazo.anbei.teacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Network images through Universal Image Loader, configured once (the Application asks first).
 * Empty or failed URLs show img_default.
 */
public class ImageLoadManager {

    private static ImageLoadManager instance;
    private DisplayImageOptions options;

    private ImageLoadManager(Context context) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Configured with the application context, so the loader does not keep the first caller's
        // activity.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build());
    }

    /**
     * The context is used only on the first call; later calls return the same instance and ignore
     * it.
     */
    public static ImageLoadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoadManager(context);
        }
        return instance;
    }

    public void displayImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
