/*
 * Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting.data, v3.0.x API), which Maven Central
 * does not serve: the one slice set of a PieChart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(new ArrayList<PieDataSet>());
        addDataSet(dataSet);
    }

    public PieDataSet getDataSet() {
        return dataSets.get(0);
    }
}
