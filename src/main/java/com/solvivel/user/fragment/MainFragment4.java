/*
 * Lists the signed-in patient's intelligent devices from the server, routes a tapped row to its
 * device flow, and relays live readings to a UDP peer. A tap first asks for location permission,
 * then usually for Bluetooth, then for GPS on API 23 and above, before it opens the device screen.
 * Readings come in through two broadcast receivers, the event bus and the arm-band callback, and
 * are passed to main-thread Handlers. Those Handlers update the matching list row and send a
 * Base64 string of "#"-joined fields through the shared static `udp`. Incoming UDP client messages
 * start a session, end it (posting the buffered data through submitData) or upload body-test
 * results through submitMNP. State shared with other screens lives in static `Constant` fields and
 * in preferences read and written through `Constant`.
 */
package com.solvivel.user.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.BindingInstrumentActivity;
import com.solvivel.user.activity.InteractiveReportActivity;
import com.solvivel.user.activity.WebViewActivity;
import com.solvivel.user.activity.arm_band.ArmBandMeasureActivity;
import com.solvivel.user.activity.bracelet.HealthInfoActivity;
import com.solvivel.user.activity.bracelet.ScanDeviceActivity;
import com.solvivel.user.activity.brain.BrainMeasureActivity;
import com.solvivel.user.activity.heart_rate_belt.MenuListActivity;
import com.solvivel.user.activity.pay.PayMoneyActivity;
import com.solvivel.user.adapter.IntelligentAdapter;
import com.solvivel.user.bean.CardBean;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.CostManagement;
import com.solvivel.user.bean.InstrumentBean;
import com.solvivel.user.bean.PatUseLog;
import com.solvivel.user.bean.TbMnpReport;
import com.solvivel.user.bean.VTBLE;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.constant.ConstantLib;
import com.solvivel.user.event.NotifyDataEvent;
import com.solvivel.user.handler.ArmBandHandler;
import com.solvivel.user.handler.BrainWaveHandler;
import com.solvivel.user.interfaces.ArmBandListener;
import com.solvivel.user.listener.UdpCallBackListener;
import com.solvivel.user.utils.LogUtil;
import com.solvivel.user.utils.NetworkUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.utils.UdpUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vise.baseble.utils.HexUtil;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.event.Subscribe;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zjw.zhbraceletsdk.ZhBraceletUtils;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;


/**
 * The fragment is both the UDP callback and the arm-band listener. `udp` is never assigned in this
 * class, so every use checks it for null. setListener re-attaches this fragment as its callback
 * listener whenever a reading arrives.
 */
public class MainFragment4 extends Fragment implements UdpCallBackListener, ArmBandListener {
    private static final String TAG = "MainFragment4";
    /**
     * This action string and the `BROADCAST_CUSTOM_HR` value below are the broadcast action and
     * "custom" extra that MnpHrAction sends when a UDP command asks for a heart-rate start.
     */
    public static final String BROADCAST_ACTION_HR = "BROADCAST_ACTION_HR";
    public static final String BROADCAST_CUSTOM_HR = "BROADCAST_CUSTOM_HR";

    /**
     * The list view is also used directly by showBrain, updateView and acceptHrData to find an
     * on-screen row and rewrite its text in place.
     */
    private ListView interligent_listview;
    private IntelligentAdapter adapter;
    /**
     * Backing list shared with the adapter. initData clears and refills it on each successful
     * load, and item clicks index into it by the clicked position.
     */
    private List<InstrumentBean> mList = new ArrayList<>();
    /**
     * Patient fields are loaded from preferences in onCreateView and copied into every UDP status
     * message, so they stay as read when the view was created.
     */
    private String patName = "", patId = "", patPicture = "", patAge = "", patSex = "";

    /**
     * Filter for weightReceiver, registered on the activity in onViewCreated. It is separate from
     * the local "1994" filter built in onCreateView for `receiver`.
     */
    IntentFilter filter = new IntentFilter("action_weight_success");

    /**
     * Static, so every instance of this fragment shares one UDP peer, and onDestroy closes it for
     * all of them.
     */
    public static UdpUtil udp;

    // 当前选中的设备
    InstrumentBean ib = null;

    /**
     * The request codes for the location-settings screens. onActivityResult matches them by the
     * literal values 1272, 12722 and 13733, so changing a value here also requires changing the
     * matching case.
     */
    private final int SDK_PERMISSION_REQUEST = 1272;
    private final int SDK_PERMISSION_REQUEST2 = 12722;

    private final int SDK_PERMISSION_REQUEST3 = 13733;

    /**
     * Captured in onAttach. Network callbacks fall back to it when getActivity() returns null
     * because the fragment has detached before the response arrived.
     */
    Activity mActivity;

    /**
     * 接收脑波、心率带状态广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Receives the device-status broadcasts registered under action "1994". The "custom" extra
        // selects a branch: two codes deliver relax and focus values, and the others post message
        // codes 3, 4 and 5 to infohandler. An empty or missing "custom" is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                // Called on every broadcast, before the payload is inspected, so the UDP callback
                // is bound to this fragment as soon as device data starts flowing.
                setListener();
                String custom = intent.getStringExtra("custom");
                String data = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(custom)){
                    switch (custom){
                        case "334455":
                            acceptRelaxaData(data);
                            break;
                        case "445566":
                            acceptFocusData(data);
                            break;
                        case "556677":
                            sendHandlerMsg(3,data);
                            break;
                        case "112233":
                            sendHandlerMsg(4,"");
                            break;
                        case "223344":
                            sendHandlerMsg(5,"");
                            break;
                    }
                }
            }
        }
    };
    /**
     * The latest relax and focus values. Each brain message sends both, so an update to one
     * carries the other's previous value; for example relax "60" after focus "45" sends
     * "brain:60-45".
     */
    String relax = "", focus = "";


    /**
     * Created with the default constructor on the thread building the fragment, so it runs on that
     * thread's looper and can touch the list views. It calls toString on `msg.obj` for every
     * message, so senders must pass a non-null object.
     */
    Handler infohandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            String obj = msg.obj.toString();
            switch (what) {
                case 1:
                    //放松
                    relax = obj;
                    showBrain();
                    if (udp != null) {
                        try {
                            // Status format:
                            // IP#port:P#name#id#picture#brain:relax-focus#state:none. An empty
                            // relax or focus still produces a field, for example "brain:-45".
                            String patInfo = "" + NetworkUtils.getIPAddress(getActivity()) + "#" + "port:" + udp.getMySelfPort() + "#" + patName + "#" + patId + "#" + patPicture + "#" + "brain:" + relax + "-" + focus + "#" + "state:none";

                            // Base64.DEFAULT wraps the output into lines and ends it with a
                            // newline. The receiver therefore gets a multi-line string for long
                            // patient info.
                            String patInfoBase64 = new String(Base64.encode(patInfo.getBytes("UTF-8"),
                                    Base64.DEFAULT));

                            udp.sendMessage(patInfoBase64 + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    LogUtil.getInstance().i(obj + "");
                    break;
                case 2:
                    //专注
                    focus = obj;
                    showBrain();
                    if (udp != null) {
                        try {
                            // Same message as case 1; only the stored field differs. The fresh
                            // focus value is sent with the last relax value.
                            String patInfo = "" + NetworkUtils.getIPAddress(getActivity()) + "#" + "port:" + udp.getMySelfPort() + "#" + patName + "#" + patId + "#" +
                                    patPicture + "#" + "brain:" + relax + "-" + focus + "#" + "state:none";

                            String patInfoBase64 = new String(Base64.encode(patInfo.getBytes("UTF-8"),
                                    Base64.DEFAULT));

                            udp.sendMessage(patInfoBase64 + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtil.getInstance().i(obj + "");
                    break;

                case 4:
                    ToastTools.showShort(getActivity(), "");
                    break;
                case 5:
                    ToastTools.showShort(getActivity(), "");
                    break;
            }
        }
    };

    String hr = "";
    int sitCoune = 0;

    /**
     * Handles sport packets posted by parsingSportData, on the thread that built the fragment.
     * Each packet with a non-zero step value is appended to the step lists and fed to the
     * `Constant` counters, and a UDP sync and row refresh happen on every third packet.
     */
    Handler calculateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // The counter increases before the zero-step check, so skipped packets still count
                // toward the every-third-packet UDP sync.
                sitCoune++;
                String body = (String) msg.obj;

                // Hex characters 12 to 15 are bytes 6 and 7, read as one big-endian number; for
                // example "0102" there gives 0x0102 = 258. parsingSportData guarantees at least 20
                // hex characters, so this substring is always in range.
                int step = Integer.valueOf(body.substring(12, 16), 16);

                //跳过无效步数
                if (step == 0) {
                    // A zero step value adds nothing to the lists or counters and triggers no UDP
                    // send, even when this packet completes a group of three.
                    return;
                }

                // The same step value goes to both `stepList` and `hitList` and then to
                // runningCount and effortsStrike, which update the `STEP_COUNT` and `HIT_SIZE`
                // totals sent below.
                Constant.stepList.add(step);

                Constant.hitList.add(step);

                Constant.runningCount(step, null);
                Constant.effortsStrike(step, null);

                //每三条数据，通过UDP同步一次数据
                if (sitCoune >= 3) {
                    // Resetting to zero starts a new group of three. Packets 1 and 2 only
                    // accumulate, and packet 3 sends "sport:STEP_COUNT-HIT_SIZE" and refreshes the
                    // pedometer row.
                    sitCoune = 0;
                    if (udp != null) {
                        try {

                            LogUtil.getInstance().i(Constant.STEP_COUNT + "-" + Constant.HIT_SIZE);
                            String patInfo = "" + NetworkUtils.getIPAddress(getActivity()) + "#" + "port:" + udp.getMySelfPort() + "#" + patName + "#" + patId + "#" + patPicture + "#" + "sport:" + Constant.STEP_COUNT + "-" + Constant.HIT_SIZE + "#" + "state:none";

                            String patInfoBase64 = new String(Base64.encode(patInfo.getBytes("UTF-8"),
                                    Base64.DEFAULT));

                            udp.sendMessage(patInfoBase64 + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    updateView();
                }
            }
        }

        ;
    };

    /**
     * 接收称重结果广播
     */
    BroadcastReceiver weightReceiver = new BroadcastReceiver() {
        // Receives the weigh-in results registered with the "action_weight_success" filter. Only
        // the "custom_weight_success_" value is handled: the JSON "data" extra is posted to
        // dataHandler as what 1 when its code is 200, and as what 2 otherwise.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String custom = intent.getStringExtra("custom");
                switch (custom) {
                    case "custom_weight_success_":
                        String data = intent.getStringExtra("data");
                        try {
                            Message msg = dataHandler.obtainMessage();
                            // The "code" value is cast to Integer. A missing code (null unboxing)
                            // or a non-integer code throws, and the catch below drops that
                            // broadcast without posting anything.
                            if (((Integer) JSONObject.parseObject(data).get("code")) == 200) {
                                msg.what = 1;
                                // On success the current weight-user JSON from preferences is
                                // attached to `Constant.mDevice` before the message is posted.
                                Constant.mDevice.setmUserInfo(Constant.getWeightUserJson(getActivity()));
                            } else {
                                msg.what = 2;
                            }
                            msg.obj = data;
                            dataHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Parses the JSON posted by weightReceiver and reads its "details" object before the switch,
     * so both branches assume that object exists.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            String obj = msg.obj.toString();
            JSONObject details = JSONObject.parseObject(obj).getJSONObject("details");
            switch (what) {
                case 1: {
                    // Only a positive weight shows the confirm dialog and sends UDP. A weight of
                    // 0.0, or a missing "weight" field (read as 0), is silently ignored.
                    double weight = details.getDoubleValue("weight");
                    if (weight > 0.0) {
                        new XPopup.Builder(getActivity()).asConfirm("", "" + weight + "", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        }, null, true).show();
                        if (udp != null) {
                            try {
                                // The weight message differs from the other status messages: it
                                // inserts the sex and age fields and ends with "weight:W", with no
                                // "state:" field.
                                String patInfo = "" + NetworkUtils.getIPAddress(getActivity()) + "#" + "port:" + udp.getMySelfPort() + "#" + patName + "#" + patId + "#" + patPicture + "#" + patSex + "#" + patAge + "#" + "weight:" + weight;

                                String patInfoBase64 = new String(Base64.encode(patInfo.getBytes("UTF-8"),
                                        Base64.DEFAULT));

                                udp.sendMessage(patInfoBase64 + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    VTBLE vtble = JSON.parseObject(details.toString(), VTBLE.class);
                    // Stores the full raw JSON under "user_weight_json". submitMNP later sends it
                    // as the report's json field, and clears it after a successful submission.
                    Constant.setSpValue(getActivity(), "user_weight_json", obj);
                    break;
                }
            }
        }
    };

    /**
     * `receiver` is registered on the application context here, and onDestroyView must unregister
     * it on that same context. initData runs before initView, but its response arrives
     * asynchronously, after initView has created the adapter that the callback updates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_intelligent_recording, null);
        //注册广播接收设备数据
        IntentFilter filter = new IntentFilter("1994");
        getActivity().getApplicationContext().registerReceiver(receiver, filter);

        // Registers with the event bus so showDeviceNotifyData receives Bluetooth notify events.
        // onDestroyView unregisters it.
        BusManager.getBus().register(this);
        initData();
        initView(view);
        patAge = Constant.getSpValue(getActivity(), "user_age");
        patSex = Constant.getSpValue(getActivity(), "");
        if (TextUtils.equals("1", patSex)) {
            patSex = "";
        } else {
            patSex = "";
        }
        patName = Constant.getSpValue(getActivity(), "user_name");
        patId = Constant.getSpValue(getActivity(), "user_id");
        patPicture = Constant.getSpValue(getActivity(), "");
        if (TextUtils.isEmpty(patPicture)) {
            patPicture = "";
        } else {
            // A stored picture path without "http" gets a prefix so it can be sent as a full
            // reference in the UDP messages.
            if (!patPicture.contains("http")) {
                patPicture = "" + patPicture;
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the shared data buffers each time the view is created, so data from an earlier
        // session is not submitted with the next one.
        restart();
        //初始化脑波
        BrainWaveHandler.getInstance(getActivity()).init();
        //注册称重接收
        getActivity().registerReceiver(weightReceiver, filter);
        // Registers this fragment as the arm-band listener, so acceptHrData receives heart-rate
        // values from then on.
        ArmBandHandler.getInstance(getActivity()).setArmBandListener(MainFragment4.this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The device list is reloaded on every resume, and also in onHiddenChanged, because hide
        // and show transactions do not trigger onResume.
        initData();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    /**
     * Posts the session token and maps the reply code. "1" replaces the list and refreshes the
     * adapter, "2" and "3" show messages, "-1" shows a toast, and "-2" sends the user to log in
     * again. Any other code leaves the list unchanged.
     */
    private void initData() {
        OkHttpUtils.post()//
                .url("https://api.platform.example/MedicalIntelligentPlatform/mobile/query/getIntelligentDevice")//
                .addParams("token", Constant.getToken())//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("MainFragment4", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("MainFragment4", response.toString());

                        Gson gson = new Gson();

                        Type type = new TypeToken<CommonList<InstrumentBean>>() {
                        }.getType();

                        CommonList<InstrumentBean> cList = gson.fromJson(response, type);

                        // `cList` comes straight from Gson. An empty response yields null, and the
                        // call to getCode then throws inside the callback.
                        if (TextUtils.equals(cList.getCode(), "1")) {
                            mList.clear();
                            mList.addAll(cList.getList());
                            adapter.updata(mList);
                        } else if (TextUtils.equals(cList.getCode(), "2")) {
                            ToastTools.showShort(getActivity(), "没有智能设备");
                        } else if (TextUtils.equals(cList.getCode(), "3")) {
                            ToastTools.showShort(getActivity(), "该医院没有配置租赁的相关设置!");
                        } else if (TextUtils.equals(cList.getCode(), "-1")) {
                            ToastTools.showShort(getActivity(), "");
                        } else if (TextUtils.equals(cList.getCode(), "-2")) {
                            ToastTools.numberLogin(getActivity());
                        }
                    }
                });
    }


    private void initView(View view) {
        interligent_listview = view.findViewById(R.id.interligent_listview);
        interligent_listview.setVerticalScrollBarEnabled(false);
        adapter = new IntelligentAdapter(getActivity(), mList);
        interligent_listview.setAdapter(adapter);
        interligent_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // requestEachCombined emits one Permission that aggregates both location
                // permissions. It is granted only when both are granted, and its
                // shouldShowRequestPermissionRationale is true if any denied one may still be
                // asked again.
                new RxPermissions(getActivity()).
                        requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // 已经允许该权限
                            ib = mList.get(position);
                            // The selected device is stored in `ib` before the keyword check, so
                            // goAction later sees the last tapped row even if that row had no
                            // keyword. Keywords not in this switch do nothing.
                            String keyword = ib.getKeyword();
                            if (TextUtils.isEmpty(keyword)) {
                                return;
                            }
                            switch (keyword) {
                                case "bracelet":
                                    //手环
                                    braceletAction(ib);
                                    break;
                                case "arm_band":
                                    //臂带
                                    armBandAction(ib);
                                    break;
                                case "pedometer":
                                    //计步器
                                    pedometerAction(ib);
                                    break;
                                case "brain_wave":
                                    //脑波
                                    brainWaveAction(ib);
                                    break;
                                case "breast_milk":
                                    //母奶
                                    breastMilkAction(ib);
                                    break;
                                case "pelvic_floor":
                                    //盆底
                                    pelvicFloorAction(ib);
                                    break;
                                case "body_fat_scales":
                                    //体脂秤
                                    bodyFatScalesAction(ib);
                                    break;
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』
                            ToastTools.showNoPermissionDialog(getActivity());
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            ToastTools.showNoPermissionDialog(getActivity());
                        }
                    }
                });
            }
        });
    }

    /**
     * 体脂秤
     *
     * @param instrumentBean
     */
    private void bodyFatScalesAction(InstrumentBean instrumentBean) {
        // Asks the user to turn on Bluetooth under request code 2222. onActivityResult continues
        // the body-fat-scale flow only when the user accepts.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 2222);
    }

    /**
     * The four Bluetooth request codes (2 bracelet, 222 brain wave, 2222 body-fat scale, 33332
     * pedometer) continue only on RESULT_OK. On API 23 and above they also require GPS to be on;
     * if it is off, a dialog opens location settings under a follow-up code. The follow-up cases
     * (1272, 12722, 13733, 123) ignore resultCode and simply re-check GPS. Below API 23 the GPS
     * check is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){

            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ConstantLib.isGpsEnable(getActivity())) {
                            // The result of ZhBraceletUtils.DeviceIsBand picks the screen: true
                            // opens HealthInfoActivity, and false opens ScanDeviceActivity with
                            // mode "1".
                            if (ZhBraceletUtils.DeviceIsBand(getActivity())) {
                                HealthInfoActivity.getInstance(getActivity());
                            } else {
                                //手环注册
                                ScanDeviceActivity.getInstance(getActivity(), "1");
                            }
                        } else {
                            // 引导到开启GPS界面
                            final XPopup.Builder builder = new XPopup.Builder(getActivity());
                            builder.asConfirm("", "需要开启定位权限，否则功能不能使用!", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, SDK_PERMISSION_REQUEST);
                                }
                            }, null, true).show();
                        }
                    } else {
                        if (ZhBraceletUtils.DeviceIsBand(getActivity())) {
                            HealthInfoActivity.getInstance(getActivity());
                        } else {
                            //手环注册
                            ScanDeviceActivity.getInstance(getActivity(), "1");
                        }
                    }

                }
                break;
            case 222:
                if (resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ConstantLib.isGpsEnable(getActivity())) {

                            MenuListActivity.getInstance(getActivity(), "brain_wave");

                        } else {
                            // 引导到开启GPS界面
                            final XPopup.Builder builder = new XPopup.Builder(getActivity());
                            builder.asConfirm("", "需要开启定位权限，否则功能不能使用!", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, SDK_PERMISSION_REQUEST2);
                                }
                            }, null, true).show();
                        }
                    } else {
                        MenuListActivity.getInstance(getActivity(), "brain_wave");
                    }
                }
                break;
            // Return from location settings opened in the bracelet flow. With GPS on, the flow
            // continues exactly like case 2; otherwise only a toast is shown and the user must tap
            // the row again.
            case 1272:
                if (ConstantLib.isGpsEnable(getActivity())) {
                    if (ZhBraceletUtils.DeviceIsBand(getActivity())) {
                        HealthInfoActivity.getInstance(getActivity());
                    } else {
                        //手环注册
                        ScanDeviceActivity.getInstance(getActivity(), "1");
                    }
                } else {
                    ToastTools.showShort(getActivity(), "");
                }
                break;
            case 12722:
                if (ConstantLib.isGpsEnable(getActivity())) {
                    MenuListActivity.getInstance(getActivity(), "brain_wave");
                } else {
                    ToastTools.showShort(getActivity(), "");
                }
                break;

            case 13733:
                if (ConstantLib.isGpsEnable(getActivity())) {
                    MenuListActivity.getInstance(getActivity(), "body_fat_scales");
                } else {
                    ToastTools.showShort(getActivity(), "");
                }
                break;

            case 2222:
                if (resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ConstantLib.isGpsEnable(getActivity())) {
                            MenuListActivity.getInstance(getActivity(), "body_fat_scales");
                        } else {
                            // 引导到开启GPS界面
                            final XPopup.Builder builder = new XPopup.Builder(getActivity());
                            builder.asConfirm("", "需要开启定位权限，否则功能不能使用!", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, SDK_PERMISSION_REQUEST3);
                                }
                            }, null, true).show();
                        }
                    } else {
                        MenuListActivity.getInstance(getActivity(), "body_fat_scales");
                    }
                }
                break;
            case 33332:
                if (resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ConstantLib.isGpsEnable(getActivity())) {
                            MenuListActivity.getInstance(getActivity(), "pedometer");
                            // The step and hit totals reset to zero only when no sport device
                            // mirror is connected. With a device still attached, re-entering the
                            // pedometer menu keeps the running totals.
                            if (Constant.SPORT_DEVICE_MIRROR == null) {
                                Constant.STEP_COUNT = 0;
                                Constant.HIT_SIZE = 0;
                            }
                        } else {
                            // 引导到开启GPS界面
                            final XPopup.Builder builder = new XPopup.Builder(getActivity());
                            builder.asConfirm("", "需要开启定位权限，否则功能不能使用!", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    // The pedometer's settings follow-up uses the literal 123, not
                                    // one of the SDK_PERMISSION constants. Case 123 below must
                                    // keep the same value.
                                    startActivityForResult(intent, 123);
                                }
                            }, null, true).show();
                        }
                    } else {
                        MenuListActivity.getInstance(getActivity(), "pedometer");
                        if (Constant.SPORT_DEVICE_MIRROR == null) {
                            Constant.STEP_COUNT = 0;
                            Constant.HIT_SIZE = 0;
                        }
                    }

                }
                break;
            case 123:
                if (ConstantLib.isGpsEnable(getActivity())) {
                    MenuListActivity.getInstance(getActivity(), "pedometer");
                    if (Constant.SPORT_DEVICE_MIRROR == null) {
                        Constant.STEP_COUNT = 0;
                        Constant.HIT_SIZE = 0;
                    }
                } else {
                    ToastTools.showShort(getActivity(), "");
                }
                break;
        }
    }

    /**
     * Submits a lease order of type "2" for the device in `cm` with the given amounts. Reply "1"
     * opens PayMoneyActivity with the returned token and `payMoney`. "3", "4" and "5" do nothing,
     * "-1" shows a toast, and "-2" asks for login again.
     */
    private void submitOrder(CostManagement cm, final int payMoney, int depositMoney, int treatmentMoney, int overdueCostMoney) {

        OkHttpUtils.post()//
                .url("https://api.platform.example/MedicalIntelligentPlatform/mobile/api/lease/submitOrder")//
                .addParams("token", Constant.getToken())//
                .addParams("deviceId", cm.getDevice().getId() + "")//
                .addParams("leaseId", cm.getLeaseId() + "")//
                .addParams("payMoney", payMoney + "")//
                .addParams("depositMoney", depositMoney + "")//
                .addParams("treatmentMoney", treatmentMoney + "")//
                .addParams("overdueCostMoney", overdueCostMoney + "")//
                .addParams("type", "2")//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("MainFragment4", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("MainFragment4", response.toString());

                        Gson gson = new Gson();

                        Type type = new TypeToken<CommonList<CostManagement>>() {
                        }.getType();

                        CommonList<CostManagement> cList = gson.fromJson(response, type);

                        if (TextUtils.equals(cList.getCode(),"1")) {
                            PayMoneyActivity.go(getActivity(), cList.getToken(), payMoney, "", "1");
                        } else if (TextUtils.equals(cList.getCode(),"3")) {

                        } else if (TextUtils.equals(cList.getCode(),"4")) {

                        } else if (TextUtils.equals(cList.getCode(),"5")) {

                        } else if (TextUtils.equals(cList.getCode(),"-1")) {

                            ToastTools.showShort(getActivity(), "");
                        } else if (TextUtils.equals(cList.getCode(),"-2")) {

                            ToastTools.numberLogin(getActivity());
                        }
                    }
                });
    }

    /**
     * Decides whether the tapped device may be bound. With no selection, or with a lease record
     * that has no device, it clears the stored device id, Bluetooth address and number in both
     * `Constant` and preferences and stops. With no lease record it clears them and opens binding
     * directly. Otherwise it asks the server for the usage count and opens binding only on reply
     * "1".
     */
    public void goAction() {
        if (ib == null) {
            Constant.deviceNumber = "";
            Constant.deviceId = "";
            Constant.blueoothMac = "";

            Constant.setSpValue(getActivity(), "device_id", Constant.deviceId);
            Constant.setSpValue(getActivity(), "device_blueooth_address", Constant.blueoothMac);
            Constant.setSpValue(getActivity(), "device_number", Constant.deviceNumber);

            return;
        }
        if (ib.getCm() == null) {
            Constant.deviceNumber = "";
            Constant.deviceId = "";
            Constant.blueoothMac = "";

            Constant.setSpValue(getActivity(), "device_id", Constant.deviceId);
            Constant.setSpValue(getActivity(), "device_blueooth_address", Constant.blueoothMac);
            Constant.setSpValue(getActivity(), "device_number", Constant.deviceNumber);

            BindingInstrumentActivity.go(getActivity(), ib);
            return;
        }

        if (ib.getCm().getDevice() == null) {
            Constant.deviceNumber = "";
            Constant.deviceId = "";
            Constant.blueoothMac = "";

            Constant.setSpValue(getActivity(), "device_id", Constant.deviceId);
            Constant.setSpValue(getActivity(), "device_blueooth_address", Constant.blueoothMac);
            Constant.setSpValue(getActivity(), "device_number", Constant.deviceNumber);

            return;
        }

        String device_id = Constant.getSpValue(getActivity(), "device_id");

        // A stale binding is cleared only when a non-empty stored id differs from the tapped
        // device's id. For example, stored "12" with device 15 is cleared, while stored "15" or an
        // empty stored id is left as is.
        if (!TextUtils.isEmpty(device_id) && !TextUtils.equals(device_id, ib.getCm().getDevice().getId() + "")) {
            Constant.deviceNumber = "";
            Constant.deviceId = "";
            Constant.blueoothMac = "";

            Constant.setSpValue(getActivity(), "device_id", Constant.deviceId);
            Constant.setSpValue(getActivity(), "device_blueooth_address", Constant.blueoothMac);
            Constant.setSpValue(getActivity(), "device_number", Constant.deviceNumber);
        }

        OkHttpUtils.post()//
                .url("https://api.platform.example/MedicalIntelligentPlatform/mobile/api/device/getUseCount") //
                .addParams("token", Constant.getToken()) //
                .addParams("deviceId", ib.getCm().getDevice().getId() + "") //
                .build() //
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("MainFragment4", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("MainFragment4", response.toString());

                        Gson gson = new Gson();

                        Type objectType = new TypeToken<CommonBean<PatUseLog>>() {
                        }.getType();

                        CommonBean<PatUseLog> userLogBean = gson.fromJson(response, objectType);

                        // Reply "2" means the daily usage limit is reached, so binding is refused
                        // with a message. Codes not listed here do nothing.
                        if (TextUtils.equals(userLogBean.getCode(),"1")) {
                            BindingInstrumentActivity.go(getActivity(), ib);
                        } else if (TextUtils.equals(userLogBean.getCode(),"2")) {
                            ToastTools.showShort(getActivity(), "使用次数已达今日上限!");
                        } else if (TextUtils.equals(userLogBean.getCode(),"3")) {
                            ToastTools.showShort(getActivity(), "");
                        } else if (TextUtils.equals(userLogBean.getCode(),"-1")) {
                            ToastTools.showShort(getActivity(), "");
                        } else if (TextUtils.equals(userLogBean.getCode(),"-2")) {
                            ToastTools.numberLogin(getActivity());
                        }
                    }
                });
    }

    /**
     * Pelvic-floor flow. A non-empty cost allocation stops with a toast. A missing lease record,
     * or a model other than 1, goes straight to goAction. For model 1 the lease state decides: 0,
     * 1 and 3 proceed, and 2 runs the overdue check below.
     */
    private void pelvicFloorAction(InstrumentBean instrumentBean) {

        if (!TextUtils.isEmpty(instrumentBean.getCostAllocation())) {
            ToastTools.showShort(getActivity(), "该医院没有配置租赁的相关设置!");
            return;
        }

        CostManagement cm = instrumentBean.getCm();

        if (cm != null) {
            if (instrumentBean.getModel() == 1) {
                if (instrumentBean.getLeaseStats() == 1 || instrumentBean.getLeaseStats() == 0) {
                    goAction();
                } else if (instrumentBean.getLeaseStats() == 2) {
                    if (instrumentBean.getIsOverdueCost() == 2) {
                        //没返还时，需要缴纳超时费用
                        if (cm.getIsOverdueCost() == 1) {
                            // The overdue fee is days times the daily fee; for example 3 days at
                            // 10 gives 30. The device id is recorded in `Constant.deviceId` and
                            // submitOrder is called with 30 as both the payment and the overdue
                            // amount. A zero product only shows the return-device reminder.
                            int overdueCost = cm.getOverdueCost();
                            int day = cm.getDay();
                            int payMoney = day * overdueCost;

                            if (payMoney > 0) {
                                //需要先缴纳超时费用
                                Constant.deviceId = cm.getDevice().getId()+"";

                                // The deposit and treatment amounts are 0 because this order only
                                // covers the overdue fee.
                                submitOrder(cm, payMoney, 0, 0, payMoney);
                            } else {
                                ToastTools.showShort(getActivity(), "请尽快归还设备");
                            }
                        } else {
                            ToastTools.showShort(getActivity(), "请尽快归还设备");
                        }
                    } else if (instrumentBean.getIsOverdueCost() == 1) {
                        ToastTools.showShort(getActivity(), "请尽快归还设备");
                    }
                } else if (instrumentBean.getLeaseStats() == 3) {
                    //已返还
                    goAction();
                }
            } else {
                goAction();
            }
        } else {
            goAction();
        }
    }

    /**
     * Bracelet flow: asks for Bluetooth under request code 2, and onActivityResult case 2 takes
     * over from there.
     */
    private void braceletAction(InstrumentBean instrumentBean) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 2);
    }

    /**
     * Brain-wave flow: asks for Bluetooth under request code 222, and its continuation opens
     * MenuListActivity in "brain_wave" mode.
     */
    private void brainWaveAction(InstrumentBean instrumentBean) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 222);
    }

    @Override
    public void deviceConnectionSuccessful() {

    }

    /**
     * Relax values become infohandler message 1 and focus values (below) message 2. Both arrive as
     * broadcast extras and are handled on the handler's thread.
     */
    public void acceptRelaxaData(String data) {
        sendHandlerMsg(1, data);
    }

    public void acceptFocusData(String data) {
        sendHandlerMsg(2, data);
    }

    /**
     * Re-points the shared UDP peer's callback at this fragment. It is called from every data
     * path, because `udp` may be non-null by the time readings arrive even if it was null at view
     * creation.
     */
    private void setListener() {
        if (udp != null) {
            udp.setUdpCallBackListener(MainFragment4.this);
        }
    }

    /**
     * Always posts to infohandler. Its handleMessage calls toString on `obj`, so a null `obj`
     * would throw there, not here.
     */
    public void sendHandlerMsg(int what, Object obj) {
        Message msg = infohandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        infohandler.sendMessage(msg);
    }

    /**
     * Finds the first "brain_wave" row and converts its adapter position to a child index by
     * subtracting the first visible position; for example row 5 with row 3 at the top gives child
     * 2. getChildAt returns null for an off-screen or negative index (including -1 when no row
     * matches), so the update is then skipped.
     */
    public void showBrain() {
        int visiblePosition = -1;
        List<InstrumentBean> instrumentBeans = adapter.getmIBList();
        for (int i = 0; i < instrumentBeans.size(); i++) {
            InstrumentBean ib = instrumentBeans.get(i);
            if (TextUtils.equals("brain_wave",ib.getKeyword())) {
                visiblePosition = i;
                break;
            }
        }
        int firstVisiblePosition = interligent_listview.getFirstVisiblePosition();
        View view = interligent_listview.getChildAt(visiblePosition - firstVisiblePosition);
        if (view != null) {
            TextView tv = view.findViewById(R.id.intelligent_desc);
            tv.setText( "" + relax + "" + focus);
        }
    }

    /**
     * Event-bus subscriber for Bluetooth notifications. Only data from the device whose address
     * matches `Constant.SPORT_DEVICE_MIRROR` is parsed, and everything is dropped while no mirror
     * is set.
     */
    @Subscribe
    public void showDeviceNotifyData(NotifyDataEvent o) {
        setListener();
        String address = o.getBluetoothLeDevice().getAddress();

        if (Constant.SPORT_DEVICE_MIRROR != null) {
            String address2 = Constant.SPORT_DEVICE_MIRROR.getBluetoothLeDevice().getAddress();

            if (TextUtils.equals(address, address2)) {

                parsingSportData(o);
            }
        }
    }

    /**
     * The incoming text must split into exactly two parts, and the second is Base64-decoded as
     * UTF-8. A decoded body with Weight, Height, Step and VitalCapacity goes to submitMNP, and
     * "action#arg" commands start or end a session. Any exception from decoding, parsing or
     * submission is caught and logged here.
     */
    @Override
    public void clientMsgCallBack(String msgValue) {

        try{
            if (msgValue.contains("")) {
                String[] val = msgValue.split("");

                if (val.length == 2) {

                    String message = val[1];
                    String value = new String(Base64.decode(message.getBytes("UTF-8"),Base64.DEFAULT));
                    // The four key names are checked as plain substrings. submitMNP parses each
                    // field separately, and missing fields keep its defaults.
                    if(value.contains("Weight") && value.contains("Height") && value.contains("Step") && value.contains("VitalCapacity")){
                        //体测数据上传
                        submitMNP(value);
                    }else if (TextUtils.equals("",value)) {
                        //开始测心率
                        MnpHrAction();
                    } else if (value.contains("#")) {
                        String[] s = value.split("#");
                        String action = s[0];
                        // "exit" clears all four receive flags and reloads the device list before
                        // submitting with the duty id after "#". A bare "exit" with nothing after
                        // "#" throws at `s[1]` once the flags are already cleared, so nothing is
                        // submitted.
                        if (TextUtils.equals("exit", action)) {
                            //结束
                            initData();

                            Constant.BRAIN_WAVE_RECEIVE = false;
                            Constant.HEART_RATE_BELT_RECEIVE = false;
                            Constant.STEP_COUNT_SNED_UDP = false;
                            Constant.ARM_BAND_RECEIVE = false;
                            //提交数据到服务器
                            submitData(s[1]);
                        } else if (TextUtils.equals("start", action)) {
                            // "start" turns on all four receive flags, so the measurement screens
                            // begin forwarding data for the new session.
                            Constant.BRAIN_WAVE_RECEIVE = true;
                            Constant.HEART_RATE_BELT_RECEIVE = true;
                            Constant.STEP_COUNT_SNED_UDP = true;
                            Constant.ARM_BAND_RECEIVE = true;

                            // The session start time is stored as epoch milliseconds in text form.
                            // submitData sends it, and it is cleared only after a successful
                            // submission.
                            Constant.startTime = System.currentTimeMillis()+"";

                            restart();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void serverMsgCallBack(String msgValue) {

    }

    /**
     * Sends a global broadcast (not a local one) with the heart-rate action and custom extra. A
     * receiver elsewhere in the app acts on it.
     */
    private void MnpHrAction() {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION_HR);
        intent.putExtra("custom", BROADCAST_CUSTOM_HR);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Posts the buffered session data tied to `DutyId`. The buffers are copied into strings first
     * because restart, called mid-method, empties the shared StringBuilders.
     */
    public void submitData(String DutyId) {
        String FS = Constant.RELAX_SB.toString();
        String ZX = Constant.FOCUS_SB.toString();
        String HR_BEAT = Constant.ARM_BAND_HR_SB.toString();
        int min = Constant.getSpIntValue(getActivity(), "select_hr_scope_min");
        int max = Constant.getSpIntValue(getActivity(), "select_hr_scope_max");

        // The tag lists only the kinds that have data, in a fixed order joined by "#". For
        // example, arm-band data plus steps with no brain data gives "heart_rate_belt#pedometer".
        StringBuilder tag = new StringBuilder();
        if (Constant.ARM_BAND_HR_SB.length() > 0) {
            if (tag.length() > 0) {
                tag.append("#heart_rate_belt");
            } else {
                tag.append("heart_rate_belt");
            }
        }

        // brain_wave is tagged only when both the relax and focus buffers are non-empty; one alone
        // is not enough.
        if (Constant.RELAX_SB.length() > 0 && Constant.FOCUS_SB.length() > 0) {
            if (tag.length() > 0) {
                tag.append("#brain_wave");
            } else {
                tag.append("brain_wave");
            }
        }
        // The pedometer tag checks `HIT_SIZE`, but the hitSize parameter sent below is
        // `HIT_SIZE_MX`, so the two values may differ.
        if (Constant.STEP_COUNT > 0 || Constant.HIT_SIZE > 0) {
            if (tag.length() > 0) {
                tag.append("#pedometer");
            } else {
                tag.append("pedometer");
            }
        }

        String max_hr = Constant.getSpValue(getActivity(), "max_hr");
        if (TextUtils.isEmpty(max_hr)) {
            max_hr = "";
        }

        String static_hr = Constant.getSpValue(getActivity(), "static_hr");
        if (TextUtils.isEmpty(static_hr)) {
            static_hr = "";
        }

        String hr_scope_percentage_value = Constant.getSpValue(getActivity(), "hr_scope_percentage_value");
        if (TextUtils.isEmpty(hr_scope_percentage_value)) {
            hr_scope_percentage_value = "";
        }
        // Runs after all buffer contents and the tag are captured, so later readings start from
        // empty buffers while this request is in flight.
        restart();

        // An empty hospital id is replaced with "5" and written back to the shared static, so
        // later calls (including submitMNP) see that value as well.
        if (TextUtils.isEmpty(Constant.UNITY_HOS_ID)) {
            Constant.UNITY_HOS_ID = "5";
        }

        OkHttpUtils.post()//
                .url("https://api.platform.example/MedicalIntelligentPlatform/mobile/api/interactive/submitData")//
                .addParams("token", Constant.getToken())//
                .addParams("hostId", Constant.UNITY_HOS_ID)//
                .addParams("tag", tag.toString())//
                .addParams("dutyId", DutyId)//
                .addParams("hrData", HR_BEAT)//
                .addParams("zyStr", ZX)//
                .addParams("fsStr", FS)//
                .addParams("min", String.valueOf(min))//
                .addParams("max", String.valueOf(max))//
                .addParams("startTime", Constant.startTime)//
                .addParams("minPercentage", Constant.minPercentage)//
                .addParams("maxPercentage", Constant.maxPercentage)//
                .addParams("maxHr", max_hr)//
                .addParams("staticHr", static_hr)//
                .addParams("hrScope", hr_scope_percentage_value)//
                .addParams("stepCount", String.valueOf(Constant.STEP_COUNT))//
                .addParams("hitSize", String.valueOf(Constant.HIT_SIZE_MX))//
                .build()//
                .execute(new StringCallback() {
                    // Uses `mActivity` because the fragment may have been detached by the time the
                    // request fails.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showShort(mActivity, "提交数据失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && response.length() > 0) {

                            Gson gson = new Gson();

                            Type objectType = new TypeToken<CommonList<CardBean>>() {
                            }.getType();

                            CommonList<CardBean> card = gson.fromJson(response, objectType);

                            if (TextUtils.equals(card.getCode(),"1")) {
                                // On success the start time is cleared and any open arm-band or
                                // brain measurement screen is finished through its static
                                // instance.
                                Constant.startTime = "";

                                //结束采集activity
                                if (ArmBandMeasureActivity.instance != null) {
                                    ArmBandMeasureActivity.instance.finish();
                                }
                                if (BrainMeasureActivity.instance != null) {
                                    BrainMeasureActivity.instance.finish();
                                }

                                String psy_report = card.getPsychologicalReportUrl();
                                String motion_report = card.getSportReportUrl();

                                // Both report URLs open InteractiveReportActivity with the whole
                                // card, one URL opens it in WebViewActivity, and neither opens
                                // nothing. Each branch falls back to `mActivity` when
                                // getActivity() is null.
                                if (!TextUtils.isEmpty(psy_report) && !TextUtils.isEmpty(motion_report)) {
                                    if (getActivity() == null) {
                                        if (mActivity != null){
                                            InteractiveReportActivity.getInstance(mActivity, card);
                                        }
                                    } else {
                                        InteractiveReportActivity.getInstance(getActivity(), card);
                                    }
                                } else if (!TextUtils.isEmpty(psy_report)) {
                                    if (getActivity() == null) {
                                        if (mActivity != null) {
                                            WebViewActivity.getInstance(mActivity, "", psy_report);
                                        }
                                    } else {
                                        WebViewActivity.getInstance(getActivity(), "", psy_report);
                                    }
                                } else if (!TextUtils.isEmpty(motion_report)) {
                                    if (getActivity() == null) {
                                        if (mActivity != null) {
                                            WebViewActivity.getInstance(mActivity, "", motion_report);
                                        }
                                    } else {
                                        WebViewActivity.getInstance(getActivity(), "", motion_report);
                                    }
                                }
                            } else if (TextUtils.equals("5",card.getCode())) {
                                // For codes "5" and "6" the server's own message is shown. Other
                                // codes, apart from "-2", are ignored.
                                ToastTools.showShort(getActivity(), card.getMsg());
                            } else if (TextUtils.equals("6",card.getCode())) {
                                ToastTools.showShort(getActivity(), card.getMsg());
                            } else if (TextUtils.equals(card.getCode(),"-2")) {
                                ToastTools.numberLogin(getActivity());
                            }
                        }
                    }
                });

    }

    /**
     * Uses the Activity overload of onAttach and keeps the activity for callbacks that finish
     * after detach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Empties the four shared StringBuilders in place rather than replacing them, so other screens
     * holding the same `Constant` references see the cleared data. It is called on view creation,
     * on "start", and inside submitData after the snapshot.
     */
    private void restart() {

        Constant.FOCUS_SB.setLength(0);
        Constant.RELAX_SB.setLength(0);
        Constant
                .HR_SB.setLength(0);
        Constant.ARM_BAND_HR_SB.setLength(0);
    }

    /**
     * Each receiver is unregistered on the same context it was registered with: the application
     * context for `receiver` and the activity for `weightReceiver`. Using a different context
     * would throw IllegalArgumentException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getApplicationContext().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(weightReceiver);
        BusManager.getBus().unregister(this);
    }

    /**
     * The static UDP peer is closed when the fragment itself is destroyed, not when its view is. A
     * recreated view in the same fragment keeps using it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (udp != null) {
            udp.closeUdp();
        }
    }

    /**
     * Stores the device name in `Constant.STEP_NAME` before asking for Bluetooth under code 33332.
     * The pedometer menu is opened from onActivityResult.
     */
    private void pedometerAction(InstrumentBean instrumentBean) {
        Constant.STEP_NAME = instrumentBean.getDeviceName();
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 33332);
    }

    /**
     * Accepts a notification only if its hex form has at least 20 characters (10 bytes) and starts
     * with "4844". Those characters are digits, so hex letter case does not matter. Step
     * extraction is left to calculateHandler.
     */
    private void parsingSportData(NotifyDataEvent o) {

        byte[] data = o.getData();
        String stringData = HexUtil.encodeHexStr(data);

        if(stringData.length() < 20){
            return;
        }

        String packet = stringData.substring(0, 4);
        if (!TextUtils.equals("4844", packet)) {
            return;
        }

        //业务处理
        Message msg = calculateHandler.obtainMessage();
        msg.what = 1;
        msg.obj = stringData;
        calculateHandler.sendMessage(msg);
    }

    /**
     * Same row lookup as showBrain, for the "pedometer" row. It writes the current step and hit
     * totals, and skips the update when that row is off-screen or missing.
     */
    private void updateView() {
        int visiblePosition = -1;
        List<InstrumentBean> instrumentBeans = adapter.getmIBList();
        for (int i = 0; i < instrumentBeans.size(); i++) {
            InstrumentBean ib = instrumentBeans.get(i);
            if (TextUtils.equals("pedometer",ib.getKeyword())) {
                visiblePosition = i;
                break;
            }
        }
        int firstVisiblePosition = interligent_listview.getFirstVisiblePosition();
        View view = interligent_listview.getChildAt(visiblePosition - firstVisiblePosition);
        if (view != null) {
            TextView tv = view.findViewById(R.id.intelligent_desc);
            tv.setText( "" + Constant.STEP_COUNT + "" + Constant.HIT_SIZE);
        }
    }

    /**
     * Opens the menu directly, with no Bluetooth or GPS prompt; the location permission was
     * already requested on the click.
     */
    private void armBandAction(InstrumentBean instrumentBean) {
        //进入心率带菜单页面
        MenuListActivity.getInstance(getActivity(), "");
    }

    /**
     * Arm-band heart-rate callback. It updates the matching visible row, then sends UDP unless
     * `Constant.PHYSIOMETRY_PAGE` is set.
     */
    @Override
    public void acceptHrData(int hr_beat) {
        setListener();
        int visiblePosition = -1;
        List<InstrumentBean> instrumentBeans = adapter.getmIBList();
        for (int i = 0; i < instrumentBeans.size(); i++) {
            InstrumentBean ib = instrumentBeans.get(i);
            if (TextUtils.equals("",ib.getKeyword())) {
                visiblePosition = i;
                break;
            }
        }
        int firstVisiblePosition = interligent_listview.getFirstVisiblePosition();
        View view = interligent_listview.getChildAt(visiblePosition - firstVisiblePosition);
        if (view != null) {
            TextView tv = view.findViewById(R.id.intelligent_desc);
            tv.setText("" + hr_beat);

            TextView tv_hr_state = view.findViewById(R.id.tv_device_stats);
            tv_hr_state.setText("");
        }

        LogUtil.getInstance().i(hr_beat + "");

        if (udp != null && !Constant.PHYSIOMETRY_PAGE) {
            try {

                int min = Constant.getSpIntValue(getActivity(), "select_hr_scope_min");
                int max = Constant.getSpIntValue(getActivity(), "select_hr_scope_max");

                String state = "";
                // With a stored range of 100–150, a value of 160 is "high", while 120 and 150 are
                // "middle" because only values strictly above max count as high.
                if (hr_beat < min) {
                    state = "";
                } else if (hr_beat > max) {
                    state = "high";
                } else {
                    state = "middle";
                }
                // This message has no "#" between the picture and the heart-rate value, unlike the
                // other status formats.
                String patInfo = "" + NetworkUtils.getIPAddress(getActivity()) + "#" + "port:" + udp.getMySelfPort() + "#" + patName + "#" + patId + "#" + patPicture + "" +
                        hr_beat + "#" + "state:" + state;

                String patInfoBase64 = new String(Base64.encode(patInfo.getBytes("UTF-8"),
                        Base64.DEFAULT));

                udp.sendMessage(patInfoBase64 + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the body-test text on "#" into "Key:value" items and keeps the text after each item's
     * first ':'. Missing fields default to "0", except height, which defaults to empty. Each item
     * is tested in the order below, and the first key it contains wins.
     */
    public void submitMNP(String s){

        String [] arr = s.split("#");

        String height = "";
        String weight = "0";
        String step = "0";
        String vitalCapacity = "0";
        String grip = "0";
        String sitandReach = "0";
        String choiceReactionTime = "0";
        String standOnOneLeg = "0";
        String pushUp = "0";
        String sitUp = "0";
        String verticalJump = "0";

        if (arr != null && arr.length > 0) {
            for (int i = 0; i < arr.length; i++) {
                String item = arr[i];

                if (item.contains("Height:")) {
                    height = item.substring(item.indexOf(":") + 1);
                } else if (item.contains("Weight:")) {
                    weight = item.substring(item.indexOf(":") + 1);
                } else if (item.contains("Step:")) {
                    step = item.substring(item.indexOf(":") + 1);
                } else if (item.contains("VitalCapacity:")) {
                    vitalCapacity = item.substring(item.indexOf(":") + 1);
                } else if (item.contains("PowerGrip:")) {
                    grip = item.substring(item.indexOf(":") + 1);
                } else if (item.contains("SitAndReach:")) {
                    sitandReach = item.substring(item.indexOf(":") + 1);
                } else if (item.contains("ChoiceReactionTime:")) {
                    choiceReactionTime = item.substring(item.indexOf(":") + 1);
                } else if (item.contains("StandOnOneLeg:")) {
                    standOnOneLeg = item.substring(item.indexOf(":") + 1);
                } else if (item.contains("PressUp:")) {
                    pushUp = item.substring(item.indexOf(":") + 1);
                } else if (item.contains("")) {
                    sitUp = item.substring(item.indexOf(":") + 1);
                } else if (item.contains("VerticalJump:")) {
                    verticalJump = item.substring(item.indexOf(":") + 1);
                }
            }
        }

        TbMnpReport tbMnpReport = new TbMnpReport();

        String json = Constant.getSpValue(getActivity(),"user_weight_json");

        tbMnpReport.setJson(json);

        // Double.valueOf and Integer.valueOf throw on empty or non-numeric text (an absent height,
        // for example). The exception stops the upload and reaches clientMsgCallBack's catch.
        tbMnpReport.setWeight(Double.valueOf(weight));
        tbMnpReport.setHeight(Double.valueOf(height));
        tbMnpReport.setToken(Constant.getToken());


        int lastStep = Constant.getSpIntValue(getActivity(), "");
        int lastHr = Constant.getSpIntValue(getActivity(), "");
        int lastBrain = Constant.getSpIntValue(getActivity(), "");

        // The step index is the step count as a percentage of the sum of three stored integers,
        // rounded to two decimals. For example, 45 over 60 gives 75.0, and 1 over 3 gives 33.333…,
        // which round(3333.33)/100.0 turns into 33.33. A zero sum leaves the index at 0.
        int lastMaxStep = lastStep + lastHr + lastBrain;

        double body = 0;

        if (lastMaxStep != 0) {
            double head = Integer.valueOf(step) * 100 * 1f / lastMaxStep;
            body = Math.round(head *100) / 100.0;
        }

        // `MNP_ID` comes from the previous successful submission, so the first upload sends
        // whatever that static field holds.
        tbMnpReport.setId(Constant.MNP_ID);
        tbMnpReport.setStepIndex(body);
        tbMnpReport.setDeviceType("android");

        tbMnpReport.setLungCapacity(Integer.valueOf(vitalCapacity));
        tbMnpReport.setGripStrength(Double.valueOf(grip));
        tbMnpReport.setSitReach(Double.valueOf(sitandReach));
        tbMnpReport.setAgility(Double.valueOf(choiceReactionTime));
        tbMnpReport.setStandingBalance(Integer.valueOf(standOnOneLeg));
        tbMnpReport.setPushup(Integer.valueOf(pushUp));
        tbMnpReport.setSitup(Integer.valueOf(sitUp));
        tbMnpReport.setVerticalJump(Double.valueOf(verticalJump));

        if (TextUtils.isEmpty(Constant.UNITY_HOS_ID)) {
            Constant.UNITY_HOS_ID = "5";
        }

        tbMnpReport.setHosId(Integer.valueOf(Constant.UNITY_HOS_ID));

        // Unlike the form posts elsewhere, this request sends the report as a JSON body serialized
        // by fastjson.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        OkHttpUtils
                .postString()
                .url("https://api.platform.example/MedicalIntelligentPlatform//mobile/mnp/api/submitUnity")
                .mediaType(mediaType)
                .content(JSON.toJSONString(tbMnpReport))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showShort(mActivity, "提交数据失败");
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        if (json != null && json.length() > 0) {

                            Gson gson = new Gson();

                            Type objectType = new TypeToken<CommonBean<TbMnpReport>>() {
                            }.getType();

                            CommonBean<TbMnpReport> bean = gson.fromJson(json, objectType);

                            // On success the stored weight JSON is cleared so the next report does
                            // not reuse it. The returned id is kept in `Constant.MNP_ID`, and the
                            // returned report URL is opened.
                            if (TextUtils.equals(bean.getCode(),"1")) {

                                Constant.setSpValue(getActivity(),"user_weight_json","");

                                Constant.MNP_ID = bean.getDataBean().getId();
                                WebViewActivity.getInstance(getActivity(), "", bean.getDataBean().getReportUrl());

                            } else if (TextUtils.equals("5",bean.getCode())) {
                                ToastTools.showShort(getActivity(), bean.getMsg());
                            } else if (TextUtils.equals("6",bean.getCode())) {
                                ToastTools.showShort(getActivity(), bean.getMsg());
                            } else if (TextUtils.equals(bean.getCode(),"-2")) {
                                ToastTools.numberLogin(getActivity());
                            }
                        }
                    }
                });

    }

    private void breastMilkAction(InstrumentBean instrumentBean) {

    }
}
