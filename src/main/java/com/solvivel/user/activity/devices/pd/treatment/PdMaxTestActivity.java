/*
 * Runs the maximum-contraction step of the pd test flow. It plays a spoken prompt and starts a
 * background thread that keeps writing a fixed command to the connected Bluetooth device. Each
 * 13-byte notify reply becomes a reading that updates the wave gauge directly and then passes
 * through handler, which keeps maxNum and the shown max and min texts. initData fetches the duty
 * record that the start button needs, and the button hands the highest reading on to
 * PdMinTestActivity. goBlack and onDestroy both set isStop, which the writer thread polls, and
 * both unregister from the event bus.
 */
package com.solvivel.user.activity.devices.pd.treatment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.bean.LinkPatDuty;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.event.NotifyDataEvent;
import com.solvivel.user.utils.BluetoothDeviceManager;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MediaPlayerUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.water.WaterWaveProgress;
import com.vise.baseble.utils.HexUtil;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.event.Subscribe;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Description:测量最大压
 */
public class PdMaxTestActivity extends TopBarBaseActivity {
    private static final String TAG = "PdMaxTestActivity";
    PdMaxTestActivity mySelf = PdMaxTestActivity.this;

    /**
     * Null until initData gets a reply with code "1" and a non-empty list. The start button and
     * submitInfo both read it.
     */
    DutyInfo dutyInfo;

    TextView tv_start_treatment;
    TextView tv_status;
    TextView tv_max;
    TextView tv_min;

    /**
     * Set by goBlack and onDestroy on the UI thread and read by the writer thread in
     * sendBluetoothInstructions. Because it is volatile, the loop sees the change on its next
     * pass.
     */
    volatile boolean isStop = false;

    /**
     * name and dutyData travel as Intent extras and are later posted by initData to look up the
     * duty record.
     */
    public static void go(Activity activity, String name, String dutyData) {
        Intent intent = new Intent(activity, PdMaxTestActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("dutyData", dutyData);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_maximum_test;
    }

    String name = "";
    String dutyData = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.max_test));
        BusManager.getBus().register(this);
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                goBlack();
                finish();
            }
        });

        // initView must run before initData, because initView reads name and dutyData from the
        // Intent and initData posts them.
        initView();
        initData();
        sendBluetoothInstructions();

        // The prompt plays once without looping. A failure to play is only logged, so the test
        // still runs without sound.
        try {
            MediaPlayerUtils.getInstance().play(mySelf, R.raw.max, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        name = getIntent().getStringExtra("name");
        dutyData = getIntent().getStringExtra("dutyData");

        tv_status = findViewById(R.id.tv_status);
        tv_status.setText("请您尝试做最大收缩");

        tv_max = findViewById(R.id.tv_max);
        tv_min = findViewById(R.id.tv_min);

        tv_start_treatment = findViewById(R.id.tv_start_treatment);
        tv_start_treatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the duty record has loaded are ignored without any feedback.
                if (dutyInfo != null) {
                    // maxNum stays 0 until a reading above 0 arrives, so a user who has not
                    // contracted yet gets a toast instead of moving on.
                    if (maxNum == 0) {
                        ToastTools.showShort(mySelf, "请先测量最大值");
                    } else {
                        goBlack();
                        // The duty class becomes the next screen's name. The highest reading goes
                        // with it, and PdMinTestActivity seeds both its max and its min with that
                        // value.
                        PdMinTestActivity.go(mySelf, dutyInfo.getDutyClass(), dutyData, maxNum);
                        finish();
                    }
                }
            }
        });

        mWaterWaveView = findViewById(R.id.wave_view);
        mWaterWaveView.setWaterBgColor(Color.WHITE);
        mWaterWaveView.setmRingColor(R.color.dcj_strength);
        mWaterWaveView.setmRingBgColor(R.color.dcj_strength);
        mWaterWaveView.setTextColor(R.color.title_text_color);
        mWaterWaveView.setShowProgress(true);  //显示进度
        mWaterWaveView.animateWave();
        mWaterWaveView.setShowNumerical(true);

        mWaterWaveView.setShowProgress(true);  //显示进度
    }

    /**
     * Posts the measured min and max with the duty id. On success it opens PdClTreatmentActivity
     * or PdGnTreatmentActivity and passes the token from the reply. It dereferences dutyInfo, so
     * dutyInfo must already be loaded.
     */
    private void submitInfo() {
        MediaPlayerUtils.getInstance().stopMediaPlayer();
        String hosid = MSharePrefsUtil.getStringPrefs("hosid", mySelf, "solvivel_login_save");
        // hosid falls back to "-1" when the login prefs hold no value for it.
        if (TextUtils.isEmpty(hosid)) {
            hosid = "-1";
        }
        OkHttpUtils
                .post()
                .addHeader("Connection", "close")
                .url("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/api/pd/addPatPdInfo")
                .addParams("token", Constant.getToken())
                .addParams("hosId", hosid)
                .addParams("type", "-1")
                .addParams("dutyId", dutyInfo.getDutyId())
                .addParams("phasIds", "")
                .addParams("clJl1", "")
                .addParams("clJl2", "")
                .addParams("clPl1", "")
                .addParams("clPl2", "")
                .addParams("clZdssy", "")
                .addParams("clZdfsy", "")
                .addParams("pressscore", "")
                .addParams("bioMin", "" + minNum)
                .addParams("bioMax", "" + maxNum)
                .addParams("prossVlaues", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String s, int i) {

                        Log.e(TAG, s.toString());
                        CommonList<LinkPatDuty> patInitInfoCommonList = new Gson().fromJson(s, new TypeToken<CommonList<LinkPatDuty>>() {
                        }.getType());
                        if (TextUtils.equals(patInitInfoCommonList.getCode(), "1")) {
                            // The treatment screen is picked by comparing the duty's dutyData with
                            // the literal 测量评估; any other value opens PdGnTreatmentActivity.
                            if (TextUtils.equals("测量评估", dutyInfo.getDutyData())) {
                                PdClTreatmentActivity.go(mySelf, dutyInfo, maxNum, minNum, patInitInfoCommonList.getToken());
                            } else {
                                PdGnTreatmentActivity.go(mySelf, dutyInfo, maxNum, minNum, patInitInfoCommonList.getToken());
                            }
                            finish();
                        } else if (TextUtils.equals(patInitInfoCommonList.getCode(), "-2")) {
                        }

                    }

                });
    }

    /**
     * Writes the same fixed command to the connected device in a loop on a new thread. The
     * device's replies come back as NotifyDataEvent and reach showDeviceNotifyData.
     */
    private void sendBluetoothInstructions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        if (isStop) {
                            return;
                        }
                        // When no device is connected, the loop sets isStop itself and ends on the
                        // next pass instead of spinning.
                        if (Constant.deviceMirror != null) {
                            BluetoothDeviceManager.getInstance().write(Constant.deviceMirror.getBluetoothLeDevice(), HexUtil.decodeHex("4844030252110000000000f454"));
                            // The pause is 1000 divided by the per-second count, using integer
                            // division. For example, a count of 10 gives 100 ms between writes.
                            // The count must be positive.
                            Thread.sleep(1000 / Constant.one_second_is_divided_into_ten_points);
                        } else {
                            isStop = true;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop carries on until isStop is
                        // set.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Looks up the duty record by name and dutyData. Only the first entry of a successful,
     * non-empty reply is kept.
     */
    private void initData() {
        OkHttpUtils
                .post()
                .url("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/api/program/selectByDutyName")
                .addParams("token", Constant.getToken())
                .addParams("dutyName", name)
                .addParams("dutyData", dutyData)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String s, int i) {

                        Log.e(TAG, s.toString());
                        CommonList<DutyInfo> commonList = new Gson().fromJson(s, new TypeToken<CommonList<DutyInfo>>() {
                        }.getType());
                        if (TextUtils.equals(commonList.getCode(), "1") && commonList.getData() != null && !commonList.getData().isEmpty()) {
                            dutyInfo = commonList.getData().get(0);
                        } else if (TextUtils.equals(commonList.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }

                    }

                });
    }

    private WaterWaveProgress mWaterWaveView;
    private int max = 550;
    private int min = 0;
    /**
     * Running extremes of the raw readings, changed only in handler. minNum starts at 0, so it
     * only moves when a reading is below 0.
     */
    int maxNum = 0;
    int minNum = 0;

    /**
     * Used before every exit through the buttons or the back key. Unregistering comes first, so
     * showDeviceNotifyData stops being called before mWaterWaveView is cleared. Setting isStop
     * ends the writer loop.
     */
    public void goBlack() {
        BusManager.getBus().unregister(this);
        MediaPlayerUtils.getInstance().stopMediaPlayer();
        isStop = true;
        if (mWaterWaveView != null) {
            mWaterWaveView = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Not goBlack: the player is shared, and the min test started from here is already
        // playing its prompt when this screen is destroyed.
        BusManager.getBus().unregister(this);
        isStop = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBlack();
            finish();
            // The back key goes through goBlack just like the top-left button, so the writer
            // thread and the prompt stop too. finish is called here before returning false.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Created with the activity on the UI thread, so handleMessage runs there.
     * showDeviceNotifyData hands each reading to it to update maxNum, minNum and the two text
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int progress = msg.getData().getInt("progress");
                Log.i("num", "" + progress);
                if (maxNum < progress) {
                    maxNum = progress;
                }
                if (minNum > progress) {
                    minNum = progress;
                }
                tv_max.setText("" + maxNum);
                tv_min.setText("" + minNum);
            }
        }
    };

    @Subscribe
    public void showDeviceNotifyData(final NotifyDataEvent event) {
        // Only events from the device held in Constant.deviceMirror are handled; data from any
        // other address is dropped.
        if (event != null && event.getData() != null && event.getBluetoothLeDevice() != null && event.getBluetoothLeDevice().getAddress().equals(Constant.deviceMirror.getBluetoothLeDevice().getAddress())) {
            Log.i("showDeviceNotifyData", event.getData().toString());
            byte[] buf = event.getData();

            // Replies of any length other than 13 bytes are ignored.
            if (buf.length == 13) {

                // Bytes 7, 8 and 9 are written as decimal numbers one after another and the result
                // is parsed back. For example, bytes 1, 2 and 5 give "125", which is 125, and
                // bytes 0, 5 and 0 give "050", which is 50.
                int value = (int) (Integer.valueOf((int) buf[7] + "" + (int) buf[8] + "" + (int) buf[9]));
                // Gauge percent scaled against 550 with integer division. For example, 275 gives
                // 50 and 100 gives 18.
                int pregress = value * 100 / 550;
                mWaterWaveView.setValues(value);

                mWaterWaveView.setProgress(pregress);
                Log.i("hehe", pregress + "");

                // The raw reading, not the percent, is what handler compares against maxNum and
                // minNum.
                android.os.Message msg = new android.os.Message();
                Bundle b = new Bundle();// 存放数据
                b.putInt("progress", value);
                msg.setData(b);
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }
}
