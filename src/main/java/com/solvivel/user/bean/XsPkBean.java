/*
 * Bundles data for one line chart: string lists for the x labels and two y series, a title, and
 * the LineChart instance itself. The lists and the chart are kept by reference, not copied.
 */
package com.solvivel.user.bean;

import com.github.mikephil.charting.charts.LineChart;

import java.util.List;

public class XsPkBean extends Code {


    List<String> xData;
    List<String> yData;
    /**
     * Nothing checks that yData2, yData and xData have the same length.
     */
    List<String> yData2;
    String title;
    LineChart charView;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LineChart getCharView() {
        return charView;
    }

    public void setCharView(LineChart charView) {
        this.charView = charView;
    }

    public List<String> getyData() {
        return yData;
    }

    public void setyData(List<String> yData) {
        this.yData = yData;
    }

    public List<String> getxData() {
        return xData;
    }

    public List<String> getyData2() {
        return yData2;
    }

    public void setyData2(List<String> yData2) {
        this.yData2 = yData2;
    }

    public void setxData(List<String> xData) {
        this.xData = xData;
    }
}
