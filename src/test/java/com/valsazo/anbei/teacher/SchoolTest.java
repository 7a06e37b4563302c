/*
 * Robolectric UI tests that drive the teacher app through the AppDriver helpers: signIn, tapMenu
 * and follow open each screen, waitFor and idle run the looper until loads finish, and rows of
 * screens are read back as lists of visible texts. Some tests add data with record before signing
 * in, enough rows to make lists scroll and reuse their row views. The helpers at the bottom turn
 * list, grid and recycler views into plain text lists, and work the app's dialogs, popups and
 * pickers so that the assertions compare strings only.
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
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.anbei.teacher.entity.PhotoBean;
import com.valsazo.anbei.teacher.network.bean.AlbumInfo;
import com.valsazo.anbei.teacher.ui.ImagePagerActivity;
import com.valsazo.anbei.teacher.ui.MainActivity;
import com.valsazo.anbei.teacher.ui.WebLoadActivity;
import com.valsazo.anbei.teacher.ui.home.*;
import com.valsazo.anbei.teacher.ui.im.ChatActivity;
import com.valsazo.anbei.teacher.ui.leave.LeaveApplyActivity;
import com.valsazo.anbei.teacher.ui.leave.LeaveListActivity;
import com.valsazo.anbei.teacher.widget.dialog.ClassListWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/** Albums, courses, attendance, contacts, notices and leave. */
public class SchoolTest extends AppTest {

    /**
     * Computed once when the class loads, so every test compares against the date day(0) gave at
     * that moment.
     */
    private static final String TODAY = day(0);

    /**
     * The same twelve-class setup as the contacts test, checking that a recycled class row drops
     * the album grid it showed before.
     */
    @Test
    public void albumForAClassShowsWithCoverAndCountAndOpensAtTheTappedPhoto() {
        // Enough classes that the list scrolls and reuses its rows; 小11班 has an album.
        for (int i = 1; i <= 12; i++) record("classes", "{id:'c" + i + "',class_name:'小" + i + "班',school_id:'1'}");
        record("albums", "{class_id:'c11',school_id:'1',album_name:'秋游',photo_count:1,first_photo:'img/album_491.png'}");
        MainActivity main = signIn();
        tapMenu(main, "班级相册");
        ClassAlbumActivity albums = follow(ClassAlbumActivity.class);
        RecyclerView classes = albums.findViewById(R.id.rvData);
        // The first class row expands on its own, so its grid gets an adapter without a tap.
        GridView open = holder(classes, 0).itemView.findViewById(R.id.gvAlbum);
        waitFor("the first class's albums", () -> open.getAdapter() != null);
        // Scrolled down, the open first row is reused for 小11班: closed, and tapped it shows its own album.
        classes.scrollBy(0, 1000);
        idle();
        // The grid's parent is the row view that now shows 小11班; the grid object kept from the
        // first row is reused too.
        View reused = (View) open.getParent();
        assertEquals("小11班", text(reused, R.id.tvItemClassName));
        // day(-3) is a text from the first class's album; it must not remain visible in the reused
        // row.
        assertFalse("大一班's album shown on 小11班", visibleTexts(classes).contains(day(-3)));
        reused.findViewById(R.id.llItemClass).performClick();
        waitFor("小11班's albums", () -> open.getAdapter() != null);
        // tails keeps the last two texts of each grid cell, the album name and photo count, and
        // drops the cover and other leading texts.
        assertEquals(asList(asList("秋游", "1张")), tails(rows(open), 2));
        // Kept so the reload after creating an album can be detected as a change of adapter
        // object.
        RecyclerView.Adapter<?> before = classes.getAdapter();

        tap(albums, R.id.btnTopRight2);
        AlbumCreateActivity create = follow(AlbumCreateActivity.class);
        GridView grid = create.findViewById(R.id.gvPhoto);
        // Submitting checks the class first and the photos second, so each missing field gets its
        // own toast in that order.
        tap(create, R.id.btnSubmit);
        assertEquals("请选择班级", toast());
        pickClass(create, "中一班");
        tap(create, R.id.btnSubmit);
        assertEquals("请选择照片", toast());
        // Three photos taken, the first one removed again.
        for (int i = 0; i < 3; i++) addPhoto(create, grid);
        // Recorded before the removal: once photo 0 is gone, these two become the album's first
        // and second photos.
        String first = url(grid, 1), second = url(grid, 2);
        // Tapping a photo asks for confirmation before removing it; confirm accepts.
        grid.performItemClick(null, 0, 0);
        confirm();
        tap(create, R.id.btnSubmit);
        waitFor("the album created", create::isFinishing);
        assertEquals("创建成功", toast());
        // Hands the create screen's result back to the album list, which is what makes it reload.
        returnResult(albums, create);

        // The reloaded list: the second class, expanded, shows the new album first.
        waitFor("the reload", () -> classes.getAdapter() != before);
        // The second class row is the class picked above; it must be expanded by a tap.
        holder(classes, 1).itemView.findViewById(R.id.llItemClass).performClick();
        GridView gvAlbum = holder(classes, 1).itemView.findViewById(R.id.gvAlbum);
        waitFor("the class's albums", () -> gvAlbum.getAdapter() != null);
        // The new album, dated today with the two remaining photos, comes before the older one of
        // five days ago with three.
        assertEquals(asList(asList(TODAY, "2张"), asList(day(-5), "3张")), tails(rows(gvAlbum), 2));
        // The cover is the first photo that survived, the one that was at grid position 1.
        assertEquals(first, ((AlbumInfo) gvAlbum.getAdapter().getItem(0)).first_photo);

        gvAlbum.performItemClick(null, 0, 0);
        AlbumPhotoActivity photos = follow(AlbumPhotoActivity.class);
        assertEquals(TODAY, text(photos, R.id.tvTopTitle));
        // Tapping the second photo opens the pager on it, so the index reads 2/2 and the urls keep
        // upload order.
        holder(photos.findViewById(R.id.rvData), 1).itemView.performClick();
        ImagePagerActivity pager = follow(ImagePagerActivity.class);
        assertEquals("2/2", text(pager, R.id.tvPageIndex));
        assertEquals(asList(first, second), pager.getIntent().getStringArrayListExtra("urls"));
    }

    @Test
    public void publishedLessonsShowInTheirSectionsAndADeletedDayStaysEmpty() {
        MainActivity main = signIn();
        tapMenu(main, "课程安排");
        CourseScheActivity sche = follow(CourseScheActivity.class);
        // The morning and afternoon cards are only shown when the chosen day has lessons.
        View morning = sche.findViewById(R.id.cvMorning), afternoon = sche.findViewById(R.id.cvAfternoon);
        waitFor("the day's lessons", morning::isShown);

        tap(sche, R.id.btnTopRight2);
        CourseAddActivity add = follow(CourseAddActivity.class);
        ((EditText) holder(add.findViewById(R.id.rvAmCourse), 1).itemView.findViewById(R.id.edCourseContent)).setText("十以内加法");
        ((EditText) holder(add.findViewById(R.id.rvPmCourse), 0).itemView.findViewById(R.id.edCourseContent)).setText("画太阳");
        tap(add, R.id.btnTopRight1);
        waitFor("the lessons published", add::isFinishing);
        assertEquals("保存成功", toast());
        returnResult(sche, add);

        ListView am = morning.findViewById(R.id.lvItemData), pm = afternoon.findViewById(R.id.lvItemData);
        // Each lesson shows as subject, a space and content, so an empty content leaves a trailing
        // space as in "语言 ".
        waitFor("the reload", () -> rows(am).get(1).contains("数学 十以内加法"));
        assertEquals(asList(asList("第1节课", "语言 "), asList("第2节课", "数学 十以内加法")), rows(am));
        assertEquals(asList(asList("第1节课", "美术 画太阳"), asList("第2节课", "音乐 ")), rows(pm));
        // Edited again, the day's fields show what was published.
        tap(sche, R.id.btnTopRight2);
        CourseAddActivity edit = follow(CourseAddActivity.class);
        // The edit screen is filled from the published day, empty fields included.
        assertEquals(asList("", "十以内加法", "画太阳", ""), asList(content(edit, R.id.rvAmCourse, 0),
                content(edit, R.id.rvAmCourse, 1), content(edit, R.id.rvPmCourse, 0), content(edit, R.id.rvPmCourse, 1)));

        // The third top button deletes the whole day after confirmation.
        tap(sche, R.id.btnTopRight3);
        confirm();
        waitFor("the day deleted", () -> "删除成功".equals(toast()));
        // After deletion all three cards, the extra one included, are hidden.
        assertFalse(morning.isShown() || afternoon.isShown() || sche.findViewById(R.id.cvExt).isShown());

        // Another day has its lessons; back on this day the server has none.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int[] rb = {R.id.rb7, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6};
        tap(sche, rb[today % 7]);
        waitFor("another day's lessons", morning::isShown);
        tap(sche, rb[today - 1]);
        // Nothing is shown for an empty day, so the test waits for the progress dialog to close
        // instead of a view.
        waitLoaded();
        assertFalse(morning.isShown() || afternoon.isShown());
    }

    @Test
    public void myAttendanceListsTodaysPunchesAndOpensTheSchoolStatistics() {
        MainActivity main = signIn();
        tapMenu(main, "教师考勤");
        AttendanceActivity att = follow(AttendanceActivity.class);
        // The pull-to-refresh widget wraps the real ListView, which holds the adapter.
        ListView list = ((PullToRefreshListView) att.findViewById(R.id.lvData)).getRefreshableView();
        waitFor("today's punches", () -> list.getAdapter() != null);
        assertEquals(asList(asList(TODAY + " 07:50", "上班打卡"), asList(TODAY + " 17:35", "下班打卡")), rows(list));
        assertFalse(att.findViewById(R.id.llNoData).isShown());

        // The second punch's photo opens the pager on that one photo.
        row(list, 1).findViewById(R.id.ivPunchAvatar).performClick();
        ImagePagerActivity pager = follow(ImagePagerActivity.class);
        assertEquals(0, pager.getIntent().getIntExtra("position", -1));
        assertEquals("1/1", text(pager, R.id.tvPageIndex));
        assertTrue(pager.getIntent().getStringArrayListExtra("urls").get(0).endsWith("img/teacher_101.png"));

        tap(att, R.id.btnTopRight1);
        assertEquals("全园教师统计", text(follow(AttendanceTeacherStatisticsActivity.class), R.id.tvTopTitle));
    }

    @Test
    public void teacherStatisticsFollowTheDayAndOpenChatAndLeave() {
        MainActivity main = signIn();
        tapMenu(main, "教师考勤");
        tap(follow(AttendanceActivity.class), R.id.btnTopRight1);
        AttendanceTeacherStatisticsActivity stats = follow(AttendanceTeacherStatisticsActivity.class);
        GridView sign = stats.findViewById(R.id.gvData);
        waitFor("today's statistics", () -> sign.getAdapter() != null);
        // The three counts are signed over total, not signed and signed; one teacher is on sick
        // leave.
        assertEquals(asList("1/2", "未签到（1）", "已签到（1）"), counts(stats));
        assertEquals(asList(asList("李老师", "请假：病假")), rows(stats.findViewById(R.id.lvData)));
        assertEquals(asList(asList("王老师")), rows(sign));

        // The previous day has both teachers signed, so the counts and the signed grid change
        // together.
        tap(stats, R.id.ivPreviousDay);
        waitFor("yesterday's statistics", () -> "2/2".equals(counts(stats).get(0)));
        assertEquals(asList("2/2", "未签到（0）", "已签到（2）"), counts(stats));
        assertEquals(asList(asList("王老师"), asList("李老师")), rows(sign));

        sign.performItemClick(null, 1, 1);
        // peek leaves the started intent in place so follow can still open the chat screen.
        Intent chat = shadowOf(stats).peekNextStartedActivity();
        assertEquals(asList("t_102", "李老师"), asList(chat.getStringExtra("userId"), chat.getStringExtra("title")));
        assertNotNull(follow(ChatActivity.class));

        tap(stats, R.id.btnTopRight1);
        assertEquals("请假管理", text(follow(LeaveListActivity.class), R.id.tvTopTitle));
    }

    @Test
    public void studentStatisticsShowRatesPerClassAndTheClassViewOpensChat() {
        MainActivity main = signIn();
        tapMenu(main, "考勤统计");
        AttendanceStatisticsActivity stats = follow(AttendanceStatisticsActivity.class);
        ListView classes = stats.findViewById(R.id.lvData);
        // Waiting for two class rows, not just an adapter, as the list may have an adapter before
        // the data arrives.
        waitFor("today's statistics", () -> classes.getAdapter().getCount() == 2);
        // The day rate matches the day's count: 4 of 6 present gives 66.7%.
        assertEquals(asList("66.7%", "79.2%", "今日出勤 4/6 人"), rates(stats));
        assertEquals(asList(asList("大一班", "未签到 1 人　已签到 2 人"), asList("中一班", "未签到 1 人　已签到 2 人")), rows(classes));

        classes.performItemClick(null, 0, 0);
        AttendanceClassStatisticsActivity cls = follow(AttendanceClassStatisticsActivity.class);
        GridView sign = cls.findViewById(R.id.gvData);
        waitFor("the class's children", () -> sign.getAdapter() != null);
        assertEquals("大一班统计", text(cls, R.id.tvTopTitle));
        assertEquals(asList("2/3", "未签到（1）", "已签到（2）"), counts(cls));
        assertEquals(asList(asList("王小刚", "请假：病假")), rows(cls.findViewById(R.id.lvData)));
        assertEquals(asList(asList("张小明"), asList("李小红")), rows(sign));

        // The second signed child's chat opens with that child's user id.
        sign.performItemClick(null, 1, 1);
        assertEquals("s_202", shadowOf(cls).peekNextStartedActivity().getStringExtra("userId"));
        assertNotNull(follow(ChatActivity.class));

        // The class screen is left open; the school screen beneath it still takes taps and
        // reloads.
        tap(stats, R.id.ivPreviousDay);
        // All six children present on the previous day gives 6/6, shown as 100.0%.
        waitFor("yesterday's statistics", () -> rates(stats).get(0).equals("100.0%"));
        assertEquals("今日出勤 6/6 人", rates(stats).get(2));
        assertEquals(asList("中一班", "未签到 0 人　已签到 3 人"), rows(classes).get(1));
    }

    @Test
    public void eachExpandedClassShowsItsOwnContactsAndAContactOpensTheDialer() {
        // Enough classes that the list scrolls and reuses its rows; 小11班 has a contact.
        for (int i = 1; i <= 12; i++) record("classes", "{id:'c" + i + "',class_name:'小" + i + "班',school_id:'1'}");
        record("emergency_contacts", "{class_id:'c11',school_id:'1',name:'周爷爷',mobile:'13900000299',photo:'img/contact_611.png'}");
        MainActivity main = signIn();
        tapMenu(main, "紧急联系");
        EmergencyContactActivity screen = follow(EmergencyContactActivity.class);
        RecyclerView classes = screen.findViewById(R.id.rvData);
        // Both rows are taken before any scrolling, while they are bound to the first two classes.
        View first = holder(classes, 0).itemView, second = holder(classes, 1).itemView;
        // The class name is shown with its contact count in brackets.
        assertEquals("大一班 [2人]", text(first, R.id.tvItemClassName));

        // The first class opens by itself, the second on a tap.
        RecyclerView c1 = first.findViewById(R.id.rvContact), c2 = second.findViewById(R.id.rvContact);
        waitFor("the first class's contacts", () -> c1.getAdapter() != null);
        second.findViewById(R.id.llItemClass).performClick();
        waitFor("the second class's contacts", () -> c2.getAdapter() != null);
        assertEquals(asList("张爸爸", "13900000201", "李妈妈", "13900000202"), contacts(c1));
        assertEquals(asList("赵妈妈", "13900000204", "陈爸爸", "13900000205"), contacts(c2));

        holder(c2, 1).itemView.performClick();
        // get, unlike peek, takes the intent off the queue; a contact row starts the dialer with a
        // tel: uri of the number.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(asList(Intent.ACTION_DIAL, "tel:13900000205"), asList(dial.getAction(), dial.getDataString()));

        // Scrolled down, the open first row is reused for 小11班: closed, and tapped it shows its own contact.
        classes.scrollBy(0, 1000);
        idle();
        View reused = (View) c1.getParent();
        assertEquals("小11班 [1人]", text(reused, R.id.tvItemClassName));
        assertFalse("大一班's contacts shown on 小11班", visibleTexts(classes).contains("张爸爸"));
        reused.findViewById(R.id.llItemClass).performClick();
        waitFor("小11班's contacts", () -> c1.getAdapter() != null);
        assertEquals(asList("周爷爷", "13900000299"), contacts(c1));
    }

    @Test
    public void publishedNoticesListNewestFirstAndOpeningOneClearsItsUnreadMark() throws Exception {
        MainActivity main = signIn();
        tap(main, R.id.llNotice);
        MsgCenterActivity center = follow(MsgCenterActivity.class);
        ListView list = center.findViewById(R.id.slvData);
        waitFor("the notices", () -> list.getAdapter() != null);

        // An empty title is refused before anything is sent, which publishNotice handles by not
        // waiting for the screen to close.
        publishNotice(center, "", "");
        assertEquals("请输入标题", toast());
        publishNotice(center, "运动会通知", "周五举行亲子运动会");
        publishNotice(center, "停水通知", "周三下午停水");

        // Pulling down reloads from the first page, where the newest notice comes first.
        pull(center.findViewById(R.id.refreshLayout), true);
        waitFor("the new notices", () -> title(list, 0).equals("停水通知"));
        assertEquals(asList("运动会通知", "毕业典礼安排"), asList(title(list, 1), title(list, 2)));
        // The author has read its own notices; an older one is unread until opened.
        assertEquals(asList(View.INVISIBLE, View.VISIBLE), asList(unread(list, 0), unread(list, 2)));

        row(list, 2).findViewById(R.id.llMsgDetail).performClick();
        WebLoadActivity web = follow(WebLoadActivity.class);
        assertEquals("详情", text(web, R.id.tvTopTitle));
        // The detail page is fetched from the url the web view loaded and must carry the notice's
        // title.
        assertTrue(browse(web).contains("毕业典礼安排"));
        assertEquals(View.INVISIBLE, unread(list, 2));

        // After a reload from the server the mark stays cleared, so opening also marked the notice
        // read on the server.
        Adapter shown = list.getAdapter();
        pull(center.findViewById(R.id.refreshLayout), true);
        waitFor("the reload", () -> list.getAdapter() != shown);
        assertEquals(View.INVISIBLE, unread(list, 2));
    }

    @Test
    public void noticesPageOnPullUpAndStartOverOnPullDown() {
        MainActivity main = signIn();
        tap(main, R.id.llNotice);
        MsgCenterActivity center = follow(MsgCenterActivity.class);
        ListView list = center.findViewById(R.id.slvData);
        PullToRefreshBase<?> refresh = center.findViewById(R.id.refreshLayout);
        waitFor("the first page", () -> list.getAdapter() != null);
        // The first page holds ten notices; pulling up appends the rest, twelve in all.
        assertEquals(10, list.getAdapter().getCount());

        pull(refresh, false);
        waitFor("the second page", () -> list.getAdapter().getCount() == 12);
        assertEquals("开学通知", title(list, 11));
        // Pulling down replaces the list with the first page, not adding to it.
        pull(refresh, true);
        waitFor("page one again", () -> list.getAdapter().getCount() == 10);
        assertEquals("毕业典礼安排", title(list, 0));
    }

    @Test
    public void agreedRejectedAndDeletedLeavesMoveToTheirTabsOrDisappear() {
        MainActivity main = signIn();
        tapMenu(main, "请假审批");
        LeaveAuditActivity audit = follow(LeaveAuditActivity.class);
        // Tabs are found by the status field of their fragment: 0 pending, 2 rejected.
        ListView pending = leaveList(audit, 0), rejected = leaveList(audit, 2);
        assertEquals(asList("陈乐乐", "刘天天"), names(pending));
        // subList(1, 5) skips the child's name and keeps class, type, time span and reason.
        assertEquals(asList("中一班", "事假", day(2) + " 08:00-" + day(2) + " 17:30", "回老家参加婚礼"),
                rows(pending).get(0).subList(1, 5));

        row(pending, 0).findViewById(R.id.btnItemAgree).performClick();
        confirm();
        waitFor("the agreed leave gone", () -> names(pending).equals(asList("刘天天")));
        assertEquals("已同意", toast());
        row(pending, 0).findViewById(R.id.btnItemReject).performClick();
        confirm();
        waitFor("the rejected leave gone", () -> count(pending) == 0);
        assertEquals("已驳回", toast());
        // The rejected tab still lists only what it loaded when opened; the leave just rejected
        // appears there only after reopening.
        assertEquals(asList("李小红"), names(rejected));
        row(rejected, 0).findViewById(R.id.btnItemDelete).performClick();
        confirm();
        waitFor("the deleted leave gone", () -> count(rejected) == 0);
        assertEquals("删除成功", toast());

        // Opened again, each tab shows what the server now holds.
        tapMenu(main, "请假审批");
        LeaveAuditActivity again = follow(LeaveAuditActivity.class);
        assertEquals(asList(), names(leaveList(again, 0)));
        assertEquals(asList("刘天天"), names(leaveList(again, 2)));
        // The approved tab now holds the leave agreed above alongside the ones it had.
        assertEquals(asList("陈乐乐", "王小刚", "赵小雨"), names(leaveList(again, 1)));
    }

    @Test
    public void myLeaveOverTwoDaysIsListedPendingAndCanBeDeleted() {
        MainActivity main = signIn();
        main.findViewById(R.id.llLeaveApply).performClick();
        LeaveListActivity leave = follow(LeaveListActivity.class);
        // The teacher starts with no pending leave of their own.
        ListView pending = leaveList(leave, 0);
        assertEquals(0, count(pending));

        // Ends the next day at a time of day earlier than the start.
        apply(leave, 1, 1, 14, 30, 2, 9, 5, "回家探亲");
        assertEquals("提交成功", toast());
        waitFor("the list reloaded", () -> count(pending) == 1);
        // Type 0 is 病假, a single day three days ahead from 08:00 to 12:00.
        apply(leave, 0, 3, 8, 0, 3, 12, 0, "看牙");
        waitFor("the list reloaded", () -> count(pending) == 2);
        // The second application is listed above the first.
        assertEquals(asList("王老师", "病假", day(3) + " 08:00-" + day(3) + " 12:00", "看牙"), rows(pending).get(0).subList(0, 4));
        assertEquals(asList("王老师", "事假", day(1) + " 14:30-" + day(2) + " 09:05", "回家探亲"), rows(pending).get(1).subList(0, 4));

        row(pending, 0).findViewById(R.id.btnItemDelete).performClick();
        confirm();
        waitFor("the leave deleted", () -> count(pending) == 1);
        assertEquals("删除成功", toast());

        // Reopened, the list shows only the leave that was not deleted.
        main.findViewById(R.id.llLeaveApply).performClick();
        List<List<String>> later = rows(leaveList(follow(LeaveListActivity.class), 0));
        assertEquals(asList("回家探亲"), asList(later.get(0).get(3)));
        assertEquals(1, later.size());
    }

    @Test
    public void leaveFormChecksTypeTimesDatesOrderAndReason() {
        MainActivity main = signIn();
        main.findViewById(R.id.llLeaveApply).performClick();
        LeaveListActivity leave = follow(LeaveListActivity.class);
        tap(leave, R.id.btnTopRight2);
        LeaveApplyActivity form = follow(LeaveApplyActivity.class);

        // The checks come in the order type, dates, time order, reason; each tap below fills one
        // more field and meets the next check.
        tap(form, R.id.btnTopRight1);
        assertEquals("请选择请假类型", toast());
        pickType(form, 1);
        tap(form, R.id.btnTopRight1);
        assertEquals("请选择日期", toast());
        pickTime(form, R.id.tvLeaveStartTime, 14, 30);
        // The end time is set earlier than the start time, which only matters once both dates are
        // the same.
        pickTime(form, R.id.tvLeaveEndTime, 9, 5);
        assertEquals("09:05", text(form, R.id.tvLeaveEndTime));
        // Times without dates are asked for too.
        tap(form, R.id.btnTopRight1);
        assertEquals("请选择日期", toast());

        // The same day with the earlier end time is refused.
        pickDate(form, R.id.tvLeaveStartDate, 1);
        pickDate(form, R.id.tvLeaveEndDate, 1);
        assertEquals(day(1), text(form, R.id.tvLeaveEndDate));
        tap(form, R.id.btnTopRight1);
        assertEquals("结束时间应大于开始时间", toast());
        // Moving the end to the day after passes the order check and reaches the reason check.
        pickDate(form, R.id.tvLeaveEndDate, 2);
        tap(form, R.id.btnTopRight1);
        assertEquals("请填写原因", toast());
        assertFalse(form.isFinishing());
        // Nothing was submitted, so the pending list is still empty.
        assertEquals(0, count(leaveList(leave, 0)));
    }

    // ---- helpers ----

    private static String day(int offset) {
        // Offset days from now, formatted yyyy-MM-dd; day(-3) is three days ago and day(2) the day
        // after tomorrow.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Runs the looper until the newest progress dialog has closed. */
    private static void waitLoaded() {
        // Counts the load as done when no dialog has been shown yet or the latest one is closed.
        waitFor("the load", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Looks up through the decor view so any view of the window is found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static Adapter adapter(AdapterView<?> v) {
        Adapter a = v.getAdapter();
        // Lists with header or footer rows wrap their adapter; the inner one is used so positions
        // count only data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(AdapterView<?> v) {
        return adapter(v).getCount();
    }

    /** A row as the list shows it, made by the list's adapter. */
    private static View row(AdapterView<?> v, int position) {
        // A fresh view from the adapter with no recycled view, so positions off screen can be read
        // too.
        return adapter(v).getView(position, null, v);
    }

    /** The visible texts of each row. */
    private static List<List<String>> rows(AdapterView<?> v) {
        List<List<String>> out = new ArrayList<>();
        // A list with no adapter yet gives an empty result instead of failing.
        for (int i = 0; v.getAdapter() != null && i < count(v); i++) out.add(visibleTexts(row(v, i)));
        return out;
    }

    private static List<List<String>> tails(List<List<String>> rows, int n) {
        List<List<String>> out = new ArrayList<>();
        // Each row must have at least n texts, or subList throws.
        for (List<String> r : rows) out.add(r.subList(r.size() - n, r.size()));
        return out;
    }

    private static List<String> names(AdapterView<?> v) {
        List<String> out = new ArrayList<>();
        // The first visible text of each row, which in the leave lists is the name.
        for (List<String> r : rows(v)) out.add(r.get(0));
        return out;
    }

    private static String title(ListView v, int position) {
        return text(row(v, position), R.id.tvMsgTitle);
    }

    private static int unread(ListView v, int position) {
        return row(v, position).findViewById(R.id.tvMsgUnread).getVisibility();
    }

    /** The row holder at position once the list has it, laid out. */
    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // The adapter must hold the position before any layout is tried.
        waitFor("row " + position, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        idle();
        // A row not yet laid out is forced by measuring 480 pixels wide with unbounded height, so
        // every row gets laid out and bound.
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rv.layout(0, 0, 480, rv.getMeasuredHeight());
        }
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** The content field of a lesson row on the course edit screen. */
    private static String content(Activity a, int list, int position) {
        // Reads the text of the row's edit field as it stands on the edit screen.
        return text(holder(a.findViewById(list), position).itemView, R.id.edCourseContent);
    }

    private static List<String> contacts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Flattens each contact row's texts, name then number, into one list.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.addAll(visibleTexts(holder(rv, i).itemView));
        return out;
    }

    private static List<String> counts(Activity a) {
        return asList(text(a, R.id.tvSignCount), text(a, R.id.tvUnsignCount), text(a, R.id.tvSignedCount));
    }

    private static List<String> rates(Activity a) {
        // Day rate, week rate and the day's present count, in that order.
        return asList(text(a, R.id.tvDayRate), text(a, R.id.tvWeekRate), text(a, R.id.tvAttendanceCount));
    }

    /** Picks a class in the class window the screen opens. */
    private static void pickClass(Activity a, String name) {
        tap(a, R.id.tvPickClass);
        ClassListWindow window = null;
        // The last showing class window among the shown dialogs is the one used.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ClassListWindow && d.isShowing()) window = (ClassListWindow) d;
        }
        assertNotNull("no class window", window);
        RecyclerView rv = (RecyclerView) window.getView(R.id.rvData);
        // No bound on i: the loop ends only on a match, so a missing name leads into holder's wait
        // for a row past the end.
        for (int i = 0; ; i++) {
            View v = holder(rv, i).itemView;
            if (name.equals(text(v, R.id.tvItemText))) {
                v.performClick();
                idle();
                return;
            }
        }
    }

    /** Taps the add cell and takes a photo with the camera; waits for its upload. */
    private static void addPhoto(Activity a, GridView grid) {
        // The add cell is the grid's last cell, at count minus one.
        int count = grid.getAdapter().getCount();
        grid.performItemClick(null, count - 1, count - 1);
        idle();
        // The add cell opens a popup window whose camera button starts the capture.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnPickCamera).performClick();
        idle();
        Intent camera;
        // Other activities may have been started for a result first; they are skipped until the
        // image capture intent.
        do {
            camera = shadowOf(a).getNextStartedActivityForResult().intent;
        } while (!"android.media.action.IMAGE_CAPTURE".equals(camera.getAction()));
        // A camera result carries a small bitmap in the data extra; an 8 by 8 bitmap stands in as
        // the shot.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The photo cell appears once its upload is done, growing the grid by one.
        waitFor("the upload", () -> grid.getAdapter().getCount() == count + 1);
    }

    private static String url(GridView grid, int position) {
        return ((PhotoBean) grid.getAdapter().getItem(position)).url;
    }

    /** What a released pull gesture does: the list's refresh listener is called. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void pull(PullToRefreshBase<?> v, boolean down) {
        try {
            // The listener is read from the widget's private field so it can be called without a
            // touch gesture.
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
            // Down refreshes from the start; up loads the next page.
            if (down) l.onPullDownToRefresh(v); else l.onPullUpToRefresh(v);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of being skipped.
            throw new AssertionError(e);
        }
        // Lets the loads the listener started run.
        idle();
    }

    /** Loads the web view's page as its browser would; the page's text. */
    private static String browse(WebLoadActivity web) throws Exception {
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The "\\A" delimiter makes the whole stream one token, so next returns the full page.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static void publishNotice(MsgCenterActivity center, String title, String content) {
        tap(center, R.id.btnTopRight1);
        MsgAddActivity add = follow(MsgAddActivity.class);
        pickClass(add, "大一班");
        type(add, R.id.edMsgTitle, title);
        type(add, R.id.edMsgContent, content);
        tap(add, R.id.btnTopRight1);
        // An empty title leaves the screen open with a toast, so there is nothing to wait for.
        if (title.isEmpty()) return;
        waitFor("the notice published", add::isFinishing);
        assertEquals("发布成功", toast());
    }

    /** The list of the leave tab with that status (0 pending, 1 approved, 2 rejected). */
    private static ListView leaveList(Activity a, int status) {
        Fragment tab = null;
        // The tab whose public int status field equals the given status; the last such fragment
        // wins.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            try {
                if (f.getClass().getField("status").getInt(f) == status) tab = f;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // The tab's pull-to-refresh list wraps the ListView that holds the rows.
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.lvData)).getRefreshableView();
        waitFor("the leave list", () -> list.getAdapter() != null);
        return list;
    }

    private static void pickType(LeaveApplyActivity form, int index) {
        tap(form, R.id.tvLeaveType);
        // The type list is shown in an alert dialog, which may need looper turns to appear.
        waitFor("the leave types", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && d.getListView() != null;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    private static void pickDate(LeaveApplyActivity form, int id, int offset) {
        tap(form, id);
        // Same date arithmetic as day, so the picked date prints as day(offset).
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from 0, as updateDate does, so it is passed unchanged.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickTime(LeaveApplyActivity form, int id, int hour, int minute) {
        tap(form, id);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour is on the 24-hour clock, as in 14:30.
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Applies from the leave list: type index, start and end day offsets and times, reason. */
    private static void apply(LeaveListActivity leave, int type, int startDay, int startHour, int startMinute,
                              int endDay, int endHour, int endMinute, String reason) {
        // Fields are filled in type, start date, start time, end date, end time, reason, then
        // submitted; the wait ends when the form closes.
        tap(leave, R.id.btnTopRight2);
        LeaveApplyActivity form = follow(LeaveApplyActivity.class);
        pickType(form, type);
        pickDate(form, R.id.tvLeaveStartDate, startDay);
        pickTime(form, R.id.tvLeaveStartTime, startHour, startMinute);
        pickDate(form, R.id.tvLeaveEndDate, endDay);
        pickTime(form, R.id.tvLeaveEndTime, endHour, endMinute);
        type(form, R.id.edLeaveRemarks, reason);
        tap(form, R.id.btnTopRight1);
        waitFor("the leave submitted", form::isFinishing);
    }
}
