/*
 * Adds or edits one alarm in the list kept by ZhBraceletService. The "type" extra picks the mode:
 * "add" creates a new alarm, and any other value is parsed as the index of the alarm to edit.
 * initData seeds the hour and minute from the current time, and in edit mode overwrites them and
 * the weekday boxes from the stored alarm. On save, the time and flags are packed into an
 * AlarmInfo and merged into the fetched list by addAlarmData or updateAlarmData. The resulting
 * list is then stored with saveAlarmData.
 */
package com.solvivel.user.activity.bracelet;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.zjw.zhbraceletsdk.bean.AlarmInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditAlarmActivity extends TopBarBaseActivity {
    EditAlarmActivity mySelf = this;

    TextView tv_alarm_time;

    CheckBox cb_week_1;
    CheckBox cb_week_2;
    CheckBox cb_week_3;
    CheckBox cb_week_4;
    CheckBox cb_week_5;
    CheckBox cb_week_6;
    CheckBox cb_week_7;

    int hour;
    int min;

    /**
     * Not editable on this screen: it is carried over from the stored alarm, or set true for a new
     * one, and becomes flag 0 of the packed data.
     */
    boolean isOpen = false;

    /**
     * Either "add" or a decimal list index; any other text makes Integer.valueOf throw in initData
     * and on save.
     */
    String type;

    ZhBraceletService mBleService = MainApplication.getZhBraceletService();
    Calendar mCalendar;

    public static void getInstance(Context context, String type) {
        Intent intent = new Intent(context, EditAlarmActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.ativity_edit_alarm;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        initView();
        initData();
    }

    private void initView() {
        if (TextUtils.equals("add", type)) {
            setTitle("添加闹钟");
        } else {
            setTitle("修改闹钟");
        }
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton("保存", new OnClickListener() {
            @Override
            public void onClick() {
                // Fetches the current list, builds the new entry, and hands both to the service,
                // which returns the list that is then saved.
                ArrayList<AlarmInfo> mAlarmInfos = mBleService.getAlarmData();
                AlarmInfo mAlarmInfo = new AlarmInfo();
                mAlarmInfo.setAlarmtHour(hour);
                mAlarmInfo.setAlarmtMin(min);
                // Eight flags in a fixed order: index 0 is the on/off state and indices 1 to 7 are
                // the weekday boxes. getCheckInt packs them, and initData unpacks them in the same
                // order.
                boolean[] checkBoolean = {isOpen, cb_week_1.isChecked(), cb_week_2.isChecked(), cb_week_3.isChecked()
                        , cb_week_4.isChecked(), cb_week_5.isChecked(), cb_week_6.isChecked(), cb_week_7.isChecked()};
                mAlarmInfo.setAlarmtData(mBleService.getCheckInt(checkBoolean));

                ArrayList<AlarmInfo> mAlarmInfos_new;
                if (TextUtils.equals("add", type)) {
                    mAlarmInfos_new = mBleService.addAlarmData(mAlarmInfos, mAlarmInfo);
                } else {
                    // Replaces the entry at the index that type names.
                    mAlarmInfos_new = mBleService.updateAlarmData(mAlarmInfos, mAlarmInfo, Integer.valueOf(type));
                }
                mBleService.saveAlarmData(mAlarmInfos_new);
                finish();
            }
        });

        tv_alarm_time = (TextView) findViewById(R.id.tv_alarm_time);
        cb_week_1 = (CheckBox) findViewById(R.id.cb_week_1);
        cb_week_2 = (CheckBox) findViewById(R.id.cb_week_2);
        cb_week_3 = (CheckBox) findViewById(R.id.cb_week_3);
        cb_week_4 = (CheckBox) findViewById(R.id.cb_week_4);
        cb_week_5 = (CheckBox) findViewById(R.id.cb_week_5);
        cb_week_6 = (CheckBox) findViewById(R.id.cb_week_6);
        cb_week_7 = (CheckBox) findViewById(R.id.cb_week_7);
    }

    private void initData() {
        // Gives a new alarm the current hour and minute as its time and as the picker's starting
        // point.
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        min = mCalendar.get(Calendar.MINUTE);

        if (!TextUtils.equals("add", type)) {
            ArrayList<AlarmInfo> mAlarmInfos = mBleService.getAlarmData();
            // Uses the same index that save later passes to updateAlarmData.
            AlarmInfo mAlarmInfo = mAlarmInfos.get(Integer.valueOf(type));
            hour = mAlarmInfo.getAlarmtHour();
            min = mAlarmInfo.getAlarmtMin();
            tv_alarm_time.setText(hour + "点" + min + "分");
            // The byte cast keeps only the low 8 bits of the stored data, one bit for each of the
            // eight flags above.
            boolean[] checkBoolean = mBleService.getCheckBoolean((byte)mAlarmInfo.getAlarmtData());
            isOpen = checkBoolean[0];
            cb_week_1.setChecked(checkBoolean[1]);
            cb_week_2.setChecked(checkBoolean[2]);
            cb_week_3.setChecked(checkBoolean[3]);
            cb_week_4.setChecked(checkBoolean[4]);
            cb_week_5.setChecked(checkBoolean[5]);
            cb_week_6.setChecked(checkBoolean[6]);
            cb_week_7.setChecked(checkBoolean[7]);
        } else {
            // A new alarm starts switched on; its label keeps the layout text until a time is
            // picked.
            isOpen = true;
        }
    }

    //闹钟时间
    public void alarmTime(View view) {
        // A 24-hour picker that opens at the current hour and minute; it only changes the fields
        // and label until save.
        TimePickerDialog tp = new TimePickerDialog(mySelf, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                hour = hourOfDay;
                min = minute;
                tv_alarm_time.setText(hour + "点" + min + "分");
            }
        }, hour, min, true);
        tp.show();
    }
}
