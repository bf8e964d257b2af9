/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components, v3.0.x API), which Maven Central
 * does not serve: a vertical axis on the left or right, its labels outside the chart.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition {OUTSIDE_CHART}

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    /** The deprecated way to start the axis at zero. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinimum(0f);
        } else {
            customMinimum = false;
        }
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
