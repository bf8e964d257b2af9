// Stand-in for XCL-Charts' DialChart (org.xclcharts, not on Maven Central): a 270-degree dial drawn on a Canvas
// with coloured rings, ticks with labels, a pointer and label texts.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.plot.PlotAttrInfo;
import org.xclcharts.renderer.plot.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps rings, tick axes and label texts in parallel lists until render draws them, followed by
 * the pointer and its hub, on a dial centred in the chart range whose radius is half the range's
 * smaller side. All angles run clockwise from a fixed 135 degrees over 270. render draws nothing
 * and returns false until setChartRange has given a positive width and height, and clearAll leaves
 * the pointer and background setting as they are.
 */
public class DialChart {
    private static final float START = 135f;
    private static final float SWEEP = 270f;

    private float width;
    private float height;
    private boolean background;
    private final Pointer pointer = new Pointer();
    private final PlotAttrInfo attrInfo = new PlotAttrInfo();
    private final List<Float> tickRadii = new ArrayList<>();
    private final List<List<String>> tickLabels = new ArrayList<>();
    private final List<float[]> ringRadii = new ArrayList<>();
    private final List<List<Float>> ringParts = new ArrayList<>();
    private final List<List<Integer>> ringColors = new ArrayList<>();

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setApplyBackgroundColor(boolean apply) {
        background = apply;
    }

    public Pointer getPointer() {
        return pointer;
    }

    public PlotAttrInfo getPlotAttrInfo() {
        return attrInfo;
    }

    /** Ticks spread evenly over the dial at this fraction of the radius, one per label; "" draws no text. */
    public void addOuterTicksAxis(float radius, List<String> labels) {
        tickRadii.add(radius);
        tickLabels.add(labels);
    }

    /** A ring from inner to outer fraction of the radius, split into parts (fractions of the dial) with colours. */
    public void addStrokeRingAxis(float outer, float inner, List<Float> parts, List<Integer> colors) {
        ringRadii.add(new float[]{outer, inner});
        ringParts.add(parts);
        ringColors.add(colors);
    }

    public void clearAll() {
        tickRadii.clear();
        tickLabels.clear();
        ringRadii.clear();
        ringParts.clear();
        ringColors.clear();
        attrInfo.clear();
    }

    public boolean render(Canvas canvas) throws Exception {
        if (width <= 0 || height <= 0) {
            return false;
        }
        float cx = width / 2;
        float cy = height / 2;
        float radius = Math.min(width, height) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (background) {
            canvas.drawColor(Color.WHITE);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (int r = 0; r < ringRadii.size(); r++) {
            float outer = radius * ringRadii.get(r)[0];
            float inner = radius * ringRadii.get(r)[1];
            paint.setStrokeWidth(outer - inner);
            float mid = (outer + inner) / 2;
            RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
            float angle = START;
            List<Float> parts = ringParts.get(r);
            List<Integer> colors = ringColors.get(r);
            for (int i = 0; i < parts.size(); i++) {
                paint.setColor(i < colors.size() ? colors.get(i) : Color.LTGRAY);
                canvas.drawArc(oval, angle, SWEEP * parts.get(i), false, paint);
                angle += SWEEP * parts.get(i);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 12);
        for (int t = 0; t < tickRadii.size(); t++) {
            List<String> labels = tickLabels.get(t);
            float tick = radius * tickRadii.get(t);
            for (int i = 0; i < labels.size(); i++) {
                double a = Math.toRadians(START + SWEEP * i / Math.max(1, labels.size() - 1));
                float cos = (float) Math.cos(a);
                float sin = (float) Math.sin(a);
                float len = labels.get(i).isEmpty() ? radius * 0.03f : radius * 0.06f;
                canvas.drawLine(cx + cos * tick, cy + sin * tick, cx + cos * (tick + len), cy + sin * (tick + len), paint);
                if (!labels.get(i).isEmpty()) {
                    float at = tick + radius * 0.14f;
                    canvas.drawText(labels.get(i), cx + cos * at, cy + sin * at, paint);
                }
            }
        }
        double a = Math.toRadians(START + SWEEP * Math.max(0f, Math.min(1f, pointer.getPercentage())));
        float len = radius * pointer.getLength();
        paint.setStrokeWidth(radius / 30);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * len, cy + (float) Math.sin(a) * len, paint);
        canvas.drawCircle(cx, cy, radius / 15, paint);
        attrInfo.render(canvas, cx, cy, radius);
        return true;
    }
}
