/*
 * Drives the signed-in app through its home tab and the mine tab's screens under Robolectric, and
 * checks what each screen shows against the server's seed records, which AppTest restores before
 * every test. Each test signs in, taps views by id or menu title, follows the activity started
 * next, and waits on a condition wherever data loads after the screen appears. The private helpers
 * build row views straight from adapters or lay out a RecyclerView by hand. They fetch server URLs
 * directly to load a notice's page or a reference image. Where a test needs the home screen to go
 * to the background and come back, they drive MainActivity's lifecycle through its
 * ActivityController.
 */
package com.valsazo.anbei.teacher;

import static com.valsazo.anbei.teacher.AppDriver.follow;
import static com.valsazo.anbei.teacher.AppDriver.tap;
import static com.valsazo.anbei.teacher.AppDriver.tapMenu;
import static com.valsazo.anbei.teacher.AppDriver.toast;
import static com.valsazo.anbei.teacher.AppDriver.type;
import static com.valsazo.anbei.teacher.AppDriver.visibleTexts;
import static com.valsazo.anbei.teacher.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.GrowUpInfo;
import com.valsazo.anbei.teacher.network.bean.MsgInfo;
import com.valsazo.anbei.teacher.ui.MainActivity;
import com.valsazo.anbei.teacher.ui.WebLoadActivity;
import com.valsazo.anbei.teacher.ui.home.ActivDetailActivity;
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
import com.valsazo.anbei.teacher.ui.home.NewsDetailActivity;
import com.valsazo.anbei.teacher.ui.home.RecipeActivity;
import com.valsazo.anbei.teacher.ui.home.StoryWillActivity;
import com.valsazo.anbei.teacher.ui.home.WorksShowActivity;
import com.valsazo.anbei.teacher.ui.im.ContactListActivity;
import com.valsazo.anbei.teacher.ui.main.ActivFragment;
import com.valsazo.anbei.teacher.ui.user.ActivActivity;
import com.valsazo.anbei.teacher.ui.user.CollectListActivity;
import com.valsazo.anbei.teacher.ui.user.FeedbackActivity;
import com.valsazo.anbei.teacher.ui.user.PersonInfoActivity;
import com.valsazo.anbei.teacher.ui.video.VideoListActivity;
import com.valsazo.anbei.teacher.widget.dialog.ShareMenuWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Home tab, and the mine tab's profile, messages, collections, activities, share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeAndMineTest extends AppTest {

    /**
     * Checks the banners, the fifteen menu items and the unread count of 8 seen after a plain
     * sign-in; titles and screens are parallel arrays, so an entry added to one must go in the
     * same place in the other.
     */
    @Test
    public void homeShowsBannersMenuAndNoticeCountAndEachEntryOpensItsScreen() {
        MainActivity main = signIn();
        // Banners: the two active ones of place 1, in order, with their images.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.bannerHome)).getChildAt(0);
        // The adapter is set only once the banner data has arrived, so checking children before
        // this would see an empty pager.
        waitFor("the banners", () -> pager.getAdapter() != null);
        // Without a measure and layout at a fixed 480x192 the pager would not add its page views
        // as children, and getChildCount would not reflect the banners.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(192, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 192);
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Page i is expected to show banner_(i+1), so page 0 must carry banner_1's image,
            // which showsImage compares by colour.
            showsImage(pager.getChildAt(i), "img/banner_" + (i + 1) + ".png");
        }

        // The menu grid: all fifteen items in the server's order, each opening its screen.
        String[] titles = {"宝宝在线", "今日作业", "紧急联系", "故事会", "通讯录", "园丁资讯", "作品展示", "儿歌学堂",
                "课程安排", "班级相册", "考勤统计", "教师考勤", "校园动态", "请假审批", "今日食谱"};
        // Same length and order as titles: the i-th title must start the i-th screen class.
        Class<?>[] screens = {VideoListActivity.class, HomeworkActivity.class, EmergencyContactActivity.class,
                StoryWillActivity.class, ContactListActivity.class, GrowUpInforActivity.class, WorksShowActivity.class,
                ChildSongActivity.class, CourseScheActivity.class, ClassAlbumActivity.class,
                AttendanceStatisticsActivity.class, AttendanceActivity.class, CampusInforActivity.class,
                LeaveAuditActivity.class, RecipeActivity.class};
        GridView grid = main.findViewById(R.id.gvMenu);
        waitFor("the menu", () -> grid.getAdapter() != null);
        assertEquals(titles.length, grid.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // A row built with a null convertView reads the adapter's own title for position i,
            // whatever the grid currently shows.
            assertEquals(titles[i], str(grid.getAdapter().getView(i, null, grid), R.id.tvMenuName));
            tapMenu(main, titles[i]);
            // getNextStartedActivity removes the oldest recorded start, so each tap's intent is
            // checked and used up before the next tap records its own.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(titles[i], started);
            assertEquals(titles[i], screens[i].getName(), started.getComponent().getClassName());
        }
        // Position 5 is the sixth title, and its icon is compared against the server's image for
        // that entry.
        showsImage(grid.getAdapter().getView(5, null, grid).findViewById(R.id.ivMenuIcon), "img/menu_ydzx.png");

        // Notice entry: 8 of the school's 12 notices are unread by this teacher.
        TextView count = main.findViewById(R.id.tvNoticeCount);
        // The count view becomes visible only after the unread count has loaded, so the text is
        // read after this wait.
        waitFor("the unread count", () -> count.getVisibility() == View.VISIBLE);
        assertEquals("8", count.getText().toString());
        tap(main, R.id.llNotice);
        assertNotNull(follow(MsgCenterActivity.class));
    }

    /**
     * Reads one notice and then the other seven, expecting the badge to go from 8 to 7 and then be
     * hidden, because home refreshes the count when it returns to the front.
     */
    @Test
    public void noticeBadgeFollowsTheNoticesReadOnReturningHome() {
        // This keeps the controller rather than using signIn, because the test must pause, stop
        // and restart the same MainActivity.
        ActivityController<MainActivity> home = signInKeepingHome();
        MainActivity main = home.get();
        TextView count = main.findViewById(R.id.tvNoticeCount);
        waitFor("the unread count", () -> "8".equals(count.getText().toString()));
        // Read one notice in the notice centre (its page, loaded by the web screen, marks it read).
        ListView list = openNoticeCentre(home);
        // Marks the notice read by fetching its page URL, which is what the server counts as a
        // read.
        readNotice(list, unread(list).get(0));
        backHome(home);
        // One read out of 8 leaves 7, and the badge stays visible while the count is above zero.
        waitFor("the new count", () -> "7".equals(count.getText().toString()));
        assertEquals(View.VISIBLE, count.getVisibility());
        // Read the other seven: back home the badge is hidden.
        list = openNoticeCentre(home);
        assertEquals(7, unread(list).size());
        // unread(list) is built once into a new ArrayList, so reading the notices does not change
        // the collection the loop walks.
        for (MsgInfo m : unread(list)) readNotice(list, m);
        backHome(home);
        // With no unread notices left, the badge view is set to GONE rather than showing "0".
        waitFor("the badge hidden", () -> count.getVisibility() == View.GONE);
    }

    @Test
    public void profileShowsTheSignedInTeacher() {
        // This account's seed profile supplies the name, class, mobile and avatar checked below.
        MainActivity main = signIn("13800000002", PASSWORD);
        assertEquals("李老师", text(main, R.id.tvUserName));
        tap(main, R.id.civUserAvatar);
        PersonInfoActivity info = follow(PersonInfoActivity.class);
        assertEquals("李老师", text(info, R.id.tvUserName));
        assertEquals("中一班", text(info, R.id.tvUserClass));
        assertEquals("13800000002", text(info, R.id.tvUserMobile));
        showsImage(info.findViewById(R.id.civUserAvatar), "img/teacher_102.png");
    }

    /**
     * Starts from the teacher's two seed messages, sends two more, and expects four rows newest
     * first, with a reply only on the oldest.
     */
    @Test
    public void messagesToThePrincipalListNewestFirstWithReplies() {
        MainActivity main = signIn();
        tap(main, R.id.llFeedback);
        FeedbackActivity fb = follow(FeedbackActivity.class);
        ListView list = fb.findViewById(R.id.lvData);
        waitFor("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        for (String msg : new String[]{"午睡室的空调需要检修", "下周想组织一次户外写生"}) {
            // The row count is taken again before each send, so the wait expects exactly one new
            // row per message.
            int before = list.getAdapter().getCount();
            type(fb, R.id.edFeedbackContent, msg);
            tap(fb, R.id.btnFeedback);
            waitFor("the reload", () -> list.getAdapter().getCount() == before + 1);
            assertEquals("留言成功,谢谢您的反馈", toast());
            // After a successful send the input is cleared, ready for the next message.
            assertEquals("", text(fb, R.id.edFeedbackContent));
        }
        // The reloaded list, newest first; only the answered one shows a reply.
        String[] contents = {"下周想组织一次户外写生", "午睡室的空调需要检修", "相册上传偶尔较慢。", "希望增加家长会签到功能。"};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(contents[i], str(row, R.id.tvFeedbackContent));
            // Every row carries the same sender label, built from the account, role and class.
            assertEquals("13800000001（老师 · 大一班）", str(row, R.id.tvFeedbackName));
            // Only index 3, the oldest seed message, has the reply container visible; the other
            // three must keep it hidden.
            assertEquals(i == 3, row.findViewById(R.id.llReplyContainer).getVisibility() == View.VISIBLE);
        }
        List<String> replied = visibleTexts(list.getAdapter().getView(3, null, list));
        // The reply row's visible texts must include both the replier's label and the reply text.
        assertTrue(replied.toString(), replied.containsAll(Arrays.asList("园长", "感谢建议，我们会尽快安排。")));
    }

    @Test
    public void emptyMessageIsAskedForAndNotSent() {
        MainActivity main = signIn();
        tap(main, R.id.llFeedback);
        FeedbackActivity fb = follow(FeedbackActivity.class);
        waitFor("the messages", () -> ((ListView) fb.findViewById(R.id.lvData)).getAdapter() != null);
        // A string of spaces is refused like an empty one, so the check trims the content before
        // sending.
        for (String blank : new String[]{"", "   "}) {
            type(fb, R.id.edFeedbackContent, blank);
            tap(fb, R.id.btnFeedback);
            assertEquals("请填写内容", toast());
        }
        // The teacher still has only the two seed feedback records, which proves neither blank
        // attempt reached the server.
        assertEquals(2, server.store.where("feedback", "user_id", "101").size());
    }

    /**
     * Collects two articles from the list and checks the count each one shows. Then it deletes one
     * in My Collections, and checks that a remaining row opens its article.
     */
    @Test
    public void collectTwoArticlesThenDeleteOneFromMyCollections() {
        MainActivity main = signIn();
        tapMenu(main, "园丁资讯");
        GrowUpInforActivity infor = follow(GrowUpInforActivity.class);
        // The list lives in a tab fragment that is created after the screen, so findViewById
        // returns null until then.
        waitFor("the tabs", () -> infor.findViewById(R.id.lvData) != null);
        ListView articles = ptr(infor.findViewById(R.id.lvData));
        // More than three rows means the articles have loaded, not only header rows.
        waitFor("the articles", () -> articles.getAdapter() != null && articles.getAdapter().getCount() > 3);
        for (String title : new String[]{"幼儿午睡的好处", "帮助孩子度过分离焦虑"}) {
            int pos = position(articles, title);
            // The expected count is computed before collecting, from the count shown in the row;
            // for example, "4" shown gives "5" expected.
            String collected = String.valueOf(Integer.parseInt(collectCount(articles, title)) + 1);
            // The position doubles as the item id, because the list's click listener is given
            // both.
            articles.performItemClick(null, pos, pos);
            NewsDetailActivity detail = follow(NewsDetailActivity.class);
            assertFalse(((CheckBox) detail.findViewById(R.id.cbCollect)).isChecked());
            tap(detail, R.id.cbCollect);
            // The detail screen sets RESULT_OK once the server has accepted the collect, and that
            // is the signal that the change went through.
            waitFor("the collect", () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
            assertTrue(((CheckBox) detail.findViewById(R.id.cbCollect)).isChecked());
            detail.onBackPressed();
            // The finished detail's result is delivered to the list screen, which reloads and
            // shows the new count.
            AppDriver.returnResult(infor, detail);
            waitFor("the list with the new count", () -> collected.equals(collectCount(articles, title)));
        }
        infor.finish();

        tap(main, R.id.llMyCollect);
        CollectListActivity collects = follow(CollectListActivity.class);
        RecyclerView rv = collects.findViewById(R.id.rvData);
        waitFor("the collections", () -> rv.getAdapter() != null);
        // Newest collected first: the second article collected, then the first, then the seed's
        // own collection.
        assertEquals(Arrays.asList("帮助孩子度过分离焦虑", "幼儿午睡的好处", "如何培养孩子的阅读习惯"), titles(rv));

        // Edit, tick the second, delete: the reloaded list lacks it.
        tap(collects, R.id.btnTopRight1);
        assertEquals(View.VISIBLE, collects.findViewById(R.id.btnDelete).getVisibility());
        // Ticks the second row, which is the first article collected in this test.
        rvRow(rv, 1).findViewById(R.id.cbItemCollect).performClick();
        // With that box ticked, delete removes that row only, and the list reloads from the
        // server.
        tap(collects, R.id.btnDelete);
        waitFor("the reload", () -> titles(rv).size() == 2);
        assertEquals("删除成功", toast());
        assertEquals(Arrays.asList("帮助孩子度过分离焦虑", "如何培养孩子的阅读习惯"), titles(rv));

        // A row opens its article.
        rvRow(rv, 0).performClick();
        Intent open = shadowOf(collects).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The row's GrowUpInfo is passed whole in the "data" extra, so the article opened is the
        // remaining first row's record.
        assertEquals("353", ((GrowUpInfo) open.getSerializableExtra("data")).id);
    }

    /**
     * Delete with no box ticked, or with a box ticked and then unticked, is refused with a toast
     * and changes nothing. Un-collecting from an article opened from the list then removes it from
     * the list.
     */
    @Test
    public void deleteWithNoneTickedIsRefusedAndUncollectingFromTheArticleDropsIt() {
        MainActivity main = signIn();
        tap(main, R.id.llMyCollect);
        CollectListActivity collects = follow(CollectListActivity.class);
        RecyclerView rv = collects.findViewById(R.id.rvData);
        waitFor("the collections", () -> rv.getAdapter() != null);
        tap(collects, R.id.btnTopRight1);
        tap(collects, R.id.btnDelete);
        assertEquals("请选择删除项", toast());
        // Ticked then unticked counts as none.
        View cb = rvRow(rv, 0).findViewById(R.id.cbItemCollect);
        cb.performClick();
        cb.performClick();
        tap(collects, R.id.btnDelete);
        assertEquals("请选择删除项", toast());
        // The seed's single collection is still there after both refusals.
        assertEquals(1, titles(rv).size());

        // Un-collect from the article opened from the list: back on the list it is gone.
        tap(collects, R.id.btnTopRight1);
        rvRow(rv, 0).performClick();
        NewsDetailActivity detail = follow(NewsDetailActivity.class);
        CheckBox box = detail.findViewById(R.id.cbCollect);
        assertTrue(box.isChecked());
        tap(detail, R.id.cbCollect);
        waitFor("the un-collect", () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        assertFalse(box.isChecked());
        detail.onBackPressed();
        AppDriver.returnResult(collects, detail);
        // Un-collecting sets RESULT_OK on the detail screen, which makes the list reload, and it
        // comes back empty.
        waitFor("the reload", () -> titles(rv).isEmpty());
    }

    /**
     * The second teacher joins the first activity from the list and the second from its detail
     * screen; both then appear under My Activities in list order.
     */
    @Test
    public void joinOneFromTheListAndOneFromItsDetailThenTheyAreInMyActivities() {
        MainActivity main = signIn("13800000002", PASSWORD);
        ListView tab = activList(main);
        // rows excludes the header and footer views, so 3 means three activity rows.
        waitFor("the activities", () -> tab.getAdapter() != null && rows(tab) == 3);
        // Newest start first: 亲子运动会 (later), 春季植树活动 (today), 六一文艺汇演 (past).
        assertEquals(Arrays.asList("立即报名", "报名人数：12"), activRow(tab, 0, R.id.btnActivJoin, R.id.tvActivCount));

        activRowView(tab, 0).findViewById(R.id.btnActivJoin).performClick();
        waitFor("the reload", () -> activRow(tab, 0, R.id.btnActivJoin).get(0).equals("已报名"));
        assertEquals("报名成功", toast());
        // Joining changes the button to the joined label and raises the count from 12 to 13.
        assertEquals(Arrays.asList("已报名", "报名人数：13"), activRow(tab, 0, R.id.btnActivJoin, R.id.tvActivCount));
        assertFalse(activRowView(tab, 0).findViewById(R.id.btnActivJoin).isEnabled());

        activRowView(tab, 1).performClick();
        ActivDetailActivity detail = follow(ActivDetailActivity.class);
        Button join = detail.findViewById(R.id.btnJoin);
        assertEquals("我要报名", join.getText().toString());
        tap(detail, R.id.btnJoin);
        waitFor("the join", () -> "已报名".equals(join.getText().toString()));
        assertFalse(join.isEnabled());
        // The tab reloads by itself while the detail screen is still open, because joining from
        // the detail also refreshes the list.
        waitFor("the tab's reload", () -> activRow(tab, 1, R.id.btnActivJoin).get(0).equals("已报名"));
        // The second activity's count becomes 9 after this join.
        assertEquals(Arrays.asList("春季植树活动", "报名人数：9"), activRow(tab, 1, R.id.tvActivTitle, R.id.tvActivCount));
        detail.finish();

        tap(main, R.id.llMyActiv);
        ActivActivity mine = follow(ActivActivity.class);
        ListView my = ptr(mine.findViewById(R.id.lvData));
        waitFor("my activities", () -> my.getAdapter() != null);
        // Only the two activities joined above are listed, in the same order as the tab.
        assertEquals(2, rows(my));
        assertEquals(Arrays.asList("亲子运动会", "已报名"), activRow(my, 0, R.id.tvActivTitle, R.id.btnActivJoin));
        assertEquals(Arrays.asList("春季植树活动", "已报名"), activRow(my, 1, R.id.tvActivTitle, R.id.btnActivJoin));
    }

    /**
     * The server refuses a join for an activity that has ended, and a join for one the teacher has
     * already joined, even when the app's screen still offers the button.
     */
    @Test
    public void endedAndAlreadyJoinedActivitiesAreRefusedByTheServer() {
        MainActivity main = signIn();
        ListView tab = activList(main);
        waitFor("the activities", () -> tab.getAdapter() != null && rows(tab) == 3);
        // The one joined in the seed shows so, on the row and on its detail.
        assertEquals("已报名", activRow(tab, 1, R.id.btnActivJoin).get(0));
        activRowView(tab, 1).performClick();
        assertFalse(follow(ActivDetailActivity.class).findViewById(R.id.btnJoin).isEnabled());

        activRowView(tab, 2).findViewById(R.id.btnActivJoin).performClick();
        waitFor("the refusal", () -> "活动已结束".equals(toast()));
        // After the refusal the ended activity keeps its button and its count of 20.
        assertEquals(Arrays.asList("立即报名", "报名人数：20"), activRow(tab, 2, R.id.btnActivJoin, R.id.tvActivCount));

        // The detail screen opened before a join from the list: its join is refused, the count stays.
        activRowView(tab, 0).performClick();
        // The detail screen is opened before the list join, so its own state still shows the
        // activity as not joined.
        ActivDetailActivity detail = follow(ActivDetailActivity.class);
        activRowView(tab, 0).findViewById(R.id.btnActivJoin).performClick();
        waitFor("the join", () -> activRow(tab, 0, R.id.btnActivJoin).get(0).equals("已报名"));
        tap(detail, R.id.btnJoin);
        waitFor("the refusal", () -> "您已报名该活动".equals(toast()));
        // The refused second join leaves the count at the 13 set by the list join.
        assertEquals("报名人数：13", activRow(tab, 0, R.id.tvActivCount).get(0));
    }

    /**
     * The share window shows the school's title, text and link, the send button starts a chooser
     * carrying them, and the copy button puts the link on the clipboard.
     */
    @Test
    public void shareWindowCarriesTheSchoolsTitleTextAndLink() {
        MainActivity main = signIn();
        tap(main, R.id.llShare);
        waitFor("the share window", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ShareMenuWindow window = (ShareMenuWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // The link carries school_id, user_id and user_type from the signed-in teacher's session.
        String link = Api.WAP_SHARE_APP + "?school_id=1&user_id=101&user_type=2";
        assertEquals("阳光幼儿园\n快乐成长，从阳光幼儿园开始！\n" + link,
                ((TextView) window.getContentView().findViewById(R.id.tvShareTitle)).getText().toString());

        window.getContentView().findViewById(R.id.btnShareSend).performClick();
        // The share action is wrapped in an ACTION_CHOOSER intent; the real ACTION_SEND intent
        // sits in EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("阳光幼儿园", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("快乐成长，从阳光幼儿园开始！\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
        // Fetching the link from the server must return a page naming the school.
        assertTrue(get(link).contains("阳光幼儿园"));

        // The second tap reuses the window; 复制链接 puts the link on the clipboard.
        tap(main, R.id.llShare);
        // The same window object is showing again, so the second tap reuses it rather than
        // building a new one.
        assertTrue(window.isShowing());
        window.getContentView().findViewById(R.id.btnShareCopy).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", toast());
    }

    @Test
    public void shareWithoutTheSchoolsParamsShowsTheRefusalAndAsksAgainNextTime() {
        // Without the school's share parameters the server answers with a refusal instead of the
        // window data.
        server.store.remove("share_params", "721");
        MainActivity main = signIn();
        tap(main, R.id.llShare);
        waitFor("the refusal", () -> "分享参数不存在".equals(toast()));
        // The refusal leaves no popup window recorded.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // The seed comes back, and the next tap asks the server again instead of keeping the
        // refusal.
        server.reset();
        tap(main, R.id.llShare);
        waitFor("the share window", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals("阳光幼儿园", ((ShareMenuWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).title);
    }

    // ---- helpers ----

    private static String text(Activity a, int id) {
        // Reads a TextView of an activity, while str reads one inside a row or any other view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String str(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView ptr(View v) {
        // The layout id names a PullToRefreshListView, and getRefreshableView unwraps the ListView
        // that holds the adapter.
        return ((PullToRefreshListView) v).getRefreshableView();
    }

    /** The list of the activities tab (the ViewPager keeps it alive). */
    private static ListView activList(MainActivity main) {
        // The pager keeps the activities fragment attached, so its view exists even when its tab
        // is not selected.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivFragment) return ptr(f.getView().findViewById(R.id.lvData));
        }
        throw new AssertionError("no activities tab");
    }

    private static int rows(ListView list) {
        // For example, an adapter count of 5 with one header and one footer leaves 3 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View activRowView(ListView list, int i) {
        // The adapter's positions include the headers, so data row i sits at i plus the header
        // count.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static List<String> activRow(ListView list, int i, int... ids) {
        View row = activRowView(list, i);
        List<String> out = new ArrayList<>();
        // The texts come back in the order the ids were given.
        for (int id : ids) out.add(str(row, id));
        return out;
    }

    /** Position (with headers) of the row whose title is that. */
    private static int position(ListView list, String title) {
        // Walks the whole adapter, headers included, so the position returned can go straight to
        // performItemClick; any item that is not a GrowUpInfo is skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GrowUpInfo && title.equals(((GrowUpInfo) item).title)) return i;
        }
        throw new AssertionError("no row " + title);
    }

    private static String collectCount(ListView list, String title) {
        // The row is built fresh at the title's current position, so the count read is the one
        // after the latest reload.
        return str(list.getAdapter().getView(position(list, title), null, list), R.id.tvItemCollectCount);
    }

    /** The row view of a laid-out RecyclerView. */
    private static View rvRow(RecyclerView rv, int i) {
        // The width is exactly 480 and the height unspecified, so the RecyclerView gives a view
        // holder to every row and findViewHolderForAdapterPosition returns one for any index.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each title is read from the laid-out row, so the list reflects what the adapter
            // currently holds.
            out.add(str(rvRow(rv, i), R.id.tvItemTitle));
        }
        return out;
    }

    /** Taps the notice's row and loads its page as the web screen does. */
    private static void readNotice(ListView list, MsgInfo m) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by identity, so m must come from this same adapter and not from an
            // earlier load.
            if (list.getAdapter().getItem(i) == m) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.llMsgDetail).performClick();
            }
        }
        // Opening a notice records a start of the web screen, and this call takes that intent from
        // the queue.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebLoadActivity.class.getName(), web.getComponent().getClassName());
        get(web.getStringExtra("params_url"));
    }

    /** signIn(), keeping the main screen's controller to take it through its lifecycle. */
    private static ActivityController<MainActivity> signInKeepingHome() {
        // startSignedIn stops once login finishes, so MainActivity has been started but not
        // created.
        startSignedIn(ACCOUNT, PASSWORD);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is built here through a controller that the test owns, so that later
        // pause, stop and restart calls reach this instance.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Taps the notice entry; the home screen goes to the background. The centre's list. */
    private static ListView openNoticeCentre(ActivityController<MainActivity> home) {
        tap(home.get(), R.id.llNotice);
        // Pausing and stopping home makes its return go through restart, which is where the badge
        // is expected to refresh.
        home.pause().stop();
        ListView list = follow(MsgCenterActivity.class).findViewById(R.id.slvData);
        waitFor("the notices", () -> list.getAdapter() != null);
        return list;
    }

    private static void backHome(ActivityController<MainActivity> home) {
        // These calls follow the order Android uses when a stopped activity comes back; idle then
        // runs the work they posted.
        home.restart().start().resume();
        AppDriver.idle();
    }

    private static List<MsgInfo> unread(ListView list) {
        List<MsgInfo> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MsgInfo m = (MsgInfo) list.getAdapter().getItem(i);
            // Any status other than 1 counts as unread.
            if (m.status != 1) out.add(m);
        }
        return out;
    }

    private static String get(String url) {
        // The "\A" delimiter makes the whole body a single token; an empty body makes next()
        // throw, which becomes an AssertionError.
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the view shows the server's image at that path (compared by colour). */
    private static void showsImage(View view, String path) {
        Bitmap expected;
        try (InputStream in = new URL(server.host() + path).openStream()) {
            expected = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Only the top-left pixel of the reference image is kept, and it is compared with the
        // centre of the shown bitmap, so the match relies on those two pixels sharing a colour.
        int colour = expected.getPixel(0, 0);
        ImageView iv = (ImageView) view;
        waitFor(path, () -> {
            Drawable d = iv.getDrawable();
            // Until the image has loaded the view may hold a placeholder that is not a
            // BitmapDrawable, so the wait keeps going.
            if (!(d instanceof BitmapDrawable)) return false;
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == colour;
        });
    }
}
