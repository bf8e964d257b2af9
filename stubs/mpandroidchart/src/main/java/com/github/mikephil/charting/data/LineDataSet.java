/*
 * Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data, v3.0.x API, plus the fork's
 * setIsXia), which Maven Central does not serve: one line, its width, its point circles and where its value
 * texts go.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawCircleHole = true;
    private int isXia;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    /**
     * The fork's member, read from its name (xia, "below") and its one caller, which gives the upper of two
     * series 1 and the lower 2: with 2 the value texts go below the points, otherwise above them.
     */
    public void setIsXia(int isXia) {
        this.isXia = isXia;
    }

    public int getIsXia() {
        return isXia;
    }
}
