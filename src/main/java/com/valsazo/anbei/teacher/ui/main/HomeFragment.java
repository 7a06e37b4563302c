/*
 * The home tab, with a banner, an unread-notice badge and a grid of feature menus. init wires the
 * views and starts the banner and menu requests once per view creation. onResume refreshes the
 * badge every time, and onStart and onStop start and stop the banner's rolling. The three loaders
 * follow one pattern: build a request with the school id (and the user id for the menu and badge),
 * put its JSON in the body, POST it and parse the reply with Gson. A tap on the notice row opens
 * MsgCenterActivity; a tap on a menu cell opens the screen that matches its code.
 */
package com.valsazo.anbei.teacher.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.MenuGridAdapter;
import com.valsazo.anbei.teacher.app.Constants;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.MenuInfo;
import com.valsazo.anbei.teacher.network.request.BannerListRequest;
import com.valsazo.anbei.teacher.network.request.HomeMenuRequest;
import com.valsazo.anbei.teacher.network.response.BannerListResponse;
import com.valsazo.anbei.teacher.network.response.ConfigInfoResponse;
import com.valsazo.anbei.teacher.network.response.HomeMenuResponse;
import com.valsazo.anbei.teacher.ui.base.BaseFragment;
import com.valsazo.anbei.teacher.ui.home.AttendanceActivity;
import com.valsazo.anbei.teacher.ui.home.AttendanceStatisticsActivity;
import com.valsazo.anbei.teacher.ui.home.CampusInforActivity;
import com.valsazo.anbei.teacher.ui.home.ChildSongActivity;
import com.valsazo.anbei.teacher.ui.home.ClassAlbumActivity;
import com.valsazo.anbei.teacher.ui.home.CourseScheActivity;
import com.valsazo.anbei.teacher.ui.home.EmergencyContactActivity;
import com.valsazo.anbei.teacher.ui.home.GrowUpInforActivity;
import com.valsazo.anbei.teacher.ui.home.HomeworkActivity;
import com.valsazo.anbei.teacher.ui.home.LeaveAuditActivity;
import com.valsazo.anbei.teacher.ui.home.MsgCenterActivity;
import com.valsazo.anbei.teacher.ui.home.RecipeActivity;
import com.valsazo.anbei.teacher.ui.home.StoryWillActivity;
import com.valsazo.anbei.teacher.ui.home.WorksShowActivity;
import com.valsazo.anbei.teacher.ui.im.ContactListActivity;
import com.valsazo.anbei.teacher.ui.video.VideoListActivity;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.widget.Banner;
import com.valsazo.anbei.teacher.widget.BannerViewPager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 首页：广告、通知中心入口（未读数）和功能菜单
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Pages are built from server data in loadBanner; rolling follows onStart and onStop.
     */
    private BannerViewPager<Banner> bannerHome;
    /**
     * Unread-notice badge, shown only with a positive count.
     */
    private TextView tvNoticeCount;
    /**
     * Gets its adapter only when the menu request succeeds; taps go to onItemClick.
     */
    private GridView gvMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init(View rootView) {
        bannerHome = getView(R.id.bannerHome);
        tvNoticeCount = (TextView) getView(R.id.tvNoticeCount);
        gvMenu = (GridView) getView(R.id.gvMenu);
        gvMenu.setOnItemClickListener(this);
        getView(R.id.llNotice).setOnClickListener(this);

        // Banner and menu are loaded once here, not on each resume, so they stay as first loaded
        // while the view lives.
        loadBanner();
        loadMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rolling is tied to the time the fragment is visible and stops in onStop.
        bannerHome.startRoll();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerHome.stopRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every return, e.g. after reading notices.
        loadNoticeCount();
    }

    public void loadBanner() {
        // The banner depends only on the school, unlike the menu and badge requests, which also
        // send the user id.
        BannerListRequest req = new BannerListRequest();
        req.school_id = UserInfoManager.getUserInfo(activity).school_id;

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.BANNER_LIST, params, new RequestCallBack<String>() {
            // A failed banner request is silent; the menu request reports the network.
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                BannerListResponse bean = new Gson().fromJson(resp.result, BannerListResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    // Builds the banner pages from the returned list before sizing and rolling.
                    bannerHome.createView(bean.data);
                    bannerHome.setLayoutWidthHeight(0.4);
                    // Started again: the data can arrive after onStart.
                    bannerHome.startRoll();
                }
            }
        });
    }

    public void loadMenu() {
        HomeMenuRequest req = new HomeMenuRequest();
        req.user_id = UserInfoManager.getUserId(activity);
        req.school_id = UserInfoManager.getUserInfo(activity).school_id;

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.HOME_MENU_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Of the three requests, only this one tells the user about a network failure.
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                HomeMenuResponse bean = new Gson().fromJson(resp.result, HomeMenuResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    gvMenu.setAdapter(new MenuGridAdapter(activity, bean.data));
                } else {
                    // On a server error the grid keeps whatever adapter it had, or stays empty on
                    // first load.
                    T.showShort(bean.result_desc);
                }
            }
        });
    }

    public void loadNoticeCount() {
        // Reuses HomeMenuRequest because it carries the same user and school fields, but posts to
        // Api.CONFIG_INFO.
        HomeMenuRequest req = new HomeMenuRequest();
        req.user_id = UserInfoManager.getUserId(activity);
        req.school_id = UserInfoManager.getUserInfo(activity).school_id;

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.CONFIG_INFO, params, new RequestCallBack<String>() {
            // Failures are silent; the badge keeps its last state.
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ConfigInfoResponse bean = new Gson().fromJson(resp.result, ConfigInfoResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    // The badge is hidden when nothing is unread.
                    if (bean.data.notice_count > 0) {
                        // The count is turned into a String so that setText shows the number and
                        // doesn't treat an int as a string resource id.
                        tvNoticeCount.setText(bean.data.notice_count + "");
                        tvNoticeCount.setVisibility(View.VISIBLE);
                    } else {
                        // GONE rather than INVISIBLE, so the badge takes no space.
                        tvNoticeCount.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // llNotice is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.llNotice:
                startActivity(new Intent(activity, MsgCenterActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the MenuInfo that MenuGridAdapter holds at that cell.
        MenuInfo item = (MenuInfo) parent.getItemAtPosition(position);
        // Each menu code opens its screen; an unknown code does nothing.
        Class<?> cls = null;
        // Matches the server's menu code with the constants, for example MENU_KQTJ opens
        // AttendanceStatisticsActivity and MENU_XYDT opens CampusInforActivity.
        switch (item.code) {
            case Constants.MENU_BBZX:
                cls = VideoListActivity.class;
                break;
            case Constants.MENU_JRZY:
                cls = HomeworkActivity.class;
                break;
            case Constants.MENU_JJLX:
                cls = EmergencyContactActivity.class;
                break;
            case Constants.MENU_GSH:
                cls = StoryWillActivity.class;
                break;
            case Constants.MENU_TXL:
                cls = ContactListActivity.class;
                break;
            case Constants.MENU_YDZX:
                cls = GrowUpInforActivity.class;
                break;
            case Constants.MENU_ZPZS:
                cls = WorksShowActivity.class;
                break;
            case Constants.MENU_EGXT:
                cls = ChildSongActivity.class;
                break;
            case Constants.MENU_KCAP:
                cls = CourseScheActivity.class;
                break;
            case Constants.MENU_BJXC:
                cls = ClassAlbumActivity.class;
                break;
            case Constants.MENU_KQTJ:
                cls = AttendanceStatisticsActivity.class;
                break;
            case Constants.MENU_KQJL:
                cls = AttendanceActivity.class;
                break;
            case Constants.MENU_XYDT:
                cls = CampusInforActivity.class;
                break;
            case Constants.MENU_QJSP:
                cls = LeaveAuditActivity.class;
                break;
            case Constants.MENU_JRSP:
                cls = RecipeActivity.class;
                break;
        }
        // cls stays null for a code not matched above, and then nothing is started.
        if (cls != null) {
            startActivity(new Intent(activity, cls));
        }
    }
}
