/*
 * Configures MPAndroidChart line, bar and pie charts from plain lists. Every method is static, and
 * the charts passed in are the only state involved. Each line-chart method parses numeric strings
 * into entries placed at x = list index, then builds a LineDataSet with a value formatter. It then
 * sets up the legend, axes, an empty description and the touch flags, and finally calls setData
 * and invalidate. The bar-chart methods set up the axes and legend first, then hand off to a
 * private helper. That helper either updates the chart's first existing data set or builds new
 * BarData. The pie method styles the chart, sets the data and starts an animation that draws it.
 */
package com.solvivel.user.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has no fields, so calls are independent; calling a method again on the same chart reconfigures
 * it and replaces its data.
 */
public class MpChartUtilsApp {

    /**
     * Draws one series where point i sits at x = i and y = price.get(i) as a float, labelled
     * underneath by time.get(i). Any unparsable price string throws NumberFormatException before
     * the chart is touched, and a null element throws NullPointerException.
     */
    public static void onLinesChartData(int color,LineChart lineChart, List<String> price, List<String> time) {

        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < price.size(); i++) {
            // Float.parseFloat trims surrounding whitespace, so " 12.5 " parses as 12.5, while ""
            // or "abc" throws.
            float value = Float.parseFloat(price.get(i)) ;
            values.add(new Entry(i, value));
        }
        // The entries are created with rising x = 0, 1, 2 and so on, so the sort leaves their
        // order unchanged; the result is the x-sorted list the line renderer expects.
        Collections.sort(values, new EntryXComparator());
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, "");

        // The int cast truncates toward zero, so a point at 3.9 is labelled "3" and one at -2.7 is
        // labelled "-2".
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return  (int)value+ "";
            }
        });

        set1.setLineWidth(3f);
        set1.setValueTextSize(10f);
        set1.setColor(color);
        set1.setCircleRadius(4f);
        set1.setCircleColor(color);
        // Turns on the formatted number drawn next to each point, which is where the formatter
        // above is used.
        set1.setDrawValues(true);

        Legend l = lineChart.getLegend();
        // With one unnamed series the legend would hold only an empty label, so it is hidden.
        l.setEnabled(false);

        XAxis month = lineChart.getXAxis();
        month.setPosition(XAxis.XAxisPosition.BOTTOM);
        month.setEnabled(true);
        month.setDrawGridLines(false);
        month.setDrawAxisLine(false);
        // Labels are turned vertical so that long time strings under neighbouring points do not
        // overlap.
        month.setLabelRotationAngle(90);
        // One label is requested per time entry. Granularity 1 keeps labels on whole x values, and
        // IndexAxisValueFormatter maps x = 2 to time.get(2). An x with no matching index gets an
        // empty label.
        month.setLabelCount(time.size());
        month.setGranularity(1f);// 设置最小单位
        month.setValueFormatter(new IndexAxisValueFormatter(time));


        // The right axis is set up but disabled, so only the left axis shows values, and its range
        // stays automatic.
        YAxis yAxis = lineChart.getAxisRight();
        yAxis.setDrawGridLines(false);
        yAxis.setEnabled(false);//隐藏右边的坐标轴
        yAxis.setAxisMinimum(0f);
        yAxis.setStartAtZero(true);
        yAxis.setGranularity(1f);// 设置最小单位


        // 获取左边的轴线
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setXOffset(15f);//设置与Y轴之间的距离

        // 图表的描述，默认在图表的右下角
        Description description = new Description();
        description.setText("");
        // Swapping in a Description with empty text means no description string is drawn on the
        // chart.
        lineChart.setDescription(description);

        // With touch off the chart ignores every gesture; zoom, scale and drag are also cleared
        // individually so they stay off if touch is switched on later.
        lineChart.setTouchEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDragEnabled(false);

        // create a data object with the data sets
        LineData data = new LineData(set1);
        // setData replaces whatever data the chart held before, and invalidate makes it redraw now
        // rather than on the next layout pass.
        lineChart.setData(data);
        lineChart.invalidate();


    }

    /**
     * Draws several series on one chart. price.get(i) is series i, drawn in color.get(i) and named
     * name.get(i) in the legend, so color and name need at least price.size() elements or an
     * IndexOutOfBoundsException is thrown. Every series places its j-th value at x = j, so the
     * series line up against the same time labels.
     */
    public static void onLinesChartData2(List<Integer> color,LineChart lineChart, List<List<String>> price, List<String> time,List<String> name) {

        List<ILineDataSet> iLineDataSetList = new ArrayList<>();

        for (int i = 0; i < price.size(); i++) {
            ArrayList<Entry> values = new ArrayList<Entry>();
            for (int j = 0; j < price.get(i).size(); j++) {
                float value = Float.parseFloat(price.get(i).get(j)) ;
                // x is the index within the inner list, so a shorter series simply ends at an
                // earlier x.
                values.add(new Entry(j, value));
            }
            Collections.sort(values, new EntryXComparator());
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, name.get(i));

            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return  (int)value+ "";
                }
            });

            set1.setLineWidth(3f);
            set1.setValueTextSize(10f);
            set1.setColor(color.get(i));
            set1.setCircleRadius(4f);
            set1.setCircleColor(color.get(i));
            set1.setDrawValues(true);
            iLineDataSetList.add(set1);
        }

        Legend l = lineChart.getLegend();
        // Legend entries wrap onto new lines when there are too many to fit one row, and each
        // entry has a circle marker and 20 units of space before the next one.
        l.setWordWrapEnabled(true);
        l.setEnabled(true);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setXEntrySpace(20F);
        // setPosition comes after the other legend calls and sets alignment and orientation
        // itself, so it decides the final placement below the chart on the left.
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

        XAxis month = lineChart.getXAxis();
        month.setPosition(XAxis.XAxisPosition.BOTTOM);
        month.setEnabled(true);
        month.setDrawGridLines(false);
        month.setDrawAxisLine(false);
        // Unlike the single-series methods, labels are not rotated here, so they stay horizontal.
        month.setLabelCount(time.size());
        month.setGranularity(1f);// 设置最小单位
        month.setValueFormatter(new IndexAxisValueFormatter(time));


        YAxis yAxis = lineChart.getAxisRight();
        yAxis.setDrawGridLines(false);
        yAxis.setEnabled(false);//隐藏右边的坐标轴
        yAxis.setAxisMinimum(0f);
        yAxis.setStartAtZero(true);
        yAxis.setGranularity(1f);// 设置最小单位


        // 获取左边的轴线
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setXOffset(15f);//设置与Y轴之间的距离

        // 图表的描述，默认在图表的右下角
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        lineChart.setTouchEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDragEnabled(false);

        // create a data object with the data sets
        LineData data = new LineData(iLineDataSetList);
        lineChart.setData(data);
        lineChart.invalidate();


    }


    /**
     * Overload picked when the first argument is an int. It draws one series the same way as
     * onLinesChartData. The word-wrap setting has no visible effect because the legend is disabled
     * right after it.
     */
    public static void onLinesChartData2(int color,LineChart lineChart, List<String> price, List<String> time) {

        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < price.size(); i++) {
            float value = Float.parseFloat(price.get(i)) ;
            values.add(new Entry(i, value));
        }
        Collections.sort(values, new EntryXComparator());
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, "");

        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return  (int)value+ "";
            }
        });

        set1.setLineWidth(3f);
        set1.setValueTextSize(10f);
        set1.setColor(color);
        set1.setCircleRadius(4f);
        set1.setCircleColor(color);
        set1.setDrawValues(true);

        Legend l = lineChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setEnabled(false);

        XAxis month = lineChart.getXAxis();
        month.setPosition(XAxis.XAxisPosition.BOTTOM);
        month.setEnabled(true);
        month.setDrawGridLines(false);
        month.setDrawAxisLine(false);
        month.setLabelRotationAngle(90);
        month.setLabelCount(time.size());
        month.setGranularity(1f);// 设置最小单位
        month.setValueFormatter(new IndexAxisValueFormatter(time));


        YAxis yAxis = lineChart.getAxisRight();
        yAxis.setDrawGridLines(false);
        yAxis.setEnabled(false);//隐藏右边的坐标轴
        yAxis.setAxisMinimum(0f);
        yAxis.setStartAtZero(true);
        yAxis.setGranularity(1f);// 设置最小单位


        // 获取左边的轴线
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setXOffset(15f);//设置与Y轴之间的距离

        // 图表的描述，默认在图表的右下角
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        lineChart.setTouchEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDragEnabled(false);

        // create a data object with the data sets
        LineData data = new LineData(set1);
        lineChart.setData(data);
        lineChart.invalidate();

    }

    /**
     * Draws one series from mlist without x labels. intPercent picks whole-number or one-decimal
     * value labels, and enableTouchs decides whether the chart reacts to touch. Points use blue
     * circles, while the line keeps the data set's default colour.
     */
    public static void onLineChart(LineChart lineChart, List<String> mlist,boolean enableTouchs,boolean intPercent) {
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < mlist.size(); i++) {
            float value = Float.parseFloat(mlist.get(i));
            values.add(new Entry(i, value));
        }
        Collections.sort(values, new EntryXComparator());
        LineDataSet step = new LineDataSet(values, "");
        // 数值显示为整数或保留一位小数
        if (intPercent) {
            step.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return  (int)value+ "";
                }
            });
        }else {
            step.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return String.format("%.1f",value);
                }
            });
        }
        step.setLineWidth(3f);
        step.setValueTextSize(10f);
        step.setCircleRadius(4f);
        step.setCircleColor(Color.BLUE);
        step.setDrawValues(true);
        // Without the hole the circles are filled solid instead of drawn as rings.
        step.setDrawCircleHole(false);

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        XAxis x = lineChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With the x axis disabled there are no labels or axis line; points are still spaced one
        // unit apart by index.
        x.setEnabled(false);

        YAxis leftYAxis = lineChart.getAxisLeft();
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);
        leftYAxis.setEnabled(true);
        // Granularity 1 keeps the left axis stepping by at least one unit, so a range of 0 to 3 is
        // labelled 0, 1, 2, 3 rather than in half steps.
        leftYAxis.setGranularity(1f);// 设置最小单位
        leftYAxis.setXOffset(15f);//设置与Y轴之间的距离

        // 图表的描述，默认在图表的右下角
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        // Only the touch flag comes from the caller. Zoom, scale and drag stay off either way, so
        // enabling touch allows tap highlighting but no panning or zooming.
        lineChart.setTouchEnabled(enableTouchs);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDragEnabled(false);

        // Building an empty LineData and adding the set gives the same single-set data as passing
        // the set to the constructor.
        LineData data = new LineData();
        data.addDataSet(step);
        lineChart.setData(data);
        lineChart.invalidate();
    }

    /**
     * Draws two series, mlist1 and mlist2, each with its points at x = index. The lists may differ
     * in length. Both lines are transparent, so only the circles and their integer value labels
     * show. The first set draws circles with holes and the second draws them solid.
     */
    public static void onLinesChart(LineChart lineChart, List<String> mlist1,List<String> mlist2,boolean enableTouchs) {
        ArrayList<Entry> values1 = new ArrayList<Entry>();
        for (int i = 0; i < mlist1.size(); i++) {
            float value = Float.parseFloat(mlist1.get(i)) ;
            values1.add(new Entry(i, value));
        }
        ArrayList<Entry> values2 = new ArrayList<Entry>();
        for (int i = 0; i < mlist2.size(); i++) {
            float value = Float.parseFloat(mlist2.get(i)) ;
            values2.add(new Entry(i, value));
        }
        Collections.sort(values1, new EntryXComparator());
        Collections.sort(values2, new EntryXComparator());
        LineDataSet step1 = new LineDataSet(values1, "");
        LineDataSet step2 = new LineDataSet(values2, "");
        // 数值显示为整数
        step1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return  (int)value+ "";
            }
        });
        step2.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return (int)value+ "";
            }
        });
        step1.setLineWidth(3f);
        // A transparent line colour hides the segments between points, leaving only the point
        // markers and value text visible.
        step1.setColor(Color.TRANSPARENT);
        step1.setCircleRadius(4f);
        step1.setIsXia(1);
        step1.setValueTextSize(10f);
        step1.setDrawValues(true);
        step1.setDrawCircleHole(true);
        step2.setLineWidth(3f);
        step2.setColor(Color.TRANSPARENT);
        step2.setCircleRadius(4f);
        step2.setIsXia(2);
        step2.setValueTextSize(10f);
        step2.setDrawValues(true);
        step2.setDrawCircleHole(false);

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        XAxis x = lineChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(false);

        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);

        YAxis leftYAxis = lineChart.getAxisLeft();

        leftYAxis.setXOffset(15f);//设置与Y轴之间的距离

        // 图表的描述，默认在图表的右下角
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        lineChart.setTouchEnabled(enableTouchs);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDragEnabled(false);

        // Data sets are drawn in order, so step2's markers are painted over step1's where the two
        // overlap.
        LineData data = new LineData(step1,step2);

        lineChart.setData(data);
        lineChart.invalidate();
    }

    /**
     * Draws mlist1 in blue and mlist2 in green, with x labels from mxListS. The left axis runs
     * from zero up to the largest mlist2 value. An empty mlist2 makes Collections.max throw
     * NoSuchElementException before any data is set.
     */
    public static void onLinesChart2(LineChart lineChart, List<String> mlist1, List<String> mlist2,
                                     boolean enableTouchs, List<String> mxListS) {
        ArrayList<Entry> values1 = new ArrayList<Entry>();
        for (int i = 0; i < mlist1.size(); i++) {
            float value = Float.parseFloat(mlist1.get(i));
            values1.add(new Entry(i, value));
        }
        // Collects only the mlist2 values, to feed the axis maximum calculation at the end of the
        // y-axis setup.
        List<Float> floatList = new ArrayList<Float>();
        ArrayList<Entry> values2 = new ArrayList<Entry>();
        for (int i = 0; i < mlist2.size(); i++) {

            float value = Float.parseFloat(mlist2.get(i)) ;
            floatList.add(value);
            values2.add(new Entry(i, value));
        }

        Collections.sort(values1, new EntryXComparator());
        Collections.sort(values2, new EntryXComparator());
        LineDataSet step1 = new LineDataSet(values1, "");
        LineDataSet step2 = new LineDataSet(values2, "");
        // 数值显示为整数
        step1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return (int)value+ "";
            }
        });
        step2.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return (int)value+ "";
            }
        });
        step1.setLineWidth(3f);
        step1.setValueTextSize(10f);
        step1.setColor(Color.BLUE);
        step1.setCircleRadius(4f);
        step1.setCircleColor(Color.BLUE);
        step1.setDrawValues(true);
        // step1 draws ringed circles and step2 draws solid ones, so the two series can be told
        // apart even apart from their colour.
        step1.setDrawCircleHole(true);
        step2.setLineWidth(3f);
        step2.setValueTextSize(10f);
        step2.setColor(Color.GREEN);
        step2.setCircleRadius(4f);
        step2.setCircleColor(Color.GREEN);
        step2.setDrawValues(true);
        step2.setDrawCircleHole(false);

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        XAxis x = lineChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setDrawAxisLine(false);
        // As in the other labelled charts, x = i shows mxListS.get(i), with one label requested
        // per string.
        x.setLabelCount(mxListS.size());
        x.setGranularity(1f);
        x.setValueFormatter(new IndexAxisValueFormatter(mxListS));

        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setEnabled(true);
        // Anchors the bottom of the left axis at zero rather than at the smallest data value.
        leftYAxis.setStartAtZero(true);
        // Both this call and the one after it set the axis top, and the later call wins. For
        // mlist2 values "2", "9", "4" the axis ends at 9. The label count asks for about eight
        // labels, and granularity keeps them whole numbers.
        leftYAxis.setAxisMaxValue(8f);
        leftYAxis.setLabelCount(8);
        leftYAxis.setGranularity(1f);// 设置最小单位
        leftYAxis.setAxisMaximum(Collections.max(floatList));

        // 图表的描述，默认在图表的右下角
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        lineChart.setTouchEnabled(enableTouchs);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDragEnabled(false);

        LineData data = new LineData(step1, step2);
        lineChart.setData(data);
        lineChart.invalidate();
    }

    /**
     * Draws one bar per yList value at x = i, in a single colour, with mxList labels tilted 45
     * degrees. The y axis starts at zero with grid lines. Touch is turned off at the end.
     */
    public static void onBarChart(BarChart mBarChart, List<String> mxList, List<Float> yList) {
        mBarChart.getDescription().setEnabled(false);
        mBarChart.setPinchZoom(false);
        // getXAxis returns the same axis object fetched again just below, so this rotation and the
        // settings that follow apply together.
        mBarChart.getXAxis().setLabelRotationAngle(45f);

        // 获取x 轴
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false); //是否显示X坐标轴上的刻度竖线，默认是true
        xAxis.setGranularity(1f); //X轴上的最小粒度为1
        xAxis.setTextSize(10f);// 设置字体
        xAxis.setLabelCount(mxList.size());
        xAxis.setValueFormatter(new IndexAxisValueFormatter(mxList));

        // 获取左边Y轴
        YAxis leftYAxis = mBarChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(true);


        //设置右边不显示数据
        YAxis rightYAxis = mBarChart.getAxisRight();
        rightYAxis.setEnabled(false);

        Legend mLegend = mBarChart.getLegend(); // 设置比例图标示，就是那个一组y的value的
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        mLegend.setDrawInside(false);
        mLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        mLegend.setForm(Legend.LegendForm.SQUARE);
        // A form size of 0 leaves no colour square drawn beside the legend text.
        mLegend.setFormSize(0);
        mLegend.setTextSize(16f);

        // The data is applied after the axes and legend are configured. The helper either
        // refreshes the existing first data set or builds new data.
        setBarChartData(mBarChart, yList, mxList);

        mBarChart.setExtraBottomOffset(1f);
        mBarChart.setExtraTopOffset(1f);
        // Fit-bars widens the x range by half a bar at each end, so the first and last bars are
        // not cut off at the chart edges.
        mBarChart.setFitBars(true);
        mBarChart.setTouchEnabled(false);

    }

    /**
     * Like onBarChart, but each bar's colour comes from the matching flag in yList. X labels stand
     * vertical, the legend is hidden, and value labels are truncated to whole numbers.
     */
    public static void onBarChart2(BarChart mBarChart, List<String> mxList, List<Float> y1List, List<String> yList) {
        mBarChart.getDescription().setEnabled(false);
        mBarChart.setPinchZoom(false);

        // 获取x 轴
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setLabelRotationAngle(90f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false); //是否显示X坐标轴上的刻度竖线，默认是true
        xAxis.setGranularity(1f); //X轴上的最小粒度为1
        xAxis.setTextSize(10f);// 设置字体
        xAxis.setLabelCount(mxList.size());
        xAxis.setValueFormatter(new IndexAxisValueFormatter(mxList));

        // 获取左边Y轴
        YAxis leftYAxis = mBarChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(true);


        //设置右边不显示数据
        YAxis rightYAxis = mBarChart.getAxisRight();
        rightYAxis.setEnabled(false);

        Legend mLegend = mBarChart.getLegend(); // 设置比例图标示
        mLegend.setEnabled(false);

        setBarChartData2(mBarChart, y1List, mxList, yList);

        mBarChart.setFitBars(true);
        mBarChart.setTouchEnabled(false);
    }


    /**
     * Turns yList into bars at x = i. If the chart already has data, the first data set is cast to
     * BarDataSet and only its values are replaced, so the colour, formatter and bar width from the
     * first build carry over. Otherwise a new BarData is created.
     */
    private static void setBarChartData(BarChart mBarChart, List<Float> yList, List<String> mxList) {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        int yListSize = yList.size();
        for (int i = 0; i < yListSize; i++) {
            yVals.add(new BarEntry(i, yList.get(i)));
        }

        if (mBarChart.getData() != null && mBarChart.getData().getDataSetCount() > 0) {
            BarDataSet mBarDataSet = (BarDataSet) mBarChart.getData().getDataSetByIndex(0);
            // The order matters: setValues swaps the entries, notifyDataChanged recomputes the
            // data's min and max, notifyDataSetChanged recomputes the axes and legend from them,
            // and invalidate redraws. Skipping a step would leave the axis range based on the old
            // values.
            mBarDataSet.setValues(yVals);
            mBarChart.getData().notifyDataChanged();
            mBarChart.notifyDataSetChanged();
            mBarChart.invalidate();
        } else {
            BarDataSet mBarDataSet = new BarDataSet(yVals, "");
            mBarDataSet.setColor(Color.parseColor("#718CFF"));
            mBarDataSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // String.valueOf keeps the float form, so 12f is shown as "12.0" and 3.25f as
                    // "3.25".
                    return  String.valueOf(value)   ;
                }
            });

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(mBarDataSet);

            BarData mBarData = new BarData(dataSets);
            mBarData.setValueTextSize(10f);
            // Bars are 0.9 of the one-unit spacing between x values, which leaves a 0.1 gap
            // between neighbouring bars.
            mBarData.setBarWidth(0.9f);


            mBarChart.setData(mBarData);
            mBarChart.invalidate();
            }
    }
    /**
     * Builds bars from yList at x = i and colours bar i from flag yList1.get(i): the string "1"
     * gives the red colour and any other value, including null, gives the green one.
     */
    private static void setBarChartData2(BarChart mBarChart, List<Float> yList, List<String> mxList, List<String> yList1) {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        int yListSize = yList.size();
        for (int i = 0; i < yListSize; i++) {
            yVals.add(new BarEntry(i, yList.get(i)));
        }

        // The same reuse path applies here. Colours from yList1 are worked out again on every
        // call, so flags passed on later calls are applied too.
        if (mBarChart.getData() != null && mBarChart.getData().getDataSetCount() > 0) {
            BarDataSet mBarDataSet = (BarDataSet) mBarChart.getData().getDataSetByIndex(0);
            mBarDataSet.setValues(yVals);
            List<Integer> mColor = new ArrayList<>();
            for (int i = 0; i < yList1.size(); i++) {
                // Uses the same flag-to-colour mapping as the first-build branch below, written as
                // a conditional expression.
                mColor.add(TextUtils.equals("1", yList1.get(i)) ? Color.rgb(0xff, 0x11, 0) : Color.rgb(0x00, 0xff, 0x59));
            }
            mBarDataSet.setColors(mColor);
            mBarChart.getData().notifyDataChanged();
            mBarChart.notifyDataSetChanged();
            mBarChart.invalidate();
        } else {
            // First build: this path sets no explicit bar width, unlike setBarChartData, so the
            // bars keep the library default width.
            BarDataSet set = new BarDataSet(yVals, "");
            // "1" 标记的柱子为红色，其余为绿色
            List<Integer> mColor = new ArrayList<>();
            for (int i = 0; i < yList1.size(); i++) {
                if (TextUtils.equals("1", yList1.get(i))) {
                    mColor.add(Color.rgb(0xff, 0x11, 0));
                } else {
                    mColor.add(Color.rgb(0x00, 0xff, 0x59));
                }
            }
            set.setColors(mColor);
            set.setValueFormatter(new IValueFormatter() {

                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Truncates, so a bar of 5.8 is labelled "5".
                    return  (int)value+ "";
                }
            });

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);

            mBarChart.setData(data);
            mBarChart.invalidate();
        }
    }


    /**
     * 饼状图
     * @param pieChart
     */
    public static void setPieChartData(PieChart pieChart,ArrayList<PieEntry> entries){

        // With percent values on, each slice's value is shown as its share of the total: entries
        // 30 and 10 show as 75 and 25, and PercentFormatter adds the percent sign.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        // Adds extra padding around the pie in the order left, top, right, bottom.
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setRotationAngle(0);
        // 触摸旋转
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(false);

        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawHoleEnabled(false);//是否显示PieChart内部圆环(true:下面属性才有意义)
        pieChart.setHoleColor(Color.WHITE);
        // 设置PieChart内部圆圈(半透明圈)属性
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(0f); //设置PieChart内部圆的半径
        pieChart.setTransparentCircleRadius(100f);

        pieChart.setDrawCenterText(false); //是否绘制PieChart内部中心文本(true:内部显示文字信息)
        pieChart.setTouchEnabled(false);

        PieDataSet set = new PieDataSet(entries, "");
        set.setSliceSpace(1f);
        set.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Slices take colours by index from this list, and the list repeats from the start when
        // there are more slices than colours.
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        // Holo blue is added after the template colours, as one more distinct colour at the end of
        // the list.
        colors.add(ColorTemplate.getHoloBlue());
        set.setColors(colors);
//设置数据格式
        PieData data = new PieData(set);
        data.setValueFormatter(new PercentFormatter());
        //设置字体
        data.setValueTextSize(11f);
        //设置字体颜色
        data.setValueTextColor(Color.BLACK);

        pieChart.setData(data);
        // The Y animation draws the slices in over 1400 ms with ease-in-out easing and redraws the
        // chart while it runs, so no separate invalidate follows setData.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = pieChart.getLegend();
        //设置图例的位置
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        // setPosition runs after the alignment and orientation calls and sets those same
        // properties itself, so the legend ends up below the chart on the right in a horizontal
        // row.
        l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        l.setDrawInside(false);
        l.setXEntrySpace(2f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);

    }


}
