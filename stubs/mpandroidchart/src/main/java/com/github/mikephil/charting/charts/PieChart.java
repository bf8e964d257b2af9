/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts, v3.0.x API), which Maven Central
 * does not serve: one slice per entry from the rotation angle on, a gap between slices, an optional hole, value
 * texts (as percentages when asked) and entry labels. Rotating by touch and the transparent circle are kept
 * only.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private float frictionCoef = 0.9f;
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        frictionCoef = coef;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    private float total() {
        float total = 0;
        for (PieEntry e : data.getDataSet().getValues()) {
            total += e.getValue();
        }
        return total;
    }

    @Override
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getValues().size(); i++) {
            String label = set.getValues().get(i).getLabel();
            if (label != null && label.length() > 0) {
                entries.add(new Object[]{label, set.getColor(i)});
            }
        }
        return entries;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float radius = Math.min(content.width(), content.height()) / 2;
        circle.set(content.centerX() - radius, content.centerY() - radius, content.centerX() + radius, content.centerY() + radius);
        PieDataSet set = data.getDataSet();
        float total = total();
        float angle = rotationAngle;
        List<PieEntry> values = set.getValues();
        for (int i = 0; i < values.size(); i++) {
            float sweep = total == 0 ? 0 : values.get(i).getValue() / total * 360f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(circle, angle, sweep, true, paint);
            // This stub makes the gap by stroking white over the slice edges, so it shows white
            // whatever lies behind the chart. The library cuts a real empty space of that width
            // between the slices.
            if (set.getSliceSpace() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(set.getSliceSpace()));
                paint.setColor(Color.WHITE);
                canvas.drawArc(circle, angle, sweep, true, paint);
            }
            angle += sweep;
        }
        if (drawHole && holeRadius > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(holeColor);
            canvas.drawCircle(circle.centerX(), circle.centerY(), radius * holeRadius / 100f, paint);
        }
        angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < values.size(); i++) {
            PieEntry e = values.get(i);
            float sweep = total == 0 ? 0 : e.getValue() / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2);
            float x = circle.centerX() + (float) (radius * 0.7 * Math.cos(middle));
            float y = circle.centerY() + (float) (radius * 0.7 * Math.sin(middle));
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues && total != 0 ? e.getValue() / total * 100f : e.getValue();
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(valueText(set, 0, e, value), x, y, paint);
            }
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(e.getLabel(), x, y + paint.getTextSize(), paint);
            }
            angle += sweep;
        }
    }

    /** The slice under the touch, when picking by tap is on. */
    @Override
    protected Highlight highlightAt(float x, float y) {
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        if (!highlightPerTap || circle.isEmpty() || Math.hypot(dx, dy) > circle.width() / 2) {
            return null;
        }
        float touched = (float) Math.toDegrees(Math.atan2(dy, dx));
        float from = ((touched - rotationAngle) % 360f + 360f) % 360f;
        float total = total();
        float angle = 0;
        List<PieEntry> values = data.getDataSet().getValues();
        for (int i = 0; i < values.size(); i++) {
            angle += total == 0 ? 0 : values.get(i).getValue() / total * 360f;
            if (from < angle) {
                return new Highlight(i, values.get(i).getY(), 0);
            }
        }
        return null;
    }

    /** A slice's highlight holds its index as x. */
    @Override
    protected Entry entryFor(Highlight h) {
        return data.getDataSet().getValues().get((int) h.getX());
    }
}
