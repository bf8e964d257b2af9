/*
 * Runs a timed training session for the DutyInfo passed in the starting Intent, alternating
 * tighten and relax phases with optional sound cues, then reports the session to the server. init
 * parses the duty numbers, binds the views and starts a one-second Timer whose task posts every
 * tick to the UI thread. Each tick counts down recLen, switches phases, and at zero calls submit
 * and shows a finish dialog. submit posts the treatment record and, on code "1", chains
 * submitLinkDuty with the returned token. The checkbox, the music menu item and isSuccess steer
 * the ticks and the exits, and goBlack, which stops media and the timer, runs on every exit path
 * and in onDestroy.
 */
package com.solvivel.user.activity.devices.pd.zl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.bean.LinkPatDuty;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MediaPlayerUtils;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ZlTreatmentActivity extends TopBarBaseActivity implements View.OnClickListener {
    private static final String TAG = "ZlTreatmentActivity";
    ZlTreatmentActivity mySelf = this;
    ImageView iv_treatment_status;
    TextView tv_pd_kn_gn, tv_stop;
    TextView tv_time;
    CheckBox tv_suspend;
    TextView tv_operation;
    TextView tv_frequency;
    /**
     * Read in init from the "dutyInfo" extra; the timing setup and both server requests depend on
     * it.
     */
    DutyInfo dutyInfo;
    Timer timer;
    TimerTask task;
    /**
     * Set true only when the countdown reaches zero; colse and the stop button read it to avoid
     * prompting again or submitting a second record.
     */
    boolean isSuccess = false;
    /**
     * True while the checkbox is unchecked; the timer keeps firing, but a tick then changes
     * nothing.
     */
    boolean isSuspend = false;
    int base = 0;     //收紧与舒张s
    /**
     * Remaining time in milliseconds; it starts one second above the duty time because each tick
     * subtracts before it displays.
     */
    long recLen = 0;
    /**
     * Shown and then decremented at the start of each tighten phase, so it counts the repetitions
     * still to do.
     */
    int frequency = 0;//操作次数
    boolean isCloseMusic = false;
    /**
     * Seconds shown for the current phase, reset to base at a phase boundary and decremented on
     * every other tick.
     */
    int opeartionTime = 0;//当前操作计时
    /**
     * Zero means no phase has started yet, which forces a boundary on the first tick.
     */
    int isTightenUp = 0;//奇数收紧 偶数放松
    /**
     * Passes the duty as a serializable extra under the same "dutyInfo" key that init reads back.
     */
    public static void go(Activity activity, DutyInfo dutyInfo) {
        Intent it = new Intent(activity, ZlTreatmentActivity.class);
        it.putExtra("dutyInfo", dutyInfo);
        activity.startActivity(it);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run first, because Initialization, the title and initView all dereference dutyInfo.
        dutyInfo = (DutyInfo) getIntent().getSerializableExtra("dutyInfo");
        Initialization();
        setTitle(dutyInfo.getDutyClass());
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                colse();
            }
        });
        // The toggle only flips the flag and the icon; sounds are played only at phase starts, so
        // a change is heard from the next cue and a sound already playing is not stopped.
        setTopRightButton(R.menu.menu_toolbar_item_music_switch, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.music_switch) {
                    isCloseMusic = !isCloseMusic;
                    if (isCloseMusic) {
                        item.setIcon(R.drawable.music_switch_close);
                    } else {
                        item.setIcon(R.drawable.music_switch_open);
                    }
                }
                return true;
            }
        });
        initView();
        // Started after initView because every tick writes to the bound views.
        initTimer();
    }

    /**
     * Derives the timing from the duty strings: dutyTime 60 and dutyCount 10 give recLen 61000,
     * frequency 10 and base (60 / 10) / 2 = 3.
     */
    public void Initialization() {
        // Integer.valueOf throws NumberFormatException if the duty time is not a decimal number.
        recLen = (Integer.valueOf(dutyInfo.getDutyTime()) * 1000) + 1000;
        frequency = Integer.valueOf(dutyInfo.getDutyCount());
        // Integer division truncates twice: dutyTime 50 and dutyCount 10 give 5 / 2 = 2 seconds
        // per phase.
        base = ((Integer.valueOf(dutyInfo.getDutyTime()) / Integer.valueOf(dutyInfo.getDutyCount())) / 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to colse and super is not called for it, so the confirm dialog decides
        // whether the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            colse();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        iv_treatment_status = (ImageView) findViewById(R.id.iv_treatment_status);
        tv_pd_kn_gn = (TextView) findViewById(R.id.tv_pd_kn_gn);
        tv_pd_kn_gn.setText(dutyInfo.getDutyClass());
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_suspend = (CheckBox) findViewById(R.id.tv_suspend);
        // Checked means running; if goBlack has already nulled the timer or task, checking the box
        // builds a new timer.
        tv_suspend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    isSuspend = true;
                    tv_suspend.setBackground(getResources().getDrawable(R.drawable.sttart));
                } else {
                    if (timer == null || task == null) {
                        initTimer();
                    }
                    isSuspend = false;
                    tv_suspend.setBackground(getResources().getDrawable(R.drawable.suspend));
                }
            }
        });
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        tv_stop.setOnClickListener(this);
        tv_operation = (TextView) findViewById(R.id.tv_operation);
        tv_frequency = (TextView) findViewById(R.id.tv_frequency);
    }

    public void initTimer() {
        timer = new Timer();
        // TimerTask runs on the Timer's own thread, so all view updates and state changes are
        // posted to the UI thread.
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {// UI thread
                    @Override
                    public void run() {
                        // The null check drops ticks that were queued before goBlack cleared the
                        // timer.
                        if (!isSuspend && timer != null) {
                            recLen = recLen - 1000;
                            tv_time.setText("时间:" + MyDateUtils.formateTimer(recLen));
                            // On reaching zero the record is submitted once, and isSuccess is set
                            // so that later exits neither prompt nor submit again.
                            if (recLen <= 0) {
                                submit();
                                tv_operation.setText("");
                                tv_frequency.setText("次数:0");
                                isSuccess = true;
                                // Cancelling stops further ticks; the dialog's button then calls
                                // goBlack, which also clears the fields and stops the media.
                                timer.cancel();
                                tv_time.setText("时间:00:00");
                                AlertDialog.Builder dialog = new AlertDialog.Builder(mySelf);
                                dialog.setTitle("提示");
                                dialog.setMessage("训练结束。");
                                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goBlack();
                                        finish();
                                    }
                                });
                                dialog.show();
                            } else {
                                //开始收紧放松设备
                                if (recLen % (base * 1000) == 0 || isTightenUp == 0) {
                                    //收紧放松时间
                                    opeartionTime = base;
                                    // A phase boundary is the first tick or a tick where the
                                    // remaining ms is a multiple of base*1000. With base 3 and 60 s, the first tick
                                    // (60000) starts tighten 1 showing 3s, then 2s and 1s follow,
                                    // and 57000 switches to relax.
                                    isTightenUp = isTightenUp + 1;
                                    // An odd counter starts a tighten phase and an even one a
                                    // relax phase, so the first boundary always tightens.
                                    if (isTightenUp % 2 != 0) {
                                        // The value is shown before it is decremented: with
                                        // dutyCount 10, the first tighten shows 10 and the second
                                        // shows 9.
                                        tv_frequency.setText("次数:" + frequency);
                                        frequency = frequency - 1;
                                        //播放收紧音乐
                                        if (!isCloseMusic) {
                                            MediaPlayerUtils.getInstance().play(mySelf, R.raw.tighten_up, false);
                                        }
                                    } else {
                                        //播放放松音乐
                                        if (!isCloseMusic) {
                                            MediaPlayerUtils.getInstance().play(mySelf, R.raw.relax, false);
                                        }
                                    }
                                } else {
                                    // Within a phase the seconds count down each tick, for example
                                    // from 3 to 2 to 1 when base is 3.
                                    opeartionTime = opeartionTime - 1;
                                }
                                // The image and the label follow the counter's parity on every
                                // tick, not only at boundaries.
                                if ((isTightenUp % 2) == 0) {
                                    iv_treatment_status.setImageResource(R.drawable.open);
                                    tv_operation.setText(opeartionTime + "s放松");
                                } else {
                                    iv_treatment_status.setImageResource(R.drawable.close);
                                    tv_operation.setText(opeartionTime + "s收紧");
                                }
                            }
                        }
                    }
                });
            }
        };
        // First tick after one second, then one per second; because recLen starts one second above
        // the duty time, the first display shows the full duration.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Before the session ends, exiting needs confirmation and submits the partial session; once it
     * has ended, it just cleans up and finishes.
     */
    public void colse() {
        if (!isSuccess) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mySelf);
            dialog.setTitle("提示");
            dialog.setMessage("退出将会结束训练!");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submit();
                    goBlack();
                    finish();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            goBlack();
            finish();
        }
    }

    /**
     * The null checks let it run more than once, from an exit path and again from onDestroy,
     * without trouble.
     */
    public void goBlack() {
        MediaPlayerUtils.getInstance().stopMediaPlayer();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Falls back to a stored default hospital id when the preference is empty, writing it back so
     * later reads find it.
     */
    private void submit() {
        String hosId = MSharePrefsUtil.getStringPrefs("hosid", mySelf, "solvivel_login_save");
        if (TextUtils.isEmpty(hosId)) {
            hosId = "5";
            MSharePrefsUtil.storePrefs("hosid", "5", mySelf, "solvivel_login_save");
        }
        OkHttpUtils.post().url("https://service.example/MedicalIntelligentPlatform/mobile/api/pd/addTreatment")
                .addParams("token", Constant.getToken())
                .addParams("hosId", hosId)
                .addParams("type", "4")
                .addParams("dutyId", dutyInfo.getDutyId())
                .addParams("phasIds", "")
                .addParams("clJl1", "")
                .addParams("clJl2", "")
                .addParams("clPl1", "")
                .addParams("clPl2", "")
                .addParams("clZdssy", "")
                .addParams("clZdfsy", "")
                .addParams("pressscore", "")
                .addParams("bioMin", "")
                .addParams("bioMax", "")
                .addParams("prossVlaues", "")
                .addParams("isCount", "1")
                .addParams("deviceId", Constant.getSpValue(mySelf, "device_id"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "addTreatment failed", e);
                ToastTools.showShort(mySelf, "训练记录提交失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());
                // The response is parsed into CommonList; code "1" continues to the duty link,
                // "-2" goes to the numberLogin handler, and any other code is ignored.
                CommonList<LinkPatDuty> commonList = new Gson().fromJson(response, new TypeToken<CommonList<LinkPatDuty>>() {
                }.getType());
                if (TextUtils.equals(commonList.getCode(), "1")) {
                    // The token field of the response is passed on as the visit id for the second
                    // request.
                    String visitId = commonList.getToken();
                    submitLinkDuty(visitId);
                } else if (TextUtils.equals(commonList.getCode(), "-2")) {
                    ToastTools.numberLogin(mySelf);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Unlike colse, this always asks, even after the session has ended; confirming submits a
        // record only if the session has not already submitted one.
        if (v.getId() == R.id.tv_stop) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mySelf);
            dialog.setTitle("提示");
            dialog.setMessage("退出将会结束训练!");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!isSuccess) {
                        submit();
                    }
                    goBlack();
                    finish();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Second step of reporting: links the duty's fields to the visit id returned by submit.
     */
    public void submitLinkDuty(String visitId) {
        OkHttpUtils.post().url("https://service.example/MedicalIntelligentPlatform/mobile/api/program/addTreatmentDuty")
                .addParams("token", Constant.getToken())
                .addParams("dutyName", dutyInfo.getDutyName() + "")
                .addParams("dutyClass", dutyInfo.getDutyClass())
                .addParams("dutyData", dutyInfo.getDutyData())
                .addParams("dutyMode", (dutyInfo.getDutyMode()) + "")
                .addParams("dutyId", dutyInfo.getDutyId())
                .addParams("visitId", visitId)
                .addParams("devicesType", "2")
                .build().execute(new StringCallback() {
            // Failures of this request are ignored, with no log entry or message.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                CommonList<DutyInfo> commonList = new Gson().fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                }.getType());
                // Success needs no further action; only "-2" is acted on.
                if (TextUtils.equals(commonList.getCode(), "1")) {
                } else if (TextUtils.equals(commonList.getCode(), "-2")) {
                    ToastTools.numberLogin(mySelf);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ensures the timer and the media stop even when the activity is destroyed without passing
        // through a dialog.
        goBlack();
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_zl_pd_treatment2;
    }
}
