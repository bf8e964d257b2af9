/*
 * Sets up app-wide services when the process starts and keeps a registry of open activities.
 * onCreate creates the scanner and notification objects and builds the shared HTTP client with
 * 10-second connect and read timeouts. The client can also rewrite each request's host. onCreate
 * then stores the screen size in Constant and starts the BLE and update libraries. Activities
 * register through addActivity and delActivity; exit uses this registry to finish them all, and
 * appExit also clears login state and restarts at the login screen. The bracelet service reference
 * stays null until openBleService's binding connects, and is null again after a disconnect.
 */
package com.solvivel.user.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solvivel.user.activity.LoginActivity;
import com.solvivel.user.constant.Constant;
import com.vise.baseble.ViseBle;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zjw.zhbraceletsdk.scan.ScanDevice;
import com.zjw.zhbraceletsdk.service.NotificationSetting;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import update.UpdateAppUtils;

/**
 * 全局Application：Activity栈管理、网络客户端、手环服务
 */
public class MainApplication extends Application {
    /**
     * Set in onCreate; null before that runs.
     */
    private static MainApplication instance;
    private static ZhBraceletService mBleService;
    private static ScanDevice mScanDevice;
    private static NotificationSetting mNotificationSetting;
    private final List<Activity> activityList = new ArrayList<>();

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mScanDevice = new ScanDevice();
        mNotificationSetting = new NotificationSetting(this);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS);
        //系统属性solvivel.server指定后台地址时，所有请求发往该地址（保留路径与参数；每次请求时读取，先前取得的客户端也发往当前地址）
        final String server = System.getProperty("solvivel.server");
        if (server != null && !server.isEmpty()) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Only scheme, host and port are replaced; path, query and headers stay as in
                    // the original request. For example, a property with scheme http and port 8080
                    // replaces https and 443. If the property is cleared later, the value read at
                    // startup is still used.
                    HttpUrl origin = HttpUrl.get(System.getProperty("solvivel.server", server));
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder()
                            .scheme(origin.scheme()).host(origin.host()).port(origin.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        // Must run before any request is made, so every OkHttpUtils call gets these timeouts and
        // the interceptor.
        OkHttpUtils.initClient(builder.build());
        //屏幕高度，盆底设备的菜单与治疗页按它排版
        Constant.height = getResources().getDisplayMetrics().heightPixels;
        //屏幕宽度，分享图片按屏幕宽高绘制
        Constant.width = getResources().getDisplayMetrics().widthPixels;
        ViseBle.getInstance().init(this);
        UpdateAppUtils.init(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void delActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public void exit() {
        // Loops over a copy, so changes to activityList during the loop do not disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * 退出登录：清除登录状态，关闭所有页面并回到登录页
     */
    public void appExit(Context context) {
        // Empties the stored token and sets is_exit before any screen is closed, so the login page
        // starts logged out.
        Constant.setSpValue(context, Constant.LOGIN_TOKEN, "");
        Constant.setSpValueBoolean(context, "is_exit", true);
        exit();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the login screen; CLEAR_TASK empties the task
        // so only that screen remains.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 绑定手环蓝牙服务
     */
    public void openBleService() {
        // Binding is asynchronous: getZhBraceletService returns null until onServiceConnected
        // runs.
        bindService(new Intent(this, ZhBraceletService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public static ZhBraceletService getZhBraceletService() {
        return mBleService;
    }

    public static ScanDevice getScanDevice() {
        return mScanDevice;
    }

    public static NotificationSetting getNotificationSetting() {
        return mNotificationSetting;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder works only for an in-process bind of ZhBraceletService.
            mBleService = ((ZhBraceletService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBleService = null;
        }
    };
}
