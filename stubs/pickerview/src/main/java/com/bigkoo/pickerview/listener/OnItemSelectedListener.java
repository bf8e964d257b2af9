// Stand-in for Android-PickerView 3.2.x's OnItemSelectedListener (com.bigkoo.pickerview, not on Maven Central).
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
