// Stand-in for the mypicker module (com.example.liangmutian.mypicker): shared layout of its dialogs, built in code on
// android.widget.NumberPicker columns under a bar with a cancel button, a heading and an OK button.
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

final class PickerPanel {
    private PickerPanel() {
    }

    static NumberPicker column(Dialog dialog) {
        NumberPicker p = new NumberPicker(dialog.getContext());
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setWrapSelectorWheel(false);
        p.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    /** Numeric column min..max; the current value is kept inside the new range. */
    static void range(NumberPicker p, int min, int max) {
        p.setDisplayedValues(null);
        p.setMinValue(min);
        p.setMaxValue(Math.max(min, max));
    }

    /** Text column showing the list (a single empty row when the list is empty). */
    static void values(NumberPicker p, List<String> items) {
        String[] shown = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(shown.length - 1);
        p.setDisplayedValues(shown);
    }

    static String at(List<String> items, int index) {
        return items != null && index >= 0 && index < items.size() ? items.get(index) : "";
    }

    static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Lays out the dialog; the cancel button cancels it (so its OnCancelListener runs), OK runs onOk. */
    static void install(Dialog dialog, String heading, String cancelText, View.OnClickListener onOk,
                        NumberPicker... columns) {
        LinearLayout root = new LinearLayout(dialog.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(dialog.getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(dialog.getContext());
        cancel.setText(cancelText == null || cancelText.isEmpty() ? "取消" : cancelText);
        cancel.setOnClickListener(v -> dialog.cancel());
        TextView title = new TextView(dialog.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(heading == null ? "" : heading);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button ok = new Button(dialog.getContext());
        ok.setText("确定");
        ok.setOnClickListener(onOk);
        bar.addView(cancel);
        bar.addView(title);
        bar.addView(ok);
        LinearLayout row = new LinearLayout(dialog.getContext());
        for (NumberPicker c : columns) row.addView(c);
        root.addView(bar);
        root.addView(row);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }
}
