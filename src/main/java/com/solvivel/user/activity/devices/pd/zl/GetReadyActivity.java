/*
 * Runs a short countdown before weight-bearing training and then opens ZlTreatmentActivity with
 * the program fetched from the server. init reads the name and the gram title, builds the views,
 * starts the request and starts a one-second timer together with a sound. Each tick runs on the UI
 * thread and lowers recLen. When recLen reaches zero, the tick hands off, but only if the reply
 * has already set dutyInfo. The back key, the top-left button and "start at once" all call goBlack
 * and set isFinish. Together these stop the timer and make any tick that is already queued cancel
 * itself and do nothing else.
 */
package com.solvivel.user.activity.devices.pd.zl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.MediaPlayerUtils;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 准备训练
 */
public class GetReadyActivity extends TopBarBaseActivity {
    private static final String TAG = "GetReadyActivity";
    GetReadyActivity mySelf = this;

    String name = "";
    String title = "";
    String isInflation = "1";

    TextView tv_count_down;
    TextView tv_first_stage_training;
    TextView tv_begin_in_a_minute;
    TextView tv_start_at_once;
    DutyInfo dutyInfo;
    Timer timer;
    /**
     * Countdown value. The first tick runs immediately (0 ms delay), so the display shows 5, 4, 3,
     * 2, 1. The sixth tick, about five seconds after start, brings recLen to 0 and hands off.
     */
    int recLen = 6;
    /**
     * Every exit path sets this flag. Each tick checks it, because a tick already posted to the UI
     * thread can still run after cancel.
     */
    boolean isFinish = false;
    boolean isGoFinish = false;

    public static void go(Activity activity, String name, String title, String isinflation) {
        Intent Intent = new Intent(activity, GetReadyActivity.class);
        Intent.putExtra("name", name);
        Intent.putExtra("isInflation", isinflation);
        Intent.putExtra("title", title);
        activity.startActivity(Intent);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_get_ready;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        name = getIntent().getStringExtra("name");
        title = getIntent().getStringExtra("title");
        setTitle("准备");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                // goBlack stops the sound and the timer before finish, so neither keeps running
                // after this screen is gone.
                goBlack();
                isFinish = true;
                finish();
            }
        });
        initView();
        initData();
        initTimer();
    }

    public void initTimer() {
        // The countdown sound starts together with the timer and stops at zero or in goBlack.
        MediaPlayerUtils.getInstance().play(mySelf, R.raw.wusisaneryi, false);
        // This local Timer is also stored in the field, so goBlack can cancel it. A tick already
        // posted still checks isFinish.
        Timer timer = new Timer();
        // The timer is kept in the field so goBlack can cancel it. The ticks use the local
        // reference, which still works after goBlack has cleared the field.
        this.timer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinish) {
                            recLen--;
                            if (recLen < 1) {
                                MediaPlayerUtils.getInstance().stopMediaPlayer();
                                timer.cancel();
                                // If no reply has arrived by zero, the timer stops and the screen
                                // stays until the user taps start or leaves.
                                if (dutyInfo != null) {
                                    ZlTreatmentActivity.go(mySelf, dutyInfo);
                                    finish();
                                }
                            } else {
                                // The display changes only while the count is still 1 or more.
                                tv_count_down.setText(recLen + "");
                            }
                        } else {
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 1000);

    }

    private void initView() {
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        tv_start_at_once = (TextView) findViewById(R.id.tv_start_at_once);
        tv_start_at_once.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops even when dutyInfo is still null. A tap before the reply
                // arrives therefore halts the timer but leaves this screen open.
                goBlack();
                isFinish = true;
                if (dutyInfo != null) {
                    ZlTreatmentActivity.go(mySelf, dutyInfo);
                    finish();
                }
            }
        });
        tv_first_stage_training = (TextView) findViewById(R.id.tv_first_stage_training);
        // The title is a gram count. For example, "20" produces "20克负重训练".
        tv_first_stage_training.setText(title + "克负重训练");
        tv_begin_in_a_minute = (TextView) findViewById(R.id.tv_begin_in_a_minute);
        tv_begin_in_a_minute.setText("训练即将开始，请放入" + title + "克球");
    }

    /**
     * Stops the shared player and cancels the timer. Clearing the field makes a second call
     * harmless for the timer, for example back pressed after a start tap.
     */
    public void goBlack() {
        MediaPlayerUtils.getInstance().stopMediaPlayer();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Only the countdown is cancelled here: the player is shared, and the treatment screen
        // may already be playing when this screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        isFinish = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same stop sequence as the top-left button before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBlack();
            isFinish = true;
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        // No spinner is shown here, because the countdown runs while this request is pending. Only
        // a code "1" reply with data sets dutyInfo, which the countdown and the start tap then
        // use.
        OkHttpUtils.post()
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/program/selectByDutyName")
                .addParams("token", Constant.getToken())
                .addParams("dutyName", name)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        ToastTools.showShort(mySelf, "网络请求失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        Gson gson = new Gson();
                        CommonList<DutyInfo> fromJson = gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                        }.getType());
                        if (TextUtils.equals(fromJson.getCode(), "1") && fromJson.getData() != null && !fromJson.getData().isEmpty()) {
                            dutyInfo = fromJson.getData().get(0);
                        } else if (TextUtils.equals(fromJson.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }
}
