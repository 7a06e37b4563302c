/*
 * Builds the four-tab home screen. It pairs a title list with a fragment list and hands both to
 * MyTabView together with the support fragment manager.
 */
package com.valsazo.anbei.teacher.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.ui.base.BaseFragmentActivity;
import com.valsazo.anbei.teacher.ui.main.ActivFragment;
import com.valsazo.anbei.teacher.ui.main.ConversationFragment;
import com.valsazo.anbei.teacher.ui.main.HomeFragment;
import com.valsazo.anbei.teacher.ui.main.MineFragment;
import com.valsazo.anbei.teacher.widget.MyTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面：首页、消息、活动、我的四个标签
 */
public class MainActivity extends BaseFragmentActivity {

    private MyTabView tabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    public void init() {
        tabView = (MyTabView) getView(R.id.tabView);

        // Titles and fragments in the same order; each title is a one-entry map with a null icon.
        List<Map<String, Integer>> titles = new ArrayList<Map<String, Integer>>();
        String[] names = new String[]{"首页", "消息", "活动", "我的"};
        for (String name : names) {
            // A new map per title, so each list entry carries exactly one key.
            Map<String, Integer> title = new HashMap<String, Integer>();
            title.put(name, null);
            titles.add(title);
        }

        List<Fragment> fragments = new ArrayList<Fragment>();
        // Fragment order must stay in step with names: index 0 is 首页, 1 is 消息, 2 is 活动, 3 is 我的.
        fragments.add(new HomeFragment());
        fragments.add(new ConversationFragment());
        // No arguments: the tab lists all activities.
        fragments.add(new ActivFragment());
        fragments.add(new MineFragment());

        // The support fragment manager matches the android.support.v4 fragments built above.
        tabView.createView(titles, fragments, getSupportFragmentManager());
    }
}
