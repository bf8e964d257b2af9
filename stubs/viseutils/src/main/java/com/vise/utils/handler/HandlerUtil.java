/*
 * Stand-in for ViseUtils' HandlerUtil (com.vise.utils.handler), which Maven Central does not serve: runs a task
 * on the main thread, at once when already there.
 */
package com.vise.utils.handler;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
