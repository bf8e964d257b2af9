/*
 * Renders one health record, a weather card or one health-advice entry into a hidden-size layout
 * and turns it into a bitmap that the user can send through the system share sheet. initView reads
 * the intent extra "type" to choose between the home-card layout (ll_shou_ye) and the advice
 * layout (ll_health_advice). It binds that layout's views and fills them from the serialized
 * CardBean, Weather or HealthCardBean extras, then measures and lays the layout out at
 * Constant.width by Constant.height and copies its drawing cache into the bitmap field. The
 * share_image click listener is attached only when that bitmap exists; it stores the bitmap
 * through MediaStore and opens an ACTION_SEND chooser. goBack, reached from the top-left button
 * and from the back key, recycles the bitmap before finishing, and some branches read or write
 * static calorie values held in Constant.
 */
package com.solvivel.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CardBean;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.bean.Weather;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MpChartUtilsApp;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.RecordStatusUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * Overrides the getContentView and init hooks of TopBarBaseActivity; all view binding, data
 * filling and bitmap capture happen inside the single initView call made from init.
 */
public class ShareImageActivity extends TopBarBaseActivity{
    private final static String TAG="ShareImageActivity";
    private ImageView share_image;
    /**
     * Snapshot of whichever root layout was filled; created at the end of initView, read by the
     * share click listener at tap time, and recycled and set to null in goBack, so code that runs
     * after goBack must expect null here.
     */
    Bitmap bitmap=null;
    /*health card*/
    private LinearLayout ll_shou_ye;
    /**
     * Section containers of the home-card layout; each record-type branch in initView sets exactly
     * the section it needs to VISIBLE and the listed others to GONE, so the captured bitmap shows
     * a single kind of record.
     */
    private LinearLayout home_improve_info;
    private LinearLayout home_weather_reminder;
    private LinearLayout home_record_motion;
    private LinearLayout home_record_emotion;
    private LinearLayout home_record_weight;
    private LinearLayout home_record_bloodsugar;
    private LinearLayout home_record_bloodpressure;
    private LinearLayout home_record_food;
    private LinearLayout home_record_sleep;
    private LinearLayout home_record_pelvicfloor;
    private LinearLayout home_record_breastmilk;
    private LinearLayout home_bottom_layout;
    /**
     * Bottom strip of the home card; its two counters are filled from the CardBean sizes (getBsize
     * for recommended reading, getAsize for advice) on every non-weather card.
     */
    private TextView bottom_left_title;
    private LinearLayout home_bottom_left;
    private LinearLayout home_bottom_right;
    private TextView health_advice_num;
    private TextView recommended_reading_num;

    /**
     * Timestamp line of the home card; shows the first record's create time for record cards, or
     * the current time for the weather card when the weather preference is on.
     */
    private TextView home_item_time;
    private ImageView home_item_emotion_img;

    private LineChartView weight_linechart;
    /**
     * Weight headline texts: the first record's weight with a "KG" suffix and its BMI with a
     * "(BMI)" suffix.
     */
    private TextView weigth_amount;
    private TextView weigth_bmi;
    private LineChartView bloodsugar_linechart;
    private TextView bloodsugar_amount;
    private LineChartView bloodpressure_linechart;
    private TextView bloodpressure_amount;
    private LineChartView pelvicfloor_linechart;
    private TextView pelvicfloor_amount;
    private TextView home_item_title;
    private TextView home_sleep_title;
    private TextView home_item_qtime;
    private TextView home_item_rtime;
    private TextView sleep_time_l;
    private TextView sleep_stye_l;
    private TextView food_kcal;
    private TextView food_eat_time;
    private TextView motion_skcal;
    private TextView motion_tkcal;

    /**
     * MPAndroidChart views for breast-milk records: the line chart plots feeding hours and counts,
     * the bar chart plots bottle amounts; record_milk1 and record_milk2 are hidden together with
     * their chart when that kind of record is absent.
     */
    private LineChart breast_milk_line;
    private BarChart breast_milk_column;
    private LinearLayout record_milk1;
    private LinearLayout record_milk2;
    /**
     * MPAndroidChart line charts that actually receive the record series through MpChartUtilsApp;
     * bloodpressure_mplinechart is shared by blood pressure (two series) and heart rate (one
     * series).
     */
    private LineChart bloodsugar_mplinechart;
    private LineChart bloodpressure_mplinechart;

    private LineChart weight_mplinechart;
    private LineChart pelvicfloor_mplinechart;
    private LinearLayout item;
    private LinearLayout weigth_layout;
    private LinearLayout bloodsugar_layout;
    private LinearLayout bloodpressure_layout;
    private LinearLayout pelvicfloor_layout;
    /**
     * Second line under the blood pressure value, holding the status text from
     * RecordStatusUtils.getBloodY; shown for type "5" and hidden again for type "4".
     */
    private TextView bloodpressure_amount2;

    private TextView pregnancy_stage_text;
    /**
     * Food target texts: food_status gets a meal group label and food_eat_kcals the calorie target
     * computed for that group.
     */
    private TextView food_status;
    private TextView food_eat_kcals;

    /*HRV*/
    LinearLayout home_record_hrv;
    /**
     * HRV views; bound on the health path but only made visible and filled for record type "12".
     */
    LinearLayout hrv_layout;
    LineChart hrv_mplinechart;
    TextView hrv_amount;

    /*天气*/
    private TextView location_city;
    private TextView weather_prediction;//预测温度：7-17℃
    private TextView weather_windpower;//风力:东北风3-4
    private TextView weather_after_tomorrow;//后天4-15℃
    private TextView weather_tomorrow;//明天6-17℃
    private ImageView weather_after_tomorrow_img;
    private ImageView weather_tomorrow_img;
    /**
     * Solar-term area: home_solar_term takes today's forecast date and tq_desc its notice, both
     * only when neither is empty.
     */
    private TextView home_solar_term;
    private TextView tq_desc;
    RelativeLayout jqys_desc;
    /*health advice*/
    LinearLayout ll_health_advice;
    /**
     * Advice-layout views; bound only when the share type is "advice", so they stay null on the
     * health path.
     */
    private TextView advice_item_time;
    private TextView advice_item_title;
    private TextView advice_create_time;
    private TextView advice_item_content;
    private TextView advice_health_state;
    private TextView advice_doc_reply;
    /*ke*/
    private RelativeLayout ke_layout_you;
    /**
     * Two recommendation slots of the advice card; each case of the types switch sets their labels
     * and icons as a pair.
     */
    private LinearLayout advice_record_a;
    private LinearLayout advice_record_b;
    private ImageView advice_record_imga;
    private ImageView advice_record_imgb;
    private RelativeLayout advice_record_content;
    private TextView advice_record_texta;
    private TextView advice_record_textb;
    private TextView advice_state_content;
    private ImageView line222;
    private ImageView line111;
    private LinearLayout advice_bottom_layout;
    /*you*/
    private LinearLayout advice_item_layout;
    /*其他数据*/
    String city;
    Weather weather;
    /**
     * Advice record taken from the "HealthCardBean" extra; assigned only on the advice path.
     */
    HealthCardBean hc;
    /**
     * Card taken from the "CardBean" extra; assigned on the health path and read by every branch
     * except the weather card (Position 2), which relies on the Weather extra instead.
     */
    CardBean cb;
    @Override
    protected int getContentView() {
        // One layout holds both the home-card and advice roots; initView shows one and sets the
        // other to GONE before capturing.
        return R.layout.activity_share_image;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Routes the top bar's back button to goBack so leaving this way also recycles the bitmap,
        // then fills the views and builds the bitmap in one pass.
        setTitle(getString(R.string.title_share));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                goBack();
            }
        });
        initView();
    }

    /**
     * Binds views, fills them according to the intent extras, captures the filled root as a bitmap
     * and, only if a bitmap was produced, wires the share button; a share type other than "health"
     * or "advice" leaves bitmap null and the button inert.
     */
    private void initView(){
        ll_shou_ye=findViewById(R.id.ll_shou_ye);
        ll_health_advice=findViewById(R.id.ll_health_advice);
        share_image=findViewById(R.id.share_image);
        /*接受值判断是首页分享还是建议分享*/
        String shareType=getIntent().getStringExtra("type");
        // Defaults to 0 when the extra is absent; only the value 2 selects the weather card, every
        // other value builds a record card from cb.
        int Position=getIntent().getIntExtra("Position",0);
        // Used later as the chooser title when the share sheet opens.
        String title=getIntent().getStringExtra("title");
        if(TextUtils.equals(shareType,"health")){//首页的health Card分享
            // Read before the Position check, so it is fetched even for the weather card although
            // that card never uses it.
            cb=(CardBean) getIntent().getSerializableExtra("CardBean");
            ll_shou_ye.setVisibility(View.VISIBLE);
            ll_health_advice.setVisibility(View.GONE);
            /*控件*/
            home_improve_info=findViewById(R.id.home_improve_info);
            home_weather_reminder=findViewById(R.id.home_weather_reminder);
            home_record_motion=findViewById(R.id.home_record_motion);
            home_record_emotion=findViewById(R.id.home_record_emotion);
            home_record_weight=findViewById(R.id.home_record_weight);
            home_record_bloodsugar=findViewById(R.id.home_record_bloodsugar);
            home_record_bloodpressure=findViewById(R.id.home_record_bloodpressure);
            home_record_food=findViewById(R.id.home_record_food);
            home_record_sleep=findViewById(R.id.home_record_sleep);
            home_record_pelvicfloor=findViewById(R.id.home_record_pelvicfloor);
            home_record_breastmilk=findViewById(R.id.home_record_breastmilk);
            home_bottom_layout=findViewById(R.id.home_bottom_layout);
            bottom_left_title=findViewById(R.id.bottom_left_title);
            home_bottom_left=findViewById(R.id.home_bottom_left);
            home_bottom_right=findViewById(R.id.home_bottom_right);
            health_advice_num=findViewById(R.id.health_advice_num);
            recommended_reading_num=findViewById(R.id.recommended_reading_num);
            home_item_time=findViewById(R.id.home_item_time);
            home_sleep_title=findViewById(R.id.home_sleep_title);
            home_item_qtime=findViewById(R.id.home_item_qtime);
            home_item_rtime=findViewById(R.id.home_item_rtime);
            sleep_time_l=findViewById(R.id.sleep_time_l);
            sleep_stye_l=findViewById(R.id.sleep_stye_l);
            home_item_emotion_img=findViewById(R.id.home_item_emotion_img);
            weight_linechart=findViewById(R.id.weight_linechart);
            weigth_amount=findViewById(R.id.weigth_amount);
            weigth_bmi=findViewById(R.id.weigth_bmi);
            weight_mplinechart=findViewById(R.id.weight_mplinechart);
            bloodsugar_linechart=findViewById(R.id.bloodsugar_linechart);
            bloodsugar_amount=findViewById(R.id.bloodsugar_amount);
            bloodsugar_mplinechart=findViewById(R.id.bloodsugar_mplinechart);
            home_item_title=findViewById(R.id.home_item_title);
            bloodpressure_amount2=findViewById(R.id.bloodpressure_amount2);
            bloodpressure_linechart=findViewById(R.id.bloodpressure_linechart);
            bloodpressure_amount=findViewById(R.id.bloodpressure_amount);
            bloodpressure_mplinechart=findViewById(R.id.bloodpressure_mplinechart);
            pelvicfloor_linechart=findViewById(R.id.pelvicfloor_linechart);
            pelvicfloor_amount=findViewById(R.id.pelvicfloor_amount);
            pelvicfloor_mplinechart=findViewById(R.id.pelvicfloor_mplinechart);
            food_kcal=findViewById(R.id.food_kcal);
            food_eat_time=findViewById(R.id.food_eat_time);
            motion_skcal=findViewById(R.id.motion_skcal);
            motion_tkcal=findViewById(R.id.motion_tkcal);
            breast_milk_line=findViewById(R.id.breast_milk_line);
            breast_milk_column=findViewById(R.id.breast_milk_column);
            record_milk1=findViewById(R.id.record_milk1);
            record_milk2=findViewById(R.id.record_milk2);
            item=findViewById(R.id.healthcard_itemlayout);
            weigth_layout=findViewById(R.id.weigth_layout);
            bloodsugar_layout=findViewById(R.id.bloodsugar_layout);
            bloodpressure_layout=findViewById(R.id.bloodpressure_layout);
            pelvicfloor_layout=findViewById(R.id.pelvicfloor_layout);
            pregnancy_stage_text=findViewById(R.id.pregnancy_stage_text);
            food_status=findViewById(R.id.food_status);
            food_eat_kcals=findViewById(R.id.food_eat_kcals);

            /*HRV*/
            home_record_hrv=findViewById(R.id.home_record_hrv);
            hrv_layout=findViewById(R.id.hrv_layout);
            hrv_amount=findViewById(R.id.hrv_amount);
            hrv_mplinechart=findViewById(R.id.hrv_mplinechart);

            /*天气*/
            location_city=findViewById(R.id.location_city);
            weather_prediction=findViewById(R.id.weather_prediction);
            weather_windpower=findViewById(R.id.weather_windpower);
            weather_tomorrow=findViewById(R.id.weather_tomorrow);
            weather_after_tomorrow=findViewById(R.id.weather_after_tomorrow);
            weather_tomorrow_img=findViewById(R.id.weather_tomorrow_img);
            weather_after_tomorrow_img=findViewById(R.id.weather_after_tomorrow_img);
            home_solar_term=findViewById(R.id.home_solar_term);
            jqys_desc=findViewById(R.id.jqys_desc);
            tq_desc=findViewById(R.id.tq_desc);
            // Weather card: hides the profile prompt, all record sections, the bottom strip and
            // the stage text, leaving only the weather reminder area.
            if(Position==2){//天气
                city=getIntent().getStringExtra("city");
                home_improve_info.setVisibility(View.GONE);
                // Boolean preference "is_open_weather" in the "solvivel_login_save" file; when
                // false both the weather reminder and the timestamp are hidden, so the captured
                // card shows only the city title.
                if(MSharePrefsUtil.getBooleanPrefs("is_open_weather",this,"solvivel_login_save")){
                    home_weather_reminder.setVisibility(View.VISIBLE);
                    home_item_time.setVisibility(View.VISIBLE);
                    // Stamps the moment the card is built, formatted as year-month-day hour:minute
                    // with the CHINA locale.
                    home_item_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm",
                            Locale.CHINA).format(new Date()));
                }else{
                    home_weather_reminder.setVisibility(View.GONE);
                    home_item_time.setVisibility(View.GONE);
                }
                home_record_motion.setVisibility(View.GONE);
                home_record_emotion.setVisibility(View.GONE);
                home_record_weight.setVisibility(View.GONE);
                home_record_bloodsugar.setVisibility(View.GONE);
                home_record_bloodpressure.setVisibility(View.GONE);
                home_record_food.setVisibility(View.GONE);
                home_record_sleep.setVisibility(View.GONE);
                home_record_pelvicfloor.setVisibility(View.GONE);
                home_record_breastmilk.setVisibility(View.GONE);
                home_bottom_layout.setVisibility(View.GONE);
                pregnancy_stage_text.setVisibility(View.GONE);
                bloodpressure_amount2.setVisibility(View.GONE);

                location_city.setText("今日天气-"+city);
                // The "weather" extra must be present; if its data part is null every forecast
                // field keeps the text set in the layout.
                Weather shareWeather=(Weather)getIntent().getSerializableExtra("weather");
                if(shareWeather.getData()!=null){
                    List<Weather.Record> records = shareWeather.getData().getForecast();
                    if(records!=null&&records.size()>0){
                        // Index 0 is today: the first two characters of the low and high strings
                        // are dropped before they are joined with "~" and followed by the weather
                        // type.
                        weather_prediction.setText(records.get(0).getLow().substring(2) + "~" + records.get(0).getHigh().substring(2) +records.get(0).getType());
                        weather_windpower.setText("风力:" + records.get(0).getFx() + records.get(0).getFl());
                        // Requires at least three forecast entries; with only one or two, the
                        // tomorrow and day-after rows and their icons keep their layout defaults.
                        if(records.size()>2){
                            weather_tomorrow.setText("明天  "+records.get(1).getLow().substring(2) + "~" + records.get(1).getHigh().substring(2)+"  "+records.get(1).getType());
                            weather_after_tomorrow.setText("后天  "+records.get(2).getLow().substring(2) + "~" + records.get(2).getHigh().substring(2)+"  "+records.get(2).getType());
                            String dayTypeone = records.get(1).getType();
                            String dayTypetwo = records.get(2).getType();
                            // Icon choice checks rain (雨) first, then overcast (阴), then cloudy
                            // (多云), falling back to the sunny icon, so a type mentioning both rain
                            // and clouds gets the rain icon.
                            if(dayTypeone.contains("雨")){
                                weather_tomorrow_img.setImageResource(R.drawable.xiayu);
                            }else {
                                if(dayTypeone.contains("阴")){
                                    weather_tomorrow_img.setImageResource(R.drawable.yin);
                                }else{
                                    if(dayTypeone.contains("多云")){
                                        weather_tomorrow_img.setImageResource(R.drawable.duoyun);
                                    }else{
                                        weather_tomorrow_img.setImageResource(R.drawable.qing);
                                    }
                                }
                            }
                            // Same precedence for the day after tomorrow, applied to index 2.
                            if(dayTypetwo.contains("雨")){
                                weather_after_tomorrow_img.setImageResource(R.drawable.xiayu);
                            }else {
                                if(dayTypetwo.contains("阴")){
                                    weather_after_tomorrow_img.setImageResource(R.drawable.yin);
                                }else{
                                    if(dayTypetwo.contains("多云")){
                                        weather_after_tomorrow_img.setImageResource(R.drawable.duoyun);
                                    }else{
                                        weather_after_tomorrow_img.setImageResource(R.drawable.qing);
                                    }
                                }
                            }
                        }
                        // Date and notice are set together only when both are non-empty, so the
                        // two texts never show a mix of forecast data and layout placeholders.
                        if(!TextUtils.isEmpty(records.get(0).getNotice())&&!TextUtils.isEmpty(records.get(0).getDate())){
                            home_solar_term.setText(records.get(0).getDate());
                            tq_desc.setText(records.get(0).getNotice());
                        }
                    }
                }

            }else{//健康卡片
                // Record card header: time of the first entry in cb's list plus the two counters;
                // cb's list must hold at least one entry because get(0) is used here and in each
                // branch.
                home_item_time.setVisibility(View.VISIBLE);
                String type=cb.getType();
                home_item_time.setText(MyDateUtils.stampToDate(cb.getList().get(0).getCreate_time()));
                recommended_reading_num.setText("推荐"+cb.getBsize()+"篇");
                health_advice_num.setText("共"+cb.getAsize()+"条");
                // Exercise card ("1"): shows the first record's heat consumption over the stored
                // total.
                if(TextUtils.equals(type,"1")){//运动
                    pregnancy_stage_text.setVisibility(View.GONE);
                    home_improve_info.setVisibility(View.GONE);
                    home_weather_reminder.setVisibility(View.GONE);
                    home_record_motion.setVisibility(View.VISIBLE);
                    home_record_emotion.setVisibility(View.GONE);
                    home_record_weight.setVisibility(View.GONE);
                    home_record_bloodsugar.setVisibility(View.GONE);
                    home_record_bloodpressure.setVisibility(View.GONE);
                    home_record_food.setVisibility(View.GONE);
                    home_record_sleep.setVisibility(View.GONE);
                    home_record_pelvicfloor.setVisibility(View.GONE);
                    home_record_breastmilk.setVisibility(View.GONE);
                    home_bottom_layout.setVisibility(View.VISIBLE);
                    bloodpressure_amount2.setVisibility(View.GONE);
                    motion_skcal.setText(cb.getList().get(0).getHeat_consumption());
                    // When a "bmr" string is stored, the "/…Kcal" total comes from
                    // Constant.sumKcal and Constant.kcal_demand is recomputed from
                    // Constant.moment_type and Constant.pregnancy, a static side effect other
                    // screens can read; with no bmr the total text keeps its layout value.
                    String bmr = MSharePrefsUtil.getStringPrefs("bmr", this, "solvivel_login_save");
                    if (!TextUtils.isEmpty(bmr)) {
                        motion_tkcal.setText("/" + (Constant.sumKcal) + "Kcal");
                        Constant.kcal_demand = FormulaUtils.getRequirement(Constant.moment_type, Constant.pregnancy, bmr);//计算需求热量
                    }
                }else if(TextUtils.equals(type,"6")){//情绪
                    home_improve_info.setVisibility(View.GONE);
                    home_weather_reminder.setVisibility(View.GONE);
                    home_record_motion.setVisibility(View.GONE);
                    home_record_emotion.setVisibility(View.VISIBLE);
                    home_record_weight.setVisibility(View.GONE);
                    home_record_bloodsugar.setVisibility(View.GONE);
                    home_record_bloodpressure.setVisibility(View.GONE);
                    home_record_food.setVisibility(View.GONE);
                    home_record_sleep.setVisibility(View.GONE);
                    home_record_pelvicfloor.setVisibility(View.GONE);
                    home_record_breastmilk.setVisibility(View.GONE);
                    home_bottom_layout.setVisibility(View.VISIBLE);
                    pregnancy_stage_text.setVisibility(View.GONE);
                    bloodpressure_amount2.setVisibility(View.GONE);
                    // images_ft and texts are parallel arrays; the md_value that equals texts[i]
                    // selects images_ft[i], and a value matching none of the nine labels leaves
                    // the layout's image in place.
                    int[] images_ft={R.drawable.mood_excite_false_iv,R.drawable.mood_joyful_false_iv,R.drawable.mood_ordinary_false_iv,R.drawable.mood_angry_false_iv,R.drawable.mood_anxious_false_iv,
                            R.drawable.mood_pain_false_iv,R.drawable.mood_fear_false_iv,R.drawable.mood_indignation_false_iv,R.drawable.mood_tantrum_false_iv};
                    String[] texts={"激动","愉悦","平常","生气","焦虑","疼痛","恐惧","愤怒","暴怒"};
                    for(int i=0;i<texts.length;i++){
                        if(TextUtils.equals(cb.getList().get(0).getMd_value(),texts[i])){
                            home_item_emotion_img.setImageResource(images_ft[i]);
                        }
                    }
                }else if(TextUtils.equals(type,"2")){//体重
                    home_improve_info.setVisibility(View.GONE);
                    home_weather_reminder.setVisibility(View.GONE);
                    home_record_motion.setVisibility(View.GONE);
                    home_record_emotion.setVisibility(View.GONE);
                    home_record_weight.setVisibility(View.VISIBLE);
                    home_record_bloodsugar.setVisibility(View.GONE);
                    home_record_bloodpressure.setVisibility(View.GONE);
                    home_record_food.setVisibility(View.GONE);
                    home_record_sleep.setVisibility(View.GONE);
                    home_record_pelvicfloor.setVisibility(View.GONE);
                    home_record_breastmilk.setVisibility(View.GONE);
                    home_bottom_layout.setVisibility(View.VISIBLE);
                    pregnancy_stage_text.setVisibility(View.GONE);
                    bloodpressure_amount2.setVisibility(View.GONE);
                    weigth_amount.setText(cb.getList().get(0).getWt_value()+"KG");
                    weigth_bmi.setText(cb.getList().get(0).getBmi_value()+"(BMI)");

                    // Series in list order from every record's weight, so entry 0 feeds both the
                    // headline and the first point.
                    List<String> lists=new ArrayList<>();
                    for(int j=0;j<cb.getList().size();j++){
                        lists.add(cb.getList().get(j).getWt_value());
                    }
                    MpChartUtilsApp.onLineChart(weight_mplinechart,lists,false,false);
                }else if(TextUtils.equals(type,"3")){//血糖
                    home_improve_info.setVisibility(View.GONE);
                    home_weather_reminder.setVisibility(View.GONE);
                    home_record_motion.setVisibility(View.GONE);
                    home_record_emotion.setVisibility(View.GONE);
                    home_record_weight.setVisibility(View.GONE);
                    home_record_bloodsugar.setVisibility(View.VISIBLE);
                    home_record_bloodpressure.setVisibility(View.GONE);
                    home_record_food.setVisibility(View.GONE);
                    home_record_sleep.setVisibility(View.GONE);
                    home_record_pelvicfloor.setVisibility(View.GONE);
                    home_record_breastmilk.setVisibility(View.GONE);
                    home_bottom_layout.setVisibility(View.VISIBLE);
                    pregnancy_stage_text.setVisibility(View.GONE);
                    bloodpressure_amount2.setVisibility(View.GONE);
                    bloodsugar_amount.setText(cb.getList().get(0).getSg_value()+"mmol/L");
                    List<String> lists=new ArrayList<>();
                    for(int j=0;j<cb.getList().size();j++){
                        lists.add(cb.getList().get(j).getSg_value());
                    }
                    MpChartUtilsApp.onLineChart(bloodsugar_mplinechart,lists,false,false);
                }else if(TextUtils.equals(type,"5")||TextUtils.equals(type,"4")){//血压心率
                    home_improve_info.setVisibility(View.GONE);
                    home_weather_reminder.setVisibility(View.GONE);
                    home_record_motion.setVisibility(View.GONE);
                    home_record_emotion.setVisibility(View.GONE);
                    home_record_weight.setVisibility(View.GONE);
                    home_record_bloodsugar.setVisibility(View.GONE);
                    home_record_bloodpressure.setVisibility(View.VISIBLE);
                    home_record_food.setVisibility(View.GONE);
                    home_record_sleep.setVisibility(View.GONE);
                    home_record_pelvicfloor.setVisibility(View.GONE);
                    home_record_breastmilk.setVisibility(View.GONE);
                    home_bottom_layout.setVisibility(View.VISIBLE);
                    pregnancy_stage_text.setVisibility(View.GONE);
                    bloodpressure_amount2.setVisibility(View.VISIBLE);
                    if(TextUtils.equals(type,"5")){
                        home_item_title.setText("血压");
                        bloodpressure_amount.setText(cb.getList().get(0).getMm_value()+"mmHg");
                        bloodpressure_amount2.setText(RecordStatusUtils.getBloodY(cb.getList().get(0).getMm_value()));
                        List<String> listss=new ArrayList<>();
                        List<String> listsss=new ArrayList<>();
                        for(int m=0;m<cb.getList().size();m++){
                            // Each mm_value must contain a slash: "120/80" gives "120" for the
                            // first series and "80" for the second, and onLinesChart draws both on
                            // the same chart.
                            String[] split = cb.getList().get(m).getMm_value().split("/");
                            String type2=split[0];
                            split[1].split("mmHg");
                            String type3=split[1];
                            listss.add(type2);
                            listsss.add(type3);
                        }
                        MpChartUtilsApp.onLinesChart(bloodpressure_mplinechart,listss,listsss,false);
                    }else if(TextUtils.equals(type,"4")){
                        // Undoes the VISIBLE set just above, since the blood pressure status line
                        // does not apply to heart rate.
                        bloodpressure_amount2.setVisibility(View.GONE);
                        home_item_title.setText("心率");
                        bloodpressure_amount.setText(cb.getList().get(0).getHr_value()+"bpm");
                        List<String> list=new ArrayList<>();
                        for(int p=0;p<cb.getList().size();p++){
                            list.add(cb.getList().get(p).getHr_value());
                        }
                        // Heart rate uses the single-series helper with every hr_value in list
                        // order.
                        MpChartUtilsApp.onLineChart(bloodpressure_mplinechart,list,false,true);
                    }
                }else if(TextUtils.equals(type,"9")){//饮食
                    home_improve_info.setVisibility(View.GONE);
                    home_weather_reminder.setVisibility(View.GONE);
                    home_record_motion.setVisibility(View.GONE);
                    home_record_emotion.setVisibility(View.GONE);
                    home_record_weight.setVisibility(View.GONE);
                    home_record_bloodsugar.setVisibility(View.GONE);
                    home_record_bloodpressure.setVisibility(View.GONE);
                    home_record_food.setVisibility(View.VISIBLE);
                    home_record_sleep.setVisibility(View.GONE);
                    home_record_pelvicfloor.setVisibility(View.GONE);
                    home_record_breastmilk.setVisibility(View.GONE);
                    home_bottom_layout.setVisibility(View.VISIBLE);
                    pregnancy_stage_text.setVisibility(View.GONE);
                    bloodpressure_amount2.setVisibility(View.GONE);
                    food_kcal.setText(cb.getList().get(0).getFood_kcal()+"Kcal");
                    String eat_time = cb.getList().get(0).getEat_stauts();
                    food_eat_time.setText(eat_time);
                    String bmr = MSharePrefsUtil.getStringPrefs("bmr", this, "solvivel_login_save");
                    // Daily requirement as an int; getRequirement's result must be integer text or
                    // Integer.valueOf throws.
                    int kcal= Integer.valueOf(FormulaUtils.getRequirement(Constant.moment_type, Constant.pregnancy, bmr));
                    // 30 percent of the day goes to breakfast and to dinner, lunch gets the
                    // remainder: a 2000 Kcal need gives kcal_tr 600 and kcal_tr2 2000 - 1200 =
                    // 800.
                    int kcal_tr=kcal*30/100;
                    int kcal_tr2=(kcal-kcal_tr*2);
                    int kcals=0;
                    String eat_status="";
                    // Meal names map to three groups; a name outside these six leaves the target
                    // at 0 and the status text empty.
                    if(TextUtils.equals(eat_time,"早餐")||TextUtils.equals(eat_time,"早加餐")){
                        kcals=kcal_tr;
                        eat_status="早餐/早加餐";
                    }else if(TextUtils.equals(eat_time,"午餐")||TextUtils.equals(eat_time,"午加餐")){
                        kcals=kcal_tr2;
                        eat_status="午餐/午加餐";
                    }else if(TextUtils.equals(eat_time,"晚餐")||TextUtils.equals(eat_time,"夜宵")){
                        kcals=kcal_tr;
                        eat_status="晚餐/夜宵";
                    }
                    food_eat_kcals.setText("目标"+kcals+"Kcal");
                    food_status.setText(eat_status);
                }else if(TextUtils.equals(type,"7")||TextUtils.equals(type,"10")){//睡眠
                    home_improve_info.setVisibility(View.GONE);
                    home_weather_reminder.setVisibility(View.GONE);
                    home_record_motion.setVisibility(View.GONE);
                    home_record_emotion.setVisibility(View.GONE);
                    home_record_weight.setVisibility(View.GONE);
                    home_record_bloodsugar.setVisibility(View.GONE);
                    home_record_bloodpressure.setVisibility(View.GONE);
                    home_record_food.setVisibility(View.GONE);
                    home_record_sleep.setVisibility(View.VISIBLE);
                    home_record_pelvicfloor.setVisibility(View.GONE);
                    home_record_breastmilk.setVisibility(View.GONE);
                    home_bottom_layout.setVisibility(View.VISIBLE);
                    pregnancy_stage_text.setVisibility(View.GONE);
                    bloodpressure_amount2.setVisibility(View.GONE);
                    // item_sl_time holds the converted s_gt_time and item_gt_time the converted
                    // s_sl_time, so the quality and duration calls receive (s_sl_time, s_gt_time),
                    // the same order the advice branch uses.
                    String item_sl_time= MyDateUtils.stampToDateT(cb.getList().get(0).getS_gt_time());//起床
                    String item_gt_time= MyDateUtils.stampToDateT(cb.getList().get(0).getS_sl_time());//睡眠
                    if(TextUtils.equals(type,"7")){//成人
                        home_sleep_title.setText("睡眠");
                        sleep_stye_l.setText(FormulaUtils.cSleepQuality(item_gt_time,item_sl_time));
                    }else if(TextUtils.equals(type,"10")){//婴儿
                        home_sleep_title.setText("婴儿睡眠");
                        sleep_stye_l.setText(FormulaUtils.rSleepQuality(item_gt_time,item_sl_time));
                    }
                    sleep_time_l.setText(FormulaUtils.rSleepTime(item_gt_time,item_sl_time)+"小时");
                    // The rtime text shows s_sl_time and the qtime text shows s_gt_time, each
                    // through the same stampToDateT conversion.
                    home_item_rtime.setText(MyDateUtils.stampToDateT(cb.getList().get(0).getS_sl_time()));
                    home_item_qtime.setText(MyDateUtils.stampToDateT(cb.getList().get(0).getS_gt_time()));
                }else if(TextUtils.equals(type,"11")){//盆底肌
                    home_improve_info.setVisibility(View.GONE);
                    home_weather_reminder.setVisibility(View.GONE);
                    home_record_motion.setVisibility(View.GONE);
                    home_record_emotion.setVisibility(View.GONE);
                    home_record_weight.setVisibility(View.GONE);
                    home_record_bloodsugar.setVisibility(View.GONE);
                    home_record_bloodpressure.setVisibility(View.GONE);
                    home_record_food.setVisibility(View.GONE);
                    home_record_sleep.setVisibility(View.GONE);
                    home_record_pelvicfloor.setVisibility(View.VISIBLE);
                    home_record_breastmilk.setVisibility(View.GONE);
                    home_bottom_layout.setVisibility(View.VISIBLE);
                    pregnancy_stage_text.setVisibility(View.GONE);
                    bloodpressure_amount2.setVisibility(View.GONE);
                    // pd_value must be integer text; it is split into /60 and %60 parts, so 135
                    // shows as 2小时15分钟.
                    int xsh=Integer.parseInt(cb.getList().get(0).getPd_value())/60;
                    int xf=Integer.parseInt(cb.getList().get(0).getPd_value())%60;
                    pelvicfloor_amount.setText(xsh+"小时"+xf+"分钟");
                    List<String> listfs=new ArrayList<>();
                    for(int kk=0;kk<cb.getList().size();kk++){
                        listfs.add(cb.getList().get(kk).getPd_value());
                    }
                    MpChartUtilsApp.onLineChart(pelvicfloor_mplinechart,listfs,false,true);
                }else if(TextUtils.equals(type,"12")){//HRV
                    home_record_hrv.setVisibility(View.VISIBLE);
                    home_improve_info.setVisibility(View.GONE);
                    home_weather_reminder.setVisibility(View.GONE);
                    home_record_motion.setVisibility(View.GONE);
                    home_record_emotion.setVisibility(View.GONE);
                    home_record_weight.setVisibility(View.GONE);
                    home_record_bloodsugar.setVisibility(View.GONE);
                    home_record_bloodpressure.setVisibility(View.GONE);
                    home_record_food.setVisibility(View.GONE);
                    home_record_sleep.setVisibility(View.GONE);
                    home_record_pelvicfloor.setVisibility(View.GONE);
                    home_record_breastmilk.setVisibility(View.GONE);
                    home_bottom_layout.setVisibility(View.VISIBLE);
                    pregnancy_stage_text.setVisibility(View.GONE);
                    bloodpressure_amount2.setVisibility(View.GONE);
                    // Parsing then re-concatenating normalises the text, so "072" displays as 72;
                    // a non-integer hrv_value throws NumberFormatException.
                    int hrv=Integer.parseInt(cb.getList().get(0).getHrv_value());
                    hrv_amount.setText(""+hrv);
                    List<String> listhrv=new ArrayList<>();
                    for(int n=0;n<cb.getList().size();n++){
                        // Every chart point goes through the same parse, so one bad entry anywhere
                        // in the list stops the card from being built.
                        listhrv.add(""+Integer.parseInt(cb.getList().get(n).getHrv_value()));
                    }
                    MpChartUtilsApp.onLineChart(hrv_mplinechart,listhrv,false,false);
                }else if(TextUtils.equals(type,"8")){//母乳
                    home_improve_info.setVisibility(View.GONE);
                    home_weather_reminder.setVisibility(View.GONE);
                    home_record_motion.setVisibility(View.GONE);
                    home_record_emotion.setVisibility(View.GONE);
                    home_record_weight.setVisibility(View.GONE);
                    home_record_bloodsugar.setVisibility(View.GONE);
                    home_record_bloodpressure.setVisibility(View.GONE);
                    home_record_food.setVisibility(View.GONE);
                    home_record_sleep.setVisibility(View.GONE);
                    home_record_pelvicfloor.setVisibility(View.GONE);
                    home_record_breastmilk.setVisibility(View.VISIBLE);
                    home_bottom_layout.setVisibility(View.VISIBLE);
                    pregnancy_stage_text.setVisibility(View.GONE);
                    bloodpressure_amount2.setVisibility(View.GONE);
                    List<HealthCardBean> data_z=new ArrayList<>();//哺乳
                    List<HealthCardBean> data_n=new ArrayList<>();//母乳
                    for(int h=0;h<cb.getList().size();h++){
                        if(TextUtils.equals(cb.getList().get(h).getType(),"1")){
                            data_z.add(cb.getList().get(h));
                        }else if(TextUtils.equals(cb.getList().get(h).getType(),"2")){
                            data_n.add(cb.getList().get(h));
                        }
                    }
                    List<String> breast_data_z=new ArrayList<>();//哺乳时长
                    List<String> breast_data_n=new ArrayList<>();//哺乳次数
                    List<String> breast_data_dates=new ArrayList<>();//日期
                    // Feeding line chart: one point per type-"1" record with its date label, its
                    // duration in hours and its feeding count.
                    if(data_z.size()>0){//哺乳数据
                        for(int j=0;j<data_z.size();j++){
                            breast_data_dates.add(MyDateUtils.stampToDate3(data_z.get(j).getCreate_time()));
                            // sum_duration is taken as seconds and divided as a float, then
                            // formatted to one decimal: 5400 becomes "1.5".
                            breast_data_z.add(String.valueOf(new DecimalFormat("0.0").format((float)Integer.parseInt(data_z.get(j).getSum_duration())/3600)));
                            breast_data_n.add(data_z.get(j).getSum_frequency());
                        }
                        MpChartUtilsApp.onLinesChart2(breast_milk_line,breast_data_z,breast_data_n,false,breast_data_dates);
                    }else{
                        // No feeding records: the line chart and its row are hidden so the card
                        // does not show an empty chart.
                        breast_milk_line.setVisibility(View.GONE);
                        record_milk1.setVisibility(View.GONE);
                    }
                    // Bar chart of bottle amounts: sum_amount must parse as a float, and each bar
                    // is labelled with its record's date.
                    if(data_n.size()>0){//母乳
                        int count=data_n.size();
                        ArrayList<Float> totals=new ArrayList<>();
                        ArrayList<String> days=new ArrayList<>();
                        for(int k=0;k<count;k++){
                            totals.add(Float.parseFloat(data_n.get(k).getSum_amount()));
                            days.add(MyDateUtils.stampToDate3(data_n.get(k).getCreate_time()));
                        }
                        MpChartUtilsApp.onBarChart(breast_milk_column,days,totals);
                    }else{
                        breast_milk_column.setVisibility(View.GONE);
                        record_milk2.setVisibility(View.GONE);
                    }
                }
            }

            // 开启绘图缓存,按指定宽高把View截成位图
            ll_shou_ye.setDrawingCacheEnabled(true);
            // 测量View大小
            ll_shou_ye.measure(View.MeasureSpec.makeMeasureSpec(Constant.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Constant.height, View.MeasureSpec.EXACTLY));
            // 发送位置和尺寸到View及其所有的子View
            ll_shou_ye.layout(0, 0, ll_shou_ye.getMeasuredWidth(), ll_shou_ye.getMeasuredHeight());
            // The root was measured with EXACTLY specs and laid out just above, which sizes it to
            // Constant.width by Constant.height without waiting for a normal layout pass; the
            // drawing cache is read into a new bitmap before the next line turns caching off,
            // because turning it off discards the cache.
            bitmap = Bitmap.createBitmap(ll_shou_ye.getDrawingCache());
            ll_shou_ye.setDrawingCacheEnabled(false);
            }else if(TextUtils.equals(shareType,"advice")){//健康建议
            // The "types" extra must be present, since switching on a null String throws; it picks
            // the advice wording, the status logic and the two recommendation icons.
            String types=getIntent().getStringExtra("types");//1运动，2体重，3血糖，4心率，5血压，6情绪，7睡眠，8母乳，9饮食，10婴儿睡眠，11盆底肌,12HRV
            hc=(HealthCardBean) getIntent().getSerializableExtra("HealthCardBean");//健康建议
            ll_health_advice.setVisibility(View.VISIBLE);
            ll_shou_ye.setVisibility(View.GONE);
            advice_item_time=findViewById(R.id.advice_item_time);
            advice_item_title=findViewById(R.id.advice_item_title);
            advice_create_time=findViewById(R.id.advice_create_time);
            advice_item_content=findViewById(R.id.advice_item_content);
            advice_health_state=findViewById(R.id.advice_health_state);
            advice_state_content=findViewById(R.id.advice_state_content);
            advice_doc_reply=findViewById(R.id.advice_doc_reply);
            advice_record_texta=findViewById(R.id.advice_record_texta);
            advice_record_textb=findViewById(R.id.advice_record_textb);
            advice_record_imga=findViewById(R.id.advice_record_imga);
            advice_record_imgb=findViewById(R.id.advice_record_imgb);
            line111=findViewById(R.id.line111);
            line222=findViewById(R.id.line222);
            advice_record_content=findViewById(R.id.advice_record_content);
            ke_layout_you=findViewById(R.id.ke_layout_you);
            advice_record_a=findViewById(R.id.advice_record_a);
            advice_record_b=findViewById(R.id.advice_record_b);
            advice_bottom_layout=findViewById(R.id.advice_bottom_layout);
            advice_item_layout=findViewById(R.id.advice_item_layout);

            // Both time texts start from create_time; case "8" may later replace the second one
            // with eat_time.
            advice_item_time.setText(MyDateUtils.stampToDateT(hc.getCreate_time()));
            advice_create_time.setText(MyDateUtils.stampToDateT(hc.getCreate_time()));
            // An empty proposal hides the reply text and its divider; case "12" shows the reply
            // again with its own text.
            if(!TextUtils.isEmpty(hc.getProposal())){
                advice_doc_reply.setText(hc.getProposal());
            }else {
                advice_doc_reply.setVisibility(View.GONE);
                line111.setVisibility(View.GONE);
            }
            // The bottom strip is hidden for every advice type, before the switch runs.
            advice_bottom_layout.setVisibility(View.GONE);
            // A types value with no matching case leaves the title, content and status texts as
            // the layout defines them.
            switch (types){
                case "12":
                    // HRV advice hides the right-hand recommendation block and reuses the reply
                    // line to name the data source from getMemo.
                    advice_item_title.setText("您的HRV健康指数建议");
                    advice_item_content.setText(hc.getHrv_value());
                    ke_layout_you.setVisibility(View.GONE);
                    line222.setVisibility(View.GONE);
                    advice_doc_reply.setVisibility(View.VISIBLE);
                    advice_doc_reply.setText("数据来源于"+hc.getMemo());
                    break;
                case "1":
                    advice_item_title.setText("您的运动建议");
                    advice_item_content.setText(hc.getSt_type());
                    advice_health_state.setText("运动状态");
                    advice_record_texta.setText("监测血糖");
                    advice_record_textb.setText("监测血压");
                    advice_item_content.setText(hc.getSt_type()+" "+hc.getHeat_consumption()+"Kcal");
                    // Exercise status compares the logged heat consumption with the day's
                    // requirement plus or minus 50: with a need of 2000, 1950 to 2050 is normal,
                    // above 2050 too much, below 1950 too little; both values must be integer
                    // text.
                    String bmr = MSharePrefsUtil.getStringPrefs("bmr", this, "solvivel_login_save");
                    int kcal= Integer.valueOf(FormulaUtils.getRequirement(Constant.moment_type, Constant.pregnancy, bmr));//当日热量需求
                    int kcal_max=50+kcal;
                    int kcal_min=kcal-50;
                    int kcal_sport=Integer.valueOf(hc.getHeat_consumption());
                    String sport_state="";
                    if(kcal_sport<=kcal_max&&kcal_sport>=kcal_min){
                        sport_state="正常";
                    }else{
                        if(kcal_sport>kcal_max){
                            sport_state="偏多";
                        }else if(kcal_sport<kcal_min){
                            sport_state="偏少";
                        }
                    }
                    advice_state_content.setText(sport_state);
                    advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                    advice_record_imgb.setImageResource(R.drawable.health_adapter_record_pressure);
                    break;
                case "2":
                    advice_item_title.setText("您的体重建议");
                    advice_item_content.setText(hc.getWt_value()+"KG");
                    // Weight status is derived from the BMI value, not from the weight itself.
                    advice_state_content.setText(RecordStatusUtils.getWeight(hc.getBmi_value()));
                    advice_health_state.setText("体重情况");
                    advice_record_texta.setText("饮食推荐");
                    advice_record_textb.setText("运动推荐");
                    advice_record_imga.setImageResource(R.drawable.health_adapter_food_detail);
                    advice_record_imgb.setImageResource(R.drawable.health_adapter_sport_detail);
                    break;
                case "3":
                    advice_item_title.setText("您的血糖建议");
                    advice_item_content.setText(hc.getEat_status()+"血糖"+hc.getSg_value()+"mmol/L");
                    // Blood sugar status also depends on getBs_is, passed alongside the sugar
                    // value.
                    advice_state_content.setText(RecordStatusUtils.getBloodT(hc.getSg_value(),hc.getBs_is()));
                    advice_health_state.setText("血糖情况");
                    advice_record_texta.setText("饮食推荐");
                    advice_record_textb.setText("运动推荐");
                    advice_record_imga.setImageResource(R.drawable.health_adapter_food_detail);
                    advice_record_imgb.setImageResource(R.drawable.health_adapter_sport_detail);
                    break;
                case "4":
                    advice_item_title.setText("您的心率建议");
                    advice_item_content.setText(hc.getHr_value()+"bpm");
                    Integer.valueOf(String.valueOf(hc.getHr_value()));
                    // Heart rate status comes from RecordStatusUtils.getHeartL applied to the raw
                    // hr_value string.
                    advice_state_content.setText(RecordStatusUtils.getHeartL(hc.getHr_value()));
                    advice_health_state.setText("心率状态");
                    advice_record_texta.setText("运动推荐");
                    advice_record_textb.setText("监测体重");
                    advice_record_imga.setImageResource(R.drawable.health_adapter_sport_detail);
                    advice_record_imgb.setImageResource(R.drawable.health_adapter_record_weight);
                    break;
                case "5":
                    advice_item_title.setText("您的血压建议");
                    advice_item_content.setText(hc.getMm_value()+"mmHg");
                    // Reuses the same blood pressure status helper as the home card's second line.
                    advice_state_content.setText(RecordStatusUtils.getBloodY(hc.getMm_value()));
                    advice_health_state.setText("血压状态");
                    advice_record_texta.setText("运动推荐");
                    advice_record_textb.setText("饮食推荐");
                    advice_record_imga.setImageResource(R.drawable.health_adapter_sport_detail);
                    advice_record_imgb.setImageResource(R.drawable.health_adapter_food_detail);
                    break;
                case "6":
                    advice_item_title.setText("您的情绪建议");
                    // Emotion advice hides the record content block and its divider; the status
                    // text is the stored emotion label itself.
                    advice_record_content.setVisibility(View.GONE);
                    line222.setVisibility(View.GONE);
                    advice_state_content.setText(hc.getMd_value());
                    advice_health_state.setText("情绪状态");
                    advice_record_texta.setText("监测血糖");
                    advice_record_textb.setText("监测血压");
                    advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                    advice_record_imgb.setImageResource(R.drawable.health_adapter_record_pressure);
                    break;
                case "7":
                    advice_item_title.setText("您的睡眠建议");
                    // Two lines separated by a newline, sleep time first and wake time second.
                    advice_item_content.setText("睡觉时间"+ MyDateUtils.stampToDateT(hc.getS_sl_time())+"\n起床时间"+MyDateUtils.stampToDateT(hc.getS_gt_time()));
                    // Adult sleep quality is computed from (sleep time, wake time) in that order,
                    // as in the home card.
                    advice_state_content.setText(FormulaUtils.cSleepQuality(MyDateUtils.stampToDateT(hc.getS_sl_time()),MyDateUtils.stampToDateT(hc.getS_gt_time())));
                    advice_health_state.setText("睡眠状态");
                    advice_record_texta.setText("监测血糖");
                    advice_record_textb.setText("监测血压");
                    advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                    advice_record_imgb.setImageResource(R.drawable.health_adapter_record_pressure);
                    break;
                case "8":
                    advice_item_title.setText("您的母乳建议");
                    // Prefers eat_time for the displayed time and falls back to create_time when
                    // eat_time is empty.
                    if(TextUtils.isEmpty(hc.getEat_time())){
                        advice_create_time.setText( MyDateUtils.stampToDateT(hc.getCreate_time()));
                    }else {
                        advice_create_time.setText(MyDateUtils.stampToDateT(hc.getEat_time()));
                    }
                    // Record type "1" shows a breastfeeding duration in seconds, "2" a bottle
                    // amount in ml; any other type leaves the content text unset.
                    if(TextUtils.equals(hc.getType(),"1")){
                        advice_item_content.setText("本次哺乳"+hc.getDuration()+"秒");
                    }else if(TextUtils.equals(hc.getType(),"2")){
                        advice_item_content.setText("本次奶瓶喂养"+hc.getAmount()+"ml");
                    }
                    ke_layout_you.setVisibility(View.GONE);
                    line222.setVisibility(View.GONE);
                    advice_health_state.setText("母乳时长");
                    advice_record_texta.setText("监测血糖");
                    advice_record_textb.setText("监测血压");
                    advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                    advice_record_imgb.setImageResource(R.drawable.health_adapter_record_pressure);
                    break;
                case "9":
                    advice_item_title.setText("您的饮食建议");
                    advice_item_content.setText(hc.getSt_type());
                    // Final content for food advice shows getWeight as the intake in Kcal, and the
                    // meal name becomes the status text.
                    advice_item_content.setText("摄入"+hc.getWeight()+"Kcal");
                    advice_health_state.setText("饮食状态");
                    advice_record_texta.setText("监测血糖");
                    advice_record_textb.setText("记录运动");
                    advice_state_content.setText(hc.getEat_stauts());
                    advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                    advice_record_imgb.setImageResource(R.drawable.health_adapter_record_sport);
                    break;
                case "10":
                    advice_item_title.setText("您的婴儿睡眠建议");
                    advice_item_content.setText("睡觉时间"+MyDateUtils.stampToDateT(hc.getS_sl_time())+"\n起床时间"+MyDateUtils.stampToDateT(hc.getS_gt_time()));
                    // Infant sleep uses the infant quality rule with the same argument order as
                    // the adult case.
                    advice_state_content.setText(FormulaUtils.rSleepQuality(MyDateUtils.stampToDateT(hc.getS_sl_time()),MyDateUtils.stampToDateT(hc.getS_gt_time())));
                    advice_health_state.setText("婴儿睡眠状态");
                    advice_record_texta.setText("监测血糖");
                    advice_record_textb.setText("监测血压");
                    advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                    advice_record_imgb.setImageResource(R.drawable.health_adapter_record_pressure);
                    break;
                case "11":
                    advice_item_title.setText("您的盆底建议");
                    advice_item_content.setText(hc.getPd_value()+"盆底值");
                    advice_record_content.setVisibility(View.GONE);
                    line222.setVisibility(View.GONE);
                    // Same minute split as the home card: a pd_value of 135 shows 2小时15分钟 as the
                    // detection time.
                    int xsh=Integer.parseInt(hc.getPd_value())/60;
                    int xf=Integer.parseInt(hc.getPd_value())%60;
                    advice_state_content.setText(xsh + "小时" + xf + "分钟");
                    advice_health_state.setText("检测时长");
                    advice_record_texta.setText("监测血糖");
                    advice_record_textb.setText("监测血压");
                    advice_record_imga.setImageResource(R.drawable.health_adapter_record_suger);
                    advice_record_imgb.setImageResource(R.drawable.health_adapter_record_pressure);
                    break;
            }
            // 开启绘图缓存,按指定宽高把View截成位图
            ll_health_advice.setDrawingCacheEnabled(true);
            // 测量View大小
            ll_health_advice.measure(View.MeasureSpec.makeMeasureSpec(Constant.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Constant.height, View.MeasureSpec.EXACTLY));
            // 发送位置和尺寸到View及其所有的子View
            ll_health_advice.layout(0, 0, ll_health_advice.getMeasuredWidth(), ll_health_advice.getMeasuredHeight());
            // Same capture sequence as the home card, applied to the advice root at the same fixed
            // size.
            bitmap = Bitmap.createBitmap(ll_health_advice.getDrawingCache());
            ll_health_advice.setDrawingCacheEnabled(false);
        }
        // The listener is only attached when capture produced a bitmap; it reads the field at tap
        // time, not a copy taken now.
        if(bitmap!=null){
            share_image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // Writes the bitmap into the shared image store and returns its content URI as a
                // string; a null result means the insert failed, and the tap then does nothing.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(),bitmap, null,null);
                if(path==null){
                    return;
                }
                Uri uriToImage = Uri.parse(path);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Sends a single image stream under the image/jpeg type so receiving apps can pick
                // it up from the URI.
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
                // The chooser shows the intent's "title" extra as its heading.
                startActivity(Intent.createChooser(shareIntent, title));
            }
        });
        }
    }

    /**
     * 处理回退事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs goBack on the back key before the default handling so the bitmap is recycled
        // whichever way the screen is left.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回上一个界面
     */
    public void goBack() {
        // Recycles the snapshot only if it exists and is not already recycled, then clears the
        // field so later checks see null.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // Only a request to the runtime to collect garbage; finish() then closes the screen.
        System.gc();
        finish();
    }
}
