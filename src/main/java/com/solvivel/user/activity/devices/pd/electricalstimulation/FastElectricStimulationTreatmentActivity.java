/*
 * Runs a timed session on a connected Bluetooth device: the user picks a duration, starts and
 * stops the session, and steps three channel values between 0 and 255. Every step is sent to the
 * device through BluetoothUtils. A java.util.Timer ticks once per second on a background thread
 * and posts messages to mHandler, which updates the clock on the main thread, sends a heartbeat
 * every ten ticks and ends a countdown at zero. A record is posted when a countdown ends, when a
 * count-up session is stopped by hand, or when an opened session that has not ended is left; a
 * successful reply then triggers a second request that links the duty to the returned visit id.
 * Pausing the activity, or a ringing or off-hook phone, stops the device and freezes the ticks but
 * keeps the Timer alive, so the start button can resume it. The flags isRunIng, isOpen, isOver,
 * isOnStop and isStop are shared by the click handler, the lifecycle callbacks, the phone listener
 * and the timer thread.
 */
package com.solvivel.user.activity.devices.pd.electricalstimulation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.bean.LinkPatDuty;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.constant.ConstantLib;
import com.solvivel.user.utils.BluetoothUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class FastElectricStimulationTreatmentActivity extends TopBarBaseActivity implements View.OnClickListener {

    public static final String TAG = "FastElectricStimulationTreatmentActivity";

    /**
     * PREPARE and START are the two values of timerStatus. START is also the message code the
     * timer thread posts for each countdown tick, next to the plain codes 2 (count-up tick) and 3
     * (heartbeat) handled in mHandler.
     */
    public static final int PREPARE = 0;
    public static final int START = 1;


    //step1
    LinearLayout ll_passageway1;

    TextView iv_passageway1_reduce;

    TextView iv_passageway1_add;

    /**
     * Shows recipe1 as text; the channel buttons update it, and reStart sets it back to "0".
     */
    TextView tv_passageway1;


    //step2
    LinearLayout ll_passageway2;
    TextView iv_passageway2_reduce;
    TextView iv_passageway2_add;
    TextView tv_passageway2;


    //step3
    LinearLayout ll_passageway3;
    TextView iv_passageway3_reduce;
    TextView iv_passageway3_add;
    TextView tv_passageway3;


    //时间选择
    TextView tv_treatment_time;

    TextView tv_time;

    /**
     * The label of this button doubles as the run state: the channel buttons and the start handler
     * compare its text with "开始治疗" to tell whether a session is running.
     */
    TextView tv_mr_start;

    //----dialog----
    RadioGroup rg_main;
    RadioButton rb_one;
    RadioButton rb_two;
    RadioButton rb_three;
    TextView tv_no;
    TextView tv_ok;
    /**
     * Holds the dialog most recently built by showSelectTimeDialog, so that its OK and cancel
     * buttons can close it; a new instance replaces it each time the picker opens.
     */
    AlertDialog dialog;

    //传参
    DutyInfo dutyInfo;

    /**
     * True while a session runs; onClick checks it so the time picker cannot open and change the
     * duration mid-session.
     */
    boolean isRunIng = false;

    /**
     * Elapsed milliseconds in count-up mode, grown by timer_unit2 on each tick; stop, pause and
     * phone calls reset it to 0.
     */
    private long timer_couting2;

    /**
     * areas and times are parallel arrays indexed by index: the label written to tv_treatment_time
     * and the duration in seconds, which is multiplied by timer_unit to get milliseconds.
     * initTimerStatus reads times[index] for every index, including the third one, which OK treats
     * as count-up mode.
     */
    private String[] areas = {"20分钟治疗", "30分钟治疗", "不定时治疗"};
    private long[] times = {20 * 60, 30 * 60, 99999999};

    /**
     * The activity itself, used as the Context for toasts, preferences and the dialog builder
     * inside the anonymous classes below.
     */
    FastElectricStimulationTreatmentActivity mySelf = FastElectricStimulationTreatmentActivity.this;

    /**
     * 治疗方式
     */
    int recipe = 0;

    /**
     * 电极片1
     */
    int recipe1 = 0;
    /**
     * 电极片2
     */
    int recipe2 = 0;
    /**
     * 电极片3
     */
    int recipe3 = 0;

    /**
     * Row chosen in the time picker. showSelectTimeDialog sets it to 0 on open and restores the
     * previous value on cancel.
     */
    int index = 0;

    /**
     * 定时器开启时间计数单位
     */
    private long timer_unit = 1000l;
    /**
     * 设置定时器结束时间(默认为10s)
     */
    private long distination_total = timer_unit * 10;
    /**
     * 定时器开启时间计数单位
     */
    private long timer_unit2 = 1000l;

    /**
     * Null when no session timer exists. startTimer creates it and cancelTimer nulls it. The start
     * button's resume path checks for null to decide between building a new timer and un-freezing
     * the old one.
     */
    Timer timer;

    MyTimerTask timerTask;

    /**
     * 是否完毕
     */
    boolean isOver = false;
    /**
     * 是否开始
     */
    boolean isOpen = false;


    /**
     * dutyInfo must be non-null, because init reads it back with getSerializableExtra and
     * dereferences it at once for the title.
     */
    public static void go(Activity activity, DutyInfo dutyInfo) {
        Intent intent = new Intent(activity, FastElectricStimulationTreatmentActivity.class);
        intent.putExtra("dutyInfo", dutyInfo);
        activity.startActivity(intent);
    }

    // 定时器状态
    private int timerStatus = PREPARE;

    /**
     * Kept in a field so that onDestroy can unregister the same instance it registered.
     */
    private MyPhoneStateListener myPhoneStateListener;
    private TelephonyManager mTelephonyManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        // dutyInfo is read first because the title, getRecipe and both uploads depend on it.
        // initView must run before initPhoneStateListener, because the listener's callback writes
        // to tv_mr_start, tv_time and the channel views.
        dutyInfo = (DutyInfo) getIntent().getSerializableExtra("dutyInfo");
        setTitle(dutyInfo.getDutyClass() + getString(R.string.treatment));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                // A record is posted only for a session that was opened and has not reached its
                // end (isOver false), which covers leaving mid-countdown and leaving in count-up
                // mode. goBlack then stops the device and the timer before finish.
                if (!isOver && isOpen) {
                    submit();
                }
                goBlack();
                finish();
            }
        });
        getRecipe();

        initView();

        initPhoneStateListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the top-left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isOver && isOpen) {
                submit();
            }
            goBlack();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The channel buttons, the time row and the start button all route to this activity's onClick.
     * tv_treatment_time keeps its layout text until a duration is confirmed, and onClick treats
     * the text "请选择" as no choice yet.
     */
    private void initView() {
        //step1
        ll_passageway1 = (LinearLayout) findViewById(R.id.ll_passageway1);
        iv_passageway1_reduce = (TextView) findViewById(R.id.iv_passageway1_reduce);
        iv_passageway1_reduce.setOnClickListener(this);
        iv_passageway1_add = (TextView) findViewById(R.id.iv_passageway1_add);
        iv_passageway1_add.setOnClickListener(this);
        tv_passageway1 = (TextView) findViewById(R.id.tv_passageway1);
        //step2
        ll_passageway2 = (LinearLayout) findViewById(R.id.ll_passageway2);
        iv_passageway2_reduce = (TextView) findViewById(R.id.iv_passageway2_reduce);
        iv_passageway2_reduce.setOnClickListener(this);
        iv_passageway2_add = (TextView) findViewById(R.id.iv_passageway2_add);
        iv_passageway2_add.setOnClickListener(this);
        tv_passageway2 = (TextView) findViewById(R.id.tv_passageway2);
        //step3
        ll_passageway3 = (LinearLayout) findViewById(R.id.ll_passageway3);
        iv_passageway3_reduce = (TextView) findViewById(R.id.iv_passageway3_reduce);
        iv_passageway3_reduce.setOnClickListener(this);
        iv_passageway3_add = (TextView) findViewById(R.id.iv_passageway3_add);
        iv_passageway3_add.setOnClickListener(this);
        tv_passageway3 = (TextView) findViewById(R.id.tv_passageway3);

        tv_treatment_time = (TextView) findViewById(R.id.tv_treatment_time);
        findViewById(R.id.ll_select_time).setOnClickListener(this);

        tv_time = (TextView) findViewById(R.id.tv_time);

        tv_mr_start = (TextView) findViewById(R.id.tv_mr_start);
        tv_mr_start.setOnClickListener(this);
    }

    /**
     * Maps the duty class text to a recipe code from 1 to 10; the code goes as the second argument
     * of every sendData call. For example, "子宫复旧" gives 4. Two classes share 10, and any class not
     * listed also falls to 10.
     */
    private void getRecipe() {
        switch (dutyInfo.getDutyClass()) {
            case "催乳常规":
                recipe = 1;
                break;
            case "乳汁分泌少":
                recipe = 2;
                break;
            case "乳腺管不通":
                recipe = 3;
                break;
            case "子宫复旧":
                recipe = 4;
                break;
            case "尿控促进":
                recipe = 5;
                break;
            case "胸部形体恢复":
                recipe = 6;
                break;
            case "术后恢复":
                recipe = 7;
                break;
            case "便控促进":
                recipe = 8;
                break;
            case "臀部形体修复":
                recipe = 9;
                break;
            case "腿部形体修复":
            case "全身形体修复":
                recipe = 10;
                break;
            default:
                recipe = 10;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The time row opens the picker only while no session runs.
            case R.id.ll_select_time:
                if (!isRunIng) {
                    showSelectTimeDialog();
                }
                break;
            case R.id.iv_passageway1_reduce: {
                // Channel steps are ignored while the button reads "开始治疗", that is, when no
                // session is running. Each step keeps its value within 0..255, updates the display
                // and sends sendData with first argument 4, the recipe and all three current
                // values, not only the one that changed.
                if (TextUtils.equals("开始治疗", tv_mr_start.getText().toString())) {
                    break;
                }
                if (recipe1 > 0) {
                    recipe1--;
                    tv_passageway1.setText(recipe1 + "");
                    BluetoothUtils.getInstance().sendData(4, recipe, recipe1, recipe2, recipe3);
                } else {
                    ToastTools.showShort(mySelf, "已到最小值");
                }
            }
            break;
            case R.id.iv_passageway1_add: {
                if (TextUtils.equals("开始治疗", tv_mr_start.getText().toString())) {
                    break;
                }
                // Example: with recipe1 at 255, a press shows the "已到上限" toast and sends nothing,
                // so the device never receives a value above 255.
                if (recipe1 < 255) {
                    recipe1 += 1;
                    tv_passageway1.setText(recipe1 + "");
                    BluetoothUtils.getInstance().sendData(4, recipe, recipe1, recipe2, recipe3);
                } else {
                    ToastTools.showShort(mySelf, "已到上限");
                }
            }
            break;
            case R.id.iv_passageway2_reduce: {
                if (TextUtils.equals("开始治疗", tv_mr_start.getText().toString())) {
                    break;
                }
                if (recipe2 > 0) {
                    recipe2 -= 1;
                    tv_passageway2.setText(recipe2 + "");
                    BluetoothUtils.getInstance().sendData(4, recipe, recipe1, recipe2, recipe3);
                } else {
                    ToastTools.showShort(mySelf, "已到最小值");
                }
            }
            break;
            case R.id.iv_passageway2_add: {
                if (TextUtils.equals("开始治疗", tv_mr_start.getText().toString())) {
                    break;
                }
                if (recipe2 < 255) {
                    recipe2 += 1;
                    tv_passageway2.setText(recipe2 + "");
                    BluetoothUtils.getInstance().sendData(4, recipe, recipe1, recipe2, recipe3);
                } else {
                    ToastTools.showShort(mySelf, "已到上限");
                }
            }
            break;
            case R.id.iv_passageway3_reduce: {
                if (TextUtils.equals("开始治疗", tv_mr_start.getText().toString())) {
                    break;
                }
                if (recipe3 > 0) {
                    recipe3 -= 1;
                    tv_passageway3.setText(recipe3 + "");
                    BluetoothUtils.getInstance().sendData(4, recipe, recipe1, recipe2, recipe3);
                } else {
                    ToastTools.showShort(mySelf, "已到最小值");
                }
            }
            break;
            case R.id.iv_passageway3_add: {
                if (TextUtils.equals("开始治疗", tv_mr_start.getText().toString())) {
                    break;
                }
                if (recipe3 < 255) {
                    recipe3 += 1;
                    tv_passageway3.setText(recipe3 + "");
                    BluetoothUtils.getInstance().sendData(4, recipe, recipe1, recipe2, recipe3);
                } else {
                    ToastTools.showShort(mySelf, "已到上限");
                }
            }
            break;

            case R.id.tv_mr_start:


                // The device check comes before any state changes, so a press without a device
                // leaves the session untouched.
                if (Constant.deviceMirror == null) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    return;
                }


                // The channel values are zeroed on both start and stop, and reStart clears the
                // displays at the end of each branch, so every session starts its channels from 0.
                recipe1 = 0;
                recipe2 = 0;
                recipe3 = 0;
                // A session cannot start until a duration has been confirmed in the picker.
                if (TextUtils.equals("请选择", tv_treatment_time.getText().toString())) {
                    ToastTools.showShort(mySelf, "请选择治疗时间");
                    return;
                }

                // Resume path, reached after onPause or a phone call set isOnStop. If the timer
                // was already cancelled, a new one starts from the full duration. Otherwise,
                // clearing isStop lets the existing task carry on from its remaining
                // distination_total. In count-up mode it carries on from 0, because the pause
                // reset timer_couting2.
                if (isOnStop) {
                    start(true);
                    isOnStop = false;
                    if (timer == null && timerTask == null) {//重新开始
                        startTimer();
                    } else {//如果计时器正常，开启
                        isStop = false;
                    }
                    isRunIng = true;
                    isOpen = true;
                    isOver = false;
                    timerStatus = START;
                    tv_mr_start.setText("停止治疗");
                    reStart();
                    break;
                }

                // The label is the toggle state. cancelTimer then runs in both branches: starting
                // needs a fresh timer, and stopping needs the ticks to end.
                String def = tv_mr_start.getText().toString();


                //定时器复位
                cancelTimer();

                if (TextUtils.equals(def, "开始治疗")) {
                    //计时器
                    isRunIng = true;
                    isOpen = true;
                    isOver = false;
                    // startTimer reloads distination_total from times[index] via initTimerStatus,
                    // so any earlier remaining time is discarded.
                    startTimer();
                    start(true);
                    timerStatus = START;
                    tv_mr_start.setText("停止治疗");
                } else {
                    // In the stop branch, only count-up mode posts a record. A countdown stopped
                    // by hand posts none here; a countdown that runs out posts its record from
                    // mHandler instead.
                    BluetoothUtils.getInstance().stopCommand((byte) 3);
                    tv_mr_start.setText("开始治疗");
                    isRunIng = false;
                    isOpen = false;
                    start(false);
                    timer_couting2 = 0l;
                    tv_time.setText(formateTimer(timer_couting2));
                    if (isPositiveTiming) {//正计时模式下停止时提交记录
                        submit();
                    }
                }

                reStart();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String hosid = MSharePrefsUtil.getStringPrefs("hosid", mySelf, "solvivel_login_save");
        // Falls back to hosId "5" and stores it, so later calls read the same value from
        // preferences.
        if (TextUtils.isEmpty(hosid)) {
            hosid = "5";
            MSharePrefsUtil.storePrefs("hosid", "5", mySelf, "solvivel_login_save");
        }
        // The post runs asynchronously through OkHttpUtils. Measurement fields are sent as empty
        // strings, and pdId is "PD000" plus the current time in milliseconds, so each call within
        // a different millisecond gets a different id. Network errors are only logged.
        OkHttpUtils.post().url("https://app-backend.example/MedicalIntelligentPlatform/mobile/api/pd/addTreatment")
                .addParams("token", Constant.getToken())
                .addParams("hosId", hosid)
                .addParams("type", "3")
                .addParams("dutyId", dutyInfo.getDutyId())// 此处要传相关联的ID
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
                .addParams("pdId", "PD000" + System.currentTimeMillis())
                .addParams("deviceId", Constant.getSpValue(mySelf, "device_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        Gson gson = new Gson();
                        CommonList<LinkPatDuty> commonList = gson.fromJson(response, new TypeToken<CommonList<LinkPatDuty>>() {
                        }.getType());
                        // The reply is parsed as CommonList<LinkPatDuty>. Code "1" passes the
                        // reply's token to submitLinkDuty as the visit id, code "-2" calls
                        // ToastTools.numberLogin, and any other code is only logged.
                        if (TextUtils.equals(commonList.getCode(), "1")) {
                            submitLinkDuty(commonList.getToken());
                        } else if (TextUtils.equals(commonList.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }

    private void showSelectTimeDialog() {
        // index and isPositiveTiming are changed live by the radio buttons and by OK. These
        // snapshots let the cancel listener restore them when the picker is cancelled instead of
        // confirmed.
        final int lastIndex = index;
        final boolean lastPositiveTiming = isPositiveTiming;
        // Resetting to 0 means that pressing OK without touching the radios picks the first entry.
        index = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(mySelf, R.style.selectTimeDialogStyle);
        View view = LayoutInflater.from(mySelf).inflate(R.layout.dialog_select_time, null);
        rg_main = (RadioGroup) view.findViewById(R.id.rg_main);
        rb_one = (RadioButton) view.findViewById(R.id.rb_one);
        rb_two = (RadioButton) view.findViewById(R.id.rb_two);
        rb_three = (RadioButton) view.findViewById(R.id.rb_three);
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // This only ever sets count-up mode to true. The OK handler decides the final mode
                // from index.
                if (TextUtils.equals(rb.getText().toString(), "不定时治疗")) {
                    isPositiveTiming = true;
                }

                switch (checkedId) {
                    case R.id.rb_one:
                        index = 0;
                        rb_one.setChecked(true);
                        break;
                    case R.id.rb_two:
                        index = 1;
                        rb_two.setChecked(true);
                        break;
                    case R.id.rb_three:
                        index = 2;
                        rb_three.setChecked(true);
                        break;
                }
            }
        });
        tv_no = (TextView) view.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() fires the OnCancelListener below, which restores the snapshots. The OK
                // handler uses dismiss(), which does not fire it, so confirmed values stay.
                dialog.cancel();
            }
        });
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 switches to count-up mode. The other rows set the countdown in
                // milliseconds; for example, index 1 gives 1800 * 1000 = 1,800,000. startTimer
                // later recomputes this value through initTimerStatus.
                if (index == 2) {
                    isPositiveTiming = true;
                } else {
                    isPositiveTiming = false;
                    distination_total = times[index] * timer_unit;
                }

                tv_treatment_time.setText(areas[index]);
                dialog.dismiss();
            }
        });
        builder.setView(view);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                index = lastIndex;
                isPositiveTiming = lastPositiveTiming;
            }
        });
        dialog = builder.create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog width is set to 80% of the display width, after show().
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
    }

    //==========================================================================================================
    public void reStart() {
        // Resets only the displayed text. Callers zero recipe1..3 themselves.
        tv_passageway1.setText("0");
        tv_passageway2.setText("0");
        tv_passageway3.setText("0");
    }

    /**
     * true gives all nine channel controls the selected drawable and colour, and false restores
     * the default ones. This is only visual; the channel buttons are gated by the start label, not
     * by this styling.
     */
    public void start(boolean isTrue) {
        if (isTrue) {
            tv_passageway1.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button_select));
            tv_passageway1.setTextColor(getResources().getColor(R.color.history_pragram1));
            iv_passageway1_reduce.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button_select));
            iv_passageway1_reduce.setTextColor(getResources().getColor(R.color.history_pragram1));
            iv_passageway1_add.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button_select));
            iv_passageway1_add.setTextColor(getResources().getColor(R.color.history_pragram1));
            iv_passageway2_reduce.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button_select));
            iv_passageway2_reduce.setTextColor(getResources().getColor(R.color.history_pragram1));
            tv_passageway2.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button_select));
            tv_passageway2.setTextColor(getResources().getColor(R.color.history_pragram1));
            iv_passageway2_add.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button_select));
            iv_passageway2_add.setTextColor(getResources().getColor(R.color.history_pragram1));
            iv_passageway3_reduce.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button_select));
            iv_passageway3_reduce.setTextColor(getResources().getColor(R.color.history_pragram1));
            tv_passageway3.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button_select));
            tv_passageway3.setTextColor(getResources().getColor(R.color.history_pragram1));
            iv_passageway3_add.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button_select));
            iv_passageway3_add.setTextColor(getResources().getColor(R.color.history_pragram1));
        } else {
            iv_passageway1_reduce.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button));
            iv_passageway1_reduce.setTextColor(getResources().getColor(R.color.report_result));
            tv_passageway1.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button));
            tv_passageway1.setTextColor(getResources().getColor(R.color.report_result));
            iv_passageway1_add.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button));
            iv_passageway1_add.setTextColor(getResources().getColor(R.color.report_result));
            iv_passageway2_reduce.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button));
            iv_passageway2_reduce.setTextColor(getResources().getColor(R.color.report_result));
            tv_passageway2.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button));
            tv_passageway2.setTextColor(getResources().getColor(R.color.report_result));
            iv_passageway2_add.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button));
            iv_passageway2_add.setTextColor(getResources().getColor(R.color.report_result));
            iv_passageway3_reduce.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button));
            iv_passageway3_reduce.setTextColor(getResources().getColor(R.color.report_result));
            tv_passageway3.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button));
            tv_passageway3.setTextColor(getResources().getColor(R.color.report_result));
            iv_passageway3_add.setBackground(getResources().getDrawable(R.drawable.shape_dcj_button));
            iv_passageway3_add.setTextColor(getResources().getColor(R.color.report_result));
        }
    }

    private void startTimer() {
        // distination_total must be loaded before the first tick, which runs immediately (delay
        // 0). Example for index 0: 1200 * 1000 + 1000 = 1,201,000. The first tick subtracts 1000,
        // leaving 1,200,000, which shows as "00时20分00秒"; the extra unit makes the display open at
        // the full duration. Callers run this only after cancelTimer or when both fields are null,
        // because the fields are replaced here without cancelling the old objects.
        initTimerStatus();
        timer = new Timer();
        timerTask = new MyTimerTask();
        timer.scheduleAtFixedRate(timerTask, 0, timer_unit);
    }

    /**
     * Stops the device and the timer. It is used when leaving the screen and again in onDestroy.
     */
    public void goBlack() {
        BluetoothUtils.getInstance().stopCommand((byte) 3);

        cancelTimer();
    }

    /** Synchronized with MyTimerTask, which cancels the timer on its own thread when the count ends. */
    private synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void initTimerStatus() {
        timerStatus = PREPARE;
        // Milliseconds, always a whole multiple of timer_unit, so the timer task's exact-zero test
        // can be met.
        distination_total = times[index] * timer_unit + timer_unit;
    }

    /**
     * 主要功能为更新UI操作
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START: // 开始状态
                    // At the end of a countdown, the device is stopped and isOver is set before
                    // submit, so that a later back press does not post a second record. The timer
                    // is then cancelled and the controls are reset.
                    if (0 == distination_total) {
                        BluetoothUtils.getInstance().stopCommand((byte) 3);

                        isOver = true;
                        submit();

                        isRunIng = false;
                        tv_mr_start.setText("开始治疗");

                        cancelTimer();

                        //复位
                        start(false);
                        reStart();
                    }

                    // Runs on every countdown tick, including the final one, which shows
                    // "00时00分00秒".
                    tv_time.setText(formateTimer(distination_total));
                    break;
                case 2:
                    tv_time.setText(formateTimer(timer_couting2));
                    break;
                case 3:
                    // A heartbeat goes out roughly every ten seconds, and only while ticks are not
                    // frozen.
                    BluetoothUtils.getInstance().sendHeartbeatData();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 开关：正计时，倒计时
     */
    boolean isPositiveTiming = false;
    /**
     * The freeze flag read by the timer thread. While it is true, ticks do nothing, the heartbeat
     * count included, but the Timer keeps firing.
     */
    boolean isStop = false;
    /**
     * Counts ticks and wraps back to 0 at 10.
     */
    int heartbeat = 0;

    /**
     * 定时器操作类
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!isStop) {
                if (isPositiveTiming) {
                    timer_couting2 += timer_unit2;
                    mHandler.sendEmptyMessage(2);
                } else {
                    // When the countdown hits exactly 0, the task cancels itself. cancelTimer,
                    // which is synchronized, then nulls both fields so that a later resume builds
                    // a fresh timer. START is still posted, so the handler sees 0 and finishes the
                    // session.
                    distination_total -= timer_unit;
                    if (0 == distination_total) {
                        cancel();
                    }

                    if (0 == distination_total) {
                        cancelTimer();
                    }
                    mHandler.sendEmptyMessage(START);
                }
                heartbeat++;
                if (heartbeat == 10) {
                    mHandler.sendEmptyMessage(3);
                    heartbeat = 0;
                }
            }
        }
    }

    /**
     * @param mss 要转换的毫秒数
     * @return 该毫秒数转换为 * 小时 * 分钟 * 秒 后的格式
     */
    private String formateTimer(long mss) {
        // Splits milliseconds into hours, minutes and seconds; any leftover below one second is
        // dropped. Example: 3,725,000 gives 1 hour, then 125,000 ms, 2 minutes, then 5000 ms and 5
        // seconds, which formats as "01时02分05秒".
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        if (mss >= 1000 * 60 * 60) {
            hours = (int) (mss / (1000 * 60 * 60));
            mss -= hours * 1000 * 3600;
        }

        if (mss >= 1000 * 60) {
            minutes = (int) (mss / (1000 * 60));
            mss -= minutes * 1000 * 60;
        }

        seconds = (int) (mss / 1000);
        return formateNumber(hours) + "时" + formateNumber(minutes) + "分" + formateNumber(seconds) + "秒";
    }

    /**
     * Zero-pads to two digits, so 5 becomes "05"; values of 100 or more print in full.
     */
    private String formateNumber(int num) {
        return String.format("%02d", num);
    }

    //提交关联表
    public void submitLinkDuty(String visitId) {
        // This second post is reached only from submit's success branch, with the visit id taken
        // from that reply. It sends the duty fields and devicesType "2". Reply code "1" triggers
        // nothing further, and "-2" prompts a new login.
        OkHttpUtils.post().url("https://app-backend.example/MedicalIntelligentPlatform/mobile/api/program/addTreatmentDuty")
                .addParams("token", Constant.getToken())
                .addParams("dutyName", dutyInfo.getDutyName() + "")
                .addParams("dutyClass", dutyInfo.getDutyClass())
                .addParams("dutyData", dutyInfo.getDutyData())
                .addParams("dutyMode", dutyInfo.getDutyMode() + "")
                .addParams("dutyId", dutyInfo.getDutyId())// 此处要传相关联的ID
                .addParams("visitId", visitId)
                .addParams("devicesType", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        Gson gson = new Gson();
                        CommonList<DutyInfo> commonList = gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                        }.getType());
                        if (TextUtils.equals(commonList.getCode(), "1")) {

                        } else if (TextUtils.equals(commonList.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the shared ConstantLib.isActive flag while this screen is in front; onPause clears
        // it.
        if (!ConstantLib.isActive) {
            ConstantLib.isActive = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Freezes the session without cancelling the timer: isStop stops the ticks, and isOnStop
        // routes the next start press to the resume path. The device is stopped, and the channel
        // values and count-up time are zeroed. isOpen is left as it is, so leaving afterwards
        // still posts a record if the session has not ended.
        isOnStop = true;
        isStop = true;
        ConstantLib.isActive = false;
        recipe1 = 0;
        recipe2 = 0;
        recipe3 = 0;
        BluetoothUtils.getInstance().stopCommand((byte) 3);
        tv_mr_start.setText("开始治疗");
        isRunIng = false;
        start(false);
        timer_couting2 = 0l;
        tv_time.setText(formateTimer(timer_couting2));
        reStart();
    }

    /**
     * Set by onPause and by the phone listener; cleared only when the start button resumes.
     */
    boolean isOnStop = false;

    @Override
    protected void onStop() {
        super.onStop();
    }


    private void initPhoneStateListener() {
        // 1.获取电话通讯服务
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // 2.实例化一个电话状态监听器的实现类
        myPhoneStateListener = new MyPhoneStateListener();
        // 3.调用TelephonyManager的listen方法监听来电状态。
        mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Ringing or off-hook does the same reset as onPause, except that ConstantLib.isActive is not
     * touched. The idle state is ignored, so the session stays frozen until the start button is
     * pressed.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        /*
        * 实现callStateChanged方法，state为来电状态
        * incomingNumber为来电号码
        * */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isOnStop = true;
                    isStop = true;
                    recipe1 = 0;
                    recipe2 = 0;
                    recipe3 = 0;
                    BluetoothUtils.getInstance().stopCommand((byte) 3);
                    tv_mr_start.setText("开始治疗");
                    isRunIng = false;
                    start(false);
                    timer_couting2 = 0l;
                    tv_time.setText(formateTimer(timer_couting2));
                    reStart();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // goBlack runs here even if the back path already ran it. Unregistering with LISTEN_NONE
        // stops call-state callbacks from reaching views of a destroyed activity.
        goBlack();
        // 4.当该Activity不用时，listen为PhoneStateListener.LISTEN_NONE取消监听电话
        if (mTelephonyManager!= null && myPhoneStateListener != null) {
            mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pd_dcj_treatment;
    }

}
