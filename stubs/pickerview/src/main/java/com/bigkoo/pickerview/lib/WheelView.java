// Stand-in for Android-PickerView 3.2.x's WheelView (com.bigkoo.pickerview, not on Maven Central): a wheel of
// items on Android's NumberPicker, each item shown with the label; the user's turn of the wheel reaches the
// OnItemSelectedListener, setCurrentItem does not.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

/**
 * Here a wheel is an Android NumberPicker, so it also answers NumberPicker's own calls and looks
 * like one. In the library, WheelView is a plain View that draws and scrolls its items itself.
 */
public class WheelView extends NumberPicker {
    private WheelAdapter adapter;
    private String label = "";
    private boolean cyclic = true;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        show();
    }

    public void setLabel(String label) {
        this.label = label;
        show();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onItemSelected(newVal);
            }
        });
    }

    private void show() {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i) + label;
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
        setWrapSelectorWheel(cyclic);
    }
}
