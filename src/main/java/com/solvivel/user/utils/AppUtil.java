/*
 * Eager singleton that returns app identity strings. The package name comes from the context,
 * while the app name and version are looked up through Constant.
 */
package com.solvivel.user.utils;

import android.content.Context;

import com.solvivel.user.constant.Constant;

/**
 * 应用信息：包名、应用名、版本名
 */
public class AppUtil {
    private static final AppUtil instance = new AppUtil();

    public static AppUtil getInstance() {
        return instance;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    public String getAppName(Context context) {
        return Constant.getAppName(context);
    }

    /**
     * The value comes from Constant.getVersionCode, so its format is whatever that method returns.
     */
    public String getVersionName(Context context) {
        return Constant.getVersionCode(context);
    }
}
