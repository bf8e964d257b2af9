/*
 * Draws a live pressure chart over a shaded target band and turns the band's shape into audio
 * cues. onLayout fixes the pixels per time unit (speed) and the drawing width. Each onDraw paints
 * the grid, then passes each lower/upper list pair to dradGradBG. That method fills the band
 * polygon, derives per-segment audio codes from the lower edge, draws the red trace of values with
 * text, counts samples inside the band and posts the trace's last point to handler. When the
 * trace's newest segment enters a new band segment, playAudioByPosition posts that segment's code
 * to h; addValue only appends, so samples appear on the next draw.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solvivel.user.R;
import com.solvivel.user.bean.PhasInfo;
import com.solvivel.user.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class TreatmentView extends View {
    /**
     * Number of vertical grid columns across the width; onLayout divides the view width by it to
     * get speed, and 0 keeps the default speed.
     */
    int time = 0;
    /**
     * Receives a what=1 message per band drawn, with arg1/arg2 set to the pixel x/y of the trace's
     * last point.
     */
    Handler handler;
    /**
     * Not read or written by any shown method.
     */
    List<PhasInfo> pList;

    public TreatmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿
        paint.setStrokeWidth(1);// 设置paint的粗细

    }

    public TreatmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿
        paint.setStrokeWidth(1);// 设置paint的粗细
    }
    /**
     * h receives the audio codes, and max/min scale the trace and appear as text. Only this
     * constructor puts an element at index 0 of downList and upList, which setDownYList needs for
     * its set(0, …) calls.
     */
    public TreatmentView(Handler h,int max, int min,Context context,List<Integer> downYList,List<Integer> upYList, int time) {
        super(context);
        this.h = h;
        this.max=max;
        this.min=min;
        this.brideY=max;
        this.context=context;
        this.time=time;
        this.downYList=downYList;

        downList.add(downYList);
        this.upYList=upYList;
        upList.add(upYList);
        paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(1);// 设置paint的粗细
    }

    /**
     * Set from the laid-out height; every percent value is mapped onto this range.
     */
    int screenHeight;
    /**
     * Drawing width, speed * time; once onLayout has run with a nonzero time, this equals the view
     * width.
     */
    float screenWidth;
    /**
     * Overlay bitmap; onDraw draws it last, over the band and trace. setDownYList clears it
     * through can.
     */
    private Bitmap bit;
    private Canvas can = null;

    /**
     * Number of horizontal grid rows; onDraw draws Xnum + 1 lines, so 11 lines for 10 rows.
     */
    float Xnum = 10;
    /**
     * Lower boundary of the current band, in percent (0 at the bottom, 100 at the top); 21 or 31
     * entries are read.
     */
    List<Integer> downYList = new ArrayList<Integer>();
    List<Integer> upYList = new ArrayList<Integer>();
    /**
     * Pixels per time unit, so grid column i sits at x = i * speed.
     */
    float speed = 20;// 画布走的速度
    /**
     * Raw lists of bands; entry i holds a lower-boundary list and upList entry i holds the
     * matching upper one, and onDraw skips null entries.
     */
    List downList = new ArrayList();
    List upList = new ArrayList();
    Paint paint;
    Context context;
    /**
     * Passed to Constant.getY1Y2 to scale the trace and shown as the maximum in the text overlay.
     */
    int max = 0;
    int min = 0;
    /**
     * Compared with one fixed id to choose the 31-point band layout and the extra audio segments.
     */
    String dutyId="";
    @Override
    protected void onLayout(boolean change, int left, int top, int right,
                            int bottom) {
        super.onLayout(change, left, top, right, bottom);
        // Example: left 0, right 1080 and time 60 give speed 18, so screenWidth = 18 * 60 = 1080,
        // the full view width.
        int viewwidth = right - left;
        int viewHeight = bottom - top;
        if (time != 0) {
            speed = viewwidth*1f / time;
        }

        screenHeight = viewHeight;
        screenWidth = (speed * time);

        // The bitmap is only made once, and only for a positive width. After clearBitMap sets bit
        // to null, the next layout makes a new one.
        if (bit == null && (int) screenWidth > 0) {
            // 创建一个等大的bitmap
            bit = Bitmap.createBitmap((int) screenWidth,
                    screenHeight, Bitmap.Config.ARGB_8888);
            can = new Canvas();
            can.setBitmap(bit);// 把bitmap注入到画布中
        }
    }

    public void setSpeed(int time) {
        // Uses the width from the last layout, so calling this before onLayout leaves speed at 0;
        // the grid spacing and trace x values scale with it.
        this.speed = screenWidth * 1f / time;
        this.time = time;
    }
    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    /**
     * Must run after onLayout, because can is created there. The given lists become the band that
     * onDraw draws. Clears the overlay bitmap and the recorded samples, then redraws.
     */
    public void setDownYList(List<Integer> downYList, List<Integer> upYList) {
        // These counters go back to 0 so the new band starts fresh.
        temp = 0;
        lastArg1=0;
        this.downYList = downYList;
        this.upYList = upYList;
        // set replaces the band in slot 0 instead of adding one, so onDraw still draws a single
        // band across the full width.
        downList.set(0, downYList);
        upList.set(0, upYList);
        Paint paint1 = new Paint();
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR mode makes every pixel of the overlay bitmap transparent; can is null until
        // onLayout has made the bitmap.
        can.drawPaint((paint1));// 清屏
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // Drops the recorded samples, so the red trace restarts from x = 0 against the new band.
        clear();
        invalidate();
    }

    /**
     * Frees the bitmap's pixels. onDraw tests isRecycled before drawing it, and onLayout makes a
     * new one because bit is now null.
     */
    public void clearBitMap() {
        if (bit != null) {
            bit.recycle();
            bit = null;
        }
    }

    int temp = 0;
    int length = 0;
    int j = 0;
    /**
     * Reset to 0 at the start of each onDraw and returned by getOneAnimalForce.
     */
    int oneAnimalForce = 0;//一个动物的钳力
    /**
     * Reset on each onDraw, then raised once for each trace sample that lies inside a band
     * polygon.
     */
    int isRegion = 0;//落在钳力图形区域内的点数
    int lastArg1 = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both counters cover a single frame, so getIsRegion reports only the most recent draw.
        isRegion = 0;
        oneAnimalForce = 0;
        canvas.drawColor(context.getResources().getColor(R.color.green2));// 整体背景色
        paint.setColor(Color.WHITE);
        // Row height; for a 600 px view with Xnum 10, lines fall every 60 px.
        float one = (float) screenHeight / Xnum;
        for (int i = 0; i < Xnum + 1; i++) {
            canvas.drawLine(0, i * one, screenWidth, i * one, paint);
        }
        float j = speed;
        for (int i = 0; i < time + 1; i++) {
            canvas.drawLine(i * j, 0, i * j, screenHeight, paint);
        }
        paint.setColor(context.getResources().getColor(R.color.solvivel));
        // Each band gets an equal share of the width: with two bands, band 0 spans [0, w/2] and
        // band 1 spans [w/2, w].
        int size = downList.size();
        length = 0;
        this.j = 0;
        for (int i = 0; i < downList.size(); i++) {
            if (downList.get(i)!=null) {
                dradGradBG(canvas, (List<Integer>) downList.get(i), (List<Integer>) upList.get(i), 2,i,size);
            }
        }
        if (bit != null && !bit.isRecycled()) {
            canvas.drawBitmap(bit, 0, 0, null);//最后把bitmap中的内容绘制到画布上
        }

    }
    /**
     * Builds and fills one band polygon, then draws the whole sample trace on top. j is the band's
     * index and length the band count, so the band covers [j*w/length, (j+1)*w/length]. Only type
     * 2 builds points. Lists need at least 21 entries, and 31 for the fixed-id layout. For every
     * band it clears and rebuilds musicList, redraws the trace and text, and posts to handler, so
     * after a frame musicList matches the last band drawn.
     */
    private void dradGradBG(Canvas canvas, List<Integer> downList, List<Integer> upList, int type,int j,int length) {

        float[] downY = null;
        float[] pointsArray = null;
        float[] pointsArray1 = null;
        Path path = new Path();
        float screenHeight;
        float screenWidth;
        screenHeight = this.screenHeight;
       // Example: width 1080 with 2 bands gives 540 px per band, and band 1 starts at 540.
       screenWidth = this.screenWidth*1f/length;
       float screenWidth2 =j*screenWidth;
        switch (type) {

            case 2:

                //点的公式
                float y1 = (float) (100 - downList.get(0)) / (float) 100 * screenHeight;
                // Percent becomes a y pixel counted from the top: value 30 on a 600 px view gives
                // (100 - 30) / 100 * 600 = 420.
                float y2 = (float) (100 - downList.get(1)) / (float) 100 * screenHeight;
                float y3 = (float) (100 - downList.get(2)) / (float) 100 * screenHeight;
                float y4 = (float) (100 - downList.get(3)) / (float) 100 * screenHeight;
                float y5 = (float) (100 - downList.get(4)) / (float) 100 * screenHeight;
                float y6 = (float) (100 - downList.get(5)) / (float) 100 * screenHeight;
                float y7 = (float) (100 - downList.get(6)) / (float) 100 * screenHeight;
                float y8 = (float) (100 - downList.get(7)) / (float) 100 * screenHeight;
                float y9 = (float) (100 - downList.get(8)) / (float) 100 * screenHeight;
                float y10 = (float) (100 - downList.get(9)) / (float) 100 * screenHeight;
                float y11 = (float) (100 - downList.get(10)) / (float) 100 * screenHeight;
                float y12 = (float) (100 - downList.get(11)) / (float) 100 * screenHeight;
                float y13 = (float) (100 - downList.get(12)) / (float) 100 * screenHeight;
                float y14 = (float) (100 - downList.get(13)) / (float) 100 * screenHeight;
                float y15 = (float) (100 - downList.get(14)) / (float) 100 * screenHeight;
                float y16 = (float) (100 - downList.get(15)) / (float) 100 * screenHeight;
                float y17 = (float) (100 - downList.get(16)) / (float) 100 * screenHeight;
                float y18 = (float) (100 - downList.get(17)) / (float) 100 * screenHeight;
                float y19 = (float) (100 - downList.get(18)) / (float) 100 * screenHeight;
                float y20 = (float) (100 - downList.get(19)) / (float) 100 * screenHeight;
                float y21 = (float) (100 - downList.get(20)) / (float) 100 * screenHeight;
                float y22 = (float) (100 - upList.get(0)) / (float) 100 * screenHeight;
                float y23 = (float) (100 - upList.get(1)) / (float) 100 * screenHeight;
                float y24 = (float) (100 - upList.get(2)) / (float) 100 * screenHeight;
                float y25 = (float) (100 - upList.get(3)) / (float) 100 * screenHeight;
                float y26 = (float) (100 - upList.get(4)) / (float) 100 * screenHeight;
                float y27 = (float) (100 - upList.get(5)) / (float) 100 * screenHeight;
                float y28 = (float) (100 - upList.get(6)) / (float) 100 * screenHeight;
                float y29 = (float) (100 - upList.get(7)) / (float) 100 * screenHeight;
                float y30 = (float) (100 - upList.get(8)) / (float) 100 * screenHeight;
                float y31 = (float) (100 - upList.get(9)) / (float) 100 * screenHeight;
                float y32 = (float) (100 - upList.get(10)) / (float) 100 * screenHeight;
                float y33 = (float) (100 - upList.get(11)) / (float) 100 * screenHeight;
                float y34 = (float) (100 - upList.get(12)) / (float) 100 * screenHeight;
                float y35 = (float) (100 - upList.get(13)) / (float) 100 * screenHeight;
                float y36 = (float) (100 - upList.get(14)) / (float) 100 * screenHeight;
                float y37 = (float) (100 - upList.get(15)) / (float) 100 * screenHeight;
                float y38 = (float) (100 - upList.get(16)) / (float) 100 * screenHeight;
                float y39 = (float) (100 - upList.get(17)) / (float) 100 * screenHeight;
                float y40 = (float) (100 - upList.get(18)) / (float) 100 * screenHeight;
                float y41 = (float) (100 - upList.get(19)) / (float) 100 * screenHeight;
                float y42 = (float) (100 - upList.get(20)) / (float) 100 * screenHeight;
                //char类型且上下各31个点
                if (TextUtils.equals(dutyId, "08011dc4-9742-11eb-b1ab-0242ac120002")&&upList.size()==31&&downList.size()==31) {
                    // Taken only when dutyId matches the fixed id and both lists hold exactly 31
                    // values; the band then has 31 points 1/30 of its width apart.
                    float y43 = (float) (100 - downList.get(21)) / (float) 100 * screenHeight;
                    float y44 = (float) (100 - downList.get(22)) / (float) 100 * screenHeight;
                    float y45 = (float) (100 - downList.get(23)) / (float) 100 * screenHeight;
                    float y46 = (float) (100 - downList.get(24)) / (float) 100 * screenHeight;
                    float y47 = (float) (100 - downList.get(25)) / (float) 100 * screenHeight;
                    float y48 = (float) (100 - downList.get(26)) / (float) 100 * screenHeight;
                    float y49 = (float) (100 - downList.get(27)) / (float) 100 * screenHeight;
                    float y50 = (float) (100 - downList.get(28)) / (float) 100 * screenHeight;
                    float y51 = (float) (100 - downList.get(29)) / (float) 100 * screenHeight;
                    float y52 = (float) (100 - downList.get(30)) / (float) 100 * screenHeight;
                    // x1 adds 0, so the band starts at its own left edge. x31 adds the full band
                    // width, so with a 540 px band the steps are 18 px.
                    float x1 = screenWidth2 + 0 * screenWidth;
                    float x2 = screenWidth2 + 1 * screenWidth / 30;
                    float x3 = screenWidth2 + 2 * screenWidth / 30;
                    float x4 = screenWidth2 + 3 * screenWidth / 30;
                    float x5 = screenWidth2 + 4 * screenWidth / 30;
                    float x6 = screenWidth2 + 5 * screenWidth / 30;
                    float x7 = screenWidth2 + 6 * screenWidth / 30;
                    float x8 = screenWidth2 + 7 * screenWidth / 30;
                    float x9 = screenWidth2 + 8 * screenWidth / 30;
                    float x10 = screenWidth2 + 9 * screenWidth / 30;
                    float x11 = screenWidth2 + 10 * screenWidth / 30;
                    float x12 = screenWidth2 + 11 * screenWidth / 30;
                    float x13 = screenWidth2 + 12 * screenWidth / 30;
                    float x14 = screenWidth2 + 13 * screenWidth / 30;
                    float x15 = screenWidth2 + 14 * screenWidth / 30;
                    float x16 = screenWidth2 + 15 * screenWidth / 30;
                    float x17 = screenWidth2 + 16 * screenWidth / 30;
                    float x18 = screenWidth2 + 17 * screenWidth / 30;
                    float x19 = screenWidth2 + 18 * screenWidth / 30;
                    float x20 = screenWidth2 + 19 * screenWidth / 30;
                    float x21 = screenWidth2 + 20 * screenWidth / 30;
                    float x22 = screenWidth2 + 21 * screenWidth / 30;
                    float x23 = screenWidth2 + 22 * screenWidth / 30;
                    float x24 = screenWidth2 + 23 * screenWidth / 30;
                    float x25 = screenWidth2 + 24 * screenWidth / 30;
                    float x26 = screenWidth2 + 25 * screenWidth / 30;
                    float x27 = screenWidth2 + 26 * screenWidth / 30;
                    float x28 = screenWidth2 + 27 * screenWidth / 30;
                    float x29 = screenWidth2 + 28 * screenWidth / 30;
                    float x30 = screenWidth2 + 29 * screenWidth / 30;
                    float x31 = screenWidth2 + 30 * screenWidth / 30;
                    float y61 = (float) (100 - upList.get(21)) / (float) 100 * screenHeight;
                    float y62 = (float) (100 - upList.get(22)) / (float) 100 * screenHeight;
                    float y63 = (float) (100 - upList.get(23)) / (float) 100 * screenHeight;
                    float y64 = (float) (100 - upList.get(24)) / (float) 100 * screenHeight;
                    float y65 = (float) (100 - upList.get(25)) / (float) 100 * screenHeight;
                    float y66 = (float) (100 - upList.get(26)) / (float) 100 * screenHeight;
                    float y67 = (float) (100 - upList.get(27)) / (float) 100 * screenHeight;
                    float y68 = (float) (100 - upList.get(28)) / (float) 100 * screenHeight;
                    float y69 = (float) (100 - upList.get(29)) / (float) 100 * screenHeight;
                    float y70 = (float) (100 - upList.get(30)) / (float) 100 * screenHeight;
                    // 先沿上边界从左到右，再沿下边界从右到左
                    pointsArray = new float[]{x1, x2, x3, x4, x5, x6, x7, x8, x9, x10, x11, x12, x13, x14, x15,
                            x16, x17, x18, x19, x20, x21, x22, x23, x24, x25, x26, x27, x28, x29, x30, x31,
                            x31, x30, x29, x28, x27, x26, x25, x24, x23, x22, x21, x20, x19, x18, x17, x16,
                            x15, x14, x13, x12, x11, x10, x9, x8, x7, x6, x5, x4, x3, x2, x1
                    };
                    // Upper values come first, left to right, then lower values right to left,
                    // matching pointsArray entry by entry to trace the closed outline.
                    pointsArray1 = new float[]{y22, y23, y24, y25, y26, y27, y28, y29, y30, y31, y32, y33, y34,
                            y35, y36, y37, y38, y39, y40, y41, y42, y61, y62, y63, y64, y65, y66, y67, y68, y69,
                            y70, y52, y51, y50, y49, y48, y47, y46, y45, y44, y43, y21, y20, y19, y18, y17, y16,
                            y15, y14, y13, y12, y11, y10, y9, y8, y7, y6, y5, y4, y3, y2, y1
                    };
                    // Lower-edge y pixels in left-to-right order; dealAudioPosition reads them to
                    // make 30 segment codes.
                    downY = new float[]{y1, y2, y3, y4, y5, y6, y7, y8, y9, y10, y11, y12, y13, y14, y15, y16,
                            y17, y18, y19, y20, y21, y43, y44, y45, y46, y47, y48, y49, y50, y51, y52
                    };
                } else {
                    // Default layout: 21 points 5% of the band width apart, so a 1000 px band
                    // gives x steps of 50 px.
                    float x1 = screenWidth2 + 0 ;
                    float x2 = screenWidth2 + 0.05f * screenWidth ;
                    float x3 = screenWidth2 + 0.10f * screenWidth ;
                    float x4 = screenWidth2 + 0.15f * screenWidth ;
                    float x5 = screenWidth2 + 0.20f * screenWidth ;
                    float x6 = screenWidth2 + 0.25f * screenWidth ;
                    float x7 = screenWidth2 + 0.30f * screenWidth ;
                    float x8 = screenWidth2 + 0.35f * screenWidth ;
                    float x9 = screenWidth2 + 0.40f * screenWidth ;
                    float x10 = screenWidth2 + 0.45f * screenWidth ;
                    float x11 = screenWidth2 + 0.50f * screenWidth ;
                    float x12 = screenWidth2 + 0.55f * screenWidth ;
                    float x13 = screenWidth2 + 0.60f * screenWidth ;
                    float x14 = screenWidth2 + 0.65f * screenWidth ;
                    float x15 = screenWidth2 + 0.70f * screenWidth ;
                    float x16 = screenWidth2 + 0.75f * screenWidth ;
                    float x17 = screenWidth2 + 0.80f * screenWidth ;
                    float x18 = screenWidth2 + 0.85f * screenWidth ;
                    float x19 = screenWidth2 + 0.90f * screenWidth ;
                    float x20 = screenWidth2 + 0.95f * screenWidth ;
                    float x21 = screenWidth2 + 1.0f * screenWidth ;
                    // 42 x values, with the 21 left-to-right positions followed by the same ones
                    // reversed.
                    pointsArray = new float[]{x1, x2, x3, x4, x5, x6, x7, x8, x9, x10, x11, x12, x13, x14, x15,
                            x16, x17, x18, x19, x20, x21, x21, x20, x19, x18, x17, x16, x15, x14, x13, x12, x11,
                            x10, x9, x8, x7, x6, x5, x4, x3, x2, x1
                    };
                    pointsArray1 = new float[]{y22, y23, y24, y25, y26, y27, y28, y29, y30, y31, y32, y33, y34,
                            y35, y36, y37, y38, y39, y40, y41, y42, y21, y20, y19, y18, y17, y16, y15, y14, y13,
                            y12, y11, y10, y9, y8, y7, y6, y5, y4, y3, y2, y1
                    };
                    downY = new float[]{y1, y2, y3, y4, y5, y6, y7, y8, y9, y10, y11, y12, y13, y14, y15, y16,
                            y17, y18, y19, y20, y21
                    };


                }


                break;
            default:

                break;
        }
        // Both arrays are null only for a type other than 2, and then nothing is filled.
        if (pointsArray != null&&pointsArray1!=null) {
            for(int i1=0;i1<pointsArray.length;i1++) {
                // Each lineTo adds one outline vertex in order, and close joins the last vertex
                // back to the first.
                path.lineTo(pointsArray[i1],pointsArray1[i1]);
            }
            path.close();
            canvas.drawPath(path, paint);

        }
        // Builds musicList from this band's lower edge before the trace loop, so
        // drawLineWithCoordinateX can look up codes by segment index.
        dealAudioPosition(downY);

        Paint paint1 = new Paint();
        paint1.setColor(Color.RED);// 红色
        paint1.setStrokeWidth((float) 2);// 设置粗细
        // A trace needs two samples; with 0 or 1 nothing is drawn, counted, written or posted.
        if (values.size() > 1) {
            float next = 0;
            float start = 0;
            float y1 = 0;
            float y2 = 0;
            float[] y1y2 = new float[2];

            // Sample i sits at x = speed * i / Constant.one_second_is_divided_into_ten_points,
            // counted from the left of the view and not offset by band.
            for (int i = 0; i < values.size() - 1; i++) {
                start = i;
                y1y2 = Constant.getY1Y2(Integer.valueOf(values
                                .get(i)), Integer.valueOf(values.get(i + 1)),
                        max, min, screenHeight);
                next = i + 1;
                y1 = y1y2[0];
                y2 = y1y2[1];
                canvas.drawLine(speed * start / Constant.one_second_is_divided_into_ten_points,
                        y1,
                        speed * next / Constant.one_second_is_divided_into_ten_points,
                        y2, paint1);
                // Only the newest segment, between the last two samples, can trigger audio, using
                // that segment's start x.
                if (i == values.size() - 2) {
                    float _start = (float) speed * start / Constant.one_second_is_divided_into_ten_points;
                    drawLineWithCoordinateX(_start,pointsArray);
                }
                RectF rectF = new RectF();
                //计算Path的边界
                path.computeBounds(rectF, true);

                //创建Region，并传入Path和表示边界的Rect（Region的边界），这样该区域就确定了
                Region region = new Region();
                // The clip region is the path's bounding box, so setPath covers the whole polygon;
                // it is rebuilt on each pass over the same path.
                region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
                //调用API判断点（x，y）是否是在该区域内
                if (region.contains((int) (speed * start / Constant.one_second_is_divided_into_ten_points), (int) y1)) {
                    isRegion++;
                    Log.d("Region", "do sth");
                }
            }
            canvas.translate(0, 0);
            Paint paintText = new Paint();
            paintText.setColor(Color.WHITE);// 文字
            paintText.setStrokeWidth(1);// 设置粗细
            paintText.setTextSize(60);
            String str1 = "最大压力值:" + max;
            Rect bounds0 = new Rect();//获取文字属性
            // The first label's text height serves as the line height, so the three labels stack
            // at 1x, 2x and 3x that height.
            paintText.getTextBounds(str1, 0, str1.length(), bounds0);
            canvas.drawText("最大压力值:" + max, 0, bounds0.height(), paintText);//max值
            canvas.drawText("最小压力值:" + min, 0, bounds0.height() * 2, paintText);//min值
            canvas.drawText("当前压力值:" + values.get(values.size() - 1), 0, bounds0.height() * 3, paintText);//当前值
            // next and y2 still hold the last segment's end, so these are the newest sample's
            // pixel coordinates.
            Message message = new Message();
            message.what = 1;
            message.arg1 = (int) (speed * next / Constant.one_second_is_divided_into_ten_points);//最后一个点的x坐标
            message.arg2 = Math.round(y2);//最后一个点的y坐标
            handler.sendMessage(message);
        }
    }

    /**
     * Index of the segment whose audio last played; -1 lets segment 0 play the first time.
     */
    int _once = -1;
    /**
     * One code per band segment: "0", "1" or "2", or empty when nothing should play.
     */
    List<String> musicList = new ArrayList<>();

    /**
     * Posts musicList[i] as an int in arg1 of a what=1 message to h. If i equals the last index
     * seen it returns at once, so a cue fires once per segment entry. An empty code still updates
     * _once but posts nothing.
     */
    public void playAudioByPosition(int i) {
        // 同一位置只播放一次
        if (i == _once) {
            return;
        }
        _once = i;
        if (!TextUtils.isEmpty(musicList.get(i))) {
            Message message = new Message();
            message.what = 1;
            message.arg1 = Integer.valueOf(musicList.get(i));
            h.sendMessage(message);
        }
    }

    /**
     * Maps the trace's newest x to a band segment index through the first 21 (or 31) left-to-right
     * x values in pointsArray. Apart from the first, each boundary is moved earlier by three
     * sample steps (speed * 3 / Constant.one_second_is_divided_into_ten_points). Example:
     * boundaries at 0, 50, 100 with a 6 px shift give segment 0 below 50, segment 1 below 94, and
     * so on.
     */
    private void drawLineWithCoordinateX(float start, float[] pointsArray) {
        // The first boundary is not shifted, so segment 0 holds until the trace reaches the second
        // band point.
        if (start < pointsArray[1]) {
            playAudioByPosition(0);
        } else if (start < pointsArray[2] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(1);
        } else if (start < pointsArray[3] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(2);
        } else if (start < pointsArray[4] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(3);
        } else if (start < pointsArray[5] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(4);
        } else if (start < pointsArray[6] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(5);
        } else if (start < pointsArray[7] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(6);
        } else if (start < pointsArray[8] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(7);
        } else if (start < pointsArray[9] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(8);
        } else if (start < pointsArray[10] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(9);
        } else if (start < pointsArray[11] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(10);
        } else if (start < pointsArray[12] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(11);
        } else if (start < pointsArray[13] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(12);
        } else if (start < pointsArray[14] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(13);
        } else if (start < pointsArray[15] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(14);
        } else if (start < pointsArray[16] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(15);
        } else if (start < pointsArray[17] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(16);
        } else if (start < pointsArray[18] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(17);
        } else if (start < pointsArray[19] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(18);
        } else if (start < pointsArray[20] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
            playAudioByPosition(19);
        } else {
            // Segments 20 to 29 exist only for the fixed id; otherwise x past the twentieth
            // shifted boundary plays nothing.
            if (TextUtils.equals(dutyId,"08011dc4-9742-11eb-b1ab-0242ac120002")) {
                if (start < pointsArray[21] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
                    playAudioByPosition(20);
                } else if (start < pointsArray[22] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
                    playAudioByPosition(21);
                } else if (start < pointsArray[23] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
                    playAudioByPosition(22);
                } else if (start < pointsArray[24] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
                    playAudioByPosition(23);
                } else if (start < pointsArray[25] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
                    playAudioByPosition(24);
                } else if (start < pointsArray[26] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
                    playAudioByPosition(25);
                } else if (start < pointsArray[27] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
                    playAudioByPosition(26);
                } else if (start < pointsArray[28] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
                    playAudioByPosition(27);
                } else if (start < pointsArray[29] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
                    playAudioByPosition(28);
                } else if (start < pointsArray[30] - (float) speed * 3 / Constant.one_second_is_divided_into_ten_points) {
                    playAudioByPosition(29);
                }

            }
        }
    }


    float brideX = 0;
    float brideY = 0;

    // 按相邻两点的升、平、降生成每段对应的音频编号，与上一段相同时为空
    private void dealAudioPosition(float[] downY) {
        // Walks each adjacent pair of lower-edge points and emits one code per pair, giving
        // downY.length - 1 entries (20 or 30). A rise is "0", level is "1" and a fall is "2". A
        // code equal to the one before becomes "", and so does a level pair at height 0.
        musicList.clear();
        int last = -1;
        for (int i = 0; i < downY.length; i++) {
            // The last point has no following point, so it adds no code.
            if (i==downY.length-1){
                break;
            }
            if (i != 0) {
                // Converts back to height above the bottom. Example on a 100 px view: values 20,
                // 40, 40, 30 give downY 80, 60, 60, 70, and so heights 20, 40, 40, 30.
                float y2 = screenHeight-downY[i + 1];
                float y1 = screenHeight-downY[i];
                if (y1 < y2) {
                    if (last == 0) {
                        musicList.add("");
                    } else {
                        musicList.add("0");
                        last = 0;
                    }
                } else if (y1 == y2) {
                    if (last == 1) {
                        musicList.add("");
                    } else {
                        // Level at 0 height (both values 0) stays silent, and last is not updated,
                        // so a later level stretch still gets "1".
                        if (y1 == 0 && y2 == 0) {
                            musicList.add("");
                        } else {
                            musicList.add("1");
                            last = 1;
                        }
                    }

                } else if (y1 > y2) {
                    if (last == 2) {
                        musicList.add("");
                    } else {
                        musicList.add("2");
                        last = 2;
                    }
                }
            } else {
                // The first pair always gets "0" whatever its direction. The trace above then
                // yields "0", "1", "2".
                musicList.add("0");
                last = 0;
            }
        }
    }

    public int getOneAnimalForce() {
        return oneAnimalForce;
    }

    /**
     * Sample starts that fell inside a band polygon during the last onDraw; see the counting rule
     * in dradGradBG.
     */
    public int getIsRegion() {
        return isRegion;
    }

    /**
     * Empties the trace; the log records how many samples were dropped.
     */
    public void clear() {
        Log.i("asd",this.values.size()+"values.size()");
        this.values.clear();
    }

    /**
     * Needs to be set before a frame that draws two or more samples, since each band draw then
     * posts to it.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Receives the audio codes from playAudioByPosition.
     */
    Handler h;

    /**
     * Appends a raw sample; it is scaled with max, min and the view height only when drawn.
     */
    public void addValue(int y) {
        this.values.add(y);
    }

    List<Integer> values = new ArrayList<Integer>();

    /**
     * Returns the live list, so changes made by the caller show up in the next draw.
     */
    public List<Integer> getValues() {
        return values;
    }


}
