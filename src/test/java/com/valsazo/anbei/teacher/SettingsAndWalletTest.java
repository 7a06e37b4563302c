/*
 * Drives the teacher app with Robolectric through its about page, settings and logout, password
 * change, wallet withdrawals and wallet logs. Each test checks both what the screens show and what
 * the server's Store holds afterwards. A test starts from launch or signIn, taps views by id,
 * picks up each newly started activity with follow, and lets the main looper run with idle, settle
 * or waitFor before it asserts. Helpers such as requestCode, withdraw and changePassword chain the
 * usual steps: ask for a code, read it back from the sms_codes table, type it in, then reset
 * toasts and tap submit so only that tap's answer is read. The Store keeps its changes for the
 * rest of a test, so later steps see the balances and passwords that earlier steps wrote.
 */
package com.valsazo.anbei.teacher;

import static com.valsazo.anbei.teacher.AppDriver.follow;
import static com.valsazo.anbei.teacher.AppDriver.idle;
import static com.valsazo.anbei.teacher.AppDriver.launch;
import static com.valsazo.anbei.teacher.AppDriver.returnResult;
import static com.valsazo.anbei.teacher.AppDriver.tap;
import static com.valsazo.anbei.teacher.AppDriver.toast;
import static com.valsazo.anbei.teacher.AppDriver.type;
import static com.valsazo.anbei.teacher.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.anbei.teacher.ui.LoadingActivity;
import com.valsazo.anbei.teacher.ui.MainActivity;
import com.valsazo.anbei.teacher.ui.SettingActivity;
import com.valsazo.anbei.teacher.ui.WebLoadActivity;
import com.valsazo.anbei.teacher.ui.user.LoginActivity;
import com.valsazo.anbei.teacher.ui.user.PasswordUpdateActivity;
import com.valsazo.anbei.teacher.ui.wallet.ConsumeLogFragment;
import com.valsazo.anbei.teacher.ui.wallet.RechargeLogFragment;
import com.valsazo.anbei.teacher.ui.wallet.WalletActivity;
import com.valsazo.anbei.teacher.ui.wallet.WalletLogActivity;
import com.valsazo.anbei.teacher.ui.wallet.WithdrawLogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import standin.server.Store;

/** About us, settings, password change, wallet, wallet logs. */
public class SettingsAndWalletTest extends AppTest {

    // ---- about us ----

    @Test
    public void aboutUsLoadsTheAboutPageOfTheTeachersSchool() throws Exception {
        MainActivity main = signIn();
        tap(main, R.id.llAbout);
        WebLoadActivity web = follow(WebLoadActivity.class);
        idle();
        assertEquals("关于我们", text(web, R.id.tvTopTitle));

        // The page URL carries the signed-in teacher's school_id, here 1, which is the school row
        // the page content is checked against below.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.host() + "kindergarten-wap/page/client/about.html?client=android&school_id=1", url);
        // The URL is fetched over real HTTP, so the test proves the server serves the page and not
        // just that the WebView was asked to load it.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // With the \A delimiter the whole stream is read as one token; an empty body would
            // make next() throw instead of returning an empty string.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            JsonObject school = server.store.byId("schools", "1");
            assertTrue(page, page.contains(Store.str(school, "school_name")));
            assertTrue(page, page.contains(Store.str(school, "about")));
        }
    }

    // ---- settings ----

    @Test
    public void settingsChecksTheVersionAndLogsOutToALoginScreenThatStays() {
        MainActivity main = signIn();
        tap(main, R.id.llSetting);
        SettingActivity setting = follow(SettingActivity.class);
        assertEquals("其它设置", text(setting, R.id.tvTopTitle));
        tap(setting, R.id.llVersionUpdate);
        // The toast text means the app already has the newest version.
        assertEquals("当前已是最新版本", toast());

        // Cancelling the question keeps the account signed in.
        tap(setting, R.id.llLogout);
        // The negative button dismisses the logout question without logging out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(setting.isFinishing());

        tap(setting, R.id.llLogout);
        // Toasts are cleared before the confirm, so the assertNull below sees only toasts raised
        // after logging out.
        ShadowToast.reset();
        AppDriver.confirm();
        // Hands the settings screen's result back to main, which is then expected to finish and
        // start the login screen.
        returnResult(main, setting);
        assertTrue(main.isFinishing());
        LoginActivity login = follow(LoginActivity.class);
        // settle is used rather than waitFor because the test waits for something not to happen: a
        // fixed run of the looper gives a sign-in request time to answer.
        settle();
        // No sign-in is even tried (a refused one would toast the server's message).
        assertNull(toast());
        assertFalse(login.isFinishing());
        // A null here means the login screen started no further activity, so it did not move on to
        // the main screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // After logout the mobile field still holds the account but the password field is empty.
        assertEquals(ACCOUNT, text(login, R.id.edLoginMobile));
        assertEquals("", text(login, R.id.edLoginPassword));

        // The next start shows the splash and the login form, and signs in by nobody's hand.
        LoginActivity again = launch();
        // Unlike a start after a plain sign-in (see StartAndSignInTest), nothing starts
        // MainActivity here; only the splash opens over the login form.
        follow(LoadingActivity.class);
        settle();
        assertNull(toast());
        assertFalse(again.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    // ---- password change ----

    @Test
    public void passwordChangedFromLoginScreenAndSettingsSignsInWithTheNewOneOnly() {
        LoginActivity login = launch();
        follow(LoadingActivity.class);
        // The find-password link opens the same PasswordUpdateActivity that settings opens later.
        tap(login, R.id.tvFindPwd);
        changePassword(follow(PasswordUpdateActivity.class), "abc12345");
        // The store holds Store.md5x3 of the new password, so this proves the change reached
        // teacher 101's row.
        assertEquals(Store.md5x3("abc12345"), Store.str(server.store.byId("teachers", "101"), "password"));
        // The original PASSWORD must now be refused before the new one is tried.
        refusedSignIn(login, PASSWORD);
        MainActivity main = signInOn(login, "abc12345");

        tap(main, R.id.llSetting);
        tap(follow(SettingActivity.class), R.id.llSetPwd);
        changePassword(follow(PasswordUpdateActivity.class), "xyz67890");

        // The next start tries the stored (old) credentials once, then the form asks again.
        ShadowToast.reset();
        LoginActivity again = launch();
        // The stored credentials are the first new password, abc12345, which the second change
        // replaced, so the automatic attempt is refused with the wrong-account-or-password toast.
        waitFor("the refused automatic sign-in", () -> "账号或密码错误".equals(toast()));
        assertFalse(again.isFinishing());
        // Both earlier passwords are refused; only the newest one, xyz67890, signs in.
        refusedSignIn(again, "abc12345");
        refusedSignIn(again, PASSWORD);
        signInOn(again, "xyz67890");
    }

    @Test
    public void passwordFormChecksItsFieldsAndTheServerChecksTheSmsCode() {
        LoginActivity login = launch();
        follow(LoadingActivity.class);
        tap(login, R.id.tvFindPwd);
        PasswordUpdateActivity pu = follow(PasswordUpdateActivity.class);
        assertEquals("找回密码", text(pu, R.id.tvTopTitle));

        tap(pu, R.id.btnVCode);
        // With the phone empty, the screen asks for a phone number before any request is sent.
        assertEquals("请输入手机号", toast());
        type(pu, R.id.edAccountMobile, "13900000000");
        // This phone has no teacher row, so the server refuses the code request for a
        // find-password form, and the button stays enabled because no countdown starts.
        tapFor(pu, R.id.btnVCode, "该手机号未注册");
        assertTrue(pu.findViewById(R.id.btnVCode).isEnabled());

        type(pu, R.id.edAccountMobile, ACCOUNT);
        // The screen's own checks run in order: the code first, then the password length, then
        // whether the two passwords match; each failing check stops the submit.
        tap(pu, R.id.btnSubmit);
        assertEquals("请输入验证码", toast());
        type(pu, R.id.edAccountVCode, "000000");
        type(pu, R.id.edAccountPwd1, "12345");
        tap(pu, R.id.btnSubmit);
        // 12345 has 5 characters, below the 6 to 20 range, so the error is set on the first
        // password field rather than shown as a toast.
        assertEquals("请输入6-20位密码", error(pu, R.id.edAccountPwd1));
        type(pu, R.id.edAccountPwd1, "abcdef");
        type(pu, R.id.edAccountPwd2, "abcdeg");
        tap(pu, R.id.btnSubmit);
        assertEquals("密码不一致", error(pu, R.id.edAccountPwd2));

        // Matching passwords: the server wants a code it sent, and the right one.
        type(pu, R.id.edAccountPwd2, "abcdef");
        // No code has been requested yet, so the form sends no msg_id and the server asks for a
        // code first.
        tapFor(pu, R.id.btnSubmit, "请先获取验证码");
        String code = requestCode(pu, ACCOUNT);
        // Picks a six-digit value that is sure to differ from the real code: if the code is 000000
        // it sends 000001, otherwise 000000.
        type(pu, R.id.edAccountVCode, code.equals("000000") ? "000001" : "000000");
        tapFor(pu, R.id.btnSubmit, "验证码错误");
        assertFalse(pu.isFinishing());
        // Both refusals leave teacher 101's password as the original PASSWORD.
        assertEquals(Store.md5x3(PASSWORD), Store.str(server.store.byId("teachers", "101"), "password"));
    }

    // ---- wallet ----

    @Test
    public void walletWithdrawsPartOfTheBalanceWithAnSmsCode() {
        MainActivity main = signIn();
        WalletActivity w = openWallet(main);
        assertEquals("我的余额", text(w, R.id.tvTopTitle));
        // The starting figures are a balance of 500.0, nothing pending in tvIngMoney, and a fee
        // ratio of 1.0%.
        assertEquals("500.0", text(w, R.id.tvCurMoney));
        assertEquals("0.0", text(w, R.id.tvIngMoney));
        assertEquals("手续费1.0%：", text(w, R.id.tvProcRatio));
        assertEquals(ACCOUNT, text(w, R.id.tvBindMobile));

        // The fee fields update as the amount is typed: 100 at 1.0% gives a fee of 1.0 and 100 -
        // 1.0 = 99.0 paid out.
        type(w, R.id.edWithdrawMoney, "100");
        assertEquals("1.0", text(w, R.id.tvProcFee));
        assertEquals("99.0", text(w, R.id.tvRealFee));
        type(w, R.id.edBankName, "中国工商银行");
        type(w, R.id.edWithdrawAccount, "6222020000000001");
        withdraw(w);
        // The newest withdrawals row records the bank, source 3 for this bank method, and real_fee
        // 99.0.
        JsonObject last = lastWithdrawal();
        assertEquals("中国工商银行", Store.str(last, "bank_name"));
        assertEquals("3", Store.str(last, "source"));
        assertEquals(99.0, Double.parseDouble(Store.str(last, "real_fee")), 1e-9);

        // A fresh wallet screen shows the server's new figures: 500 - 100 = 400.0 left and 100.0
        // pending.
        w = openWallet(main);
        assertEquals("400.0", text(w, R.id.tvCurMoney));
        assertEquals("100.0", text(w, R.id.tvIngMoney));
        // Picking rbWX hides the bank name field, so this withdrawal sends no bank.
        w.findViewById(R.id.rbWX).performClick();
        assertEquals(View.GONE, w.findViewById(R.id.edBankName).getVisibility());
        type(w, R.id.edWithdrawMoney, "50.5");
        // The fee is not rounded to cents: 50.5 at 1.0% is 0.505, and 50.5 - 0.505 = 49.995.
        assertEquals("0.505", text(w, R.id.tvProcFee));
        assertEquals("49.995", text(w, R.id.tvRealFee));
        type(w, R.id.edWithdrawAccount, "wx_teacher");
        withdraw(w);
        // This method gives source 2 instead of 3.
        assertEquals("2", Store.str(lastWithdrawal(), "source"));

        w = openWallet(main);
        // Both withdrawals are counted: 400 - 50.5 = 349.5 left and 100 + 50.5 = 150.5 pending.
        assertEquals("349.5", text(w, R.id.tvCurMoney));
        assertEquals("150.5", text(w, R.id.tvIngMoney));
    }

    @Test
    public void walletChecksTheAmountAndFieldsAndTheServerRefusesWhatItMust() {
        MainActivity main = signIn();
        WalletActivity w = openWallet(main);
        // The screen's checks run in this order: amount, amount against the balance, bank name,
        // account, code. Each check only lets the next one run once its own field is filled.
        tap(w, R.id.btnWithdraw);
        assertEquals("请输入提现金额", toast());
        // 600 is more than the 500 balance, so the screen refuses before checking the other
        // fields.
        type(w, R.id.edWithdrawMoney, "600");
        tap(w, R.id.btnWithdraw);
        assertEquals("当前可用余额不足", toast());
        type(w, R.id.edWithdrawMoney, "450");
        tap(w, R.id.btnWithdraw);
        assertEquals("请输入银行名称", toast());
        type(w, R.id.edBankName, "招商银行");
        tap(w, R.id.btnWithdraw);
        assertEquals("请输入账号", toast());
        type(w, R.id.edWithdrawAccount, "6225880000000002");
        tap(w, R.id.btnWithdraw);
        assertEquals("请输入验证码", toast());

        // The server checks the code: none asked for, then a wrong one.
        type(w, R.id.edVCode, "123456");
        // As in the password form, a code typed without asking for one first is refused by the
        // server.
        tapFor(w, R.id.btnWithdraw, "请先获取验证码");
        String code = requestCode(w, ACCOUNT);
        type(w, R.id.edVCode, code.equals("000000") ? "000001" : "000000");
        tapFor(w, R.id.btnWithdraw, "验证码错误");
        assertFalse(w.isFinishing());
        // A refused code leaves the teacher's money at 500.
        assertEquals(500.0, money("money"), 1e-9);

        type(w, R.id.edVCode, code);
        // The real code lets 450 be withdrawn, leaving 50 on the server.
        tapFor(w, R.id.btnWithdraw, "提现申请已提交");
        // The screen checks the balance known at sign-in (500); the server knows only 50 is left.
        w = openWallet(main);
        assertEquals("50.0", text(w, R.id.tvCurMoney));
        type(w, R.id.edWithdrawMoney, "100");
        type(w, R.id.edBankName, "招商银行");
        type(w, R.id.edWithdrawAccount, "6225880000000002");
        type(w, R.id.edVCode, requestCode(w, ACCOUNT));
        tapFor(w, R.id.btnWithdraw, "当前可用余额不足");
        assertFalse(w.isFinishing());
        // The refusal changes nothing: money stays 50 and tixian stays 450, the amount of the one
        // accepted withdrawal.
        assertEquals(50.0, money("money"), 1e-9);
        assertEquals(450.0, money("tixian"), 1e-9);
    }

    // ---- wallet logs ----

    @Test
    public void walletLogsShowThreeTabsOfPlaceholderRows() {
        MainActivity main = signIn();
        WalletActivity w = openWallet(main);
        // With rbAli no bank name is typed; only the amount, the account and the code are filled.
        w.findViewById(R.id.rbAli).performClick();
        type(w, R.id.edWithdrawMoney, "10");
        type(w, R.id.edWithdrawAccount, "ali@example.com");
        withdraw(w);
        // After this successful withdrawal the log screen is the next activity started.
        WalletLogActivity log = follow(WalletLogActivity.class);
        assertEquals("查看记录", text(log, R.id.tvTopTitle));

        ViewGroup tabs = log.findViewById(R.id.llTabs);
        String[] labels = {"充值记录", "提现记录", "消费记录"};
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            // Clicking tab i must move the ViewPager to page i, in the same order as the labels.
            tabs.getChildAt(i).performClick();
            idle();
            assertEquals(i, ((android.support.v4.view.ViewPager) log.findViewById(R.id.vpTabContent)).getCurrentItem());
        }
        // After every tab has been visited, the fragment manager holds exactly the three log
        // pages.
        List<Fragment> pages = log.getSupportFragmentManager().getFragments();
        assertEquals(3, pages.size());
        for (Fragment f : pages) {
            ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.lvData)).getRefreshableView();
            // Header and footer views are subtracted so that only data rows are counted.
            int rows = lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
            // Recharge expects 5 rows and withdraw 3; any other fragment gets 4, which the next
            // assertion limits to ConsumeLogFragment.
            int expected = f instanceof RechargeLogFragment ? 5 : f instanceof WithdrawLogFragment ? 3 : 4;
            assertTrue(f instanceof RechargeLogFragment || f instanceof WithdrawLogFragment || f instanceof ConsumeLogFragment);
            assertEquals(f.getClass().getSimpleName(), expected, rows);
        }
    }

    // ---- helpers ----

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // Gives null when the field shows no error.
        return e == null ? null : e.toString();
    }

    /** Runs the main looper for a while, so a request the screen would send gets its answer. */
    private static void settle() {
        // About 20 × 25 ms, that is half a second of real time, with the looper idled each round
        // so answers from other threads are delivered.
        for (int i = 0; i < 20; i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps and waits for the toast with that text (toasts shown before are forgotten). */
    private static void tapFor(Activity a, int id, String expected) {
        // The reset stops a toast with the same text from an earlier tap from satisfying the wait.
        ShadowToast.reset();
        tap(a, id);
        waitFor("the toast " + expected, () -> expected.equals(toast()));
    }

    /** Taps 获取验证码, waits for the countdown and reads the code the server sent to that phone. */
    private static String requestCode(Activity a, String phone) {
        TextView btn = a.findViewById(R.id.btnVCode);
        // The row count is taken before the tap, so the check below proves this tap stored exactly
        // one new code.
        int before = server.store.all("sms_codes").size();
        tap(a, R.id.btnVCode);
        // A button text of digits followed by s, such as 59s, shows the countdown has started,
        // which happens only after the server accepted the request.
        waitFor("the countdown", () -> btn.getText().toString().matches("\\d+s"));
        assertFalse(btn.isEnabled());
        List<JsonObject> codes = server.store.all("sms_codes");
        assertEquals(before + 1, codes.size());
        // The last row is taken as the code just sent, and its phone must match the one asked for.
        JsonObject c = codes.get(codes.size() - 1);
        assertEquals(phone, Store.str(c, "phone"));
        return Store.str(c, "code");
    }

    private static void changePassword(PasswordUpdateActivity pu, String pwd) {
        type(pu, R.id.edAccountMobile, ACCOUNT);
        type(pu, R.id.edAccountVCode, requestCode(pu, ACCOUNT));
        type(pu, R.id.edAccountPwd1, pwd);
        type(pu, R.id.edAccountPwd2, pwd);
        ShadowToast.reset();
        tap(pu, R.id.btnSubmit);
        // The screen closing is the sign of success; the toast read next must then be the success
        // message.
        waitFor("the password change", pu::isFinishing);
        assertEquals("密码修改成功", toast());
    }

    private static void refusedSignIn(LoginActivity login, String pwd) {
        type(login, R.id.edLoginMobile, ACCOUNT);
        type(login, R.id.edLoginPassword, pwd);
        tapFor(login, R.id.btnLogin, "账号或密码错误");
        assertFalse(login.isFinishing());
    }

    private static MainActivity signInOn(LoginActivity login, String pwd) {
        type(login, R.id.edLoginMobile, ACCOUNT);
        type(login, R.id.edLoginPassword, pwd);
        tap(login, R.id.btnLogin);
        waitFor("the main screen", login::isFinishing);
        return follow(MainActivity.class);
    }

    /** The mine tab's 我的余额 row: the wallet once the server's figures are shown. */
    private static WalletActivity openWallet(MainActivity main) {
        tap(main, R.id.llWallet);
        WalletActivity w = follow(WalletActivity.class);
        // The withdraw button is enabled only once the figures have loaded, so checks that follow
        // see the server's values.
        waitFor("the wallet figures", () -> w.findViewById(R.id.btnWithdraw).isEnabled());
        return w;
    }

    /** Asks for a code, types it and withdraws: the server accepts and the screen closes. */
    private static void withdraw(WalletActivity w) {
        type(w, R.id.edVCode, requestCode(w, ACCOUNT));
        ShadowToast.reset();
        tap(w, R.id.btnWithdraw);
        // A successful withdrawal closes the wallet screen; a refused one would leave it open and
        // this wait would fail.
        waitFor("the withdrawal", w::isFinishing);
        assertEquals("提现申请已提交", toast());
    }

    private static JsonObject lastWithdrawal() {
        List<JsonObject> all = server.store.all("withdrawals");
        // Takes the last row as the newest withdrawal; an empty table makes get throw.
        return all.get(all.size() - 1);
    }

    private static double money(String field) {
        // Reads a numeric field, such as money or tixian, from teacher 101's row.
        return Double.parseDouble(Store.str(server.store.byId("teachers", "101"), field));
    }
}
