package com.solvivel.user.utils;

import android.content.Context;

import com.solvivel.user.constant.Constant;

public class NetworkUtils {

    /** 本机IP地址 */
    public static String getIPAddress(Context context) {
        return Constant.getLocalIP(context);
    }
}
