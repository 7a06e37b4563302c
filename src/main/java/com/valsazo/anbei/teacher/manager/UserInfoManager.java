/*
 * Stores and reads the signed-in user's data through static helpers over one private
 * SharedPreferences file. Each field has its own key, and the profile is stored as JSON with Gson
 * and read back into a UserInfo. Writes use apply, so later reads in the same process see the new
 * value at once while the disk write finishes in the background.
 */
package com.valsazo.anbei.teacher.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valsazo.anbei.teacher.network.bean.UserInfo;
import com.google.gson.Gson;

/**
 * The signed-in teacher, kept in SharedPreferences: account name, MD5 and clear passwords, login
 * flag and the profile as JSON.
 */
public class UserInfoManager {

    private static final String PREF_NAME = "user_info";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_PWD = "user_pwd";
    private static final String KEY_CLEAR_PWD = "clear_pwd";
    private static final String KEY_LOGIN = "is_login";
    /**
     * Same string as PREF_NAME, but one names the file and the other names a key inside it.
     */
    private static final String KEY_USER_INFO = "user_info";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserId(Context context) {
        // Goes through getUserInfo, so with nothing saved it returns the id of a fresh UserInfo.
        return getUserInfo(context).id;
    }

    /**
     * Never null: an empty UserInfo when none is saved.
     */
    public static UserInfo getUserInfo(Context context) {
        String json = getPref(context).getString(KEY_USER_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return new UserInfo();
        }
        return new Gson().fromJson(json, UserInfo.class);
    }

    public static void saveUserInfo(Context context, UserInfo info) {
        getPref(context).edit().putString(KEY_USER_INFO, new Gson().toJson(info)).apply();
    }

    public static String getUserName(Context context) {
        return getPref(context).getString(KEY_USER_NAME, "");
    }

    public static void setUserName(Context context, String name) {
        getPref(context).edit().putString(KEY_USER_NAME, name).apply();
    }

    public static String getUserPwd(Context context) {
        return getPref(context).getString(KEY_USER_PWD, "");
    }

    public static void setUserPwd(Context context, String pwd) {
        getPref(context).edit().putString(KEY_USER_PWD, pwd).apply();
    }

    public static String getClearPwd(Context context) {
        return getPref(context).getString(KEY_CLEAR_PWD, "");
    }

    public static void setClearPwd(Context context, String pwd) {
        getPref(context).edit().putString(KEY_CLEAR_PWD, pwd).apply();
    }

    public static boolean isLogin(Context context) {
        // Defaults to false, so a key removed by clearUserInfo counts as logged out.
        return getPref(context).getBoolean(KEY_LOGIN, false);
    }

    public static void setLoginStatus(Context context, boolean login) {
        getPref(context).edit().putBoolean(KEY_LOGIN, login).apply();
    }

    /**
     * Logout: the account name stays for the login form, everything else goes.
     */
    public static void clearUserInfo(Context context) {
        // All removals go through one editor, so they are applied together.
        getPref(context).edit()
                .remove(KEY_USER_INFO)
                .remove(KEY_LOGIN)
                .remove(KEY_USER_PWD)
                .remove(KEY_CLEAR_PWD)
                .apply();
    }
}
