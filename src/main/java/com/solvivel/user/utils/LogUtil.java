/*
 * Eager singleton that writes info and error logs under one fixed tag, so the app's messages can
 * be filtered together.
 */
package com.solvivel.user.utils;

import android.util.Log;

/**
 * 应用日志（固定标签）
 */
public class LogUtil {
    private static final String TAG = "solvivel";
    private static final LogUtil INSTANCE = new LogUtil();

    public static LogUtil getInstance() {
        return INSTANCE;
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
