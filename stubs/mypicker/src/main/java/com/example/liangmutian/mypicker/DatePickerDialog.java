// Stand-in for the mypicker module (com.example.liangmutian.mypicker): date picker dialog, built on android.app.Dialog
// with year/month/day android.widget.NumberPicker columns (see PickerPanel).
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePickerDialog extends Dialog {
    private static final int FIRST_YEAR = 1900;

    private DatePickerDialog(Context context) {
        super(context);
    }

    public interface OnDateSelectedListener {
        /** dates = {year, month (1-12), day}. */
        void onDateSelected(int[] dates);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        // The select values are zero-based (year - 1, month - 1, day - 1), as the callers pass them.
        private Integer selectYear, selectMonth, selectDay;
        // The latest choosable date (real year, month 1-12, day); no limit while maxYear is 0.
        private int maxYear, maxMonth = 12, maxDay = 31;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectYear(int year) {
            selectYear = year;
            return this;
        }

        public Builder setSelectMonth(int month) {
            selectMonth = month;
            return this;
        }

        public Builder setSelectDay(int day) {
            selectDay = day;
            return this;
        }

        public Builder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        public Builder setMaxMonth(int month) {
            maxMonth = month;
            return this;
        }

        public Builder setMaxDay(int day) {
            maxDay = day;
            return this;
        }

        private int lastMonth(int year) {
            return maxYear > 0 && year >= maxYear ? clampMonth(maxMonth) : 12;
        }

        private int lastDay(int year, int month) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            return maxYear > 0 && year >= maxYear && month >= lastMonth(year) ? PickerPanel.clamp(maxDay, 1, days) : days;
        }

        private static int clampMonth(int month) {
            return PickerPanel.clamp(month, 1, 12);
        }

        public DatePickerDialog create() {
            final DatePickerDialog dialog = new DatePickerDialog(context);
            Calendar now = Calendar.getInstance();
            int y = selectYear != null ? selectYear + 1 : now.get(Calendar.YEAR);
            int m = selectMonth != null ? selectMonth + 1 : now.get(Calendar.MONTH) + 1;
            int d = selectDay != null ? selectDay + 1 : now.get(Calendar.DAY_OF_MONTH);
            int topYear = maxYear > 0 ? maxYear : Math.max(y, now.get(Calendar.YEAR)) + 100;
            y = Math.min(y, topYear);
            m = PickerPanel.clamp(m, 1, lastMonth(y));
            d = PickerPanel.clamp(d, 1, lastDay(y, m));

            final NumberPicker year = PickerPanel.column(dialog);
            final NumberPicker month = PickerPanel.column(dialog);
            final NumberPicker day = PickerPanel.column(dialog);
            PickerPanel.range(year, Math.min(FIRST_YEAR, y), topYear);
            year.setValue(y);
            PickerPanel.range(month, 1, lastMonth(y));
            month.setValue(m);
            PickerPanel.range(day, 1, lastDay(y, m));
            day.setValue(d);
            NumberPicker.OnValueChangeListener relink = (picker, oldVal, newVal) -> {
                PickerPanel.range(month, 1, lastMonth(year.getValue()));
                PickerPanel.range(day, 1, lastDay(year.getValue(), month.getValue()));
            };
            year.setOnValueChangedListener(relink);
            month.setOnValueChangedListener(relink);

            PickerPanel.install(dialog, null, null, v -> {
                int yy = year.getValue();
                int mm = Math.min(month.getValue(), lastMonth(yy));
                int dd = Math.min(day.getValue(), lastDay(yy, mm));
                dialog.dismiss();
                if (listener != null) listener.onDateSelected(new int[]{yy, mm, dd});
            }, year, month, day);
            dialog.setOnCancelListener(di -> {
                if (listener != null) listener.onCancel();
            });
            return dialog;
        }
    }
}
