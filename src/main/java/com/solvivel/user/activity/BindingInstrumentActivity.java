/*
 * Shows one leasable instrument passed in through go(), and its main button walks the user through
 * turning on Bluetooth, granting location permission, and then either submitting a lease request
 * or going off to scan a device. onResume reads the device id, Bluetooth address and serial number
 * from shared preferences into instance fields. Before leasing, these are copied into the static
 * fields of Constant, and submitDeviceLease sends Constant.deviceId rather than the instance
 * field. The server's response code and cost data decide which screen opens next, and most
 * outcomes end by finishing this activity.
 */
package com.solvivel.user.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.devices.pd.MenuListActivityA;
import com.solvivel.user.activity.devices.pd.TermsServiceActivity;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.CostManagement;
import com.solvivel.user.bean.InstrumentBean;
import com.solvivel.user.bean.LinkPatDevices;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.constant.ConstantLib;
import com.solvivel.user.utils.ImageUtils;
import com.solvivel.user.utils.MPermissionUtils;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.util.List;

import okhttp3.Call;

public class BindingInstrumentActivity extends TopBarBaseActivity implements View.OnClickListener{

    private Button binding_button;
    private ImageView instrument_image;
    private TextView describe_text;
    private Button buy_button;
    /**
     * Held so the anonymous listeners and callbacks below can pass the activity, since inside them
     * "this" is the listener object.
     */
    BindingInstrumentActivity mySelf = this;
    InstrumentBean ib;
    /**
     * The three device fields start empty, and onResume overwrites them on every resume; an empty
     * value means no device has been scanned yet.
     */
    String deviceId = "";
    String deviceBlueoothAddress = "";
    String deviceNumber = "";

    public BindingInstrumentActivity() {
        // The field is final and not static, so it must be assigned here; onActivityResult
        // compares incoming request codes against it.
        SDK_PERMISSION_REQUEST = 1271;
    }

    /**
     * The instrument travels as a Serializable extra under the key "ib", which init reads back;
     * starting this activity any other way leaves ib null and init fails on the title.
     */
    public static void go(Activity activity, InstrumentBean instrumentBean) {
        Intent intent = new Intent(activity, BindingInstrumentActivity.class);
        intent.putExtra("ib", instrumentBean);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_binding_instrument;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        ib = (InstrumentBean) getIntent().getSerializableExtra("ib");
        setTitle("智能" + ib.getDeviceName());
        // The top-right "rescan" button clears the global device values first, so the terms screen
        // and any later lease start from an empty device rather than the previous scan.
        setTopRightButton("重新扫码", new OnClickListener() {
            @Override
            public void onClick() {
                Constant.deviceId = "";
                Constant.blueoothMac = "";
                Constant.deviceNumber = "";
                TermsServiceActivity.go(mySelf);
            }
        });
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initView();
    }
    private void initView() {
        binding_button = (Button) findViewById(R.id.binding_button);
        instrument_image = (ImageView) findViewById(R.id.instrument_image);
        describe_text = (TextView) findViewById(R.id.describe_text);
        buy_button = (Button) findViewById(R.id.buy_button);
        binding_button.setOnClickListener(this);
        buy_button.setOnClickListener(this);
        // Constant.DEVICE_PIC is a shared static, so the full image address built here stays
        // visible to other screens after this one closes.
        Constant.DEVICE_PIC = "https://wx.devicelease.example/" + ib.getDevicePic();
        ImageUtils.loadImageView(this, Constant.DEVICE_PIC, instrument_image);
        describe_text.setText(ib.getDeviceDesc());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_button:
                // 请求打开蓝牙，结果在onActivityResult中处理
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                break;
            case R.id.buy_button:
                // Opens a details page for the device's purchase link, tagging the request with
                // type "device" so the receiving screen can tell what kind of content it shows.
                Intent intent = new Intent(this, ReportDetailsActivity.class);
                intent.putExtra("deviceName", ib.getDeviceName());
                intent.putExtra("deviceUrl", ib.getDeviceUrl());
                intent.putExtra("type", "device");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // 检查蓝牙是否开启
            if (resultCode == -1) {
                // A result code of -1 is Activity.RESULT_OK, meaning the user agreed to turn
                // Bluetooth on; requestEachCombined emits one combined Permission, which is
                // granted only when both location permissions are granted.
                new RxPermissions(mySelf)
                        .requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    // Copying the fields into Constant must come before
                                    // submitDeviceLease, because the request reads
                                    // Constant.deviceId and not the instance field.
                                    Constant.deviceId = deviceId;
                                    Constant.blueoothMac = deviceBlueoothAddress;
                                    Constant.deviceNumber = deviceNumber;
                                    // A lease is attempted only when all three values are present;
                                    // if any one is empty, the user is sent to the terms screen to
                                    // scan again.
                                    if (!TextUtils.isEmpty(deviceBlueoothAddress)
                                            && !TextUtils.isEmpty(deviceId)
                                            && !TextUtils.isEmpty(deviceNumber)) {
                                        submitDeviceLease();
                                    } else {
                                        TermsServiceActivity.go(mySelf);
                                    }
                                } else {
                                    // The same no-permission dialog is shown whether or not the
                                    // system reports that a rationale should be given.
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        ToastTools.showNoPermissionDialog(mySelf);
                                    } else {
                                        ToastTools.showNoPermissionDialog(mySelf);
                                    }
                                }
                            }
                        });
            } else {
                // Refusing to enable Bluetooth shows a short notice and closes the screen, so
                // binding cannot continue without it.
                ToastTools.showShort(mySelf, "蓝牙未打开");
                finish();
            }
        } else if (requestCode == SDK_PERMISSION_REQUEST) {
            // 检查定位是否开启
            boolean gpsFlag = ConstantLib.isGpsEnable(mySelf);
            // This branch reruns the same copy-and-lease steps as the permission path above, but
            // is gated on whether GPS is currently enabled instead of on the permission result.
            if (gpsFlag) {
                Constant.deviceId = deviceId;
                Constant.blueoothMac = deviceBlueoothAddress;
                Constant.deviceNumber = deviceNumber;
                if (!TextUtils.isEmpty(deviceBlueoothAddress)
                        && !TextUtils.isEmpty(deviceId)
                        && !TextUtils.isEmpty(deviceNumber)) {
                    submitDeviceLease();
                } else {
                    TermsServiceActivity.go(mySelf);
                }
            } else {
                ToastTools.showShort(mySelf, "定位未开启!");
            }
        }
    }

    private final int SDK_PERMISSION_REQUEST;
    /**
     * Request code for the system enable-Bluetooth dialog started from the binding button.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    @Override
    protected void onResume() {
        super.onResume();
        // When the user returns from another activity, onActivityResult runs before onResume, so
        // the fields it uses still hold the values read at the previous resume.
        deviceId = Constant.getSpValue(mySelf, "device_id");       //获取deviceid
        deviceBlueoothAddress = Constant.getSpValue(mySelf, "device_blueooth_address"); //取值获取蓝牙地址
        deviceNumber = Constant.getSpValue(mySelf, "device_number");       //设备的SN号
        // The button label reflects whether a complete device record is stored: "scan to use" if
        // any value is missing, "use now" if all three are present.
        if (TextUtils.isEmpty(deviceBlueoothAddress)
                || TextUtils.isEmpty(deviceId)
                || TextUtils.isEmpty(deviceNumber)) {
            binding_button.setText("扫码使用");
        } else {
            binding_button.setText("立即使用");
        }
    }

    private void submitDeviceLease() {
        // The device id goes out as Constant.deviceId + "", so a null id is sent as the text
        // "null" rather than being omitted.
        OkHttpUtils
                .post()
                .url("https://wx.devicelease.example/MedicalIntelligentPlatform/mobile/api/lease/addPatDevice")
                .addParams("token", Constant.getToken())
                .addParams("deviceId", Constant.deviceId + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or transport failures show only a toast, and the activity stays
                        // open so the user can tap the button again.
                        ToastTools.showShort(mySelf,"服务器异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // The whole body is parsed as a CommonList of LinkPatDevices; the code
                        // field then picks the outcome, and a code matching no branch below leaves
                        // the screen unchanged.
                        CommonList<LinkPatDevices> linkPatDevicesList = gson.fromJson(response, new TypeToken<CommonList<LinkPatDevices>>() {
                        }.getType());
                        if (TextUtils.equals(linkPatDevicesList.getCode(), "1")) {
                            // On success the response's token field is saved under the "hosid"
                            // preference key.
                            Constant.setSpValue(mySelf, "hosid", linkPatDevicesList.getToken());        //sp存储医院id
                            int totalCost = 0; //总费用
                            if (linkPatDevicesList.getData() != null && linkPatDevicesList.getData().size() > 0) {
                                List<LinkPatDevices> linkPatDevices = linkPatDevicesList.getData();
                                // Only the first returned entry decides the next screen; any
                                // further entries are ignored.
                                LinkPatDevices ld = linkPatDevices.get(0);

                                // With code 1 but empty data, a null first entry, a null cost
                                // record or a null device, no branch is taken and the screen
                                // stays open.
                                if (ld != null) {
                                    CostManagement cm = ld.getCm();
                                    if (cm != null && ld.getDevice() != null) {
                                        // Only devices whose model is 1 go through the cost
                                        // checks; devices with any other model go straight to the
                                        // menu screen and this activity closes.
                                        if (ld.getDevice().getModel() == 1) {
                                            if (ld.getDevice() != null) {
                                                // A positive device price replaces the treatment
                                                // cost on the record returned by getCm(); a null or
                                                // zero price leaves the server's value as it was.
                                                if (ld.getDevice().getPrice() != null && ld.getDevice().getPrice() > 0) {
                                                    int reprice = ld.getDevice().getPrice();
                                                    ld.getCm().setCostTreatment(reprice);
                                                }
                                            }
                                            // A flag value of 2 means the charge is not applied,
                                            // so this branch covers a lease with no charges; a
                                            // lease state of 0 then shows a "contact your doctor
                                            // to add lease time" dialog instead of opening the
                                            // menu.
                                            if (cm.getIsDeposit() == 2 && cm.getIsCostTreatment() == 2) { //没有押金费和疗程费
                                                if (ld.getLeaseStats() == 0) {    //判断是不是第一次
                                                    new XPopup.Builder(mySelf)
                                                            .asConfirm("提示", "请联系医生添加设备租赁时间!", new OnConfirmListener() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    finish();
                                                                }
                                                            }, null, true)
                                                            .show();
                                                } else {
                                                    MenuListActivityA.go(mySelf);
                                                    finish();
                                                }
                                            } else {
                                                // Flag value 1 adds that charge to the total; for
                                                // example, deposit 200 and treatment 300 with both
                                                // flags 1 gives 500, which opens the device info
                                                // screen. Any other flag pair, such as 3, adds
                                                // nothing.
                                                if (cm.getIsDeposit() == 1 && cm.getIsCostTreatment() == 2) { // 有押金费
                                                    totalCost = totalCost + cm.getDeposit();
                                                } else if (cm.getIsDeposit() == 2 && cm.getIsCostTreatment() == 1) { // 有疗程费
                                                    totalCost = totalCost + cm.getCostTreatment();
                                                } else if (cm.getIsDeposit() == 1 && cm.getIsCostTreatment() == 1) { // 有押金费和疗程费
                                                    totalCost = totalCost + cm.getDeposit() + cm.getCostTreatment();
                                                }
                                                // A total of 0 can still occur with charge flags
                                                // set, for example deposit flag 1 with a deposit of
                                                // 0; that case opens the menu just like a free
                                                // lease.
                                                if (totalCost == 0) { // 没有费用
                                                    MenuListActivityA.go(mySelf);
                                                } else {
                                                    DeviceInfoActivity.go(mySelf, ld);
                                                }
                                                // Both the free and the paid paths close this
                                                // activity after starting the next screen.
                                                finish();
                                            }
                                        } else {
                                            MenuListActivityA.go(mySelf);
                                            finish();
                                        }
                                    }
                                }
                            }
                        } else if (TextUtils.equals(linkPatDevicesList.getCode(), "3")) { // 非第一次
                            // Code 3 marks a device that has been leased before, so the user skips
                            // the cost checks and goes straight to the menu.
                            MenuListActivityA.go(mySelf);
                            finish();
                        } else if (TextUtils.equals(linkPatDevicesList.getCode(), "4")) {
                            // For codes 4 through 10, a confirm dialog explains the refusal, and
                            // the activity finishes only when the user confirms. Code 4 means the
                            // device is disabled.
                            new XPopup.Builder(mySelf)
                                    .asConfirm("提示", "设备禁用!", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(linkPatDevicesList.getCode(), "5")) {
                            // Code 5: the device is reported as faulty.
                            new XPopup.Builder(mySelf)
                                    .asConfirm("提示", "设备故障!", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(linkPatDevicesList.getCode(), "6")) {
                            // Code 6: the user must ask a doctor to add lease time, the same
                            // message as a first lease with no charges.
                            new XPopup.Builder(mySelf)
                                    .asConfirm("提示", "请联系医生添加设备租赁时间!", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(linkPatDevicesList.getCode(), "7")) {    //已经租赁别的设备了
                            // Code 7: the user already holds a lease on another device.
                            new XPopup.Builder(mySelf)
                                    .asConfirm("提示", "您已经租赁了其他设备!", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(linkPatDevicesList.getCode(), "8")) { // 不是你租赁的设备
                            // Code 8: the device is leased to someone else.
                            new XPopup.Builder(mySelf)
                                    .asConfirm("提示", "设备已被别人租赁!", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(linkPatDevicesList.getCode(), "9")) { // 没有医院costManageMent
                            // Code 9: the device's hospital has no lease-cost configuration.
                            new XPopup.Builder(mySelf)
                                    .asConfirm("提示", "该设备所属医院没有配置租赁费用信息!", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(linkPatDevicesList.getCode(), "10")) { // 设备未后台登记
                            // Code 10: the device is not registered on the server.
                            new XPopup.Builder(mySelf)
                                    .asConfirm("提示", "该设备未在后台登记!", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(linkPatDevicesList.getCode(), "-1")) {//服务器异常
                            // Unlike the dialog cases, a server error only shows a toast and
                            // leaves the screen open.
                            ToastTools.showShort(mySelf, "服务器异常");
                        } else if (TextUtils.equals(linkPatDevicesList.getCode(), "-2")) {//别人在登陆
                            // Code -2 means the account is logged in elsewhere, and handling is
                            // passed to ToastTools.numberLogin.
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results reach MPermissionUtils before the superclass, so permission requests made
        // through that helper receive their callbacks.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
