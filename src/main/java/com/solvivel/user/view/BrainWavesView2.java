/*
 * Draws a scrolling line chart over a green grid, the same way as BrainWavesView. Layout after
 * attach or a configuration change builds a view-sized bitmap and the paints. updateData appends
 * samples and invalidates. onDraw draws the grid, the bitmap, red segments between consecutive
 * samples one column apart, and the latest value with its title at the top right. When the next
 * segment would pass the right edge, the samples are cleared and the trace restarts at the left.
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

public class BrainWavesView2 extends View {
    Paint p;
    /**
     * ysize counts horizontal bands and xsize counts columns. The curve also advances one column
     * per sample.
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
        // The view's width and height are only known after layout, which is why initView waits for
        // this pass.
        if(!initFlag){
            initView();
            initFlag = true;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing the flag forces a rebuild at the next layout. Until that rebuild, updateData
        // ignores incoming values.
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


    public BrainWavesView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BrainWavesView2(Context context) {
        super(context);
        this.context = context;
    }


    public void initView() {
        this.mBottom = this.getBottom();
        this.mWidth = this.getWidth();
        this.mLeft = this.getLeft();
        this.mHeight = this.getHeight();

        // The bitmap has the view's current size. onDraw paints it over the grid, and clear()
        // erases it.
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
        // In CLEAR mode the paint wipes the whole offscreen bitmap to transparent pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        can.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        path.reset();
        dataList.clear();
        invalidate();
    }


    List<Integer> dataList = new ArrayList<>();

    public void updateData(int data) {
        // Before the first layout, paint and the size fields are unset, so samples are dropped.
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
        // This overrides initView's colour, so the grid lines are always white.
        paint.setColor(Color.WHITE);

        // Spacing uses integer division. For example, 1080 / 20 gives 54 px columns and 600 / 10
        // gives 60 px rows, for 21 vertical and 11 horizontal lines.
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
            // Inverts the 0..100 scale so that larger values sit higher. For example, 40 gives
            // 0.6, which is 360 px down on a 600 px view.
            float y1 = (100 - dataList.get(i)) * 1.0f / 100.0f;
            float y2 = (100 - dataList.get(i + 1)) * 1.0f / 100.0f;
            float temp1 = mHeight * y1;
            float temp2 = mHeight * y2;
            canvas.drawLine(mWidth / xsize * i, temp1, mWidth / xsize * (i + 1), temp2, p);
            // For mWidth 1080, i 20 ends at 1134 px. clear() then empties dataList, and the loop
            // stops because dataList.size() - 1 is now -1.
            if (mWidth / xsize * (i + 1) > mWidth) {
                clear();
            }
        }
        // This repeats the early-return check, so it holds here unless clear() just emptied the
        // list. In that case no label is drawn.
        if(dataList.size() > 0){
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
                // The label keeps a 10 px margin from the right and top edges. For example, a 200
                // px wide label on 1080 starts at x 870.
                canvas.drawText(data, mWidth - width - 10, height + 10, paint);
            }
        }
    }

}
