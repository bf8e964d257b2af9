/*
 * Draws waveforms for one to three stimulation channels, stacked in horizontal bands, and reports
 * the level under a cursor that moves across them. The six-argument constructor sets the pixel
 * scale: speed pixels per second, and screenWidth for the whole test. It also fixes the band
 * offsets in item and makes an off-screen bitmap. Each setPosW call moves the shared cursor posW
 * forward one step, and each onDraw picks drawOne, drawTwo or drawThree by channel count. Those
 * routines draw a grid, fill one shape per waveform entry, and draw a red bar at posW whose length
 * follows the level. They post that level to the handler with the channel index in arg2, while
 * setChanStimTempList and setSpeed restart the cursor at the left edge.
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
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solvivel.user.R;
import com.solvivel.user.bean.ChanStimTemp;
import com.solvivel.user.bean.PhasInfo;
import com.solvivel.user.bean.StimSimTemp;
import com.solvivel.user.constant.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 电池肌画绘图view
 */
public class DCJView extends View {
    List<PhasInfo> pList;
    // 刻度之间间隔高度
    int intervalHeight = 10;
    /**
     * Off-screen bitmap sized from the constructor's width and screenHeight. setChanStimTempList
     * wipes it, and onDraw paints it last, at whatever origin the channel routines left the canvas
     * translated to.
     */
    private Bitmap bit;
    // 测试时间
    int time = 0;
    // X轴刻度数
    int Xnum = 10;
    // 向下走的y值
    List<Integer> downYList = new ArrayList<Integer>();
    // 向上走的y值
    List<Integer> upYList = new ArrayList<Integer>();
    // 每秒对应的绘制宽度
    float speed = 10;
    /**
     * Vertical offsets applied one after another before each channel band: 0 for the first, then
     * screenHeight / channel count + intervalHeight for the second and for the third. They are
     * computed once from the list size the constructor receives.
     */
    List<Integer> item = new ArrayList<Integer>();
    // 通道一的向上走的电量
    float onePowerUp = 0;
    // 通道一的向下走的电量
    float onePowerDown = 0;
    // 通道二的向上走的电量
    float twoPowerUp = 0;
    // 通道二的向下走的电量
    float twoPowerDown = 0;
    // 通道三的向上走的电量
    float threePowerUp = 0;
    // 通道三的向下走的电量
    float threePowerDown = 0;
    // 暂停与继续
    boolean isSuspend = false;
    /**
     * The channels to draw. Its size picks the draw routine in onDraw (1, 2 or 3; any other size
     * draws only background and bitmap) and divides the total height into equal bands.
     */
    List<ChanStimTemp> chanStimTempList;
    /**
     * Height given to the constructor minus 30. It sets the bitmap height and, plus
     * intervalHeight, the total height the bands share.
     */
    int screenHeight;
    /**
     * Receives one level message per waveform entry whose segment holds the cursor. Only the
     * six-argument constructor assigns it.
     */
    Handler handler;
    // 实时位置
    float posW = 0;
    /**
     * Resolves the background and grid colours on every onDraw. Only the six-argument constructor
     * assigns it.
     */
    Context context;
    /**
     * Canvas bound to bit, so anything drawn on it lands in the bitmap. setChanStimTempList uses
     * it to erase the bitmap.
     */
    private Canvas can = null;
    // 绘制宽度
    float screenWidth;
    /**
     * Shared by the grid lines and the waveform fill in every routine. onDraw sets its colour
     * again on each pass.
     */
    Paint paint;
    // 是否结束
    boolean isOver=false;

    /**
     * Inflation constructor; it leaves handler, context, the channel list and the bitmap
     * unassigned, all of which onDraw reads.
     */
    public DCJView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflation constructor with the same unassigned state as the one above.
     */
    public DCJView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the drawing scale from the data. speed1 is the total test width in pixels and time
     * the test length in seconds. h is the available height, and StimSimTempList must already hold
     * the one to three channels, because its size sets the band offsets.
     */
    public DCJView(Handler handler, Context context, int h, List<ChanStimTemp> StimSimTempList, int speed1, Integer time) {
        super(context);
        this.handler = handler;
        this.context = context;
        this.time = time;
        // Integer division of two ints, so the pixel rate truncates: 650 px over 20 s gives 32,
        // not 32.5. With time 0, speed keeps its default of 10.
        if (time != 0) {
            this.speed = speed1 / time;
        }
        chanStimTempList = StimSimTempList;
        // With h = 600 this gives 570. Each routine then spreads 570 + intervalHeight = 580 px
        // over the bands, e.g. 193 px each for three channels.
        screenHeight = h - 30;
        item.add(0);
        // Offset from one band's top to the next. For h = 600 and three channels: 570 / 3 + 10 =
        // 200, so with onDraw's 10 px shift the bands start at y 10, 210 and 410.
        item.add(screenHeight / chanStimTempList.size() + intervalHeight);
        item.add(screenHeight / chanStimTempList.size() + intervalHeight);

        // Full test length in pixels, e.g. 30 px/s over 20 s gives 600. If this comes out 0 (time
        // 0, or speed1 smaller than time), the bitmap below is made 1 px wide.
        screenWidth = speed * time;
        // Anti-aliased 1 px strokes. The colour set here is replaced in onDraw before anything is
        // drawn.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(1);

        // ARGB_8888 keeps an alpha channel, which the CLEAR erase in setChanStimTempList relies on
        // to leave the bitmap transparent.
        bit = Bitmap.createBitmap(Math.max(1, (int) screenWidth), screenHeight, Bitmap.Config.ARGB_8888);

        // Binding the canvas to bit means later drawing through can writes straight into the
        // bitmap.
        can = new Canvas();
        can.setBitmap(bit);


    }

    /**
     * 设置宽度和时间变化
     *
     * @param speed
     * @param spandTime
     */
    public void setSpeed(float speed, int spandTime) {
        // Restarts the cursor at the left edge so the new scale does not place the old position
        // off the waveform.
        posW = 0;
        this.speed = speed;
        this.time = spandTime;
        // Only the scale changes: with speed 25 and spandTime 24, width becomes 600. The bitmap
        // keeps the size it got in the constructor.
        screenWidth = speed * spandTime;
    }

    /**
     * 设置波纹数据集合
     *
     * @param tempList
     */
    public void setChanStimTempList(List<ChanStimTemp> tempList) {
        // Swapping data restarts the cursor, so level messages begin again from the first segment
        // of each channel.
        posW = 0;
        chanStimTempList = tempList;
        //清空之前的画布
        Paint p = new Paint();
        // CLEAR mode makes every pixel drawn with this paint fully transparent, so drawPaint over
        // the whole canvas empties the bitmap.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        can.drawPaint(p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        // Schedules onDraw, which redraws the grid and shapes from the new list.
        invalidate();
    }

    /**
     * 设置是否继续绘制
     */
    public void isDraw(boolean draw) {
        // Stores the pause flag in isSuspend.
        isSuspend = draw;
    }

    /**
     * Each frame repaints everything from the fields: background, channel bands, cursor and
     * labels, then the bitmap. Level messages go to the handler as a side effect.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts all drawing 10 px down. The band offsets in item are added on top of this.
        canvas.translate(0, 10);
        // Fills the whole view with the background colour. getColor(int) resolves the resource
        // from the context's theme-free colour table.
        canvas.drawColor(context.getResources().getColor(R.color.green2));
        // Grid lines and waveform fills all use this colour.
        paint.setColor(context.getResources().getColor(R.color.solvivel));
        // Three fixed routines, chosen by channel count. Each translates the canvas band by band
        // and does not restore it.
        if (chanStimTempList.size() == 1) {
            drawOne(canvas);
        } else if (chanStimTempList.size() == 2) {
            drawTwo(canvas);
        } else if (chanStimTempList.size() == 3) {
            drawThree(canvas);
        }
        // Drawn after the channel routines, so its origin is the last band's translated position,
        // not the view's top.
        canvas.drawBitmap(bit, 0, 0, null);
    }

    /**
     * Draws three bands. Each band is translated by item down from the previous one and gets the
     * same treatment: a grid, one filled shape per StimSimTemp entry, a cursor bar, a level
     * message (arg2 0, 1 or 2) and a label. The cursor and level fields of each channel are
     * updated as posW passes.
     */
    private void drawThree(Canvas canvas) {
        // Total height shared by the bands, e.g. 570 + 10 = 580.
        int height = screenHeight + intervalHeight;
        float screenWidth = this.screenWidth;
        // Midline of the full height (290 for 580). Shape y values are built on it and later
        // divided by the channel count, giving 96 for three bands.
        int itemH = height / 2;
        Path path = new Path();
        canvas.translate(0, item.get(0));
        // Integer arithmetic before the float assignment: 580 / 3 / 10 gives 19, so the 11
        // horizontal lines sit 19 px apart and reach 190, not the full 193.
        float jl = (screenHeight + intervalHeight) / chanStimTempList.size() / Xnum;
        int h = height / chanStimTempList.size();
        // Xnum + 1 lines bound Xnum rows.
        for (int i = 0; i < Xnum + 1; i++) {
            canvas.drawLine(0, jl * i, screenWidth, jl * i, paint);
        }
        float ps = (this.speed);
        // One vertical line per second: ps is pixels per second. At 30 px/s over 20 s that is 21
        // lines from x 0 to 600.
        for (int i = 0; i < time + 1; i++) {
            canvas.drawLine(ps * i, 0, ps * i, (h), paint);
        }
        // Waveform entries of the first channel. Each one produces its own full-width shape and
        // its own cursor check.
        List<StimSimTemp> list = chanStimTempList.get(0).getStimSimTempList();


        // With several entries, one message per matching entry goes out on each draw, all carrying
        // arg2 0.
        for (int i = 0; i < list.size(); i++) {
            // Phase lengths arrive as strings. A value that is not numeric makes Float.parseFloat
            // throw NumberFormatException out of onDraw.
            float upNum = (float) Float.parseFloat(list.get(i).getUpNum());
            float pingNum = (float) Float.parseFloat(list.get(i).getPingNum());
            float downNum = (float) Float.parseFloat(list.get(i).getDownNum());
            float jingNum = (float) Float.parseFloat(list.get(i).getJingNum());
            float allNum = upNum + pingNum + downNum + jingNum;
            // Guards the divisions below. With all four phases 0, every boundary comes out at x 0.
            if (allNum == 0) {
                allNum = 1;
            }
            // Outline points: five on the lower half, then five on the upper half back to the
            // start. With phases 2, 3, 2, 3 (total 10) over a 600 px width, the boundaries are 0,
            // 120, 300, 420 and 600.
            int[] xarr = new int[]{0,
                    (int) (screenWidth * (upNum) / allNum),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) (upNum / allNum * screenWidth),
                    0};
            // Paired with xarr. The outline goes from the midline out to the edge (height) during
            // upNum, stays there through pingNum, and returns to 5 px off the midline by the end
            // of downNum. It then runs along the midline to the right edge and back mirrored
            // through 0, so the shape is symmetric about itemH.
            int[] yarr = new int[]{
                    itemH,
                    height,
                    height,
                    itemH + 5,
                    itemH + 5,
                    itemH,
                    itemH - 5,
                    0,
                    0,
                    itemH
            };
            // Segment boundaries for the cursor test: [0, end of rise, end of hold, end of fall,
            // width, width]. Example: 0, 120, 300, 420, 600, 600.
            int[] upXarr = new int[]{
                    0,
                    (int) (upNum / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth)
            };
            // Only the values at index 3 and 4 are read, giving the -2.5 half-length of the cursor
            // bar in the tail segment.
            int[] upYarr = new int[]{
                    itemH,
                    0,
                    0,
                    itemH - 5,
                    itemH,
                    itemH + 5
            };
            // The path has no moveTo, so it starts at (0, 0). Each y is divided by the channel
            // count in integer arithmetic, e.g. 295 / 3 = 98.
            for (int j = 0; j < xarr.length; j++) {
                path.lineTo(xarr[j], yarr[j] / chanStimTempList.size());
            }
            // Because the path lives outside the loop, each entry adds another closed contour, and
            // the drawPath call below fills every contour added so far again.
            path.close();
            canvas.drawPath(path, paint);
            Paint paintLine = new Paint();
            paintLine.setColor(Color.WHITE);
            paintLine.setStyle(Paint.Style.FILL);
            paintLine.setStrokeWidth(10);
            Paint paintRed = new Paint();
            paintRed.setColor(Color.RED);
            paintRed.setStrokeWidth(5);

            // Half the band height: 193 / 2 = 96 for three channels. It is the longest half-length
            // the cursor bar reaches.
            int zhu = h / 2;
            int max = chanStimTempList.get(0).getMax();
            //开始分割点线
            float sp=0;
            // Outside the 0 to width range nothing is drawn and no message is sent. A cursor
            // sitting exactly on an inner boundary (e.g. posW == 120) matches none of the strict
            // branches below, so lengthUp stays 0, no message goes out, and a zero-length bar is
            // drawn at the midline.
            if (posW >= upXarr[0] && posW <= upXarr[upXarr.length - 1]) {
                float lengthUp = 0;
                // Rising segment: the bar and the level both grow linearly from 0 at x 0 to full
                // at the end of the rise.
                if (posW > upXarr[0] && posW < upXarr[1]) {//上升线
                    onePowerDown = 0;
                    // Example: posW 60 on a rise ending at 120 with zhu 96 gives 48, a bar half as
                    // long as at the top.
                    lengthUp = (float) posW * (float) zhu / upXarr[1];
                    float length = upXarr[1] - upXarr[0];
                    // The level follows the cursor: max times the share of the rise already
                    // crossed, so extra draws and further entries do not raise it faster.
                    float sudu = length / (speed / Constant.one_second_is_divided_into_ten_points);
                    // sudu is the number of setPosW steps needed to cross the rise, and sp the
                    // level gained per step; both feed only the debug log.
                    sp = max / sudu;
                    onePowerUp = posW * max / upXarr[1];
                    // The cap keeps the level from posting more than max.
                    if (onePowerUp > max) {
                        onePowerUp = max;
                    }
                    Log.d("asd", "speed1 " + onePowerUp + "speed  " + speed + "length " + length + "  spee" + sp + " Math.round(sp)" + Math.round(onePowerUp));
                    // what 1 marks a level update, arg1 carries the rounded level and arg2 the
                    // channel index 0. sendMessage queues it for the handler's thread.
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = (int) Math.round(onePowerUp);
                    message.arg2 = 0;
                    handler.sendMessage(message);
                } else if (posW > upXarr[1] && posW < upXarr[2]) {//顶部线
                    // Keeps the falling side's starting value at max, so a later fall begins from
                    // the top.
                    onePowerDown = max;
                    lengthUp = (float) zhu;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = max;
                    message.arg2 = 0;
                    handler.sendMessage(message);
                    onePowerUp = 0;
                    Log.d("asd", "speed2 " + max + "   " + onePowerUp);
                } else if (posW > upXarr[2] && posW < upXarr[3]) {//下降线
                    onePowerUp = 0;
                    // Example: hold ends at 300, fall at 420, posW 390: 30 of 120 px remain, so
                    // the half-length is 96 / 4 = 24.
                    lengthUp = (float) (upXarr[3] - posW) * (float) zhu / (upXarr[3] - upXarr[2]);
                    float length = upXarr[3] - upXarr[2];
                    float sudu = length / (speed / Constant.one_second_is_divided_into_ten_points);
                    sp = max / sudu;
                    // Same ratio applied to max: with max 40 and posW 390 the level is 40 * 30 /
                    // 120 = 10.
                    onePowerDown = (float) (upXarr[3] - posW) * max / (upXarr[3] - upXarr[2]);
                    int sec = Math.round(onePowerDown);
                    // Keeps the reported level from going negative.
                    if(sec<0){
                        sec=0;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = (int) sec;
                    message.arg2 = 0;
                    handler.sendMessage(message);
                    Log.d("asd", "speed1 " + onePowerDown + "speed  " + speed + "length " + length + "  spee" + sp + " Math.round(sp)" + sec);
                } else if (posW > upXarr[3] && posW < upXarr[4]) {
                    // (itemH - 5 - itemH) / 2 = -2.5, so the bar below spans zhu + 2.5 to zhu -
                    // 2.5.
                    lengthUp = ((float) upYarr[3] - (float) upYarr[4]) / 2;
                    onePowerUp = 0;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = 0;
                    handler.sendMessage(message);
                }
                // Shifts so that the bar from lengthUp to 3 * lengthUp lands at zhu - lengthUp to
                // zhu + lengthUp, centred on the band midline. Example: zhu 96, lengthUp 48 gives
                // du 0 and a bar from 48 to 144.
                float du = zhu - 2 * lengthUp;
                canvas.translate(0, du);
                // The translation is undone right after, so the next entry and the label start
                // from the band's top again.
                canvas.drawLine(posW, lengthUp, posW, lengthUp * 3, paintRed);
                canvas.translate(0, -du);
            }
        }
        canvas.translate(0, 0);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStrokeWidth(1);
        p.setTextSize(50);

        ChanStimTemp chanStimTemp = chanStimTempList.get(0);
        // Only this frequency and pulse-width part is measured. Its bounds height becomes the
        // label baseline, so the text starts just inside the band's top.
        String text = "频率(" + chanStimTemp.getPl() + ")" + "\n" + "脉宽(" + chanStimTemp.getMk() + ")";
        Rect rect = new Rect();
        // rect is filled here and reused as the baseline for the second and third labels.
        p.getTextBounds(text, 0, text.length(), rect);
        // Labels are drawn after the shapes, so the white text sits over the fill.
        canvas.drawText(chanStimTemp.getChanNum() + "通道" + text + "最大值(" + chanStimTemp.getMax() + ")", 0, rect.height(), p);


        Path path2 = new Path();
        // Moves down one band from the first channel's top (200 px for h 600), not from the view's
        // top.
        canvas.translate(0, item.get(1));
        float jl2 = (screenHeight + intervalHeight) / chanStimTempList.size() / Xnum;
        int h2 = height / chanStimTempList.size();
        for (int i = 0; i < Xnum + 1; i++) {
            canvas.drawLine(0, jl2 * i, this.screenWidth, jl2 * i, paint);
        }
        float ps2 = (this.speed);
        for (int i = 0; i < time + 1; i++) {
            canvas.drawLine(ps2 * i, 0, ps2 * i, (h2), paint);
        }
        // Second channel's entries. The processing below matches the first band, with the level
        // posted in arg2 1.
        List<StimSimTemp> list2 = chanStimTempList.get(1).getStimSimTempList();


        for (int i = 0; i < list2.size(); i++) {
            float upNum = (float) Float.parseFloat(list2.get(i).getUpNum());
            float pingNum = (float) Float.parseFloat(list2.get(i).getPingNum());
            float downNum = (float) Float.parseFloat(list2.get(i).getDownNum());
            float jingNum = (float) Float.parseFloat(list2.get(i).getJingNum());
            float allNum = upNum + pingNum + downNum + jingNum;
            if (allNum == 0) {
                allNum = 1;
            }
            int[] xarr = new int[]{0,
                    (int) (screenWidth * (upNum) / allNum),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) (upNum / allNum * screenWidth),
                    0};
            int[] yarr = new int[]{
                    itemH,
                    height,
                    height,
                    itemH + 5,
                    itemH + 5,
                    itemH,
                    itemH - 5,
                    0,
                    0,
                    itemH
            };
            int[] upXarr = new int[]{
                    0,
                    (int) (upNum / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth)
            };
            int[] upYarr = new int[]{
                    itemH,
                    0,
                    0,
                    itemH - 5,
                    itemH,
                    itemH + 5
            };
            for (int j = 0; j < xarr.length; j++) {
                path2.lineTo(xarr[j], yarr[j] / chanStimTempList.size());
            }
            path2.close();
            canvas.drawPath(path2, paint);
            Paint paintLine = new Paint();
            paintLine.setColor(Color.WHITE);
            paintLine.setStyle(Paint.Style.FILL);
            paintLine.setStrokeWidth(10);
            Paint paintRed = new Paint();
            paintRed.setColor(Color.RED);
            paintRed.setStrokeWidth(5);

            // Uses the first band's height h, which equals h2 because every band gets height /
            // channel count.
            int zhu = h / 2;
            int max = chanStimTempList.get(1).getMax();
            //开始分割点线
            float sp=0;
            // Same segment test as the first band. Its rise, hold and fall write the twoPower
            // fields.
            if (posW >= upXarr[0] && posW <= upXarr[upXarr.length - 1]) {
                float lengthUp = 0;
                if (posW > upXarr[0] && posW < upXarr[1]) {//上升线
                    twoPowerDown = 0;
                    lengthUp = (float) posW * (float) zhu / upXarr[1];
                    int length = upXarr[1] - upXarr[0];
                    float sudu = length / (speed / Constant.one_second_is_divided_into_ten_points);
                    sp = max / sudu;
                    twoPowerUp = posW * max / upXarr[1];
                    if (twoPowerUp > max) {
                        twoPowerUp = max;
                    }
                    // The rise's level, computed in twoPowerUp, goes into the message below as
                    // arg1.
                    Log.d("asd", "speed1 " + onePowerUp + "speed  " + speed + "length " + length + "  spee" + sp + " Math.round(sp)" + Math.round(onePowerUp));
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = (int) Math.round(twoPowerUp);
                    // arg2 1 tells the handler this level belongs to the second channel.
                    message.arg2 = 1;
                    handler.sendMessage(message);
                } else if (posW > upXarr[1] && posW < upXarr[2]) {//顶部线
                    twoPowerDown = max;
                    lengthUp = (float) zhu;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = max;
                    message.arg2 = 1;
                    handler.sendMessage(message);
                    twoPowerUp = 0;
                    Log.d("asd", "speed2 " + max + "   " + onePowerUp);
                } else if (posW > upXarr[2] && posW < upXarr[3]) {//下降线
                    twoPowerUp = 0;
                    lengthUp = (float) (upXarr[3] - posW) * (float) zhu / (upXarr[3] - upXarr[2]);
                    float length = upXarr[3] - upXarr[2];
                    float sudu = length / (speed / Constant.one_second_is_divided_into_ten_points);
                    sp = max / sudu;
                    twoPowerDown = (float) (upXarr[3] - posW) * max / (upXarr[3] - upXarr[2]);
                    int sec = Math.round(twoPowerDown);
                    if(sec<0){
                        sec=0;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = (int) sec;
                    message.arg2 = 1;
                    handler.sendMessage(message);
                    Log.d("asd", "speed1 " + onePowerDown + "speed  " + speed + "length " + length + "  spee" + sp + " Math.round(sp)" + sec);
                } else if (posW > upXarr[3] && posW < upXarr[4]) {
                    lengthUp = ((float) upYarr[3] - (float) upYarr[4]) / 2;
                    twoPowerUp = 0;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = 1;
                    handler.sendMessage(message);
                }
                float du = zhu - 2 * lengthUp;
                canvas.translate(0, du);
                canvas.drawLine(posW, lengthUp, posW, lengthUp * 3, paintRed);
                canvas.translate(0, -du);
            }
        }
        canvas.translate(0, 0);
        ChanStimTemp chanStimTemp2 = chanStimTempList.get(1);
        String text2 = "频率(" + chanStimTemp2.getPl() + ")" + "\n" + "脉宽(" + chanStimTemp2.getMk() + ")";
        // Drawn at the second band's top with the paint and baseline of the first label.
        canvas.drawText(chanStimTemp2.getChanNum() + "通道" + text2 + "最大值(" + chanStimTemp2.getMax() + ")", 0, rect.height(), p);


        Path path3 = new Path();
        // Third band starts one more item offset down: 10 + 200 + 200 = 410 from the view's top
        // for h 600.
        canvas.translate(0, item.get(2));
        // Cast before the divisions, with the same result as the float version above: 19 px per
        // row for three bands.
        int jl3 = (int) (screenHeight + intervalHeight) / chanStimTempList.size() / Xnum;
        int h3 = height / chanStimTempList.size();
        for (int i = 0; i < Xnum + 1; i++) {
            canvas.drawLine(0, jl3 * i, this.screenWidth, jl3 * i, paint);
        }
        float ps3 = (this.speed);
        for (int i = 0; i < time + 1; i++) {
            canvas.drawLine(ps3 * i, 0, ps3 * i, (h3), paint);
        }
        // Third channel's entries. They produce the same shapes, and their level messages carry
        // arg2 2.
        List<StimSimTemp> list3 = chanStimTempList.get(2).getStimSimTempList();


        for (int i = 0; i < list3.size(); i++) {
            float upNum = (float) Float.parseFloat(list3.get(i).getUpNum());
            float pingNum = (float) Float.parseFloat(list3.get(i).getPingNum());
            float downNum = (float) Float.parseFloat(list3.get(i).getDownNum());
            float jingNum = (float) Float.parseFloat(list3.get(i).getJingNum());
            float allNum = upNum + pingNum + downNum + jingNum;
            if (allNum == 0) {
                allNum = 1;
            }
            int[] xarr = new int[]{0,
                    (int) (screenWidth * (upNum) / allNum),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) (upNum / allNum * screenWidth),
                    0};
            int[] yarr = new int[]{
                    itemH,
                    height,
                    height,
                    itemH + 5,
                    itemH + 5,
                    itemH,
                    itemH - 5,
                    0,
                    0,
                    itemH
            };
            int[] upXarr = new int[]{
                    0,
                    (int) (upNum / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth)
            };
            int[] upYarr = new int[]{
                    itemH,
                    0,
                    0,
                    itemH - 5,
                    itemH,
                    itemH + 5
            };
            for (int j = 0; j < xarr.length; j++) {
                path3.lineTo(xarr[j], yarr[j] / chanStimTempList.size());
            }
            path3.close();
            canvas.drawPath(path3, paint);
            Paint paintLine = new Paint();
            paintLine.setColor(Color.WHITE);
            paintLine.setStyle(Paint.Style.FILL);
            paintLine.setStrokeWidth(10);
            Paint paintRed = new Paint();
            paintRed.setColor(Color.RED);
            paintRed.setStrokeWidth(5);

            // Half of this band's height, 96 for a 193 px band.
            int zhu = h3 / 2;
            int max = chanStimTempList.get(2).getMax();
            //开始分割点线
            if (posW >= upXarr[0] && posW <= upXarr[upXarr.length - 1]) {
                // This band's bar half-length, chosen by the same segment rules as the first
                // band's.
                float lengthUp = 0;
                if (posW > upXarr[0] && posW < upXarr[1]) {//上升线
                    threePowerDown = 0;
                    lengthUp = (float) posW * (float) zhu / upXarr[1];
                    threePowerUp = posW * max / upXarr[1];
                    if (threePowerUp > max) {
                        threePowerUp = max;
                    }
                    Message message = new Message();
                    message.what = 1;
                    // The rise level is capped at max just above before rounding.
                    message.arg1 = (int) Math.round(threePowerUp);
                    message.arg2 = 2;
                    handler.sendMessage(message);
                } else if (posW > upXarr[1] && posW < upXarr[2]) {//顶部线
                    threePowerDown = max;
                    lengthUp = (float) zhu;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = max;
                    message.arg2 = 2;
                    handler.sendMessage(message);
                    threePowerUp = 0;
                } else if (posW > upXarr[2] && posW < upXarr[3]) {//下降线
                    threePowerUp = 0;
                    lengthUp = (float) (upXarr[3] - posW) * (float) zhu / (upXarr[3] - upXarr[2]);
                    threePowerDown = (float) (upXarr[3] - posW) * max / (upXarr[3] - upXarr[2]);
                    // Math.round on a float returns an int, so sec needs no further cast.
                    int sec = Math.round(threePowerDown);
                    if(sec<0){
                        sec=0;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = (int) sec;
                    message.arg2 = 2;
                    handler.sendMessage(message);
                } else if (posW > upXarr[3] && posW < upXarr[4]) {
                    // Same 5 px midline mark as the other bands.
                    lengthUp = ((float) upYarr[3] - (float) upYarr[4]) / 2;
                    threePowerUp = 0;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 1;
                    // arg2 2 identifies the third channel.
                    message.arg2 = 2;
                    handler.sendMessage(message);
                }
                float du = zhu - 2 * lengthUp;
                canvas.translate(0, du);
                Log.i("posW", "posW--->" + posW);
                // Writes the shared cursor field, snapping it to the integer right edge. The next
                // setPosW step starts from that value.
                if(posW>=screenWidth){
                    posW=upXarr[4];
                }
                canvas.drawLine(posW, lengthUp, posW, lengthUp * 3, paintRed);
                canvas.translate(0, -du);
            }
        }
        canvas.translate(0, 0);
        ChanStimTemp chanStimTemp3 = chanStimTempList.get(2);
        // Label for the third band, drawn with the first label's paint and baseline.
        String text3 = "频率(" + chanStimTemp3.getPl() + ")" + "\n" + "脉宽(" + chanStimTemp3.getMk() + ")";
        canvas.drawText(chanStimTemp3.getChanNum() + "通道" + text3 + "最大值(" + chanStimTemp3.getMax() + ")", 0, rect.height(), p);

    }

    /**
     * Two-band variant of drawThree. Each band takes half the height (290 px for h 600). The
     * levels go out with arg2 0 and 1, and the onePower and twoPower fields are updated.
     */
    private void drawTwo(Canvas canvas) {
        int height = screenHeight + intervalHeight;
        float screenWidth = this.screenWidth;
        int itemH = height / 2;
        Path path = new Path();
        canvas.translate(0, item.get(0));
        // Integer result: 580 / 2 / 10 = 29 px per grid row.
        int jl = (int) (screenHeight + intervalHeight) / chanStimTempList.size() / Xnum;
        // Band height, e.g. 290, which also sets the vertical line length.
        int h = height / chanStimTempList.size();
        for (int i = 0; i < Xnum + 1; i++) {
            canvas.drawLine(0, jl * i, this.screenWidth, jl * i, paint);
        }
        float ps = (this.speed);
        // Vertical lines every speed pixels. For time 0 only the line at x 0 is drawn.
        for (int i = 0; i < time + 1; i++) {
            canvas.drawLine(ps * i, 0, ps * i, (h), paint);
        }
        List<StimSimTemp> list = chanStimTempList.get(0).getStimSimTempList();


        // Each entry adds a contour to the same path and sends its own message when the cursor is
        // inside its segments.
        for (int i = 0; i < list.size(); i++) {
            float upNum = (float) Float.parseFloat(list.get(i).getUpNum());
            float pingNum = (float) Float.parseFloat(list.get(i).getPingNum());
            float downNum = (float) Float.parseFloat(list.get(i).getDownNum());
            float jingNum = (float) Float.parseFloat(list.get(i).getJingNum());
            float allNum = upNum + pingNum + downNum + jingNum;
            if (allNum == 0) {
                allNum = 1;
            }
            int[] xarr = new int[]{0,
                    (int) (screenWidth * (upNum) / allNum),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) (upNum / allNum * screenWidth),
                    0};
            int[] yarr = new int[]{
                    itemH,
                    height,
                    height,
                    itemH + 5,
                    itemH + 5,
                    itemH,
                    itemH - 5,
                    0,
                    0,
                    itemH
            };
            int[] upXarr = new int[]{
                    0,
                    (int) (upNum / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth)
            };
            int[] upYarr = new int[]{
                    itemH,
                    0,
                    0,
                    itemH - 5,
                    itemH,
                    itemH + 5
            };
            for (int j = 0; j < xarr.length; j++) {
                path.lineTo(xarr[j], yarr[j] / chanStimTempList.size());
            }
            path.close();
            canvas.drawPath(path, paint);
            Paint paintLine = new Paint();
            paintLine.setColor(Color.WHITE);
            paintLine.setStyle(Paint.Style.FILL);
            paintLine.setStrokeWidth(10);
            Paint paintRed = new Paint();
            paintRed.setColor(Color.RED);
            paintRed.setStrokeWidth(5);

            // Half of 290, so the bar reaches 145 px either side of the midline at the hold.
            int zhu = h / 2;
            int max = chanStimTempList.get(0).getMax();
            //开始分割点线
            float sp=0;
            // Boundaries are integer pixels from truncation, e.g. a rise ending at 120.9 tests
            // against 120.
            if (posW >= upXarr[0] && posW <= upXarr[upXarr.length - 1]) {
                float lengthUp = 0;
                if (posW > upXarr[0] && posW < upXarr[1]) {//上升线
                    onePowerDown = 0;
                    // Example: posW 90 on a rise ending at 120 with zhu 145 gives 108.75, three
                    // quarters of the full half-length.
                    lengthUp = (float) posW * (float) zhu / upXarr[1];
                    float length = upXarr[1] - upXarr[0];
                    float sudu = length / (speed / Constant.one_second_is_divided_into_ten_points);
                    sp = max / sudu;
                    // With max 40 and posW 90, the rise level is 40 * 90 / 120 = 30, and 30 is
                    // sent.
                    onePowerUp = posW * max / upXarr[1];
                    if (onePowerUp > max) {
                        onePowerUp = max;
                    }
                    Log.d("asd", "speed1 " + onePowerUp + "speed  " + speed + "length " + length + "  spee" + sp + " Math.round(sp)" + Math.round(onePowerUp));
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = (int) Math.round(onePowerUp);
                    message.arg2 = 0;
                    handler.sendMessage(message);
                } else if (posW > upXarr[1] && posW < upXarr[2]) {//顶部线
                    onePowerDown = max;
                    lengthUp = (float) zhu;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = max;
                    message.arg2 = 0;
                    handler.sendMessage(message);
                    onePowerUp = 0;
                    Log.d("asd", "speed2 " + max + "   " + onePowerUp);
                } else if (posW > upXarr[2] && posW < upXarr[3]) {//下降线
                    onePowerUp = 0;
                    lengthUp = (float) (upXarr[3] - posW) * (float) zhu / (upXarr[3] - upXarr[2]);
                    // An int here; the division for sudu still happens in float because speed is a
                    // float.
                    int length = upXarr[3] - upXarr[2];
                    float sudu = length / (speed / Constant.one_second_is_divided_into_ten_points);
                    sp = max / sudu;
                    onePowerDown = (float) (upXarr[3] - posW) * max / (upXarr[3] - upXarr[2]);
                    int sec = Math.round(onePowerDown);
                    if(sec<0){
                        sec=0;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = (int) sec;
                    message.arg2 = 0;
                    handler.sendMessage(message);
                    Log.d("asd", "speed1 " + onePowerDown + "speed  " + speed + "length " + length + "  spee" + sp + " Math.round(sp)" + sec);
                } else if (posW > upXarr[3] && posW < upXarr[4]) {
                    lengthUp = ((float) upYarr[3] - (float) upYarr[4]) / 2;
                    onePowerUp = 0;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = 0;
                    handler.sendMessage(message);
                }
                // For lengthUp 108.75, du is 145 - 217.5 = -72.5, and the bar runs from 36.25 to
                // 181.25, centred on 145.
                float du = zhu - 2 * lengthUp;
                canvas.translate(0, du);
                canvas.drawLine(posW, lengthUp, posW, lengthUp * 3, paintRed);
                canvas.translate(0, -du);
            }
        }
        canvas.translate(0, 0);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStrokeWidth(1);
        p.setTextSize(50);

        ChanStimTemp chanStimTemp = chanStimTempList.get(0);
        String text = "频率(" + chanStimTemp.getPl() + ")" + "\n" + "脉宽(" + chanStimTemp.getMk() + ")";
        Rect rect = new Rect();
        p.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(chanStimTemp.getChanNum() + "通道" + text + "最大值(" + chanStimTemp.getMax() + ")", 0, rect.height(), p);


        Path path2 = new Path();
        // Second band starts item.get(1) below the first: 290 + 10 = 300 px for h 600.
        canvas.translate(0, item.get(1));
        int jl2 = (int) (screenHeight + intervalHeight) / chanStimTempList.size() / Xnum;
        int h2 = height / chanStimTempList.size();
        for (int i = 0; i < Xnum + 1; i++) {
            // The int row spacing is cast to float so the line positions are exact multiples of
            // 29.
            canvas.drawLine(0, (float) jl2 * i, screenWidth, (float) jl2 * i, paint);
        }
        float ps2 = (this.speed);
        for (int i = 0; i < time + 1; i++) {
            canvas.drawLine(ps2 * i, 0, ps2 * i, (h2), paint);
        }
        List<StimSimTemp> list2 = chanStimTempList.get(1).getStimSimTempList();


        // Same shape and cursor handling as the first band. Levels are sent with arg2 1.
        for (int i = 0; i < list2.size(); i++) {
            float upNum = (float) Float.parseFloat(list2.get(i).getUpNum());
            float pingNum = (float) Float.parseFloat(list2.get(i).getPingNum());
            float downNum = (float) Float.parseFloat(list2.get(i).getDownNum());
            float jingNum = (float) Float.parseFloat(list2.get(i).getJingNum());
            float allNum = upNum + pingNum + downNum + jingNum;
            if (allNum == 0) {
                allNum = 1;
            }
            int[] xarr = new int[]{0,
                    (int) (screenWidth * (upNum) / allNum),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) (upNum / allNum * screenWidth),
                    0};
            int[] yarr = new int[]{
                    itemH,
                    height,
                    height,
                    itemH + 5,
                    itemH + 5,
                    itemH,
                    itemH - 5,
                    0,
                    0,
                    itemH
            };
            int[] upXarr = new int[]{
                    0,
                    (int) (upNum / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth)
            };
            int[] upYarr = new int[]{
                    itemH,
                    0,
                    0,
                    itemH - 5,
                    itemH,
                    itemH + 5
            };
            for (int j = 0; j < xarr.length; j++) {
                path2.lineTo(xarr[j], yarr[j] / chanStimTempList.size());
            }
            path2.close();
            canvas.drawPath(path2, paint);
            Paint paintLine = new Paint();
            paintLine.setColor(Color.WHITE);
            paintLine.setStyle(Paint.Style.FILL);
            paintLine.setStrokeWidth(10);
            Paint paintRed = new Paint();
            paintRed.setColor(Color.RED);
            paintRed.setStrokeWidth(5);

            // Half of the second band's height, used for the bar length and its centring.
            int zhu = h2 / 2;
            int max = chanStimTempList.get(1).getMax();
            //开始分割点线
            float sp=0;
            if (posW >= upXarr[0] && posW <= upXarr[upXarr.length - 1]) {
                float lengthUp = 0;
                if (posW > upXarr[0] && posW < upXarr[1]) {//上升线
                    twoPowerDown = 0;
                    lengthUp = (float) posW * (float) zhu / upXarr[1];
                    float length = upXarr[1] - upXarr[0];
                    float sudu = length / (speed / Constant.one_second_is_divided_into_ten_points);
                    sp = max / sudu;
                    // Second channel's rise level, capped at max and sent with arg2 1.
                    twoPowerUp = posW * max / upXarr[1];
                    if (twoPowerUp > max) {
                        twoPowerUp = max;
                    }
                    Log.d("asd", "speed1 " + onePowerUp + "speed  " + speed + "length " + length + "  spee" + sp + " Math.round(sp)" + Math.round(onePowerUp));
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = (int) Math.round(twoPowerUp);
                    message.arg2 = 1;
                    handler.sendMessage(message);
                } else if (posW > upXarr[1] && posW < upXarr[2]) {//顶部线
                    twoPowerDown = max;
                    lengthUp = (float) zhu;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = max;
                    message.arg2 = 1;
                    handler.sendMessage(message);
                    twoPowerUp = 0;
                    Log.d("asd", "speed2 " + max + "   " + onePowerUp);
                } else if (posW > upXarr[2] && posW < upXarr[3]) {//下降线
                    twoPowerUp = 0;
                    lengthUp = (float) (upXarr[3] - posW) * (float) zhu / (upXarr[3] - upXarr[2]);
                    float length = upXarr[3] - upXarr[2];
                    float sudu = length / (speed / Constant.one_second_is_divided_into_ten_points);
                    sp = max / sudu;
                    // Falls from max to 0 across the fall segment, clamped below 0 before sending.
                    twoPowerDown = (float) (upXarr[3] - posW) * max / (upXarr[3] - upXarr[2]);
                    int sec = Math.round(twoPowerDown);
                    if(sec<0){
                        sec=0;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = (int) sec;
                    message.arg2 = 1;
                    handler.sendMessage(message);
                    Log.d("asd", "speed1 " + onePowerDown + "speed  " + speed + "length " + length + "  spee" + sp + " Math.round(sp)" + sec);
                } else if (posW > upXarr[3] && posW < upXarr[4]) {
                    lengthUp = ((float) upYarr[3] - (float) upYarr[4]) / 2;
                    // Tail segment: a 5 px mark and level 1 for the second channel.
                    twoPowerUp = 0;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = 1;
                    handler.sendMessage(message);
                }
                float du = zhu - 2 * lengthUp;
                canvas.translate(0, du);
                canvas.drawLine(posW, lengthUp, posW, lengthUp * 3, paintRed);
                canvas.translate(0, -du);
            }
        }
        canvas.translate(0, 0);
        ChanStimTemp chanStimTemp2 = chanStimTempList.get(1);
        String text2 = "频率(" + chanStimTemp2.getPl() + ")" + "\n" + "脉宽(" + chanStimTemp2.getMk() + ")";
        // Second label reuses the first label's paint and baseline height.
        canvas.drawText(chanStimTemp2.getChanNum() + "通道" + text2 + "最大值(" + chanStimTemp2.getMax() + ")", 0, rect.height(), p);

    }

    /**
     * Single-band variant: the whole height forms one band. The cursor level is posted with arg2 0
     * and kept in onePowerUp and onePowerDown.
     */
    private void drawOne(Canvas canvas) {
        //总高度
        int height = screenHeight + intervalHeight;
        // 总宽度
        float screenWidth = this.screenWidth;
        //中线
        int itemH = height / 2;
        Path path = new Path();
        // item.get(0) is 0, so the band starts at onDraw's 10 px shift.
        canvas.translate(0, item.get(0));
        //刻度距离
        float jl = (screenHeight + intervalHeight) / chanStimTempList.size() / Xnum;
        // 通道高度
        float h = (float)height *1.0f/ (float)chanStimTempList.size();
        //横线
        for (int i = 0; i < Xnum + 1; i++) {
            // With one channel, rows are 580 / 10 = 58 px apart.
            canvas.drawLine(0, jl * i, this.screenWidth, jl * i, paint);
        }
        //刻度距离
        float ps = (this.speed);
        //竖线
        for (int i = 0; i < time + 1; i++) {
            // h is a float here, 580 for h 600, so the vertical lines reach the band's bottom.
            canvas.drawLine(ps * i, 0, ps * i, (float) h, paint);
        }
        //得到该通道单个波纹形状集合
        List<StimSimTemp> list = chanStimTempList.get(0).getStimSimTempList();


        // Every entry spans the full width from 0 to screenWidth, so the shapes of several entries
        // overlap in the same band.
        for (int i = 0; i < list.size(); i++) {
            float upNum = (float) Float.parseFloat(list.get(i).getUpNum());
            float pingNum = (float) Float.parseFloat(list.get(i).getPingNum());
            float downNum = (float) Float.parseFloat(list.get(i).getDownNum());
            float jingNum = (float) Float.parseFloat(list.get(i).getJingNum());
            // The sum of the four phases sets the scale. Only the ratios matter, so 2, 3, 2, 3 and
            // 20, 30, 20, 30 give the same outline.
            float allNum = upNum + pingNum + downNum + jingNum;
            if (allNum == 0) {
                allNum = 1;
            }
            // Each boundary is cut to an int. For a width of 600 and a 1/3 share, 200.0 stays 200,
            // while 0.333 * 601 becomes 200.
            int[] xarr = new int[]{0,
                    (int) (screenWidth * (upNum) / allNum),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) (upNum / allNum * screenWidth),
                    0};
            // With one channel the division below leaves these values unchanged: midline 290,
            // edges 0 and 580, tail 5 px either side.
            int[] yarr = new int[]{
                    itemH,
                    height,
                    height,
                    itemH + 5,
                    itemH + 5,
                    itemH,
                    itemH - 5,
                    0,
                    0,
                    itemH
            };
            // The last two entries both equal the width. The range test uses the last one, and the
            // tail branch uses index 4.
            int[] upXarr = new int[]{
                    0,
                    (int) (upNum / allNum * screenWidth),
                    (int) ((upNum + pingNum) / allNum * screenWidth),
                    (int) ((upNum + pingNum + downNum) / allNum * screenWidth),
                    (int) (screenWidth),
                    (int) (screenWidth)
            };
            // Only the values at index 3 and 4 are read, giving the tail bar's -2.5 half-length.
            int[] upYarr = new int[]{
                    itemH,
                    0,
                    0,
                    itemH - 5,
                    itemH,
                    itemH + 5
            };
            // The first lineTo runs from the path's default start (0, 0) to the midline, so the
            // outline's left edge is part of each contour.
            for (int j = 0; j < xarr.length; j++) {
                path.lineTo(xarr[j], yarr[j] / chanStimTempList.size());
            }
            path.close();
            // paint keeps its default fill style, so the closed outline is filled in the grid
            // colour.
            canvas.drawPath(path, paint);

            //分割线画笔
            Paint paintLine = new Paint();
            // This white paint is configured but no draw call in this method uses it.
            paintLine.setColor(Color.WHITE);
            paintLine.setStyle(Paint.Style.FILL);
            paintLine.setStrokeWidth(10);
            //移动线
            Paint paintRed = new Paint();
            paintRed.setColor(Color.RED);
            paintRed.setStrokeWidth(5);

            //单个通道中线
            float zhu = (float) h / 2;
            //最大值
            int max = chanStimTempList.get(0).getMax();

            //当前所得上升或下降点
            float sp=0;
            // Inclusive on both ends, so posW 0 and posW equal to the width pass. Neither matches
            // a strict branch, so each draws only a zero-length bar at the midline.
            if (posW >= upXarr[0] && posW <= upXarr[upXarr.length - 1]) {
                //当前上升或下降线距离中线距离
                float lengthUp = 0;
                //上升线
                if (posW > upXarr[0] && posW < upXarr[1]) {
                    //下降电量清零
                    onePowerDown = 0;
                    //得到上升线的长度
                    lengthUp = (float) posW * zhu / upXarr[1];
                    //得到该Path波纹的宽度
                    int length = upXarr[1] - upXarr[0];
                    //得到该波纹的需要的画的时间 等于 该波纹的总时间 / 绘制的点数
                    float sudu = length / (speed / Constant.one_second_is_divided_into_ten_points);
                    //单个点所有累加上升的电量和
                    sp = max / sudu;
                    //当前所得上升点的电量
                    onePowerUp = posW * max / upXarr[1];
                    //如果当前上升点的电量大于最大值
                    if (onePowerUp > max) {
                        //设置当前上升点的电量等于最大值
                        onePowerUp = max;
                    }
                    // Debug log of the rise level and the step values. The level is not changed
                    // here.
                    Log.d("asd", "onePowerUp: " + onePowerUp + "speed:  " + speed + "length: " + length + "  spee:" + sp + " Math.round(sp):" + Math.round(onePowerUp));
                    //把电量值发送给handler
                    Message message = new Message();
                    message.what = 1;
                    // Cast to int after the float cap, so max 40 at posW 120 of 120 reaches 40
                    // exactly.
                    message.arg1 = (int) Math.round(onePowerUp);
                    message.arg2 = 0;
                    handler.sendMessage(message);
                }

                //顶部平行线
                else if (posW > upXarr[1] && posW < upXarr[2]) {
                    //将当前下降点设置为最大值
                    onePowerDown = max;
                    //得到顶点线的长度
                    lengthUp = zhu;
                    //把当前电量值发送给handler
                    Message message = new Message();
                    message.what = 1;
                    // The plateau reports max itself, not a computed ratio.
                    message.arg1 = max;
                    message.arg2 = 0;
                    handler.sendMessage(message);
                    //上升点电量设置为0
                    onePowerUp = 0;
                    Log.d("asd", "speed2 " + max + "   " + onePowerUp);
                }

                //下降线
                else if (posW > upXarr[2] && posW < upXarr[3]) {
                    //上升点电量设置0
                    onePowerUp = 0;
                    //得到下降线的长度
                    lengthUp = (float) (upXarr[3] - posW) * (float) zhu / (upXarr[3] - upXarr[2]);
                    //得到下降线的宽度
                    int length = upXarr[3] - upXarr[2];
                    //得到该下降点画的时间
                    float sudu = length / (speed / Constant.one_second_is_divided_into_ten_points);
                    //得到单个点电量
                    sp = max / sudu;
                    //进行下降点电量减法
                    onePowerDown = (float) (upXarr[3] - posW) * max / (upXarr[3] - upXarr[2]);
                    //进行四舍五入
                    int sec = Math.round(onePowerDown);
                    // Math.round rounds half up, so 0.5 becomes 1 and only negative levels reach
                    // this clamp.
                    if(sec<0){
                        sec=0;
                    }
                    //把电量值发送给handler
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = (int) sec;
                    message.arg2 = 0;
                    handler.sendMessage(message);
                    Log.d("asd", "speed1 " + onePowerDown + "speed  " + speed + "length " + length + "  spee" + sp + " Math.round(sp)" + sec);
                } else if (posW > upXarr[3] && posW < upXarr[4]) {
                    // Same fixed 5 px midline mark as in the other routines.
                    lengthUp = ((float) upYarr[3] - (float) upYarr[4]) / 2;
                    onePowerUp = 0;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 1;
                    // arg2 0 is the only channel index sent by this routine.
                    message.arg2 = 0;
                    handler.sendMessage(message);
                }
                //用中线距离减去当前点距离中线是距离
                float du = zhu - 2 * lengthUp;
                //移动画布当前中线位置
                canvas.translate(0, du);
                //画移动线
                canvas.drawLine(posW, lengthUp, posW, lengthUp * 3, paintRed);
                //还原画布
                canvas.translate(0, -du);
            }
        }
        canvas.translate(0, 0);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStrokeWidth(1);
        p.setTextSize(50);
        // The first channel's pl, mk, chanNum and max fill the label.
        ChanStimTemp chanStimTemp = chanStimTempList.get(0);
        String text = "频率(" + chanStimTemp.getPl() + ")" + "\n" + "脉宽(" + chanStimTemp.getMk() + ")";
        Rect rect = new Rect();
        // Measures only the frequency and pulse-width part. Its height, at text size 50, becomes
        // the baseline.
        p.getTextBounds(text, 0, text.length(), rect);
        // White 50 px text over the band's top left, drawn after the fill so it stays visible.
        canvas.drawText(chanStimTemp.getChanNum() + "通道" + text + "最大值(" + chanStimTemp.getMax() + ")", 0, rect.height(), p);

    }

    //前进绘制位置
    public void setPosW() {
        // One step is the pixels per second divided by
        // Constant.one_second_is_divided_into_ten_points. Calling it that many times moves the
        // cursor one second's width (speed) along the waveform.
        float pox = speed / Constant.one_second_is_divided_into_ten_points;
        // Only moves the cursor. The bar and the level message follow on the next onDraw.
        posW += pox;
    }


    public void setOver(){
        // Sets the isOver flag.
        isOver=true;
    }
}
