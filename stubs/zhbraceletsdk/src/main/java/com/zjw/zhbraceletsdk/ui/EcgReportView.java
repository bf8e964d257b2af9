// Stand-in for the ZH bracelet SDK's EcgReportView (a vendor SDK that cannot be had): a whole ECG trace on a pale
// red grid, the samples it is given drawn in rows of 500 from left to right.
package com.zjw.zhbraceletsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EcgReportView extends View {
    private static final int ROW = 500;
    private static final int ROWS = 6;
    private final List<Float> samples = new ArrayList<>();
    private final Paint grid = new Paint();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EcgReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid.setColor(Color.rgb(250, 200, 200));
        line.setColor(Color.BLACK);
        line.setStrokeWidth(2f);
        setBackgroundColor(Color.WHITE);
    }

    /** The samples of a trace written as "v1,v2,...," (the form the app collects). */
    public String[] getData(String trace) {
        return trace.split(",");
    }

    public void setLinePoint(float value) {
        samples.add(value);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 25f;
        for (float x = 0; x < getWidth(); x += cell) {
            canvas.drawLine(x, 0, x, getHeight(), grid);
        }
        for (float y = 0; y < getHeight(); y += cell) {
            canvas.drawLine(0, y, getWidth(), y, grid);
        }
        if (samples.isEmpty()) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float v : samples) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        float range = max > min ? max - min : 1f;
        float rowHeight = getHeight() / (float) ROWS;
        float dx = getWidth() / (float) (ROW - 1);
        for (int i = 1; i < samples.size() && i < ROW * ROWS; i++) {
            if (i % ROW == 0) {
                continue;
            }
            float base = (i / ROW) * rowHeight;
            float y0 = base + rowHeight * 0.9f - (samples.get(i - 1) - min) / range * rowHeight * 0.8f;
            float y1 = base + rowHeight * 0.9f - (samples.get(i) - min) / range * rowHeight * 0.8f;
            canvas.drawLine((i - 1) % ROW * dx, y0, i % ROW * dx, y1, line);
        }
    }
}
