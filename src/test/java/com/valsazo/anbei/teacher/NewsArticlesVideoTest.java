/*
 * Robolectric UI tests that drive the teacher app's campus news, item detail, gardener article,
 * camera video and song and story screens against a fake server, reading `server.store` to work
 * out what each screen should show. Each test signs in, opens a screen from the main menu with
 * `tapMenu` and `follow`, and then polls with `waitFor` until asynchronous loads land before it
 * asserts. The helpers unwrap pull-to-refresh views into their plain adapters. They render rows or
 * recycler holders fresh from those adapters rather than reading laid-out children. They also run
 * the camera photo pick and the comment send, each waiting for the result it causes. A detail
 * screen reports back to its list through `returnResult`, and only then is the list's reload
 * awaited.
 */
package com.valsazo.anbei.teacher;

import static com.valsazo.anbei.teacher.AppDriver.confirm;
import static com.valsazo.anbei.teacher.AppDriver.follow;
import static com.valsazo.anbei.teacher.AppDriver.idle;
import static com.valsazo.anbei.teacher.AppDriver.returnResult;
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.anbei.teacher.network.bean.CampusInforInfo;
import com.valsazo.anbei.teacher.network.bean.GrowUpInfo;
import com.valsazo.anbei.teacher.ui.MainActivity;
import com.valsazo.anbei.teacher.ui.home.CampusInforActivity;
import com.valsazo.anbei.teacher.ui.home.CampusInforAddActivity;
import com.valsazo.anbei.teacher.ui.home.ChildSongActivity;
import com.valsazo.anbei.teacher.ui.home.GrowUpInforActivity;
import com.valsazo.anbei.teacher.ui.home.GrowUpInforFragment;
import com.valsazo.anbei.teacher.ui.home.InforDetailActivity;
import com.valsazo.anbei.teacher.ui.home.NewsDetailActivity;
import com.valsazo.anbei.teacher.ui.home.StoryWillActivity;
import com.valsazo.anbei.teacher.ui.user.CollectListActivity;
import com.valsazo.anbei.teacher.ui.video.VideoListActivity;
import com.valsazo.anbei.teacher.ui.video.VideoPlayActivity;
import com.valsazo.anbei.teacher.widget.BannerViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Campus news, item detail, gardener articles, baby online, songs and stories. */
public class NewsArticlesVideoTest extends AppTest {

    // ---- campus news ----

    @Test
    public void campusNewsShowsPhotosAddsTwoNewestFirstPraisesAndDeletesOwn() {
        // Every test starts signed in, and `main` stays open, so later `tapMenu` calls can reopen
        // screens from it.
        MainActivity main = signIn();
        tapMenu(main, "校园动态");
        CampusInforActivity campus = follow(CampusInforActivity.class);
        // The first child of the generic `BannerViewPager` is cast to the inner `ViewPager` that
        // carries the photo adapter; the cast depends on that child order.
        ViewPager banner = (ViewPager) ((BannerViewPager<?>) campus.findViewById(R.id.bannerPhoto)).getChildAt(0);
        // The banner adapter is only set once the photo request returns, so the count can be read
        // only after it is non-null.
        waitFor("the photo banner", () -> banner.getAdapter() != null);
        // There is one banner page for each `school_photos` row with `school_id` 1 in the fake
        // store.
        assertEquals(server.store.where("school_photos", "school_id", "1").size(), banner.getAdapter().getCount());
        // This call is kept for its wait: it blocks until the first page has an adapter, so
        // `addNews` starts from a loaded list.
        rows(campus, R.id.lvData);

        // Two items are added in turn. The later one, 亲子运动会, must land above the earlier one,
        // which checks newest-first order.
        addNews(campus, "春游通知", 2);
        addNews(campus, "亲子运动会", 1);
        Adapter rows = rows(campus, R.id.lvData);
        assertEquals("亲子运动会", news(rows, 0).title);
        assertEquals("春游通知", news(rows, 1).title);
        // Among the visible texts of the 春游通知 row are the class 大一班, the title, and a count of "0"
        // for a freshly posted item.
        List<String> row = visibleTexts(row(campus, rows, 1));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("大一班", "春游通知", "0")));
        // The row's photo grid has one cell per uploaded picture, and this item was posted with
        // two.
        assertEquals(2, ((GridView) row(campus, rows, 1).findViewById(R.id.gvPhoto)).getAdapter().getCount());
        // The photo URL points under the fake host's `files/` path, which shows that the picked
        // bitmaps were uploaded and not kept local.
        assertTrue(news(rows, 1).photo, news(rows, 1).photo.startsWith(server.host() + "files/"));
        // The newest row was posted by the signed-in teacher, so its delete icon is visible.
        assertEquals(View.VISIBLE, row(campus, rows, 0).findViewById(R.id.ivItemDelete).getVisibility());

        // A tap on a row's praise count box opens the detail and leaves the box as it is; so does
        // one on the detail's header. Praise with 赞; back on the list its count has moved.
        ListView live = ((PullToRefreshListView) campus.findViewById(R.id.lvData)).getRefreshableView();
        // `getChildAt` counts from the first visible row and includes header views, so adapter
        // position 0 is child `headerCount - firstVisible`. For example, 1 header with nothing
        // scrolled gives child 1.
        CheckBox rowBox = live.getChildAt(live.getHeaderViewsCount() - live.getFirstVisiblePosition())
                .findViewById(R.id.cbItemPraiseCount);
        // A real touch goes through the window rather than `performClick`, so both the check box's
        // own touch handling and the row's click handling run as they would on a device.
        touch(rowBox);
        assertFalse(rowBox.isChecked());
        InforDetailActivity detail = follow(InforDetailActivity.class);
        // The detail fills its header after its own request, so the header box only exists once
        // loading is done.
        waitFor("the detail", () -> detail.findViewById(R.id.cbItemPraiseCount) != null);
        CheckBox headerBox = detail.findViewById(R.id.cbItemPraiseCount);
        touch(headerBox);
        assertFalse(headerBox.isChecked());
        // The praise button, not the header box, sends the praise, and the test only sees success
        // through the toast.
        tap(detail, R.id.cbInforPraise);
        waitFor("the praise", () -> "点赞成功".equals(toast()));
        tap(detail, R.id.llTopBack);
        // This hands the finished detail's result to the list screen; the reload that follows is
        // then detected by the praise count.
        returnResult(campus, detail);
        // The adapter is fetched again on every poll instead of being held, so the test always
        // reads the current list's item 0.
        waitFor("the reload", () -> news(rows(campus, R.id.lvData), 0).praise_count == 1);
        CheckBox praise = row(campus, rows(campus, R.id.lvData), 0).findViewById(R.id.cbItemPraiseCount);
        assertTrue(praise.isChecked());
        assertEquals("1", praise.getText().toString());

        // Delete the newest (own); a news item of the other teacher has no delete icon.
        Adapter now = rows(campus, R.id.lvData);
        // The test counts rows before the delete and then polls this same adapter object,
        // expecting it to shrink by one in place.
        int count = now.getCount();
        String gone = news(now, 0).id;
        // `indexOfCreator(now, 0)` finds a row that the signed-in teacher did not create, and such
        // a row hides its delete icon.
        assertEquals(View.GONE, row(campus, now, indexOfCreator(now, 0)).findViewById(R.id.ivItemDelete).getVisibility());
        row(campus, now, 0).findViewById(R.id.ivItemDelete).performClick();
        // The delete is confirmed in a dialog, which `confirm` accepts.
        confirm();
        waitFor("the delete", () -> now.getCount() == count - 1);
        assertEquals("删除成功", toast());
        // The item is gone from the fake server's store as well, not only from the list.
        assertNull(server.store.byId("news", gone));

        // Reopening from `main` gives a new activity that loads page 1 fresh from the server.
        tapMenu(main, "校园动态");
        CampusInforActivity again = follow(CampusInforActivity.class);
        Adapter later = rows(again, R.id.lvData);
        // With 亲子运动会 deleted, 春游通知 is the newest again.
        assertEquals("春游通知", news(later, 0).title);
        // No row on the reloaded page carries the deleted id.
        for (int i = 0; i < later.getCount(); i++) assertFalse(gone.equals(news(later, i).id));
    }

    @Test
    public void addScreenChecksTextThenPhotoAndARemovedPhotoCounts() {
        MainActivity main = signIn();
        tapMenu(main, "校园动态");
        CampusInforActivity campus = follow(CampusInforActivity.class);
        rows(campus, R.id.lvData);
        // The store size before any attempt, so the end of the test can show that nothing was
        // posted.
        int before = server.store.all("news").size();
        tap(campus, R.id.btnTopRight2);
        CampusInforAddActivity add = follow(CampusInforAddActivity.class);

        // With nothing typed, the text check fires first; the photo check is reached only once a
        // title is present.
        tap(add, R.id.btnTopRight1);
        assertEquals("请输入内容", toast());
        type(add, R.id.edInforTitle, "没有照片");
        tap(add, R.id.btnTopRight1);
        assertEquals("请选择照片", toast());

        // A photo added, then tapped and removed: the check asks again.
        pickPhoto(add);
        // The grid ends with an add cell, so after one pick it holds the photo at 0 and the add
        // cell at 1.
        GridView grid = add.findViewById(R.id.gvPhoto);
        // Tapping the photo cell offers to remove it, and `confirm` accepts.
        grid.performItemClick(null, 0, 0);
        confirm();
        // One cell is left, and that is the add cell alone.
        assertEquals(1, grid.getAdapter().getCount());
        tap(add, R.id.btnTopRight1);
        assertEquals("请选择照片", toast());
        // A failed check keeps the add screen open.
        assertFalse(add.isFinishing());
        // None of the three send attempts created a news row.
        assertEquals(before, server.store.all("news").size());
    }

    @Test
    public void newsListPagesOnPullUpAndRestartsOnPullDown() {
        MainActivity main = signIn();
        tapMenu(main, "校园动态");
        CampusInforActivity campus = follow(CampusInforActivity.class);
        // This is the total of news rows in the store. The test expects a single pull-up to reach
        // all of them, so the store holds more than one page but no more than two.
        int all = server.store.all("news").size();
        // The first page holds 10 rows.
        assertEquals(10, rows(campus, R.id.lvData).getCount());

        // The pull-up handler is called directly with a null view instead of a drag gesture, so it
        // has to work without that argument.
        campus.onPullUpToRefresh(null);
        waitFor("page 2", () -> rows(campus, R.id.lvData).getCount() == all);
        Adapter rows = rows(campus, R.id.lvData);
        // Each `create_time` is no later than the one before it, so the rows stay newest first
        // across the join between the two pages.
        for (int i = 1; i < all; i++) assertTrue(news(rows, i - 1).create_time >= news(rows, i).create_time);

        // Pulling down starts again at page 1: the list drops back to 10 rows instead of keeping
        // the appended ones.
        campus.onPullDownToRefresh(null);
        waitFor("page 1 again", () -> rows(campus, R.id.lvData).getCount() == 10);
    }

    // ---- item detail ----

    @Test
    public void detailCommentsReplyThenPlainCommentAndPraiseTwice() {
        MainActivity main = signIn();
        tapMenu(main, "校园动态");
        CampusInforActivity campus = follow(CampusInforActivity.class);
        Adapter rows = rows(campus, R.id.lvData);
        // The test scans for the first row that already has comments, so the detail's comment
        // count can be checked against it.
        int pos = 0;
        while (news(rows, pos).comment_count == 0) pos++;
        CampusInforInfo item = news(rows, pos);
        row(campus, rows, pos).performClick();
        InforDetailActivity detail = follow(InforDetailActivity.class);
        waitFor("the detail", () -> detail.findViewById(R.id.cbItemPraiseCount) != null);
        List<String> head = visibleTexts(detail.findViewById(R.id.refreshView));
        // Opening the detail counts as one view, so the header shows `browse_count` one above the
        // list's value.
        assertTrue(head.toString(), head.containsAll(Arrays.asList(item.title, item.class_name, (item.browse_count + 1) + "")));
        RecyclerView comments = detail.findViewById(R.id.rvData);
        waitFor("the comments", () -> comments.getAdapter() != null);
        // The comment list holds exactly the item's existing comments before any are sent.
        assertEquals(item.comment_count, comments.getAdapter().getItemCount());

        // Each `comment` call waits until the total rises by one, here to `comment_count + 1`.
        comment(detail, "孩子们很棒", item.comment_count + 1);
        // Tap the other teacher's comment: the next one replies to her, then a plain one again.
        int other = 0;
        while (text(comments, other, R.id.tvItemName).equals("王老师")) other++;
        String name = text(comments, other, R.id.tvItemName);
        // The `RecyclerView` must be measured and laid out before
        // `findViewHolderForAdapterPosition` can return a holder.
        layout(comments);
        comments.findViewHolderForAdapterPosition(other).itemView.performClick();
        // Tapping a comment sets it as the reply target, shown as 回复 followed by its author's
        // name.
        assertEquals("回复" + name, ((TextView) detail.findViewById(R.id.tvReplyName)).getText().toString());
        comment(detail, "谢谢支持", item.comment_count + 2);
        // Sending a reply clears the target and hides the label, so the next comment is plain.
        assertEquals(View.GONE, detail.findViewById(R.id.tvReplyName).getVisibility());
        comment(detail, "下次再来", item.comment_count + 3);
        // Newest comments come first. A reply renders as `回复name:content`, while a plain comment
        // renders as its content alone.
        assertEquals(Arrays.asList("下次再来", "回复" + name + ":谢谢支持", "孩子们很棒"),
                Arrays.asList(commentText(comments, 0), commentText(comments, 1), commentText(comments, 2)));

        // Praise twice: the count moves one way, then back.
        CheckBox count = detail.findViewById(R.id.cbItemPraiseCount);
        // The starting state decides the toasts: the first tap flips the praise, and the second
        // always returns it to the start.
        boolean praised = item.is_praise == 1;
        for (boolean on : new boolean[]{!praised, praised}) {
            tap(detail, R.id.cbInforPraise);
            waitFor("the praise", () -> (on ? "点赞成功" : "已取消点赞").equals(toast()));
            // When `on` differs from the start the count is one higher for a praise or one lower
            // for an unpraise, and back at the start it is unchanged. For example, a count of 3
            // with no praise shows 4, then 3.
            assertEquals((item.praise_count + (on == praised ? 0 : on ? 1 : -1)) + "", count.getText().toString());
            assertEquals(on, count.isChecked());
        }

        tap(detail, R.id.llTopBack);
        returnResult(campus, detail);
        // A final copy of `pos` is made for the lambda, because the loop above changed `pos`.
        int at = pos;
        // After the two toggles only the comment count has moved, up by three.
        waitFor("the reload", () -> news(rows(campus, R.id.lvData), at).comment_count == item.comment_count + 3);
        List<String> row = visibleTexts(row(campus, rows(campus, R.id.lvData), pos));
        // The row shows the original praise count, three more comments, and the browse count
        // raised by this visit.
        assertTrue(row.toString(), row.containsAll(Arrays.asList(item.praise_count + "",
                (item.comment_count + 3) + "", (item.browse_count + 1) + "")));
    }

    @Test
    public void emptyCommentIsAskedForAndTappingTheReplyNameCancelsTheReply() {
        MainActivity main = signIn();
        tapMenu(main, "校园动态");
        CampusInforActivity campus = follow(CampusInforActivity.class);
        Adapter rows = rows(campus, R.id.lvData);
        // This picks the first row posted by someone else. The test expects it to have no
        // comments, because the first send is waited on to reach 1.
        int pos = indexOfCreator(rows, 0);
        row(campus, rows, pos).performClick();
        InforDetailActivity detail = follow(InforDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.rvData);
        waitFor("the comments", () -> comments.getAdapter() != null);

        // Empty content gets the same 请输入内容 toast that the add screen shows.
        tap(detail, R.id.btnCommentSubmit);
        assertEquals("请输入内容", toast());
        comment(detail, "第一条", 1);
        layout(comments);
        // This makes comment 0 the reply target, which brings up the reply label.
        comments.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the reply label itself cancels the reply.
        tap(detail, R.id.tvReplyName);
        assertEquals(View.GONE, detail.findViewById(R.id.tvReplyName).getVisibility());
        comment(detail, "第二条", 2);
        // The second comment went out plain, so it carries no 回复 prefix.
        assertEquals("第二条", commentText(comments, 0));
    }

    // ---- gardener articles ----

    @Test
    public void articleTabsListTheirTypeAndLikeAndCollectFollow() {
        MainActivity main = signIn();
        tapMenu(main, "园丁资讯");
        GrowUpInforActivity articles = follow(GrowUpInforActivity.class);
        ViewGroup tabs = articles.findViewById(R.id.llTabs);
        // The type tabs are built only after the types request returns.
        waitFor("the type tabs", () -> tabs.getChildCount() > 0);
        // There is one tab per `info_types` row for school 1, in store order.
        List<JsonObject> types = server.store.where("info_types", "school_id", "1");
        assertEquals(types.size(), tabs.getChildCount());
        ViewPager pager = articles.findViewById(R.id.vpTabContent);
        // The tabs are walked from last to first, and the walk ends on tab 0.
        for (int t = types.size() - 1; t >= 0; t--) {
            tabs.getChildAt(t).performClick();
            // `idle` lets the pager's page change and any fragment creation run before the
            // asserts.
            idle();
            assertEquals(t, pager.getCurrentItem());
            assertEquals(types.get(t).get("type_name").getAsString(), ((TextView) tabs.getChildAt(t)).getText().toString());
            // `articlePage` waits until the pager has added this tab's fragment under its tag.
            Adapter list = rows(articlePage(articles, t), R.id.lvData);
            List<String> expected = titlesOfType(types.get(t).get("id").getAsString());
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getCount(); i++) shown.add(((GrowUpInfo) list.getItem(i)).title);
            // Each tab shows the first page of its type, at most 10 titles, in the newest-first
            // order that `titlesOfType` builds.
            assertEquals(expected.subList(0, Math.min(10, expected.size())), shown);
        }

        // Open the newest article of the second type (on screen now), like and collect it.
        View page = articlePage(articles, 1);
        Adapter list = rows(page, R.id.lvData);
        GrowUpInfo a = (GrowUpInfo) list.getItem(0);
        NewsDetailActivity detail = openFirst(page);
        WebView web = detail.findViewById(R.id.webView);
        // The detail loads a web page on the fake host, with the school, user, user type and
        // client of the signed-in fixture and the article's id as the query.
        assertEquals(server.host() + "kindergarten-wap/page/client/infoClient.html?school_id=1&user_id=101&user_type=2&client=android&info_id=" + a.id,
                shadowOf(web).getLastLoadedUrl());
        tap(detail, R.id.cbLike);
        waitFor("the like", () -> "点赞成功".equals(toast()));
        tap(detail, R.id.cbCollect);
        waitFor("the collect", () -> "收藏成功".equals(toast()));
        // Both boxes end up checked once their requests have succeeded.
        assertTrue(((CheckBox) detail.findViewById(R.id.cbLike)).isChecked());
        assertTrue(((CheckBox) detail.findViewById(R.id.cbCollect)).isChecked());
        tap(detail, R.id.llTopBack);
        returnResult(articles, detail);
        // The reload is detected by the collect count of the first row, re-read on every poll.
        waitFor("the reload", () -> ((GrowUpInfo) rows(articlePage(articles, 1), R.id.lvData).getItem(0)).collect_count == a.collect_count + 1);
        List<String> row = visibleTexts(row(articles, rows(articlePage(articles, 1), R.id.lvData), 0));
        // The row shows the title with both the like count and the collect count one higher.
        assertTrue(row.toString(), row.containsAll(Arrays.asList(a.title, (a.praise_count + 1) + "", (a.collect_count + 1) + "")));
        // Closing the article screen goes back to `main`, whose collection entry is used next.
        tap(articles, R.id.llTopBack);

        main.findViewById(R.id.llMyCollect).performClick();
        CollectListActivity collects = follow(CollectListActivity.class);
        RecyclerView rv = collects.findViewById(R.id.rvData);
        waitFor("my collections", () -> rv.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) titles.add(text(rv, i, R.id.tvItemTitle));
        // The collection list has the just-collected article first, then one that was already
        // collected in the fixture data.
        assertEquals(Arrays.asList(a.title, "如何培养孩子的阅读习惯"), titles);
    }

    @Test
    public void likeAndCollectToggleBackOnASecondTap() {
        MainActivity main = signIn();
        tapMenu(main, "园丁资讯");
        GrowUpInforActivity articles = follow(GrowUpInforActivity.class);
        View page = articlePage(articles, 0);
        Adapter list = rows(page, R.id.lvData);
        GrowUpInfo a = (GrowUpInfo) list.getItem(0);
        // In the fixture, the newest article of the first type is already collected.
        assertEquals(1, a.is_collect);
        // The tab pages: its articles come 10 at a time.
        assertEquals(10, list.getCount());
        // The pull-up goes to the tab's fragment directly, and the same adapter grows in place to
        // every article of type "341".
        fragment(articles, 0).onPullUpToRefresh(null);
        waitFor("page 2", () -> list.getCount() == titlesOfType("341").size());
        NewsDetailActivity detail = openFirst(page);
        CheckBox like = detail.findViewById(R.id.cbLike);
        CheckBox collect = detail.findViewById(R.id.cbCollect);
        // The detail starts with both boxes on, taken from the article's own state.
        assertTrue(like.isChecked() && collect.isChecked());
        // Each step taps collect ("c") or like ("l") and waits for its toast: uncollect, unlike,
        // then like again.
        for (String[] step : new String[][]{{"c", "已取消收藏"}, {"l", "已取消点赞"}, {"l", "点赞成功"}}) {
            tap(detail, step[0].equals("c") ? R.id.cbCollect : R.id.cbLike);
            waitFor(step[1], () -> step[1].equals(toast()));
        }
        // The net result is liked, as at the start, and no longer collected.
        assertTrue(like.isChecked() && !collect.isChecked());
        tap(detail, R.id.llTopBack);
        returnResult(articles, detail);
        // The test waits for the collect count to drop by one; after the reload the tab is back on
        // page 1.
        waitFor("the reload", () -> ((GrowUpInfo) rows(articlePage(articles, 0), R.id.lvData).getItem(0)).collect_count == a.collect_count - 1);
        Adapter again = rows(articlePage(articles, 0), R.id.lvData);
        assertEquals(10, again.getCount());
        // Unlike followed by like leaves the like count where it began.
        assertEquals(a.praise_count, ((GrowUpInfo) again.getItem(0)).praise_count);
        assertEquals(0, ((GrowUpInfo) again.getItem(0)).is_collect);

        tap(articles, R.id.llTopBack);
        main.findViewById(R.id.llMyCollect).performClick();
        CollectListActivity collects = follow(CollectListActivity.class);
        RecyclerView rv = collects.findViewById(R.id.rvData);
        waitFor("my collections", () -> rv.getAdapter() != null);
        // After the uncollect, the user's collection list is empty.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    // ---- baby online ----

    @Test
    public void babyOnlineShowsTipAndCamerasByStatusAndThePlayerClosesWhenPlaybackEnds() {
        MainActivity main = signIn();
        tapMenu(main, "宝宝在线");
        VideoListActivity cameras = follow(VideoListActivity.class);
        // `rows` also waits for the camera list request to fill the list.
        Adapter rows = rows(cameras, R.id.lvData);
        assertEquals("视频开放时间：周一至周五 08:00-17:30",
                ((TextView) cameras.findViewById(R.id.tvVideoTip)).getText().toString());
        List<JsonObject> seed = server.store.where("cameras", "school_id", "1");
        assertEquals(seed.size(), rows.getCount());
        // The panels are listed in `device_status` order: a status of p + 1 shows panel p and
        // hides the other two.
        int[] panels = {R.id.llItemPlay, R.id.llItemReady, R.id.llItemMaintenance};
        for (int i = 0; i < seed.size(); i++) {
            View row = row(cameras, rows, i);
            JsonObject c = seed.get(i);
            // The camera name is `device_name` followed by `class_name` in square brackets.
            assertEquals(c.get("device_name").getAsString() + "[" + c.get("class_name").getAsString() + "]",
                    ((TextView) row.findViewById(R.id.tvItemName)).getText().toString());
            for (int p = 0; p < 3; p++) {
                assertEquals(p + 1 == c.get("device_status").getAsInt() ? View.VISIBLE : View.GONE,
                        row.findViewById(panels[p]).getVisibility());
            }
        }

        // Row 0 is used as a playable camera, and its play button opens the player.
        row(cameras, rows, 0).findViewById(R.id.btnItemPlay).performClick();
        VideoPlayActivity player = follow(VideoPlayActivity.class);
        assertEquals(seed.get(0).get("device_name").getAsString(),
                ((TextView) player.findViewById(R.id.tvVideoTitle)).getText().toString());
        ShadowVideoView video = Shadow.extract(player.findViewById(R.id.video));
        // The stored `device_url` is a path that the player resolves against the fake host.
        assertEquals(server.host() + seed.get(0).get("device_url").getAsString(), video.getVideoURIString());
        // Playback starts as soon as the player opens.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // A pause with no stop (a window over the player) stops playback; the resume plays again.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(player);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(player);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(player.isFinishing());
        // The player must register a completion listener for the next step to drive it.
        assertNotNull("no completion listener", video.getOnCompletionListener());
        // Firing completion with a null player makes the screen finish itself.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    // ---- child songs and stories (placeholders) ----

    @Test
    public void childSongsAndStoriesOpenTheirPlaceholderGrids() {
        MainActivity main = signIn();
        tapMenu(main, "儿歌学堂");
        ChildSongActivity songs = follow(ChildSongActivity.class);
        assertEquals("儿歌学堂", ((TextView) songs.findViewById(R.id.tvTopTitle)).getText().toString());
        // `gvVideo` is also a pull-to-refresh view, so `rows` works on it, and each placeholder
        // grid has four cells.
        assertEquals(4, rows(songs, R.id.gvVideo).getCount());
        tapMenu(main, "故事会");
        StoryWillActivity stories = follow(StoryWillActivity.class);
        assertEquals("故事会", ((TextView) stories.findViewById(R.id.tvTopTitle)).getText().toString());
        assertEquals(4, rows(stories, R.id.gvVideo).getCount());
    }

    // ---- helpers ----

    /** The rows adapter of a pull-to-refresh list or grid, once the server's page is in. */
    private static Adapter rows(Activity a, int id) {
        // The search starts from the decor view so that any view in the window is found.
        return rows(a.getWindow().getDecorView(), id);
    }

    private static Adapter rows(View root, int id) {
        // This unwraps the pull-to-refresh wrapper to its inner `AdapterView`; the cast fails if
        // `id` names another kind of view.
        AdapterView<?> v = ((PullToRefreshAdapterViewBase<?>) root.findViewById(id)).getRefreshableView();
        // The adapter only appears after the first load, so this polls for it.
        waitFor("the list", () -> v.getAdapter() != null);
        Adapter a = v.getAdapter();
        // With header views the list wraps its adapter, so the wrapped one is returned to make
        // position 0 the first item.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** A finger's tap on the middle of v, given to its window as the touch screen does. */
    private static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The point is the view's centre in window coordinates. For example, a 200x60 view at
        // (0,100) gives (100,130).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // Both events share the down time t, and the up comes 80 ms later, short of a long press,
        // so the pair reads as a tap.
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        // The main looper runs one second of fake time so that posted clicks and any started
        // activity go through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Row i as its adapter draws it. */
    private static View row(Activity a, Adapter rows, int i) {
        // A fresh parent with no recycled view makes the adapter inflate a new row. The result
        // reflects the adapter's data, but changes made to it never reach the list on screen.
        return rows.getView(i, null, new android.widget.FrameLayout(a));
    }

    private static CampusInforInfo news(Adapter rows, int i) {
        return (CampusInforInfo) rows.getItem(i);
    }

    /** Index of the first row whose is_create is that flag. */
    private static int indexOfCreator(Adapter rows, int isCreate) {
        // `is_create` is compared as an int flag, and the tests pass 0 to find rows by others.
        for (int i = 0; i < rows.getCount(); i++) if (news(rows, i).is_create == isCreate) return i;
        // The test fails outright here instead of returning an index that could be misused.
        throw new AssertionError("no row with is_create " + isCreate);
    }

    /** Adds a news item with the title and that many camera photos; waits for the list to reload. */
    private static void addNews(CampusInforActivity campus, String title, int photos) {
        tap(campus, R.id.btnTopRight2);
        CampusInforAddActivity add = follow(CampusInforAddActivity.class);
        type(add, R.id.edInforTitle, title);
        for (int i = 0; i < photos; i++) pickPhoto(add);
        tap(add, R.id.btnTopRight1);
        // The add screen finishes itself once the post succeeds.
        waitFor("the news item sent", add::isFinishing);
        assertEquals("发布成功", toast());
        returnResult(campus, add);
        // The reload is detected by the new title sitting at row 0.
        waitFor("the reloaded list", () -> title.equals(news(rows(campus, R.id.lvData), 0).title));
    }

    /** Taps the add cell, 拍照, and returns a camera picture; waits for its upload. */
    private static void pickPhoto(Activity add) {
        GridView grid = add.findViewById(R.id.gvPhoto);
        int before = grid.getAdapter().getCount();
        // The last cell is the add cell, so its position and its id are both `before - 1`.
        grid.performItemClick(null, before - 1, before - 1);
        // The photo source picker is a popup, and the test takes the one the application showed
        // most recently.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.btnPickCamera).performClick();
        // The camera intent is recorded, not launched, and its action is checked before a result
        // is faked for it.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
        // An 8x8 bitmap is returned under "data", the extra in which an image-capture result
        // carries its small picture.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The upload is complete when the grid has gained one cell.
        waitFor("the upload", () -> grid.getAdapter().getCount() == before + 1);
    }

    /** Types and sends a comment; waits until the reloaded list holds that many. */
    private static void comment(InforDetailActivity detail, String text, int count) {
        type(detail, R.id.edCommentContent, text);
        tap(detail, R.id.btnCommentSubmit);
        RecyclerView rv = detail.findViewById(R.id.rvData);
        // The test waits on the count first, so the toast it checks next belongs to this send.
        waitFor("the comment", () -> rv.getAdapter().getItemCount() == count);
        assertEquals("评论成功", toast());
    }

    private static void layout(View v) {
        idle();
        // The width is fixed at 480 and the height is unbounded, so every row gets laid out and
        // has a holder to find.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    private static String commentText(RecyclerView rv, int i) {
        return text(rv, i, R.id.tvItemContent);
    }

    /** A text of recycler row i as its adapter draws it. */
    @SuppressWarnings("unchecked")
    private static String text(RecyclerView rv, int i, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        // A fresh holder of row i's view type is created and bound, which reads the text without
        // depending on the on-screen layout.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    /** The fragment of tab t. */
    private static GrowUpInforFragment fragment(GrowUpInforActivity a, int t) {
        // `FragmentPagerAdapter` tags its fragments as `android:switcher:` plus the pager id and
        // the position, and this rebuilds that tag.
        String tag = "android:switcher:" + R.id.vpTabContent + ":" + t;
        waitFor("tab page " + t, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (GrowUpInforFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View articlePage(GrowUpInforActivity a, int t) {
        return fragment(a, t).getView();
    }

    /** Articles of a type, newest first, by the server's store. */
    private static List<String> titlesOfType(String typeId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : server.store.all("articles")) if (a.get("type_id").getAsString().equals(typeId)) all.add(a);
        // The articles are sorted by descending `create_time`, newest first, to match the order
        // the list shows.
        all.sort((x, y) -> Long.compare(y.get("create_time").getAsLong(), x.get("create_time").getAsLong()));
        List<String> out = new ArrayList<>();
        for (JsonObject a : all) out.add(a.get("title").getAsString());
        return out;
    }

    /** Taps the first article of a tab page: its detail screen. */
    private static NewsDetailActivity openFirst(View page) {
        ListView lv = ((PullToRefreshListView) page.findViewById(R.id.lvData)).getRefreshableView();
        // Passing the header count as the position clicks the first data row, and the id argument
        // of 0 is not checked.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        // The click opens the detail screen, which `follow` returns.
        return follow(NewsDetailActivity.class);
    }
}
