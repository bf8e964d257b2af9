/*
 * Stand-in for MPAndroidChart's IValueFormatter (com.github.mikephil.charting.formatter, v3.0.x API), which
 * Maven Central does not serve: turns a drawn value into its text.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
