/*
 * Stand-in for the ZH bracelet SDK's ZhBraceletService (com.zjw.zhbraceletsdk), a vendor SDK that cannot be
 * had: the bound service the app keeps. It talks to no bracelet.
 */
package com.zjw.zhbraceletsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ZhBraceletService extends Service {
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ZhBraceletService getService() {
            return ZhBraceletService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
