// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): helpers on the bound bracelet and on the
// notification access the SDK needs to forward notifications (Android's own setting).
package com.zjw.zhbraceletsdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.zjw.zhbraceletsdk.service.ZhBraceletService;

public class ZhBraceletUtils {
    private ZhBraceletUtils() {
    }

    /** True when a bracelet is bound (BindDevice and no UnBindDevice since). */
    public static boolean DeviceIsBand(Context context) {
        return !TextUtils.isEmpty(ZhBraceletService.boundAddress(context));
    }

    /** True when this app may read notifications (Settings > notification access). */
    public static boolean isEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }

    public static void openNotificationAccess(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
