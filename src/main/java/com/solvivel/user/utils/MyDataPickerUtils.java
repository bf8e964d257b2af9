/*
 * Static helpers open picker dialogs from a picker library and write the user's choice back into a
 * TextView as text. The date and time pickers are seeded from a caller's list of numbers and
 * format the chosen values with zero padding. The two-level picker joins its two selections with
 * caller-given suffixes and, when asked, fills a second TextView with a kcal figure worked out
 * from a "bmr" value stored in preferences. None of the methods returns anything; results arrive
 * only through the dialog callbacks after show() is called.
 */
package com.solvivel.user.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.liangmutian.mypicker.DataPickerDialog;
import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.example.liangmutian.mypicker.TimePickerDialog;

import java.util.List;

public class MyDataPickerUtils {

    /**
     * 日期选择
     */
    public static void dataSelectPicker(Context contextS, List<Integer> timer, TextView tvDate) {
        final TextView finalTvDate = tvDate;
        DatePickerDialog.Builder dialogs = new DatePickerDialog.Builder(contextS);
        // timer must hold at least three entries, read as year, month and day; each one is passed
        // to the builder reduced by one.
        dialogs.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] date) {
                // Month and day below 10 get a leading zero, so month 4 and day 7 become "04" and
                // "07"; the year is printed unchanged.
                finalTvDate.setText(date[0] + "-" + (date[1] > 9 ? date[1] : "0" + date[1]) + "-" + (date[2] > 9 ? date[2] : "0" + date[2]));
            }

            @Override
            public void onCancel() {
            }
        }).setSelectYear(timer.get(0) - 1).setSelectMonth(timer.get(1) - 1).setSelectDay(timer.get(2) - 1);//默认显示日期
        // The upper bounds for year, month and day all come from today's date as reported by
        // DateUtil.
        dialogs.setMaxYear(DateUtil.getYear());
        dialogs.setMaxMonth((int) DateUtil.getDateForString(DateUtil.getToday()).get(1));
        dialogs.setMaxDay((int) DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dialogs.create().show();
    }

    /**
     * 时间选择
     */
    public static void timeSelectPicker(Context contextS, List<Integer> timer, TextView tvTimer) {
        final TextView finalTvTimer = tvTimer;
        TimePickerDialog.Builder dialogs = new TimePickerDialog.Builder(contextS);
        // timer must hold hour and minute at index 0 and 1. Unlike the date picker, they are
        // passed without subtracting one.
        dialogs.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int[] time) {
                // Both parts are zero-padded, so hour 9 and minute 5 give "09:05".
                finalTvTimer.setText((time[0] > 9 ? time[0] : "0" + time[0]) + ":" + (time[1] > 9 ? time[1] : "0" + time[1]));
            }

            @Override
            public void onCancel() {

            }
        }).setSelecthour(timer.get(0)).setSelectmin(timer.get(1));//默认显示时间
        dialogs.create().show();
    }

    /**
     * 两级联动选择
     */
    public static void showChooseDialog(final Context contxts, List<String> listFirsts, List<String> listSeconds,
                                        final TextView textViews, final String strGoal, final TextView tvKcals,
                                        int selectFirst, int selectSecond, final String statementFirst, final String statementSecond,
                                        String strFirsts, String strSeconds) {
        final TextView finalTextViews = textViews;

        DataPickerDialog.Builder dialog = new DataPickerDialog.Builder(contxts);

        // The first and second lists fill the two columns, and selectFirst and selectSecond set
        // the starting positions.
        dialog.setData(listFirsts, listSeconds, strFirsts, strSeconds)
                .setSelection(selectFirst, selectSecond)
                .setTitle("取消")
                .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String firstData, String secondData, int arg2) {

                        // The main view shows first + statementFirst + second + statementSecond;
                        // for example "3", "小时", "20", "分" gives "3小时20分".
                        finalTextViews.setText(firstData + statementFirst + secondData + statementSecond);

                        // The kcal view is touched only when it was passed and strGoal is
                        // non-empty. A goal of "type" copies the selection text unchanged.
                        if (tvKcals != null && !TextUtils.isEmpty(strGoal)) {
                            if (!TextUtils.equals(strGoal, "type")) {

                                // With no stored "bmr" value, the kcal view shows the raw
                                // selection. Otherwise the value is parsed as a float, and a
                                // non-numeric stored value makes parseFloat throw.
                                if (MSharePrefsUtil.getStringPrefs("bmr", contxts, "solvivel_login_save") == null) {
                                    tvKcals.setText(firstData + statementFirst + secondData + statementSecond);

                                } else {
                                    float KCL = Float.parseFloat(MSharePrefsUtil.getStringPrefs("bmr", contxts, "solvivel_login_save"));

                                    // A stored BMR of zero shows a message saying the personal
                                    // information is incomplete instead of a kcal figure.
                                    if (KCL != 0) {
                                        tvKcals.setText(FormulaUtils.getKcal(firstData + statementFirst + secondData + statementSecond, strGoal, KCL));
                                    } else {
                                        tvKcals.setText("因个人信息不完善，不能计算Kcal值！");
                                    }
                                }

                            } else {
                                tvKcals.setText(firstData + statementFirst + secondData + statementSecond);
                            }

                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOneSelected(String arg0, int arg1) {
                        // While only the first column has been chosen, the main view shows that
                        // value with its suffix and nothing more.
                        finalTextViews.setText(arg0 + statementFirst);
                    }
                }).create().show();
    }
}
