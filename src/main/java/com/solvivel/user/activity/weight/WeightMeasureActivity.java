/*
 * Runs a measurement session that joins a Bluetooth scale, a UDP link to a station whose address
 * comes from a scanned QR code, and an HTTP submission of the final results. The top-right button
 * checks the stored age and the network type, then opens the QR scanner. The scan result sets up
 * the shared UDP helper in MainFragment4.udp, and one second later the patient details are sent to
 * the station. Station replies arrive in clientMsgCallBack: a "weight" request starts a scale
 * scan, and a full result set is posted to the server by submitMNP. Scale readings arrive as
 * "action_weight_success" broadcasts and go through dataHandler, which either shows and forwards
 * the weight or stores the raw JSON that submitMNP later sends. State is shared through static
 * fields on Constant and MainFragment4.
 */
package com.solvivel.user.activity.weight;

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
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.qrcode.QrCodeActivity;
import com.solvivel.user.R;
import com.solvivel.user.activity.WebViewActivity;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.TbMnpReport;
import com.solvivel.user.bean.VTBLE;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.fragment.MainFragment4;
import com.solvivel.user.interfaces.WeightDeviceListener;
import com.solvivel.user.listener.UdpCallBackListener;
import com.solvivel.user.utils.NetworkUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.utils.UdpUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.quanolin.vtble.VTDevice;
import com.quanolin.vtble.VTDeviceManager;
import com.quanolin.vtble.VTDeviceScale;
import com.quanolin.vtble.VTModelIdentifier;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Implements both listener interfaces so that scale discovery callbacks and UDP replies both reach
 * this activity; work that touches the UI is queued through viewHandler or dataHandler.
 */
public class WeightMeasureActivity extends TopBarBaseActivity implements VTDeviceManager.VTDeviceManagerListener, UdpCallBackListener {

    private VTDeviceManager mBleManager;
    private TextView tvMsg;
    /**
     * Anonymous listeners and handlers use this reference as the Context and callback target,
     * because inside them `this` would mean the inner object.
     */
    WeightMeasureActivity mySelf = this;
    /**
     * Holds the latest weight popup so that onDestroy can dismiss it if the activity closes while
     * it is still showing.
     */
    ConfirmPopupView confirmPopupView;
    /**
     * The filter matches only this action; the receiver then also requires a matching "custom"
     * extra before it treats the broadcast as a scale result.
     */
    IntentFilter filter = new IntentFilter("action_weight_success");
    /**
     * Created in init and attached to each scale that discovery reports, so scale data is handled
     * by this listener and not by the activity itself.
     */
    WeightDeviceListener weightDeviceListener;

    /**
     * Starts this activity from the given activity and returns nothing.
     */
    public static void getInstance(Activity activity) {
        activity.startActivity(new Intent(activity, WeightMeasureActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_weight_measure;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView runs first because it loads the patient fields that every UDP message sends;
        // BLE is only started here, and scanning waits for startWork.
        initView();
        initBle();
        // API 33 起以 RECEIVER_NOT_EXPORTED 注册，只接收本应用发出的称重广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // Built after the receiver is registered and handed to every scale found in the discovery
        // callbacks.
        weightDeviceListener = new WeightDeviceListener(mySelf);

        // If an earlier session already created the shared UDP helper, it is pointed back at this
        // activity so that station replies arrive in clientMsgCallBack.
        if (MainFragment4.udp != null) {
            MainFragment4.udp.setUdpCallBackListener(mySelf);
        }
    }

    private void initView() {
        // The patient fields are read from preferences once, here, and later messages send them
        // exactly as they are at this point.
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
        if (TextUtils.isEmpty(patPicture)) {
            patPicture = "";
        } else {
            if (!patPicture.contains("http")) {
                patPicture = "" + patPicture;
            }
        }

        setTitle("");
        setTopLeftButton(new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // Each check below shows a popup and returns on failure; the old session values are
        // cleared and the scanner opened only when every check passes.
        setTopRightButton("", new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                int age = 0;
                if (TextUtils.isEmpty(patAge)) {
                    new XPopup.Builder(mySelf)
                            .asConfirm("", "您的年龄不符合体质监测的年龄段(20~59)", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }
                            }, null, true).show();
                    return;
                } else {
                    age = Integer.valueOf(patAge);
                }
                // The range is inclusive: ages 20 and 59 pass, while 19 and 60 are rejected.
                if (age < 20 || age > 59) {
                    new XPopup.Builder(mySelf)
                            .asConfirm("", "您的年龄不符合体质监测的年龄段(20~59)", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }
                            }, null, true).show();
                    return;
                }

                // 1 = WIFI
                if (NetworkUtils.getNetworkType(mySelf) != 1) {
                    new XPopup.Builder(mySelf)
                            .asConfirm("", "", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }
                            }, null, true).show();
                    return;
                }

                // Reset to -1 so the next submitMNP sends -1 as the report id, until a successful
                // response stores the id returned by the server.
                Constant.MNP_ID = -1;
                Constant.removeSpValue(mySelf, "");
                Constant.removeSpValue(mySelf, "");
                Constant.removeSpValue(mySelf, "");

                RxPermissions rxPermissions = new RxPermissions(mySelf);
                // requestEachCombined emits one combined result for the requested permission. If
                // it is granted, the scanner opens with request code 123, which onActivityResult
                // matches; both denial branches show the same dialog.
                rxPermissions.requestEachCombined(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // 用户已经同意该权限
                            QrCodeActivity.getInstance(mySelf, 123);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            ToastTools.showNoPermissionDialog(mySelf);
                        } else {
                            ToastTools.showNoPermissionDialog(mySelf);
                            // 用户拒绝了该权限，并且选中『不再询问』
                        }
                    }
                });

            }
        });
        // Stays hidden until startWork makes it visible when a scan begins.
        tvMsg = (TextView) findViewById(R.id.tv_msg);
    }

    /**
     * 初始化蓝牙
     */
    public void initBle() {
        // The manager is a shared instance; this activity registers as its listener, and onDestroy
        // stops scanning and releases it.
        mBleManager = VTDeviceManager.getInstance();
        mBleManager.setKey("");
        mBleManager.setDeviceManagerListener(this);
        mBleManager.startBle(this);
    }

    @Override
    public void onDeviceServiceDiscovered(VTDevice vtDevice) {
        // Stores the discovered scale in the static Constant.mDevice so that the result paths can
        // later push user info to it; a later discovery replaces the earlier device.
        Constant.mDevice = (VTDeviceScale) vtDevice;
        Constant.mDevice.setScaleDataListener(weightDeviceListener);
    }

    @Override
    public void onDeviceAdvDiscovered(VTDevice vtDevice) {
        // Same handling as service discovery, so a scale is wired up whichever of the two
        // callbacks reports it first.
        Constant.mDevice = (VTDeviceScale) vtDevice;
        Constant.mDevice.setScaleDataListener(weightDeviceListener);
    }

    @Override
    public void onDeviceConnected(VTDevice vtDevice) {

    }

    @Override
    public void onDeviceDiscovered(VTDevice vtDevice) {

    }

    @Override
    public void onDeviceDisconnected(VTDevice vtDevice) {

    }

    @Override
    public void onInited() {

    }

    @Override
    public void onScanStop() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both handler queues stops the delayed registration message or a queued weight
        // result from running after the activity is gone; the BLE manager and the receiver
        // registered in init are released last.
        if (confirmPopupView != null) {
            confirmPopupView.dismiss();
        }
        if (dataHandler != null) {
            dataHandler.removeCallbacksAndMessages(null);
        }
        if (viewHandler != null) {
            viewHandler.removeCallbacksAndMessages(null);
        }
        if (mBleManager != null) {
            mBleManager.stopScan();
            mBleManager.releaseBleManager();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

    }

    /**
     * Called from the layout with a View, or from viewHandler with null; the argument is not read.
     * Existing connections are dropped first, then a scan runs that is limited to the single model
     * identifier in the list, with the first argument passed unchanged to the library.
     */
    public void startWork(View view) {
        tvMsg.setVisibility(View.VISIBLE);
        ArrayList<VTModelIdentifier> list = new ArrayList<>();
        list.add(new VTModelIdentifier((byte) 0x03, (byte) 0x03, (byte) 0x06, (byte) 0x0F));
        mBleManager.disconnectAll();
        mBleManager.startScan(60, list);
    }

    /**
     * Filled by initView and concatenated into both the registration message and the weight
     * message sent over UDP.
     */
    private String patName = "";
    private String patId = "";
    private String patPicture = "";
    private String patAge = "";
    private String patSex = "";

    /**
     * 解析二维码后上报mnp用户信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Code 123 is the request code used to launch the QR scanner. If parsingData returns null,
        // the method ends without a message; a port that is not boxed as an Integer fails the
        // cast, and the catch below shows a toast.
        if (requestCode == 123) {
            if (null != data) {
                String result = data.getStringExtra("data");
                try {
                    Map<String, Object> mapData = Constant.parsingData(result, mySelf);
                    if (mapData == null) return;
                    String IP = (String) mapData.get("");
                    int port = (int) mapData.get("port");

                    initUdp(IP, port);
                    // Message 4 makes viewHandler send the registration message to the new station
                    // one second later.
                    viewHandler.sendEmptyMessageDelayed(4, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastTools.showShort(mySelf, "");
                }
            }
        }
    }

    /**
     * Reuses the shared static helper: an existing instance is pointed at the new server, and the
     * server and client sockets are created only when missing, so repeated scans do not create
     * them twice.
     */
    private void initUdp(String IP, int port) {
        if (MainFragment4.udp == null) {
            MainFragment4.udp = new UdpUtil(IP, port);
        } else {
            MainFragment4.udp.changeServer(IP, port);
        }
        if (MainFragment4.udp.getServer() == null) {
            MainFragment4.udp.createServer();
        }
        if (MainFragment4.udp.getClient() == null) {
            MainFragment4.udp.createClient();
        }
    }

    @Override
    public void serverMsgCallBack(String msg) {

    }

    @Override
    public void clientMsgCallBack(String msg) {
        // Bad Base64 or an unexpected format is only logged, so a malformed reply is dropped
        // without feedback.
        try {
            if (msg.contains("")) {
                String[] msgs = msg.split("");
                // Only a split that yields exactly two parts is handled; the second part is the
                // Base64 payload.
                if (msgs.length == 2) {
                    String txt = msgs[1];
                    String txtUtf8 = new String(Base64.decode(txt.getBytes("UTF-8"), Base64.DEFAULT));

                    // A payload that contains all four keywords is treated as the final result set
                    // and submitted. The exact text "weight" asks this phone to start a scale scan
                    // through message 3, and any other payload is ignored.
                    if (txtUtf8.contains("Weight") && txtUtf8.contains("Height") && txtUtf8.contains("Step") && txtUtf8.contains("VitalCapacity")) {
                        submitMNP(txtUtf8);
                    }
                    else if(TextUtils.equals("weight",txtUtf8)){
                        Message message=viewHandler.obtainMessage();
                        message.what=3;
                        viewHandler.sendMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created as a field with no Looper argument, so it runs on the thread that builds the
     * activity. Case 3 starts a scale scan, and case 4 sends the registration message and then
     * re-registers this activity for replies.
     */
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msgs) {
            super.handleMessage(msgs);
            int what = msgs.what;
            switch (what) {
                case 3:
                    startWork(null);
                    break;
                case 4:
                    if (MainFragment4.udp != null) {
                        try {
                            // The fields are joined with "#" in a fixed order: local IP, own UDP
                            // port, name, id, picture, sex and age.
                            String sendMsg = "" + NetworkUtils.getIPAddress(mySelf) + "#port:" + MainFragment4.udp.getMySelfPort() + "#" + patName + "#" + patId + "#" + patPicture + "#" + patSex + "#" + patAge;
                            // Base64.DEFAULT wraps lines every 76 characters and adds a trailing
                            // newline, so the receiving station has to accept that format.
                            String base64 = new String(Base64.encode(sendMsg.getBytes("UTF-8"), Base64.DEFAULT));
                            MainFragment4.udp.sendMessage("" + base64);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (MainFragment4.udp != null) {
                        MainFragment4.udp.setUdpCallBackListener(mySelf);
                    }
                    break;
            }
        }
    };

    /**
     * Fields are read by position after splitting on "#": height, weight, steps, lung capacity,
     * grip, sit-and-reach, agility, balance, push-up or sit-up, and jump. Each value is the text
     * after the first ':'.
     */
    public void submitMNP(String msg) {

        String[] temps = msg.split("#");
        String strHeight = "";     //身高
        String strWeight = "0";    //体重
        String strStep = "0";      //步数
        String strLung = "0";      //肺活量
        String strGrip = "0";      //握力
        String strSit = "0";       //坐体前屈
        String strAgility = "0";   //敏捷性
        String strBalance = "0";   //静/动态平衡力
        String strPushup = "0";
        String strSitup = "0";
        String strJump = "0";

        // split always returns at least one element, so height is always assigned. For example,
        // "Height:170" gives "170", while a segment with no ':' is kept whole because indexOf
        // returns -1.
        if (temps.length >= 1) {
            strHeight = temps[0];
            strHeight = strHeight.substring(strHeight.indexOf(":") + 1);
        }
        if (temps.length >= 2) {
            strWeight = temps[1];
            strWeight = strWeight.substring(strWeight.indexOf(":") + 1);
        }
        if (temps.length >= 3) {
            strStep = temps[2];
            strStep = strStep.substring(strStep.indexOf(":") + 1);
        }
        if (temps.length >= 4) {
            strLung = temps[3];
            strLung = strLung.substring(strLung.indexOf(":") + 1);
        }
        if (temps.length >= 5) {
            strGrip = temps[4];
            strGrip = strGrip.substring(strGrip.indexOf(":") + 1);
        }
        if (temps.length >= 6) {
            strSit = temps[5];
            strSit = strSit.substring(strSit.indexOf(":") + 1);
        }
        if (temps.length >= 7) {
            strAgility = temps[6];
            strAgility = strAgility.substring(strAgility.indexOf(":") + 1);
        }
        if (temps.length >= 8) {
            strBalance = temps[7];
            strBalance = strBalance.substring(strBalance.indexOf(":") + 1);
        }
        if (temps.length >= 9) {
            String strUp = temps[8];
            // A ninth field that contains "PressUp" supplies the push-up count; fields that are
            // missing from the message keep their "0" defaults.
            if (strUp.contains("PressUp")) {
                strPushup = strUp.substring(strUp.indexOf(":") + 1);
            }
            if (strUp.contains("")) {
                strSitup = strUp.substring(strUp.indexOf(":") + 1);
            }

        }
        if (temps.length >= 10) {
            strJump = temps[9];
            strJump = strJump.substring(strJump.indexOf(":") + 1);
        }

        TbMnpReport tbMnpReport = new TbMnpReport();
        // Attaches the scale JSON that dataHandler case 2 saved, so scale details go out with the
        // station results.
        tbMnpReport.setJson(Constant.getSpValue(mySelf, "user_weight_json"));
        tbMnpReport.setWeight(Double.valueOf(strWeight));   //体重
        tbMnpReport.setHeight(Double.valueOf(strHeight));//身高
        tbMnpReport.setToken(Constant.getToken());
        //步数指数
        int stepCount1 = Constant.getSpIntValue(mySelf, "");
        int stepCount2 = Constant.getSpIntValue(mySelf, "");
        int stepCount3 = Constant.getSpIntValue(mySelf, "");
        double step_index = 0;
        // The step index is reported steps × 100 / total stored counts, rounded to two decimals.
        // For example, 25 steps with counts 20+20+20 gives 2500/60 = 41.666…, and
        // Math.round(4166.67) / 100.0 = 41.67. A zero total leaves the index at 0 and avoids
        // dividing by zero.
        int total_setp = stepCount1 + stepCount2 + stepCount3;
        if (total_setp != 0) {
            // Multiplying by 1f turns the division into floating-point division, so fractions are
            // not truncated.
            step_index = Integer.valueOf(strStep) * 100 * 1f / total_setp;
            step_index = Math.round((step_index) * 100) / 100.0;
        }

        tbMnpReport.setId(Constant.MNP_ID);
        tbMnpReport.setStepIndex(step_index);                     //步数指数
        tbMnpReport.setDeviceType("android");
        tbMnpReport.setLungCapacity(Integer.valueOf(strLung));    //肺活量
        tbMnpReport.setGripStrength(Double.valueOf(strGrip));     //握力
        tbMnpReport.setSitReach(Double.valueOf(strSit));        //坐体前屈
        tbMnpReport.setAgility(Double.valueOf(strAgility));    //敏捷性
        tbMnpReport.setStandingBalance(Integer.valueOf(strBalance));
        tbMnpReport.setPushup(Integer.valueOf(strPushup));
        tbMnpReport.setSitup(Integer.valueOf(strSitup));
        tbMnpReport.setVerticalJump(Double.valueOf(strJump));

        // With no stored hospital id, "5" is written into the static field, so later submissions
        // in the process reuse it.
        if (TextUtils.isEmpty(Constant.UNITY_HOS_ID)) {
            Constant.UNITY_HOS_ID = "5";
        }
        tbMnpReport.setHosId(Integer.valueOf(Constant.UNITY_HOS_ID));

        String url = "https://mnp.example/MedicalIntelligentPlatform//mobile/mnp/api/submitUnity";
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        // The report is serialized with fastjson and posted as JSON, and the reply is parsed with
        // Gson. Code "1" stores the report id, opens the report URL and closes this screen. Codes
        // "5" and "6" show the server message, "-1" shows a failure toast, "-2" goes through the
        // login path, and any other code or an empty body does nothing.
        OkHttpUtils.postString()
                .url(url)
                .mediaType(jsonType)
                .content(JSON.toJSONString(tbMnpReport))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showShort(mySelf, "提交数据失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (null != response && response.length() > 0) {
                            Gson gson = new Gson();
                            CommonBean<TbMnpReport> tbMnpReportCommonBean = gson.fromJson(response, new TypeToken<CommonBean<TbMnpReport>>() {
                            }.getType());
                            if (TextUtils.equals(tbMnpReportCommonBean.getCode(), "1")) {
                                Constant.MNP_ID = tbMnpReportCommonBean.getDataBean().getId();
                                WebViewActivity.getInstance(mySelf, "", tbMnpReportCommonBean.getDataBean().getReportUrl());
                                mySelf.finish();
                            } else if (TextUtils.equals("5", tbMnpReportCommonBean.getCode())) {
                                ToastTools.showShort(mySelf, tbMnpReportCommonBean.getMsg());
                            } else if (TextUtils.equals("6", tbMnpReportCommonBean.getCode())) {
                                ToastTools.showShort(mySelf, tbMnpReportCommonBean.getMsg());
                            } else if (TextUtils.equals(tbMnpReportCommonBean.getCode(), "-1")) {
                                ToastTools.showShort(mySelf, "提交数据失败");
                            } else if (TextUtils.equals(tbMnpReportCommonBean.getCode(), "-2")) {
                                ToastTools.numberLogin(mySelf);
                            }
                        }
                    }
                });

    }

    private VTDeviceScale.VTDeviceScaleListener listener = new VTDeviceScale.VTDeviceScaleListener() {

        @Override
        public void onDataAvailable(final String data) {
            super.onDataAvailable(data);
            try {

                Message message = dataHandler.obtainMessage();
                int code = (int) JSONObject.parseObject(data).get("code");
                if (code == 200) {
                    message.what = 1;
                    Constant.mDevice.setmUserInfo(Constant.getWeightUserJson(mySelf));
                } else {
                    message.what = 2;
                }
                message.obj = data;
                dataHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRssiReceived(final int rssi) {
            super.onRssiReceived(rssi);
        }
    };
    /**
     * Receives raw scale JSON that carries a "details" object. Case 1 handles a finished weighing,
     * and case 2 handles any other reading by storing it for submitMNP.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msgs) {
            super.handleMessage(msgs);
            int what = msgs.what;
            final String data = msgs.obj.toString();
            JSONObject obj = JSONObject.parseObject(data);
            JSONObject details = obj.getJSONObject("details");
            switch (what) {
                case 1:
                    double weight = details.getDoubleValue("weight");
                    // A weight of zero or less is ignored. A positive weight shows a popup whose
                    // confirm closes the activity, forwards the weight to the station and releases
                    // BLE, so no further readings are taken.
                    if (weight > 0) {
                        confirmPopupView = new XPopup.Builder(mySelf)
                                .asConfirm("", weight + "", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                }, null, true);
                        confirmPopupView.show();

                        if (MainFragment4.udp != null) {
                            try {
                                // The registration fields are sent again with "#weight:" and the
                                // value added at the end, so the station can tie the weight to the
                                // patient.
                                String sendMsg = "" + NetworkUtils.getIPAddress(mySelf) + "#port:" + MainFragment4.udp.getMySelfPort() + "#" + patName + "#" + patId + "#" + patPicture + "#" + patSex + "#" + patAge + "#weight:" + weight;
                                String base64 = new String(Base64.encode(sendMsg.getBytes("UTF-8"), Base64.DEFAULT));
                                MainFragment4.udp.sendMessage("" + base64);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (mBleManager != null) {
                            mBleManager.releaseBleManager();
                        }
                    }
                    break;
                case 2:
                    VTBLE vtble = JSON.parseObject(details.toString(), VTBLE.class);
                    // The whole raw JSON, not only the details, is saved under the key that
                    // submitMNP reads.
                    Constant.setSpValue(mySelf, "user_weight_json", data);
                    break;
            }
        }
    };
    /**
     * Expects a "custom" extra naming the scale-success event and a "data" extra holding the scale
     * JSON. A code of 200 first pushes the stored user info to the current scale and then posts
     * case 1; any other code posts case 2.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String custom = intent.getStringExtra("custom");
                switch (custom) {
                    case "custom_weight_success_":
                        String data = intent.getStringExtra("data");
                        try {
                            Message message = dataHandler.obtainMessage();
                            // The code must parse as an integer for the cast; anything else throws
                            // and is only logged, so that broadcast is dropped.
                            int code = (int) JSONObject.parseObject(data).get("code");
                            if (code == 200) {
                                message.what = 1;
                                Constant.mDevice.setmUserInfo(Constant.getWeightUserJson(mySelf));
                            } else {
                                message.what = 2;
                            }
                            message.obj = data;
                            dataHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };
}
