/*
 * Shows live heart rate from the arm band and flags readings outside a range stored in shared
 * preferences. ArmBandHandler delivers each reading through acceptHrData, which posts message 2
 * (red blinking frame) or 3 (white still frame) to msgHanlder. The scan button needs Wi-Fi and
 * camera permission, opens the QR scanner with request code 123, and onActivityResult turns the
 * scanned ip and port into the shared UDP link in MainFragment4. A "BROADCAST_ACTION_HR" broadcast
 * whose "custom" extra is "BROADCAST_CUSTOM_HR" opens a confirm popup that leaves the screen.
 * Leaving goes through goBlack, which unregisters the listener before finishing.
 */
package com.solvivel.user.activity.arm_band;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivel.qrcode.QrCodeActivity;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.fragment.MainFragment4;
import com.solvivel.user.handler.ArmBandHandler;
import com.solvivel.user.interfaces.ArmBandListener;
import com.solvivel.user.utils.NetworkUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.utils.UdpUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class ArmBandMeasureActivity extends TopBarBaseActivity implements ArmBandListener {
    /**
     * Static handle to the running screen, set in init and cleared in onDestroy only while it
     * still points to this object, so a newer screen's handle is kept.
     */
    public static ArmBandMeasureActivity instance;
    ArmBandMeasureActivity mySelf = this;
    private TextView tvHr;
    private TextView tvHrScope;
    private LinearLayout llAll;
    IntentFilter filter = new IntentFilter("BROADCAST_ACTION_HR");
    /**
     * Both start at 1 and are replaced in initView by the stored range limits.
     */
    int min = 1;
    int max = 1;

    public static void getInstance(Activity activity) {
        Intent intent = new Intent(activity, ArmBandMeasureActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_measure_hr_belt;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        instance = mySelf;
        // Registers this screen for readings on the shared handler; goBlack removes it again.
        ArmBandHandler.getInstance(mySelf).setArmBandListener(this);
        initView();
        initToolbarMenu();

        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, filter);

    }

    /**
     * The shared UdpUtil is reused. Server and client are created only when missing; a later scan
     * with another ip or port points its client at the new screen.
     */
    private void initUdp(String ip, int port) {
        if (MainFragment4.udp == null) {
            MainFragment4.udp = new UdpUtil(ip, port);
        } else {
            MainFragment4.udp.changeServer(ip, port);
        }
        // Server and client are checked one by one, so whichever one is missing gets created.
        if (MainFragment4.udp.getServer() == null) MainFragment4.udp.createServer();
        if (MainFragment4.udp.getClient() == null) MainFragment4.udp.createClient();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            } else {
                String custom = intent.getStringExtra("custom");
                // Any other "custom" value is ignored.
                switch (custom) {
                    case "BROADCAST_CUSTOM_HR":
                        viewHandler.sendEmptyMessage(3);
                        break;
                }
            }
        }
    };

    private void initView() {
        setTitle("心率");
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                goBlack();
            }
        });
        tvHrScope = findViewById(R.id.tv_hr_scope);
        // With stored values 60 and 100, the label reads "心率范围区间:60-100".
        min = Constant.getSpIntValue(mySelf, "select_hr_scope_min");
        max = Constant.getSpIntValue(mySelf, "select_hr_scope_max");
        tvHrScope.setText("心率范围区间:" + min + "-" + max);
        tvHr = findViewById(R.id.tv_hr);
        llAll = findViewById(R.id.ll_all);
    }

    private void initToolbarMenu() {
        setTopRightButton("扫码", new OnClickListener() {
            @Override
            public void onClick() {
                if (NetworkUtils.getNetworkType(mySelf) != 1) {//NETWORK_WIFI
                    ToastTools.showShort(mySelf, "手机与互动屏需要在同一WiFi下");
                    return;
                }
                RxPermissions rxPermissions = new RxPermissions(mySelf);
                // requestEachCombined emits one combined result for the camera permission. Only a
                // grant opens the scanner, with request code 123, which onActivityResult matches;
                // both kinds of denial show the same dialog.
                rxPermissions.requestEachCombined(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    QrCodeActivity.getInstance(mySelf, 123);
                                    // 用户已经同意该权限
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                    ToastTools.showNoPermissionDialog(mySelf);
                                } else {
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                    ToastTools.showNoPermissionDialog(mySelf);
                                }
                            }
                        });

            }
        });
        invalidateOptionsMenu();
    }

    /**
     * The listener is removed before finish so the shared handler stops sending readings to this
     * screen.
     */
    public void goBlack() {
        ArmBandHandler.getInstance(mySelf).removeListener(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) unregisterReceiver(receiver);
        // The pending messages are dropped and the fields set to null; acceptHrData checks for
        // null before posting, so readings that arrive after destroy do nothing.
        if (msgHanlder != null) {
            msgHanlder.removeCallbacksAndMessages(null);
            msgHanlder = null;
        }
        if (viewHandler != null) {
            viewHandler.removeCallbacksAndMessages(null);
            viewHandler = null;
        }
        if (instance == mySelf) {
            instance = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBlack so the listener is always removed, and returning false
        // keeps the default back handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBlack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void start(View v) {
        // Fades from 10% to full opacity in 500 ms and restarts without end, which makes the frame
        // blink.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        v.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    public void stop(View v) {
        // A zero-distance translate animation replaces the running blink, and clearAnimation then
        // removes it, leaving the view still.
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, 0);
        v.startAnimation(translateAnimation);
        v.clearAnimation();
    }

    Handler msgHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Message 1 expects a String in obj and uses it as the title.
                    String str = (String) msg.obj;
                    setTitle(str);
                    break;
                case 2://心跳血压红框
                    llAll.setBackground(getResources().getDrawable(R.drawable.red_box));
                    start(llAll);
                    break;
                case 3:
                    // Message 3 restores the white frame and stops the blink.
                    llAll.setBackground(getResources().getDrawable(R.drawable.white_box));
                    stop(llAll);
                    break;
            }

        }
    };

    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only message 3 does anything, and only the broadcast receiver sends it. Confirming
            // the popup leaves the screen through goBlack.
            if (msg.what == 3) {
                new XPopup.Builder(mySelf)
                        .asConfirm("心率信息", "接收测量心率信息", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                goBlack();
                            }
                        }, null, true)
                        .show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            // A cancelled scan gives null data and is ignored.
            if (data == null) return;
            try {
                String result = data.getStringExtra("data");
                Map<String, Object> map = Constant.parsingData(result, mySelf);
                // parsingData returns null for content it does not accept, and nothing is set up.
                if (map == null) return;
                String ip = (String) map.get("ip");
                // Unboxing throws if "port" is missing or is not an Integer; the catch below
                // reports the code as invalid.
                int port = (Integer) map.get("port");
                initUdp(ip, port);
            } catch (Exception e) {
                e.printStackTrace();
                ToastTools.showShort(mySelf, "二维码无效!");
            }
        }
    }

    @Override
    public void acceptHrData(int hr) {
        tvHr.setText(hr + "");
        // The bounds are inclusive: with min 60 and max 100, a reading of 120 or 50 sends message
        // 2, and 60, 80 or 100 send message 3.
        if (Integer.valueOf(hr) > max) {//心率
            if (msgHanlder != null) msgHanlder.sendEmptyMessage(2);
        } else if (Integer.valueOf(hr) < min) {//心率
            if (msgHanlder != null) msgHanlder.sendEmptyMessage(2);
        } else {
            if (msgHanlder != null) msgHanlder.sendEmptyMessage(3);
        }
    }

    @Override
    public void deviceConnectionSuccessful() {

    }
}
