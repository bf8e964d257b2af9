/*
 * Settings screen for a connected bracelet. It reads current device settings from the shared
 * ZhBraceletService and NotificationSetting taken from MainApplication, shows them as checkboxes
 * and radio buttons, and writes each user change back through those same objects. Every change
 * handler first checks getBleConnectState. When the device is not connected, it shows a
 * connect-first toast and puts the control back to the stored value instead of writing. A
 * SimplePerformerListener, registered in initView and removed in onDestroy, receives the device
 * info requested in initData and updates the name and battery icon.
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.zjw.zhbraceletsdk.ZhBraceletUtils;
import com.zjw.zhbraceletsdk.bean.DeviceInfo;
import com.zjw.zhbraceletsdk.bean.DrinkInfo;
import com.zjw.zhbraceletsdk.bean.MedicalInfo;
import com.zjw.zhbraceletsdk.bean.MeetingInfo;
import com.zjw.zhbraceletsdk.bean.SitInfo;
import com.zjw.zhbraceletsdk.linstener.SimplePerformerListener;
import com.zjw.zhbraceletsdk.service.NotificationSetting;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

/**
 * Also serves as the one OnCheckedChangeListener for all ten checkboxes, dispatching on the view
 * id of the box that changed.
 */
public class DeviceManageActivity extends TopBarBaseActivity implements CompoundButton.OnCheckedChangeListener {

    TextView tv_device_name;
    ImageView iv_electricity;
    private final String Tag = "DeviceManageActivity.class";
    /**
     * Reference to the activity for use inside anonymous listeners, where this would mean the
     * listener object instead.
     */
    DeviceManageActivity mySelf = this;

    /**
     * Six settings boxes: tai_wan and po_heart are read and written through the bracelet service,
     * while call, sms, wx and qq go through NotificationSetting.
     */
    CheckBox cb_tai_wan, cb_togg_call, cb_togg_sms, cb_po_heart, cb_togg_wx, cb_togg_qq;

    RadioGroup rg_togg_time, rg_togg_unit;

    RadioButton rb_togg_time_24, rb_togg_time_12, rb_togg_unit_metric, rb_togg_unit_imperial;

    /**
     * Reminder switches, each mirroring the enable flag of the matching SitInfo, MedicalInfo,
     * DrinkInfo or MeetingInfo from the service, and shown unchecked when that object is null.
     */
    CheckBox cb_sit_info, cb_medical_info, cb_drink_info, cb_meeting_info;

    /**
     * Both are fetched from MainApplication when the activity object is constructed, before init
     * runs, so this screen works on the application-wide instances rather than its own copies.
     */
    NotificationSetting mNotificationSetting = MainApplication.getNotificationSetting();
    ZhBraceletService mBleService = MainApplication.getZhBraceletService();

    /**
     * Starts the screen for a result with request code 123; unBindBle sets result code 123 before
     * finishing, so the caller can tell that the device was unbound.
     */
    public static void getInstance(Activity startActivity) {
        startActivity.startActivityForResult(new Intent(startActivity, DeviceManageActivity.class), 123);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_device_manage;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run first: it registers the device listener and looks up the views that
        // initData then fills.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addSimplePerformerListenerLis call in initView, so the listener is held
        // only while the activity lives.
        mBleService.removeSimplePerformerListenerLis(mPerformerListener);
    }

    /**
     * Handles the reply to the getDeviceInfo request sent in initData: shows the device name saved
     * in preferences and a battery icon chosen from the reported level.
     */
    private SimplePerformerListener mPerformerListener = new SimplePerformerListener() {
        @Override
        public void onResponseDeviceInfo(DeviceInfo deviceInfo) {
            super.onResponseDeviceInfo(deviceInfo);
            //更新电量
            String mDeviceName = Constant.getSpValue(mySelf, "bracelet_blue_tooeh_name");
            tv_device_name.setText(mDeviceName);
            // Battery bands: 100 gives full, 60–99 the 80 icon, 40–59 the 50 icon, 20–39 the 30
            // icon, and below 20 the 20 icon. For example, 75 shows the 80 icon. A value above 100
            // matches no branch and leaves the icon unchanged.
            int power = deviceInfo.getDeviceBattery();
            if (power == 100) {
                iv_electricity.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_full_black_24dp));
            } else if (power < 100 && power >= 60) {
                iv_electricity.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_80_black_24dp));
            } else if (power < 60 && power >= 40) {
                iv_electricity.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_50_black_24dp));
            } else if (power < 40 && power >= 20) {
                iv_electricity.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_30_black_24dp));
            } else if (power < 20) {
                iv_electricity.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_20_black_24dp));
            }
        }
    };

    private void initView() {
        // Registered before initData calls getDeviceInfo, so the reply cannot arrive before
        // someone is listening.
        mBleService.addSimplePerformerListenerLis(mPerformerListener);
        setTitle("设备管理");
        //左边
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        tv_device_name = findViewById(R.id.tv_device_name);
        iv_electricity = findViewById(R.id.iv_electricity);

        cb_tai_wan = findViewById(R.id.cb_tai_wan);
        // All boxes share this activity's onCheckedChanged. Listeners are attached before initData
        // sets the stored states, so each state change made there also runs that handler.
        cb_tai_wan.setOnCheckedChangeListener(this);
        cb_togg_call = findViewById(R.id.cb_togg_call);
        cb_togg_call.setOnCheckedChangeListener(this);
        cb_togg_sms = findViewById(R.id.cb_togg_sms);
        cb_togg_sms.setOnCheckedChangeListener(this);
        cb_po_heart = findViewById(R.id.cb_po_heart);
        cb_po_heart.setOnCheckedChangeListener(this);
        cb_togg_wx = findViewById(R.id.cb_togg_wx);
        cb_togg_wx.setOnCheckedChangeListener(this);
        cb_togg_qq = findViewById(R.id.cb_togg_qq);
        cb_togg_qq.setOnCheckedChangeListener(this);

        cb_sit_info = findViewById(R.id.cb_sit_info);
        cb_sit_info.setOnCheckedChangeListener(this);
        cb_medical_info = findViewById(R.id.cb_medical_info);
        cb_medical_info.setOnCheckedChangeListener(this);
        cb_drink_info = findViewById(R.id.cb_drink_info);
        cb_drink_info.setOnCheckedChangeListener(this);
        cb_meeting_info = findViewById(R.id.cb_meeting_info);
        cb_meeting_info.setOnCheckedChangeListener(this);

        rb_togg_time_24 = findViewById(R.id.rb_togg_time_24);
        rb_togg_time_12 = findViewById(R.id.rb_togg_time_12);
        rg_togg_time = findViewById(R.id.rg_togg_time);
        // When disconnected, a 12-hour choice is undone by re-checking 24 if getTimeFormat is
        // true. That re-check re-enters this listener in the 24 case, which finds getTimeFormat
        // already true and returns without changing anything else.
        rg_togg_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_togg_time_12:
                        if (mBleService == null || !mBleService.getBleConnectState()) {
                            ToastTools.showShort(mySelf, "请先连接设备");
                            if (mBleService != null && mBleService.getTimeFormat()) {
                                rb_togg_time_24.setChecked(true);
                            }
                            return;
                        }
                        // false selects 12-hour, matching initData, where getTimeFormat true
                        // checks the 24-hour button.
                        mBleService.setTimeFormat(false);
                        rb_togg_time_24.setChecked(false);
                        rb_togg_time_12.setChecked(true);
                        break;
                    case R.id.rb_togg_time_24:
                        if (mBleService == null || !mBleService.getBleConnectState()) {
                            ToastTools.showShort(mySelf, "请先连接设备");
                            if (mBleService != null && !mBleService.getTimeFormat()) {
                                rb_togg_time_12.setChecked(true);
                            }
                            return;
                        }
                        mBleService.setTimeFormat(true);
                        rb_togg_time_24.setChecked(true);
                        rb_togg_time_12.setChecked(false);
                        break;
                }
            }
        });
        rb_togg_unit_metric = findViewById(R.id.rb_togg_unit_metric);
        rb_togg_unit_imperial = findViewById(R.id.rb_togg_unit_imperial);
        rg_togg_unit = findViewById(R.id.rg_togg_unit);
        // Same pattern as the time group: getUnit true means metric and false means imperial, and
        // a choice made while disconnected is reverted to the stored unit.
        rg_togg_unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_togg_unit_imperial:
                        if (mBleService == null || !mBleService.getBleConnectState()) {
                            ToastTools.showShort(mySelf, "请先连接设备");
                            if (mBleService != null && mBleService.getUnit()) {
                                rb_togg_unit_metric.setChecked(true);
                            }
                            return;
                        }
                        mBleService.setUnit(false);
                        rb_togg_unit_metric.setChecked(false);
                        rb_togg_unit_imperial.setChecked(true);
                        break;
                    case R.id.rb_togg_unit_metric:
                        if (mBleService == null || !mBleService.getBleConnectState()) {
                            ToastTools.showShort(mySelf, "请先连接设备");
                            if (mBleService != null && !mBleService.getUnit()) {
                                rb_togg_unit_imperial.setChecked(true);
                            }
                            return;
                        }
                        mBleService.setUnit(true);
                        rb_togg_unit_metric.setChecked(true);
                        rb_togg_unit_imperial.setChecked(false);
                        break;
                }
            }
        });
    }

    private void initData() {
        // If the bracelet SDK reports notification access as not enabled, asks the user to grant
        // it; loading continues without waiting for an answer.
        if (!ZhBraceletUtils.isEnabled(mySelf)) {
            OpenNoticeDialog();
        }
        // The reply is delivered to mPerformerListener.onResponseDeviceInfo rather than returned
        // here.
        mBleService.getDeviceInfo();
        // Each setChecked below that changes a control runs its change handler. That handler
        // writes the same value back when connected, or shows the connect prompt and reverts to
        // this same value when not.
        cb_tai_wan.setChecked(mBleService.getTaiWan());

        cb_togg_call.setChecked(mNotificationSetting.get_call());

        cb_togg_sms.setChecked(mNotificationSetting.get_sms());
        cb_po_heart.setChecked(mBleService.getPoHeart());

        cb_togg_wx.setChecked(mNotificationSetting.get_wx());
        cb_togg_qq.setChecked(mNotificationSetting.get_qq());

        // true checks the 24-hour button, false the 12-hour one; the unit block below works the
        // same way, with true meaning metric.
        boolean isEnable = mBleService.getTimeFormat();

        if (isEnable) {
            rb_togg_time_24.setChecked(true);
            rb_togg_time_12.setChecked(false);
        } else {
            rb_togg_time_24.setChecked(false);
            rb_togg_time_12.setChecked(true);
        }

        isEnable = mBleService.getUnit();
        if (isEnable) {
            rb_togg_unit_metric.setChecked(true);
            rb_togg_unit_imperial.setChecked(false);
        } else {
            rb_togg_unit_metric.setChecked(false);
            rb_togg_unit_imperial.setChecked(true);
        }

        //久坐提醒
        SitInfo sitInfo = mBleService.getSitInfo();
        // A null SitInfo is shown as disabled; the three reminder blocks below follow the same
        // rule.
        if (sitInfo != null) {
            if (sitInfo.getSitEnable()) {
                cb_sit_info.setChecked(true);
            } else {
                cb_sit_info.setChecked(false);
            }
        } else {
            cb_sit_info.setChecked(false);
        }

        MedicalInfo medicalInfo = mBleService.getMedicalInfo();
        if (medicalInfo != null) {
            if (medicalInfo.getMedicalEnable()) {
                cb_medical_info.setChecked(true);
            } else {
                cb_medical_info.setChecked(false);
            }
        } else {
            cb_medical_info.setChecked(false);
        }

        DrinkInfo mDrinkInfo = mBleService.getDrinkInfo();
        if (mDrinkInfo != null) {
            if (mDrinkInfo.getDrinkEnable()) {
                cb_drink_info.setChecked(true);
            } else {
                cb_drink_info.setChecked(false);
            }
        } else {
            cb_drink_info.setChecked(false);
        }

        MeetingInfo mMeetingInfo = mBleService.getMeetingInfo();
        if (mMeetingInfo != null) {
            if (mMeetingInfo.getMeetingEnable()) {
                cb_meeting_info.setChecked(true);
            } else {
                cb_meeting_info.setChecked(false);
            }
        } else {
            cb_meeting_info.setChecked(false);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.cb_tai_wan:
                // Disconnected: the box is reverted to the stored value. If that differs from the
                // user's change, setChecked re-enters this method, which finds the box already
                // matching the store and stops. With a null service, the box keeps the user's
                // change.
                if (mBleService == null || !mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    if (mBleService != null) {
                        buttonView.setChecked(mBleService.getTaiWan());
                    }
                    return;
                }
                mBleService.setTaiWan(isChecked);
                break;
            case R.id.cb_togg_call:
                if (mBleService == null || !mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    // Notification flags revert from NotificationSetting, which is read here even
                    // when the service itself is null.
                    buttonView.setChecked(mNotificationSetting.get_call());
                    return;
                }
                // Stored through NotificationSetting rather than through a bracelet service
                // setter.
                mNotificationSetting.set_call(isChecked);
                break;
            case R.id.cb_togg_sms:
                if (mBleService == null || !mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    buttonView.setChecked(mNotificationSetting.get_sms());
                    return;
                }
                mNotificationSetting.set_sms(isChecked);
                break;
            case R.id.cb_po_heart:
                if (mBleService == null || !mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    if (mBleService != null) {
                        buttonView.setChecked(mBleService.getPoHeart());
                    }
                    return;
                }
                mBleService.setPoHeart(isChecked);
                break;
            case R.id.cb_togg_wx:
                if (mBleService == null || !mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    buttonView.setChecked(mNotificationSetting.get_wx());
                    return;
                }
                mNotificationSetting.set_wx(isChecked);
                break;
            case R.id.cb_togg_qq:
                if (mBleService == null || !mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    buttonView.setChecked(mNotificationSetting.get_qq());
                    return;
                }
                mNotificationSetting.set_qq(isChecked);
                break;

            case R.id.cb_sit_info:
                if (mBleService == null || !mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    if (mBleService != null) {
                        // Restores the stored enable flag, treating a missing SitInfo as disabled;
                        // the three reminder cases below do the same with their own objects.
                        buttonView.setChecked(mBleService.getSitInfo() != null && mBleService.getSitInfo().getSitEnable());
                    }
                    return;
                }
                // Sets the flag on the object returned by getSitInfo and hands it back to
                // setSitInfo. If there is no SitInfo, nothing is written and the box keeps the
                // user's state.
                SitInfo mSitInfo = mBleService.getSitInfo();
                if (mSitInfo != null) {
                    mSitInfo.setSitEnable(isChecked);
                    mBleService.setSitInfo(mSitInfo);
                }
                break;
            case R.id.cb_medical_info:
                if (mBleService == null || !mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    if (mBleService != null) {
                        buttonView.setChecked(mBleService.getMedicalInfo() != null && mBleService.getMedicalInfo().getMedicalEnable());
                    }
                    return;
                }
                // Same read-modify-write as the sit reminder; a null MedicalInfo means the change
                // is not stored.
                MedicalInfo medicalInfo = mBleService.getMedicalInfo();
                if (medicalInfo != null) {
                    medicalInfo.setMedicalEnable(isChecked);
                    mBleService.setMedicalInfo(medicalInfo);
                }
                break;
            case R.id.cb_drink_info:
                if (mBleService == null || !mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    if (mBleService != null) {
                        buttonView.setChecked(mBleService.getDrinkInfo() != null && mBleService.getDrinkInfo().getDrinkEnable());
                    }
                    return;
                }
                // Same read-modify-write; a null DrinkInfo leaves the change unstored.
                DrinkInfo mDrinkInfo = mBleService.getDrinkInfo();
                if (mDrinkInfo != null) {
                    mDrinkInfo.setDrinkEnable(isChecked);
                    mBleService.setDrinkInfo(mDrinkInfo);
                }
                break;
            case R.id.cb_meeting_info:
                if (mBleService == null || !mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    if (mBleService != null) {
                        buttonView.setChecked(mBleService.getMeetingInfo() != null && mBleService.getMeetingInfo().getMeetingEnable());
                    }
                    return;
                }
                // Same read-modify-write; a null MeetingInfo leaves the change unstored.
                MeetingInfo mMeetingInfo = mBleService.getMeetingInfo();
                if (mMeetingInfo != null) {
                    mMeetingInfo.setMeetingEnable(isChecked);
                    mBleService.setMeetingInfo(mMeetingInfo);
                }
                break;
        }
    }


    /**
     * Takes a View parameter so it can serve as a click handler. The reset requires a connection
     * before the confirm dialog is even shown.
     */
    public void restoreFactory(View view) {
        if (mBleService == null || !mBleService.getBleConnectState()) {
            ToastTools.showShort(mySelf, "请先连接设备");
            return;
        }
        new XPopup.Builder(mySelf).asConfirm("提示", "您确定要将设备恢复出厂?", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The connection is checked again at confirm time, because it may have dropped
                // while the dialog was open.
                if (mBleService != null && mBleService.getBleConnectState()) {
                    mBleService.restore_factory();
                }
            }
        }, null, false).show();

    }

    //打开系统通知权限
    void OpenNoticeDialog() {
        // Confirming opens the system notification access settings through ZhBraceletUtils.
        // Cancelling does nothing, so initData asks again the next time the screen opens.
        new XPopup.Builder(mySelf).asConfirm(getString(R.string.dailog2_title),
                getString(R.string.dailog2_message), new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //跳转到通知栏授权界面   跳转到系统
                        ZhBraceletUtils.openNotificationAccess(mySelf);
                    }
                }, null, false).show();
    }

    //解绑蓝牙
    public void unBindBle(View view) {
        // Unbinding needs only a service instance, not an active connection, so it also works when
        // the device is out of range.
        if (mBleService == null) {
            return;
        }
        new XPopup.Builder(mySelf).asConfirm("提示", "您确定要断开设备连接吗？断开以后，下次需要您手动连接！", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                mBleService.UnBindDevice();
                // Result 123 tells the activity that used getInstance that the device was unbound,
                // before this screen closes.
                setResult(123);
                finish();
            }
        }, null, false).show();
    }


    //跳转到到久坐提醒页面
    public void goStiInfoPage(View view) {
        if (mBleService == null || !mBleService.getBleConnectState()) {
            ToastTools.showShort(mySelf, "请先连接设备");
            return;
        }
        // Passes the current box state, so the reminder screen opens with the same enable flag
        // this screen shows.
        SitInfoActivity.getInstance(mySelf, cb_sit_info.isChecked());
    }

    //跳转到吃药提醒页面
    public void goMedicalInfoPage(View view) {
        if (mBleService == null || !mBleService.getBleConnectState()) {
            ToastTools.showShort(mySelf, "请先连接设备");
            return;
        }
        // Passes the medical box state as the initial enable flag.
        MedicalInfoActivity.getInstance(mySelf, cb_medical_info.isChecked());
    }

    //跳转到喝水
    public void goDrinkInfoPage(View view) {
        if (mBleService == null || !mBleService.getBleConnectState()) {
            ToastTools.showShort(mySelf, "请先连接设备");
            return;
        }

        // Passes the drink box state as the initial enable flag.
        DrinkInfoActivity.getInstance(mySelf, cb_drink_info.isChecked());
    }

    //跳转到会议提醒
    public void goMeetingInfoPage(View view) {
        if (mBleService == null || !mBleService.getBleConnectState()) {
            ToastTools.showShort(mySelf, "请先连接设备");
            return;
        }

        // Passes the meeting box state as the initial enable flag.
        MeetingInfoActivity.getInstance(mySelf, cb_meeting_info.isChecked());
    }

    //跳转到闹钟设置
    public void alarmSetting(View view) {
        if (mBleService == null || !mBleService.getBleConnectState()) {
            ToastTools.showShort(mySelf, "请先连接设备");
            return;
        }

        // The alarm screen is opened without an initial flag, only after the same connection check
        // as the reminder pages.
        AlarmInfoActivity.getInstance(mySelf);
    }

    public void update(View view) {
        // Always shows a fixed message that the current version is the latest; no device or server
        // query is made here, and the confirm action is empty.
        new XPopup.Builder(mySelf).asConfirm(
                "提示", "当前是最新版本!", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                }, null, true).show();
    }

}
