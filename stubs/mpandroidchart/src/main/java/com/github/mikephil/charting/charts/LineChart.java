/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts, v3.0.x API), which Maven Central
 * does not serve: each data set drawn as a line through its points, a circle at each point and its value text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            float radius = dp(line == null ? 4f : line.getCircleRadius());
            List<Entry> values = set.getValues();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(line == null ? 1f : line.getLineWidth()));
            // In this stub every segment takes the set's first colour. The library colours each
            // segment by its own index when the set has more than one colour.
            paint.setColor(set.getColor(0));
            for (int j = 1; j < values.size(); j++) {
                canvas.drawLine(px(values.get(j - 1).getX()), py(values.get(j - 1).getY()),
                        px(values.get(j).getX()), py(values.get(j).getY()), paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(dp(set.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : values) {
                float x = px(e.getX());
                float y = py(e.getY());
                if (radius > 0) {
                    paint.setColor(line == null ? set.getColor(0) : line.getCircleColor());
                    canvas.drawCircle(x, y, radius, paint);
                    if (line != null && line.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, radius / 2, paint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    boolean below = line != null && line.getIsXia() == 2;
                    float textY = below ? y + radius + dp(2) + paint.getTextSize() : y - radius - dp(4);
                    canvas.drawText(valueText(set, i, e, e.getY()), x, textY, paint);
                }
            }
        }
    }
}
