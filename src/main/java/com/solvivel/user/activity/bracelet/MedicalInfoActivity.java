/*
 * Edits the bracelet's medication reminder and sends it to the device through the shared
 * ZhBraceletService; the reminder is a start and end time of day plus a period choice of 1 to 4.
 * getInstance launches the screen with an enable flag in the intent. init runs initView, which
 * finds the views and registers the period listener, and then initDate, which loads the device's
 * current settings into the fields and widgets. The time pickers and the radio group then update
 * the shared fields. The save button checks them and writes one MedicalInfo back while the device
 * is connected.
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
import com.zjw.zhbraceletsdk.bean.MedicalInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

public class MedicalInfoActivity extends TopBarBaseActivity {
    /**
     * Reference to the activity, used as the Context for toasts and dialogs inside the anonymous
     * listeners, where this would mean the listener.
     */
    MedicalInfoActivity mySelf = MedicalInfoActivity.this;

    /**
     * Enable flag read from the launching intent and copied unchanged into the saved MedicalInfo;
     * nothing on this screen changes it.
     */
    boolean enbale;

    TextView tv_start_time, tv_end_time;
    RadioGroup rg_period;
    RadioButton rb_period_1, rb_period_2, rb_period_3, rb_period_4;
    /**
     * Only the radio group listener assigns this, so it stays 0 until a button is checked, and 0
     * is saved if none ever was.
     */
    int period;
    /**
     * Hours run from 0 to 23 because both pickers use 24-hour mode; all four values start at 0, so
     * with no device data the pickers open at 0:00.
     */
    int startHour = 0;
    int startMin = 0;
    int endHour = 0;
    int endMin = 0;

    ZhBraceletService mBleService = MainApplication.getZhBraceletService();

    /**
     * Starts the screen and stores the enable flag under the extra key that initDate reads back.
     */
    public static void getInstance(Activity activity, boolean enbale) {
        Intent in = new Intent(activity, MedicalInfoActivity.class);
        in.putExtra("enbale", enbale);
        activity.startActivity(in);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_medical_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run first, because initDate calls setChecked and setText on views that
        // initView finds. The period listener must also already be registered, so that setChecked
        // updates period.
        initView();
        initDate();
    }

    private void initView() {
        setTitle("吃药提醒");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton("保存", new OnClickListener() {
            @Override
            public void onClick() {

                // Requires the end to be strictly later on the same day, comparing hours and then
                // minutes. With start 8:30, an end of 8:30 or 7:59 is refused and 8:31 passes. A
                // range that crosses midnight cannot be entered.
                if (endHour < startHour) {
                    ToastTools.showShort(mySelf, "结束时间必须大于开始时间");
                    return;
                } else if (endHour == startHour) {
                    if (endMin <= startMin) {
                        ToastTools.showShort(mySelf, "结束时间必须大于开始时间");
                        return;
                    }
                }

                // Validation runs before the connection check; when no device is connected only a
                // toast appears, and the screen stays open with its edits.
                if (mBleService != null && mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "保存成功");
                    MedicalInfo d = new MedicalInfo();
                    d.setMedicalEnable(enbale);
                    d.setMedicalEndHour(endHour);
                    d.setMedicalEndMin(endMin);
                    d.setMedicalStartHour(startHour);
                    d.setMedicalStartMin(startMin);
                    d.setMedicalPeriod(period);
                    mBleService.setMedicalInfo(d);

                    finish();
                } else {
                    ToastTools.showShort(mySelf, "请先连接设备");
                }
            }
        });

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        rg_period = (RadioGroup) findViewById(R.id.rg_period);
        rg_period.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button id to period 1 to 4; any other id leaves period
                // unchanged.
                switch (i) {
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
        // The device settings are read only when the service exists and reports a connection;
        // otherwise the fields keep their zero defaults and a connect prompt is shown.
        enbale = getIntent().getBooleanExtra("enbale", false);
        MedicalInfo d = null;
        if (mBleService != null && mBleService.getBleConnectState()) {
            d = mBleService.getMedicalInfo();
            if (d != null) {
                // A stored period outside 1 to 4 checks no button, so period stays 0 until the
                // user picks one.
                switch (d.getMedicalPeriod()) {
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
                startHour = d.getMedicalStartHour();
                startMin = d.getMedicalStartMin();
                // Labels are not zero padded, so 8:05 shows as 8点5分.
                tv_start_time.setText(startHour + "点" + startMin + "分");
                endHour = d.getMedicalEndHour();
                endMin = d.getMedicalEndMin();
                tv_end_time.setText(endHour + "点" + endMin + "分");
            }
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }

    }

    /**
     * The View parameter fits a click handler signature. Opens a 24-hour picker preset to the
     * current start time and stores the chosen hour and minute.
     */
    public void startTime(View v) {
        new TimePickerDialog(mySelf, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                startHour = hour;
                startMin = minute;
                tv_start_time.setText(hour + "点" + minute + "分");
            }
        }, startHour, startMin, true).show();
    }

    /**
     * Works like startTime, but for the end of the range.
     */
    public void endTime(View v) {
        new TimePickerDialog(mySelf, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                endHour = hour;
                endMin = minute;
                tv_end_time.setText(hour + "点" + minute + "分");
            }
        }, endHour, endMin, true).show();
    }
}
