/*
 * Circular progress gauge drawn on a Canvas. A sine-shaped water surface, clipped to a circle,
 * rises with progress; a ring arc shows the same progress, and a number is drawn in the centre.
 * Setters store state and request a redraw. animateWave starts a self-reposting Runnable that
 * shifts the wave phase each frame until the view is detached.
 */
package com.solvivel.user.view.water;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水波进度：圆内的水面高度表示进度(0~100)，外圈弧线表示进度，中间显示当前数值。
 * setWaterBgColor 传颜色值；setmRingColor、setmRingBgColor、setTextColor 传颜色资源 id。
 */
public class WaterWaveProgress extends View {

    private static final long WAVE_FRAME_MILLIS = 40;

    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final RectF ringRect = new RectF();

    private int progress;
    private int values;
    private boolean showProgress;
    private boolean showNumerical;
    private boolean waving;
    /**
     * Wave phase in radians, kept in [0, 2π) by waveStep.
     */
    private float waveOffset;

    private final Runnable waveStep = new Runnable() {
        @Override
        public void run() {
            // Adds 0.08 rad every 40 ms frame, so one full wave cycle takes about 79 frames,
            // roughly 3.1 seconds.
            waveOffset = (waveOffset + 0.08f) % (float) (2 * Math.PI);
            invalidate();
            if (waving) {
                postDelayed(this, WAVE_FRAME_MILLIS);
            }
        }
    };

    public WaterWaveProgress(Context context) {
        this(context, null);
    }

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        waterPaint.setColor(0xFF2E9E6B);
        bgPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(12);
        ringPaint.setColor(0xFF2E9E6B);
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setStrokeWidth(12);
        ringBgPaint.setColor(0xFFE0E0E0);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Takes a colour value, unlike the three setters below, which take colour resource ids.
     */
    public void setWaterBgColor(int color) {
        bgPaint.setColor(color);
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    public void setmRingColor(int colorRes) {
        ringPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        // The water reuses the ring colour at alpha 120 of 255. The alpha is set after setColor
        // because setColor replaces the alpha.
        waterPaint.setColor(ringPaint.getColor());
        waterPaint.setAlpha(120);
        postInvalidate();
    }

    public void setmRingBgColor(int colorRes) {
        ringBgPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        ringBgPaint.setAlpha(80);
        postInvalidate();
    }

    public void setTextColor(int colorRes) {
        textPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        postInvalidate();
    }

    public void setShowProgress(boolean show) {
        showProgress = show;
        postInvalidate();
    }

    public void setShowNumerical(boolean show) {
        showNumerical = show;
        postInvalidate();
    }

    /** 当前数值(显示在中间) */
    public void setValues(int values) {
        this.values = values;
        postInvalidate();
    }

    /** 进度 0~100，超出部分按边界显示 */
    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0, so the water line always stays within the
        // circle.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public void animateWave() {
        // The guard keeps a single frame chain; a second chain would make the wave move twice as
        // fast.
        if (!waving) {
            waving = true;
            post(waveStep);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing both the flag and the pending callback stops the chain; animateWave can start
        // it again later.
        waving = false;
        removeCallbacks(waveStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = ringPaint.getStrokeWidth();
        // The ring stroke is centred on this radius, so subtracting the full stroke width keeps
        // the ring inside the view.
        float radius = size / 2f - stroke;
        canvas.drawCircle(cx, cy, radius, bgPaint);

        // Y of the still water line: progress 0 puts it at the bottom of the circle and 100 at the
        // top. Example: cy 150, radius 100 and progress 25 give 150 + 100 - 50 = 200.
        float water = cy + radius - 2 * radius * progress / 100f;
        // The surface is flat when empty or full, so no wave shows below an empty circle or above
        // a full one.
        float amplitude = progress > 0 && progress < 100 ? radius / 12f : 0;
        wavePath.reset();
        wavePath.moveTo(cx - radius, cy + radius);
        // Samples every 4 px. Across the diameter the angle runs from -π to π plus the phase, so
        // exactly one sine period is visible.
        for (float x = cx - radius; x <= cx + radius; x += 4) {
            double angle = (x - cx) / radius * Math.PI + waveOffset;
            wavePath.lineTo(x, (float) (water + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(cx + radius, cy + radius);
        // Closing the path along the bottom fills the area under the wave; the circle clip then
        // trims its corners.
        wavePath.close();
        canvas.save();
        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(circle);
        canvas.drawPath(wavePath, waterPaint);
        canvas.restore();

        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(ringRect, 0, 360, false, ringBgPaint);
        if (showProgress) {
            // Starts at -90 degrees, the top, and sweeps clockwise in proportion to progress.
            canvas.drawArc(ringRect, -90, 360 * progress / 100f, false, ringPaint);
        }
        if (showNumerical) {
            textPaint.setTextSize(radius / 2.5f);
            // Subtracting half of ascent plus descent centres the text vertically on cy.
            canvas.drawText(String.valueOf(values), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
