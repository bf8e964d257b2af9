/*
 * Dialog with five NumberPicker wheels for picking a date and time between two bounds. Every wheel
 * change and the confirm button go through readPickers. It rebuilds selectedTime from the wheels,
 * caps the day at the month's length, clamps the time to startTime..endTime and writes it back, so
 * the wheels never rest on an invalid or out-of-range time. show sets the starting value through
 * the same clamp.
 */
package com.solvivel.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.solvivel.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框：年、月、日（可选时、分）滚轮，只能选 startDate 到 endDate 之间的时间，
 * 时间格式均为 yyyy-MM-dd HH:mm，点"确定"后把所选时间交给 ResultHandler
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Parses the bound and initial strings, and formats the result passed to the handler.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final ResultHandler handler;
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();
    private final Calendar selectedTime = Calendar.getInstance();
    private final Dialog dialog;
    private final NumberPicker year, month, day, hour, minute;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        // A bound that fails to parse falls back to the moment the picker was created.
        startTime.setTime(parse(startDate, startTime));
        endTime.setTime(parse(endDate, endTime));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_date_picker);
        year = (NumberPicker) dialog.findViewById(R.id.year_pv);
        month = (NumberPicker) dialog.findViewById(R.id.month_pv);
        day = (NumberPicker) dialog.findViewById(R.id.day_pv);
        hour = (NumberPicker) dialog.findViewById(R.id.hour_pv);
        minute = (NumberPicker) dialog.findViewById(R.id.minute_pv);
        // Only the year wheel is limited to the range. Out-of-range months, days, hours and
        // minutes are caught by clamp.
        year.setMinValue(startTime.get(Calendar.YEAR));
        year.setMaxValue(endTime.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readPickers();
            }
        };
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setOnValueChangedListener(changed);
        }
        dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readPickers();
                dialog.dismiss();
                handler.handle(format.format(selectedTime.getTime()));
            }
        });
    }

    /**
     * 是否显示时、分两列
     */
    public void showSpecificTime(boolean show) {
        // Hidden wheels still feed readPickers, so the result keeps the hour and minute that show
        // set.
        hour.setVisibility(show ? View.VISIBLE : View.GONE);
        minute.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 滚轮是否循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setWrapSelectorWheel(isLoop);
        }
    }

    /**
     * 以 time 为初始选中时间弹出（超出范围时取最近的边界）
     */
    public void show(String time) {
        // An unparsable time opens at endTime; a parsed time outside the range snaps to the nearer
        // bound.
        selectedTime.setTime(parse(time, endTime));
        clamp();
        writePickers();
        dialog.show();
    }

    private java.util.Date parse(String time, Calendar fallback) {
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return fallback.getTime();
        }
    }

    /**
     * 读滚轮的值，日不超过该月天数，再限定在起止时间之间
     */
    private void readPickers() {
        Calendar c = Calendar.getInstance();
        // clear drops the current seconds and milliseconds, so a picked time compares with the
        // parsed bounds, which have none, to the minute.
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1, hour.getValue(), minute.getValue());
        // Day 1 is set first so that getActualMaximum uses the chosen month. Example: day 31 with
        // month 2 of 2023 becomes 28.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selectedTime.setTime(c.getTime());
        clamp();
        writePickers();
    }

    private void clamp() {
        // Example: with bounds 2020-05-10 00:00 and 2021-01-01 00:00, wheels set to 2020-03-15
        // give 2020-05-10 00:00, and the wheels jump back to that date.
        if (selectedTime.before(startTime)) {
            selectedTime.setTime(startTime.getTime());
        } else if (selectedTime.after(endTime)) {
            selectedTime.setTime(endTime.getTime());
        }
    }

    private void writePickers() {
        year.setValue(selectedTime.get(Calendar.YEAR));
        month.setValue(selectedTime.get(Calendar.MONTH) + 1);
        // The maximum is updated before setValue, so a day such as 31 is not cut to the previous
        // month's length.
        day.setMaxValue(selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(selectedTime.get(Calendar.DAY_OF_MONTH));
        hour.setValue(selectedTime.get(Calendar.HOUR_OF_DAY));
        minute.setValue(selectedTime.get(Calendar.MINUTE));
    }
}
