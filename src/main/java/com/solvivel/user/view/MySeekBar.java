/*
 * Two-thumb slider over whole marks 0..100; each value lives in a Point inside a CircleIndicator
 * holder. setPos places the thumbs, and a touch down chooses which thumb to drag. move shifts that
 * thumb while keeping min at or below max, and release passes both holders to the listener.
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
 * 两个圆形滑块的百分比滑条（0~100）：拖动离手指近的滑块，松手时把两个滑块交给监听。
 */
public class MySeekBar extends View {

    public interface OnSeekFinishListener {
        void seekPos(CircleIndicator minIndicator, CircleIndicator maxIndicator);
    }

    /** 滑条上的一个刻度（百分比） */
    public static class Point {
        /**
         * Written directly by MySeekBar through nested-class access; there is no public setter.
         */
        private int mark;

        public int getMark() {
            return mark;
        }
    }

    /** 滑块 */
    public static class CircleIndicator {
        private final Point point = new Point();

        public Point getPoint() {
            return point;
        }
    }

    /**
     * The listener receives these same two instances on every release, so their marks keep
     * changing with later drags.
     */
    private final CircleIndicator minIndicator = new CircleIndicator();
    private final CircleIndicator maxIndicator = new CircleIndicator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekFinishListener listener;
    /**
     * The thumb being dragged. It is null between gestures, and also while a press on overlapping
     * thumbs has not yet shown a direction.
     */
    private CircleIndicator dragging;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPos(int min, int max) {
        minIndicator.point.mark = min;
        maxIndicator.point.mark = max;
        invalidate();
    }

    public void setListener(OnSeekFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Half the height, used as the thumb radius and as the margin at each end.
     */
    private float radius() {
        return getHeight() / 2f;
    }

    private float xOf(int mark) {
        return radius() + (getWidth() - 2 * radius()) * mark / 100f;
    }

    private int markAt(float x) {
        float width = getWidth() - 2 * radius();
        // Rounds to the nearest mark and clamps to 0..100. Example: width 520 and height 20 give
        // radius 10 and a 500 px span, so x 260 maps to round(250 * 100 / 500) = 50.
        int mark = width <= 0 ? 0 : Math.round((x - radius()) * 100 / width);
        return Math.max(0, Math.min(100, mark));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(y / 3);
        canvas.drawLine(radius(), y, getWidth() - radius(), y, paint);
        paint.setColor(Color.rgb(0x2E, 0x9E, 0x6B));
        canvas.drawLine(xOf(minIndicator.point.mark), y, xOf(maxIndicator.point.mark), y, paint);
        canvas.drawCircle(xOf(minIndicator.point.mark), y, radius() * 0.9f, paint);
        canvas.drawCircle(xOf(maxIndicator.point.mark), y, radius() * 0.9f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int mark = markAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Distances tie only in two cases. If the touch is midway between two separate
                // thumbs, min is taken. If the thumbs overlap, a touch past them takes max, a
                // touch before them takes min, and a touch on them leaves the choice to move.
                int toMin = Math.abs(mark - minIndicator.point.mark);
                int toMax = Math.abs(mark - maxIndicator.point.mark);
                // 两个滑块重合且按在其上时，等第一次移动再按方向决定拖哪个
                dragging = toMin != toMax ? (toMin < toMax ? minIndicator : maxIndicator)
                        : mark > maxIndicator.point.mark ? maxIndicator
                        : mark == maxIndicator.point.mark ? null : minIndicator;
                return true;
            case MotionEvent.ACTION_MOVE:
                move(mark);
                return true;
            case MotionEvent.ACTION_UP:
                // The release position is applied as well, so a tap without movement still snaps
                // the chosen thumb to the tapped mark.
                move(mark);
                dragging = null;
                if (listener != null) {
                    listener.seekPos(minIndicator, maxIndicator);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(int mark) {
        // This settles a choice deferred from the down event: the first mark away from the shared
        // position picks the side. With both thumbs at 50, moving to 53 drags max; staying at 50
        // moves nothing yet.
        if (dragging == null && mark != minIndicator.point.mark) {
            dragging = mark > minIndicator.point.mark ? maxIndicator : minIndicator;
        }
        if (dragging == minIndicator) {
            // Clamping keeps min at or below max, so the thumbs can meet but never cross.
            minIndicator.point.mark = Math.min(mark, maxIndicator.point.mark);
        } else if (dragging == maxIndicator) {
            maxIndicator.point.mark = Math.max(mark, minIndicator.point.mark);
        }
        invalidate();
    }
}
