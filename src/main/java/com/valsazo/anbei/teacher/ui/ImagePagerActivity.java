/*
 * Shows a list of image URLs as swipeable full-screen pages with a "current/total" label. The
 * intent supplies the title, the URL list and a start index. Each page is a fresh ImageView filled
 * by the shared image loader and removed again when the pager drops it.
 */
package com.valsazo.anbei.teacher.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.ImageLoadManager;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;

import java.util.ArrayList;

/**
 * 图片浏览：每个地址一页，从 position 开始
 */
public class ImagePagerActivity extends BaseTopActivity {

    private ViewPager vpImages;
    private TextView tvPageIndex;
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        init();
    }

    public void init() {
        initTopBar(getIntent().getStringExtra("title"));
        // The urls extra must be present, since its size is used right below.
        urls = getIntent().getStringArrayListExtra("urls");
        // Kept inside [0, size - 1].
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), urls.size() - 1));

        vpImages = (ViewPager) getView(R.id.vpImages);
        tvPageIndex = (TextView) getView(R.id.tvPageIndex);

        vpImages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison suffices.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImagePagerActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoadManager.getInstance(ImagePagerActivity.this).displayImage(urls.get(position), iv);
                // Pages are added with match_parent in both directions so each one fills the
                // pager.
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpImages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        vpImages.setCurrentItem(position);
        // Setting the label directly covers a start page the pager is already on, where
        // setCurrentItem reports no change.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Converts the 0-based index to 1-based: position 2 of 5 URLs shows "3/5".
        tvPageIndex.setText((position + 1) + "/" + urls.size());
    }
}
