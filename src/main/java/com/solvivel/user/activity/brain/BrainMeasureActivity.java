/*
 * Connects to a brainwave headset, shows its relaxation and focus readings, and lets the user scan
 * a QR code to point a shared UDP link at an interactive screen. init builds the handler and
 * views, then initData either treats the headset as already connected or shows a loading popup and
 * starts a device scan, and registers a receiver for action "1994". The receiver turns each
 * broadcast code into an action number and posts it to infohandler, which updates the text views
 * and the toolbar on the main thread. The scan button leads through the camera permission and
 * QrCodeActivity to onActivityResult and initUdp, and UDP client messages come back through
 * clientMsgCallBack to set the title.
 */
package com.solvivel.user.activity.brain;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.boby.bluetoothconnect.LinkManager;
import com.solvivel.qrcode.QrCodeActivity;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.fragment.MainFragment4;
import com.solvivel.user.handler.BrainWaveHandler;
import com.solvivel.user.listener.UdpCallBackListener;
import com.solvivel.user.utils.NetworkUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.utils.UdpUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class BrainMeasureActivity extends TopBarBaseActivity implements UdpCallBackListener {
    BrainMeasureActivity mySelf = this;
    /**
     * Set in init and cleared in onDestroy only while it still points at this activity, so a newer
     * instance's reference is not wiped when an older one is destroyed.
     */
    public static BrainMeasureActivity instance;
    private String patName = "";
    private String patId = "";
    private String patPicture = "";
    private String patAge = "";
    private String patSex = "";
    LoadingPopupView loadingPopupView;//加载框
    LinkManager bluemanage;
    BrainWaveHandler handler;

    /**
     * Handles only what == 1: clientMsgCallBack posts UDP client text here so that setTitle runs
     * on the thread that created the activity.
     */
    Handler msgHanlder = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String tim = (String) msg.obj;
                    setTitle(tim);
                    break;

            }
        }
    };
    /**
     * msg.what is one of the ACTION_ constants below and msg.obj is the payload passed to
     * sendHandlerMsg. Action 5 (line drawing) has no case, so such messages are posted but have no
     * effect.
     */
    Handler infohandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int eid = msg.what;
            String Action = msg.obj.toString();
            switch (eid) {
                // Marks the global connection flag and adds the scan button only once the device
                // reports success.
                case ACTION_DEVICE_CONNECTION_SUCCESSFUL:
                    Constant.BRAIN_CONNECTED_SUCCESS = true;
                    ToastTools.showShort(mySelf, "连接成功");
                    initToolbarMenu();//初始化工具栏菜单

                    break;
                case ACTION_DEVICE_CONNECTION_FAILURE:
                    Constant.BRAIN_CONNECTED_SUCCESS = false;
                    ToastTools.showShort(mySelf, "连接失败");
                    break;
                // Each reading also rebuilds the toolbar, so the scan button appears even when the
                // success broadcast was missed.
                case ACTION_ACCEPT_RELAXA_DATA:
                    tv1.setText(Action);
                    //放松度
                    initToolbarMenu();//初始化工具栏菜单
                    break;
                case ACTION_ACCEPT_FOCUS_DATA:
                    tv2.setText( Action);
                    initToolbarMenu();//初始化工具栏菜单
                    break;
            }
        }
    };
    /**
     * 动作：设备连接成功
     */
    public final int ACTION_DEVICE_CONNECTION_SUCCESSFUL = 1;
    /**
     * 动作：设备连接失败
     */
    public final int ACTION_DEVICE_CONNECTION_FAILURE = 2;
    /**
     * 动作：接收放松度数据
     */
    public final int ACTION_ACCEPT_RELAXA_DATA = 3;
    /**
     * 动作：接收专注度数据
     */
    public final int ACTION_ACCEPT_FOCUS_DATA = 4;
    /**
     * 动作：线条数据
     */
    public final int ACTION_ACCEPT_LINE_DRAWING_DATA = 5;

    /**
     * 启动脑波测量页面
     *
     * @param activity     当前活动窗体
     */
    public static void getInstance(Activity activity) {
        // No extras are passed; user details are read from shared preferences in initData instead.
        Intent intent = new Intent(activity, BrainMeasureActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_brain_measure;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        instance = mySelf;
        handler = new BrainWaveHandler(mySelf);//初始化脑电

        initView();//初始化视图
        initData();
    }


    private void initData() {

        // A focus value of zero or more is taken as a live headset, so no scan or loading popup is
        // started.
        if (Constant.focus_data >= 0) {
            //脑电已连接
            initToolbarMenu();//初始化工具栏菜单
        } else {
            //脑电未连接，尝试连接
            loadingPopupView = new XPopup.Builder(mySelf).asLoading("设备连接中,请确认设备是否正常开启...");
            // The popup stays up until the receiver gets its first broadcast, which dismisses it
            // whatever the code is.
            loadingPopupView.show();
            // Works on the shared instance from getInstance, not on the handler field created in
            // init.
            BrainWaveHandler.getInstance(mySelf).init();
            bluemanage = BrainWaveHandler.getInstance(mySelf).getBluemanage();
            // When no manager is returned, no scan starts and the popup waits for a broadcast.
            if (bluemanage != null) {
                bluemanage.startScan();//开始扫描
            }
        }

        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app can reach it.
        IntentFilter intentFilter1 = new IntentFilter("1994");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter1);
        }

        patAge = Constant.getSpValue(mySelf, "user_age");
        patSex = Constant.getSpValue(mySelf, "user_sex");
        // "1" maps to 男; anything else, including an empty value, maps to 女.
        if (TextUtils.equals("1", patSex)) {
            patSex = "男";
        } else {
            patSex = "女";
        }
        patName = Constant.getSpValue(mySelf, "user_name");
        patId = Constant.getSpValue(mySelf, "user_id");
        patPicture = Constant.getSpValue(mySelf, "pic");
        if (TextUtils.isEmpty(patPicture)) {
            patPicture = "";
        } else {
            // A relative picture path gets the base URL prepended; values already holding "http"
            // (including https) are kept as they are.
            if (!patPicture.contains("http")) {
                patPicture = "https://app.example/" + patPicture;
            }
        }

    }

    private void initView() {

        setTitle("脑波测量");
        // The top-left button and the back key both go through goBlack, which simply finishes.
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                goBlack();
            }
        });
        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);


    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData; the field is set at declaration, so the guard
        // only matters if it is cleared.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (instance == mySelf) {
            instance = null;
        }
        super.onDestroy();
    }

    private void goBlack() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//这是点击了返回键
            goBlack();
            // Returning false after finish keeps the back event from reaching the default
            // handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The UdpUtil lives in a static field on MainFragment4 and is built only once; a later scan
     * with a new ip or port points its client at the new screen. Server and client are created
     * only when absent, so repeated scans do not duplicate them.
     */
    private void initUdp(String ip, int port) {
        if (MainFragment4.udp == null) {
            MainFragment4.udp = new UdpUtil(ip, port);
        } else {
            MainFragment4.udp.changeServer(ip, port);
        }
        if (MainFragment4.udp.getServer() == null) {
            MainFragment4.udp.createServer();
        }
        if (MainFragment4.udp.getClient() == null) {
            MainFragment4.udp.createClient();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code passed to QrCodeActivity in initToolbarMenu. A null map is
        // ignored, while a missing or wrongly typed ip or port throws and is reported as an
        // invalid QR code.
        if (requestCode == 123 && data != null) {//扫码返回
            try {
                String msg = data.getStringExtra("data");
                Map<String, Object> map = Constant.parsingData(msg, mySelf);
                if (map != null) {
                    initUdp((String) map.get("ip"), (Integer) map.get("port"));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                ToastTools.showShort(mySelf, "二维码无效!");
            }

        }
    }

    private TextView tv1;
    private TextView tv2;

    /**
     * The "custom" extra selects the action and "data" carries the reading; a null or empty
     * "custom", or an unknown code, is ignored after the popup is dismissed.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (loadingPopupView != null) {
                loadingPopupView.dismiss();
            }
            String jsonString = intent.getStringExtra("custom");
            String data = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(jsonString)) {
                switch (jsonString) {
                    case "112233":
                        sendHandlerMsg(ACTION_DEVICE_CONNECTION_SUCCESSFUL, "");
                        break;

                    case "223344":
                        sendHandlerMsg(ACTION_DEVICE_CONNECTION_FAILURE, "");
                        break;

                    case "334455":
                        sendHandlerMsg(ACTION_ACCEPT_RELAXA_DATA, data);
                        break;

                    case "445566":
                        sendHandlerMsg(ACTION_ACCEPT_FOCUS_DATA, data);
                        break;

                    case "556677":
                        sendHandlerMsg(ACTION_ACCEPT_LINE_DRAWING_DATA, data);
                        break;

                }
            }

        }
    };





    /**
     * Messages from the UDP server side are not used on this screen.
     */
    @Override
    public void serverMsgCallBack(String msg) {

    }

    @Override
    public void clientMsgCallBack(String msg) {
        // Hands the text to msgHanlder with what = 1, so the title is changed through that handler
        // rather than directly from the callback.
        Message message = msgHanlder.obtainMessage();
        message.what = 1;
        message.obj = msg;
        msgHanlder.sendMessage(message);
    }


    /**
     * 发送handler消息
     *
     * @param action 行为
     * @param obj    消息
     */
    public void sendHandlerMsg(int action, Object obj) {
        // obtainMessage reuses a pooled Message; it is dispatched to infohandler's handleMessage.
        Message message = infohandler.obtainMessage();
        message.what = action;
        message.obj = obj;
        infohandler.sendMessage(message);
    }




    private void initToolbarMenu() {
        // Called again on every reading, which replaces the same "扫码" button each time.
        setTopRightButton("扫码", new OnClickListener() {
            @Override
            public void onClick() {
                // Scanning is allowed only when the network type equals 1; otherwise a toast asks
                // for the phone and the screen to share one WiFi.
                if (NetworkUtils.getNetworkType(mySelf) != 1) {
                    ToastTools.showShort(mySelf, "手机与互动屏需要在同一WiFi下");
                    return;
                }
                RxPermissions rxPermissions = new RxPermissions(mySelf);
                // requestEachCombined emits one combined result for the camera permission; only a
                // grant opens the scanner with request code 123, and both kinds of denial show the
                // same dialog.
                rxPermissions.requestEachCombined(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            //用户同意使用权限
                            QrCodeActivity.getInstance(mySelf, 123);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //用户拒绝使用权限(第一次拒绝)
                            ToastTools.showNoPermissionDialog(mySelf);
                        } else {
                            //用户拒绝使用权限并选择不再提醒(点击拒绝按钮后没有弹出系统默认的拒绝弹窗或弹出后选择了不在提示)
                            ToastTools.showNoPermissionDialog(mySelf);
                        }
                    }
                });


            }
        });

        // Asks the system to rebuild the options menu so the new right button is shown.
        invalidateOptionsMenu();
    }
}
