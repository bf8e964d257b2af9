// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): which phone notifications the SDK forwards
// to the bracelet (calls, SMS, WeChat, QQ), kept in the SDK's preferences.
package com.zjw.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationSetting {
    private final SharedPreferences prefs;

    public NotificationSetting(Context context) {
        prefs = context.getSharedPreferences("zhbraceletsdk_notification", Context.MODE_PRIVATE);
    }

    public boolean get_call() {
        return prefs.getBoolean("call", false);
    }

    public void set_call(boolean on) {
        prefs.edit().putBoolean("call", on).apply();
    }

    public boolean get_sms() {
        return prefs.getBoolean("sms", false);
    }

    public void set_sms(boolean on) {
        prefs.edit().putBoolean("sms", on).apply();
    }

    public boolean get_wx() {
        return prefs.getBoolean("wx", false);
    }

    public void set_wx(boolean on) {
        prefs.edit().putBoolean("wx", on).apply();
    }

    public boolean get_qq() {
        return prefs.getBoolean("qq", false);
    }

    public void set_qq(boolean on) {
        prefs.edit().putBoolean("qq", on).apply();
    }
}
