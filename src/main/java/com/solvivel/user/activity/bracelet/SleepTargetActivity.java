/*
 * Lets the user choose a sleep target of 1–12 hours and 0–59 minutes on two wheels, keeps the
 * choice in stored values through Constant, and posts it with the other stored calibration and
 * target values to the server. Each wheel selection immediately stores "sleep_hour" or "sleep_min"
 * and updates the matching text view. initData restores the wheels from those keys. Save combines
 * them into "sleep_target" and calls submitInfo, which sends six stored values plus the token and
 * closes the screen only on response code "1".
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SleepTargetActivity extends TopBarBaseActivity {
    TextView tv_sleep_hour;
    TextView tv_sleep_min;
    WheelView wheelView;
    WheelView wheelView2;

    SleepTargetActivity mySelf = this;
    private static ZhBraceletService mBleService = MainApplication.getZhBraceletService();
    /**
     * Wheel items, filled once in initView, so a list index is the same as a wheel position.
     */
    final List<String> mOptionsItems = new ArrayList<>();
    final List<String> mOptionsItems2 = new ArrayList<>();

    public static void getInstance(Activity activity) {
        Intent intent = new Intent(activity, SleepTargetActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sleep_target;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("目标睡眠");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton("保存", new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                // Save uses the values the wheels last stored, or the wheel positions when none
                // are stored. An hour of 8 and a minute of 30 are stored as "8-30".
                String sleepHour = Constant.getSpValue(mySelf, "sleep_hour");
                if (TextUtils.isEmpty(sleepHour))
                    sleepHour = mOptionsItems.get(wheelView.getCurrentItem());
                String sleepMin = Constant.getSpValue(mySelf, "sleep_min");
                if (TextUtils.isEmpty(sleepMin))
                    sleepMin = mOptionsItems2.get(wheelView2.getCurrentItem());
                Constant.setSpValue(mySelf, "sleep_target", sleepHour + "-" + sleepMin);
                // submitInfo reads "sleep_target" back from storage, so it must be stored before
                // this call.
                submitInfo();
            }
        });
        // initView must come first: initData needs the filled item lists and the wheel views.
        initView();
        initData();
    }

    private void initView() {
        tv_sleep_hour = findViewById(R.id.tv_sleep_hour);
        tv_sleep_min = findViewById(R.id.tv_sleep_min);
        wheelView = findViewById(R.id.options1);
        wheelView.setCyclic(false);
        wheelView.setLabel("小时");
        // The hour list runs from "1" to "12", so index 0 is one hour and index = hour − 1; an
        // hour of 8 sits at index 7.
        for (int i = 1; i < 13; i++) {
            mOptionsItems.add(i + "");
        }
        wheelView.setAdapter(new ArrayWheelAdapter<>(mOptionsItems));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The choice is stored as soon as the wheel settles, not on Save, so leaving with
                // the back button still keeps the new hour.
                Constant.setSpValue(mySelf, "sleep_hour", mOptionsItems.get(index));
                tv_sleep_hour.setText(mOptionsItems.get(index));
            }
        });


        wheelView2 = findViewById(R.id.options2);
        wheelView2.setCyclic(false);
        wheelView2.setLabel("分钟");
        // The minute list runs from "0" to "59", so the index equals the minute.
        for (int i = 0; i < 60; i++) {
            mOptionsItems2.add(i + "");
        }
        wheelView2.setAdapter(new ArrayWheelAdapter<>(mOptionsItems2));
        wheelView2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Stored right away, like the hour.
                Constant.setSpValue(mySelf, "sleep_min", mOptionsItems2.get(index));
                tv_sleep_min.setText(mOptionsItems2.get(index));
            }
        });
    }

    private void initData() {
        String hour = Constant.getSpValue(mySelf, "sleep_hour");
        // Shows whatever is stored, which may be empty. The wheel moves only when the stored text
        // is one of its items; otherwise it keeps its starting position.
        tv_sleep_hour.setText(hour);
        if (mOptionsItems.contains(hour)) {
            int xuhao1 = mOptionsItems.indexOf(hour);
            wheelView.setCurrentItem(xuhao1);
        }
        String min = Constant.getSpValue(mySelf, "sleep_min");
        tv_sleep_min.setText(min);
        if (mOptionsItems2.contains(min)) {
            int xuhao2 = mOptionsItems2.indexOf(min);
            wheelView2.setCurrentItem(xuhao2);
        }
    }

    /**
     * Collects the stored values that the request sends. TextUtils.isEmpty is true for null too,
     * so a missing or empty value is replaced with "" before it is added as a parameter.
     */
    private void submitInfo(){
        String bloodPressureLevel = Constant.getSpValue(mySelf, "blood_pressure_level");
        if (TextUtils.isEmpty(bloodPressureLevel))
            bloodPressureLevel= "";
        String calibrationHeart = Constant.getSpValue(mySelf, "calibration_heart");
        if (TextUtils.isEmpty(calibrationHeart))
            calibrationHeart= "";
        String calibrationSystolic = Constant.getSpValue(mySelf, "calibration_systolic");
        if (TextUtils.isEmpty(calibrationSystolic))
            calibrationSystolic= "";
        String calibrationDiastolic = Constant.getSpValue(mySelf, "calibration_diastolic");
        if (TextUtils.isEmpty(calibrationDiastolic))
            calibrationDiastolic= "";
        String sportTarget = Constant.getSpValue(mySelf, "sport_target");
        if (TextUtils.isEmpty(sportTarget))
            sportTarget= "";
        String sleepTarget = Constant.getSpValue(mySelf, "sleep_target");
        if (TextUtils.isEmpty(sleepTarget))
            sleepTarget= "";
        // Form POST carrying the token and the six stored values; the server replies with JSON
        // parsed into Bean.
        OkHttpUtils.post()
                .url("https://api.example/MedicalIntelligentPlatform/mobile/api/user/updateCalibrationInfo")
                .addParams("token", Constant.getToken())
                .addParams("bloodPressureLevel", bloodPressureLevel)
                .addParams("calibrationHeart", calibrationHeart)
                .addParams("calibrationSystolic", calibrationSystolic)
                .addParams("calibrationDiastolic", calibrationDiastolic)
                .addParams("sportTarget", sportTarget)
                .addParams("sleepTarget", sleepTarget)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a request failure the screen stays open, but the values stored
                        // earlier stay changed.
                        ToastTools.showShort(mySelf, "提交数据失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty response is ignored, with no toast and the screen left open.
                        if (response != null && response.length() > 0) {
                            Gson gson = new Gson();
                            Bean bean = gson.fromJson(response, Bean.class);
                            // Code "1" closes the screen; "-1" shows a failure toast; "-2" goes to
                            // the login prompt; any other code does nothing.
                            if (TextUtils.equals("1", bean.getCode())) {
                                ToastTools.showShort(mySelf, "提交数据成功！");
                                finish();
                            } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                ToastTools.showShort(mySelf, "提交数据失败");
                            } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                //弹出重新登录对话框
                                ToastTools.numberLogin(mySelf);
                            }
                        }
                    }
                });
    }
}
