/*
 * Custom-drawn range slider with two thumbs over 0..100 and a tick every 10. Values map to x
 * positions inside a margin of a quarter of the height at each end. A touch down picks the nearer
 * thumb; each move or release then updates that thumb, redraws and reports both values.
 */
package com.solvivel.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带刻度的双滑块滑条（0~100）：拖动离手指近的滑块，范围每次变化都交给监听。
 */
public class DoubleSlideSeekBar extends View {

    public interface onRangeListener {
        void onRange(float leftValue, float rightValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onRangeListener listener;
    /**
     * onTouchEvent keeps 0 <= left <= right <= 100.
     */
    private float left = 0;
    private float right = 100;
    private boolean draggingLeft;

    public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeListener(onRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Used as both the end margin and the thumb radius, so a thumb at 0 or 100 stays inside the
     * view.
     */
    private float pad() {
        return getHeight() / 4f;
    }

    private float xOf(float value) {
        // Example: width 500 and height 40 give pad 10, so value 50 sits at 10 + 480 * 0.5 = 250.
        return pad() + (getWidth() - 2 * pad()) * value / 100f;
    }

    private float valueAt(float x) {
        float width = getWidth() - 2 * pad();
        // Inverse of xOf, clamped to 0..100; a track of zero width returns 0 instead of dividing
        // by zero.
        float value = width <= 0 ? 0 : (x - pad()) * 100 / width;
        return Math.max(0, Math.min(100, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2);
        for (int mark = 0; mark <= 100; mark += 10) {
            canvas.drawLine(xOf(mark), y + pad() / 2, xOf(mark), y + pad(), paint);
        }
        paint.setStrokeWidth(pad() / 2);
        canvas.drawLine(pad(), y, getWidth() - pad(), y, paint);
        paint.setColor(Color.rgb(0x2E, 0x9E, 0x6B));
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, pad(), paint);
        canvas.drawCircle(xOf(right), y, pad(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the left thumb. A down event only picks the thumb; nothing moves or
                // is reported until the first move or release.
                draggingLeft = Math.abs(value - left) <= Math.abs(value - right);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (draggingLeft) {
                    // Each thumb is held on its own side of the other, so the thumbs can meet but
                    // never cross.
                    left = Math.min(value, right);
                } else {
                    right = Math.max(value, left);
                }
                invalidate();
                if (listener != null) {
                    listener.onRange(left, right);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
