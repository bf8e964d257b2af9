/*
 * Static helpers fill hellocharts views: a line chart built from a two-dimensional array of
 * y-values, a pie chart from ready-made slices, and a column chart from ready-made columns with
 * x-axis labels. Each builder wraps its input in the library's chart data object, sets axis or
 * label options, and hands the data to the view. Only when isTouch is true does it install a
 * listener that shows a short toast with the touched value. resetViewport reads the line view's
 * current maximum viewport, so its result depends on whatever data was set on the view before it
 * runs.
 */
package com.solvivel.user.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

public class MyChartUtils {

    //显示折线图
    public static void onLineChart(LineChartView lineChartView, final Context context, float[][] randomNumbersTab,
                                   int numberOfLines, int numberOfPoints, int chartMode, ValueShape shape,
                                   boolean isCubic, boolean isFilled, boolean hasLabels,
                                   boolean hasLines, boolean hasPoints, boolean isTouch) {
        // Builds one Line per row of randomNumbersTab. The array needs at least numberOfLines
        // rows, each holding at least numberOfPoints values, or the loop throws
        // ArrayIndexOutOfBoundsException.
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < numberOfLines; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < numberOfPoints; ++j) {
                // The x coordinate is the point index j, so points sit at x = 0, 1, 2 and so on,
                // and y is taken from row i.
                values.add(new PointValue(j, randomNumbersTab[i][j]));
            }

            Line line = new Line(values);
            // The colour is picked by line index from the library palette, so numberOfLines must
            // not exceed the length of ChartUtils.COLORS.
            line.setColor(ChartUtils.COLORS[i]);
            line.setShape(shape);
            line.setCubic(isCubic);//曲线是否平滑，即是圆滑还是有拐点
            line.setStrokeWidth(2);
            line.setFilled(isFilled);//是否填充曲线的面积
            line.setHasLabels(hasLabels);//曲线的数据坐标是否加上备注
            line.setHasLabelsOnlyForSelected(false);//点击数据坐标提示数据（设置了这个line.setHasLabels(true);就无效）
            line.setHasLines(hasLines);//是否用直线显示。如果为false 则没有曲线只有点显示
            line.setHasPoints(hasPoints);//是否显示圆点 如果为false 则没有原点只有点显示
            lines.add(line);
        }

        LineChartData data = new LineChartData(lines);

        Axis axisX = new Axis().setMaxLabelChars(0);//x轴标签最大字符数
        data.setAxisXBottom(axisX);

        // Only the Y axis draws grid lines; the X axis gets no label values of its own here.
        Axis axisY = new Axis().setHasLines(true);//y轴显示网格线
        axisY.setMaxLabelChars(6); // max label length
        axisY.hasSeparationLine();
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartView.setInteractive(true);//设置图表是否可以与用户互动
        // A max zoom of 1 keeps the chart at its unzoomed scale while touch interaction stays on.
        lineChartView.setMaxZoom(1);//最大缩放小大
        // The data is set before any listener is attached, so both touch and non-touch calls end
        // up with the same chart content.
        lineChartView.setLineChartData(data);

        // When isTouch is false, no listener is set here, so whatever listener the view already
        // had stays in place.
        if (isTouch) {
            //图表点击事件
            lineChartView.setOnValueTouchListener(new LineChartOnValueSelectListener() {
                @Override
                public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                    // The toast text is the PointValue's string form appended to a fixed label.
                    ToastTools.showShort(context, "折线图点击: " + value);
                }

                @Override
                public void onValueDeselected() {
                }
            });
        }

    }

    /**
     * 重新设置图标的可是范围
     */
    public static void resetViewport(LineChartView mLineChartView,
                                     int siuze) {
        // 设置此折线图最大范围
        Viewport port = new Viewport(mLineChartView.getMaximumViewport());

        // The new viewport starts at y = 0 and keeps the old viewport's height as its top. For
        // example, an old maximum of bottom -10 and top 70 (height 80) with siuze 7 gives x from 0
        // to 6 and y from 0 to 80.
        port.bottom = 0;
        port.top = mLineChartView.getMaximumViewport().height();
        port.left = 0;
        // siuze is the number of points; the last x is siuze - 1 because onLineChart places points
        // at x = 0 through n - 1.
        port.right = siuze - 1;
        mLineChartView.setMaximumViewport(port);
        // Setting the current viewport to the same rectangle as the maximum shows the whole range
        // at once.
        mLineChartView.setCurrentViewport(port);
    }

    /**
     * 饼图显示
     */
    public static void onPieChart(final Context context, final PieChartView pieChartView, List<SliceValue> values, boolean isHasLabels,
                                  boolean hasLabelsOnlyForSelected, boolean hasLabelsOutside, boolean hasCenterCircle, boolean isTouch) {
        // The caller's slice list goes into the chart data unchanged; labels and the centre circle
        // are controlled only by the flags.
        PieChartData data = new PieChartData(values);
        data.setHasLabels(isHasLabels);//饼图上显示值
        data.setHasLabelsOnlyForSelected(hasLabelsOnlyForSelected);
        data.setHasLabelsOutside(hasLabelsOutside);
        data.setHasCenterCircle(hasCenterCircle);
        pieChartView.setPieChartData(data);
        if (isTouch) {
            //图表点击事件
            pieChartView.setOnValueTouchListener(new PieChartOnValueSelectListener() {
                @Override
                public void onValueSelected(int arcIndex, SliceValue value) {
                    ToastTools.showShort(context, "饼形图点击" + value);
                }

                @Override
                public void onValueDeselected() {

                }
            });
        }
    }

    /**
     * 柱状图
     */
    @SuppressWarnings("unused")
    public static void onBarChart(final Context context, final ColumnChartView columnChartView, List<Column> columns,
                                  List<AxisValue> value, boolean isTouch) {
        // The caller supplies both the columns and the AxisValue list that labels the X axis; the
        // Y axis is left for the library to label.
        ColumnChartData data = new ColumnChartData(columns);

        Axis axis = new Axis(value).setHasLines(true);//设置X轴
        Axis axisy = new Axis().setHasLines(true);
        data.setAxisXBottom(axis);//填充X轴的坐标名称
        data.setAxisYLeft(axisy);//填充Y轴的坐标名称

        columnChartView.setInteractive(true);//设置图表是否可以与用户互动
        columnChartView.setMaxZoom(1);//最大缩放小大
        columnChartView.setColumnChartData(data);

        if (isTouch) {
            //图表点击事件
            columnChartView.setOnValueTouchListener(new ColumnChartOnValueSelectListener() {

                @Override
                public void onValueSelected(int columnIndex,
                                            int subcolumnIndex, SubcolumnValue value) {
                    ToastTools.showShort(context, "条形图点击" + value);
                }

                @Override
                public void onValueDeselected() {

                }
            });
        }
    }
}
