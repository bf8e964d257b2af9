/*
 * Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data, v3.0.x API), which Maven Central
 * does not serve: the slices of a pie and the gap between them.
 */
package com.github.mikephil.charting.data;


import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float space) {
        this.sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float shift) {
        this.selectionShift = shift;
    }
}
