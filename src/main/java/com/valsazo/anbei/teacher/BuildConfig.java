package com.valsazo.anbei.teacher;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
