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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.anbei.teacher.adapter.ViewHolder;
import com.valsazo.anbei.teacher.ui.MainActivity;
import com.valsazo.anbei.teacher.ui.home.HomeworkActivity;
import com.valsazo.anbei.teacher.ui.home.HomeworkAddActivity;
import com.valsazo.anbei.teacher.ui.home.RecipeActivity;
import com.valsazo.anbei.teacher.ui.home.RecipeEditActivity;
import com.valsazo.anbei.teacher.ui.home.StudentChooseActivity;
import com.valsazo.anbei.teacher.ui.home.WorkShowAddActivity;
import com.valsazo.anbei.teacher.ui.home.WorksShowActivity;
import com.valsazo.anbei.teacher.widget.dialog.ClassListWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.Reply;
import standin.server.StandInServer;
import standin.server.Store;

/** Recipes, homework and works, and the checks, paging and uploads they rest on. */
public class RecipeHomeworkWorksTest extends AppTest {

    /** The day strip's buttons by Calendar.DAY_OF_WEEK - 1 (as DateSwitchLayout numbers them). */
    private static final int[] DAY_BUTTONS = {R.id.rb7, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6};

    /** Upload URLs repeat from test to test (the server starts from its seed): forget the pictures of earlier tests. */
    @Before
    public void forgetLoadedPictures() {
        // The guard skips clearing when no earlier code has set the loader up. Clearing matters
        // because a cached picture under a repeated URL could let `waitForPhoto` pass on an image
        // from an earlier test.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    @Test
    public void recipesArePublishedForAChosenDayShownWithTypeAndPhotoAndDeletedByDay() {
        MainActivity main = signIn();
        tapMenu(main, "今日食谱");
        RecipeActivity recipes = follow(RecipeActivity.class);
        GridView grid = recipes.findViewById(R.id.gvRecipe);
        waitFor("today's recipes", () -> grid.getAdapter() != null);
        // Calendar numbers weekdays 1 (Sunday) to 7 (Saturday), the same scale `DAY_BUTTONS` and
        // `date` take.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // A day chosen by `freeDay` starts with no dishes, so the counts below see only what this
        // test publishes.
        int day = freeDay();

        tap(recipes, R.id.btnTopRight2);
        RecipeEditActivity edit = follow(RecipeEditActivity.class);
        // The index is the weekday minus one: for Tuesday (3) it is 2, which is `R.id.rb2`; Sunday
        // (1) maps to index 0, which is `R.id.rb7`.
        tap(edit, DAY_BUTTONS[day - 1]);
        assertEquals(date(day), ((TextView) edit.findViewById(R.id.tvCurDate)).getText().toString());
        RecyclerView types = edit.findViewById(R.id.rvData);
        // Exactly three meal types exist before the extra ones added near the end of this test.
        waitFor("the meal types", () -> types.getAdapter() != null && types.getChildCount() == 3);
        assertEquals(asList("早餐", "午餐", "午点"), visibleTexts(types));
        // Breakfast gets one dish and lunch gets two; the second lunch row must be added and has
        // no photo.
        enterDish(edit, types, 0, 0, "豆浆", true);
        enterDish(edit, types, 1, 0, "青菜", true);
        enterDish(edit, types, 1, 1, "馒头", false);
        tap(edit, R.id.btnTopRight1);
        // Publishing finishes the edit screen, so the toast is read only after that.
        waitFor("the recipes published", edit::isFinishing);
        assertEquals("发布成功", toast());
        // Each dish carries the weekday of its cook date.
        Calendar chosen = Calendar.getInstance();
        chosen.set(Calendar.DAY_OF_WEEK, day);
        String weekName = new SimpleDateFormat("EEEE", Locale.CHINA).format(chosen.getTime());
        List<JsonObject> published = server.store.where("dishes", "cook_date", date(day));
        assertEquals(3, published.size());
        for (JsonObject d : published) assertEquals(weekName, Store.str(d, "week_name"));
        // The adapter object is kept so that a reload can be seen as a new adapter, whatever its
        // contents.
        Object shown = grid.getAdapter();
        // The edit screen's result is delivered to the recipe screen; without it the grid would
        // not reload.
        returnResult(recipes, edit);
        waitFor("today's recipes reloaded", () -> grid.getAdapter() != shown);

        // The chosen day shows its dishes with their types and photos; today keeps its own.
        showDay(recipes, day);
        // Grid cells give a type text followed by a dish text, so three dishes give six texts.
        assertEquals(asList("早餐", "豆浆", "午餐", "青菜", "午餐", "馒头"), visibleTexts(grid));
        // Width 8 is the camera bitmap; only the first two dishes were given photos.
        waitForPhoto(grid.getChildAt(0).findViewById(R.id.ivRecipePhoto), 8);
        waitForPhoto(grid.getChildAt(1).findViewById(R.id.ivRecipePhoto), 8);
        showDay(recipes, today);
        // Only the first four texts are checked, which are today's first two breakfast dishes.
        assertEquals(asList("早餐", "牛奶", "早餐", "鸡蛋饼"), visibleTexts(grid).subList(0, 4));
        assertFalse(visibleTexts(grid).contains("豆浆"));

        // Deleting the chosen day empties it; today is untouched.
        showDay(recipes, day);
        // Deleting clears the shown day only after the confirm dialog, and an empty day leaves the
        // grid without an adapter.
        tap(recipes, R.id.btnTopRight3);
        confirm();
        waitFor("the day deleted", () -> "删除成功".equals(toast()));
        assertNull(grid.getAdapter());
        showDay(recipes, today);
        assertTrue(visibleTexts(grid).contains("牛奶"));
        // The day button is tapped directly because `showDay` waits for a non-empty grid, which an
        // empty day never gives.
        tap(recipes, DAY_BUTTONS[day - 1]);
        waitFor("the empty day", () -> "当日无食谱".equals(toast()));
        assertNull(grid.getAdapter());

        // More meal types than fit on screen: a dish of the first type (with a photo) is published,
        // and deleting a dish row leaves the next dish's name in its field.
        for (int i = 4; i <= 12; i++) {
            record("recipe_types", "{type_name:'加餐" + i + "',school_id:'1',type_order:" + i + "}");
        }
        tap(recipes, R.id.btnTopRight2);
        RecipeEditActivity more = follow(RecipeEditActivity.class);
        tap(more, DAY_BUTTONS[day - 1]);
        RecyclerView moreTypes = more.findViewById(R.id.rvData);
        waitFor("the meal types", () -> moreTypes.getAdapter() != null && moreTypes.getChildCount() > 0);
        // Fewer than twelve rows are laid out, so only the top types have view holders to reach.
        assertTrue(moreTypes.getChildCount() < 12);
        enterDish(more, moreTypes, 0, 0, "米粥", true);
        enterDish(more, moreTypes, 0, 1, "包子", false);
        // Removing the first breakfast row must leave its field showing the following dish's name,
        // not the deleted one's.
        RecyclerView dishes = moreTypes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvDishes);
        dishes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDeleteDishes).performClick();
        idle();
        assertEquals(1, dishes.getChildCount());
        assertEquals("包子", ((EditText) dishes.getChildAt(0).findViewById(R.id.edItemName)).getText().toString());
        tap(more, R.id.btnTopRight1);
        waitFor("the recipes published", more::isFinishing);
        assertEquals("发布成功", toast());
        // Only one dish is stored: the deleted row is dropped, and a dish without a photo is still
        // published.
        published = server.store.where("dishes", "cook_date", date(day));
        assertEquals(1, published.size());
        assertEquals(asList("早餐", "包子"), asList(Store.str(published.get(0), "type_name"), Store.str(published.get(0), "food_name")));
    }

    @Test
    public void homeworkIsPublishedForAClassWithPhotosListedNewestFirstAndDeleted() {
        MainActivity main = signIn();
        tapMenu(main, "今日作业");
        HomeworkActivity list = follow(HomeworkActivity.class);
        PullToRefreshListView lvData = list.findViewById(R.id.lvData);
        // Four homework rows exist before the test. `count` is -1 until the adapter is set, so
        // this wait cannot pass early.
        waitFor("the homework list", () -> count(lvData) == 4);

        // Each publish adds one row; the later one is newest and must come first.
        publishHomework(list, "中一班", "画一只小鸡", 2);
        waitFor("the list reloaded", () -> count(lvData) == 5);
        publishHomework(list, "大一班", "数一数树叶", 1);
        waitFor("the list reloaded", () -> count(lvData) == 6);

        List<View> rows = rows(lvData);
        assertTrue(visibleTexts(rows.get(0)).containsAll(asList("大一班", "数一数树叶")));
        assertTrue(visibleTexts(rows.get(1)).containsAll(asList("中一班", "画一只小鸡")));
        GridView photos0 = rows.get(0).findViewById(R.id.gvPhoto);
        GridView photos1 = rows.get(1).findViewById(R.id.gvPhoto);
        // A list row's photo grid holds exactly the photos taken, with no add cell.
        assertEquals(1, photos0.getChildCount());
        assertEquals(2, photos1.getChildCount());
        waitForPhoto(photos1.getChildAt(0).findViewById(R.id.ivPhoto), 8);
        waitForPhoto(photos1.getChildAt(1).findViewById(R.id.ivPhoto), 8);

        // Deletes the older of the two new rows (中一班).
        rows.get(1).findViewById(R.id.ivItemDelete).performClick();
        confirm();
        waitFor("the homework deleted", () -> "删除成功".equals(toast()) && count(lvData) == 5);
        assertTrue(visibleTexts(rows(lvData).get(0)).contains("数一数树叶"));
        assertFalse(visibleTexts(rows(lvData).get(1)).contains("画一只小鸡"));

        // A later list shows the change.
        tapMenu(main, "今日作业");
        HomeworkActivity later = follow(HomeworkActivity.class);
        PullToRefreshListView lvLater = later.findViewById(R.id.lvData);
        waitFor("the later list", () -> count(lvLater) == 5);
        assertTrue(visibleTexts(rows(lvLater).get(0)).contains("数一数树叶"));
        assertFalse(visibleTexts(rows(lvLater).get(1)).contains("画一只小鸡"));
    }

    @Test
    public void worksArePublishedForPickedStudentsListedWithNameAndAvatarAndDeleted() {
        MainActivity main = signIn();
        tapMenu(main, "作品展示");
        WorksShowActivity list = follow(WorksShowActivity.class);
        PullToRefreshListView lvData = list.findViewById(R.id.lvData);
        waitFor("the works", () -> count(lvData) == 4);

        publishWork(list, "乐乐", "陈乐乐", "我的小汽车");
        waitFor("the list reloaded", () -> count(lvData) == 5);
        publishWork(list, "小刚", "王小刚", "大树");
        waitFor("the list reloaded", () -> count(lvData) == 6);

        List<View> rows = rows(lvData);
        assertTrue(visibleTexts(rows.get(0)).containsAll(asList("王小刚", "大树")));
        assertTrue(visibleTexts(rows.get(1)).containsAll(asList("陈乐乐", "我的小汽车")));
        waitForPhoto(rows.get(0).findViewById(R.id.ivItemAvatar), 64);
        waitForPhoto(rows.get(1).findViewById(R.id.ivItemAvatar), 64);
        waitForPhoto(((GridView) rows.get(0).findViewById(R.id.gvPhoto)).getChildAt(0).findViewById(R.id.ivPhoto), 8);

        rows.get(1).findViewById(R.id.ivItemDelete).performClick();
        confirm();
        waitFor("the work deleted", () -> "删除成功".equals(toast()) && count(lvData) == 5);

        tapMenu(main, "作品展示");
        WorksShowActivity later = follow(WorksShowActivity.class);
        PullToRefreshListView lvLater = later.findViewById(R.id.lvData);
        waitFor("the later list", () -> count(lvLater) == 5);
        assertTrue(visibleTexts(rows(lvLater).get(0)).contains("王小刚"));
        assertFalse(visibleTexts(rows(lvLater).get(1)).contains("陈乐乐"));
    }

    @Test
    public void addScreensAskForWhatIsMissingAndSendNothing() {
        MainActivity main = signIn();

        tapMenu(main, "今日食谱");
        RecipeActivity recipes = follow(RecipeActivity.class);
        tap(recipes, R.id.btnTopRight2);
        RecipeEditActivity edit = follow(RecipeEditActivity.class);
        RecyclerView types = edit.findViewById(R.id.rvData);
        waitFor("the meal types", () -> types.getAdapter() != null && types.getChildCount() == 3);
        tap(edit, R.id.btnTopRight1);
        assertEquals("未添加食谱", toast());
        assertFalse(edit.isFinishing());

        tapMenu(main, "今日作业");
        HomeworkActivity homework = follow(HomeworkActivity.class);
        tap(homework, R.id.btnTopRight1);
        HomeworkAddActivity hwAdd = follow(HomeworkAddActivity.class);
        tap(hwAdd, R.id.btnTopRight1);
        assertEquals("请选择班级", toast());
        pickClass(hwAdd, "大一班");
        tap(hwAdd, R.id.btnTopRight1);
        assertEquals("请填写描述", toast());
        type(hwAdd, R.id.edHomeworkDesc, "唱一首歌");
        tap(hwAdd, R.id.btnTopRight1);
        assertEquals("请选择照片", toast());
        assertFalse(hwAdd.isFinishing());

        tapMenu(main, "作品展示");
        WorksShowActivity works = follow(WorksShowActivity.class);
        tap(works, R.id.btnTopRight1);
        WorkShowAddActivity wAdd = follow(WorkShowAddActivity.class);
        tap(wAdd, R.id.btnTopRight1);
        assertEquals("请选择宝宝", toast());
        pickStudent(wAdd, "小红", "李小红");
        tap(wAdd, R.id.btnTopRight1);
        assertEquals("请输入内容", toast());
        type(wAdd, R.id.edWorksDesc, "画");
        tap(wAdd, R.id.btnTopRight1);
        assertEquals("请选择照片", toast());
        assertFalse(wAdd.isFinishing());

        assertEquals(8, server.store.all("dishes").size());
        assertEquals(4, server.store.all("homework").size());
        assertEquals(4, server.store.all("works").size());
    }

    @Test
    public void homeworkPagesByTenWithPullUpAndOnlyOwnRowsCanBeDeleted() throws Exception {
        // Nine older rows are added, 11 to 19 days old, so they sort after the four existing rows
        // and make 13 in all.
        for (int i = 1; i <= 9; i++) {
            JsonObject h = new JsonObject();
            h.addProperty("class_id", "12");
            h.addProperty("class_name", "中一班");
            h.addProperty("work_desc", "旧作业" + i);
            h.addProperty("school_id", "1");
            h.addProperty("photo", "");
            h.addProperty("creator_id", "102");
            h.addProperty("create_time", System.currentTimeMillis() - (10L + i) * 86400000L);
            server.store.add("homework", h);
        }
        MainActivity main = signIn();
        tapMenu(main, "今日作业");
        HomeworkActivity list = follow(HomeworkActivity.class);
        PullToRefreshListView lvData = list.findViewById(R.id.lvData);
        // The first page holds ten rows.
        waitFor("page 1", () -> count(lvData) == 10);
        List<View> rows = rows(lvData);
        assertTrue(visibleTexts(rows.get(0)).contains("画一幅春天的画"));
        // The top row hides its delete button while the second shows it, per the test's rule that
        // only one's own rows can be deleted.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.ivItemDelete).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.ivItemDelete).getVisibility());

        // Pulling up loads the last three rows: 10 + 3 = 13.
        pull(lvData, true, 13);
        // Scrolls near the end so that the last rows are laid out and `rows` can see them.
        lvData.getRefreshableView().setSelection(lvData.getRefreshableView().getCount() - 2);
        idle();
        rows = rows(lvData);
        // The oldest added row (19 days) is last.
        assertTrue(visibleTexts(rows.get(rows.size() - 1)).contains("旧作业9"));
        // A further pull up finds nothing more and the count stays 13; a pull down then reloads
        // only the first page of ten.
        pull(lvData, true, 13);
        pull(lvData, false, 10);
        assertTrue(visibleTexts(rows(lvData).get(0)).contains("画一幅春天的画"));
    }

    @Test
    public void aRefusedOrCancelledPickAddsNoPhotoAndAGalleryPickUploadsAndCanBeRemoved() throws Exception {
        MainActivity main = signIn();
        tapMenu(main, "今日作业");
        HomeworkActivity list = follow(HomeworkActivity.class);
        tap(list, R.id.btnTopRight1);
        HomeworkAddActivity add = follow(HomeworkAddActivity.class);
        GridView grid = add.findViewById(R.id.gvPhoto);

        // The server refuses the upload: its message is shown, no photo is added.
        StandInServer.Handler upload = replaceUpload(req -> Reply.fail(1, "上传失败"));
        try {
            tapAddCell(grid);
            takePhoto(add);
            waitFor("the refusal", () -> "上传失败".equals(toast()));
        } finally {
            replaceUpload(upload);
        }
        // A count of one is the add cell alone.
        assertEquals(1, grid.getAdapter().getCount());

        // A cancelled camera adds nothing either.
        tapAddCell(grid);
        // The cancelled result is sent to the same intent the camera button started.
        shadowOf(add).receiveResult(pick(add, R.id.btnPickCamera).intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, grid.getAdapter().getCount());

        // A picture from the gallery uploads and shows.
        Uri image = Uri.parse("content://gallery/images/7");
        // The app's content resolver will read the 64-pixel PNG for this URI.
        shadowOf(add.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png()));
        tapAddCell(grid);
        ShadowActivity.IntentForResult gallery = pick(add, R.id.btnPickGallery);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
        waitFor("the gallery upload", () -> grid.getAdapter().getCount() == 2);
        // Width 64 shows that the gallery picture, not a camera bitmap, was uploaded and loaded.
        waitForPhoto(grid.getChildAt(0).findViewById(R.id.ivPhoto), 64);

        // Tapping a photo asks, then takes it back out.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        confirm();
        assertEquals(1, grid.getAdapter().getCount());
    }

    // ---- helpers ----

    /** A weekday of this week but Monday whose date has no seed recipes (neither today nor yesterday). */
    private static int freeDay() {
        // Example: on a Wednesday, Sunday's date is neither today nor yesterday, so 1 is returned.
        // At most three of Sunday to Wednesday are excluded, so the open loop returns by Wednesday
        // at the latest.
        Calendar c = Calendar.getInstance();
        String today = date(c.get(Calendar.DAY_OF_WEEK));
        c.add(Calendar.DAY_OF_MONTH, -1);
        // Uses the same format as `date`, so the comparisons are string equality.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        for (int d = Calendar.SUNDAY; ; d++) {
            if (d != Calendar.MONDAY && !date(d).equals(today) && !date(d).equals(yesterday)) return d;
        }
    }

    /** The date DateSwitchLayout moves to for that weekday. */
    private static String date(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        // Moves within the current week, as the calendar's first day of the week defines it. The
        // `yyyy-MM-dd` text is matched against `cook_date` values and the screen's date label.
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static void showDay(RecipeActivity recipes, int dayOfWeek) {
        GridView grid = recipes.findViewById(R.id.gvRecipe);
        tap(recipes, DAY_BUTTONS[dayOfWeek - 1]);
        // Waits for a non-empty grid, so this is only for days that have dishes.
        waitFor("the recipes of " + date(dayOfWeek), () -> grid.getAdapter() != null && grid.getChildCount() > 0);
    }

    /** Types a dish name (adding a row when needed) under a meal type, with a camera photo if asked. */
    private static void enterDish(Activity edit, RecyclerView types, int type, int row, String name, boolean photo) {
        View typeRow = types.findViewHolderForAdapterPosition(type).itemView;
        RecyclerView dishes = typeRow.findViewById(R.id.rvDishes);
        // A row is added only when `row` equals the current count; one tap adds a single row.
        if (row >= dishes.getAdapter().getItemCount()) {
            typeRow.findViewById(R.id.ivAddDishes).performClick();
            // After `idle()` the new row is bound and its view holder can be found.
            idle();
        }
        View dish = dishes.findViewHolderForAdapterPosition(row).itemView;
        ((EditText) dish.findViewById(R.id.edItemName)).setText(name);
        if (photo) {
            // Tapping the dish picture opens the pick window that `takePhoto` uses.
            dish.findViewById(R.id.ivItemPic).performClick();
            takePhoto(edit);
            // The view holder is looked up again because the row may have been rebound after the
            // camera result.
            waitForPhoto(dishes.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ivItemPic), 8);
        }
    }

    private static void publishHomework(HomeworkActivity list, String className, String text, int photos) {
        tap(list, R.id.btnTopRight1);
        HomeworkAddActivity add = follow(HomeworkAddActivity.class);
        pickClass(add, className);
        type(add, R.id.edHomeworkDesc, text);
        GridView grid = add.findViewById(R.id.gvPhoto);
        for (int i = 1; i <= photos; i++) {
            // The grid always ends with the add cell, so after photo i it holds i + 1 cells. The
            // copy is final so the lambda can use it.
            final int count = i + 1;
            tapAddCell(grid);
            takePhoto(add);
            waitFor("the photo uploaded", () -> grid.getAdapter().getCount() == count);
        }
        tap(add, R.id.btnTopRight1);
        waitFor("the homework published", add::isFinishing);
        assertEquals("发布成功", toast());
        // Delivering the add screen's result is what makes the list reload.
        returnResult(list, add);
    }

    /** Opens the class window of the add screen and taps that class. */
    private static void pickClass(Activity add, String className) {
        tap(add, R.id.tvPickClass);
        ClassListWindow window = null;
        // Picks the showing `ClassListWindow` among all dialogs shown so far; if several are
        // showing, the last one wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ClassListWindow && d.isShowing()) window = (ClassListWindow) d;
        }
        RecyclerView classes = window.findViewById(R.id.rvData);
        waitFor("the classes", () -> classes.getAdapter() != null && classes.getChildCount() > 0);
        for (int i = 0; i < classes.getChildCount(); i++) {
            // Taps each row whose texts include the class name.
            if (visibleTexts(classes.getChildAt(i)).contains(className)) classes.getChildAt(i).performClick();
        }
        idle();
        // Choosing a class must close the window and put the name on the pick label.
        assertFalse(window.isShowing());
        assertEquals(className, ((TextView) add.findViewById(R.id.tvPickClass)).getText().toString());
    }

    private static void publishWork(WorksShowActivity list, String search, String student, String title) {
        tap(list, R.id.btnTopRight1);
        WorkShowAddActivity add = follow(WorkShowAddActivity.class);
        pickStudent(add, search, student);
        type(add, R.id.edWorksDesc, title);
        GridView grid = add.findViewById(R.id.gvPhoto);
        tapAddCell(grid);
        takePhoto(add);
        waitFor("the photo uploaded", () -> grid.getAdapter().getCount() == 2);
        tap(add, R.id.btnTopRight1);
        waitFor("the work published", add::isFinishing);
        assertEquals("发布成功", toast());
        returnResult(list, add);
    }

    /** Opens the student picker, searches by a part of the name and taps the one match. */
    private static void pickStudent(WorkShowAddActivity add, String search, String student) {
        tap(add, R.id.tvPickStudent);
        StudentChooseActivity choose = follow(StudentChooseActivity.class);
        RecyclerView students = choose.findViewById(R.id.rvData);
        // Six students are listed; searching on part of a name must leave exactly one.
        waitFor("the students", () -> students.getAdapter() != null && students.getChildCount() == 6);
        type(choose, R.id.edKeyword, search);
        tap(choose, R.id.btnSearch);
        waitFor("the search result", () -> students.getChildCount() == 1);
        assertEquals(asList(student), visibleTexts(students));
        students.getChildAt(0).performClick();
        // The picker's result is delivered to the add screen, which then shows the student's full
        // name.
        returnResult(add, choose);
        assertEquals(student, ((TextView) add.findViewById(R.id.tvPickStudent)).getText().toString());
    }

    /** Taps the last cell of a photo grid: the "add" cell. */
    private static void tapAddCell(GridView grid) {
        // The add cell is the last position. The id passed is the position, since the grid's click
        // handling receives both.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        idle();
    }

    /** Taps a button of the open pick window of host: the pick the app started. */
    private static ShadowActivity.IntentForResult pick(Activity host, int button) {
        // The most recent popup of the application is taken as the pick window, and it must close
        // once a button is tapped.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(button).performClick();
        assertFalse(window.isShowing());
        // Returns the intent the button started, so the caller can answer it with `receiveResult`.
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** Takes a picture (8×8) with the camera from the open pick window of host. */
    private static void takePhoto(Activity host) {
        ShadowActivity.IntentForResult camera = pick(host, R.id.btnPickCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The bitmap goes in the "data" extra, where a camera returns a thumbnail; its width of 8
        // marks camera photos in `waitForPhoto`.
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /** Waits until the view shows a loaded picture of that width (img_default is 48 wide). */
    private static void waitForPhoto(ImageView view, int width) {
        // Checking the width tells a loaded picture apart from the default image, which is also a
        // `BitmapDrawable`.
        waitFor("a " + width + "px picture", () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
    }

    /** Item rows of a pull-to-refresh list on screen, top first. */
    private static List<View> rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Only children tagged with a `ViewHolder` count, which leaves out the list's header
            // and footer views.
            if (lv.getChildAt(i).getTag() instanceof ViewHolder) rows.add(lv.getChildAt(i));
        }
        return rows;
    }

    private static int count(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // Header and footer views are subtracted so that only data rows are counted; -1 means no
        // adapter yet.
        return lv.getAdapter() == null ? -1 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Drags the list past its end (up) or its start (down), as a person pulls for more or to refresh. */
    private static void pull(PullToRefreshListView list, boolean up, int expected) throws InterruptedException {
        ListView lv = list.getRefreshableView();
        // A pull up starts at the last data row; a pull down starts at the top.
        lv.setSelection(up ? lv.getCount() - 1 - lv.getFooterViewsCount() : 0);
        idle();
        long t = SystemClock.uptimeMillis();
        // Ten moves of 30 pixels drag 300 pixels: upward from 80% of the height for a pull up,
        // downward from 20% for a pull down.
        float x = list.getWidth() / 2f, y = list.getHeight() * (up ? 0.8f : 0.2f), step = up ? -30 : 30;
        // Events are 10 ms apart, with the release at 120 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        // Up to 40 rounds, each advancing the main looper by 50 ms and sleeping 25 ms so that
        // background loads can finish.
        for (int i = 0; i < 40 && (list.isRefreshing() || count(list) != expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // Fails if the list still shows a refresh or the count never reached the expected value.
        assertFalse(list.isRefreshing());
        assertEquals(expected, count(list));
    }

    /** Puts another handler in place of the server's file/upload; returns the one it replaced. */
    @SuppressWarnings("unchecked")
    private static StandInServer.Handler replaceUpload(StandInServer.Handler h) throws Exception {
        // The handlers sit in the server's private `apis` map, keyed by API path.
        Field apis = StandInServer.class.getDeclaredField("apis");
        apis.setAccessible(true);
        // `Map.put` returns the handler it replaced, so the caller can put it back.
        return ((Map<String, StandInServer.Handler>) apis.get(server)).put("file/upload", h);
    }

    /** A 64×64 PNG: one of the server's placeholder images. */
    private static byte[] png() throws Exception {
        // Fetches the image over HTTP from the running server.
        try (InputStream in = new URL(server.host() + "img/gallery.png").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream byte by byte until `read` returns -1 at the end.
            for (int b; (b = in.read()) >= 0; ) out.write(b);
            return out.toByteArray();
        }
    }
}
