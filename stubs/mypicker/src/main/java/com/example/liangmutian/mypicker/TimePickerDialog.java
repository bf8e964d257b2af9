// Stand-in for the mypicker module (com.example.liangmutian.mypicker): time picker dialog, built on android.app.Dialog
// with hour/minute android.widget.NumberPicker columns (see PickerPanel).
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;

public class TimePickerDialog extends Dialog {
    private TimePickerDialog(Context context) {
        super(context);
    }

    public interface OnTimeSelectedListener {
        /** times = {hour (0-23), minute (0-59)}. */
        void onTimeSelected(int[] times);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private OnTimeSelectedListener listener;
        private Integer selectHour, selectMinute;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnTimeSelectedListener(OnTimeSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelecthour(int hour) {
            selectHour = hour;
            return this;
        }

        public Builder setSelectmin(int minute) {
            selectMinute = minute;
            return this;
        }

        public TimePickerDialog create() {
            final TimePickerDialog dialog = new TimePickerDialog(context);
            Calendar now = Calendar.getInstance();
            final NumberPicker hour = PickerPanel.column(dialog);
            final NumberPicker minute = PickerPanel.column(dialog);
            PickerPanel.range(hour, 0, 23);
            hour.setValue(PickerPanel.clamp(selectHour != null ? selectHour : now.get(Calendar.HOUR_OF_DAY), 0, 23));
            PickerPanel.range(minute, 0, 59);
            minute.setValue(PickerPanel.clamp(selectMinute != null ? selectMinute : now.get(Calendar.MINUTE), 0, 59));
            PickerPanel.install(dialog, null, null, v -> {
                dialog.dismiss();
                if (listener != null) listener.onTimeSelected(new int[]{hour.getValue(), minute.getValue()});
            }, hour, minute);
            dialog.setOnCancelListener(di -> {
                if (listener != null) listener.onCancel();
            });
            return dialog;
        }
    }
}
