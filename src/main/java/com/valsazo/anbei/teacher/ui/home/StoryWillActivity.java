/*
 * Story-time screen that reuses the child-song layout and fills its PullToRefreshGridView with
 * placeholder VideoInfo items through a VideoGridAdapter; it makes no network request and sets no
 * refresh listener.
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

/**
 * 
 * 类描述：故事会
 * 
 */
public class StoryWillActivity extends BaseTopActivity {
	private PullToRefreshGridView gvData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_song);
		init();
		showSampleData();
	}

	public void init() {
		initTopBar("故事会");
		gvData = (PullToRefreshGridView) getView(R.id.gvVideo);
	}

	/**
	 * Four empty VideoInfo objects give the grid four cells, and init must run first so that
	 * gvData is set.
	 */
	public void showSampleData() {
		List<VideoInfo> data = new ArrayList<VideoInfo>();
		data.add(new VideoInfo());
		data.add(new VideoInfo());
		data.add(new VideoInfo());
		data.add(new VideoInfo());
		gvData.setAdapter(new VideoGridAdapter(this, data));
	}
}
