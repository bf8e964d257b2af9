// Stand-in for the ZH bracelet SDK's live trace views (com.zjw.zhbraceletsdk.ui, a vendor SDK that cannot be had):
// draws the latest samples it is given as a line scrolling from right to left, scaled to the view's height.
package com.zjw.zhbraceletsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

abstract class TraceView extends View {
    private static final int POINTS = 300;
    private final float[] samples = new float[POINTS];
    private int count;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

    TraceView(Context context, AttributeSet attrs, int color) {
        super(context, attrs);
        line.setColor(color);
        line.setStrokeWidth(3f);
        setBackgroundColor(Color.WHITE);
    }

    public void setLinePoint(float value) {
        samples[count % POINTS] = value;
        count++;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = Math.min(count, POINTS);
        if (n < 2) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            min = Math.min(min, samples[i]);
            max = Math.max(max, samples[i]);
        }
        float range = max > min ? max - min : 1f;
        float dx = getWidth() / (float) (POINTS - 1);
        float h = getHeight() * 0.9f;
        float top = getHeight() * 0.05f;
        int first = count - n;
        float px = 0;
        float py = 0;
        for (int i = 0; i < n; i++) {
            float v = samples[(first + i) % POINTS];
            float x = getWidth() - (n - 1 - i) * dx;
            float y = top + h - (v - min) / range * h;
            if (i > 0) {
                canvas.drawLine(px, py, x, y, line);
            }
            px = x;
            py = y;
        }
    }
}
