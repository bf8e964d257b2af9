/*
 * Shows the intelligent devices that the server returns for the signed-in user, and turns taps on
 * list rows into device flows. Most flows first ask Android to turn on Bluetooth. onActivityResult
 * then checks location services and opens a device screen, or sends the user to location settings
 * and checks again when they come back. Readings arrive by broadcast, by bus event or through the
 * arm-band listener: brain-wave relax and focus values, step and hit packets, weight results and
 * heart rate. Each reading updates its list row and goes out over the static UDP helper as a
 * '#'-joined, Base64-encoded line. Incoming UDP messages start or end a session by toggling shared
 * Constant flags and clearing shared buffers, and can also submit fitness-test results. An 'exit'
 * command posts the collected session data and opens the returned reports.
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
import android.provider.Settings;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Acts as the UDP callback target, attached through setListener, and as the arm-band heart-rate
 * listener registered in onViewCreated, so readings and commands from both sources land in this
 * fragment.
 */
public class MainFragment3_1 extends Fragment implements UdpCallBackListener, ArmBandListener {

    private static final String TAG = "MainFragment4";
    /**
     * Backing list for the adapter, which is built with this same instance; initData refills it in
     * place, and the click handler indexes it by the tapped row position.
     */
    private List<InstrumentBean> mList = new ArrayList<>();
    private ListView interligent_listview;

    private IntelligentAdapter adapter;
    /**
     * Static helper shared with other classes; it is never assigned here, so every send path
     * checks it for null and quietly skips sending when there is none.
     */
    public static UdpUtil udp;
    /**
     * Patient fields are read from preferences in onCreateView and embedded in every outgoing UDP
     * line, so they must be loaded before any reading arrives.
     */
    private String patName = "";
    private String patId = "";
    private String patPicture = "";
    private String patAge = "";
    private String patSex = "";
    /**
     * Filter for weightReceiver; it is registered on the activity in onViewCreated and must be
     * unregistered on that same activity in onDestroyView.
     */
    IntentFilter filter = new IntentFilter("action_weight_success");
    /**
     * Row tapped last, stored by the click handler before dispatch so that goAction, which takes
     * no argument, can work on it later.
     */
    InstrumentBean ib = null;
    /**
     * Request codes for the location-settings screen, each following one Bluetooth enable code:
     * 1272 follows bracelet code 2, 12722 follows brain-wave code 222 and 13733 follows
     * body-fat-scale code 2222.
     */
    private final int SDK_PERMISSION_REQUEST = 1272;
    private final int SDK_PERMISSION_REQUEST2 = 12722;
    private final int SDK_PERMISSION_REQUEST3 = 13733;
    /**
     * Action and extra value of the broadcast that MnpHrAction sends when the matching UDP command
     * arrives.
     */
    public static final String BROADCAST_ACTION_HR = "BROADCAST_ACTION_HR";
    public static final String BROADCAST_CUSTOM_HR = "BROADCAST_CUSTOM_HR";
    /**
     * Set in onAttach; network callbacks fall back to it when getActivity() has already gone null
     * because the fragment was detached before the response came back.
     */
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's own layout params are not applied from
        // the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_intelligent_recording, null);
        // This local filter shadows the field; receiver is registered on the application context,
        // and onDestroyView unregisters it from that same context.
        IntentFilter filter = new IntentFilter("1994");
        getActivity()
                .getApplicationContext()
                .registerReceiver(receiver, filter);
        // Registration is needed for the @Subscribe method showDeviceNotifyData to receive
        // sport-device notifications; it is undone in onDestroyView.
        BusManager.getBus().register(this);

        // The request is asynchronous and its callback calls adapter.updata, so initView must
        // create the adapter before the response is handled.
        initData();
        initView(view);
        // Profile values come from preferences; the picture value gets a prefix only when it does
        // not already contain "http".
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
            if (!patPicture.contains("http")) {
                patPicture = "" + patPicture;
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the shared reading buffers so that a view created again does not carry focus,
        // relax or heart-rate data over from an earlier session.
        restart();
        // The brain-wave handler is set up and the arm-band handler gets this fragment as its
        // listener only after the view exists, because their callbacks update list rows.
        BrainWaveHandler.getInstance(getActivity()).init();
        getActivity().registerReceiver(weightReceiver, filter);
        ArmBandHandler.getInstance(getActivity()).setArmBandListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the device list each time the fragment resumes, so lease and binding state
        // stays current after returning from device screens.
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments swapped with hide/show do not get onResume, so the list is also refreshed when
        // this one becomes visible again.
        if (hidden == false) {
            initData();
        }
    }

    /**
     * Posts the session token and parses the reply as a CommonList of devices. Code "1" replaces
     * the list contents and refreshes the adapter, "2", "3" and "-1" show toasts, and "-2" sends
     * the user to log in. Any other code leaves the list unchanged, and network errors are only
     * logged.
     */
    private void initData() {
        OkHttpUtils
                .post()
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/query/getIntelligentDevice")
                .addParams("token", Constant.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        CommonList<InstrumentBean> mailListPaser = new Gson().fromJson(response,
                                new TypeToken<CommonList<InstrumentBean>>() {
                                }.getType());
                        if (TextUtils.equals(mailListPaser.getCode(), "1")) {
                            // Clearing and refilling, rather than assigning a new list, keeps the
                            // instance the adapter and click handler already hold.
                            mList.clear();
                            mList.addAll(mailListPaser.getList());
                            adapter.updata(mList);
                        } else if (TextUtils.equals(mailListPaser.getCode(), "2")) {
                            ToastTools.showShort(getActivity(), "\u6ca1\u6709\u667a\u80fd\u8bbe\u5907");
                        } else if (TextUtils.equals(mailListPaser.getCode(), "3")) {
                            ToastTools.showShort(getActivity(),
                                    "\u8be5\u533b\u9662\u6ca1\u6709\u914d\u7f6e\u79df\u8d41\u7684\u76f8\u5173\u8bbe\u7f6e!");
                        } else if (TextUtils.equals(mailListPaser.getCode(), "-1")) {
                            ToastTools.showShort(getActivity(), "");
                        } else if (TextUtils.equals(mailListPaser.getCode(), "-2")) {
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // requestEachCombined emits one combined Permission for both location permissions;
                // granted is true only when both are granted, since BLE scanning needs location
                // access.
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    // The row is looked up only after permission is granted, and
                                    // it is kept in ib for goAction.
                                    ib = mList.get(position);
                                    String keyword = ib.getKeyword();
                                    // Rows without a keyword do nothing, and keywords outside the
                                    // switch fall through with no action.
                                    if (TextUtils.isEmpty(keyword)) {
                                        return;
                                    }
                                    switch (keyword) {
                                        case "breast_milk":
                                            breastMilkAction(ib);
                                            break;

                                        case "bracelet":
                                            braceletAction(ib);
                                            break;

                                        case "pelvic_floor":
                                            pelvicFloorAction(ib);
                                            break;

                                        case "pedometer":
                                            pedometerAction(ib);
                                            break;

                                        case "brain_wave":
                                            brainWaveAction(ib);
                                            break;

                                        case "arm_band":
                                            armBandAction(ib);
                                            break;

                                        case "body_fat_scales":
                                            bodyFatScalesAction(ib);
                                            break;
                                    }
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    ToastTools.showNoPermissionDialog(getActivity());
                                } else {
                                    ToastTools.showNoPermissionDialog(getActivity());
                                }
                            }
                        });

            }
        });

    }

    /**
     * Only asks to enable Bluetooth; the scale flow goes on in onActivityResult under request code
     * 2222.
     */
    private void bodyFatScalesAction(InstrumentBean ib) {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, 2222);
    }


    /**
     * Drives each device flow after the Bluetooth prompt or the location-settings screen. Example:
     * a bracelet tap sends code 2; on RESULT_OK with API 23 or above and location off, a dialog
     * opens settings with 1272; on return, location is checked again and the health-info or scan
     * screen opens. Bluetooth codes need RESULT_OK, but settings codes ignore resultCode because
     * that screen returns no useful result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Below API 23 the location check is skipped and the device screen opens right
                    // away.
                    if(Build.VERSION.SDK_INT >= 23){
                        if(ConstantLib.isGpsEnable(getActivity())){
                            // A bracelet that is already known opens its health info; otherwise
                            // the scan screen opens with mode "1".
                            if(ZhBraceletUtils.DeviceIsBand(getActivity())){
                                HealthInfoActivity.getInstance(getActivity());
                            }else{
                                ScanDeviceActivity.getInstance(getActivity(), "1");
                            }
                        }else{
                            new XPopup.Builder(getActivity())
                                    .asConfirm("",
                                            "\u9700\u8981\u5f00\u542f\u5b9a\u4f4d\u6743\u9650\uff0c\u5426\u5219\u529f\u80fd\u4e0d\u80fd\u4f7f\u7528!",
                                            "", "", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent, SDK_PERMISSION_REQUEST);
                                        }
                                    }, null, true)
                                    .show();
                        }
                    }else{
                        if(ZhBraceletUtils.DeviceIsBand(getActivity())){
                            HealthInfoActivity.getInstance(getActivity());
                        }else{
                            ScanDeviceActivity.getInstance(getActivity(), "1");
                        }
                    }
                }
                break;

            // Back from location settings for the bracelet flow: location is checked again and a
            // toast shows if it is still off.
            case SDK_PERMISSION_REQUEST:
                if(ConstantLib.isGpsEnable(getActivity())){
                    if(ZhBraceletUtils.DeviceIsBand(getActivity())){
                        HealthInfoActivity.getInstance(getActivity());
                    }else{
                        ScanDeviceActivity.getInstance(getActivity(), "1");
                    }
                }else{
                    ToastTools.showShort(getActivity(), "");
                }
                break;

            // Body-fat-scale flow, with the same steps as the bracelet flow, ending in the
            // heart-rate-belt menu with the "body_fat_scales" keyword.
            case 2222:
                if (resultCode == Activity.RESULT_OK) {
                    if(Build.VERSION.SDK_INT >= 23){
                        if(ConstantLib.isGpsEnable(getActivity())){
                            MenuListActivity.getInstance(getActivity(), "body_fat_scales");
                        }else{
                            new XPopup.Builder(getActivity())
                                    .asConfirm("",
                                            "\u9700\u8981\u5f00\u542f\u5b9a\u4f4d\u6743\u9650\uff0c\u5426\u5219\u529f\u80fd\u4e0d\u80fd\u4f7f\u7528!",
                                            "", "", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent, SDK_PERMISSION_REQUEST3);
                                        }
                                    }, null, true)
                                    .show();
                        }
                    }else{
                        MenuListActivity.getInstance(getActivity(), "body_fat_scales");
                    }
                }
                break;

            case SDK_PERMISSION_REQUEST3:
                if(ConstantLib.isGpsEnable(getActivity())){
                    MenuListActivity.getInstance(getActivity(), "body_fat_scales");
                }else{
                    ToastTools.showShort(getActivity(), "");
                }
                break;

            // Brain-wave flow; it opens the same menu activity with the "brain_wave" keyword and
            // uses 12722 for its settings round trip.
            case 222:
                if (resultCode == Activity.RESULT_OK) {
                    if(Build.VERSION.SDK_INT >= 23){
                        if(ConstantLib.isGpsEnable(getActivity())){
                            MenuListActivity.getInstance(getActivity(), "brain_wave");
                        }else{
                            new XPopup.Builder(getActivity())
                                    .asConfirm("",
                                            "\u9700\u8981\u5f00\u542f\u5b9a\u4f4d\u6743\u9650\uff0c\u5426\u5219\u529f\u80fd\u4e0d\u80fd\u4f7f\u7528!",
                                            "", "", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent, SDK_PERMISSION_REQUEST2);
                                        }
                                    }, null, true)
                                    .show();
                        }
                    }else{
                        MenuListActivity.getInstance(getActivity(), "brain_wave");
                    }
                }
                break;

            case SDK_PERMISSION_REQUEST2:
                if(ConstantLib.isGpsEnable(getActivity())){
                    MenuListActivity.getInstance(getActivity(), "brain_wave");
                }else{
                    ToastTools.showShort(getActivity(), "");
                }
                break;

            // Pedometer flow; settings go through request code 123, and the step totals are reset
            // as the menu opens.
            case 33332:
                if (resultCode == Activity.RESULT_OK) {
                    if(Build.VERSION.SDK_INT >= 23){
                        if(ConstantLib.isGpsEnable(getActivity())){
                            MenuListActivity.getInstance(getActivity(), "pedometer");
                            // Totals are zeroed only when no sport device is connected, so an
                            // active device keeps its running counts.
                            if (Constant.SPORT_DEVICE_MIRROR == null) {
                                Constant.STEP_COUNT = 0;
                                Constant.HIT_SIZE = 0;
                            }
                        }else{
                            new XPopup.Builder(getActivity())
                                    .asConfirm("",
                                            "\u9700\u8981\u5f00\u542f\u5b9a\u4f4d\u6743\u9650\uff0c\u5426\u5219\u529f\u80fd\u4e0d\u80fd\u4f7f\u7528!",
                                            "", "", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent, 123);
                                        }
                                    }, null, true)
                                    .show();
                        }
                    }else{
                        MenuListActivity.getInstance(getActivity(), "pedometer");
                        if (Constant.SPORT_DEVICE_MIRROR == null) {
                            Constant.STEP_COUNT = 0;
                            Constant.HIT_SIZE = 0;
                        }
                    }
                }
                break;

            case 123:
                if(ConstantLib.isGpsEnable(getActivity())){
                    MenuListActivity.getInstance(getActivity(), "pedometer");
                    if (Constant.SPORT_DEVICE_MIRROR == null) {
                        Constant.STEP_COUNT = 0;
                        Constant.HIT_SIZE = 0;
                    }
                }else{
                    ToastTools.showShort(getActivity(), "");
                }
                break;
        }
    }

    /**
     * Posts a lease order with type "2" and the given amounts. Code "1" opens the payment screen
     * with the returned token and totalPayMoney; codes "3" to "5" do nothing, "-1" toasts and "-2"
     * sends the user to log in. Example from pelvicFloorAction: day 4 and overdue cost 5 give
     * submitOrder(cm, 20, 0, 0, 20).
     */
    private void submitOrder(CostManagement cm, int totalPayMoney, int depositMoney, int totalLeasMoney, int totalBreachMoney) {
        OkHttpUtils
                .post()
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/lease/submitOrder")
                .addParams("token", Constant.getToken())
                .addParams("deviceId", cm.getDevice().getId() + "")
                .addParams("leaseId", cm.getLeaseId() + "")
                .addParams("payMoney", totalPayMoney + "")
                .addParams("depositMoney", depositMoney + "")
                .addParams("treatmentMoney", totalLeasMoney + "")
                .addParams("overdueCostMoney", totalBreachMoney + "")
                .addParams("type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        CommonList<CostManagement> mailListPaser = new Gson().fromJson(response,
                                new TypeToken<CommonList<CostManagement>>() {
                                }.getType());
                        if (TextUtils.equals(mailListPaser.getCode(), "1")) {
                            PayMoneyActivity.go(getActivity(), mailListPaser.getToken(), totalPayMoney,
                                    "", "1");
                        } else if (TextUtils.equals(mailListPaser.getCode(), "3")) {

                        } else if (TextUtils.equals(mailListPaser.getCode(), "4")) {

                        } else if (TextUtils.equals(mailListPaser.getCode(), "5")) {

                        } else if (TextUtils.equals(mailListPaser.getCode(), "-1")) {
                            ToastTools.showShort(getActivity(), "");
                        } else if (TextUtils.equals(mailListPaser.getCode(), "-2")) {
                            ToastTools.numberLogin(getActivity());
                        }
                    }
                });
    }

    /**
     * Makes sure the device stored in Constant and preferences belongs to the tapped row before
     * its usage count is checked. With no row, no cost record or no device, the three stored
     * device values are cleared. With no cost record the binding screen still opens, but with no
     * device nothing opens.
     */
    public void goAction() {
        if (ib == null) {
            Constant.deviceNumber = "";
            Constant.deviceId = "";
            Constant.blueoothMac = "";
            Constant.setSpValue(getActivity(), "device_id", Constant.deviceId);
            Constant.setSpValue(getActivity(), "device_blueooth_address", Constant.blueoothMac);
            Constant.setSpValue(getActivity(), "device_number", Constant.deviceNumber);
        } else {
            if (ib.getCm() == null) {
                Constant.deviceNumber = "";
                Constant.deviceId = "";
                Constant.blueoothMac = "";
                Constant.setSpValue(getActivity(), "device_id", Constant.deviceId);
                Constant.setSpValue(getActivity(), "device_blueooth_address", Constant.blueoothMac);
                Constant.setSpValue(getActivity(), "device_number", Constant.deviceNumber);
                BindingInstrumentActivity.go(getActivity(), ib);
            } else {
                if (ib.getCm().getDevice() == null) {
                    Constant.deviceNumber = "";
                    Constant.deviceId = "";
                    Constant.blueoothMac = "";
                    Constant.setSpValue(getActivity(), "device_id", Constant.deviceId);
                    Constant.setSpValue(getActivity(), "device_blueooth_address", Constant.blueoothMac);
                    Constant.setSpValue(getActivity(), "device_number", Constant.deviceNumber);
                    return;
                }
                // A stored id that differs from this row's device clears the stored values; for
                // example stored "7" with device id 9 clears them, while an empty stored id is
                // left as it is.
                String deviceIdSp = Constant.getSpValue(getActivity(), "device_id");
                if (!TextUtils.isEmpty(deviceIdSp)) {
                    if (!TextUtils.equals(deviceIdSp, ib.getCm().getDevice().getId() + "")) {
                        Constant.deviceNumber = "";
                        Constant.deviceId = "";
                        Constant.blueoothMac = "";
                        Constant.setSpValue(getActivity(), "device_id", Constant.deviceId);
                        Constant.setSpValue(getActivity(), "device_blueooth_address", Constant.blueoothMac);
                        Constant.setSpValue(getActivity(), "device_number", Constant.deviceNumber);
                    }
                }
                // Only this branch asks the server for today's usage; code "1" opens binding, and
                // "2" shows the daily-limit toast.
                OkHttpUtils
                        .post()
                        .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/device/getUseCount")
                        .addParams("token", Constant.getToken())
                        .addParams("deviceId", ib.getCm().getDevice().getId() + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e(TAG, String.valueOf(e.getMessage()));
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e(TAG, response.toString());
                                CommonBean<PatUseLog> mailListPaser = new Gson().fromJson(response,
                                        new TypeToken<CommonBean<PatUseLog>>() {
                                        }.getType());
                                if (TextUtils.equals(mailListPaser.getCode(), "1")) {
                                    BindingInstrumentActivity.go(getActivity(), ib);
                                } else if (TextUtils.equals(mailListPaser.getCode(), "2")) {
                                    ToastTools.showShort(getActivity(),
                                            "\u4f7f\u7528\u6b21\u6570\u5df2\u8fbe\u4eca\u65e5\u4e0a\u9650!");
                                } else if (TextUtils.equals(mailListPaser.getCode(), "3")) {
                                    ToastTools.showShort(getActivity(), "");
                                } else if (TextUtils.equals(mailListPaser.getCode(), "-1")) {
                                    ToastTools.showShort(getActivity(), "");
                                } else if (TextUtils.equals(mailListPaser.getCode(), "-2")) {
                                    ToastTools.numberLogin(getActivity());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Pelvic-floor rows with a non-empty costAllocation stop with a toast. Without a cost record,
     * or with a model other than 1, goAction runs. For model 1, lease states 0, 1 and 3 run
     * goAction and state 2 goes into overdue handling; any other state does nothing.
     */
    private void pelvicFloorAction(InstrumentBean ib) {
        String costAllocation = ib.getCostAllocation();
        if (!TextUtils.isEmpty(costAllocation)) {
            ToastTools.showShort(getActivity(),
                    "\u8be5\u533b\u9662\u6ca1\u6709\u914d\u7f6e\u79df\u8d41\u7684\u76f8\u5173\u8bbe\u7f6e!");
            return;
        }
        CostManagement cm = ib.getCm();
        if (cm != null) {
            if (ib.getModel() == 1) {
                if (ib.getLeaseStats() == 1) {
                    goAction();
                } else if (ib.getLeaseStats() == 0) {
                    goAction();
                } else if (ib.getLeaseStats() == 2) {
                    // An overdue charge is made only when the row's flag is 2 and the cost
                    // record's flag is 1; other pairs show the return-the-device toast, and a row
                    // flag other than 1 or 2 does nothing.
                    if (ib.getIsOverdueCost() == 2) {
                        if (cm.getIsOverdueCost() == 1) {
                            int pricePerDay = cm.getOverdueCost();
                            // The charge is an int product of days and daily overdue cost; a total
                            // of zero or less shows the toast and places no order.
                            int totalPayMoney = cm.getDay() * pricePerDay;
                            if (totalPayMoney > 0) {
                                // The device id is stored before the order so that later screens
                                // use the leased device.
                                Constant.deviceId = cm.getDevice().getId() + "";
                                submitOrder(cm, totalPayMoney, 0, 0, totalPayMoney);
                            } else {
                                ToastTools.showShort(getActivity(), "\u8bf7\u5c3d\u5feb\u5f52\u8fd8\u8bbe\u5907");
                            }
                        } else {
                            ToastTools.showShort(getActivity(), "\u8bf7\u5c3d\u5feb\u5f52\u8fd8\u8bbe\u5907");
                        }
                    } else if (ib.getIsOverdueCost() == 1) {
                        ToastTools.showShort(getActivity(), "\u8bf7\u5c3d\u5feb\u5f52\u8fd8\u8bbe\u5907");
                    }
                } else if (ib.getLeaseStats() == 3) {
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
     * The device name is kept in Constant.STEP_NAME before the Bluetooth prompt so the pedometer
     * screens opened from onActivityResult can read it.
     */
    private void pedometerAction(InstrumentBean ib) {
        String deviceName = ib.getDeviceName();
        Constant.STEP_NAME = deviceName;
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, 33332);
    }


    private void braceletAction(InstrumentBean ib) {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, 2);
    }

    /**
     * The arm-band flow skips the Bluetooth prompt and opens the menu activity straight away.
     */
    private void armBandAction(InstrumentBean ib) {
        MenuListActivity.getInstance(getActivity(), "");
    }


    private void brainWaveAction(InstrumentBean ib) {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, 222);
    }


    private void breastMilkAction(InstrumentBean ib) {
    }


    /**
     * Receives the "1994" broadcasts that carry brain-wave values and status codes. setListener
     * runs on every broadcast so that whatever helper is then in udp reports back to this
     * fragment. Values are not handled here but passed to infohandler through sendHandlerMsg.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                setListener();
                String custom = intent.getStringExtra("custom");
                String data = intent.getStringExtra("data");

                if (!TextUtils.isEmpty(custom)) {
                    // "334455" and "445566" become relax (what 1) and focus (what 2) updates;
                    // "112233" and "223344" become status toasts (what 4 and 5).
                    switch (custom) {
                        case "334455": // 放松指数
                            acceptRelaxaData(data);
                            break;
                        case "445566": // 专注指数
                            acceptFocusData(data);
                            break;
                        case "556677":
                            sendHandlerMsg(3, data);
                            break;
                        case "112233":
                            sendHandlerMsg(4, "");
                            break;
                        case "223344":
                            sendHandlerMsg(5, "");
                            break;
                    }
                }
            }
        }
    };
    /**
     * Counts step packets, counting ones with zero steps too, so that the UDP send and row refresh
     * happen only once every few packets.
     */
    int sitCoune = 0;


    /**
     * Handles sport packets that parsingSportData has already checked; each message holds the
     * packet as a hex string at least 20 characters long.
     */
    Handler calculateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sitCoune++;
                    String value = (String) msg.obj;
                    // The four hex characters at offsets 12 to 15 hold the step field; for example
                    // "00ff" would parse to 255.
                    String valueStep = value.substring(12, 16);
                    int step = Integer.valueOf(valueStep, 16);
                    // A zero step value returns before the threshold check, so if the third packet
                    // is zero the counter stays at 3 and the next non-zero packet triggers the
                    // send.
                    if (step == 0) {
                        return;
                    }
                    // The step value is added to both shared lists and then handed to the Constant
                    // counters; the STEP_COUNT and HIT_SIZE sent below are read after those calls.
                    Constant.stepList.add(step);
                    Constant.hitList.add(step);
                    Constant.runningCount(step, null);
                    Constant.effortsStrike(step, null);
                    if (sitCoune >= 3) {
                        sitCoune = 0;
                        if (udp != null) {
                            try {
                                LogUtil.getInstance().i(Constant.STEP_COUNT + "-" + Constant.HIT_SIZE);
                                // Builds "ip#port:N#name#id#picture#sport:STEP-HIT#state:none";
                                // Base64.DEFAULT wraps its output and ends it with a newline, and
                                // the receiver must decode that.
                                String encodeUdpStr = "" + NetworkUtils.getIPAddress(getActivity()) + "#"
                                        + "port:" + udp.getMySelfPort() + "#"
                                        + patName + "#" + patId + "#" + patPicture + "#sport:" + Constant.STEP_COUNT + "-" + Constant.HIT_SIZE + "#state:" + "none";
                                String encode = new String(Base64.encode(encodeUdpStr.getBytes("UTF-8"), Base64.DEFAULT));

                                udp.sendMessage("" + encode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The pedometer row is refreshed at the same rate as the UDP send, once
                        // every three packets.
                        updateView();
                    }
                    break;
            }
        }
    };
    /**
     * Handles weight broadcasts: a JSON code of 200 becomes dataHandler message 1 and updates the
     * stored device user info, and any other code becomes message 2. The raw JSON goes along as
     * the message payload. If parsing fails, or the code is missing or not an integer, the
     * exception is caught and no message is sent.
     */
    BroadcastReceiver weightReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String custom = intent.getStringExtra("custom");
                String data = intent.getStringExtra("data");
                switch (custom) {
                    case "custom_weight_success_":
                        try {
                            Message message = dataHandler.obtainMessage();
                            JSONObject jsonObject = JSONObject.parseObject(data);
                            int code = (Integer) jsonObject.get("code");
                            if (code == 200) {
                                message.what = 1;
                                Constant.mDevice.setmUserInfo(Constant.getWeightUserJson(getActivity()));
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

    /**
     * Applies brain-wave values on the handler's looper: what 1 stores relax and what 2 stores
     * focus. Both then refresh the brain-wave row and send the latest pair. Example: relax "60"
     * followed by focus "40" sends "#brain:60-40"; what 4 and 5 only show toasts.
     */
    Handler infohandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            String data = msg.obj.toString();
            switch (what) {
                case 1:
                    relax = data;
                    showBrain();
                    if (udp != null) {
                        try {
                            String encodeUdpStr = "" + NetworkUtils.getIPAddress(getActivity()) + "#"
                                    + "port:" + udp.getMySelfPort() + "#"
                                    + patName + "#" + patId + "#" + patPicture + "#brain:" + relax + "-" + focus + "#state:" + "none";
                            String encode = new String(Base64.encode(encodeUdpStr.getBytes("UTF-8"), Base64.DEFAULT));
                            udp.sendMessage("" + encode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtil.getInstance().i("" + data);
                    break;

                case 2:
                    focus = data;
                    showBrain();
                    if (udp != null) {
                        try {
                            String encodeUdpStr = "" + NetworkUtils.getIPAddress(getActivity()) + "#"
                                    + "port:" + udp.getMySelfPort() + "#"
                                    + patName + "#" + patId + "#" + patPicture + "#brain:" + relax + "-" + focus + "#state:" + "none";
                            String encode = new String(Base64.encode(encodeUdpStr.getBytes("UTF-8"), Base64.DEFAULT));

                            udp.sendMessage("" + encode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtil.getInstance().i("" + data);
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
    /**
     * Latest brain-wave values; both start empty, so the first UDP line after a relax update
     * carries an empty focus part.
     */
    String relax = "";
    String focus = "";

    /**
     * Finds the first pedometer row and writes the step and hit totals into it. getChildAt uses
     * visible-child indexes, so pos minus the first visible position gives the child; for example
     * pos 5 with first 3 gives child 2. A row that is off-screen or missing gives an out-of-range
     * index, getChildAt returns null and nothing is updated.
     */
    private void updateView() {
        int pos = -1;
        List<InstrumentBean> mList = adapter.getmIBList();
        for (int i = 0; i < mList.size(); i++) {
            String keyword = mList.get(i).getKeyword();
            if (TextUtils.equals("pedometer", keyword)) {
                pos = i;
                break;
            }
        }
        int first = interligent_listview.getFirstVisiblePosition();
        // 获取指定位置view对象
        View view = interligent_listview.getChildAt(pos - first);
        if (view != null) {
            TextView intelligent_desc = view.findViewById(R.id.intelligent_desc);
            intelligent_desc.setText("" + Constant.STEP_COUNT + "" + Constant.HIT_SIZE);
        }
    }

    /**
     * Handles weight results from weightReceiver using the "details" object of the JSON payload.
     * Message 1 with a weight above zero shows a popup and sends a UDP line with sex, age and
     * "weight:" value; zero or less does nothing. Message 2 stores the whole JSON under
     * "user_weight_json", which submitMNP reads and clears after a successful submit.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            String data = msg.obj.toString();
            JSONObject jsonObject = JSONObject.parseObject(data);
            JSONObject message = jsonObject.getJSONObject("details");
            switch (what) {
                case 1:
                    double weight = message.getDoubleValue("weight");
                    if (weight > 0) {
                        String rule = "";
                        new XPopup.Builder(getActivity())
                                .asConfirm("", rule + weight + "",
                                        "", "", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                }, null, true)
                                .show();
                        if (udp != null) {
                            try {
                                String encodeUdpStr = "" + NetworkUtils.getIPAddress(getActivity()) + "#"
                                        + "port:" + udp.getMySelfPort() + "#"
                                        + patName + "#" + patId + "#" + patPicture + "#" + patSex + "#" + patAge + "#" + "weight:" + weight;
                                String encode = new String(Base64.encode(encodeUdpStr.getBytes("UTF-8"), Base64.DEFAULT));

                                udp.sendMessage("" + encode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                case 2:
                    VTBLE json = JSON.parseObject(message.toString(), VTBLE.class);
                    Constant.setSpValue(getActivity(), "user_weight_json", data);
                    break;
            }
        }
    };
    /**
     * Same row lookup as updateView, for the brain-wave row; it shows the latest relax and focus
     * values and does nothing when the row is not on screen.
     */
    public void showBrain() {
        int pos = -1;
        List<InstrumentBean> mList = adapter.getmIBList();
        for (int i = 0; i < mList.size(); i++) {
            String keyword = mList.get(i).getKeyword();
            if (TextUtils.equals("brain_wave", keyword)) {
                pos = i;
                break;
            }
        }
        int first = interligent_listview.getFirstVisiblePosition();
        // 获取指定位置view对象
        View view = interligent_listview.getChildAt(pos - first);
        if (view != null) {
            TextView intelligent_desc = view.findViewById(R.id.intelligent_desc);
            intelligent_desc.setText("" + relax + "" + focus);
        }
    }

    String hr = "";

    /**
     * Relax values go to infohandler as what 1, so field updates and view changes happen on the
     * handler's thread, not in the broadcast callback.
     */
    public void acceptRelaxaData(String relax) {
        sendHandlerMsg(1, relax);
    }

    /**
     * Focus values go to infohandler as what 2.
     */
    public void acceptFocusData(String focus) {
        sendHandlerMsg(2, focus);
    }

    /**
     * Re-attaches this fragment as the UDP callback each time a reading arrives, because udp is
     * static and may be set or replaced outside this class.
     */
    private void setListener() {
        if (MainFragment3_1.udp != null) {
            MainFragment3_1.udp.setUdpCallBackListener(this);
        }
    }

    /**
     * Uses obtainMessage so Message objects come from the pool; the Handler was created without a
     * looper argument, so handling runs on the thread that built the fragment.
     */
    public void sendHandlerMsg(int what, Object obj) {
        Message msg = infohandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        infohandler.sendMessage(msg);
    }

    /**
     * Receives every BLE notification on the bus, but only packets from the connected sport
     * device, matched by address, are parsed; without a sport device everything is ignored.
     */
    @Subscribe
    public void showDeviceNotifyData(final NotifyDataEvent event) {
        setListener();
        String addr = event.getBluetoothLeDevice().getAddress();
        if (Constant.SPORT_DEVICE_MIRROR != null) {
            if (TextUtils.equals(addr, Constant.SPORT_DEVICE_MIRROR.getBluetoothLeDevice().getAddress())) {
                parsingSportData(event);
            }
        }
    }


    /**
     * Turns the notification bytes into a hex string, drops packets shorter than 20 hex characters
     * (10 bytes) or with the wrong four-character header, and passes the rest to calculateHandler.
     * The length check keeps the later substring(12, 16) in bounds.
     */
    private void parsingSportData(NotifyDataEvent event) {
        byte[] data = event.getData();
        String values = HexUtil.encodeHexStr(data);
        if (values.length() < 20) {
            return;
        }
        String head = values.substring(0, 4);

        if (!TextUtils.equals("4844", head)) {
            return;
        } else {
            Message msg = calculateHandler.obtainMessage();
            msg.what = 1;
            msg.obj = values;
            calculateHandler.sendMessage(msg);
        }
    }

    @Override
    public void deviceConnectionSuccessful() {

    }

    @Override
    public void serverMsgCallBack(String ip) {

    }

    /**
     * Handles UDP messages that split into exactly two parts on the marker; the second part is
     * Base64-decoded. A payload with all four of Weight, Height, Step and VitalCapacity goes to
     * submitMNP. An exact match of the compared value starts MnpHrAction. A '#' payload is a
     * command: "exit#12" refreshes the list, clears the receive flags and calls submitData("12"),
     * and "start" sets the flags. Any exception, such as a missing command argument, is caught and
     * the message is dropped.
     */
    @Override
    public void clientMsgCallBack(String msg) {
        String marker = "";
        try {
            if (msg.contains(marker)) {
                String[] msgA = msg.split(marker);
                if (msgA.length == 2) {
                    String ld = msgA[1];
                    String msgDataStr = new String(Base64.decode(ld.getBytes("UTF-8"), Base64.DEFAULT));

                    if (msgDataStr.contains("Weight") && msgDataStr.contains("Height") && msgDataStr.contains("Step")
                            && msgDataStr.contains("VitalCapacity")) {
                        submitMNP(msgDataStr);
                    } else if (TextUtils.equals("", msgDataStr)) {
                        MnpHrAction();
                    } else if (msgDataStr.contains("#")) {
                        String[] cmd = msgDataStr.split("#");
                        String direction = cmd[0];
                        if (TextUtils.equals("exit", direction)) {
                            initData();
                            Constant.BRAIN_WAVE_RECEIVE = false;
                            Constant.HEART_RATE_BELT_RECEIVE = false;
                            Constant.STEP_COUNT_SNED_UDP = false;
                            Constant.ARM_BAND_RECEIVE = false;
                            submitData(cmd[1]);
                        } else if (TextUtils.equals("start", direction)) {
                            Constant.BRAIN_WAVE_RECEIVE = true;
                            Constant.HEART_RATE_BELT_RECEIVE = true;
                            Constant.STEP_COUNT_SNED_UDP = true;
                            Constant.ARM_BAND_RECEIVE = true;
                            // The session start is stored as epoch milliseconds and sent as
                            // startTime by submitData, which clears it after a successful submit.
                            Constant.startTime = String.valueOf(System.currentTimeMillis());
                            // Clears the shared buffers at the start so that the session data
                            // holds only readings taken after this command.
                            restart();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts BROADCAST_ACTION_HR with the matching custom extra for any receiver that listens
     * for the heart-rate request.
     */
    private void MnpHrAction() {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION_HR);
        intent.putExtra("custom", BROADCAST_CUSTOM_HR);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Copies the shared focus, relax and arm-band heart-rate buffers to strings, builds a
     * '#'-joined tag of the sources that have data, then clears the buffers. It then posts
     * everything with the session id. Example: heart-rate data and 120 steps but no brain data
     * give the tag "heart_rate_belt#pedometer".
     */
    public void submitData(String id) {
        String zyStr = Constant.FOCUS_SB.toString();
        String fsStr = Constant.RELAX_SB.toString();
        String hrData = Constant.ARM_BAND_HR_SB.toString();
        int min = Constant.getSpIntValue(getActivity(), "select_hr_scope_min");
        int max = Constant.getSpIntValue(getActivity(), "select_hr_scope_max");

        StringBuilder builder = new StringBuilder();
        if (Constant.ARM_BAND_HR_SB.length() > 0) {
            if (builder.length() > 0) {
                builder.append("#").append("heart_rate_belt");
            } else {
                builder.append("heart_rate_belt");
            }
        }
        // Brain-wave data counts only when both relax and focus buffers are non-empty; one alone
        // leaves brain_wave out of the tag.
        if (Constant.RELAX_SB.length() > 0 && Constant.FOCUS_SB.length() > 0) {
            if (builder.length() > 0) {
                builder.append("#").append("brain_wave");
            } else {
                builder.append("brain_wave");
            }
        }
        if (Constant.STEP_COUNT > 0 || Constant.HIT_SIZE > 0) {
            if (builder.length() > 0) {
                builder.append("#").append("pedometer");
            } else {
                builder.append("pedometer");
            }
        }
        String maxHr = Constant.getSpValue(getActivity(), "max_hr");
        if (TextUtils.isEmpty(maxHr)) {
            maxHr = "";
        }
        String staticHr = Constant.getSpValue(getActivity(), "static_hr");
        if (TextUtils.isEmpty(staticHr)) {
            staticHr = "";
        }
        String hrScope = Constant.getSpValue(getActivity(), "hr_scope_percentage_value");
        if (TextUtils.isEmpty(hrScope)) {
            hrScope = "";
        }
        // The buffers are cleared only after their contents are copied above; moving this call
        // before those reads would post empty data.
        restart();

        // When no hospital id is set, "5" is written back into Constant and used here and by later
        // submitMNP calls.
        if (TextUtils.isEmpty(Constant.UNITY_HOS_ID)) {
            Constant.UNITY_HOS_ID = "5";
        }
        OkHttpUtils
                .post()
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/interactive/submitData")
                .addParams("token", Constant.getToken())
                .addParams("hostId", Constant.UNITY_HOS_ID)
                .addParams("tag", builder.toString())
                .addParams("dutyId", id)
                .addParams("hrData", hrData)
                .addParams("zyStr", zyStr)
                .addParams("fsStr", fsStr)
                .addParams("min", String.valueOf(min))
                .addParams("max", String.valueOf(max))
                .addParams("startTime", Constant.startTime)
                .addParams("minPercentage", Constant.minPercentage)
                .addParams("maxPercentage", Constant.maxPercentage)
                .addParams("maxHr", maxHr)
                .addParams("staticHr", staticHr)
                .addParams("hrScope", hrScope)
                .addParams("stepCount", String.valueOf(Constant.STEP_COUNT))
                .addParams("hitSize", String.valueOf(Constant.HIT_SIZE_MX))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Uses mActivity because this callback may run after the fragment is
                        // detached and getActivity() has become null.
                        ToastTools.showShort(mActivity, "提交数据失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            if (response.length() > 0) {
                                CommonList<CardBean> mailListPaser = new Gson().fromJson(response,
                                        new TypeToken<CommonList<CardBean>>() {
                                        }.getType());
                                // On success the start time is cleared and any open measurement
                                // screens are finished. Both report URLs open the combined report
                                // screen, and only one URL opens it in a web view. Each launch
                                // falls back to mActivity when getActivity() is null.
                                if (TextUtils.equals(mailListPaser.getCode(), "1")) {
                                    Constant.startTime = "";
                                    if (ArmBandMeasureActivity.instance != null) {
                                        ArmBandMeasureActivity.instance.finish();
                                    }
                                    if (BrainMeasureActivity.instance != null) {
                                        BrainMeasureActivity.instance.finish();
                                    }

                                    String psychologicalReportUrl = mailListPaser.getPsychologicalReportUrl();
                                    String sportReportUrl = mailListPaser.getSportReportUrl();

                                    if (!TextUtils.isEmpty(psychologicalReportUrl) && !TextUtils.isEmpty(sportReportUrl)) {
                                        if (getActivity() == null) {
                                            if (mActivity != null) {
                                                InteractiveReportActivity.getInstance(mActivity, mailListPaser);
                                            }
                                        } else {
                                            InteractiveReportActivity.getInstance(getActivity(), mailListPaser);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(psychologicalReportUrl)) {
                                            if (getActivity() == null) {
                                                if (mActivity != null) {
                                                    WebViewActivity.getInstance(mActivity, "", psychologicalReportUrl);
                                                }
                                            } else {
                                                WebViewActivity.getInstance(getActivity(), "", psychologicalReportUrl);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(sportReportUrl)) {
                                                if (getActivity() == null) {
                                                    if (mActivity != null) {
                                                        WebViewActivity.getInstance(mActivity, "", sportReportUrl);
                                                    }
                                                } else {
                                                    WebViewActivity.getInstance(getActivity(), "", sportReportUrl);
                                                }
                                            }
                                        }
                                    }
                                } else if (TextUtils.equals("5", mailListPaser.getCode())) {
                                    ToastTools.showShort(getActivity(), mailListPaser.getMsg());
                                } else if (TextUtils.equals("6", mailListPaser.getCode())) {
                                    ToastTools.showShort(getActivity(), mailListPaser.getMsg());
                                } else if (TextUtils.equals(mailListPaser.getCode(), "-2")) {
                                    ToastTools.numberLogin(getActivity());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * setLength(0) empties the shared builders in place, so other classes that append to these
     * same instances keep working.
     */
    private void restart() {
        Constant.FOCUS_SB.setLength(0);

        Constant.RELAX_SB.setLength(0);

        Constant.HR_SB.setLength(0);

        Constant.ARM_BAND_HR_SB.setLength(0);
    }

    /**
     * Each receiver is unregistered from the context it was registered on, the application context
     * for receiver and the activity for weightReceiver; using a different context throws
     * IllegalArgumentException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getApplicationContext().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(weightReceiver);
        BusManager.getBus().unregister(this);
    }

    /**
     * Closes the shared UDP helper when this fragment is destroyed, which also ends sending for
     * any other user of the static field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (udp != null) {
            udp.closeUdp();
        }
    }

    /**
     * Callback from the arm-band handler. It shows the heart rate in the matching row and, when
     * udp exists and the physiometry page is not active, sends it with a zone state. The zone uses
     * the saved limits, inclusive at both ends: with min 100 and max 140, 150 gives "high" and 120
     * gives "middle".
     */
    @Override
    public void acceptHrData(int hr) {
        setListener();
        int pos = -1;
        List<InstrumentBean> mList = adapter.getmIBList();
        for (int i = 0; i < mList.size(); i++) {
            String keyword = mList.get(i).getKeyword();
            if (TextUtils.equals("", keyword)) {
                pos = i;
                break;
            }
        }
        int first = interligent_listview.getFirstVisiblePosition();
        // 获取指定位置view对象
        View view = interligent_listview.getChildAt(pos - first);
        if (view != null) {
            TextView intelligent_desc = view.findViewById(R.id.intelligent_desc);
            intelligent_desc.setText("" + hr);
            TextView tv_device_stats = view.findViewById(R.id.tv_device_stats);
            tv_device_stats.setText("");
        }
        LogUtil.getInstance().i("" + hr);
        if (udp != null) {
            if (!Constant.PHYSIOMETRY_PAGE) {
                try {
                    int selectHrMin = Constant.getSpIntValue(getActivity(), "select_hr_scope_min");
                    int selectHrMax = Constant.getSpIntValue(getActivity(), "select_hr_scope_max");
                    int hrValue = Integer.valueOf(hr);
                    String state = "";
                    // A value below the saved minimum takes the first branch, before the high and
                    // middle checks.
                    if (hrValue < selectHrMin) {
                        state = "";
                    } else if (hrValue > selectHrMax) {
                        state = "high";
                    } else {
                        state = "middle";
                    }
                    String encodeUdpStr = "" + NetworkUtils.getIPAddress(getActivity()) + "#"
                            + "port:" + udp.getMySelfPort() + "#"
                            + patName + "#" + patId + "#" + patPicture + "" + hr + "#state:" + state;
                    String encode = new String(Base64.encode(encodeUdpStr.getBytes("UTF-8"), Base64.DEFAULT));
                    udp.sendMessage("" + encode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Parses '#'-separated "Key:value" pairs, keeping the text after the first colon, and builds
     * the fitness report posted as JSON. For each part the first key that matches in the chain
     * wins. Values are stored in the variables as the chain assigns them: PowerGrip goes through
     * hgrip to grip strength and SitAndReach through choicereact to sit-and-reach.
     */
    public void submitMNP(String msg) {
        // Defaults of "0" make missing values parse as zero; a value that cannot be parsed throws
        // NumberFormatException, which clientMsgCallBack catches, and then no report is sent.
        String w = "0";
        String h = "";
        String v = "0";
        String hgrip = "0";
        String swell = "0";
        String choicereact = "0";
        String stand = "0";
        String pushup = "0";
        String situp = "0";
        String jump = "0";
        String verticalJump = "0";
        String[] msgA = msg.split("#");
        if (msgA != null && msgA.length > 0) {
            for (int i = 0; i < msgA.length; i++) {
                String str = msgA[i];
                if (str.contains("Height:")) {
                    h = str.substring(str.indexOf(":") + 1);
                } else if (str.contains("Weight:")) {
                    w = str.substring(str.indexOf(":") + 1);
                } else if (str.contains("Step:")) {
                    v = str.substring(str.indexOf(":") + 1);
                } else if (str.contains("VitalCapacity:")) {
                    swell = str.substring(str.indexOf(":") + 1);
                } else if (str.contains("PowerGrip:")) {
                    hgrip = str.substring(str.indexOf(":") + 1);
                } else if (str.contains("SitAndReach:")) {
                    choicereact = str.substring(str.indexOf(":") + 1);
                } else if (str.contains("ChoiceReactionTime:")) {
                    stand = str.substring(str.indexOf(":") + 1);
                } else if (str.contains("StandOnOneLeg:")) {
                    pushup = str.substring(str.indexOf(":") + 1);
                } else if (str.contains("PressUp:")) {
                    situp = str.substring(str.indexOf(":") + 1);
                } else if (str.contains("")) {
                    jump = str.substring(str.indexOf(":") + 1);
                } else if (str.contains("VerticalJump:")) {
                    verticalJump = str.substring(str.indexOf(":") + 1);
                }
            }
        } else {
            w = "";
            h = "0";
        }

        TbMnpReport tbMnpReport = new TbMnpReport();
        // The stored weight-scale JSON, saved by dataHandler message 2, goes into the report.
        String json = Constant.getSpValue(getActivity(), "user_weight_json");
        tbMnpReport.setJson(json);
        tbMnpReport.setWeight(Double.valueOf(w));
        tbMnpReport.setHeight(Double.valueOf(h));
        tbMnpReport.setToken(Constant.getToken());
        int leftCount = Constant.getSpIntValue(getActivity(), "");
        int rightCount = Constant.getSpIntValue(getActivity(), "");
        int rightStepCount = Constant.getSpIntValue(getActivity(), "");
        double stepIndex = 0;
        // The step index is Step times 100 divided by the sum of three saved counts, rounded to
        // two decimals. Example: Step 7 with a total of 3 gives 233.333, which rounds to 233.33. A
        // total of zero leaves the index at 0 so that nothing is divided by zero.
        int total = leftCount + rightCount + rightStepCount;
        if (total != 0) {
            stepIndex = Integer.valueOf(v) * 100 * 1.0F / total;
            stepIndex = (double) Math.round(stepIndex * 100) / 100;
        }
        // MNP_ID comes from the previous successful submit, set below, so a later submit sends
        // that report's id.
        tbMnpReport.setId(Constant.MNP_ID);
        tbMnpReport.setStepIndex(stepIndex);
        tbMnpReport.setDeviceType("android");

        tbMnpReport.setLungCapacity(Integer.valueOf(swell));
        tbMnpReport.setGripStrength(Double.valueOf(hgrip));
        tbMnpReport.setSitReach(Double.valueOf(choicereact));
        tbMnpReport.setAgility(Double.valueOf(stand));
        tbMnpReport.setStandingBalance(Integer.valueOf(pushup));
        tbMnpReport.setPushup(Integer.valueOf(situp));
        tbMnpReport.setSitup(Integer.valueOf(jump));
        tbMnpReport.setVerticalJump(Double.valueOf(verticalJump));

        if (TextUtils.isEmpty(Constant.UNITY_HOS_ID)) {
            Constant.UNITY_HOS_ID = "5";
        }
        tbMnpReport.setHosId(Integer.valueOf(Constant.UNITY_HOS_ID));

        // Unlike the form posts, this one sends the report as a JSON body serialized by fastjson.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        OkHttpUtils
                .postString()
                .url("https://platform.example/MedicalIntelligentPlatform//mobile/mnp/api/submitUnity")
                .mediaType(mediaType)
                .content(JSON.toJSONString(tbMnpReport))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showShort(mActivity, "提交数据失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            if (response.length() > 0) {
                                CommonBean<TbMnpReport> mailListPaser = new Gson().fromJson(response,
                                        new TypeToken<CommonBean<TbMnpReport>>() {
                                        }.getType());
                                // On success the stored weight JSON is cleared so that it is not
                                // reused in the next report, the returned id is kept and the
                                // report URL opens in a web view.
                                if (TextUtils.equals(mailListPaser.getCode(), "1")) {
                                    Constant.setSpValue(getActivity(), "user_weight_json", "");
                                    Constant.MNP_ID = mailListPaser.getDataBean().getId();
                                    WebViewActivity.getInstance(getActivity(), "", mailListPaser.getDataBean().getReportUrl());
                                } else if (TextUtils.equals("5", mailListPaser.getCode())) {
                                    ToastTools.showShort(getActivity(), mailListPaser.getMsg());
                                } else if (TextUtils.equals("6", mailListPaser.getCode())) {
                                    ToastTools.showShort(getActivity(), mailListPaser.getMsg());
                                } else if (TextUtils.equals(mailListPaser.getCode(), "-2")) {
                                    ToastTools.numberLogin(getActivity());
                                }
                            }
                        }
                    }
                });
    }


}
