// Stand-in for Android-PickerView 3.2.x (com.bigkoo.pickerview): the linked options picker, built on an
// android.app.Dialog with three android.widget.NumberPicker columns under a cancel / title / submit bar.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    private OptionsPickerView(final Builder builder) {
        Context context = builder.context;
        // The picker is always shown in a Dialog here. By default the library lays its picker over
        // the activity's decor view at the bottom of the screen.
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button submit = new Button(context);
        submit.setText("确定");
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(builder.titleText);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (builder.cancelColor != null) cancel.setTextColor(builder.cancelColor);
        if (builder.submitColor != null) submit.setTextColor(builder.submitColor);
        if (builder.titleColor != null) title.setTextColor(builder.titleColor);
        bar.addView(cancel);
        bar.addView(title);
        bar.addView(submit);
        root.addView(bar);
        if (builder.dividerColor != null) {
            // NumberPicker has no divider-colour setter; the colour goes to the line between the bar and the wheels.
            View line = new View(context);
            line.setBackgroundColor(builder.dividerColor);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker w = new NumberPicker(context);
            w.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            w.setWrapSelectorWheel(false);
            if (Build.VERSION.SDK_INT >= 29) {
                if (builder.textColorCenter != null) w.setTextColor(builder.textColorCenter);
                if (builder.contentTextSize > 0) {
                    w.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                            context.getResources().getDisplayMetrics()));
                }
            }
            row.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = w;
        }
        root.addView(row);
        wheels[0].setOnValueChangedListener((p, oldVal, newVal) -> relink(1));
        wheels[1].setOnValueChangedListener((p, oldVal, newVal) -> relink(2));
        cancel.setOnClickListener(v -> dialog.cancel());
        submit.setOnClickListener(v -> {
            int o1 = wheels[0].getValue();
            List<T> second = column2(o1);
            int o2 = second.isEmpty() ? 0 : Math.min(wheels[1].getValue(), second.size() - 1);
            List<T> third = column3(o1, o2);
            int o3 = third.isEmpty() ? 0 : Math.min(wheels[2].getValue(), third.size() - 1);
            dialog.dismiss();
            if (builder.listener != null) builder.listener.onOptionsSelect(o1, o2, o3, v);
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        relink(0);
    }

    /** Three linked columns: the second lists options2Items.get(o1), the third options3Items.get(o1).get(o2). */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items != null ? options1Items : Collections.<T>emptyList();
        items2 = options2Items;
        items3 = options3Items;
        relink(0);
    }

    public void show() {
        dialog.show();
    }

    private List<T> column2(int o1) {
        return items2 != null && o1 < items2.size() && items2.get(o1) != null ? items2.get(o1) : Collections.<T>emptyList();
    }

    private List<T> column3(int o1, int o2) {
        if (items3 == null || o1 >= items3.size() || items3.get(o1) == null || o2 >= items3.get(o1).size()) {
            return Collections.emptyList();
        }
        List<T> list = items3.get(o1).get(o2);
        return list != null ? list : Collections.<T>emptyList();
    }

    /** Refills the columns from index {@code from} on, keeping each selection inside its new list. */
    private void relink(int from) {
        if (from <= 0) fill(wheels[0], items1, true);
        if (from <= 1) fill(wheels[1], column2(wheels[0].getValue()), items2 != null);
        fill(wheels[2], column3(wheels[0].getValue(), wheels[1].getValue()), items3 != null);
    }

    private static void fill(NumberPicker wheel, List<?> items, boolean visible) {
        String[] shown = new String[Math.max(1, items.size())];
        shown[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            shown[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private Integer submitColor, cancelColor, titleColor, dividerColor, textColorCenter;
        private int contentTextSize;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /** Text size of the wheels in sp (applied where NumberPicker supports it, API 29+). */
        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
