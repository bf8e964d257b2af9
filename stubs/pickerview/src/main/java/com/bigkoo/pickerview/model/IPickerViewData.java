// Stand-in for Android-PickerView 3.2.x (com.bigkoo.pickerview): text an item shows in a picker column.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
