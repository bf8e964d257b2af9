/*
 * Runs a 30-second heart measurement on a connected bracelet, draws the ECG and PPG waveforms
 * live, and at the end sends the last ECG heart rate and blood pressure back to the bracelet as
 * calibration, then uploads the stored calibration settings to a server. Bracelet callbacks on the
 * performer listener split each batch into single-sample beans, and the send methods post them to
 * a Handler that updates the views. The listener is registered in init and removed in onDestroy.
 * openMesure starts the measurement and the countdown, whose onFinish calibrates, saves the
 * resting heart rate and calls submitInfo. The field mEcgBean, holding the latest ECG sample, is
 * what links the handler to the countdown.
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.EcgBean;
import com.solvivel.user.bean.PpgBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zjw.zhbraceletsdk.bean.EcgInfo;
import com.zjw.zhbraceletsdk.bean.HeartInfo;
import com.zjw.zhbraceletsdk.bean.PpgInfo;
import com.zjw.zhbraceletsdk.bean.UserCalibration;
import com.zjw.zhbraceletsdk.linstener.SimplePerformerListener;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;
import com.zjw.zhbraceletsdk.ui.EcgView;
import com.zjw.zhbraceletsdk.ui.PpgView;

import java.util.List;

import okhttp3.Call;

public class CalibrationHrActivity extends TopBarBaseActivity {
    /**
     * Fetched once, when the class loads, from the application and shared by every instance; each
     * use below checks it for null first.
     */
    private static ZhBraceletService mBleService = MainApplication.getZhBraceletService();

    /**
     * Values for Message.what that let the handler tell the three payload kinds apart.
     */
    private static final int MSG_DATA_ECG = 17;
    private static final int MSG_DATA_PPG = 18;
    private static final int MSG_DATA_HEART = 19;
    /**
     * The latest ECG sample the handler has processed, read by the countdown's onFinish; while
     * still null, onFinish skips calibration, saving and upload.
     */
    EcgBean mEcgBean;

    private EcgView input_ecg_view;
    private PpgView input_ppg_view;
    private TextView android_guide, android_tuoluo, my_heart, my_sbp, my_dbp, my_health_index;
    /**
     * Reset to empty by openMesure; each ECG sample is appended as float text plus a comma, so
     * samples 0.5 and -1.25 give "0.5,-1.25,", which openEcgReport passes on.
     */
    private String my_ecg_data;

    private Handler mHandler;
    TextView tv_time, tv_open_measure, tv_hr_value, tv_bp_value;

    /**
     * Lets the anonymous listeners and callbacks below reach the activity as a Context, where a
     * bare this would mean the inner object.
     */
    CalibrationHrActivity mySelf = this;

    /**
     * Only assigned in startCountDownTimer; onDestroy cancels it so onFinish cannot fire after the
     * screen is gone.
     */
    CountDownTimer cdt;

    //服务接口(获得心率测量结果的接口)
    private final String Tag = "CalibrationHrActivity.class";
    /**
     * Receives measurement batches from the bracelet service and turns each value into its own
     * message, so the charts get one point per message.
     */
    private SimplePerformerListener mPerformerListener = new SimplePerformerListener() {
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
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgData = " + info.getEcgData().toString());

            // Every value in the batch gets its own EcgBean that also carries the batch-wide
            // flags, heart rate, pressures and indices, so a batch of 5 values yields 5 messages
            // with the same heart rate.
            List<Double> ecg_data = info.getEcgData();
            for (int i = 0; i < ecg_data.size(); i++) {
                EcgBean mEcgBean = new EcgBean(info, ecg_data.get(i));
                sendEcgData(mEcgBean);
            }
        }

        @Override
        public void onResponsePpgInfo(PpgInfo info) {
            Utils.MyLog(Tag, "onResponsePpgInfo");
            // PPG batches carry only waveform values, so each bean holds just one sample.
            List<Double> ppg_data = info.getPpgData();
            for (int i = 0; i < ppg_data.size(); i++) {
                PpgBean mPpgBean = new PpgBean(ppg_data.get(i));
                sendPpgData(mPpgBean);
            }
        }

        @Override
        public void onResponseHeartInfo(HeartInfo info) {
            Utils.MyLog(Tag, "onResponseHeartInfo");
            // Heart info is forwarded whole; the handler reads only its heart rate and pressures.
            sendHeartDate(info);
        }
    };

    /**
     * Plain launcher with no extras; the screen needs no input to start.
     */
    public static void getInstance(Activity activity) {
        Intent intent = new Intent(activity, CalibrationHrActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_calibration_hr;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: views are looked up before the handler is built, and the handler exists
        // before initData registers the listener, because callbacks post through mHandler and the
        // handler writes to those views.
        initView();
        ecg_init();
        ppg_init();
        handler_init();
        initData();

        // The tips dialog opens on every visit until the user presses its negative button, which
        // stores "alert_close" under "is_alert".
        if (!TextUtils.equals("alert_close", Constant.getSpValue(mySelf, "is_alert"))) {
            initDialog();
        }
    }

    void initView() {
        setTitle("测量校准");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The menu item reopens the same dialog whatever the stored preference says.
        setTopRightButton(R.menu.menu_toolbar_item_alert, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_alert) {
                    initDialog();
                }
                return false;
            }
        });

        tv_time = findViewById(R.id.tv_time);
        tv_open_measure = findViewById(R.id.tv_open_measure);
        tv_hr_value = findViewById(R.id.tv_hr_value);
        tv_bp_value = findViewById(R.id.tv_bp_value);

        android_tuoluo = findViewById(R.id.android_tuoluo);
        android_guide = findViewById(R.id.android_guide);
        my_heart = findViewById(R.id.my_heart);
        my_sbp = findViewById(R.id.my_sbp);
        my_dbp = findViewById(R.id.my_dbp);
        my_health_index = findViewById(R.id.my_health_index);
    }

    void initData() {
        //用于获得测量结果
        if (mBleService != null) {
            // Without a service no data ever arrives, and openMesure falls through to its toast.
            mBleService.addSimplePerformerListenerLis(mPerformerListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, ends streaming and unregisters the listener, so the service no
        // longer calls into this destroyed activity.
        super.onDestroy();
        if (cdt != null) {
            cdt.cancel();
        }
        if (mBleService != null) {
            mBleService.closeMeasurement();
            mBleService.removeSimplePerformerListenerLis(mPerformerListener);
        }
    }

    void ecg_init() {
        input_ecg_view = findViewById(R.id.input_ecg_view);
    }

    void ppg_init() {
        input_ppg_view = findViewById(R.id.input_ppg_view);
    }

    void handler_init() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DATA_ECG:
                        // Kept in the field rather than a local so the countdown can read the last
                        // sample when it ends.
                        mEcgBean = (EcgBean) msg.obj;

                        // ECG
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

                        // Rewritten on every sample, so the labels show the latest values; heart
                        // rate 72, systolic 118 and diastolic 76 give "72 bpm" and "118/76 mmHg".
                        tv_hr_value.setText(mEcgBean.getEcgBeanHR() + " bpm");
                        tv_bp_value.setText(mEcgBean.getEcgBeanSBP() + "/" + mEcgBean.getEcgBeanDBP() + " mmHg");

                        my_heart.setText(getString(R.string.heart) + " = " + mEcgBean.getEcgBeanHR());
                        my_sbp.setText(getString(R.string.sbp) + " = " + mEcgBean.getEcgBeanSBP());
                        my_dbp.setText(getString(R.string.dbp) + " = " + mEcgBean.getEcgBeanDBP());
                        my_health_index.setText(
                                getString(R.string.health_hrv_index) + " = " + mEcgBean.getHealthHrvIndex() + "\n"
                                        + getString(R.string.health_fatigue_index) + " = " + mEcgBean.getHealthFatigueIndex() + "\n"
                                        + getString(R.string.health_load_index) + " = " + mEcgBean.getHealthLoadIndex() + "\n"
                                        + getString(R.string.health_body_index) + " = " + mEcgBean.getHealthBodyIndex() + "\n"
                                        + getString(R.string.health_heart_index) + " = " + mEcgBean.getHealtHeartIndex());

                        // The sample is narrowed to float both for the stored text and for the
                        // chart point.
                        double ecg_result = mEcgBean.getEcgBeanData();
                        my_ecg_data = my_ecg_data + String.valueOf((float) ecg_result) + ",";
                        input_ecg_view.setLinePoint((float) ecg_result);
                        break;

                    case MSG_DATA_PPG:
                        PpgBean mPpgBean = (PpgBean) msg.obj;

                        // The PPG value is read through getEcgBeanData and only plotted, never
                        // stored.
                        double ppg_result = mPpgBean.getEcgBeanData();
                        input_ppg_view.setLinePoint((float) ppg_result);
                        break;

                    case MSG_DATA_HEART:
                        // Heart messages update only the my_* labels and leave mEcgBean alone, so
                        // they never change what gets calibrated.
                        HeartInfo heart_info = (HeartInfo) msg.obj;
                        my_heart.setText(getString(R.string.heart) + " = " + heart_info.getHeartInfoHR());
                        my_sbp.setText(getString(R.string.sbp) + " = " + heart_info.getHeartInfoSBP());
                        my_dbp.setText(getString(R.string.dbp) + " = " + heart_info.getHeartInfoDBP());
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * A fresh Message per sample; sendMessage queues them in order, so points are drawn in arrival
     * order.
     */
    void sendEcgData(Object object) {
        Message msg = new Message();
        msg.what = MSG_DATA_ECG;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    void sendPpgData(Object object) {
        Message msg = new Message();
        msg.what = MSG_DATA_PPG;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    void sendHeartDate(HeartInfo object) {
        Message msg = new Message();
        msg.what = MSG_DATA_HEART;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    /**
     * The View parameter fits a layout click handler. The ECG text is cleared even when no device
     * is connected. While a run lasts, the button stays disabled until the countdown re-enables
     * it, so runs cannot overlap.
     */
    public void openMesure(View view) {
        my_ecg_data = "";
        //开启ECG测量
        if (mBleService != null && mBleService.getBleConnectState()) {
            Utils.MyLog(Tag, getString(R.string.open)); //open
            mBleService.openMeasurement();
            tv_open_measure.setEnabled(false);
            startCountDownTimer();
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }

    /**
     * 开始计时
     */
    private void startCountDownTimer() {
        // 30000 ms in total with a tick every 1000 ms; integer division shows whole seconds left,
        // so 29400 ms displays as 29.
        cdt = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long count = millisUntilFinished / 1000;
                tv_time.setText("倒计时:" + count + "s");
            }

            @Override
            public void onFinish() {
                // Restores the label to 30 s and re-enables the start button for another run.
                tv_time.setText("倒计时:" + 30 + "s");
                tv_open_measure.setEnabled(true);
                mBleService.closeMeasurement();
                // With no ECG sample there is nothing to calibrate, so nothing is sent, saved or
                // uploaded.
                if (mEcgBean == null) {
                    return;
                }
                if (mBleService != null) {
                    // Calibration uses the heart rate and pressures of the last ECG sample only.
                    UserCalibration mUserCalibration = new UserCalibration(mEcgBean.getEcgBeanHR(), mEcgBean.getEcgBeanSBP(), mEcgBean.getEcgBeanDBP());
                    mBleService.setUserCalibration(mUserCalibration);
                }
                // Saved before submitInfo because the upload reads calibration_heart back from
                // preferences.
                Constant.setSpValue(mySelf, "calibration_heart", String.valueOf(mEcgBean.getEcgBeanHR()));
                submitInfo();
            }
        };
        cdt.start();
    }

    /**
     * Ends the measurement and unbinds the device, but leaves a running countdown untouched.
     */
    public void closeMesure(View view) {
        if (mBleService != null) {
            Utils.MyLog(Tag, getString(R.string.close)); //close
            mBleService.closeMeasurement();
            mBleService.UnBindDevice();
        }
    }

    /**
     * Hands over the samples gathered since the last openMesure.
     */
    public void openEcgReport(View view) {
        //心电界面
        EcgReportActivity.getInstance(mySelf, my_ecg_data);
    }

    /**
     * 发起更新信息请求(上次测量的结果)
     */
    private void submitInfo() {
        // Each value comes from preferences; an empty or null entry becomes "", so every form
        // parameter sent below is a non-null string.
        String blood_pressure_level, calibration_heart, calibration_systolic, calibration_diastolic, sport_target, sleep_target;
        String pressureLevel = Constant.getSpValue(mySelf, "blood_pressure_level");//血压
        blood_pressure_level = TextUtils.isEmpty(pressureLevel) ? "" : pressureLevel;

        String cHeart = Constant.getSpValue(mySelf, "calibration_heart");//静息心率
        calibration_heart = TextUtils.isEmpty(cHeart) ? "" : cHeart;

        String cSystolic = Constant.getSpValue(mySelf, "calibration_systolic");//收缩压
        calibration_systolic = TextUtils.isEmpty(cSystolic) ? "" : cSystolic;

        String cDiastolic = Constant.getSpValue(mySelf, "calibration_diastolic");//舒张压
        calibration_diastolic = TextUtils.isEmpty(cDiastolic) ? "" : cDiastolic;

        String sTarget = Constant.getSpValue(mySelf, "sport_target");//运动步数目标值
        sport_target = TextUtils.isEmpty(sTarget) ? "" : sTarget;

        String sleepTarget = Constant.getSpValue(mySelf, "sleep_target");//睡眠目标值
        sleep_target = TextUtils.isEmpty(sleepTarget) ? "" : sleepTarget;

        // Form POST with the token and six fields; this screen only changes calibrationHeart, and
        // the rest are sent as already stored.
        OkHttpUtils.post()
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/user/updateCalibrationInfo")
                .addParams("token", Constant.getToken())
                .addParams("bloodPressureLevel", blood_pressure_level)
                .addParams("calibrationHeart", calibration_heart)
                .addParams("calibrationSystolic", calibration_systolic)
                .addParams("calibrationDiastolic", calibration_diastolic)
                .addParams("sportTarget", sport_target)
                .addParams("sleepTarget", sleep_target)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network or HTTP error, a failure toast appears and the screen stays
                        // open.
                        ToastTools.showShort(mySelf, "提交数据失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The body is parsed as Bean. Code "1" shows success and closes the
                        // screen, "-1" shows failure, and "-2" calls numberLogin. An empty body or
                        // any other code gives no feedback.
                        if (response != null && response.length() > 0) {
                            Bean bean = new Gson().fromJson(response, Bean.class);
                            if (TextUtils.equals("1", bean.getCode())) {
                                ToastTools.showShort(mySelf, "提交数据成功！");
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

    //初始化dialog
    private void initDialog() {
        // The dialog body comes from an inflated layout; only the title and two buttons are set
        // here.
        AlertDialog.Builder builder = new AlertDialog.Builder(mySelf);
        builder.setTitle("温馨提示");
        View view = LayoutInflater.from(mySelf).inflate(R.layout.activity_bracelet_msg, null);
        builder.setView(view);
        builder.setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the opt-out that init checks, so the dialog no longer opens by itself.
                Constant.setSpValue(mySelf, "is_alert", "alert_close");
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
