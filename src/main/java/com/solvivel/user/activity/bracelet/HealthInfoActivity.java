/*
 * Shows a health dashboard of three dial gauges, keeps a bracelet connected through the shared
 * ZhBraceletService, and lets the user join a sport room. Listeners are attached in initData and
 * detached in onDestroy. On connect, the stored user profile is pushed to the device and its clock
 * is synced; the other device callbacks mostly log readings. The top-right menu either scans a QR
 * code or joins a room directly. A scan returns through onActivityResult with request code 123,
 * then selectHr asks for a morning heart rate, stores max_hr and static_hr, and calls
 * submitRoomMemberInfo, which opens SportRoomActivity when the server reply code is "1".
 */
package com.solvivel.user.activity.bracelet;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.demo.xclcharts.view.DialChart05View;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.qrcode.QrCodeActivity;
import com.solvivel.user.R;
import com.solvivel.user.activity.bracelet.emotion.EmotionSettingActivity;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.LinkPatDevices;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.MPermissionUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.utils.Utils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zjw.zhbraceletsdk.bean.DeviceInfo;
import com.zjw.zhbraceletsdk.bean.EcgInfo;
import com.zjw.zhbraceletsdk.bean.HeartInfo;
import com.zjw.zhbraceletsdk.bean.MotionInfo;
import com.zjw.zhbraceletsdk.bean.OffLineEcgInfo;
import com.zjw.zhbraceletsdk.bean.PoHeartInfo;
import com.zjw.zhbraceletsdk.bean.PpgInfo;
import com.zjw.zhbraceletsdk.bean.SleepInfo;
import com.zjw.zhbraceletsdk.bean.UserInfo;
import com.zjw.zhbraceletsdk.bean.WoHeartInfo;
import com.zjw.zhbraceletsdk.linstener.ConnectorListener;
import com.zjw.zhbraceletsdk.linstener.SimplePerformerListener;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.lang.reflect.Type;

import io.reactivex.functions.Consumer;

import okhttp3.Call;

import org.xclcharts.renderer.XEnum;

public class HealthInfoActivity extends TopBarBaseActivity {

    /**
     * Static, so it is read once from MainApplication when the class loads and every instance
     * shares the same service. The null checks throughout cover the case where the application
     * hands back none.
     */
    private static ZhBraceletService mBleService = MainApplication.getZhBraceletService();
    private final String Tag = "HealthInfoActivity.class";
    DialChart05View dc_view;
    LinearLayout ll_all_view;
    DialChart05View dc_view2;
    LinearLayout ll_all_view2;
    DialChart05View dc_view3;
    LinearLayout ll_all_view3;
    TextView tv_ecg_hr;
    TextView tv_hrv_value;
    /**
     * Alias for this activity, used as the Context inside the anonymous listeners and callbacks,
     * where a plain this would mean the inner class.
     */
    HealthInfoActivity mySelf = this;
    /**
     * Set only when initData starts a connection attempt. Each ConnectorListener callback
     * dismisses it if it was created, so it never stays on screen after the attempt resolves.
     */
    private BasePopupView popupView;

    @Override
    protected int getContentView() {
        return R.layout.activity_health_info;
    }

    /**
     * Static launcher: it starts this screen from the given activity and returns nothing, despite
     * its name.
     */
    public static void getInstance(Activity activity) {
        activity.startActivity(new Intent(activity, HealthInfoActivity.class));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initData() {
        if (mBleService != null) {
            // The service is shared and outlives this screen, so these two listener objects must
            // be the same ones removed in onDestroy. Otherwise the service would keep calling back
            // into a destroyed activity.
            mBleService.addConnectorListener(mConnectorListener);
            mBleService.addSimplePerformerListenerLis(mPerformerListener);
            // A connection is attempted only when none is up. The loading popup cannot be
            // dismissed by touching outside, so it stays until one of the three connector
            // callbacks closes it.
            if (!mBleService.getBleConnectState()) {

                popupView = new XPopup.Builder(mySelf)
                        .dismissOnTouchOutside(false)
                        .asLoading("设备连接中...")
                        .show();
                mBleService.tryConnectDevice();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes exactly the instances added in initData, so later device events no longer reach
        // this activity.
        if (mBleService != null) {
            mBleService.removeConnectorListener(mConnectorListener);
            mBleService.removeSimplePerformerListenerLis(mPerformerListener);
        }
    }

    private void initView() {
        setTitle("首页");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener()

        {
            @Override
            public void onClick() {
                finish();
            }
        });
        // Menu handler for the top bar. It returns false for every item, including the two it
        // handles.
        setTopRightButton(R.menu.menu_activity_web_socket2, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_1:
                        // Scanning a room code is allowed only while the bracelet is connected;
                        // otherwise the user gets a toast.
                        if (mBleService != null && mBleService.getBleConnectState()) {
                            RxPermissions rxPermissions = new RxPermissions(mySelf);
                            // requestEachCombined emits one Permission summarising all listed
                            // permissions. With only CAMERA listed, it reflects the camera grant.
                            // On grant, the scanner starts with request code 123, which
                            // onActivityResult matches. Both denial branches show the same
                            // no-permission dialog.
                            rxPermissions.requestEachCombined(Manifest.permission.CAMERA)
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
                        } else {
                            ToastTools.showShort(mySelf, "请先连接设备");
                        }

                        break;
                    case R.id.menu_2:
                        // Joins a room without scanning, passing the stored user_id as the room
                        // number. The heart-rate fields sent are whatever an earlier selectHr run
                        // saved.
                        String reportID = Constant.getSpValue(mySelf, "user_id");
                        submitRoomMemberInfo(reportID);
                        break;
                    default:
                        break;

                }
                return false;
            }
        });

        ll_all_view = findViewById(R.id.ll_all_view);
        tv_ecg_hr = findViewById(R.id.tv_ecg_hr);
        tv_hrv_value = findViewById(R.id.tv_hrv_value);
        // The three gauges differ only in their first two numeric arguments and their final key
        // string. They share one LayoutParams that fills the parent and centres the chart.
        dc_view = new DialChart05View(mySelf, 55, 80, 100, 0, 0, "bracelet_hrv_1");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        ll_all_view.addView(dc_view, lp);
        ll_all_view2 = findViewById(R.id.ll_all_view2);
        dc_view2 = new DialChart05View(mySelf, 70, 90, 100, 0, 0, "bracelet_hrv_2");
        ll_all_view2.addView(dc_view2, lp);
        ll_all_view3 = findViewById(R.id.ll_all_view3);
        dc_view3 = new DialChart05View(mySelf, 45, 70, 100, 0, 0, "bracelet_hrv_3");
        ll_all_view3.addView(dc_view3, lp);
    }

    @Override
    protected void onResume() {
        // Preferences are read on every resume, not once in init, so values saved while another
        // screen was in front appear when the user returns here.
        super.onResume();
        String hrvValue = Constant.getSpValue(mySelf, "ecg_hrv");
        // Each missing preference falls back to "0", so the text views show 0 and the
        // Float.valueOf calls below get a number.
        if (TextUtils.isEmpty(hrvValue)) {
            hrvValue = "0";
        }
        String ecgHrValue = Constant.getSpValue(mySelf, "ecg_hr");
        if (TextUtils.isEmpty(ecgHrValue)) {
            ecgHrValue = "0";
        }

        String ecgSbpValue = Constant.getSpValue(mySelf, "ecg_sbp");
        if (TextUtils.isEmpty(ecgSbpValue)) {
            ecgSbpValue = "0";
        }

        String ecgDbpValue = Constant.getSpValue(mySelf, "ecg_dbp");
        if (TextUtils.isEmpty(ecgDbpValue)) {
            ecgDbpValue = "0";
        }

        // The heart rate is shown with a unit suffix, for example "72" becomes "72bpm".
        tv_ecg_hr.setText(ecgHrValue + "bpm");
        tv_hrv_value.setText(hrvValue);

        // A single Paint styles the top and bottom labels of all three gauges.
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.base_bg_green));
        p.setTextAlign(Paint.Align.CENTER);//设置AttributeInfo中文字的初始位置为在中心
        p.setTextSize(60);
        p.setAntiAlias(true);

        String loadIndex = Constant.getSpValue(mySelf, "load_index");
        if (TextUtils.isEmpty(loadIndex)) {
            loadIndex = "0";
        }

        // The gauge takes a fraction of 100. A load_index of "65" sets the status to 0.65, and the
        // raw "65" becomes the top label.
        dc_view.setCurrentStatus(Float.valueOf(loadIndex) / 100);
        dc_view.getChart().getPlotAttrInfo().addAttributeInfo(XEnum.Location.TOP, loadIndex, 0.2f, p);
        // The bottom label is an empty string placed at 0.5f, paired with the value label at 0.2f
        // on top.
        dc_view.getChart().getPlotAttrInfo().addAttributeInfo(XEnum.Location.BOTTOM, "", 0.5f, p);
        dc_view.invalidate();

        String heartIndex = Constant.getSpValue(mySelf, "heart_index");
        if (TextUtils.isEmpty(heartIndex)) {
            heartIndex = "0";
        }
        // The second gauge is driven by the ecg_hrv value, so an hrv of "40" gives 0.4 and the
        // label "40".
        dc_view2.setCurrentStatus(Float.valueOf(hrvValue) / 100);
        dc_view2.getChart().getPlotAttrInfo().addAttributeInfo(XEnum.Location.TOP, hrvValue, 0.2f, p);
        dc_view2.getChart().getPlotAttrInfo().addAttributeInfo(XEnum.Location.BOTTOM, "", 0.5f, p);
        dc_view2.invalidate();

        String fatigueIndex = Constant.getSpValue(mySelf, "fatigue_index");
        if (TextUtils.isEmpty(fatigueIndex)) {
            fatigueIndex = "0";
        }
        // The third gauge shows fatigue_index the same way, for example "30" gives 0.3.
        dc_view3.setCurrentStatus(Float.valueOf(fatigueIndex) / 100);
        dc_view3.getChart().getPlotAttrInfo().addAttributeInfo(XEnum.Location.TOP, fatigueIndex, 0.2f, p);
        dc_view3.getChart().getPlotAttrInfo().addAttributeInfo(XEnum.Location.BOTTOM, "", 0.5f, p);
        dc_view3.invalidate();
    }

    /**
     * Takes a View so it matches the layout click-handler form. The measurement screen opens only
     * while the bracelet is connected.
     */
    public void openMeasure(View view) {
        if (mBleService != null && mBleService.getBleConnectState()) {
            MeasurementActivity.getInstance(mySelf);
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }

    /**
     * Unlike openMeasure, calibration opens without checking the connection.
     */
    public void openCalibration(View view) {
        CalibrationActivity.getInstance(mySelf);
    }

    /**
     * All three callbacks close the loading popup from initData, then report the outcome with a
     * toast.
     */
    private ConnectorListener mConnectorListener = new ConnectorListener() {
        @Override
        public void onConnect() {
            Utils.MyLog(Tag, "onConnect");
            if (popupView != null) {
                popupView.dismiss();
            }
            ToastTools.showShort(mySelf, "设备连接成功");

            // Stored values must hold integer strings, because Integer.valueOf below throws on
            // non-numeric text.
            String userHeightCm = Constant.getSpValue(mySelf, "user_height_cm");
            String userWeightKg = Constant.getSpValue(mySelf, "user_weight_kg");
            String userAge = Constant.getSpValue(mySelf, "user_age");
            // Sex is read as a boolean and passed straight to UserInfo alongside the three numeric
            // fields.
            boolean userSex = Constant.getSpValueBoolean(mySelf, "bracelet_user_sex");

            // The user profile, once all three values are stored, is pushed to the bracelet before
            // the clock is synced.
            if (!TextUtils.isEmpty(userHeightCm) && !TextUtils.isEmpty(userWeightKg) && !TextUtils.isEmpty(userAge)) {
                mBleService.setUserInfo(new UserInfo(Integer.valueOf(userHeightCm), Integer.valueOf(userWeightKg), Integer.valueOf(userAge), userSex));
            }
            // The clock is synced on every connect, whether or not the profile above was sent.
            mBleService.syncTime();
        }

        @Override
        public void onDisconnect() {
            // A disconnect shows the same failure toast as onConnectFailed.
            Utils.MyLog(Tag, "onDisconnect");
            if (popupView != null) {
                popupView.dismiss();
            }
            ToastTools.showShort(mySelf, "设备连接失败");
        }

        @Override
        public void onConnectFailed() {
            Utils.MyLog(Tag, "onConnectFailed");
            if (popupView != null) {
                popupView.dismiss();
            }
            ToastTools.showShort(mySelf, "设备连接失败");
        }
    };
    /**
     * Device callbacks. Most pass the event to super and then only log its fields. Device info is
     * the one event whose data this screen keeps.
     */
    private SimplePerformerListener mPerformerListener = new SimplePerformerListener() {
        @Override
        public void onResponseDeviceInfo(DeviceInfo info) {
            super.onResponseDeviceInfo(info);
            Utils.MyLog(Tag, "onResponseDeviceInfo"); //设备信息返回
            Utils.MyLog(Tag, getString(R.string.power) + " = " + info.getDeviceBattery()); //获取设备电量
            Utils.MyLog(Tag, getString(R.string.type) + " = " + info.getDeviceType());
            Utils.MyLog(Tag, getString(R.string.device_number) + " = " + info.getDeviceVersionNumber()); // 获取设备版本号
            Utils.MyLog(Tag, getString(R.string.device_name) + " = " + info.getDeviceVersionName()); // 获取设备版本名

            // Version number and name are converted to strings and saved to preferences, so they
            // persist after this screen closes.
            Constant.setSpValue(mySelf, "bracelet_version_number", String.valueOf(info.getDeviceVersionNumber()));
            Constant.setSpValue(mySelf, "bracelet_version_name", String.valueOf(info.getDeviceVersionName()));

        }

        @Override
        public void onResponseMotionInfo(MotionInfo info) {
            super.onResponseMotionInfo(info);
            Utils.MyLog(Tag, "onResponseMotionInfo");
            Utils.MyLog(Tag, getString(R.string.date) + " = " + info.getMotionDate());
            // Calorie is formatted with 0 decimals and distance with 2 through Utils.GetFormat
            // before logging.
            Utils.MyLog(Tag, getString(R.string.kml) + " = " + Utils.GetFormat(0, info.getMotionCalorie()) + " kml");
            Utils.MyLog(Tag, getString(R.string.distance) + " = " + Utils.GetFormat(2, info.getMotionDistance()) + " km");
            Utils.MyLog(Tag, getString(R.string.step) + " = " + info.getMotionStep());
            Utils.MyLog(Tag, getString(R.string.data) + " = " + info.getMotionData().toString());
        }

        @Override
        public void onResponseSleepInfo(SleepInfo info) {
            super.onResponseSleepInfo(info);
            Utils.MyLog(Tag, "onResponseSleepInfo");
            Utils.MyLog(Tag, getString(R.string.date) + " = " + info.getSleepDate());
            Utils.MyLog(Tag, getString(R.string.sleep_all_time) + " = " + info.getSleepTotalTime());
            Utils.MyLog(Tag, getString(R.string.deep_time) + " = " + info.getSleepDeepTime());
            Utils.MyLog(Tag, getString(R.string.linght_time) + " = " + info.getSleepLightTime());
            Utils.MyLog(Tag, getString(R.string.stayup_time) + " = " + info.getSleepStayupTime());
            Utils.MyLog(Tag, getString(R.string.wakin_count) + " = " + info.getSleepWakingNumber());
            Utils.MyLog(Tag, getString(R.string.data) + " = " + info.getSleepData().toString());

            Utils.MyLog(Tag, getString(R.string.all_time) + " = " + info.getTotalTime());
        }

        @Override
        public void onResponsePoHeartInfo(PoHeartInfo info) {
            super.onResponsePoHeartInfo(info);
            Utils.MyLog(Tag, "onResponsePoHeartInfo");
            Utils.MyLog(Tag, getString(R.string.date) + " = " + info.getPoHeartDate());
            Utils.MyLog(Tag, getString(R.string.sleep_max_heart) + " = " + info.getPoHeartSleepMax());
            Utils.MyLog(Tag, getString(R.string.sleep_min_heart) + " = " + info.getPoHeartSleepMin());
            Utils.MyLog(Tag, getString(R.string.sleep_avg_heart) + " = " + info.getPoHeartSleepAvg());
            Utils.MyLog(Tag, getString(R.string.all_max_heart) + " = " + info.getPoHeartDayMax());
            Utils.MyLog(Tag, getString(R.string.all_min_heart) + " = " + info.getPoHeartDayMin());
            Utils.MyLog(Tag, getString(R.string.all_avg_heart) + " = " + info.getPoHeartDayAvg());
            Utils.MyLog(Tag, getString(R.string.new_heart) + " = " + info.getPoHeartRecent());
            Utils.MyLog(Tag, getString(R.string.data) + " = " + info.getPoHeartData().toString());
        }

        @Override
        public void onResponseWoHeartInfo(WoHeartInfo info) {
            super.onResponseWoHeartInfo(info);
            Utils.MyLog(Tag, "onResponseWoHeartInfo");
            Utils.MyLog(Tag, getString(R.string.date) + " = " + info.getWoHeartDate());
            Utils.MyLog(Tag, getString(R.string.sleep_max_heart) + " = " + info.getWoHeartSleepMax());
            Utils.MyLog(Tag, getString(R.string.sleep_min_heart) + " = " + info.getWoHeartSleepMin());
            Utils.MyLog(Tag, getString(R.string.sleep_avg_heart) + " = " + info.getWoHeartSleepAvg());
            Utils.MyLog(Tag, getString(R.string.all_max_heart) + " = " + info.getWoHeartDayMax());
            Utils.MyLog(Tag, getString(R.string.all_min_heart) + " = " + info.getWoHeartDayMin());
            Utils.MyLog(Tag, getString(R.string.all_avg_heart) + " = " + info.getWoHeartDayAvg());
            Utils.MyLog(Tag, getString(R.string.new_heart) + " = " + info.getWoHeartRecent());
            Utils.MyLog(Tag, getString(R.string.data) + " = " + info.getWoHeartData().toString());
        }

        // These overrides only delegate to super and add no behaviour here.
        @Override
        public void onResponseComplete() {
            super.onResponseComplete();
        }

        @Override
        public void onResponsePhoto() {
            super.onResponsePhoto();
        }

        @Override
        public void onResponseFindPhone() {
            super.onResponseFindPhone();
        }

        @Override
        public void onResponseOffLineStart() {
            super.onResponseOffLineStart();
        }

        @Override
        public void onResponseOffLineInfo(OffLineEcgInfo info) {
            super.onResponseOffLineInfo(info);
            Utils.MyLog(Tag, "onResponseOffLineInfo");
            Utils.MyLog(Tag, "onResponseOffLineInfo getOffLineEcgDate = " + info.getOffLineEcgDate());
            Utils.MyLog(Tag, "onResponseOffLineInfo getOffLineEcgHR = " + info.getOffLineEcgHR());
            Utils.MyLog(Tag, "onResponseOffLineInfo getOffLineEcgSBP = " + info.getOffLineEcgSBP());
            Utils.MyLog(Tag, "onResponseOffLineInfo getOffLineEcgDBP = " + info.getOffLineEcgDBP());
            Utils.MyLog(Tag, "onResponseOffLineInfo getOffLineHealthHrvIndex = " + info.getOffLineHealthHrvIndex());
            Utils.MyLog(Tag, "onResponseOffLineInfo getOffLineHealthFatigueIndex = " + info.getOffLineHealthFatigueIndex());
            Utils.MyLog(Tag, "onResponseOffLineInfo getOffLineHealthLoadIndex = " + info.getOffLineHealthLoadIndex());
            Utils.MyLog(Tag, "onResponseOffLineInfo getOffLineHealthBodyIndex = " + info.getOffLineHealthBodyIndex());
            Utils.MyLog(Tag, "onResponseOffLineInfo getOffLineHealtHeartIndex = " + info.getOffLineHealtHeartIndex());
            Utils.MyLog(Tag, "onResponseOffLineInfo getOffLineEcgData = " + info.getOffLineEcgData().toString());
        }

        @Override
        public void onResponseOffLineEnd() {
            super.onResponseOffLineEnd();
        }

        // Unlike the callbacks above, this one and the PPG and heart callbacks below do not call
        // super. They only log the live reading.
        @Override
        public void onResponseEcgInfo(EcgInfo info) {
            Utils.MyLog(Tag, "onResponseEcgInfo");
            Utils.MyLog(Tag, "onResponseEcgInfo getGuideOff = " + info.getGuideOff());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgFallOff = " + info.getEcgFallOff());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgHR = " + info.getEcgHR());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgSBP = " + info.getEcgSBP());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgDBP = " + info.getEcgDBP());
            Utils.MyLog(Tag, "onResponseEcgInfo getHealthHrvIndex = " + info.getHealthHrvIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getHealthFatigueIndex = " + info.getHealthFatigueIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getHealthLoadIndex = " + info.getHealthLoadIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getOffLineHealthBodyIndex = " + info.getHealthBodyIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getHealtHeartIndex = " + info.getHealtHeartIndex());
            Utils.MyLog(Tag, "onRes ponseEcgInfo getEcgData = " + info.getEcgData().toString());
        }

        @Override
        public void onResponsePpgInfo(PpgInfo info) {
            Utils.MyLog(Tag, "onResponsePpgInfo");
            // PPG data is appended to the label with no separator in the log line.
            Utils.MyLog(Tag, "onResponsePpgInfo getPpgData" + info.getPpgData());
        }

        @Override
        public void onResponseHeartInfo(HeartInfo info) {
            Utils.MyLog(Tag, "onResponseHeartInfo");
            Utils.MyLog(Tag, "onResponseHeartInfo getHeartInfoHR" + info.getHeartInfoHR());
            Utils.MyLog(Tag, "onResponseHeartInfo getHeartInfoSBP" + info.getHeartInfoSBP());
            Utils.MyLog(Tag, "onResponseHeartInfo getHeartInfoDBP" + info.getHeartInfoDBP());
        }
    };

    /**
     * Opens the emotion setting screen. The View parameter fits the layout click-handler form.
     */
    public void goEmontionTrainPage(View view) {
        EmotionSettingActivity.getInstance(mySelf);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //调用封装好的工具方法
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission helper sees the result first, then the default handling runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123, the QR scan started from the menu, is handled. Any other result
        // is ignored.
        switch (requestCode) {
            case 123:
                // When no result intent comes back, nothing happens and the screen stays open.
                if (data != null) {
                    String result = data.getStringExtra("data");
                    // A valid scan reads "SOLVIVEL_SPORT_ROOM_QR_CODE:<room>". For
                    // "SOLVIVEL_SPORT_ROOM_QR_CODE:1024" the split gives ["", "1024"] and the room
                    // is "1024". Text before the prefix is ignored, since only strings[1] is used.
                    if (result.contains("SOLVIVEL_SPORT_ROOM_QR_CODE:")) {
                        String[] strings = result.split("SOLVIVEL_SPORT_ROOM_QR_CODE:");
                        // Split drops trailing empty strings, so "SOLVIVEL_SPORT_ROOM_QR_CODE:"
                        // alone yields [""] of length 1 and is rejected. A text with the prefix
                        // twice yields three parts and is rejected too.
                        if (strings.length == 2) {
                            selectHr(strings[1]);
                        } else {
                            ToastTools.showShort(mySelf, "二维码无效!");
                        }
                    } else {
                        // A scan without the prefix also closes this screen, while a malformed
                        // prefixed scan only shows the toast.
                        ToastTools.showShort(mySelf, "二维码无效!");
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the token, room number, user id and the stored max_hr and static_hr as form fields.
     * The reply is parsed only for its code. "1" opens the sport room with the same room number,
     * "-1" shows a service error, "-2" triggers numberLogin, and any other code does nothing.
     */
    private void submitRoomMemberInfo(String room_num) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/sport/addRoomMemberInfo");
        postFormBuilder.addParams("token", Constant.getToken());
        postFormBuilder.addParams("roomNumber", room_num);
        // The patient id and both heart rates come from preferences. selectHr must save max_hr and
        // static_hr before calling here, or older or empty values are sent.
        postFormBuilder.addParams("patId", Constant.getSpValue(mySelf, "user_id"));
        postFormBuilder.addParams("maxHr", Constant.getSpValue(mySelf, "max_hr"));
        postFormBuilder.addParams("staticHr", Constant.getSpValue(mySelf, "static_hr"));
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any network or transport failure gets the same service-error toast as a "-1"
                // reply.
                ToastTools.showShort(mySelf, getString(R.string.service_error));
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type so Gson can build a
                // CommonList of LinkPatDevices.
                Type type = new TypeToken<CommonList<LinkPatDevices>>() {
                }.getType();
                CommonList wrapList = gson.fromJson(response, type);
                if (TextUtils.equals(wrapList.getCode(), "1")) {
                    SportRoomActivity.getInstance(mySelf, room_num);
                } else if (TextUtils.equals(wrapList.getCode(), "-1")) {
                    ToastTools.showShort(mySelf, getString(R.string.service_error));
                } else if (TextUtils.equals(wrapList.getCode(), "-2")) {
                    ToastTools.numberLogin(mySelf);
                }
            }
        });
    }

    /**
     * Asks for a morning heart rate before joining the given room. The positive button gets its
     * own listener in onShow, after the dialog exists. A listener set that way does not
     * auto-dismiss, so an empty field keeps the dialog open with a toast.
     */
    private void selectHr(String roomNumber) {
        View view = LayoutInflater.from(mySelf).inflate(R.layout.dialog_input_hr_pressure, null);
        EditText et_high_pressure = view.findViewById(R.id.et_high_pressure);
        // This field holds the morning heart rate that becomes static_hr.
        EditText et_low_pressure = view.findViewById(R.id.et_low_pressure);
        AlertDialog inputDialog = new AlertDialog.Builder(mySelf).setCancelable(false).setTitle("请输入晨起心率").setView(view).setNegativeButton("取消", null).setPositiveButton("确定", null).create();//在这里主要是创建取消按钮,确定只是占位。下面会设置点击事件
        inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = inputDialog.getButton(DialogInterface.BUTTON_POSITIVE);//在这里设置确定按钮的点击事件，即上面的占位
                Button cancel = inputDialog.getButton(DialogInterface.BUTTON_NEGATIVE);//这个按钮主要是为了设置下面的取消按钮监听事件
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Age defaults to 20 when none is stored, which makes maxHr 200.
                        int userAge = 20;
                        String ageStr = Constant.getSpValue(mySelf, "user_age");
                        if (!TextUtils.isEmpty(ageStr)) {
                            userAge = Integer.valueOf(ageStr);

                        }
                        String lowCurrentHr = et_low_pressure.getText().toString().trim();
                        if (TextUtils.isEmpty(lowCurrentHr)) {
                            ToastTools.showShort(mySelf, "请输入晨起心率");
                            return;
                        }

                        // Maximum heart rate is 220 minus age, so age 30 gives 190.
                        int maxHr = 220 - userAge;
                        int staticHr = Integer.valueOf(lowCurrentHr);
                        // A resting rate at or above the maximum is replaced by half the maximum,
                        // using integer division. Age 30 with input 200 gives 95, and age 21 with
                        // input 250 gives 199 / 2 = 99.
                        if (staticHr >= maxHr) {
                            staticHr = maxHr / 2;
                        }
                        // Saved before the call below because submitRoomMemberInfo reads both
                        // values back from preferences rather than taking them as arguments.
                        Constant.setSpValue(mySelf, "max_hr", "" + maxHr);
                        Constant.setSpValue(mySelf, "static_hr", "" + staticHr);

                        inputDialog.dismiss();
                        submitRoomMemberInfo(roomNumber);
                    }
                });
                // Cancel closes the dialog without saving anything or contacting the server.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputDialog.dismiss();
                    }
                });
            }
        });
        // Together with the next line, this means the dialog closes only through its own buttons,
        // not by back press or an outside touch.
        inputDialog.setCancelable(false);//点击取消按钮和点击主界面都收不起来
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.show();
    }
}
