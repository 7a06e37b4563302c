/*
 * Image carousel. createView builds one CENTER_CROP ImageView and one dot per item, loads each
 * item's banner_imgurl, and gives the ViewPager an adapter over the shared views list. A page
 * change listener repaints the dots so the selected page's dot is opaque. startRoll posts a
 * runnable that moves one page forward every three seconds, wrapping to the first, and reposts
 * itself until stopRoll runs or fewer than two pages remain; the rolling flag keeps startRoll from
 * posting a second chain. setLayoutWidthHeight ties the height to the width.
 */
package com.valsazo.anbei.teacher.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsazo.anbei.teacher.manager.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager显示banner_imgurl，底部圆点指示，每3秒自动翻页
 */
public class BannerViewPager<T extends Banner> extends FrameLayout {
    private static final long ROLL_DELAY = 3000;
    private ViewPager viewPager;
    private LinearLayout llDots;
    private List<ImageView> views = new ArrayList<ImageView>();
    private double ratio;
    private boolean rolling;

    private Runnable roller = new Runnable() {
        @Override
        public void run() {
            // If the data was replaced with fewer than two pages, the chain ends and the flag is
            // cleared, so a later startRoll can start again.
            if (views.size() < 2) {
                rolling = false;
                return;
            }
            // Modulo wraps the index: on the last of 4 pages (index 3) the next index is 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
            postDelayed(this, ROLL_DELAY);
        }
    };

    public BannerViewPager(Context context) {
        super(context);
        init(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        llDots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(llDots, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void createView(List<T> data) {
        // Old pages and dots are cleared, so a repeated call replaces them instead of appending;
        // the rolling state is left untouched.
        views.clear();
        llDots.removeAllViews();
        for (T item : data) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoadManager.getInstance(getContext()).displayImage(item.banner_imgurl, iv);
            views.add(iv);

            View dot = new View(getContext());
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotLp.leftMargin = dotLp.rightMargin = dp(3);
            llDots.addView(dot, dotLp);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own ImageView, so instantiateItem returns the view itself as
                // the key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Setting an adapter does not report page 0 as selected, so the first dot is highlighted
        // here.
        selectDot(0);
    }

    /**
     * 高度 = 宽度 × ratio
     */
    public void setLayoutWidthHeight(double ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // Only the width spec is read: with ratio 0.5 and a width of 720px, the height is
            // forced to exactly 360px; with ratio 0 the parent's height spec is kept.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 开始轮播；已在轮播或不足2页时不做处理
     */
    public void startRoll() {
        if (rolling || views.size() < 2) return;
        rolling = true;
        postDelayed(roller, ROLL_DELAY);
    }

    public void stopRoll() {
        rolling = false;
        removeCallbacks(roller);
    }

    private void selectDot(int position) {
        for (int i = 0; i < llDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white; the others are white at half alpha.
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            llDots.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(int value) {
        // dp to pixels by truncation: 6dp at density 2.75 gives 16.5, stored as 16px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
