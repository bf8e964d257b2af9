/*
 * Draws a dial gauge through the XCL charts DialChart: a pointer at a percentage over a ring split
 * into colored segments, with tick labels around it. The full constructor stores a type key and
 * zone end values, then chartRender sets up the pointer and calls addAxis. addAxis picks a scale,
 * tick spacing and segment layout by type and hands labels, segment shares and colors to the
 * chart. setCurrentStatus clears and rebuilds the same chart with a new pointer percentage,
 * onSizeChanged keeps the chart range matched to the view size, and render draws the shared chart.
 * The zone fields and type must be set before initView runs, since addAxis reads them.
 */
package com.demo.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.DialChart;
import org.xclcharts.view.GraphicalView;

public class DialChart05View extends GraphicalView {

  /**
   * Log tag used by chartRender and render when they catch an exception.
   */
  private String TAG    = "DialChart05View";	
  /**
   * The one chart model for this view; chartRender and setCurrentStatus configure it, render draws
   * it, and getChart hands it to callers.
   */
  private DialChart chart = new DialChart();
  //当前百分比
  private float 	 mPercentage = 0.1f;
  float mP1 = 0.0f;
  float mP2 = 0.0f;
  /**
   * Zone end values in the units of the chosen scale. addAxis divides the gaps between consecutive
   * ends by the scale maximum to get each ring segment's share; zoneFourEnd is read only by the
   * 0–27 scale.
   */
  int zoneOneEnd;
  int zoneTwoEnd;
  int zoneThreeEnd;
  int zoneFourEnd;
  int zoneFiveEnd;
  /**
   * Key that selects the scale, tick spacing, segment count and colors in addAxis; null ends up in
   * the default layout.
   */
  String type;

  /**
   * Fields are assigned before initView because chartRender reaches addAxis, which reads type and
   * the zone ends; calling initView first would build the axes from zero ends and a null type.
   */
  public DialChart05View(Context context, int zoneOneEnd, int zoneTwoEnd, int zoneThreeEnd, int zoneFourEnd, int zoneFiveEnd, String type) {
    super(context);
    this.zoneOneEnd = zoneOneEnd;
    this.zoneTwoEnd = zoneTwoEnd;
    this.zoneThreeEnd = zoneThreeEnd;
    this.zoneFourEnd = zoneFourEnd;
    this.zoneFiveEnd = zoneFiveEnd;
    this.type = type;
    initView();
  }
  /**
   * Used when inflated from a layout; type stays null and every zone end stays 0, so addAxis takes
   * the default 0–100 layout with shares 0, 0 and 1.
   */
  public DialChart05View(Context context, AttributeSet attrs){   
        super(context, attrs);
        initView();      
    }
    /**
     * Same as the two-argument form with a style argument; it reaches the same default axis
     * layout.
     */
    public DialChart05View(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView();      
    }
  private void initView(){    
      chartRender();
  }
           
  /**
   * Resets the chart's drawing range to the new width and height on every size change, so the dial
   * follows the view's measured size.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      //图所所占范围大小
      chart.setChartRange(w,h);
  }
  
  //绘图
  public void chartRender()
  {
      // Runs background, pointer percentage (0.1 at construction) and pointer length before the
      // axes. Any exception is logged and swallowed, so a failure leaves the chart with only the
      // settings made before it.
      try {           
          //设置背景
          chart.setApplyBackgroundColor(true);
          
          //指针
          chart.getPointer().setPercentage(mPercentage);
          //指针长度
          chart.getPointer().setLength(0.6f);
          
          //设置Y轴
          addAxis();
          //指针
          addPointer();
          //设置标签属性
          addAttrInfo(); 
      } catch (Exception e) {
          Log.e(TAG, e.toString());
      }
  }
  
  /**
   * Builds three parallel inputs: one label per integer step of the scale, where empty strings
   * mark unlabeled ticks; each segment's share of the full ring as a fraction of the scale
   * maximum; and one color per segment. The first segment runs from 0 to zoneOneEnd, each middle
   * one spans the gap to the next end, and in most layouts the last takes whatever remains of 1,
   * so the shares add up to 1.
   */
  public void addAxis()
  {  
    List<Float> mAxisRadius = new ArrayList<Float>();
    List<String> mLables = new ArrayList<String>(); //刻度
    List<Integer> mLColors = new ArrayList<Integer>(); //对应区间颜色

    // A switch on a null String throws NullPointerException, so null is mapped to the empty
    // string, which matches no case and reaches default.
    switch (type == null ? "" : type) {
      case "de62d631-59ad-11e8-8c5e-1866daf448c9":
        // 0 - 30
        for (int i = 0; i <= 30; i++) { // 每隔5个有刻度
          if (i == 0 || (i % 5 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // Example: zoneOneEnd 10 and zoneTwoEnd 20 give shares 10/30 ≈ 0.333, 10/30 ≈ 0.333 and 1
        // − 0.667 ≈ 0.333. The shares stay non-negative only while 0 ≤ zoneOneEnd ≤ zoneTwoEnd ≤
        // 30.
        float percentOne = zoneOneEnd / 30f;
        mAxisRadius.add(percentOne);
        float percentTwo = (zoneTwoEnd - zoneOneEnd) / 30f;
        mAxisRadius.add(percentTwo);
        float percentThree = 1 - (percentOne + percentTwo);
        mAxisRadius.add(percentThree);

        mLColors.add(Color.rgb(133, 206, 130)); //green
        mLColors.add(Color.rgb(252, 210, 9)); //yellow
        mLColors.add(Color.rgb(229, 63, 56)); //red
        break;
      case "503d0250-59af-11e8-8c5e-1866daf448c9":
        // 0 - 100
        for (int i = 0; i <= 100; i++) { // 每隔10个有刻度
          if (i == 0 || (i % 10 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // Four segments: the third spans zoneTwoEnd to zoneThreeEnd and the fourth fills the rest.
        // Example: ends 25, 50 and 75 give 0.25 for each of the four.
        float eOne = zoneOneEnd / 100F;
        mAxisRadius.add(eOne);
        float eTwo = (zoneTwoEnd - zoneOneEnd) / 100F;
        mAxisRadius.add(eTwo);
        float eThree = (zoneThreeEnd - zoneTwoEnd) / 100F;
        mAxisRadius.add(eThree);
        float eFour = 1 - (eOne + eTwo + eThree);
        mAxisRadius.add(eFour);

        mLColors.add(Color.rgb(133, 206, 130)); //green
        mLColors.add(Color.rgb(252, 210, 9)); //yellow
        mLColors.add(Color.rgb(229, 63, 56)); //red
        mLColors.add(Color.rgb(0, 0, 255)); //blue
        break;
      case "64367483-59af-11e8-8c5e-1866daf448c9":
        // 0 - 100
        for (int i = 0; i <= 100; i++) { // 每隔10个有刻度
          if (i == 0 || (i % 10 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // Same four-segment split over 0–100 as the previous case, with the same four colors.
        float oOne = zoneOneEnd / 100F;
        mAxisRadius.add(oOne);
        float oTwo = (zoneTwoEnd - zoneOneEnd) / 100F;
        mAxisRadius.add(oTwo);
        float oThree = (zoneThreeEnd - zoneTwoEnd) / 100F;
        mAxisRadius.add(oThree);
        float oFour = 1 - (oOne + oTwo + oThree);
        mAxisRadius.add(oFour);

        mLColors.add(Color.rgb(133, 206, 130)); //green
        mLColors.add(Color.rgb(252, 210, 9)); //yellow
        mLColors.add(Color.rgb(229, 63, 56)); //red
        mLColors.add(Color.rgb(0, 0, 255)); //blue
        break;
      case "d5a2e131-bd3d-11e8-a96e-1866daf448c9":
        // 0 - 24
        for (int i = 0; i <= 24; i++) { // 每隔3个有刻度
          if (i == 0 || (i % 3 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // Example: ends 8 and 16 on the 0–24 scale give 8/24 ≈ 0.333 twice and a remainder of
        // about 0.333.
        float pOne = zoneOneEnd / 24F;
        mAxisRadius.add(pOne);
        float pTwo = (zoneTwoEnd - zoneOneEnd) / 24F;
        mAxisRadius.add(pTwo);
        float pThree = 1 - (pOne + pTwo);
        mAxisRadius.add(pThree);

        mLColors.add(Color.rgb(133, 206, 130)); //green
        mLColors.add(Color.rgb(252, 210, 9)); //yellow
        mLColors.add(Color.rgb(229, 63, 56)); //red
        break;
      case "842ce485-59af-11e8-8c5e-1866daf448c9":
        // 0 - 52
        for (int i = 0; i <= 52; i++) { // 每隔2个有刻度
          if (i == 0 || (i % 2 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        float rOne = zoneOneEnd / 52F;
        mAxisRadius.add(rOne);
        float rTwo = (zoneTwoEnd - zoneOneEnd) / 52F;
        mAxisRadius.add(rTwo);
        float rThree = 1 - (rOne + rTwo);
        mAxisRadius.add(rThree);

        mLColors.add(Color.rgb(133, 206, 130)); //green
        mLColors.add(Color.rgb(252, 210, 9)); //yellow
        mLColors.add(Color.rgb(229, 63, 56)); //red
        break;
      case "f20e9034-59b8-11e8-8c5e-1866daf448c9":
        // 0 - 1
        for (int i = 0; i <= 100; i++) { // 每隔10个有刻度
          if (i == 0 || (i % 10 == 0)) {
            mLables.add("" + i / 100F);
          } else {
            mLables.add("");
          }
        }
        float jOne = zoneOneEnd / 100F;
        mAxisRadius.add(jOne);
        float jTwo = (zoneTwoEnd - zoneOneEnd) / 100F;
        mAxisRadius.add(jTwo);
        float jThree = (zoneThreeEnd - zoneTwoEnd) / 100F;
        mAxisRadius.add(jThree);
        float jFour = 1 - (jOne + jTwo + jThree);
        mAxisRadius.add(jFour);
        mLColors.add(Color.rgb(133, 206, 130)); //green
        mLColors.add(Color.rgb(252, 210, 9)); //yellow
        mLColors.add(Color.rgb(229, 63, 56)); //red
        mLColors.add(Color.rgb(0, 0, 255)); //blue
        break;
      case "bcc7bf7a-67cf-11e7-b245-206a8a07cdc0":
        // 0 - 21
        for (int i = 0; i <= 21; i++) { // 每隔3个有刻度
          if (i == 0 || (i % 3 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        float lOne = zoneOneEnd / 21F;
        mAxisRadius.add(lOne);
        float lTwo = (zoneTwoEnd - zoneOneEnd) / 21F;
        mAxisRadius.add(lTwo);
        float lThree = 1 - (lOne + lTwo);
        mAxisRadius.add(lThree);

        mLColors.add(Color.rgb(133, 206, 130)); //green
        mLColors.add(Color.rgb(252, 210, 9)); //yellow
        mLColors.add(Color.rgb(229, 63, 56)); //red
        break;
      case "c0132fcc-bbe4-11e8-a96e-1866daf448c9":
        // 0 - 60
        for (int i = 0; i <= 60; i++) { // 每隔5个有刻度
          if (i == 0 || (i % 5 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // Example: ends 15, 30 and 45 on 0–60 give 0.25, 0.25, 0.25 and a remainder of 0.25.
        float kOne = zoneOneEnd / 60F;
        mAxisRadius.add(kOne);
        float kTwo = (zoneTwoEnd - zoneOneEnd) / 60F;
        mAxisRadius.add(kTwo);
        float kThree = (zoneThreeEnd - zoneTwoEnd) / 60F;
        mAxisRadius.add(kThree);
        float kFour = 1 - (kOne + kTwo + kThree);
        mAxisRadius.add(kFour);

        mLColors.add(Color.rgb(133, 206, 130)); //green
        mLColors.add(Color.rgb(252, 210, 9)); //yellow
        mLColors.add(Color.rgb(229, 63, 56)); //red
        mLColors.add(Color.rgb(0, 0, 255)); //blue
        break;
      case "edae4705-59af-11e8-8c5e-1866daf448c9":
        // 0 - 24
        for (int i = 0; i <= 24; i++) { // 每隔4个有刻度
          if (i == 0 || (i % 4 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        float aOne = zoneOneEnd / 24F;
        mAxisRadius.add(aOne);
        float aTwo = (zoneTwoEnd - zoneOneEnd) / 24F;
        mAxisRadius.add(aTwo);
        float aThree = 1 - (aOne + aTwo);
        mAxisRadius.add(aThree);

        mLColors.add(Color.rgb(133, 206, 130)); //green
        mLColors.add(Color.rgb(252, 210, 9)); //yellow
        mLColors.add(Color.rgb(229, 63, 56)); //red
        break;
      case "0f3895c6-59b0-11e8-8c5e-1866daf448c9":
        // 0 - 143
        for (int i = 0; i <= 143; i++) { // 每隔20个有刻度
          if (i == 0 || (i % 20 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        float zOne = zoneOneEnd / 143F;
        mAxisRadius.add(zOne);
        float zTwo = (zoneTwoEnd - zoneOneEnd) / 143F;
        mAxisRadius.add(zTwo);
        float zThree = 1 - (zOne + zTwo);
        mAxisRadius.add(zThree);

        mLColors.add(Color.rgb(133, 206, 130)); //green
        mLColors.add(Color.rgb(252, 210, 9)); //yellow
        mLColors.add(Color.rgb(229, 63, 56)); //red
        break;
      case "bbbf2f30-67cf-11e7-b245-206a8a07cdc0":
        // 0 - 125
        for (int i = 0; i <= 125; i++) { // 每隔20个有刻度
          if (i == 0 || (i % 20 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // Only one segment and one color are added, covering 0 to zoneOneEnd. Example: zoneOneEnd
        // 50 gives a share of 0.4.
        float bOne = zoneOneEnd / 125F;
        mAxisRadius.add(bOne);
        mLColors.add(Color.rgb(133, 206, 130));
        break;
      case "bc0c67fe-67cf-11e7-b245-206a8a07cdc0":
        // 0 - 300
        for (int i = 0; i <= 300; i++) { // 每隔30个有刻度
          if (i == 0 || (i % 30 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // Single segment again: zoneOneEnd 150 gives 0.5 of the ring.
        float cOne = zoneOneEnd / 300F;
        mAxisRadius.add(cOne);
        mLColors.add(Color.rgb(133, 206, 130));
        break;
      case "bc4d8857-67cf-11e7-b245-206a8a07cdc0":
        // 0 - 375
        for (int i = 0; i <= 375; i++) { // 每隔25个有刻度
          if (i == 0 || (i % 25 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // Single segment over 0–375, labeled every 25; zoneOneEnd 75 gives 0.2.
        float dOne = zoneOneEnd / 375F;
        mAxisRadius.add(dOne);
        mLColors.add(Color.rgb(133, 206, 130));
        break;
      case "bb5976ff-67cf-11e7-b245-206a8a07cdc0":
        // 0 - 100
        for (int i = 0; i <= 100; i++) {
          if (i == 0 || (i % 10 == 0)) { //10显示一个刻度
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // Single segment over 0–100; zoneOneEnd 30 gives 0.3.
        float eeOne = zoneOneEnd / 100F;
        mAxisRadius.add(eeOne);
        mLColors.add(Color.rgb(133, 206, 130));
        break;
      case "53d38ef7-1ae7-11e9-a648-1866daf448c9":
        // 0 - 27
        for (int i = 0; i <= 27; i++) { // 每隔3个有刻度
          if (i == 0 || (i % 3 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // The only layout with five segments and the only one that reads zoneFourEnd; the fifth
        // share is the remainder. Example: ends 3, 9, 15 and 21 give 3/27, 6/27, 6/27, 6/27 and 1
        // − 21/27 = 6/27.
        float ggOne = zoneOneEnd / 27F;
        mAxisRadius.add(ggOne);
        float ggTwo = (zoneTwoEnd - zoneOneEnd) / 27F;
        mAxisRadius.add(ggTwo);
        float ggThree = (zoneThreeEnd - zoneTwoEnd) / 27F;
        mAxisRadius.add(ggThree);
        float ggFour = (zoneFourEnd - zoneThreeEnd) / 27F;
        mAxisRadius.add(ggFour);
        float ggFive = 1 - (ggOne + ggTwo + ggThree + ggFour);
        mAxisRadius.add(ggFive);

        mLColors.add(Color.rgb(133, 206, 130)); //green
        mLColors.add(Color.rgb(252, 210, 9)); //yellow
        mLColors.add(Color.rgb(229, 63, 56)); //red
        mLColors.add(Color.rgb(0, 0, 255)); //blue
        mLColors.add(Color.rgb(133, 206, 130)); //green
        break;
      // This case and the next two share the same 0–100 scale labeled every 5 and the same three
      // colors; they and the 0–250 case also get the smaller ring settings chosen after the
      // switch.
      case "bracelet_hrv_1":
        // 0 - 100
        for (int i = 0; i <= 100; i++) { // 每隔5个有刻度
          if (i == 0 || (i % 5 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // Example: ends 40 and 70 give 0.4, 0.3 and 0.3.
        float hhOne = zoneOneEnd / 100F;
        mAxisRadius.add(hhOne);
        float hhTwo = (zoneTwoEnd - zoneOneEnd) / 100F;
        mAxisRadius.add(hhTwo);
        float hhThree = 1 - (hhOne + hhTwo);
        mAxisRadius.add(hhThree);

        mLColors.add(Color.rgb(0, 166, 90));
        mLColors.add(Color.rgb(0, 192, 239));
        mLColors.add(Color.rgb(221, 75, 57));
        break;
      case "bracelet_hrv_2":
        // 0 - 100
        for (int i = 0; i <= 100; i++) { // 每隔5个有刻度
          if (i == 0 || (i % 5 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        float iiOne = zoneOneEnd / 100F;
        mAxisRadius.add(iiOne);
        float iiTwo = (zoneTwoEnd - zoneOneEnd) / 100F;
        mAxisRadius.add(iiTwo);
        float iiThree = 1 - (iiOne + iiTwo);
        mAxisRadius.add(iiThree);

        mLColors.add(Color.rgb(0, 166, 90));
        mLColors.add(Color.rgb(0, 192, 239));
        mLColors.add(Color.rgb(221, 75, 57));
        break;
      case "bracelet_hrv_3":
        // 0 - 100
        for (int i = 0; i <= 100; i++) { // 每隔5个有刻度
          if (i == 0 || (i % 5 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        float jjOne = zoneOneEnd / 100F;
        mAxisRadius.add(jjOne);
        float jjTwo = (zoneTwoEnd - zoneOneEnd) / 100F;
        mAxisRadius.add(jjTwo);
        float jjThree = 1 - (jjOne + jjTwo);
        mAxisRadius.add(jjThree);

        mLColors.add(Color.rgb(0, 166, 90));
        mLColors.add(Color.rgb(0, 192, 239));
        mLColors.add(Color.rgb(221, 75, 57));
        break;
      case "birth_experience":
        // 0 - 250
        for (int i = 0; i <= 250; i++) { // 每隔25个有刻度
          if (i == 0 || (i % 25 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        // Example: ends 100 and 200 on 0–250 give 0.4, 0.4 and 0.2.
        float kkOne = zoneOneEnd / 250F;
        mAxisRadius.add(kkOne);
        float kkTwo = (zoneTwoEnd - zoneOneEnd) / 250F;
        mAxisRadius.add(kkTwo);
        float kkThree = 1 - (kkOne + kkTwo);
        mAxisRadius.add(kkThree);

        mLColors.add(Color.rgb(0, 166, 90));
        mLColors.add(Color.rgb(0, 192, 239));
        mLColors.add(Color.rgb(221, 75, 57));
        break;
      // Reached by any unmatched key, including null; three segments over 0–100, all given the
      // same color.
      default:
        for (int i = 0; i <= 100; i++) {
          if (i == 0 || (i % 10 == 0)) {
            mLables.add(Integer.toString(i));
          } else {
            mLables.add("");
          }
        }
        float zzOne = zoneOneEnd / 100F;
        mAxisRadius.add(zzOne);
        float zzTwo = (zoneTwoEnd - zoneOneEnd) / 100F;
        mAxisRadius.add(zzTwo);
        float zzThree = 1 - (zzOne + zzTwo);
        mAxisRadius.add(zzThree);

        mLColors.add(Color.rgb(58, 154, 125));
        mLColors.add(Color.rgb(58, 154, 125));
        mLColors.add(Color.rgb(58, 154, 125));
        break;
    }

    // TextUtils.equals accepts null, so a null type reaches the else branch. These four types pass
    // 0.7 as the first value to both axes and 0.6 as the ring's second; every other type uses 0.8
    // and 0.5.
    if (TextUtils.equals("bracelet_hrv_1", type) || TextUtils.equals("bracelet_hrv_2", type) || TextUtils.equals("bracelet_hrv_3", type) || TextUtils.equals("birth_experience", type)) {
      chart.addOuterTicksAxis(0.7f, mLables);
      chart.addStrokeRingAxis(0.7f, 0.6f, mAxisRadius, mLColors);
    } else {
      //单独设置刻度信息     
      chart.addOuterTicksAxis(0.8f, mLables);
      //标签属性和轴属性及刻度百分比
      chart.addStrokeRingAxis(0.8f, 0.5f, mAxisRadius, mLColors);
    }

  }

  /**
   * Clears the chart, then re-adds the pointer percentage, axes and the other steps in the same
   * order chartRender uses. Unlike chartRender it has no try/catch, so an exception from the chart
   * reaches the caller. It changes only the chart model; the new pointer shows when render next
   * runs.
   */
  public void setCurrentStatus(float percentage){
    chart.clearAll();
    mPercentage = percentage;
    chart.getPointer().setPercentage(mPercentage);
    addAxis();
    addPointer();
    addAttrInfo();
  }

  public void addPointer()
  {
    
  }
  
  @Override
  public void render(Canvas canvas) {
      // Exceptions during drawing are logged and skipped, so a failed chart draw does not
      // propagate out of render.
      try{
    	  chart.render(canvas);
      } catch (Exception e){
          Log.e(TAG, e.toString());
      }
  }

  /**
   * Returns the same instance the view draws, so changes made through it show on the next render.
   */
  public DialChart getChart() {
    return chart;
  }

  private void addAttrInfo(){

  }
}
