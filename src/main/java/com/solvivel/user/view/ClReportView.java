/*
 * Draws a chart of percentage bands over a grid. It paints a background fill, white grid lines,
 * one filled shape per band between two curves, optional red traces, and last an offscreen bitmap.
 * The full constructor sizes the grid from the given width and column count and creates that
 * bitmap. onDraw walks downList and upList in step and hands each pair, with its index, to
 * dradGradBG, which places the band in its own slice of the width. setDownYList swaps in new band
 * data, wipes the bitmap and the trace list, then asks for a redraw.
 */
package com.solvivel.user.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.solvivel.user.R;
import com.solvivel.user.constant.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:动态曲线
 *
 */
public class ClReportView extends View {
    int miao = 10;
    //左右边距
    int Xmargin = 0;
    //上下边距
    int Ymargin = 0;
    /**
     * Subtracted from screenHeight to get both the grid height and the bitmap height; at 0 they
     * use the full height.
     */
    int GradTileHight = 0;
    /**
     * Drawn over the chart at the end of onDraw; stays null with the XML constructors, and onDraw
     * checks for that.
     */
    private Bitmap bit;
    /**
     * Canvas bound to bit; setDownYList wipes the bitmap through it, so it needs the first
     * constructor to have run.
     */
    private Canvas can = null;
    //x网格数
    int time = 0;
    //分割尺寸
    float Xnum = 10.0f;
    int Ynum = 20;

    List<Integer> downYList = new ArrayList<>();
    List<Integer> upYList = new ArrayList<>();
    //移行速度
    int speed = 10;
    List<Integer> item = new ArrayList<>();
    int screenHeight;
    int screenWidth;
    Paint paint;
    /**
     * One entry per band, each a list of at least 21 percentages from 0 to 100, or null to skip
     * that band; upList needs an entry for every index of downList.
     */
    List downList = new ArrayList();
    List upList = new ArrayList();
    Context context;
    int bioMax = 0;
    int bioMin = 0;
    /**
     * Per-band red trace samples, indexed like downList; the constructor keeps the caller's list
     * object, so clear() empties the caller's list too.
     */
    List values = new ArrayList();

    public ClReportView(int bioMax, int bioMin, Context context,
                        int screenHeight, int width, List blinkYs, List blinkYs2,
                        int time, List values) {
        super(context);
        this.time = time;
        if (time != 0) {
            // Column width in whole pixels; integer division drops the remainder, e.g. width 1000
            // and time 30 give speed 33. With time 0 the default of 10 stays.
            this.speed = width / time;
        }
        this.screenHeight = screenHeight;
        // Rounds the grid width down to whole columns: 33 * 30 = 990, so 10 pixels of the given
        // width go unused; with time 0 it is 0.
        this.screenWidth = speed * time;
        this.bioMax = bioMax;
        this.bioMin = bioMin;
        this.context = context;
        // Left edges where the first three bands begin. dradGradBG takes each band's left edge
        // from its own first point.
        item.add(0);
        item.add(screenWidth / 3);
        item.add(screenWidth / 3 * 2);
        this.values = values;
        this.downList = blinkYs;
        this.upList = blinkYs2;
        paint = new Paint();
        paint.setAntiAlias(true);// 消除锯齿
        paint.setColor(context.getResources().getColor(R.color.solvivel));
        paint.setStrokeWidth(1);
        // Bitmap.createBitmap rejects a zero width, so Math.max keeps it at 1 when time is 0; the
        // height must still be positive.
        bit = Bitmap.createBitmap(Math.max(1, screenWidth), this.screenHeight -
                        GradTileHight,
                Bitmap.Config.ARGB_8888);
        can = new Canvas();
        can.setBitmap(bit);

    }

    /**
     * Inflation constructor: sets only context and paint, so screenWidth stays 0, the lists stay
     * empty and bit and can stay null.
     */
    public ClReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();

    }


    /**
     * Same partial setup as the two-argument constructor.
     */
    public ClReportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
    }

    public void setDownYList(List<Integer> blinkYs, List<Integer> blinkYs2) {
        this.downList = blinkYs;
        this.upList = blinkYs2;
        Paint paint = new Paint();
        // CLEAR mode with drawPaint turns every pixel of the bitmap transparent.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(xfermode);
        can.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // Empties the red trace list so old samples are not read against the new bands; invalidate
        // then schedules onDraw.
        this.clear();
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        canvas.drawColor(context.getResources().getColor(R.color.green2));

        int GradWidth = screenWidth;
        //网格高度
        int GradHight = this.screenHeight - GradTileHight;
        // -1 is opaque white as an ARGB int; the same paint is recoloured before the bands.
        paint.setColor(-1);

        // Xnum divisions give 11 horizontal lines, e.g. GradHight 500 puts them 50 px apart from 0
        // to 500.
        float heightSpace = GradHight / Xnum;
        for (int i = 0; i < Xnum + 1; i++) {
            canvas.drawLine(Xmargin, Ymargin + i * heightSpace,
                    GradWidth - Xmargin, Ymargin + i * heightSpace, paint);
        }

        float widthSpace = speed;
        // time + 1 vertical lines, speed pixels apart, the last at screenWidth.
        for (int i = 0; i < time + 1; i++) {
            canvas.drawLine(Xmargin + i * widthSpace, Ymargin, Xmargin + i * widthSpace, Ymargin + GradHight, paint);
        }
        paint.setColor(context.getResources().getColor(R.color.solvivel));
        // j counts null entries too, so a skipped band still keeps its slice of the width.
        int j = downList.size();
        for (int i = 0; i < downList.size(); i++) {
            if (downList.get(i) != null) {
                dradGradBG(canvas, (List) downList.get(i), (List) upList.get(i), 2, i, j);
            }

        }
        // Drawn last, so the bitmap covers grid and bands wherever it is not transparent.
        if (bit != null) {
            canvas.drawBitmap(bit, 0, 0, null);
        }

    }

    /**
     * Empties the shared values list, so the next draw shows no red traces.
     */
    public void clear() {
        values.clear();
    }

    /**
     * describe:添加
     */
    public void addValue(int value) {
        values.add(value);
    }

    /**
     * task:表格背景
     */
    public void dradGradBG(Canvas canvas, List<Integer> as, List<Integer> bs, int cn, int index, int j) {
        // Builds a closed polygon for band index: 21 bs points left to right, then 21 as points
        // right to left, so the fill lies between the two curves. Only cn 2 yields a shape.
        float[] x;
        float[] y;
        Path path = new Path();
        //网格高度
        float GradHight = this.screenHeight - GradTileHight;
        // Each band gets an equal slice of the grid width, e.g. 990 / 3 = 330 px, so band 1 spans
        // 330 to 660.
        float sc = (float) (this.screenWidth) / (float) (j);
        switch (cn) {
            case 2:

                //取每秒数据集合
                float up1 = GradHight * (100 - as.get(0)) / (100);
                float up2 = GradHight * (100 - as.get(1)) / (100);
                float up3 = GradHight * (100 - as.get(2)) / (100);
                float up4 = GradHight * (100 - as.get(3)) / (100);
                float up5 = GradHight * (100 - as.get(4)) / (100);
                float up6 = GradHight * (100 - as.get(5)) / (100);
                float up7 = GradHight * (100 - as.get(6)) / (100);
                float up8 = GradHight * (100 - as.get(7)) / (100);
                float up9 = GradHight * (100 - as.get(8)) / (100);
                float up10 = GradHight * (100 - as.get(9)) / (100);
                float up11 = GradHight * (100 - as.get(10)) / (100);
                float up12 = GradHight * (100 - as.get(11)) / (100);
                float up13 = GradHight * (100 - as.get(12)) / (100);
                float up14 = GradHight * (100 - as.get(13)) / (100);
                float up15 = GradHight * (100 - as.get(14)) / (100);
                float up16 = GradHight * (100 - as.get(15)) / (100);
                float up17 = GradHight * (100 - as.get(16)) / (100);
                float up18 = GradHight * (100 - as.get(17)) / (100);
                float up19 = GradHight * (100 - as.get(18)) / (100);
                float up20 = GradHight * (100 - as.get(19)) / (100);
                float up21 = GradHight * (100 - as.get(20)) / (100);

                float down1 = GradHight * (100 - bs.get(0)) / (100);
                float down2 = GradHight * (100 - bs.get(1)) / (100);
                float down3 = GradHight * (100 - bs.get(2)) / (100);
                float down4 = GradHight * (100 - bs.get(3)) / (100);
                float down5 = GradHight * (100 - bs.get(4)) / (100);
                float down6 = GradHight * (100 - bs.get(5)) / (100);
                float down7 = GradHight * (100 - bs.get(6)) / (100);
                float down8 = GradHight * (100 - bs.get(7)) / (100);
                float down9 = GradHight * (100 - bs.get(8)) / (100);
                float down10 = GradHight * (100 - bs.get(9)) / (100);
                float down11 = GradHight * (100 - bs.get(10)) / (100);
                float down12 = GradHight * (100 - bs.get(11)) / (100);
                float down13 = GradHight * (100 - bs.get(12)) / (100);
                float down14 = GradHight * (100 - bs.get(13)) / (100);
                float down15 = GradHight * (100 - bs.get(14)) / (100);
                float down16 = GradHight * (100 - bs.get(15)) / (100);
                float down17 = GradHight * (100 - bs.get(16)) / (100);
                float down18 = GradHight * (100 - bs.get(17)) / (100);
                float down19 = GradHight * (100 - bs.get(18)) / (100);
                float down20 = GradHight * (100 - bs.get(19)) / (100);
                float down21 = GradHight * (100 - bs.get(20)) / (100);


                // The 21 x positions step by 0.05 of the band width across it, e.g. 330 to 660 in
                // steps of 16.5 for band 1.
                float up_x1 = 0.0f * (sc) + index * sc;
                float up_x2 = 0.05f * (sc) + index * sc;
                float up_x3 = 0.1f * (sc) + index * sc;
                float up_x4 = 0.15f * (sc) + index * sc;
                float up_x5 = 0.2f * (sc) + index * sc;
                float up_x6 = 0.25f * (sc) + index * sc;
                float up_x7 = 0.3f * (sc) + index * sc;
                float up_x8 = 0.35f * (sc) + index * sc;
                float up_x9 = 0.4f * (sc) + index * sc;
                float up_x10 = 0.45f * (sc) + index * sc;
                float up_x11 = 0.5f * (sc) + index * sc;
                float up_x12 = 0.55f * (sc) + index * sc;
                float up_x13 = 0.6f * (sc) + index * sc;
                float up_x14 = 0.65f * (sc) + index * sc;
                float up_x15 = 0.7f * (sc) + index * sc;
                float up_x16 = 0.75f * (sc) + index * sc;
                float up_x17 = 0.8f * (sc) + index * sc;
                float up_x18 = 0.85f * (sc) + index * sc;
                float up_x19 = 0.9f * (sc) + index * sc;
                float up_x20 = 0.95f * (sc) + index * sc;
                float up_x21 = 1f * (sc) + index * sc;

                // The x order runs forward and then back, pairing each forward x with a bs value
                // and each returning x with an as value.
                x = new float[]{up_x1, up_x2, up_x3, up_x4, up_x5, up_x6, up_x7, up_x8, up_x9, up_x10, up_x11,
                        up_x12, up_x13, up_x14, up_x15, up_x16, up_x17, up_x18, up_x19, up_x20, up_x21,
                        up_x21, up_x20, up_x19, up_x18, up_x17, up_x16, up_x15, up_x14, up_x13, up_x12,
                        up_x11, up_x10, up_x9, up_x8, up_x7, up_x6, up_x5, up_x4, up_x3, up_x2, up_x1};
                y = new float[]{down1, down2, down3, down4, down5, down6, down7, down8, down9, down10, down11,
                        down12, down13, down14, down15, down16, down17, down18, down19, down20, down21, up21,
                        up20, up19, up18, up17, up16, up15, up14, up13, up12, up11, up10,
                        up9, up8, up7, up6, up5, up4, up3, up2, up1};
                break;
            // Any other cn leaves x and y null, so no band shape is drawn, but the red trace below
            // still runs.
            default:
                x = null;
                y = null;
                break;
        }

        if (x != null && y != null) {
            // The path starts at the band's top edge at the x of the first bs point, before that
            // point.
            path.moveTo(x[0], 0);
            for (int i = 0; i < x.length; i++) {
                path.lineTo(x[i], y[i]);
            }
            // close() joins the last point, at the left edge on the first as value, back to the
            // top-edge start.
            path.close();
            canvas.translate(0, 0);
            // Uses the view's paint, coloured in onDraw; its default fill style fills the polygon.
            canvas.drawPath(path, paint);
        }
        // Runs only when values holds data; values.get(index) then needs an entry for each drawn
        // band, each a list of Integer samples.
        if (values != null && values.size() > 0) {
            List abs = ((List) values.get(index));
            Paint paint2 = new Paint();
            paint2.setColor(Color.RED);
            paint2.setStrokeWidth(2);
            for (int i = 0; i < abs.size() - 1; i++) {

                // Constant.getY1Y2 turns each neighbouring pair of samples into two y values from
                // bioMax, bioMin and the grid height.
                float[] re = Constant.getY1Y2((Integer) abs.get(i), (Integer) abs.get(i + 1), bioMax, bioMin, GradHight);
                // x advances by speed pixels, one grid column, per
                // Constant.one_second_is_divided_into_ten_points samples, starting from x 0.
                canvas.drawLine(speed * i/Constant.one_second_is_divided_into_ten_points, re[0],
                        speed * (i + 1) / Constant.one_second_is_divided_into_ten_points, re[1], paint2);
            }
        }
    }

}
