/*
 * Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data, v3.0.x API), which Maven Central
 * does not serve: one bar, its x and height.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
