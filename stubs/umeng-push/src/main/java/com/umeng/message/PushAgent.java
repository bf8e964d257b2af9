/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message). The real SDK needs Umeng's cloud, native code
 * and an SDK Central does not serve; this one registers the device (the registration id is made on this
 * device once and kept) and keeps whether push is switched on, so the app's code can run. No message arrives
 * through it.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    /** "" until register() has succeeded. */
    public String getRegistrationId() {
        return prefs.getString("registration_id", "");
    }

    public void register(IUmengRegisterCallback callback) {
        String id = getRegistrationId();
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        callback.onSuccess(id);
    }

    /** Kept as "enabled" (on until disable() is called). */
    public void enable(IUmengCallback callback) {
        prefs.edit().putBoolean("enabled", true).apply();
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        prefs.edit().putBoolean("enabled", false).apply();
        callback.onSuccess();
    }
}
