/*
 * Displays a grid built from a fixed local list of four default-constructed VideoInfo items;
 * nothing is fetched, and the pull-to-refresh grid gets no refresh listener.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.os.Bundle;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.VideoGridAdapter;
import com.valsazo.anbei.teacher.network.bean.VideoInfo;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class ChildSongActivity extends BaseTopActivity {
    private PullToRefreshGridView gvData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_song);
        init();
        showSampleData();
    }

    public void init() {
        initTopBar("儿歌学堂");

        gvData = (PullToRefreshGridView) getView(R.id.gvVideo);
    }

    /**
     * Every item is a new VideoInfo with no fields set, so only the list size, four, shapes the
     * grid.
     */
    public void showSampleData() {
        List<VideoInfo> data = new ArrayList<>();
        data.add(new VideoInfo());
        data.add(new VideoInfo());
        data.add(new VideoInfo());
        data.add(new VideoInfo());

        gvData.setAdapter(new VideoGridAdapter(this, data));
    }
}
