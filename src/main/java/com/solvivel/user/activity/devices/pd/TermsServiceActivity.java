/*
 * Shows a service-terms page fetched for the current device and, once the user agrees, walks them
 * through turning on Bluetooth, granting the camera, scanning a device QR code and registering a
 * lease for that device. init builds the WebView, then asks the server for the terms page address;
 * the agree button starts the Bluetooth prompt, whose result comes back to onActivityResult under
 * request code 2. A granted camera opens the scanner under code 123, and the decoded payload is
 * written into Constant's static fields and shared preferences before submitDeviceLease posts the
 * device id. The lease reply's code picks the next screen or the dialog shown before this screen
 * closes.
 */
package com.solvivel.user.activity.devices.pd;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.qrcode.QrCodeActivity;
import com.solvivel.user.R;
import com.solvivel.user.activity.DeviceInfoActivity;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.CostManagement;
import com.solvivel.user.bean.LinkPatDevices;
import com.solvivel.user.constant.Constant;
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

/**
 * 显示服务条款，同意后打开蓝牙并扫描设备二维码
 */
public class TermsServiceActivity extends TopBarBaseActivity {
    private static final String TAG = "TermsServiceActivity";
    /**
     * Holds this activity so the anonymous callbacks below can pass it as a context without
     * writing a qualified this.
     */
    TermsServiceActivity mySelf = this;
    /**
     * Request code for the Bluetooth prompt; it must differ from the scanner's 123 so
     * onActivityResult can tell the two results apart.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    WebView webView;
    /**
     * Starts this screen with no extras; the device id the terms request sends comes from
     * Constant, not from the intent.
     */
    public static void go(Activity activity) {
        Intent intent = new Intent(activity, TermsServiceActivity.class);

        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_terms_service;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("服务条款");

        // The back arrow only closes this screen and does not touch any state saved from a scan.
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // initView must run first because the terms callback calls webView.loadUrl, and webView is
        // only assigned in initView.
        initView();
        initData();
    }

    /**
     * Posts the login token and the current Constant.deviceId; code 1 loads the page whose path
     * the server returns in the token field, -1 shows a server error, -2 calls numberLogin, and
     * any other code leaves the page blank without a message.
     */
    private void initData() {
        OkHttpUtils.post()
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/clause/getHosClauseInfo")
                .addParams("token", Constant.getToken())
                .addParams("deviceId", "" + Constant.deviceId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are logged and shown as a message, and the WebView stays empty.
                        Log.e(TAG, "" + e.getMessage());
                        ToastTools.showShort(mySelf, "服务器异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        CommonList<CostManagement> cp = new Gson().fromJson(response, new
                                TypeToken<CommonList<CostManagement>>() {
                                }
                                        .getType());
                        if (TextUtils.equals(cp.getCode(), "1")) {
                            // The response's token field is used as a path and appended to the
                            // platform base address, not sent as a credential.
                            String url = "https://platform.example/MedicalIntelligentPlatform/" + cp.getToken();

                            webView.loadUrl(url);

                        } else if (TextUtils.equals(cp.getCode(), "-1")) {
                            ToastTools.showShort(mySelf, "服务器异常");
                        } else if (TextUtils.equals(cp.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }

                    }
                });
    }

    private void initView() {
        // Agreeing only asks for Bluetooth; the camera request and the scan wait for that prompt's
        // result in onActivityResult.
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        });
        webView = (WebView) findViewById(R.id.wb_service);
        // Every link the page opens is loaded back into this same WebView, and returning true
        // tells the WebView the load has been handled, so navigation never leaves the screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);// 启用JavaScript
        webView.getSettings().setSupportZoom(true);// 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        //设置为可以支持LocalStorage
        webView.getSettings().setDomStorageEnabled(true);

        // SINGLE_COLUMN fits the terms text to the screen width so the user does not have to
        // scroll sideways.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 设置是否自适应屏幕，与setUseWideViewPort合用
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // Only RESULT_OK moves on to the camera; any other result, such as the user
                // declining, closes this screen.
                if (resultCode == Activity.RESULT_OK) {
                    ToastTools.showShort(mySelf, "蓝牙已经成功打开");
                    // requestEachCombined emits one Permission for the whole request, so accept
                    // runs once; whether or not the user chose never ask again, a denial shows the
                    // same no-permission dialog.
                    new RxPermissions(mySelf).requestEachCombined(Manifest.permission.CAMERA)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        // 用户已经同意该权限
                                        QrCodeActivity.getInstance(mySelf, 123);
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                        ToastTools.showNoPermissionDialog(mySelf);

                                    } else {
                                        // 用户拒绝了该权限，并且选中『不再询问』
                                        //要去app设置界面手动开权限
                                        ToastTools.showNoPermissionDialog(mySelf);

                                    }
                                }
                            });
                } else {
                    // Without Bluetooth the flow cannot continue, so the screen closes instead of
                    // showing the agree button again.
                    ToastTools.showShort(mySelf, "蓝牙未打开");
                    finish();
                }
                break;
            // Result from the scanner started with request code 123 in the camera callback above.
            case 123:
                // A null result intent is ignored and the screen stays open, so the user can press
                // agree again.
                if (data != null) {
                    // The scanned text arrives in the "data" extra.
                    String data1 = data.getStringExtra("data");
                    if (data1.contains("solvivel:")) {
                        // Drops the first nine characters, the length of "solvivel:", leaving the
                        // Base64 text.
                        String substring = data1.substring(9);
                        //解码
                        String s;
                        try {
                            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed
                            // input; the catch sets s to empty so the isEmpty check below skips
                            // all further steps.
                            s = new String(Base64.decode(substring.getBytes(), Base64.DEFAULT));
                        } catch (IllegalArgumentException e) {
                            ToastTools.showShort(mySelf, "不是设备二维码!");
                            s = "";
                        }
                        if (!TextUtils.isEmpty(s)) {
                            // A decoded payload such as "N01-AA:BB-42" splits into ["N01",
                            // "AA:BB", "42"], giving the number N01, Bluetooth address AA:BB and
                            // device id 42; any other number of parts, such as "N01-42", stops
                            // here without a message.
                            String[] split = s.split("-");
                            if (split != null && split.length == 3) {
                                Constant.deviceNumber = split[0];
                                Constant.blueoothMac = split[1];
                                Constant.deviceId = split[2];
                                // The three values are kept both in Constant's statics and in
                                // shared preferences under these keys, spelled as they stand, so
                                // other screens can read either.
                                Constant.setSpValue(mySelf, "device_id", Constant.deviceId);
                                Constant.setSpValue(mySelf, "device_blueooth_address", Constant.blueoothMac);
                                Constant.setSpValue(mySelf, "device_number", Constant.deviceNumber);

                                // This runs only when the split gives three parts, so the request
                                // carries the scanned id.
                                submitDeviceLease();
                            }
                        }

                    } else {
                        // A scan without "solvivel:" anywhere in it is rejected and the screen
                        // closes.
                        ToastTools.showShort(mySelf, "不是设备二维码!");
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to MPermissionUtils before the base class, so requests made through
        // that helper get their callbacks.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 提交申请设备租赁信息
     */
    private void submitDeviceLease() {
        // Posts the token with the id just taken from the scan and parses the reply as a list of
        // LinkPatDevices, reading only the first record.
        OkHttpUtils.post()
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/lease/addPatDevice")
                .addParams("token", Constant.getToken())
                .addParams("deviceId", "" + Constant.deviceId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showShort(mySelf, "服务器异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CommonList<LinkPatDevices> cp = new Gson().fromJson(response, new
                                TypeToken<CommonList<LinkPatDevices>>() {
                                }
                                        .getType());
                        if (TextUtils.equals(cp.getCode(), "1")) {
                            // The token field is stored as "hosid" whenever the code is 1, before
                            // the data list is checked.
                            Constant.setSpValue(mySelf, "hosid", cp.getToken());
                            // An empty or missing data list, or a record without its device, ends
                            // here without a message, and the screen stays open.
                            if (cp.getData() != null && cp.getData().size() > 0) {

                                List<LinkPatDevices> data = cp.getData();
                                LinkPatDevices linkLeaseDevices = data.get(0);
                                if (linkLeaseDevices != null && linkLeaseDevices.getDevice() != null) {
                                    // A record with no cost management object also ends silently,
                                    // leaving the screen open.
                                    CostManagement costManagement = linkLeaseDevices.getCm();
                                    if (costManagement != null) {
                                        // Only model 1 goes through the fee checks; every other
                                        // model goes straight to the menu.
                                        if (linkLeaseDevices.getDevice().getModel() == 1) {
                                            if (linkLeaseDevices.getDevice() != null && linkLeaseDevices.getDevice().getPrice() != null && linkLeaseDevices.getDevice().getPrice() > 0) {
                                                // 设备自带价格时用作治疗费用
                                                linkLeaseDevices.getCm().setCostTreatment(linkLeaseDevices.getDevice().getPrice());
                                            }
                                            // The flags use 1 for charged and 2 for not charged,
                                            // so 2 and 2 means nothing is due and only the lease
                                            // time matters.
                                            if (costManagement.getIsDeposit() == 2 && costManagement.getIsCostTreatment() == 2) {//不需要交押金和治疗费用
                                                if (linkLeaseDevices.getLeaseStats() == 0) {//0未设置租赁时间
                                                    new XPopup.Builder(mySelf).asConfirm("提示", "请联系医生添加设备租赁时间!",
                                                            new OnConfirmListener() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    finish();
                                                                }
                                                            }, null, true)
                                                            .show();
                                                } else {
                                                    // A lease time is set and nothing is due, so the
                                                    // user goes straight to the device menu.
                                                    MenuListActivityA.go(mySelf);
                                                    finish();
                                                }
                                            } else {
                                                // With deposit 200 and treatment 50, flags 1 and 1
                                                // give 250, flags 1 and 2 give 200, and flags 2 and
                                                // 1 give 50; any other flag pair adds nothing and
                                                // leaves 0.
                                                int price = 0;
                                                if (costManagement.getIsDeposit() == 1 && costManagement.getIsCostTreatment() == 2) {//只交押金
                                                    price += costManagement.getDeposit();
                                                } else if (costManagement.getIsDeposit() == 2 && costManagement.getIsCostTreatment() == 1) {//只交治疗费用
                                                    price += costManagement.getCostTreatment();
                                                } else if (costManagement.getIsDeposit() == 1 && costManagement.getIsCostTreatment() == 1) {//都要交
                                                    price += costManagement.getDeposit();
                                                    price += costManagement.getCostTreatment();
                                                }
                                                // A zero total, from zero amounts or unmatched
                                                // flags, skips payment and opens the menu; a nonzero
                                                // total opens DeviceInfoActivity with the record,
                                                // and the screen closes in both cases.
                                                if (price == 0) {//金额0
                                                    MenuListActivityA.go(mySelf);
                                                } else {//金额不为0
                                                    DeviceInfoActivity.go(mySelf, linkLeaseDevices);
                                                }
                                                finish();
                                            }
                                        } else {
                                            //其他设备
                                            MenuListActivityA.go(mySelf);
                                            finish();
                                        }
                                    }
                                }
                            }
                        } else if (TextUtils.equals(cp.getCode(), "3")) {
                            // Code 3 opens the device menu directly with no fee checks.
                            MenuListActivityA.go(mySelf);
                            finish();
                        } else if (TextUtils.equals(cp.getCode(), "4")) {
                            // Codes 4 to 10 each show a confirm dialog with no cancel listener,
                            // and confirming closes this screen; the messages name a disabled
                            // device, a faulty device, a missing lease time, another lease already
                            // held, a device leased by someone else, missing hospital fee settings
                            // and an unregistered device.
                            new XPopup.Builder(mySelf).asConfirm("提示", "设备禁用！",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(cp.getCode(), "5")) {
                            new XPopup.Builder(mySelf).asConfirm("提示", "设备故障！",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(cp.getCode(), "6")) {
                            new XPopup.Builder(mySelf).asConfirm("提示", "请联系医生添加设备租赁时间！",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(cp.getCode(), "7")) {
                            new XPopup.Builder(mySelf).asConfirm("提示", "您已经租赁了其他设备！",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(cp.getCode(), "8")) {
                            new XPopup.Builder(mySelf).asConfirm("提示", "设备已被别人租赁！",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(cp.getCode(), "9")) {
                            new XPopup.Builder(mySelf).asConfirm("提示", "该设备所属医院没有配置租赁费用信息！",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(cp.getCode(), "10")) {
                            new XPopup.Builder(mySelf).asConfirm("提示", "该设备未在后台登记！",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, null, true)
                                    .show();
                        } else if (TextUtils.equals(cp.getCode(), "-1")) {
                            // Codes -1 and -2 match the terms request: a server error message, or
                            // numberLogin, with the screen left open; any other code does nothing.
                            ToastTools.showShort(mySelf, "服务器异常");
                        } else if (TextUtils.equals(cp.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }


}
