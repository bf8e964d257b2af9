/*
 * Runs a 30-second measurement with the bracelet service: openMesure starts the device measurement
 * and a countdown, the registered SimplePerformerListener turns each ECG, PPG and heart callback
 * into Handler messages, and the handler updates labels and waveform views while appending raw
 * samples to comma-separated strings. When the countdown ends, the latest ECG reading is sent back
 * to the service, saved to shared preferences and posted with both sample strings to a server,
 * whose reply code decides whether a report page opens. handler_init must run before initData
 * registers the listener, because every callback posts to mHandler.
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.activity.WebViewActivity;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.EcgBean;
import com.solvivel.user.bean.PpgBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.pop.WarmPopup;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.utils.Utils;
import com.lxj.xpopup.XPopup;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zjw.zhbraceletsdk.bean.DeviceInfo;
import com.zjw.zhbraceletsdk.bean.EcgInfo;
import com.zjw.zhbraceletsdk.bean.HeartInfo;
import com.zjw.zhbraceletsdk.bean.MesureInfo;
import com.zjw.zhbraceletsdk.bean.PpgInfo;
import com.zjw.zhbraceletsdk.linstener.SimplePerformerListener;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;
import com.zjw.zhbraceletsdk.ui.EcgView;
import com.zjw.zhbraceletsdk.ui.PpgView;

import java.util.List;

import okhttp3.Call;

/**
 * 功能：检测
 */
public class MeasurementActivity extends TopBarBaseActivity {

    MeasurementActivity mySelf = this;

    /**
     * Read once when the class is initialized, so every instance of this screen shares the same
     * service reference.
     */
    private static ZhBraceletService mBleService = MainApplication.getZhBraceletService();

    TextView tv_bp_value;
    TextView tv_hr_value;
    TextView tv_time, tv_open_measure;
    TextView android_tuoluo, android_guide;
    TextView my_heart, my_sbp, my_dbp, my_health_index;

    CountDownTimer cdt;

    private EcgView input_ecg_view;
    private PpgView input_ppg_view;

    private final String Tag = "MeasurementActivity.class";

    /**
     * Starts this screen from the given activity with an intent that carries no extras.
     */
    public static void getInstance(Activity activity) {

        Intent intent = new Intent(activity, MeasurementActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        initView();

        ecg_init();
        ppg_init();
        handler_init();

        // The order above matters: views are bound and mHandler is built before the listener is
        // registered here, so no callback can post to a null handler or update an unbound view.
        initData();

        // The intro popup appears on every open unless the preference "is_alert" holds exactly
        // "alert_close"; the toolbar explain item can still show it.
        if (!TextUtils.equals("alert_close", Constant.getSpValue(mySelf, "is_alert"))) initDialog();
    }

    /**
     * Shared exit path for the back key, the toolbar back button and onDestroy: cancelling the
     * timer first keeps onFinish from saving and submitting after the screen is left, then the
     * device measurement is stopped.
     */
    public void close() {
        if (cdt != null) cdt.cancel();
        if (mBleService != null) mBleService.closeMeasurement();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through close so the timer and measurement stop; it is not passed on
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    void initView() {

        setTitle("一键检测");

        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                close();
            }
        });

        // Only the explain item has an action, reopening the intro popup; the listener returns
        // false for every item.
        setTopRightButton(R.menu.menu_toolbar_item_expaln, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_explain:
                        initDialog();
                        break;
                }
                return false;
            }
        });

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_open_measure = (TextView) findViewById(R.id.tv_open_measure);

        tv_hr_value = (TextView) findViewById(R.id.tv_hr_value);
        tv_bp_value = (TextView) findViewById(R.id.tv_bp_value);

        android_tuoluo = (TextView) findViewById(R.id.android_tuoluo);
        android_guide = (TextView) findViewById(R.id.android_guide);

        my_heart = (TextView) findViewById(R.id.my_heart);
        my_sbp = (TextView) findViewById(R.id.my_sbp);
        my_dbp = (TextView) findViewById(R.id.my_dbp);

        my_health_index = (TextView) findViewById(R.id.my_health_index);
    }

    void initData() {

        // Without a service no listener is registered, and onDestroy skips removal under the same
        // null check.
        if (mBleService != null) {

            mBleService.addSimplePerformerListenerLis(mPerformerListener);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener after stopping the measurement so later device callbacks no longer
        // post to this screen's handler.
        if (mBleService != null) {
            close();
            mBleService.removeSimplePerformerListenerLis(mPerformerListener);
        }
    }

    /**
     * Message codes that tell handleMessage which payload type msg.obj holds.
     */
    private static final int MSG_DATA_ECG = 0x11;
    private static final int MSG_DATA_PPG = 0x12;
    private static final int MSG_DATA_HEART = 0x13;

    void ecg_init() {

        input_ecg_view = (EcgView) findViewById(R.id.input_ecg_view);
    }

    void ppg_init() {

        input_ppg_view = (PpgView) findViewById(R.id.input_ppg_view);
    }

    private Handler mHandler;

    void handler_init() {

        // Created with no looper argument, so it binds to the looper of the thread calling
        // handler_init and handleMessage runs there, which lets it touch views.
        mHandler = new Handler() {//消息处理

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_DATA_ECG:

                        // Kept in a field because onFinish and submitHr read the last ECG reading
                        // after the countdown ends.
                        mEcgBean = (EcgBean) msg.obj;

                        // When getEcgBeanOff is true the tuoluo label is hidden and the guide
                        // label follows getEcgBeanGuide; otherwise tuoluo shows and guide is
                        // hidden, so both are never visible together.
                        if (mEcgBean.getEcgBeanOff()) {

                            android_tuoluo.setVisibility(View.GONE);

                            if (mEcgBean.getEcgBeanGuide()) {
                                android_guide.setVisibility(View.VISIBLE);
                            } else {
                                android_guide.setVisibility(View.GONE);
                            }
                        } else {
                            android_tuoluo.setVisibility(View.VISIBLE);
                            android_guide.setVisibility(View.GONE);
                        }

                        // These summary labels are rewritten for every sample, since all beans
                        // built from one ECG packet carry that packet's values.
                        tv_hr_value.setText(mEcgBean.getEcgBeanHR() + " bpm");
                        tv_bp_value.setText(mEcgBean.getEcgBeanSBP() + "/" + mEcgBean.getEcgBeanDBP() + " mmHg");

                        my_heart.setText(getString(R.string.heart) + " = " + mEcgBean.getEcgBeanHR());
                        my_sbp.setText(getString(R.string.sbp) + " = " + mEcgBean.getEcgBeanSBP());
                        my_dbp.setText(getString(R.string.dbp) + " = " + mEcgBean.getEcgBeanDBP());

                        my_health_index.setText(getString(R.string.health_hrv_index) + " = " + mEcgBean.getHealthHrvIndex() + "\n"
                                + getString(R.string.health_fatigue_index) + " = " + mEcgBean.getHealthFatigueIndex() + "\n"
                                + getString(R.string.health_load_index) + " = " + mEcgBean.getHealthLoadIndex() + "\n"
                                + getString(R.string.health_body_index) + " = " + mEcgBean.getHealthBodyIndex() + "\n"
                                + getString(R.string.health_heart_index) + " = " + mEcgBean.getHealtHeartIndex());

                        // Each sample is narrowed to float and appended with a trailing comma;
                        // samples 0.5 then -1.25 give "0.5,-1.25,".
                        double data = mEcgBean.getEcgBeanData();
                        my_ecg_data += String.valueOf((float) data) + ",";
                        input_ecg_view.setLinePoint((float) data);

                        break;
                    case MSG_DATA_PPG:

                        mPpgBean = (PpgBean) msg.obj;

                        // The PPG sample is read through getEcgBeanData and collected in the same
                        // comma-separated format as the ECG string.
                        double data_ppg = mPpgBean.getEcgBeanData();
                        my_ppg_data += String.valueOf((float) data_ppg) + ",";
                        input_ppg_view.setLinePoint((float) data_ppg);
                        break;
                    case MSG_DATA_HEART:

                        // Overwrites the three labels that the ECG path also sets, so whichever
                        // message is handled last is shown; the tv_hr_value and tv_bp_value labels
                        // stay as the ECG path left them.
                        HeartInfo mHeartInfo = (HeartInfo) msg.obj;

                        my_heart.setText(getString(R.string.heart) + " = " + mHeartInfo.getHeartInfoHR());
                        my_sbp.setText(getString(R.string.sbp) + " = " + mHeartInfo.getHeartInfoSBP());
                        my_dbp.setText(getString(R.string.dbp) + " = " + mHeartInfo.getHeartInfoDBP());

                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    EcgBean mEcgBean;
    PpgBean mPpgBean;

    /**
     * Each send builds a fresh Message; messages sent from one thread are queued in order, so
     * waveform points reach the views in the order the samples arrived.
     */
    void sendEcgData(Object o) {

        Message msg = new Message();

        msg.what = MSG_DATA_ECG;

        msg.obj = o;

        mHandler.sendMessage(msg);
    }

    void sendPpgData(Object o) {

        Message msg = new Message();

        msg.what = MSG_DATA_PPG;

        msg.obj = o;

        mHandler.sendMessage(msg);
    }


    /**
     * Same posting pattern for heart readings, passed through without wrapping in a bean.
     */
    void sendHeartDate(HeartInfo mMeasurementInfo) {

        Message msg = new Message();

        msg.what = MSG_DATA_HEART;

        msg.obj = mMeasurementInfo;

        mHandler.sendMessage(msg);
    }

    private String my_ecg_data, my_ppg_data;

    /**
     * Clearing both strings makes each run collect only its own samples; measuring starts only
     * with a connected device, and the button stays disabled until onFinish re-enables it.
     */
    public void openMesure(View v) {
        my_ecg_data = "";
        my_ppg_data = "";
        if (mBleService != null && mBleService.getBleConnectState()) {
            Utils.MyLog(Tag, getString(R.string.open));
            mBleService.openMeasurement();
            tv_open_measure.setEnabled(false);

            startCountDownTimer();
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }

    private void startCountDownTimer() {

        // Runs 30000 ms with a tick each 1000 ms; with 29500 ms left, integer division shows 29.
        cdt = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                tv_time.setText("" + seconds);
            }

            @Override
            public void onFinish() {
                // Puts the label back to its full duration and re-enables the start button for
                // another run.
                tv_time.setText("30");
                tv_open_measure.setEnabled(true);

                mBleService.closeMeasurement();

                // If no ECG sample arrived during the run, nothing is sent to the device, saved or
                // submitted.
                if (mEcgBean == null) return;

                // Sends the final heart rate and blood pressure to the device through the service.
                if (mBleService != null)
                    mBleService.setMeasureInfo(new MesureInfo(mEcgBean.getEcgBeanHR(), mEcgBean.getEcgBeanSBP(), mEcgBean.getEcgBeanDBP()));

                // Saves the last ECG values under fixed preference keys as strings; the body index
                // is submitted below but not saved here.
                Constant.setSpValue(mySelf, "ecg_hr", String.valueOf(mEcgBean.getEcgBeanHR()));
                Constant.setSpValue(mySelf, "ecg_hrv", String.valueOf(mEcgBean.getHealthHrvIndex()));
                Constant.setSpValue(mySelf, "ecg_sbp", String.valueOf(mEcgBean.getEcgBeanSBP()));
                Constant.setSpValue(mySelf, "ecg_dbp", String.valueOf(mEcgBean.getEcgBeanDBP()));
                Constant.setSpValue(mySelf, "load_index", String.valueOf(mEcgBean.getHealthLoadIndex()));
                Constant.setSpValue(mySelf, "fatigue_index", String.valueOf(mEcgBean.getHealthFatigueIndex()));
                Constant.setSpValue(mySelf, "heart_index", String.valueOf(mEcgBean.getHealtHeartIndex()));
                submitHr();
            }
        };
        cdt.start();
    }

    /**
     * Posts the last ECG reading, both accumulated sample strings and the bracelet details read
     * from preferences as form parameters; the reply is handled in the callback.
     */
    private void submitHr() {
        OkHttpUtils
                .post()
                .url("https://api.example/MedicalIntelligentPlatform/mobile/api/bracelet/submitMeasureInfo")
                .addParams("token", Constant.getToken())
                .addParams("ecgData", my_ecg_data)
                .addParams("hr", String.valueOf(mEcgBean.getEcgBeanHR()))
                .addParams("sbp", String.valueOf(mEcgBean.getEcgBeanSBP()))
                .addParams("dbp", String.valueOf(mEcgBean.getEcgBeanDBP()))
                .addParams("hrv", String.valueOf(mEcgBean.getHealthHrvIndex()))
                .addParams("fatigue", String.valueOf(mEcgBean.getHealthFatigueIndex()))
                .addParams("load", String.valueOf(mEcgBean.getHealthLoadIndex()))
                .addParams("body", String.valueOf(mEcgBean.getHealthBodyIndex()))
                .addParams("heart", String.valueOf(mEcgBean.getHealtHeartIndex()))
                .addParams("ppgData", my_ppg_data)
                .addParams("deviceVersionNumber", "" + Constant.getSpValue(mySelf, "bracelet_version_number"))
                .addParams("deviceVersionName", "" + Constant.getSpValue(mySelf, "bracelet_version_name"))
                .addParams("deviceMacAddress", "" + Constant.getSpValue(mySelf, "bracelet_blue_tooeh_address"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastTools.showShort(mySelf, "提交数据失败");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // An empty or null reply is ignored; otherwise code "1" opens the report,
                        // "-1" shows a failure toast, "-2" goes to ToastTools.numberLogin, and any
                        // other code does nothing.
                        if (response != null && response.length() > 0) {

                            Bean bean = new Gson().fromJson(response, Bean.class);

                            if (TextUtils.equals(bean.getCode(), "1")) {
                                ToastTools.showShort(mySelf, "提交数据成功！");
                                // The report page opens with the token returned in the reply, and
                                // this screen closes so back does not return to the finished run.
                                WebViewActivity.getInstance(mySelf, "报告详情", bean.getToken());
                                finish();
                            } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                ToastTools.showShort(mySelf, "提交数据失败");
                            } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                ToastTools.numberLogin(mySelf);
                            }
                        }
                    }
                });
    }

    /**
     * Stops only the device measurement; the countdown keeps running, so onFinish still re-enables
     * the button and submits any collected reading.
     */
    public void closeMesure(View v) {
        if (mBleService != null) {
            Utils.MyLog(Tag, getString(R.string.close));
            mBleService.closeMeasurement();
        }
    }

    /**
     * Passes the ECG string collected so far, which grows while a measurement is running.
     */
    public void openEcgReport(View v) {
        EcgReportActivity.getInstance(mySelf, my_ecg_data);
    }

    /**
     * Device callbacks are turned into messages here, and all view updates are left to mHandler.
     */
    private SimplePerformerListener mPerformerListener = new SimplePerformerListener() {

        @Override
        public void onResponseEcgInfo(EcgInfo mEcgInfo) {

            Utils.MyLog(Tag, "onResponseEcgInfo");

            Utils.MyLog(Tag, "onResponseEcgInfo getGuideOff = " + mEcgInfo.getGuideOff());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgFallOff = " + mEcgInfo.getEcgFallOff());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgHR = " + mEcgInfo.getEcgHR());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgSBP = " + mEcgInfo.getEcgSBP());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgDBP = " + mEcgInfo.getEcgDBP());

            Utils.MyLog(Tag, "onResponseEcgInfo getHealthHrvIndex = " + mEcgInfo.getHealthHrvIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getHealthFatigueIndex = " + mEcgInfo.getHealthFatigueIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getHealthLoadIndex = " + mEcgInfo.getHealthLoadIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getOffLineHealthBodyIndex = " + mEcgInfo.getHealthBodyIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getHealtHeartIndex = " + mEcgInfo.getHealtHeartIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgData = " + mEcgInfo.getEcgData().toString());

            // One EcgBean is built per sample, each pairing that sample with the packet's summary
            // values, so a packet of n samples posts n messages.
            List<Double> list = mEcgInfo.getEcgData();

            for (int i = 0; i < list.size(); i++) {
                EcgBean bean = new EcgBean(mEcgInfo, list.get(i));
                sendEcgData(bean);
            }
        }

        @Override
        public void onResponsePpgInfo(PpgInfo mPpgInfo) {

            Utils.MyLog(Tag, "onResponsePpgInfo");
            // Each PPG sample becomes its own bean and message, mirroring the ECG path.
            List<Double> list = mPpgInfo.getPpgData();

            for (int i = 0; i < list.size(); i++) {
                PpgBean bean = new PpgBean(list.get(i));
                sendPpgData(bean);
            }
        }

        @Override
        public void onResponseHeartInfo(HeartInfo mHeartInfo) {

            Utils.MyLog(Tag, "onResponseHeartInfo");
            sendHeartDate(mHeartInfo);
        }


        // Device info is only logged after the superclass handling; nothing on screen changes.
        @Override
        public void onResponseDeviceInfo(DeviceInfo mDeviceInfo) {
            super.onResponseDeviceInfo(mDeviceInfo);

            Utils.MyLog(Tag, "onResponseDeviceInfo");
            Utils.MyLog(Tag, getString(R.string.power) + " = " + mDeviceInfo.getDeviceBattery());
            Utils.MyLog(Tag, getString(R.string.type) + " = " + mDeviceInfo.getDeviceType());
            Utils.MyLog(Tag, getString(R.string.device_number) + " = " + mDeviceInfo.getDeviceVersionNumber());
            Utils.MyLog(Tag, getString(R.string.device_name) + " = " + mDeviceInfo.getDeviceVersionName());
        }
    };

    /**
     * The popup is shown through an XPopup builder with autoOpenSoftInput enabled, and a new
     * WarmPopup is made on each call.
     */
    private void initDialog() {

        XPopup.Builder mBuilder = new XPopup.Builder(mySelf)
                .autoOpenSoftInput(true);

        WarmPopup mPopup = new WarmPopup(mySelf);
        mBuilder.asCustom(mPopup).show();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_measurement;
    }
}
