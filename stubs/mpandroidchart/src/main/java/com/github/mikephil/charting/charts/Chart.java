/*
 * Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting.charts, v3.0.x API), which Maven Central
 * does not serve: a View that keeps the data it is given and draws it plainly with Canvas, with a legend row
 * and a description under it; a tap picks the nearest value and tells the OnChartValueSelectedListener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    protected Description description = new Description();
    protected Legend legend = new Legend();
    protected boolean touchEnabled = true;
    protected OnChartValueSelectedListener selectionListener;
    protected float extraLeft, extraTop, extraRight, extraBottom;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Where the data is drawn, worked out on each draw and used by touches. */
    protected final RectF content = new RectF();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.0");

    public Chart(Context context) {
        super(context);
        description.setText("Description Label");
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        description.setText("Description Label");
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        description.setText("Description Label");
    }

    public void setData(T data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setExtraTopOffset(float offset) {
        extraTop = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    /** No animation: the data is drawn at once. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected String valueText(IDataSet<? extends Entry> set, int setIndex, Entry e, float value) {
        if (set.getValueFormatter() != null) {
            return set.getValueFormatter().getFormattedValue(value, e, setIndex, viewPortHandler);
        }
        return defaultFormat.format(value);
    }

    /** The legend's marks: a label and a colour each. */
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                entries.add(new Object[]{set.getLabel(), set.getColor(0)});
            }
        }
        return entries;
    }

    protected float legendHeight() {
        if (!legend.isEnabled() || legendEntries().isEmpty()) {
            return 0;
        }
        return dp(legend.getTextSize()) + dp(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no entries this stub draws nothing at all. The library instead draws its
        // no-data text ("No chart data available." by default) in the middle of the view.
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        content.set(getPaddingLeft() + dp(extraLeft), getPaddingTop() + dp(extraTop),
                getWidth() - getPaddingRight() - dp(extraRight),
                getHeight() - getPaddingBottom() - dp(extraBottom) - legendHeight());
        drawChart(canvas);
        drawLegend(canvas);
        if (description.isEnabled() && description.getText() != null && description.getText().length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff000000);
            paint.setTextSize(dp(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, content.bottom - dp(2), paint);
        }
    }

    private void drawLegend(Canvas canvas) {
        float height = legendHeight();
        if (height == 0) {
            return;
        }
        float size = dp(legend.getTextSize());
        float form = dp(legend.getFormSize());
        float x = getPaddingLeft() + dp(5);
        float y = getHeight() - getPaddingBottom() - dp(extraBottom) - height / 2;
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (Object[] entry : legendEntries()) {
            paint.setColor((Integer) entry[1]);
            if (form > 0) {
                if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2, y, form / 2, paint);
                } else {
                    canvas.drawRect(x, y - form / 2, x + form, y + form / 2, paint);
                }
                x += form + dp(4);
            }
            paint.setColor(0xff000000);
            String label = (String) entry[0];
            canvas.drawText(label, x, y + size / 3, paint);
            x += paint.measureText(label) + dp(legend.getXEntrySpace());
        }
    }

    protected abstract void drawChart(Canvas canvas);

    /** The value under a touch at (x, y), or null. */
    protected abstract Highlight highlightAt(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Only a finger lift is handled here, and the picked value is reported to the listener but
        // no highlight is drawn. Tapping the same value again reports it again in this stub. The
        // library draws the highlight and treats a second tap on the highlighted value as a
        // deselect, calling onNothingSelected.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = highlightAt(event.getX(), event.getY());
            if (selectionListener != null) {
                Entry e = h == null ? null : entryFor(h);
                if (e == null) {
                    selectionListener.onNothingSelected();
                } else {
                    selectionListener.onValueSelected(e, h);
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    protected Entry entryFor(Highlight h) {
        for (Entry e : data.getDataSetByIndex(h.getDataSetIndex()).getValues()) {
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }
}
