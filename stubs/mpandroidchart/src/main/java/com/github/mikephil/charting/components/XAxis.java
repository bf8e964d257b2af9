/*
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components, v3.0.x API), which Maven Central
 * does not serve: the horizontal axis, its labels drawn at the bottom, rotated as asked.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {BOTTOM}

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelRotationAngle(float angle) {
        this.labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
