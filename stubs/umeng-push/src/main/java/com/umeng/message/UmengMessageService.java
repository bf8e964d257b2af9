/*
 * Stand-in for Umeng push's UmengMessageService (com.umeng.message): the service the push SDK starts with each
 * message, the message JSON in the intent's extra "body". The push cloud cannot be had, so nothing here receives
 * messages: a run starts the app's subclass with such an intent, and onMessage gets it on the main thread.
 */
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengMessageService extends Service {

    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
