// Stand-in for the mypicker module (com.example.liangmutian.mypicker): one- or two-column list picker dialog, built on
// android.app.Dialog with android.widget.NumberPicker columns (see PickerPanel).
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

public class DataPickerDialog extends Dialog {
    private DataPickerDialog(Context context) {
        super(context);
    }

    public interface OnDataSelectedListener {
        /** Two columns: both values and the first column's index. */
        void onDataSelected(String first, String second, int id);

        /** One column (no second list): the value and its index. */
        void onOneSelected(String first, int id);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private List<String> first, second;
        private String heading, columns;
        private int selectFirst, selectSecond;
        private String cancelText;
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The callers pass a heading (e.g. "请选择血型", "高压/低压") and a column mode ("one" / "two") as the
         * last two strings; "one" or a null / empty second list means one column.
         */
        public Builder setData(List<String> first, List<String> second, String heading, String columns) {
            this.first = first;
            this.second = second;
            this.heading = heading;
            this.columns = columns;
            return this;
        }

        /** Indices selected at start in the first and second column. */
        public Builder setSelection(int first, int second) {
            selectFirst = first;
            selectSecond = second;
            return this;
        }

        /** Text of the bar's left (cancel) button; the callers pass "取消". */
        public Builder setTitle(String title) {
            cancelText = title;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public DataPickerDialog create() {
            final DataPickerDialog dialog = new DataPickerDialog(context);
            final List<String> firstItems = first != null ? first : Collections.<String>emptyList();
            final List<String> secondItems = second;
            final boolean oneColumn = secondItems == null || secondItems.isEmpty() || "one".equals(columns);
            final NumberPicker one = PickerPanel.column(dialog);
            PickerPanel.values(one, firstItems);
            one.setValue(PickerPanel.clamp(selectFirst, one.getMinValue(), one.getMaxValue()));
            final NumberPicker two = PickerPanel.column(dialog);
            if (!oneColumn) {
                PickerPanel.values(two, secondItems);
                two.setValue(PickerPanel.clamp(selectSecond, two.getMinValue(), two.getMaxValue()));
            }
            PickerPanel.install(dialog, heading, cancelText, v -> {
                int i = one.getValue();
                dialog.dismiss();
                if (listener == null) return;
                if (oneColumn) {
                    listener.onOneSelected(PickerPanel.at(firstItems, i), i);
                } else {
                    listener.onDataSelected(PickerPanel.at(firstItems, i), PickerPanel.at(secondItems, two.getValue()), i);
                }
            }, oneColumn ? new NumberPicker[]{one} : new NumberPicker[]{one, two});
            dialog.setOnCancelListener(di -> {
                if (listener != null) listener.onCancel();
            });
            return dialog;
        }
    }
}
