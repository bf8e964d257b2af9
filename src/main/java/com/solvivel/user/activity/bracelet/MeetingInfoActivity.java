/*
 * Edits the bracelet's meeting reminder, a single calendar date and time of day, and sends it to
 * the device through the shared ZhBraceletService. getInstance passes an enable flag in the
 * intent. init runs initView to set up the top bar and labels, and then initDate. initDate
 * defaults the date to today and replaces it with the device's stored reminder when connected. The
 * date and time pickers update the shared fields, and the save button checks that the chosen
 * moment is later than now before writing one MeetingInfo while connected.
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.utils.ToastTools;
import com.zjw.zhbraceletsdk.bean.MeetingInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.util.Calendar;
import java.util.Date;

public class MeetingInfoActivity extends TopBarBaseActivity {
    MeetingInfoActivity mySelf = MeetingInfoActivity.this;

    /**
     * Enable flag from the launching intent, copied as is into the saved MeetingInfo.
     */
    boolean enbale;

    TextView tv_metting_date, tv_metting_time;

    /**
     * Created in initDate and reset to the current time when the save button is pressed, so the save
     * check compares against that moment.
     */
    Calendar mCalendar;
    /**
     * mMonth holds 1 to 12, unlike Calendar and DatePicker months, which start at 0. mHour and
     * mMin stay 0 unless the device or the time picker sets them.
     */
    int mYear = 0;
    int mMonth = 0;
    int mDay = 0;
    int mHour = 0;
    int mMin = 0;

    ZhBraceletService mBleService = MainApplication.getZhBraceletService();

    public static void getInstance(Activity activity, boolean enbale) {
        Intent in = new Intent(activity, MeetingInfoActivity.class);
        in.putExtra("enbale", enbale);
        activity.startActivity(in);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_meeting_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        initDate();
    }

    private void initView() {
        setTitle("会议提醒");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton("保存", new OnClickListener() {
            @Override
            public void onClick() {
                // Takes the current time at the moment of the tap, adding 1 to the month so it can
                // be compared with mMonth.
                mCalendar.setTime(new Date());
                int cYear = mCalendar.get(Calendar.YEAR);
                int cMonth = mCalendar.get(Calendar.MONTH) + 1;
                int cDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                int cHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                int cMin = mCalendar.get(Calendar.MINUTE);

                // Compares field by field from year down to minute and stops at the first field
                // that differs. A reminder in the current minute counts as past: at 14:30 today,
                // 14:30 is refused and 14:31 is accepted.
                if (mYear < cYear) {
                    ToastTools.showShort(mySelf, "会议提醒时间不能小于当前时间");
                    return;
                } else if (mYear == cYear) {
                    if (mMonth < cMonth) {
                        ToastTools.showShort(mySelf, "会议提醒时间不能小于当前时间");
                        return;
                    } else if (mMonth == cMonth) {
                        if (mDay < cDay) {
                            ToastTools.showShort(mySelf, "会议提醒时间不能小于当前时间");
                            return;
                        } else if (mDay == cDay) {
                            if (mHour < cHour) {
                                ToastTools.showShort(mySelf, "会议提醒时间不能小于当前时间");
                                return;
                            } else if (mHour == cHour) {
                                if (mMin <= cMin) {
                                    ToastTools.showShort(mySelf, "会议提醒时间不能小于当前时间");
                                    return;
                                }
                            }
                        }
                    }
                }


                // Reached only once the chosen time is in the future; without a connection the
                // screen stays open and shows a connect prompt.
                if (mBleService != null && mBleService.getBleConnectState()) {
                    ToastTools.showShort(mySelf, "保存成功");
                    MeetingInfo d = new MeetingInfo();
                    d.setMeetingEnable(enbale);
                    d.setMeetingDay(mDay);
                    d.setMeetingMonth(mMonth);
                    d.setMeetingYear(mYear);
                    d.setMeetingHour(mHour);
                    d.setMeetingMin(mMin);

                    mBleService.setMeetingInfo(d);

                    finish();
                } else {
                    ToastTools.showShort(mySelf, "请先连接设备");
                }
            }
        });

        tv_metting_date = (TextView) findViewById(R.id.tv_metting_date);
        tv_metting_time = (TextView) findViewById(R.id.tv_metting_time);
    }

    private void initDate() {
        // Seeds the date with today so the date picker opens there when the device has no stored
        // reminder; in that case the date label itself is left unset.
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);


        enbale = getIntent().getBooleanExtra("enbale", false);
        MeetingInfo d = null;
        // Device values replace the defaults only when connected and a MeetingInfo is returned.
        // The month read from the device is used as is, matching how save writes mMonth.
        if (mBleService != null && mBleService.getBleConnectState()) {
            d = mBleService.getMeetingInfo();
            if (d != null) {
                mYear = d.getMeetingYear();
                mMonth = d.getMeetingMonth();
                mDay = d.getMeetingDay();
                tv_metting_date.setText(mYear + "年" + mMonth + "月" + mDay + "日");

                mHour = d.getMeetingHour();
                mMin = d.getMeetingMin();
                tv_metting_time.setText(mHour + "点" + mMin + "分");
            }
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }

    }

    /**
     * Opens a date picker at the current fields, passing mMonth minus 1, and adds 1 to the picked
     * month. Choosing March gives monthOfYear 2 and stores mMonth 3.
     */
    public void meetingDate(View v) {
        new DatePickerDialog(mySelf, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
                tv_metting_date.setText(mYear + "年" + mMonth + "月" + mDay + "日");
            }
        }, mYear, mMonth - 1, mDay).show();
    }

    /**
     * Opens a 24-hour time picker preset to mHour and mMin and stores the choice.
     */
    public void meetingTime(View v) {
        new TimePickerDialog(mySelf, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                mHour = hour;
                mMin = minute;
                tv_metting_time.setText(mHour + "点" + mMin + "分");
            }
        }, mHour, mMin, true).show();
    }


}
