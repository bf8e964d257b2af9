/*
 * Paints a report chart of up to three side-by-side columns over a background colour and eleven
 * horizontal grid lines. For each column, drawSquare shifts the canvas to the column start and
 * draws vertical grid lines. dradGradBG then fills a band between two 21-point percentage curves,
 * shifts the canvas back, and traces that column's samples as a red line. The Paint and chart data
 * come only from the nine-argument constructor, and setDuraTimeList must supply one duration per
 * column before the first draw.
 */
package com.solvivel.user.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.solvivel.user.R;
import com.solvivel.user.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class GnReportView extends View {
    private Bitmap bit;
    private Canvas can = null;
    /**
     * Count passed in as x; it is read only to derive the starting speed.
     */
    int time = 0;
    Context context;
    /**
     * Number of horizontal bands; onDraw draws Xnum + 1 lines, so 11 with the default of 10.
     */
    float Xnum = 10;
    float screenWidth;
    int screenHeight;
    float speed = 10;
    Paint paint;
    /**
     * Left pixel offset of each column: 0, a third and two thirds of the width, filled by the data
     * constructor. Its three entries cap the column index onDraw can use.
     */
    List<Integer> item = new ArrayList<>();
    /**
     * One entry per column: a list of lower-edge percentages, or null to skip the band for that
     * column; upList holds the matching upper edges at the same index.
     */
    List downList = new ArrayList();
    List upList = new ArrayList();
    /**
     * Per-column count of vertical grid divisions, also used as the column's time span for the
     * sample line; it needs an entry for every drawn column.
     */
    List<Integer> duraTimeList = new ArrayList();
    /**
     * Value bounds handed to Constant.getY1Y2 when samples are mapped to y positions.
     */
    int bioMax = 0;
    int bioMin = 0;
    /**
     * One list of integer samples per column; columns at or past its size get no sample line.
     */
    List values = new ArrayList();




    public GnReportView(Context context,AttributeSet AttributeSet){
        super(context,AttributeSet);
    }
    public GnReportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
    /**
     * Only this constructor fills in the context, Paint, bitmap and chart data that onDraw reads;
     * x is the time span that seeds speed.
     */
    public GnReportView(int max, int min, Context context, int screenHeight, int width, List downList, List upList, int x, List values){
        super(context);

        bioMax=max;
        bioMin=min;
        this.context=context;
        item.add(0);
        item.add(width/3);
        item.add(width*2/3);
        time=x;
        this.values=values;
        // Guards the integer division below; with width 900 and x 60, speed starts at 15.
        // dradGradBG recomputes speed for each column anyway.
        if(time!=0){
            speed=width/time;
        }
        this.downList=downList;
        this.upList=upList;
        this.screenHeight = screenHeight;
        screenWidth =  width;
        paint = new Paint();
        paint.setAntiAlias(true);//去除锯齿
        paint.setColor(context.getResources().getColor(R.color.solvivel));
        paint.setStrokeWidth(1);
        // Bitmap matches the given width and height and is painted last in onDraw, on top of the
        // chart.
        bit = Bitmap.createBitmap((int)screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        can = new Canvas();
        can.setBitmap(bit);

    }
    public void setDuraTimeList(List<Integer> duraTimeList){
        this.duraTimeList = duraTimeList;
    }
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Filling with the background colour first matters because every later step draws over it.
        canvas.drawColor(context.getResources().getColor(R.color.green2));

        int startX = 0;
        float stopY = 0;
            int startY = screenHeight;

        paint.setColor(Color.WHITE);

                // StartX runs from 0 to Xnum inclusive, placing a line at each tenth of the
                // height; with height 500 the lines fall at 0, 50, ... 500, so the top and bottom
                // edges are included.
                for(float StartX=0;StartX<Xnum+1;StartX++){
                    stopY=StartX*(startY/Xnum);
                    canvas.drawLine(startX,stopY,screenWidth,stopY,this.paint);
                }

                int heightNum=downList.size();
                for(int i=0;i<downList.size();i++){
                    // drawSquare leaves the canvas shifted right by the column offset. Both
                    // branches below undo that shift, dradGradBG after building its path and the
                    // else branch directly, so the next column starts from an unshifted canvas.
                    drawSquare(canvas,i,heightNum);
                    // upList must have an entry at every index that downList has.
                    if(downList.get(i)!=null)
                       dradGradBG(canvas,(List) downList.get(i),(List)upList.get(i),2,i,heightNum);
                    else
                       canvas.translate(-item.get(i), 0);
                 }


        canvas.drawBitmap(bit, 0, 0, null);
    }
    /**
     * Shifts the canvas by item.get(position) and leaves it shifted; the caller must translate it
     * back.
     */
    private void drawSquare(Canvas canvas, int position, int m){
        float Xitem=0;
        canvas.translate(item.get(position), 0);

        float startX = 0;
            int startY = screenHeight;

        paint.setColor(Color.WHITE);

            // Splits one column into num equal divisions: with width 900 and num 30, Xitem is 10
            // and the 31 lines run from 0 to 300 in shifted coordinates, which spans exactly one
            // column.
            float num=duraTimeList.get(position);
            float x=screenWidth;
            Xitem=x/num/3;
            float StartX1;

            for( StartX1=0;StartX1<duraTimeList.get(position)+1;StartX1++){
                startX=StartX1*Xitem;
                canvas.drawLine(startX,0,startX,startY,this.paint);
                }
        // Restores the band colour because dradGradBG fills its path with this shared paint.
        paint.setColor(context.getResources().getColor(R.color.solvivel));
    }







    /**
     * Only style 2 builds an outline. For any other style the path step is skipped, including the
     * translate back, and only the sample line is drawn. Both point lists need at least 21
     * entries.
     */
    public void dradGradBG(Canvas canvas, List<Integer> pointsDown, List<Integer> pointsUp, int style, int count ,int m) {
        Path path = new Path();
        float[] point_x = null;
        float[] point_y = null;
        float sH = screenHeight;
        // Column width is a third of the full width. With a width of 900, column 1
        // spans 300 to 600.
        float sW = screenWidth * 1.0f / 3;
        // Column start in absolute coordinates; the path is drawn after the translate back, so its
        // points carry the offset themselves.
        float sX = count * sW;
        // Twenty steps of 0.05 place the 21 points from the column start (x_100_0) to its end
        // (x_100_20 = sX + sW).
        float p = 0.05f;
        switch (style) {
            case 2:
                // Maps a percentage to y: 100 lands at the top (0) and 0 at the bottom (sH); with
                // sH 500, a value of 80 gives y 100.
                float y_100_0 = (100 - pointsDown.get(0)) / 100.0f * sH;//100
                float y_100_1 = (100 - pointsDown.get(1)) / 100.0f * sH;//95
                float y_100_2 = (100 - pointsDown.get(2)) / 100.0f * sH;//90
                float y_100_3 = (100 - pointsDown.get(3)) / 100.0f * sH;//85
                float y_100_4 = (100 - pointsDown.get(4)) / 100.0f * sH;//80
                float y_100_5 = (100 - pointsDown.get(5)) / 100.0f * sH;//75
                float y_100_6 = (100 - pointsDown.get(6)) / 100.0f * sH;//70
                float y_100_7 = (100 - pointsDown.get(7)) / 100.0f * sH;//65
                float y_100_8 = (100 - pointsDown.get(8)) / 100.0f * sH;//60
                float y_100_9 = (100 - pointsDown.get(9)) / 100.0f * sH;//55
                float y_100_10 = (100 - pointsDown.get(10)) / 100.0f * sH;//50
                float y_100_11 = (100 - pointsDown.get(11)) / 100.0f * sH;//45
                float y_100_12 = (100 - pointsDown.get(12)) / 100.0f * sH;//40
                float y_100_13 = (100 - pointsDown.get(13)) / 100.0f * sH;//35
                float y_100_14 = (100 - pointsDown.get(14)) / 100.0f * sH;//30
                float y_100_15 = (100 - pointsDown.get(15)) / 100.0f * sH;//25
                float y_100_16 = (100 - pointsDown.get(16)) / 100.0f * sH;//20
                float y_100_17 = (100 - pointsDown.get(17)) / 100.0f * sH;//15
                float y_100_18 = (100 - pointsDown.get(18)) / 100.0f * sH;//10
                float y_100_19 = (100 - pointsDown.get(19)) / 100.0f * sH;//5
                float y_100_20 = (100 - pointsDown.get(20)) / 100.0f * sH;//0

                float x_100_0 = 0.0f * 0.5f * sW + sX;//100
                float x_100_1 = p * sW + sX;//95
                float x_100_2 = 2 * p * sW + sX;//90
                float x_100_3 = 3 * p * sW + sX;//85
                float x_100_4 = 4 * p * sW + sX;//80
                float x_100_5 = 5 * p * sW + sX;//75
                float x_100_6 = 6 * p * sW + sX;//70
                float x_100_7 = 7 * p * sW + sX;//65
                float x_100_8 = 8 * p * sW + sX;//60
                float x_100_9 = 9 * p * sW + sX;//55
                float x_100_10 = 10 * p * sW + sX;//50
                float x_100_11 = 11 * p * sW + sX;//45
                float x_100_12 = 12 * p * sW + sX;//40
                float x_100_13 = 13 * p * sW + sX;//35
                float x_100_14 = 14 * p * sW + sX;//30
                float x_100_15 = 15 * p * sW + sX;//25
                float x_100_16 = 16 * p * sW + sX;//20
                float x_100_17 = 17 * p * sW + sX;//15
                float x_100_18 = 18 * p * sW + sX;//10
                float x_100_19 = 19 * p * sW + sX;//5
                float x_100_20 = 20 * p * sW + sX;//0
                // Upper values are named in reverse: y_0_20 holds pointsUp.get(0). Listing y_0_20
                // down to y_0_0 below therefore reads pointsUp in index order against x_100_0 to
                // x_100_20.
                float y_0_20 = (100 - pointsUp.get(0)) / 100.0f * sH;//100
                float y_0_19 = (100 - pointsUp.get(1)) / 100.0f * sH;//95
                float y_0_18 = (100 - pointsUp.get(2)) / 100.0f * sH;//90
                float y_0_17 = (100 - pointsUp.get(3)) / 100.0f * sH;//85
                float y_0_16 = (100 - pointsUp.get(4)) / 100.0f * sH;//80
                float y_0_15 = (100 - pointsUp.get(5)) / 100.0f * sH;//75
                float y_0_14 = (100 - pointsUp.get(6)) / 100.0f * sH;//70
                float y_0_13 = (100 - pointsUp.get(7)) / 100.0f * sH;//65
                float y_0_12 = (100 - pointsUp.get(8)) / 100.0f * sH;//60
                float y_0_11 = (100 - pointsUp.get(9)) / 100.0f * sH;//55
                float y_0_10 = (100 - pointsUp.get(10)) / 100.0f * sH;//50
                float y_0_9 = (100 - pointsUp.get(11)) / 100.0f * sH;//45
                float y_0_8 = (100 - pointsUp.get(12)) / 100.0f * sH;//40
                float y_0_7 = (100 - pointsUp.get(13)) / 100.0f * sH;//35
                float y_0_6 = (100 - pointsUp.get(14)) / 100.0f * sH;//30
                float y_0_5 = (100 - pointsUp.get(15)) / 100.0f * sH;//25
                float y_0_4 = (100 - pointsUp.get(16)) / 100.0f * sH;//20
                float y_0_3 = (100 - pointsUp.get(17)) / 100.0f * sH;//15
                float y_0_2 = (100 - pointsUp.get(18)) / 100.0f * sH;//10
                float y_0_1 = (100 - pointsUp.get(19)) / 100.0f * sH;//5
                float y_0_0 = (100 - pointsUp.get(20)) / 100.0f * sH;//0


                // Outline runs forward along the upper values, then back along the lower values
                point_x = new float[]{x_100_0, x_100_1, x_100_2, x_100_3, x_100_4, x_100_5, x_100_6, x_100_7, x_100_8, x_100_9, x_100_10, x_100_11, x_100_12, x_100_13, x_100_14, x_100_15, x_100_16, x_100_17, x_100_18, x_100_19, x_100_20, //上面部分
                        x_100_20, x_100_19, x_100_18, x_100_17, x_100_16, x_100_15, x_100_14, x_100_13, x_100_12, x_100_11, x_100_10, x_100_9, x_100_8, x_100_7, x_100_6, x_100_5, x_100_4, x_100_3, x_100_2, x_100_1, x_100_0};
                point_y = new float[]{y_0_20, y_0_19, y_0_18, y_0_17, y_0_16, y_0_15, y_0_14, y_0_13, y_0_12, y_0_11, y_0_10, y_0_9, y_0_8, y_0_7, y_0_6, y_0_5, y_0_4, y_0_3, y_0_2, y_0_1, y_0_0,//上面部分
                        y_100_20, y_100_19, y_100_18, y_100_17, y_100_16, y_100_15, y_100_14, y_100_13, y_100_12, y_100_11, y_100_10, y_100_9, y_100_8, y_100_7, y_100_6, y_100_5, y_100_4, y_100_3, y_100_2, y_100_1, y_100_0};
                break;


        }
        if (point_x != null && point_y != null) {
            // The path begins at the column's top-left corner (item.get(count), 0) before the
            // first outline point, and close() returns to it.
            path.moveTo(item.get(count), 0);
            for (int i = 0; i < point_x.length; i++) {
                path.lineTo(point_x[i], point_y[i]);
            }
            path.close();
            // Undoes the shift from drawSquare so the absolute x values in the path land in place.
            canvas.translate(-item.get(count), 0);
            canvas.drawPath(path, paint);
        }
        //画线
        if(count<values.size()){
            List contents=(List)values.get(count);
            Paint mypaint= new Paint();
            mypaint.setColor(Color.RED);
            mypaint.setStrokeWidth(2);
            // Column width per unit of the column's duration: width 900 and a duration of 30 give
            // 10.
            speed = screenWidth /3/ duraTimeList.get(count);
                // Draws size - 1 segments between neighbouring samples; an empty or one-sample
                // list draws nothing.
                for(int i=0;i<contents.size()-1;i++) {
                    int a1 = (int) contents.get(i);
                    int a2 = (int) contents.get(i + 1);
                    // getY1Y2 turns the two samples into two y positions using the bounds and the
                    // chart height.
                    float[] yy =  Constant.getY1Y2(a1,a2,bioMax,bioMin,sH);
                    // Sample i sits at speed * i divided by
                    // Constant.one_second_is_divided_into_ten_points, past the column start.
                    // item.get(count) is added because the canvas is unshifted at this point.
                    float xx1 =  speed * i /Constant.one_second_is_divided_into_ten_points+item.get(count);
                    float xx2 =  speed * (i+1) / Constant.one_second_is_divided_into_ten_points+item.get(count);
                    canvas.drawLine(xx1,yy[0],xx2,yy[1],mypaint);
                }
        }
    }

}
