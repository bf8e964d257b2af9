/*
 * Two connectivity helpers: one returns the device IP through Constant, the other sorts the active
 * network into an int code that callers compare against.
 */
package com.solvivel.user.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvivel.user.constant.Constant;

public class NetworkUtils {

    /** 本机IP地址 */
    public static String getIPAddress(Context context) {
        return Constant.getLocalIP(context);
    }

    /** 当前网络：0 无网络，1 WiFi，2 移动网络，3 其他 */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no ConnectivityManager, the method treats it as having no active network
        // and returns 0 instead of failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any connected type that is neither Wi-Fi nor mobile, such as Ethernet, falls through to
        // 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }
}
