/*
 * Hub screen for a bracelet that shows the do-not-disturb state as an icon and keeps a loading
 * popup up while the bracelet service connects. From here the user opens the sport target, sleep
 * target, device manage and camera screens, or runs the find-device and do-not-disturb actions.
 * initData registers a connection listener and, when the device is not connected, shows the popup
 * and asks the service to connect; each connect, disconnect or failure event asks the handler to
 * dismiss that popup one second later. Every feature checks that the service exists and reports a
 * connection, and otherwise shows a toast asking the user to connect. The listener is removed in
 * onDestroy.
 */
package com.solvivel.user.activity.bracelet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.vise.xsnow.permission.Permission;
import com.vise.xsnow.permission.RxPermissions;
import com.zjw.zhbraceletsdk.ZhBraceletUtils;
import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;
import com.zjw.zhbraceletsdk.linstener.ConnectorListener;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import io.reactivex.functions.Consumer;

public class BraceletManageActivity extends TopBarBaseActivity {

    BraceletManageActivity mySelf = this;
    /**
     * Static, so it is fetched from the application once, when the class is first used, and shared
     * by every instance; each use is null-checked.
     */
    private static ZhBraceletService mBleService = MainApplication.getZhBraceletService();

    private ConnectorListener mConnectorListener;
    TextView tv_sound;
    /**
     * Read from the launching intent's ble_device extra; only AutoJudgmentConnectDevice uses it,
     * when binding.
     */
    BleDeviceWrapper bleDeviceWrapper;
    LoadingPopupView loadingPopupView;

    public static void getInstance(Activity activity, BleDeviceWrapper deviceWrapper) {
        Intent intent = new Intent(activity, BraceletManageActivity.class);
        intent.putExtra("ble_device", deviceWrapper);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        bleDeviceWrapper = getIntent().getParcelableExtra("ble_device");
        setTitle("手环管理");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initView();
        // initView has to come first because initData sets the icon on tv_sound.
        initData();
    }

    private void initView() {
        tv_sound = (TextView) findViewById(R.id.tv_sound);
    }

    private void initData() {
        if (mBleService != null) {

            boolean notDisturb = mBleService.getNotDisturb();
            // The do-not-disturb flag picks the icon: true shows ic_sound_open and false shows
            // ic_sound_close.
            if (notDisturb) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_sound_open);
                // setCompoundDrawables draws a drawable at its bounds, so the bounds are first set
                // to its minimum size; without this the icon would have no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_sound.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_sound_close);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_sound.setCompoundDrawables(null, drawable, null, null);
            }

            mConnectorListener = new ConnectorListener() {
                @Override
                public void onConnect() {

                    // Message 1 reaches the handler after 1000 ms and dismisses the loading popup;
                    // the same delayed dismissal follows every connection outcome.
                    handler.sendEmptyMessageDelayed(1, 1000);
                    ToastTools.showShort(mySelf, "设备连接成功");
                }

                @Override
                public void onDisconnect() {

                    handler.sendEmptyMessageDelayed(1, 1000);
                    ToastTools.showShort(mySelf, "设备连接断开");
                }

                @Override
                public void onConnectFailed() {

                    handler.sendEmptyMessageDelayed(1, 1000);
                    ToastTools.showShort(mySelf, "设备连接断开");
                }
            };

            // 添加设备的连接监听
            mBleService.addConnectorListener(mConnectorListener);
            // The popup is created only when a connection attempt starts here, so loadingPopupView
            // stays null if the bracelet is already connected.
            if (!mBleService.getBleConnectState()) {

                loadingPopupView = new XPopup.Builder(mySelf)
                        .asLoading("设备连接中...");
                loadingPopupView.show();

                mBleService.tryConnectDevice();
            }
        }
    }

    /**
     * Chooses between reconnecting and binding: a true result from DeviceIsBand calls
     * tryConnectDevice, and a false one binds bleDeviceWrapper from the intent.
     */
    public void AutoJudgmentConnectDevice() {
        if (mBleService != null) {
            // 返回 true为手环 ，则使用tryConnectDevice 来连接
            Boolean islink = ZhBraceletUtils.DeviceIsBand(this);
            if (islink) {
                mBleService.tryConnectDevice();

            } else { // 则需要重新绑定设备
                mBleService.BindDevice(bleDeviceWrapper);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //移除设备的连接监听
        if (mBleService != null) {
            // Pairs with addConnectorListener in initData, so the service stops calling into this
            // finished activity.
            mBleService.removeConnectorListener(mConnectorListener);
        }
    }

    //运动目标
    public void setSportTarget(View view) {
        // The same gate guards every feature method: the service must exist and report a
        // connection, or a toast asks the user to connect first.
        if (mBleService != null && mBleService.getBleConnectState()) {
            SportTargetActivity.getInstance(mySelf);
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }

    //睡眠目标
    public void setSleepTarget(View view) {
        if (mBleService != null && mBleService.getBleConnectState()) {
            SleepTargetActivity.getInstance(mySelf);
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }

    //查找手环
    public void findDevice(View view) {

        if (mBleService != null && mBleService.getBleConnectState()) {
            mBleService.findDevice();
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }

    //勿打扰
    public void notDisturb(View view) {

        if (mBleService != null && mBleService.getBleConnectState()) {

            // The toggle runs only after the user confirms the dialog about the 22:00-08:00
            // limits; cancelling changes nothing.
            new XPopup.Builder(mySelf)
                    .asConfirm("提示", "开启后，在22:00-08:00[通知提醒功能]、[抬腕亮屏]将无法使用。",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {

                                    // Flips the current flag, then reads it back from the service
                                    // to choose the icon, so the icon shows what the service
                                    // reports after the change.
                                    boolean notDisturb = mBleService.getNotDisturb();
                                    mBleService.setNotDisturb(!notDisturb);

                                    if (mBleService.getNotDisturb()) {
                                        Drawable drawable = getResources().getDrawable(R.drawable.ic_sound_open);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        tv_sound.setCompoundDrawables(null, drawable, null, null);
                                    } else {
                                        Drawable drawable = getResources().getDrawable(R.drawable.ic_sound_close);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        tv_sound.setCompoundDrawables(null, drawable, null, null);
                                    }
                                }
                            }, null, false)
                    .show();
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }

    //设备管理
    public void deviceManage(View view) {

        if (mBleService != null && mBleService.getBleConnectState()) {
            DeviceManageActivity.getInstance(mySelf);
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result carrying both request code 123 and result code 123 closes this screen as well.
        if (requestCode == 123 && resultCode == 123) {
            finish();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_bracelet_manage;
    }

    //拍照功能
    public void taskPhoto(View view) {

        if (mBleService != null && mBleService.getBleConnectState()) {

            RxPermissions rxPermissions = new RxPermissions(mySelf);
            // requestEach emits one Permission for each requested name, here only CAMERA; a grant
            // opens the camera control screen, and both denial cases show the same toast.
            rxPermissions.requestEach(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Permission>() {

                        @Override
                        public void accept(Permission permission) throws Exception {

                            if (permission.granted) {
                                CameraControlActivity.getInstance(mySelf);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                ToastTools.showShort(mySelf, "没有相机权限");
                            } else {
                                ToastTools.showShort(mySelf, "没有相机权限");
                            }
                        }
                    });
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every message is handled the same way, whatever its what value; the null check
            // covers the case where no popup was made because the device was already connected.
            if (loadingPopupView != null) {
                loadingPopupView.dismiss();
            }
        }
    };
}
