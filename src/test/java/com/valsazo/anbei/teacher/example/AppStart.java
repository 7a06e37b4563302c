/*
 * Starts the app as its launcher does, signs in with the account and password taken from system
 * properties, and prints the visible texts of the login screen and, after signing in, of the home
 * screen. It is a runnable demonstration rather than a check: a failed sign-in prints the toast
 * and returns without failing.
 */
package com.valsazo.anbei.teacher.example;

import static com.valsazo.anbei.teacher.AppDriver.follow;
import static com.valsazo.anbei.teacher.AppDriver.launch;
import static com.valsazo.anbei.teacher.AppDriver.tap;
import static com.valsazo.anbei.teacher.AppDriver.toast;
import static com.valsazo.anbei.teacher.AppDriver.type;
import static com.valsazo.anbei.teacher.AppDriver.visibleTexts;
import static com.valsazo.anbei.teacher.AppDriver.waitFor;

import android.app.Activity;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.ui.MainActivity;
import com.valsazo.anbei.teacher.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does, against the running stand-in server (-Dapi.host), types
 * -Daccount and -Dpassword into the login screen, taps 登录 and prints what each screen shows.
 * Run: see README.md ("Start the app").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        LoginActivity login = launch();
        print(login);
        // A missing property gives an empty string, so the login form's own check toast is what
        // gets printed.
        type(login, R.id.edLoginMobile, System.getProperty("account", ""));
        type(login, R.id.edLoginPassword, System.getProperty("password", ""));
        tap(login, R.id.btnLogin);
        try {
            waitFor("sign-in", login::isFinishing);
        } catch (AssertionError e) {
            System.out.println("not signed in: " + toast());
            return;
        }
        MainActivity main = follow(MainActivity.class);
        // More than six visible texts is taken as the sign that the home screen's data has
        // arrived.
        waitFor("the home screen's data", () -> visibleTexts(main.getWindow().getDecorView()).size() > 6);
        print(main);
    }

    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName());
        for (String text : visibleTexts(a.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
