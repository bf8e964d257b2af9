/*
 * Lets the user set a drink reminder on a connected bracelet: a time window, a reminder period of
 * 1 to 4 and an on/off flag. initDate loads the current settings from ZhBraceletService into the
 * fields and labels, and the time pickers and radio group then change those same fields. The save
 * button checks that the end time is later than the start time and that the bracelet is connected.
 * It then copies the fields into a DrinkInfo, sends it with setDrinkInfo and closes the screen.
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.utils.ToastTools;
import com.zjw.zhbraceletsdk.bean.DrinkInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

public class DrinkInfoActivity extends TopBarBaseActivity {
    /**
     * Lets the anonymous listeners pass the activity as a Context, since `this` inside them means
     * the listener.
     */
    DrinkInfoActivity mySelf = this;

    TextView tv_start_time;
    TextView tv_end_time;
    RadioGroup rg_period;
    RadioButton rb_period_1;
    RadioButton rb_period_2;
    RadioButton rb_period_3;
    RadioButton rb_period_4;

    /**
     * The window stays at 0:00 until initDate reads it from the device or a picker sets it, and
     * the pickers open at these values.
     */
    int startHour = 0;
    int startMin = 0;
    int endHour = 0;
    int endMin = 0;

    /**
     * Stays 0 until a period radio button is checked, and is sent as-is on save, so saving with
     * nothing checked sends 0.
     */
    int period;

    /**
     * Copied once from the "enbale" extra, never changed on this screen, and sent back as the
     * reminder's enable flag.
     */
    boolean enbale;

    ZhBraceletService mBleService = MainApplication.getZhBraceletService();

    /**
     * Puts isOpen under the key "enbale", which is the exact key initDate reads.
     */
    public static void getInstance(Activity activity, boolean isOpen) {
        Intent intent = new Intent(activity, DrinkInfoActivity.class);
        intent.putExtra("enbale", isOpen);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_drink_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run first: initDate uses the radio buttons it finds, and the group
        // listener must already be set so that initDate's setChecked calls fire it and fill in
        // period.
        initView();
        initDate();
    }

    private void initView() {
        setTitle("喝水提醒");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton("保存", new OnClickListener() {
            @Override
            public void onClick() {
                // Compares the hour first and the minute only on a tie, so the window must lie
                // within one day: 22:00–06:00 fails since 6 < 22, 8:30–8:30 fails on minutes, and
                // 8:30–9:00 passes.
                if (endHour < startHour) {
                    ToastTools.showShort(mySelf, "结束时间必须大于开始时间");
                } else if (endHour == startHour) {
                    if (endMin <= startMin) {
                        ToastTools.showShort(mySelf, "结束时间必须大于开始时间");
                    } else {
                        // Nothing is sent unless the service exists and reports a live connection;
                        // otherwise only a toast is shown and the screen stays open.
                        if (mBleService != null && mBleService.getBleConnectState()) {
                            ToastTools.showShort(mySelf, "保存成功");
                            DrinkInfo mDrinkInfo = new DrinkInfo();
                            mDrinkInfo.setDrinkEnable(enbale);
                            mDrinkInfo.setDrinkEndHour(endHour);
                            mDrinkInfo.setDrinkEndMin(endMin);
                            mDrinkInfo.setDrinkStartHour(startHour);
                            mDrinkInfo.setDrinkStartMin(startMin);
                            mDrinkInfo.setDrinkPeriod(period);
                            mBleService.setDrinkInfo(mDrinkInfo);

                            finish();
                        } else {
                            ToastTools.showShort(mySelf, "请先连接设备");
                        }
                    }
                } else {
                    // The end hour is strictly later here, so the minutes do not matter, e.g.
                    // 8:50–9:10 is accepted.
                    if (mBleService != null && mBleService.getBleConnectState()) {
                        ToastTools.showShort(mySelf, "保存成功");
                        DrinkInfo mDrinkInfo = new DrinkInfo();
                        mDrinkInfo.setDrinkEnable(enbale);
                        mDrinkInfo.setDrinkEndHour(endHour);
                        mDrinkInfo.setDrinkEndMin(endMin);
                        mDrinkInfo.setDrinkStartHour(startHour);
                        mDrinkInfo.setDrinkStartMin(startMin);
                        mDrinkInfo.setDrinkPeriod(period);
                        mBleService.setDrinkInfo(mDrinkInfo);

                        finish();
                    } else {
                        ToastTools.showShort(mySelf, "请先连接设备");
                    }
                }
            }
        });

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        rg_period = (RadioGroup) findViewById(R.id.rg_period);
        rg_period.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to periods 1 to 4, and any other id leaves period unchanged.
                switch (checkedId) {
                    case R.id.rb_period_1:
                        period = 1;
                        break;
                    case R.id.rb_period_2:
                        period = 2;
                        break;
                    case R.id.rb_period_3:
                        period = 3;
                        break;
                    case R.id.rb_period_4:
                        period = 4;
                        break;
                }
            }
        });
        rb_period_1 = (RadioButton) findViewById(R.id.rb_period_1);
        rb_period_2 = (RadioButton) findViewById(R.id.rb_period_2);
        rb_period_3 = (RadioButton) findViewById(R.id.rb_period_3);
        rb_period_4 = (RadioButton) findViewById(R.id.rb_period_4);
    }

    private void initDate() {
        enbale = getIntent().getBooleanExtra("enbale", false);
        // When disconnected, the fields stay at 0 and the labels keep their layout text.
        if (mBleService != null && mBleService.getBleConnectState()) {
            DrinkInfo mDrinkInfo = mBleService.getDrinkInfo();
            if (mDrinkInfo != null) {
                // A stored period outside 1 to 4 checks no button, so period stays 0.
                switch (mDrinkInfo.getDrinkPeriod()) {
                    case 1:
                        rb_period_1.setChecked(true);
                        break;
                    case 2:
                        rb_period_2.setChecked(true);
                        break;
                    case 3:
                        rb_period_3.setChecked(true);
                        break;
                    case 4:
                        rb_period_4.setChecked(true);
                        break;
                }

                startHour = mDrinkInfo.getDrinkStartHour();
                startMin = mDrinkInfo.getDrinkStartMin();
                // Numbers are not zero-padded, so 8:05 shows as 8点5分.
                tv_start_time.setText(startHour + "点" + startMin + "分");

                endHour = mDrinkInfo.getDrinkEndHour();
                endMin = mDrinkInfo.getDrinkEndMin();
                tv_end_time.setText(endHour + "点" + endMin + "分");
            }
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }

    /**
     * Has the (View) signature of a layout onClick handler. It opens a 24-hour picker at the
     * current start time and only updates the field and label; nothing reaches the bracelet until
     * save.
     */
    public void startTime(View view) {
        TimePickerDialog tp = new TimePickerDialog(mySelf, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startHour = hourOfDay;
                startMin = minute;
                tv_start_time.setText(hourOfDay + "点" + minute + "分");
            }
        }, startHour, startMin, true);
        tp.show();
    }

    /**
     * Same as startTime, but for the end of the window.
     */
    public void endTime(View view) {
        TimePickerDialog tp = new TimePickerDialog(mySelf, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endHour = hourOfDay;
                endMin = minute;
                tv_end_time.setText(hourOfDay + "点" + minute + "分");
            }
        }, endHour, endMin, true);
        tp.show();
    }
}
