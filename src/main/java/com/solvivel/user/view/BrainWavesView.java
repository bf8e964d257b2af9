/*
 * Draws a scrolling line chart over a green grid. The first layout after attach or a configuration
 * change sizes a bitmap and the paints to the view. updateData appends an int sample and asks for
 * a redraw. onDraw paints the grid and the bitmap, then joins the samples left to right with red
 * segments, one grid column apart, and writes title plus the newest value in the top-right corner.
 * When a segment would pass the right edge, clear() empties the samples so the line starts again
 * from the left.
 */
package com.solvivel.user.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solvivel.user.R;

import java.util.ArrayList;
import java.util.List;

public class BrainWavesView extends View {
    Paint p;
    /**
     * ysize is the number of horizontal bands and xsize the number of columns. xsize also sets the
     * horizontal step between samples.
     */
    int ysize = 10;// 棋盘线
    int xsize = 20;// 棋盘线
    private boolean initFlag = false;

    private String title = "";

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // initView reads the view's size, so it runs only once layout has given the view real
        // bounds.
        if(!initFlag){
            initView();
            initFlag = true;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting the flag makes the next layout rebuild the bitmap at the current size. Until
        // then, updateData drops samples.
        initFlag = false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initFlag = false;
    }

    private Canvas can = null;
    private int mBottom = 0;
    private int mHeight = 0;
    private int mLeft = 0;
    private int mWidth = 0;
    private float mPixPerHeight = 0;
    private float mPixPerWidth = 0;
    private Bitmap bit;
    Paint paint;
    private Path path;


    public BrainWavesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BrainWavesView(Context context) {
        super(context);
        this.context = context;
    }


    public void initView() {
        this.mBottom = this.getBottom();
        this.mWidth = this.getWidth();
        this.mLeft = this.getLeft();
        this.mHeight = this.getHeight();

        // Sized to the view and drawn behind the curve on every frame. clear() wipes it through
        // can.
        bit = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        can = new Canvas();
        can.setBitmap(bit);

        path = new Path();

        paint = new Paint(Paint.DITHER_FLAG);

        paint.setColor(context.getResources().getColor(R.color.solvivel));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setDither(true);


        p = new Paint();
        p.setColor(Color.RED);//画笔为红色
        p.setStrokeWidth(2.0f);
    }

    Context context;

    //清空
    public void clear() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR mode erases every pixel of the offscreen bitmap to transparent.
        can.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        path.reset();
        dataList.clear();
        invalidate();
    }


    List<Integer> dataList = new ArrayList<>();

    public void updateData(int data) {
        // Samples that arrive before the first layout are discarded, because paint and the sizes
        // are not ready yet.
        if (!initFlag) {
            return;
        }
        dataList.add(data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(context.getResources().getColor(R.color.green2));
        // The shared paint is switched to white here, so the grid is white whatever colour
        // initView set.
        paint.setColor(Color.WHITE);

        // Integer spacing. With mHeight 600, lines fall every 60 px, giving 11 horizontal lines.
        // With mWidth 1080, the 21 vertical lines are 54 px apart.
        int spy = mHeight / ysize;
        int spx = mWidth / xsize;
        //X轴
        for (int i = 0; i <= ysize; i++) {
            canvas.drawLine(0, i * spy, mWidth, i * spy, paint);
        }
        //Y轴
        for (int i = 0; i <= xsize; i++) {
            canvas.drawLine(i * spx, 0, i * spx, mHeight, paint);
        }
        canvas.drawBitmap(bit, 0, 0, null);
        dradGradBG(canvas);
    }

    /**
     * 绘制数据曲线及最新数值
     */
    public void dradGradBG(Canvas canvas) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        for (int i = 0; i < dataList.size() - 1; i++) {
            // A value of 100 maps to the top and 0 to the bottom. For example, 75 gives 0.25,
            // which is 150 px down on a 600 px view. Values outside 0..100 land outside the view.
            float y1 = (100 - dataList.get(i)) * 1.0f / 100.0f;
            float y2 = (100 - dataList.get(i + 1)) * 1.0f / 100.0f;
            float temp1 = mHeight * y1;
            float temp2 = mHeight * y2;
            canvas.drawLine(mWidth / xsize * i, temp1, mWidth / xsize * (i + 1), temp2, p);
            // With mWidth 1080 the step is 54 px, so at i 20 the end point is 1134. clear() then
            // empties dataList, which ends the loop because its size check now fails.
            if (mWidth / xsize * (i + 1) > mWidth) {
                clear();
            }
        }
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        if (mWidth > 800) {
            paint.setTextSize(50);
        } else {
            paint.setTextSize(30);
        }
        if (dataList.size() > 0) {
            String data = title + dataList.get(dataList.size() - 1);
            Rect bounds = new Rect();
            paint.getTextBounds(data, 0, data.length(), bounds);
            int width = bounds.width();
            int height = bounds.height();
            // Right-aligned with a 10 px margin. The baseline sits at the text's bound height plus
            // 10, so a 30 px glyph box puts it at y 40.
            canvas.drawText(data, mWidth - width - 10, height + 10, paint);
        }
    }

}
