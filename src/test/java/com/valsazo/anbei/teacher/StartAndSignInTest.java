/*
 * Checks what the app does at start: the splash over the login screen, signing in by hand, the
 * automatic sign-in on the next start, and the login form's own checks and the server's refusal.
 * Each test drives the app through AppDriver and asserts on activities finishing or being started.
 */
package com.valsazo.anbei.teacher;

import static com.valsazo.anbei.teacher.AppDriver.follow;
import static com.valsazo.anbei.teacher.AppDriver.launch;
import static com.valsazo.anbei.teacher.AppDriver.tap;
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

import android.os.Looper;
import android.widget.ImageView;

import com.valsazo.anbei.teacher.ui.LoadingActivity;
import com.valsazo.anbei.teacher.ui.MainActivity;
import com.valsazo.anbei.teacher.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Start and sign in. */
public class StartAndSignInTest extends AppTest {

    @Test
    public void splashShowsStartPageThenClosesByItselfOverTheLoginScreen() {
        LoginActivity login = launch();
        LoadingActivity loading = follow(LoadingActivity.class);
        ImageView startPage = loading.findViewById(R.id.ivStartPage);
        // The splash is still open once its start page image has loaded.
        waitFor("the start page image", () -> startPage.getDrawable() != null);
        assertFalse(loading.isFinishing());

        // Advancing the main looper's clock by two seconds is enough for the splash to close by
        // itself and leave the login screen showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(loading.isFinishing());
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void signInOpensTheFourTabsAndTheNextStartSignsInByItself() {
        MainActivity main = signIn();
        List<String> texts = visibleTexts(main.getWindow().getDecorView());
        // The four tab labels are home, messages, activities and mine.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首页", "消息", "活动", "我的")));

        // The next start signs in with the stored account.
        LoginActivity again = launch();
        waitFor("the automatic sign-in", again::isFinishing);
        assertNotNull(follow(MainActivity.class));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreAskedFor() {
        LoginActivity login = launch();
        follow(LoadingActivity.class);

        // The form checks the mobile field first and then the password, each with a toast and no
        // request.
        tap(login, R.id.btnLogin);
        assertEquals("请填写手机号", toast());
        type(login, R.id.edLoginMobile, ACCOUNT);
        tap(login, R.id.btnLogin);
        assertEquals("请填写密码", toast());

        type(login, R.id.edLoginPassword, "654321");
        tap(login, R.id.btnLogin);
        waitFor("the server's answer", () -> "账号或密码错误".equals(toast()));
        // A refused sign-in starts no activity and keeps the form open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
