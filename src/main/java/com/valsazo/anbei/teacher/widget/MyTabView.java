/*
 * Tab bar over a ViewPager of fragments, inflated from layout_tab_view. createView makes one
 * equal-width TextView tab per map, and clicking a tab selects its page. A page change listener
 * recolours the tabs: the selected tab uses bg_top_bar and the others text_secondary. Titles and
 * fragments are paired by index.
 */
package com.valsazo.anbei.teacher.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;

import java.util.List;
import java.util.Map;

/**
 * 标签页：上面一排标签，下面ViewPager显示对应的Fragment
 */
public class MyTabView extends LinearLayout {
    private LinearLayout llTabs;
    private ViewPager vpTabContent;

    public MyTabView(Context context) {
        super(context);
        init(context);
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_tab_view, this);
        llTabs = (LinearLayout) findViewById(R.id.llTabs);
        vpTabContent = (ViewPager) findViewById(R.id.vpTabContent);
    }

    /**
     * 每个Map一个标签：key为标题，value为图标（可为null）；fragments与标题一一对应
     */
    public void createView(List<Map<String, Integer>> titles, final List<Fragment> fragments, FragmentManager fm) {
        llTabs.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // Only the first entry of each map is read: an empty map throws
            // NoSuchElementException, and any further entries are ignored.
            Map.Entry<String, Integer> entry = titles.get(i).entrySet().iterator().next();
            TextView tab = new TextView(getContext());
            tab.setText(entry.getKey());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            // With a null icon the tab shows text only; otherwise the drawable resource is placed
            // above the text.
            if (entry.getValue() != null) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, entry.getValue(), 0, 0);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    vpTabContent.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            llTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        // 保留所有页，宿主设置的Fragment实例及其字段一直有效
        vpTabContent.setOffscreenPageLimit(fragments.size());
        // Position n maps straight to the caller's fragment at index n.
        vpTabContent.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Both swipes and tab clicks end up here, which keeps the highlighted tab in step with the
        // page.
        vpTabContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The adapter shows page 0 but does not report it as selected, so tab 0 is coloured here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < llTabs.getChildCount(); i++) {
            TextView tab = (TextView) llTabs.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == position ? R.color.bg_top_bar : R.color.text_secondary));
        }
    }
}
