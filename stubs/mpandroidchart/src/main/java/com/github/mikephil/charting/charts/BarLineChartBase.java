/*
 * Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting.charts, v3.0.x API), which Maven
 * Central does not serve: a chart on an x axis and a left and right y axis, each with labels, grid and line
 * as set. Zoom and drag settings are kept only (the stand-in neither zooms nor drags).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected XAxis xAxis = new XAxis();
    protected YAxis axisLeft = new YAxis();
    protected YAxis axisRight = new YAxis();
    protected boolean doubleTapToZoom = true;
    protected boolean scaleEnabled = true;
    protected boolean dragEnabled = true;
    protected boolean pinchZoom;
    /** The value range drawn, worked out on each draw. */
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Half the room each end of the x range keeps (bars need half their width). */
    protected float xPadding() {
        return 0f;
    }

    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        xMin = data.getXMin() - xPadding();
        xMax = data.getXMax() + xPadding();
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        float space = (data.getYMax() - data.getYMin()) * 0.1f;
        // The y range comes from the left axis alone, so a custom minimum or maximum set on the
        // right axis is ignored in this stub. The library instead gives each y axis its own range,
        // worked out from the data sets that depend on it.
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : data.getYMin() - space;
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : data.getYMax() + space;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        paint.setTextSize(dp(axisLeft.getTextSize()));
        float labelHeight = paint.getTextSize();
        content.left += yLabelWidth(axisLeft) + dp(10);
        content.right -= yLabelWidth(axisRight) + dp(10);
        content.top += dp(10) + labelHeight;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            double angle = Math.toRadians(xAxis.getLabelRotationAngle());
            float widest = 0;
            for (float x : xPositions()) {
                widest = Math.max(widest, paint.measureText(xAxis.label(x)));
            }
            content.bottom -= (float) (Math.abs(widest * Math.sin(angle)) + Math.abs(paint.getTextSize() * Math.cos(angle))) + dp(5);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        // This stub always draws the x axis line and labels along the bottom edge of the content.
        // The library's XAxis is placed at the top unless its position is changed.
        drawXAxis(canvas);
        drawData(canvas);
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0;
        }
        paint.setTextSize(dp(axis.getTextSize()));
        float widest = 0;
        for (float y : steps(axis, yMin, yMax)) {
            widest = Math.max(widest, paint.measureText(axis.label(y)));
        }
        return widest + dp(axis.getXOffset());
    }

    /** Label positions from min to max: labelCount of them, at least granularity apart. */
    private float[] steps(AxisBase axis, float min, float max) {
        float step = (max - min) / (axis.getLabelCount() - 1);
        if (axis.getGranularity() > 0) {
            step = (float) Math.ceil(step / axis.getGranularity()) * axis.getGranularity();
        }
        if (step <= 0) {
            return new float[]{min};
        }
        float first = (float) Math.ceil(min / step) * step;
        int count = (int) Math.floor((max - first) / step) + 1;
        float[] steps = new float[Math.max(count, 0)];
        for (int i = 0; i < steps.length; i++) {
            steps[i] = first + i * step;
        }
        return steps;
    }

    private float[] xPositions() {
        return steps(xAxis, data.getXMin(), data.getXMax());
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setStrokeWidth(dp(0.5f));
        float edge = left ? content.left : content.right;
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(0xff888888);
            canvas.drawLine(edge, content.top, edge, content.bottom, paint);
        }
        for (float y : steps(axis, yMin, yMax)) {
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(0xffdddddd);
                canvas.drawLine(content.left, py(y), content.right, py(y), paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(0xff000000);
                paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float offset = dp(axis.getXOffset());
                canvas.drawText(axis.label(y), left ? edge - offset : edge + offset, py(y) + paint.getTextSize() / 3, paint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setStrokeWidth(dp(0.5f));
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(0xff888888);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        for (float x : xPositions()) {
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(0xffdddddd);
                canvas.drawLine(px(x), content.top, px(x), content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(0xff000000);
                float angle = xAxis.getLabelRotationAngle();
                float top = content.bottom + dp(5) + paint.getTextSize();
                canvas.save();
                canvas.rotate(angle, px(x), content.bottom + dp(5));
                paint.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.LEFT);
                canvas.drawText(xAxis.label(x), px(x), angle == 0 ? top : content.bottom + dp(5) + paint.getTextSize() / 3, paint);
                canvas.restore();
            }
        }
    }

    protected abstract void drawData(Canvas canvas);

    /** The entry nearest the touch along x, then along y. */
    @Override
    protected Highlight highlightAt(float x, float y) {
        if (content.isEmpty() || !content.contains(x, y)) {
            return null;
        }
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getValues()) {
                float dx = Math.abs(px(e.getX()) - x);
                float dy = Math.abs(py(e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }
}
