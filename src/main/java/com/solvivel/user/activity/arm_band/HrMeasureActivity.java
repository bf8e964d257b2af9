/*
 * Runs a timed resting heart-rate test fed by an arm band. The band handler pushes each reading
 * into acceptHrData, and a broadcast starts a one-second countdown timer. At fixed elapsed marks
 * the timer posts codes to CallbackHandler, which copies the latest reading as the first, second
 * and third result. After each copy, and once after a QR code is scanned, the patient profile and
 * the readings taken so far are sent over the shared static udp channel as Base64 text. The scan,
 * started from the top-right button after age, network and camera checks, supplies the host and
 * port udp targets.
 */
package com.solvivel.user.activity.arm_band;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solvivel.qrcode.QrCodeActivity;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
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

import static com.solvivel.user.fragment.MainFragment4.udp;

public class HrMeasureActivity extends TopBarBaseActivity implements ArmBandListener {
    /**
     * Alias for the activity so the anonymous listeners and the handler can pass it as a Context.
     */
    HrMeasureActivity         mySelf     = this;
    CountDownTimer            countDownTimer;
    /**
     * Only broadcasts with this action reach the receiver, which init registers with this filter.
     */
    IntentFilter              filter     = new IntentFilter("BROADCAST_ACTION_HR");
    private TextView          tvMsg;
    private TextView          tvHr;
    private TextView          tvTime;
    private TextView          tvHrList;
    private String            patName    = "";
    private String            patId      = "";
    private String            patPicture = "";
    private String            patAge     = "";
    private String            patSex     = "";
    /**
     * Latest band reading, overwritten on every acceptHrData call; the handler copies it into hr1,
     * hr2 and hr3 at the checkpoints.
     */
    int                       curHr      = 0;
    /**
     * Total countdown length in ms (360 s); code 4 cancels the timer at 210000 ms elapsed, so a
     * full run never reaches the end.
     */
    long                      time2      = 360000;
    /**
     * Elapsed ms counted by the tick itself in steps of 1000; it is never reset, so the
     * checkpoints compare against it rather than millisUntilFinished.
     */
    long                      time3      = 0;
    /**
     * The three readings; each stays 0 until its checkpoint copies curHr.
     */
    int                       hr1        = 0;
    int                       hr2        = 0;
    int                       hr3        = 0;
    /**
     * Each what code is one step: 1 starts timing, 2, 3 and 6 take the first, second and third
     * readings, 4 shows and stores the result and stops, and 5 announces the profile after a scan.
     */
    Handler CallbackHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tvMsg.setText("请您戴好心率带，静坐在椅子上");
                    // Null once code 4 or onDestroy has cancelled it, so a start broadcast after
                    // that does nothing.
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                    break;
                case 2:
                    hr1 = curHr;
                    tvHrList.setText("第一次心率：" + hr1);
                    // udp stays null until some screen creates it, as initUdp does after a scan;
                    // until then the reading is only shown on screen.
                    if (udp != null) {
                        try {
                            //发udp消息实时展示数据
                            String sendMsg = "" +NetworkUtils.getIPAddress(mySelf)
                                    + "#port:" + udp.getMySelfPort()
                                    + "#" + patName + "#" + patId + "#" + patPicture + "#" + patSex + "#" + patAge
                                    + "#" + hr1 + "@" + null + "@"+ null ;
                            // The payload is IP#port:P#name#id#picture#sex#age#hr1@hr2@hr3;
                            // concatenating the null literal writes the text null for readings not
                            // yet taken, e.g. ...#72@null@null when hr1 is 72.
                            byte[] sendByte = sendMsg.getBytes("UTF-8");
                            // Base64.DEFAULT wraps long output and ends it with a newline, so the
                            // sent text carries that line break.
                            String endMsg = new String(Base64.encode(sendByte, Base64.DEFAULT));
                            udp.sendMessage("" + endMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    hr2 = curHr;
                    tvHrList.setText("第一次心率：" + hr1 + "\n" + "第二次心率：" + hr2);
                    if (udp != null) {
                        try {
                            //发udp消息实时展示数据
                            String sendMsg = "" +NetworkUtils.getIPAddress(mySelf)
                                    + "#port:" + udp.getMySelfPort()
                                    + "#" + patName + "#" + patId + "#" + patPicture + "#" + patSex + "#" + patAge
                                    + "#" + hr1 + "@" + hr2 + "@"+ null ;
                            byte[] sendByte = sendMsg.getBytes("UTF-8");
                            String endMsg = new String(Base64.encode(sendByte, Base64.DEFAULT));
                            udp.sendMessage("" + endMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4: {
                    // hr3 was set by code 6 one tick earlier (209000 vs 210000 ms), so all three
                    // values are filled in here.
                    tvHrList.setText("第一次心率：" + hr1 + "\n" + "第二次心率：" + hr2 + "\n" + "第三次心率：" + hr3);
                    Constant.setSpIntValue(mySelf, "", hr1);
                    Constant.setSpIntValue(mySelf, "", hr2);
                    Constant.setSpIntValue(mySelf, "", hr3);
                    // Sends the same full triple that code 6 already sent.
                    if (udp != null) {
                        try {
                            //发udp消息实时展示数据
                            String sendMsg = "" + NetworkUtils.getIPAddress(mySelf)
                                    + "#port:" + udp.getMySelfPort()
                                    + "#" + patName + "#" + patId + "#" + patPicture + "#" + patSex + "#" + patAge
                                    + "#" + hr1 + "@" + hr2 + "@" + hr3;
                            byte[] sendByte = sendMsg.getBytes("UTF-8");
                            String endMsg = new String(Base64.encode(sendByte, Base64.DEFAULT));
                            udp.sendMessage("" + endMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The dialog's only action leaves the screen through goBlack.
                    new XPopup.Builder(mySelf)
                            .asConfirm("", "", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    goBlack();
                                }
                            }, null, true)
                            .show();
                    // Cancelling here ends the run; the null check in onDestroy then skips a
                    // second cancel.
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
                break;
                case 5:
                    //发udp消息实时展示数据
                    if (udp != null) {
                        try {
                            // Profile only, with no readings section, so the receiver sees the
                            // patient before measuring; this is posted 1 s after a scan.
                            String sendMsg = "" + NetworkUtils.getIPAddress(mySelf)
                                    + "#port:" + udp.getMySelfPort()
                                    + "#" + patName + "#" + patId + "#" + patPicture + "#" + patSex + "#" + patAge ;
                            byte[] sendByte = sendMsg.getBytes("UTF-8");
                            String endMsg = new String(Base64.encode(sendByte, Base64.DEFAULT));
                            udp.sendMessage("" + endMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 6:
                    // Takes the third reading without updating the text; code 4 on the next tick
                    // displays it.
                    hr3 = curHr;
                    if (udp != null) {
                        try {
                            //发udp消息实时展示数据
                            String sendMsg = "" +NetworkUtils.getIPAddress(mySelf)
                                    + "#port:" + udp.getMySelfPort()
                                    + "#" + patName + "#" + patId + "#" + patPicture + "#" + patSex + "#" + patAge
                                    + "#" + hr1 + "@" + hr2 + "@"+ hr3 ;
                            byte[] sendByte = sendMsg.getBytes("UTF-8");
                            String endMsg = new String(Base64.encode(sendByte, Base64.DEFAULT));
                            udp.sendMessage("" + endMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String actionCustom = intent.getStringExtra("custom");
                switch (actionCustom) {
                    case "BROADCAST_CUSTOM_HR":
                        // Only this extra value starts the measurement; other values fall through
                        // the switch.
                        CallbackHandler.sendEmptyMessage(1);
                        break;
                }
            }
        }
    };

    /**
     * Launches the screen with a plain intent and returns nothing.
     */
    public static void getInstance(Activity context) {
        context.startActivity(new Intent(context, HrMeasureActivity.class));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Global flag that stays true while this screen is alive; onDestroy sets it back to false.
        Constant.PHYSIOMETRY_PAGE = true;
        // Registering here routes band readings to acceptHrData; goBlack removes this listener
        // again.
        ArmBandHandler.getInstance(mySelf).setArmBandListener(this);
        initView();
        //初始化广播监听器
        registerReceiver(receiver, filter);
        // The timer is only built here; it starts when code 1 arrives from the broadcast.
        initTime();
    }

    /**
     * Shared exit for the back key, the top-left button and the final dialog: it closes the band
     * link, detaches the listener, resets the shared reading to -1 and finishes, leaving the rest
     * of the teardown to onDestroy.
     */
    public void goBlack() {
        ArmBandHandler.getInstance(mySelf).close();
        ArmBandHandler.getInstance(mySelf).removeListener(this);
        Constant.arm_band_hr_data = -1;
        finish();
    }

    /**
     * Retargets the shared udp object when one exists, or else builds one, then creates the server
     * and the client only when their getters return null.
     */
    private void initUdp(String concernedIp, int port) {
        if (udp == null) {
            udp = new UdpUtil(concernedIp, port);
        } else {
            udp.changeServer(concernedIp, port);
        }
        if (udp.getServer() == null) {
            udp.createServer();
        }
        if (udp.getClient() == null) {
            udp.createClient();
        }
    }

    private void initView() {
        // Profile fields are read from shared preferences once per screen and reused in every UDP
        // payload.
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
        // Picture values that already contain http are kept as they are; any other non-empty value
        // gets a prefix.
        if (TextUtils.isEmpty(patPicture)) {
            patPicture = "";
        } else if (!patPicture.contains("http")) {
            patPicture = "" + patPicture;
        }
        tvMsg = findViewById(R.id.tv_msg);
        tvHr = findViewById(R.id.tv_hr);
        tvTime = findViewById(R.id.tv_time);
        tvHrList = findViewById(R.id.tv_hr_list);
        setTitle("");
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                goBlack();
            }
        });
        setTopRightButton("", new OnClickListener() {
            @Override
            public void onClick() {
                // An empty age and an age outside 20–59 show the same refusal and stop; e.g. 19
                // and 60 are rejected, while 20 and 59 pass.
                if (TextUtils.isEmpty(patAge)) {
                    new XPopup.Builder(mySelf)
                            .asConfirm("", "您的年龄不符合体质监测的年龄段(20~59)", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                }
                            }, null, true)
                            .show();
                    return;
                }
                int age = Integer.valueOf(patAge);
                if (age < 20 || age > 59) {
                    new XPopup.Builder(mySelf)
                            .asConfirm("", "您的年龄不符合体质监测的年龄段(20~59)", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                }
                            }, null, true)
                            .show();
                    return;
                }
                //检测设备是否连接网络
                int netType = NetworkUtils.getNetworkType(mySelf);
                // Only network type 1 goes on to the scan; any other type shows a dialog and
                // stops.
                if (netType != 1) {
                    new XPopup.Builder(mySelf)
                            .asConfirm("", "", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                }
                            }, null, true)
                            .show();
                    return;
                }
                // Clears values left from an earlier session before the new scan.
                Constant.MNP_ID = -1;
                Constant.setSpValue(mySelf, "user_weight_json", "");
                Constant.removeSpValue(mySelf, "");
                Constant.removeSpValue(mySelf, "");
                Constant.removeSpValue(mySelf, "");
                // requestEachCombined emits one combined result; if granted, the scanner opens
                // with request code 123, which onActivityResult matches.
                new RxPermissions(mySelf)
                        .requestEachCombined(Manifest.permission.CAMERA)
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
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan with no data is ignored.
        if (requestCode == 123 && data != null) {
            try {
                String dataStr = data.getStringExtra("data");
                // A parse failure, a wrong type in the casts below or a missing port (unboxing
                // null) all land in the catch, which shows a toast instead of connecting.
                Map<String, Object> curUdp = Constant.parsingData(dataStr, mySelf);
                if (curUdp != null) {
                    initUdp((String) curUdp.get(""), (Integer) curUdp.get("port"));
                    // Code 5 runs 1 s later, after initUdp has set up the sockets, and announces
                    // the profile.
                    CallbackHandler.sendEmptyMessageDelayed(5, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastTools.showShort(mySelf, "");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // goBlack already finishes the activity, and super is not called for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBlack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the handler is nulled, so no tick can post to a null
        // handler, and pending messages such as a delayed code 5 are dropped.
        super.onDestroy();
        Constant.PHYSIOMETRY_PAGE = false;
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        //注销广播接收器
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (CallbackHandler != null) {
            CallbackHandler.removeCallbacksAndMessages(null);
            CallbackHandler = null;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_hr_measure;
    }

    @Override
    public void deviceConnectionSuccessful() {

    }

    @Override
    public void acceptHrData(int hr) {
        // Only the latest value is kept; readings that arrive between checkpoints are shown but
        // not stored.
        curHr = hr;
        tvHr.setText(curHr + "");
    }

    private void initTime() {
        // Ticks every 1000 ms. Checkpoints fall at 90 s, 150 s, 209 s and 210 s of elapsed time,
        // and exact equality works because time3 only moves from 0 in steps of 1000.
        countDownTimer = new CountDownTimer(time2, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time3 = time3 + 1000;
                tvTime.setText(Constant.formateTimer(time3, false));
                // For example, after 90 ticks time3 is 90000, so code 2 fires once and never
                // again.
                if(time3==90000){
                    CallbackHandler.sendEmptyMessage(2);
                }else if(time3==150000){
                    CallbackHandler.sendEmptyMessage(3);
                }else if(time3==209000){
                    CallbackHandler.sendEmptyMessage(6);
                }else if(time3==210000){
                    CallbackHandler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFinish() {

            }
        };
    }
}
