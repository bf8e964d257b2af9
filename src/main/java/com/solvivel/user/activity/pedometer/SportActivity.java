/*
 * Shows step and impact counts for a pedometer device, and connects to it over BLE when a MAC
 * address is passed in. ViseBle connection callbacks post codes to handler on the main thread. On
 * success it binds the write and notify channels and starts a thread that writes to the device
 * every 200 ms while the shared Constant.SPORT_DEVICE_MIRROR is non-null. Device notifications
 * arrive through BusManager, are filtered by address and frame header, and are passed to
 * calculateHandler, which refreshes the counters from Constant. On failure or disconnect it clears
 * shared state and reports over the UDP link that a scanned QR code configures.
 */
package com.solvivel.user.activity.pedometer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import com.solvivel.qrcode.QrCodeActivity;
import com.solvivel.user.R;
import com.solvivel.user.activity.heart_rate_belt.MenuListActivity;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.event.NotifyDataEvent;
import com.solvivel.user.fragment.MainFragment4;
import com.solvivel.user.utils.BluetoothDeviceManager;
import com.solvivel.user.utils.NetworkUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.utils.UdpUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.utils.HexUtil;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.event.Subscribe;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class SportActivity extends TopBarBaseActivity {

    private TextView tvStepCount;//计步数
    private TextView tvHitSize;//撞击传感器个数
    LoadingPopupView loadingPopupView;
    String mac;

    /**
     * The mac extra may be null or empty, in which case init skips the connection and only
     * displays counts already held in Constant.
     */
    public static void getInstance(Activity activity, String mac) {
        Intent intent = new Intent(activity, SportActivity.class);
        intent.putExtra("mac", mac);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sport;
    }

    /**
     * Lets the anonymous handlers and listeners below pass the activity as their Context.
     */
    SportActivity mySelf = this;
    private String patName = "";
    private String patId = "";
    private String patPicture = "";
    private String patAge = "";
    private String patSex = "";
    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity. Each
     * outcome dismisses the loading popup first: 1 is connected, 2 is connect failure, 3 is
     * disconnect.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            if (loadingPopupView != null) {
                loadingPopupView.dismiss();
            }
            switch (type) {
                case 1://连接成功
                    ToastTools.showShort(mySelf, "");
                    //配置读写方
                    BluetoothDeviceManager.getInstance().bindChannel(Constant.SPORT_DEVICE_MIRROR.getBluetoothLeDevice(), PropertyType.PROPERTY_WRITE, Constant.TX_SERVICE_UUID, Constant.RX_CHAR_UUID, null);
                    BluetoothDeviceManager.getInstance().bindChannel(Constant.SPORT_DEVICE_MIRROR.getBluetoothLeDevice(), PropertyType.PROPERTY_NOTIFY, Constant.RX_SERVICE_UUID, Constant.TX_CHAR_UUID, null);
                    BluetoothDeviceManager.getInstance().registerNotify(Constant.SPORT_DEVICE_MIRROR.getBluetoothLeDevice(), false);
                    initToolbarMenu();
                    // Relies on onConnectSuccess having stored the mirror before posting code 1,
                    // otherwise the writer loop would exit at once.
                    sendMsgBluetooth();
                    break;
                case 2:
                    ToastTools.showShort(mySelf, "");
                    // Nulling the shared mirror ends the writer thread's loop and makes
                    // showDeviceNotifyData drop further events.
                    Constant.SPORT_DEVICE_MIRROR = null;
                    sendExit();
                    break;
                case 3:
                    ToastTools.showShort(mySelf, "");
                    Constant.SPORT_DEVICE_MIRROR = null;
                    sendExit();
                    break;
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        mac = getIntent().getStringExtra("mac");
        patAge = Constant.getSpValue(mySelf, "user_age");
        patSex = Constant.getSpValue(mySelf, "");
        if (TextUtils.equals("1", patSex)) {
            patSex = "";
        } else {
            patSex = "";
        }


        patName = Constant.getSpValue(mySelf, "user_name");
        patId = Constant.getSpValue(mySelf, "user_id");
        patPicture = Constant.getSpValue(mySelf, "");

        // Registers before any connection so that notifications after connect reach
        // showDeviceNotifyData. onDestroy unregisters.
        BusManager.getBus().register(this);
        initView();
        if (!TextUtils.isEmpty(mac)) {
            initBlueTooth();
        } else {
            initToolbarMenu();
            // Counts are shown only when the matching shared list is non-empty, otherwise the
            // layout's text stays.
            if (Constant.stepList != null && Constant.stepList.size() > 0) {
                tvStepCount.setText(Constant.STEP_COUNT + "");
            }

            if (Constant.hitList != null && Constant.hitList.size() > 0) {
                tvHitSize.setText(Constant.HIT_SIZE + "");
            }
        }
    }

    private void initView() {
        setTitle(Constant.STEP_NAME);
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                goBlack();
            }
        });
        tvStepCount = findViewById(R.id.tv_step_count);
        tvHitSize = findViewById(R.id.tv_hit_size);
    }

    /**
     * With no connected device it opens MenuListActivity with "pedometer" before finishing. With a
     * device connected it only finishes, leaving the connection and writer thread running.
     */
    public void goBlack() {
        //检测设备没连
        if(Constant.SPORT_DEVICE_MIRROR==null){
            MenuListActivity.getInstance(mySelf,"pedometer");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusManager.getBus().unregister(this);
    }

    private void initBlueTooth() {
        loadingPopupView = new XPopup.Builder(mySelf).asLoading("设备连接中,请确认设备是否正常开启...");
        loadingPopupView.show();
        // Callbacks touch no views; each outcome is forwarded to handler as a message code.
        ViseBle.getInstance().connectByMac(mac, new IConnectCallback() {
            @Override
            public void onConnectSuccess(DeviceMirror deviceMirror) {
                Constant.SPORT_DEVICE_MIRROR = deviceMirror;
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.sendToTarget();
            }

            @Override
            public void onConnectFailure(BleException exception) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = exception.getDescription();
                msg.sendToTarget();
            }

            @Override
            public void onDisconnect(boolean isActive) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.sendToTarget();
            }
        });
    }


    /**
     * Resets all shared counters and flags, pauses 500 ms on the calling thread, then, only if a
     * UdpUtil exists, sends the Base64 of a '#'-joined string of this device's IP, "port:" plus
     * its local port, name, id and picture. Base64.DEFAULT appends a line break to the encoded
     * text.
     */
    private void sendExit() {
        Constant.stepList.clear();
        Constant.hitList.clear();
        Constant.STEP_COUNT = 0;
        Constant.HIT_SIZE = 0;
        Constant.HIT_SIZE_MX = 0;
        Constant.STEP_COUNT_SNED_UDP = false;
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Send errors, including encoding failures, are caught and printed so the disconnect path
        // still completes.
        if (MainFragment4.udp != null) {
            try {
                String base64Str = "" + NetworkUtils.getIPAddress(mySelf) + "#port:" + MainFragment4.udp.getMySelfPort()
                        + "#" + patName + "#" + patId + "#" + patPicture + "";
                String encoded = new String(Base64.encode(base64Str.getBytes("UTF-8"), Base64.DEFAULT));

                MainFragment4.udp.sendMessage("" + encoded);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 每200毫秒向已连接的设备发送一次蓝牙数据，设备断开后停止
     */
    private void sendMsgBluetooth() {
        // The loop condition rereads the shared mirror every 200 ms, so a failure or disconnect
        // stops the thread within one cycle. The states flag only gates the writes, not the loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (Constant.SPORT_DEVICE_MIRROR != null) {
                    try {
                        if (Constant.SPORT_DEVICE_MIRROR != null && states) {
                            BluetoothDeviceManager.getInstance().write(Constant.SPORT_DEVICE_MIRROR.getBluetoothLeDevice(), HexUtil.decodeHex(""));
                        }
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void initToolbarMenu() {
        // The button requires getNetworkType to return 1, otherwise it only shows a toast. It then
        // asks for the camera permission and opens the scanner with request code 123, which
        // onActivityResult matches.
        setTopRightButton("", new OnClickListener() {
            @Override
            public void onClick() {
                if(NetworkUtils.getNetworkType(mySelf) != 1){
                    ToastTools.showShort(mySelf,
                            "");
                } else {
                    new RxPermissions(mySelf).requestEachCombined(Manifest.permission.CAMERA)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        QrCodeActivity.getInstance(mySelf, 123);
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        ToastTools.showNoPermissionDialog(mySelf);
                                    } else {
                                        ToastTools.showNoPermissionDialog(mySelf);
                                    }
                                }
                            });
                }


            }
        });
        // Redraws the toolbar so the newly set right button appears.
        invalidateOptionsMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results carrying data are handled.
        if (requestCode == 123 && data != null) {
            try {
                String scanResult = data.getStringExtra("data");
                Map<String, Object> map = Constant.parsingData(scanResult, mySelf);
                if (map != null) {
                    // The port is cast to Integer and unboxed. A missing port throws, which the
                    // catch below turns into a toast.
                    initUdp((String) map.get(""), (Integer) map.get("port"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastTools.showShort(mySelf, "");
            }
        }
    }

    /**
     * Reuses the shared UdpUtil held by MainFragment4 and only retargets it to the new ip and
     * port. Server and client are created only when missing, so repeated scans do not recreate
     * them.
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

    /**
     * 处理设备通知的数据
     */
    @Subscribe
    public void showDeviceNotifyData(NotifyDataEvent event) {
        // Events arriving with no connected device are ignored.
        if (Constant.SPORT_DEVICE_MIRROR == null) {
            return;
        }
        // Only notifications from the connected device's address are processed.
        if (event != null &&
                event.getData() != null &&
                event.getBluetoothLeDevice() != null &&
                event.getBluetoothLeDevice().getAddress().equals(Constant.SPORT_DEVICE_MIRROR.getBluetoothLeDevice().getAddress())
        ) {
            String strData = HexUtil.encodeHexStr(event.getData());
            // Frames shorter than 10 bytes (20 hex characters) or not starting with bytes 0x48
            // 0x44 are dropped. The length check also keeps the substring in calculateHandler
            // within range.
            if (strData.length() < 20) {
                return;
            }
            if (!TextUtils.equals("4844", strData.substring(0, 4))) {
                return;
            }

            // Hands the frame to calculateHandler so that the TextViews are updated on the main
            // thread.
            Message message = calculateHandler.obtainMessage();
            message.what = 1;
            message.obj = strData;
            calculateHandler.sendMessage(message);

        }
    }

    /**
     * states gates the writer thread's writes. sitCoune counts processed frames between display
     * refreshes.
     */
    boolean states = true;
    int sitCoune = 0;
    Handler calculateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Incremented before the zero check, so frames rejected below still count toward
                // the refresh.
                sitCoune++;
                String strData = (String) msg.obj;
                // Hex characters 12 to 15 are bytes 6 and 7, read as one big-endian 16-bit value;
                // for example "0001" gives 1 and "0000" gives 0.
                String crcCheckSecond = strData.substring(12, 16);
                int xyUp = Integer.valueOf(crcCheckSecond, 16);
                if (xyUp == 0) {
                    return;
                }

                // Refreshes every third counted frame from the shared Constant values. If frame
                // three carries zero, the count stays at 3 and the next non-zero frame (count 4,
                // still at least 3) refreshes and resets it.
                if (sitCoune >= 3) {
                    sitCoune = 0;
                    tvStepCount.setText(Constant.STEP_COUNT + "");
                    tvHitSize.setText(Constant.HIT_SIZE + "");
                }
            }
        }
    };

}
