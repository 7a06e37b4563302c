package com.valsazo.anbei.teacher;

import static com.valsazo.anbei.teacher.AppDriver.follow;
import static com.valsazo.anbei.teacher.AppDriver.launch;
import static com.valsazo.anbei.teacher.AppDriver.tap;
import static com.valsazo.anbei.teacher.AppDriver.type;
import static com.valsazo.anbei.teacher.AppDriver.waitFor;

import com.valsazo.anbei.teacher.ui.LoadingActivity;
import com.valsazo.anbei.teacher.ui.MainActivity;
import com.valsazo.anbei.teacher.ui.user.LoginActivity;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Base of the app's tests: one stand-in server on this machine for the whole run (Api reads
 * its host once), its data back to the seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String ACCOUNT = "13800000001";
    public static final String PASSWORD = "123456";

    protected static final StandInServer server = startServer();

    private static StandInServer startServer() {
        StandInServer s = new StandInServer(0);
        s.start();
        System.setProperty("api.host", s.host());
        return s;
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Starts the app, lets the splash close, signs in as a person would: the main screen. */
    protected static MainActivity signIn(String account, String password) {
        startSignedIn(account, password);
        return follow(MainActivity.class);
    }

    /** The steps of signIn up to the login screen closing; the main screen is started, not yet created. */
    protected static void startSignedIn(String account, String password) {
        LoginActivity login = launch();
        follow(LoadingActivity.class);
        type(login, R.id.edLoginMobile, account);
        type(login, R.id.edLoginPassword, password);
        tap(login, R.id.btnLogin);
        waitFor("the main screen", login::isFinishing);
    }

    /** Adds a record (JSON) to a table of the stand-in server. */
    protected static void record(String table, String json) {
        server.store.add(table, JsonParser.parseString(json).getAsJsonObject());
    }

    protected static MainActivity signIn() {
        return signIn(ACCOUNT, PASSWORD);
    }
}
