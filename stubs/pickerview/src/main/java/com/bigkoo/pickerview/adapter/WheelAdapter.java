// Stand-in for Android-PickerView 3.2.x's WheelAdapter (com.bigkoo.pickerview, not on Maven Central): the items
// of a WheelView.
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
