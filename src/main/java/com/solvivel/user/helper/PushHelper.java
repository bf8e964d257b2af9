/*
 * Registers the app with the Umeng push agent for the given context and only logs the outcome.
 */
package com.solvivel.user.helper;

import android.content.Context;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 友盟推送初始化（用户同意隐私协议后调用）
 */
public class PushHelper {
    private static final String TAG = "PushHelper";

    public static void init(Context context) {
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The device token is neither stored nor logged here.
                Log.i(TAG, "push registered");
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "push register failed: " + s + " " + s1);
            }
        });
    }
}
