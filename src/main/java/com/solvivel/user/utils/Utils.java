/*
 * Thin wrappers for debug logging and for fixed-decimal number formatting.
 */
package com.solvivel.user.utils;

import android.util.Log;

import java.util.Locale;

/**
 * 手环页面的日志与数字格式工具
 */
public class Utils {

    public static void MyLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * 保留digits位小数，如GetFormat(2, 1.256f)为"1.26"
     */
    public static String GetFormat(int digits, float value) {
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return String.format(Locale.US, "%." + digits + "f", value);
    }
}
