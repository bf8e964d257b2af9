/*
 * Lets the user pick a start time, an end time and one of four period options for a sit reminder,
 * then writes them to the bracelet through the service held by MainApplication. The enable flag
 * comes in through the "enbale" intent extra set by getInstance. init looks up the widgets first.
 * Then, only while the service reports a BLE connection, it fills the fields and controls from the
 * bracelet's current SitInfo. The two time pickers and the radio group update the time fields and
 * period, which Save checks and packs into a new SitInfo.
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
import com.zjw.zhbraceletsdk.bean.SitInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

public class SitInfoActivity extends TopBarBaseActivity {
    TextView tv_start_time;
    TextView tv_end_time;
    RadioGroup rg_period;
    RadioButton rb_period_1;
    RadioButton rb_period_2;
    RadioButton rb_period_3;
    RadioButton rb_period_4;

    /**
     * Anonymous listeners use this reference as their Context, because inside them this would be
     * the listener object.
     */
    SitInfoActivity mySelf = this;
    boolean enbale;
    int startHour = 0;
    int startMin = 0;
    int endHour = 0;
    int endMin = 0;
    /**
     * Stays 0 until a period radio button becomes checked, either by the user or by initDate, and
     * is sent as it stands otherwise.
     */
    int period;
    /**
     * Read once, when the activity object is constructed; it can be null, so every use checks it
     * first.
     */
    ZhBraceletService mBleService = MainApplication.getZhBraceletService();

    public static void getInstance(Activity activity, boolean enbale) {
        Intent intent = new Intent(activity, SitInfoActivity.class);
        intent.putExtra("enbale", enbale);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sit_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView has to run first, because initDate writes into the views and radio buttons that
        // initView looks up.
        initView();
        initDate();
    }

    private void initView() {
        setTitle("久坐提醒");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton("保存", new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                // The start must come strictly before the end within one day: hours are compared,
                // and minutes only when the hours tie. For example, 9:30 to 9:30 is rejected and
                // 9:30 to 9:31 passes; 22:00 to 6:00 is rejected because nothing wraps past
                // midnight.
                if (endHour < startHour) {
                    ToastTools.showShort(mySelf, "结束时间必须大于开始时间");
                } else if (endHour == startHour && endMin <= startMin) {
                    ToastTools.showShort(mySelf, "结束时间必须大于开始时间");
                } else {
                    // Nothing is sent unless a connection is reported; the screen then stays open
                    // with the chosen values kept.
                    if (mBleService != null && mBleService.getBleConnectState()) {
                        ToastTools.showShort(mySelf, "保存成功");
                        SitInfo sitInfo = new SitInfo();
                        sitInfo.setSitEnable(enbale);
                        sitInfo.setSitEndHour(endHour);
                        sitInfo.setSitEndMin(endMin);
                        sitInfo.setSitStartHour(startHour);
                        sitInfo.setSitStartMin(startMin);
                        sitInfo.setSitPeriod(period);
                        mBleService.setSitInfo(sitInfo);
                        finish();
                    } else {
                        ToastTools.showShort(mySelf, "请先连接设备");
                    }
                }
            }
        });
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        rg_period = findViewById(R.id.rg_period);
        // The listener is registered before initDate runs, so the setChecked calls there also set
        // period, not only user taps.
        rg_period.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the four buttons leaves period unchanged.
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
        rb_period_1 = findViewById(R.id.rb_period_1);
        rb_period_2 = findViewById(R.id.rb_period_2);
        rb_period_3 = findViewById(R.id.rb_period_3);
        rb_period_4 = findViewById(R.id.rb_period_4);
    }

    private void initDate() {
        // Defaults to false when the extra is absent.
        enbale = getIntent().getBooleanExtra("enbale", false);
        if (mBleService != null && mBleService.getBleConnectState()) {
            SitInfo sitInfo = mBleService.getSitInfo();
            if (sitInfo != null) {
                // This local shadows the period field; the field is set indirectly through the
                // checked-change listener. For example, a stored 3 checks rb_period_3 and the
                // listener then sets period to 3. A value outside 1–4 checks nothing.
                int period = sitInfo.getSitPeriod();
                switch (period) {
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
                startHour = sitInfo.getSitStartHour();
                startMin = sitInfo.getSitStartMin();
                // Hours and minutes are shown without zero padding, so 9 and 5 display as "9点5分".
                tv_start_time.setText(startHour + "点" + startMin + "分");
                endHour = sitInfo.getSitEndHour();
                endMin = sitInfo.getSitEndMin();
                tv_end_time.setText(endHour + "点" + endMin + "分");
            }
        } else {
            // Without a connection the times stay at 0 and the labels keep their layout text.
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }


    /**
     * Opens a 24-hour picker at the current start time; the fields change only when the user
     * confirms a time.
     */
    public void startTime(View view) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(mySelf, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startHour = hourOfDay;
                startMin = minute;
                tv_start_time.setText(startHour + "点" + startMin + "分");
            }
        }, startHour, startMin, true);
        timePickerDialog.show();
    }

    /**
     * Same as startTime, but for the end time.
     */
    public void endTime(View view) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(mySelf, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endHour = hourOfDay;
                endMin = minute;
                tv_end_time.setText(endHour + "点" + endMin + "分");
            }
        }, endHour, endMin, true);
        timePickerDialog.show();
    }
}
