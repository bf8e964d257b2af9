/*
 * Feeds a swipeable home-screen list in which row 0 is an image banner, row 1 is a profile and
 * pregnancy-stage card, row 2 is a weather card, and every later row draws one CardBean from
 * mLists. Rows 1 onward share one card layout that holds every section, and binding turns on one
 * section and hides the others according to the row's position or the card's type code. The
 * setters replace the shared fields (card list, banner images, weather, city, stage code) and call
 * notifyDataSetChanged, so the next bind reads the new values. Taps on a card start a detail
 * activity, passing the card's type code as an extra so that one activity can serve several kinds
 * of card.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.solvivel.user.R;
import com.solvivel.user.activity.BloodSugarDetailsActivity;
import com.solvivel.user.activity.DietDetailActivity;
import com.solvivel.user.activity.ExpertLectureActivity;
import com.solvivel.user.activity.HealthAdviceActivity;
import com.solvivel.user.activity.HistoricalRecordActivity;
import com.solvivel.user.activity.MotionDetailActivity;
import com.solvivel.user.activity.PersonDataActivity;
import com.solvivel.user.activity.PregnancyStageActivity;
import com.solvivel.user.activity.ReportDetailsActivity;
import com.solvivel.user.activity.food.FoodDetailsActivity;
import com.solvivel.user.bean.CardBean;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.bean.ImageBean;
import com.solvivel.user.bean.Weather;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.LogUtil;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MpChartUtilsApp;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.RecordStatusUtils;
import com.solvivel.user.view.GlideImageLoader;
import com.solvivel.user.view.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * SwipeMenuAdapter splits creation in two: onCreateContentView inflates the row's content view and
 * onCompatCreateViewHolder wraps it in a holder. All per-row work happens in
 * onCompatBindViewHolder, which picks its branch from the row position first and then from the
 * card's type string.
 */
public class MenuAdapter extends SwipeMenuAdapter<MenuAdapter.DefaultViewHolder> {

    /**
     * The two view types choose between the banner header layout and the shared card layout;
     * getItemViewType returns TYPE_HEADER for position 0 only.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL= 1;

    /**
     * Card data shown from row 3 on, where row p reads entry p - 3. May be null, in which case
     * getItemCount reports just the three fixed rows and no row reads it.
     */
    private List<CardBean> mLists;
    /**
     * Appended to the weather card title by string concatenation, so a null city is shown as the
     * text "null".
     */
    String city;
    /**
     * Used to inflate layouts, read preferences and start every activity launched from the rows,
     * so it must be able to start activities.
     */
    Context context;
    /**
     * Forecast source for row 2; when it or its data part is null, the weather section and time
     * label are hidden.
     */
    Weather weather;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Banner image entries; row 0 calls size() on it, so it must be non-null whenever the header
     * is bound.
     */
    private List<ImageBean> imglist;
    /**
     * Stage labels chosen by pregnancy_t minus one, so codes "1" to "5" select entries 0 to 4; any
     * other number falls outside the array.
     */
    private String[] pregnancy={"孕早期","孕中期","孕晚期","哺乳期","非哺乳期"};
    /**
     * Stage code shown on row 1. An empty value is replaced by "-1" in the field itself during
     * binding, and "-1" shows a prompt in place of a stage label.
     */
    private String pregnancy_t;

    /**
     * Stores the references as given; nothing is drawn until the RecyclerView binds rows.
     */
    public MenuAdapter(List<CardBean> lists, Context context, List<ImageBean> imglist, String pregnancy) {
        this.mLists = lists;
        this.context = context;
        this.imglist = imglist;
        this.pregnancy_t=pregnancy;
    }

    /**
     * Replaces the card list reference and redraws every row; the item count becomes the new list
     * size plus three.
     */
    public void updataData(List<CardBean> lists){
        this.mLists = lists;
        notifyDataSetChanged();
    }

    /**
     * Changes only the city used in the weather card title, then redraws all rows.
     */
    public void setCity(String s){
        this.city = s;
        notifyDataSetChanged();
    }
    /**
     * Sets city, card list and stage code together so one notifyDataSetChanged redraws with all
     * three updated.
     */
    public void updataData2(String city,List<CardBean> lists,String pregnancy){
        this.city = city;
        this.mLists = lists;
        this.pregnancy_t=pregnancy;
        notifyDataSetChanged();
    }

    /**
     * Swaps the banner image list; row 0 rebuilds its URL list from it on the next bind.
     */
    public void updataImageData(List<ImageBean> lists){
        this.imglist = lists;
        notifyDataSetChanged();
    }

    /**
     * Stores the forecast object for row 2; passing null hides the weather section on the next
     * bind.
     */
    public void setwList(Weather list){
        this.weather = list;
        notifyDataSetChanged();
    }

    /**
     * Keeps the listener on the adapter; holders have their own listener field set through their
     * own setter.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Position 0 is the banner header; all other rows, fixed cards included, use the card layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Three fixed rows come first (banner, profile card, weather card). With four cards the count
     * is 7 and rows 3 to 6 map to mLists entries 0 to 3; with a null list it is 3.
     */
    @Override
    public int getItemCount() {
        return mLists != null ? mLists.size()+3 : 3;
    }

    /**
     * Rows 1 and 2 inflate the same home_item_card layout as the data cards, which is why every
     * bind branch must set the visibility of each section itself.
     */
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view;
        if(viewType==TYPE_HEADER){
            view= LayoutInflater.from(context).inflate(R.layout.header,parent,false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.home_item_card, parent, false);
        }
        return view;
    }

    /**
     * One holder class serves both layouts; ids not present in the inflated layout leave their
     * fields null, so row 0 may touch mBanner alone.
     */
    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View contentView, int viewType) {
        return new DefaultViewHolder(contentView);
    }


    /**
     * Binds one row. Holders are reused across positions, so each branch sets the visibility of
     * every section it may have inherited from an earlier binding before filling in its own
     * values.
     */
    @Override
    public void onCompatBindViewHolder(final DefaultViewHolder holder, final int p) {

        // Banner header: builds full image URLs, restarts the banner and installs a click handler
        // that opens the tapped image's link.
        if(p==0){
            // Raw List types are used because the banner's setImages takes a generic list of image
            // sources.
            final List bannerImageList = new ArrayList<>();
            final List bannerTitle = new ArrayList<>();
            // Each picPath is prefixed with a fixed image host to form the URL the Glide loader
            // fetches; the order of imglist is the slide order.
            for (int i=0; i<imglist.size(); i++){
                bannerImageList.add("https://images.health.example/"+imglist.get(i).getPicPath());
            }
            bannerTitle.add("1111");
            bannerTitle.add("2222");
            bannerTitle.add("3333");
            bannerTitle.add("4444");
            // Calls are chained: images, style, loader, then start(), which begins display with
            // the list just built; a rebind starts it again with a fresh list.
            holder.mBanner.setImages(bannerImageList).setBannerStyle(1).setImageLoader(new GlideImageLoader()).start();
            // The handler reads imglist when tapped, not when bound, so it sees whatever list
            // updataImageData installed last.
            holder.mBanner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Opens the report page with a fixed banner title, the slide's click URL and
                    // the type "device".
                    Intent intent =new Intent(context,ReportDetailsActivity.class);
                    intent.putExtra("deviceName","首页轮播");
                    // The click position is lowered by one before indexing imglist, so a click
                    // reported as position 1 opens the first image's URL.
                    intent.putExtra("deviceUrl",imglist.get(position-1).getClickUrl());
                    intent.putExtra("type","device");
                    context.startActivity(intent);
                }
            });
        }else {
            // Row 1 is the profile card: only the improve-info block and the stage text may show,
            // everything else is hidden.
            if(p==1){
                holder.home_improve_info.setVisibility(View.VISIBLE);
                holder.home_weather_reminder.setVisibility(View.GONE);
                holder.home_record_hrv.setVisibility(View.GONE);
                holder.home_record_motion.setVisibility(View.GONE);
                holder.home_record_emotion.setVisibility(View.GONE);
                holder.home_record_weight.setVisibility(View.GONE);
                holder.home_record_bloodsugar.setVisibility(View.GONE);
                holder.home_record_bloodpressure.setVisibility(View.GONE);
                holder.home_record_food.setVisibility(View.GONE);
                holder.home_record_sleep.setVisibility(View.GONE);
                holder.home_record_pelvicfloor.setVisibility(View.GONE);
                holder.home_record_breastmilk.setVisibility(View.GONE);
                holder.home_bottom_layout.setVisibility(View.GONE);
                holder.pregnancy_stage_text.setVisibility(View.GONE);
                holder.home_record_pagoda.setVisibility(View.GONE);
                // Tapping the improve-info block opens the personal data screen with the extra
                // "what" set to "2".
                holder.home_improve_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =new Intent(context,PersonDataActivity.class);
                        intent.putExtra("what","2");
                        context.startActivity(intent);
                    }
                });
                // Shows the current device time formatted as year-month-day hours:minutes, rebuilt
                // on each bind.
                holder.home_item_time.setVisibility(View.VISIBLE);
                holder.home_item_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                // Normalising empty to "-1" here means the check below handles null, empty and
                // "-1" as one case; the field keeps "-1" afterwards.
                if (TextUtils.isEmpty(pregnancy_t)){
                    pregnancy_t="-1";
                }
                // With no stage code the text is a fixed prompt and no click handler is attached
                // in this branch.
                if(TextUtils.equals(pregnancy_t,"-1")){
                    holder.pregnancy_stage_text.setVisibility(View.VISIBLE);
                    holder.pregnancy_stage_text.setText("请添加末次月经时间！");
                }else {
                    holder.pregnancy_stage_text.setVisibility(View.VISIBLE);
                    // Converts the code to an array index, e.g. "2" gives index 1, the second
                    // label; a non-numeric code throws NumberFormatException from parseInt.
                    holder.pregnancy_stage_text.setText(pregnancy[Integer.parseInt(pregnancy_t)-1]);
                    // The listener reads pregnancy_t when tapped, so a later updataData2 changes
                    // the code passed to the stage screen.
                    holder.pregnancy_stage_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent =new Intent(context,PregnancyStageActivity.class);
                            intent.putExtra("pregnancy",pregnancy_t);
                            context.startActivity(intent);
                        }
                    });
                }

            }else if(p==2){
                // Row 2 is the weather card; it hides the other sections and fills forecast texts
                // from weather.
                holder.home_record_hrv.setVisibility(View.GONE);
                holder.home_improve_info.setVisibility(View.GONE);
                // A stored boolean preference decides whether the weather block and time label
                // show; texts below are still filled when it is off, but stay hidden.
                if (MSharePrefsUtil.getBooleanPrefs("is_open_weather",context,"solvivel_login_save")){
                    holder.home_weather_reminder.setVisibility(View.VISIBLE);
                    holder.home_item_time.setVisibility(View.VISIBLE);
                    holder.home_item_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                }else {
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_item_time.setVisibility(View.GONE);
                }
                holder.home_record_motion.setVisibility(View.GONE);
                holder.home_record_emotion.setVisibility(View.GONE);
                holder.home_record_weight.setVisibility(View.GONE);
                holder.home_record_bloodsugar.setVisibility(View.GONE);
                holder.home_record_bloodpressure.setVisibility(View.GONE);
                holder.home_record_food.setVisibility(View.GONE);
                holder.home_record_sleep.setVisibility(View.GONE);
                holder.home_record_pelvicfloor.setVisibility(View.GONE);
                holder.home_record_breastmilk.setVisibility(View.GONE);
                holder.home_bottom_layout.setVisibility(View.GONE);
                holder.pregnancy_stage_text.setVisibility(View.GONE);
                holder.bloodpressure_amount2.setVisibility(View.GONE);
                holder.home_record_pagoda.setVisibility(View.GONE);
                // Title is a fixed prefix plus the current city field.
                holder.location_city.setText("今日天气-"+city);
                // Missing weather data overrides the preference and hides the block in the else
                // branch below.
                if (weather!=null&&weather.getData()!=null) {
                    List<Weather.Record> list = weather.getData().getForecast();
                    // Everything that indexes the forecast list or cuts its strings runs inside
                    // this try, so a short list, a short string or a null field stops filling at
                    // that point, prints the trace and leaves the remaining views with their
                    // previous text.
                    try {
                        if (list != null && list.size() > 0) {
                            if (list.get(0) != null) {
                                holder.jqys_desc.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                                // Today's range is written only when both bounds are present; the
                                // first two characters of each bound are dropped before joining,
                                // so a bound "ab12" becomes "12".
                                if (!TextUtils.isEmpty(list.get(0).getLow()) && !TextUtils.isEmpty(list.get(0).getHigh())) {
                                    holder.weather_prediction.setText(list.get(0).getLow().substring(2) + "~" + list.get(0).getHigh().substring(2) + list.get(0).getType());
                                }
                                // Wind text needs both direction and power; otherwise it is
                                // cleared so a recycled holder does not keep old text.
                                if (!TextUtils.isEmpty(list.get(0).getFx()) && !TextUtils.isEmpty(list.get(0).getFl())) {
                                    holder.weather_windpower.setText("风力:" + list.get(0).getFx() + list.get(0).getFl());
                                } else {
                                    holder.weather_windpower.setText("");
                                }
                            }
                            // Reading index 1 needs at least two forecast entries; with one entry
                            // get(1) throws and the catch below ends the filling.
                            if (list.get(1) != null) {
                                // Tomorrow's line has the same cut bounds as today plus the type
                                // text, separated by two spaces.
                                holder.weather_tomorrow.setText("明天  " + list.get(1).getLow().substring(2) + "~" + list.get(1).getHigh().substring(2) + "  " + list.get(1).getType());
                                String name = list.get(1).getType();
                                // Icon is chosen by substring tests in a fixed order: rain first,
                                // then overcast, then cloudy, with the sunny drawable as the
                                // fallback, so a type mentioning both rain and cloud gets the rain
                                // icon.
                                if (name.contains("雨")) {
                                    holder.weather_tomorrow_img.setImageResource(R.drawable.xiayu);
                                } else if (name.contains("阴")) {
                                    holder.weather_tomorrow_img.setImageResource(R.drawable.yin);
                                } else if (name.contains("多云")) {
                                    holder.weather_tomorrow_img.setImageResource(R.drawable.duoyun);
                                } else {
                                    holder.weather_tomorrow_img.setImageResource(R.drawable.qing);
                                }
                            }
                            // Same layout and icon rules as tomorrow, using the third forecast
                            // entry.
                            if (list.get(2) != null) {
                                holder.weather_after_tomorrow.setText("后天  " + list.get(2).getLow().substring(2) + "~" + list.get(2).getHigh().substring(2) + "  " + list.get(2).getType());
                                String name = list.get(2).getType();
                                if (name.contains("雨")) {
                                    holder.weather_after_tomorrow_img.setImageResource(R.drawable.xiayu);
                                } else if (name.contains("阴")) {
                                    holder.weather_after_tomorrow_img.setImageResource(R.drawable.yin);
                                } else if (name.contains("多云")) {
                                    holder.weather_after_tomorrow_img.setImageResource(R.drawable.duoyun);
                                } else {
                                    holder.weather_after_tomorrow_img.setImageResource(R.drawable.qing);
                                }
                            }
                            // Date and notice text come from today's entry and are set only when
                            // both are non-empty.
                            if (!TextUtils.isEmpty(list.get(0).getDate()) && !TextUtils.isEmpty(list.get(0).getNotice())) {
                                holder.home_solar_term.setText(list.get(0).getDate());
                                holder.tq_desc.setText(list.get(0).getNotice());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // Hides the block and time even when the preference is on, because there is no
                    // data to show.
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_item_time.setVisibility(View.GONE);
                }
            }else {

                // Data card rows: the time label is always visible here, filled from the card's
                // first record.
                holder.home_item_time.setVisibility(View.VISIBLE);

                // Shifts past the three fixed rows; the final copy lets the click listeners below
                // capture it.
                final int position=p-3;
                // The type string selects which section below becomes visible and is also passed
                // to detail screens as an extra.
                String type=mLists.get(position).getType();
                // Each card needs at least one record in its list; the first record supplies the
                // time here and the headline value in every branch.
                holder.home_item_time.setText(MyDateUtils.stampToDate(mLists.get(position).getList().get(0).getCreate_time()));
                // Counts for the two footer buttons come from the card itself, not from its
                // records.
                holder.recommended_reading_num.setText("推荐"+mLists.get(position).getBsize()+"篇");
                holder.health_advice_num.setText("共"+mLists.get(position).getAsize()+"条");
                // Type "1" is the motion card: burned calories from the first record against a
                // daily target.
                if (TextUtils.equals(type,"1")){
                    holder.home_record_hrv.setVisibility(View.GONE);
                    holder.pregnancy_stage_text.setVisibility(View.GONE);
                    holder.home_improve_info.setVisibility(View.GONE);
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_record_motion.setVisibility(View.VISIBLE);
                    holder.home_record_emotion.setVisibility(View.GONE);
                    holder.home_record_weight.setVisibility(View.GONE);
                    holder.home_record_bloodsugar.setVisibility(View.GONE);
                    holder.home_record_bloodpressure.setVisibility(View.GONE);
                    holder.home_record_food.setVisibility(View.GONE);
                    holder.home_record_sleep.setVisibility(View.GONE);
                    holder.home_record_pelvicfloor.setVisibility(View.GONE);
                    holder.home_record_breastmilk.setVisibility(View.GONE);
                    holder.home_bottom_layout.setVisibility(View.VISIBLE);
                    holder.bloodpressure_amount2.setVisibility(View.GONE);
                    holder.home_record_pagoda.setVisibility(View.GONE);
                    // The first record's heat_consumption string is shown as is.
                    holder.motion_skcal.setText(mLists.get(position).getList().get(0).getHeat_consumption());
                    // bmr comes from stored login preferences; when it is empty the target label
                    // is not set and keeps any earlier text.
                    String bmr = MSharePrefsUtil.getStringPrefs("bmr", context, "solvivel_login_save");
                    if (!TextUtils.isEmpty(bmr)) {
                        // getRequirement returns a numeric string that is parsed to int for
                        // display; a non-numeric result throws NumberFormatException.
                        int kcal = Integer.valueOf(FormulaUtils.getRequirement(Constant.moment_type, Constant.pregnancy, bmr));
                        holder.motion_tkcal.setText("/" + kcal + "Kcal");
                        // Also writes the target into the shared static Constant.kcal_demand, so
                        // displaying this card updates a value other screens can read.
                        Constant.kcal_demand = FormulaUtils.getRequirement(Constant.moment_type, Constant.pregnancy, bmr);
                    }
                    // The click handler sums over all records at tap time, not at bind time.
                    holder.home_record_motion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, MotionDetailActivity.class);
                            // Records with empty duration or heat are skipped; for durations "30",
                            // "" and "20" the total is 50. Non-numeric values throw from parseInt.
                            int heatration=0;
                            int durationion =0;
                            for (int i=0; i<mLists.get(position).getList().size(); i++) {
                                if (!TextUtils.isEmpty(mLists.get(position).getList().get(i).getDuration())){
                                    durationion =durationion + Integer.parseInt(mLists.get(position).getList().get(i).getDuration());
                                }
                                if (!TextUtils.isEmpty(mLists.get(position).getList().get(i).getHeat_consumption())){
                                    heatration = heatration + Integer.parseInt(mLists.get(position).getList().get(i).getHeat_consumption());
                                }
                            }
                            // The target is passed as a string, burned heat as a string and
                            // duration as an int extra, so the receiver must read them with those
                            // types.
                            intent.putExtra("kcal_z", FormulaUtils.getRequirement(Constant.moment_type, Constant.pregnancy, bmr));
                            intent.putExtra("kcal_x", heatration+"");
                            intent.putExtra("kcal_t", durationion);
                            context.startActivity(intent);

                        }
                    });
                }else if(TextUtils.equals(type,"6")) {
                    // Type "6" is the mood card: only its icon is set, from the first record's
                    // mood value.
                    holder.home_record_hrv.setVisibility(View.GONE);
                    holder.home_improve_info.setVisibility(View.GONE);
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_record_motion.setVisibility(View.GONE);
                    holder.home_record_emotion.setVisibility(View.VISIBLE);
                    holder.home_record_weight.setVisibility(View.GONE);
                    holder.home_record_bloodsugar.setVisibility(View.GONE);
                    holder.home_record_bloodpressure.setVisibility(View.GONE);
                    holder.home_record_food.setVisibility(View.GONE);
                    holder.home_record_sleep.setVisibility(View.GONE);
                    holder.home_record_pelvicfloor.setVisibility(View.GONE);
                    holder.home_record_breastmilk.setVisibility(View.GONE);
                    holder.home_bottom_layout.setVisibility(View.VISIBLE);
                    holder.pregnancy_stage_text.setVisibility(View.GONE);
                    holder.bloodpressure_amount2.setVisibility(View.GONE);
                    holder.home_record_pagoda.setVisibility(View.GONE);
                    // The drawable array and the label array below are parallel: label i selects
                    // drawable i, so both must keep the same order and length.
                    int lists[]={R.drawable.mood_excite_false_iv,R.drawable.mood_joyful_false_iv,R.drawable.mood_ordinary_false_iv
                            ,R.drawable.mood_angry_false_iv,R.drawable.mood_anxious_false_iv,R.drawable.mood_pain_false_iv
                            ,R.drawable.mood_fear_false_iv,R.drawable.mood_indignation_false_iv,R.drawable.mood_tantrum_false_iv};
                    String strlist[]={"激动","愉悦","平常","生气","焦虑","疼痛","恐惧","愤怒","暴怒"};

                    // A mood value matching no label leaves the icon untouched, so a recycled
                    // holder keeps its previous image.
                    for (int i=0; i<strlist.length; i++){
                        if (TextUtils.equals(mLists.get(position).getList().get(0).getMd_value(),strlist[i])){
                            holder.home_item_emotion_img.setImageResource(lists[i]);
                        }
                    }

                }else if (TextUtils.equals(type,"2")){
                    // Type "2" is the weight card: latest weight and BMI as text and a line chart
                    // of all weights in list order.
                    holder.home_record_hrv.setVisibility(View.GONE);
                    holder.home_improve_info.setVisibility(View.GONE);
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_record_motion.setVisibility(View.GONE);
                    holder.home_record_emotion.setVisibility(View.GONE);
                    holder.home_record_weight.setVisibility(View.VISIBLE);
                    holder.home_record_bloodsugar.setVisibility(View.GONE);
                    holder.home_record_bloodpressure.setVisibility(View.GONE);
                    holder.home_record_food.setVisibility(View.GONE);
                    holder.home_record_sleep.setVisibility(View.GONE);
                    holder.home_record_pelvicfloor.setVisibility(View.GONE);
                    holder.home_record_breastmilk.setVisibility(View.GONE);
                    holder.home_bottom_layout.setVisibility(View.VISIBLE);
                    holder.pregnancy_stage_text.setVisibility(View.GONE);
                    holder.bloodpressure_amount2.setVisibility(View.GONE);
                    holder.home_record_pagoda.setVisibility(View.GONE);
                    // Units are appended to the stored strings; a null value is shown as the text
                    // "null".
                    holder.weigth_amount.setText(mLists.get(position).getList().get(0).getWt_value()+"KG");
                    holder.weigth_bmi.setText(mLists.get(position).getList().get(0).getBmi_value()+"(BMI)");
                    // Chart points follow list order, so the chart shows records in the order the
                    // card list supplies them.
                    List<String> stringList = new ArrayList<>();
                    for (int i=0; i<mLists.get(position).getList().size(); i++){
                        stringList.add(mLists.get(position).getList().get(i).getWt_value());
                    }
                    // Same two flags as the blood sugar and pelvic floor charts; the heart rate
                    // chart differs by passing true in the last position.
                    MpChartUtilsApp.onLineChart(holder.weight_mplinechart,stringList,false,false);

                    // Weight, blood sugar, blood pressure, heart rate and pelvic floor cards all
                    // open one details activity, told apart by the "type" extra.
                    holder.weigth_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent =new Intent(context,BloodSugarDetailsActivity.class);
                            intent.putExtra("type",type);
                            context.startActivity(intent);
                        }
                    });
                }else if (TextUtils.equals(type,"3")){
                    // Type "3" is the blood sugar card: first value in mmol/L and a line chart of
                    // every value.
                    holder.home_record_hrv.setVisibility(View.GONE);
                    holder.home_improve_info.setVisibility(View.GONE);
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_record_motion.setVisibility(View.GONE);
                    holder.home_record_emotion.setVisibility(View.GONE);
                    holder.home_record_weight.setVisibility(View.GONE);
                    holder.home_record_bloodsugar.setVisibility(View.VISIBLE);
                    holder.home_record_bloodpressure.setVisibility(View.GONE);
                    holder.home_record_food.setVisibility(View.GONE);
                    holder.home_record_sleep.setVisibility(View.GONE);
                    holder.home_record_pelvicfloor.setVisibility(View.GONE);
                    holder.home_record_breastmilk.setVisibility(View.GONE);
                    holder.home_bottom_layout.setVisibility(View.VISIBLE);
                    holder.pregnancy_stage_text.setVisibility(View.GONE);
                    holder.bloodpressure_amount2.setVisibility(View.GONE);
                    holder.home_record_pagoda.setVisibility(View.GONE);
                    // Shows the first record's sugar value with its unit.
                    holder.bloodsugar_amount.setText(mLists.get(position).getList().get(0).getSg_value()+"mmol/L");
                    List<String> stringList = new ArrayList<>();
                    for (int i=0; i<mLists.get(position).getList().size(); i++){
                        stringList.add(mLists.get(position).getList().get(i).getSg_value());
                    }
                    MpChartUtilsApp.onLineChart(holder.bloodsugar_mplinechart,stringList,false,false);
                    // Opens the shared details screen with type "3".
                    holder.bloodsugar_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent =new Intent(context,BloodSugarDetailsActivity.class);
                            intent.putExtra("type",type);
                            context.startActivity(intent);
                        }
                    });
                }else if (TextUtils.equals(type,"5")||TextUtils.equals(type,"4")){
                    // Types "5" and "4" share the blood pressure section; the second amount line
                    // is shown here and hidden again for "4".
                    holder.home_record_hrv.setVisibility(View.GONE);
                    holder.home_improve_info.setVisibility(View.GONE);
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_record_motion.setVisibility(View.GONE);
                    holder.home_record_emotion.setVisibility(View.GONE);
                    holder.home_record_weight.setVisibility(View.GONE);
                    holder.home_record_bloodsugar.setVisibility(View.GONE);
                    holder.home_record_bloodpressure.setVisibility(View.VISIBLE);
                    // Made visible for both types first, so type "4" below must hide it.
                    holder.bloodpressure_amount2.setVisibility(View.VISIBLE);
                    holder.home_record_food.setVisibility(View.GONE);
                    holder.home_record_sleep.setVisibility(View.GONE);
                    holder.home_record_pelvicfloor.setVisibility(View.GONE);
                    holder.home_record_breastmilk.setVisibility(View.GONE);
                    holder.home_bottom_layout.setVisibility(View.VISIBLE);
                    holder.pregnancy_stage_text.setVisibility(View.GONE);
                    holder.home_record_pagoda.setVisibility(View.GONE);
                    // Type "5" is blood pressure: title, first reading, a status text derived from
                    // that reading, and a two-line chart.
                    if (TextUtils.equals(type,"5")) {
                        holder.home_item_title.setText("血压");
                        holder.bloodpressure_amount.setText(mLists.get(position).getList().get(0).getMm_value() + "mmHg");
                        // The status text is computed by RecordStatusUtils from the raw reading
                        // string.
                        holder.bloodpressure_amount2.setText(RecordStatusUtils.getBloodY(mLists.get(position).getList().get(0).getMm_value()));
                        List<String> list_L = new ArrayList<>();
                        List<String> list_H = new ArrayList<>();
                        for (int i=0; i<mLists.get(position).getList().size(); i++){
                            // Each reading must contain "/": for "120/80" dd is {"120","80"}, the
                            // first part goes to list_L and the second to list_H; a reading
                            // without "/" throws ArrayIndexOutOfBoundsException here, outside any
                            // try.
                            String [] dd =  mLists.get(position).getList().get(i).getMm_value().split("/");
                            String [] dd2 = dd[1].split("mmHg");
                            list_L.add(dd[0]);
                            list_H.add(dd[1]);
                        }
                        // Draws both series on the same chart, the first part series passed before
                        // the second.
                        MpChartUtilsApp.onLinesChart(holder.bloodpressure_mplinechart,list_L,list_H,false);
                    }else if (TextUtils.equals(type,"4")){
                        // Type "4" is heart rate: the status line is hidden, title and unit
                        // change, and one series is drawn.
                        holder.bloodpressure_amount2.setVisibility(View.GONE);
                        holder.home_item_title.setText("心率");
                        holder.bloodpressure_amount.setText(mLists.get(position).getList().get(0).getHr_value() + "bpm");
                        List<String> listL = new ArrayList<>();
                        for (int i=0; i<mLists.get(position).getList().size(); i++){
                            listL.add(mLists.get(position).getList().get(i).getHr_value());

                        }
                        // Heart rate passes true as the last flag, unlike the other single-line
                        // charts.
                        MpChartUtilsApp.onLineChart(holder.bloodpressure_mplinechart,listL,false,true);
                    }
                    // Both "5" and "4" open the details screen with their own type code.
                    holder.bloodpressure_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent =new Intent(context,BloodSugarDetailsActivity.class);
                            intent.putExtra("type",type);
                            context.startActivity(intent);
                        }
                    });
                }else if (TextUtils.equals(type,"9")){
                    // Type "9" is the diet card: calories eaten in the first record's meal slot
                    // against a per-meal target.
                    holder.home_record_hrv.setVisibility(View.GONE);
                    holder.home_improve_info.setVisibility(View.GONE);
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_record_motion.setVisibility(View.GONE);
                    holder.home_record_emotion.setVisibility(View.GONE);
                    holder.home_record_weight.setVisibility(View.GONE);
                    holder.home_record_bloodsugar.setVisibility(View.GONE);
                    holder.home_record_bloodpressure.setVisibility(View.GONE);
                    holder.home_record_food.setVisibility(View.VISIBLE);
                    holder.home_record_sleep.setVisibility(View.GONE);
                    holder.home_record_pelvicfloor.setVisibility(View.GONE);
                    holder.home_record_breastmilk.setVisibility(View.GONE);
                    holder.home_bottom_layout.setVisibility(View.VISIBLE);
                    holder.pregnancy_stage_text.setVisibility(View.GONE);
                    holder.bloodpressure_amount2.setVisibility(View.GONE);
                    holder.home_record_pagoda.setVisibility(View.GONE);
                    // Only records with the same eat status as the first record are summed, so the
                    // card shows one meal's total.
                    String eat_status=mLists.get(position).getList().get(0).getEat_stauts();
                    double kclds=0;
                    // Records are matched by meal label only; a record with a different label adds
                    // nothing.
                    for (int i=0; i<mLists.get(position).getList().size(); i++){
                        String states=mLists.get(position).getList().get(i).getEat_stauts();
                        if (TextUtils.equals(states,eat_status)){
                            // Weight is grams and food_kcal is per 100 g: weight "150" and
                            // food_kcal "200" give 1.5 * 200 = 300. Non-numeric strings throw
                            // NumberFormatException.
                            double foodgrams=Double.parseDouble(mLists.get(position).getList().get(i).getWeight())/100.0f;
                            double foodkcal =(Double.valueOf(mLists.get(position).getList().get(i).getFood_kcal())*foodgrams);
                            kclds+=foodkcal;
                            LogUtil.getInstance().e("foodkcal"+foodkcal+"  --->kclds"+kclds);
                        }
                    }
                    // Pattern "0" prints the total with no decimals, rounded by DecimalFormat's
                    // default half-even mode, so 300.4 shows as "300".
                    DecimalFormat df = new DecimalFormat("0");
                    String strfoodkcal=df.format(kclds);
                    holder.food_kcal.setText(strfoodkcal+"Kcal");
                    String eat_time=mLists.get(position).getList().get(0).getEat_stauts();
                    holder.food_eat_time.setText(eat_time);
                    // Reads the same stored bmr as the motion card and converts the requirement to
                    // an int that the click handler also uses.
                    String bmr = MSharePrefsUtil.getStringPrefs("bmr", context, "solvivel_login_save");
                    final int kk = Integer.valueOf(FormulaUtils.getRequirement(Constant.moment_type, Constant.pregnancy, bmr));
                    // Daily target is split 30/40/30 with integer division: for 2000, a = 600 and
                    // b = 2000 - 1200 = 800; for 1999, a = 599 and b = 801, so the three parts
                    // still add up to the total.
                    int a=kk*30/100;
                    int b=kk-a*2;
                    int kclis=0;
                    String resultStatus="";
                    // Breakfast and morning snack get share a, lunch and afternoon snack get b,
                    // dinner and late snack get a.
                    if (TextUtils.equals("早餐",eat_time)||TextUtils.equals("早加餐",eat_time)){
                        kclis=a;
                        resultStatus="早餐/早加餐";
                    }else if(TextUtils.equals("午餐",eat_time)||TextUtils.equals("午加餐",eat_time)){
                        kclis=b;
                        resultStatus="午餐/午加餐";
                    }else if(TextUtils.equals("晚餐",eat_time)||TextUtils.equals("夜宵",eat_time)){
                        kclis=a;
                        resultStatus="晚餐/夜宵";
                    }else {
                        // Any other meal label gets target 0 and an empty status text.
                        kclis=0;
                    }
                    holder.food_eat_kcals.setText("目标"+kclis+"Kcal");
                    holder.food_status.setText(resultStatus);
                    // Passes the daily target and the card's whole record list, not only the
                    // matched meal.
                    holder.home_record_food.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent =new Intent(context,DietDetailActivity.class);
                            intent.putExtra("kcal_FoodZ",kk+"");
                            // The cast needs the list object to implement Serializable; a list
                            // that does not throws ClassCastException when tapped.
                            intent.putExtra("kcal_FoodX",(Serializable) mLists.get(position).getList());
                            context.startActivity(intent);
                        }
                    });
                }else if (TextUtils.equals(type,"7")||TextUtils.equals(type,"10")) {//成人睡眠//婴幼儿睡眠

                    // Types "7" and "10" share the sleep section: adult and infant sleep differ
                    // only in title and quality rule.
                    holder.home_record_hrv.setVisibility(View.GONE);
                    holder.home_improve_info.setVisibility(View.GONE);
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_record_motion.setVisibility(View.GONE);
                    holder.home_record_emotion.setVisibility(View.GONE);
                    holder.home_record_weight.setVisibility(View.GONE);
                    holder.home_record_bloodsugar.setVisibility(View.GONE);
                    holder.home_record_bloodpressure.setVisibility(View.GONE);
                    holder.home_record_food.setVisibility(View.GONE);
                    holder.home_record_sleep.setVisibility(View.VISIBLE);
                    holder.home_record_pelvicfloor.setVisibility(View.GONE);
                    holder.home_record_breastmilk.setVisibility(View.GONE);
                    holder.home_bottom_layout.setVisibility(View.VISIBLE);
                    holder.pregnancy_stage_text.setVisibility(View.GONE);
                    holder.bloodpressure_amount2.setVisibility(View.GONE);
                    holder.home_record_pagoda.setVisibility(View.GONE);
                    // Both times come from the first record: st from s_gt_time and rt from
                    // s_sl_time, each formatted by stampToDateT.
                    String st = MyDateUtils.stampToDateT(mLists.get(position).getList().get(0).getS_gt_time());
                    String rt = MyDateUtils.stampToDateT(mLists.get(position).getList().get(0).getS_sl_time());

                    // Quality uses the adult helper for "7" and the infant helper for "10", both
                    // called as (rt, st).
                    if (TextUtils.equals(type,"7")) {
                        holder.home_sleep_title.setText("睡眠");
                        holder.sleep_stye_l.setText(FormulaUtils.cSleepQuality(rt, st));
                    }else if (TextUtils.equals(type,"10")){
                        holder.home_sleep_title.setText("婴儿睡眠");
                        holder.sleep_stye_l.setText(FormulaUtils.rSleepQuality(rt, st));
                    }
                    // Duration is computed by rSleepTime for both types and shown with an hours
                    // suffix.
                    holder.sleep_time_l.setText(FormulaUtils.rSleepTime(rt, st) + "小时");
                    // The rtime label shows s_sl_time and the qtime label shows s_gt_time,
                    // matching rt and st above.
                    holder.home_item_rtime.setText(MyDateUtils.stampToDateT(mLists.get(position).getList().get(0).getS_sl_time()));
                    holder.home_item_qtime.setText(MyDateUtils.stampToDateT(mLists.get(position).getList().get(0).getS_gt_time()));
                }else if (TextUtils.equals(type,"11")){
                    // Type "11" is the pelvic floor card: a total split by 60 for text and a chart
                    // of each record's value divided by 60.
                    holder.home_record_hrv.setVisibility(View.GONE);
                    holder.home_improve_info.setVisibility(View.GONE);
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_record_motion.setVisibility(View.GONE);
                    holder.home_record_emotion.setVisibility(View.GONE);
                    holder.home_record_weight.setVisibility(View.GONE);
                    holder.home_record_bloodsugar.setVisibility(View.GONE);
                    holder.home_record_bloodpressure.setVisibility(View.GONE);
                    holder.home_record_food.setVisibility(View.GONE);
                    holder.home_record_sleep.setVisibility(View.GONE);
                    holder.home_record_pelvicfloor.setVisibility(View.VISIBLE);
                    holder.home_record_breastmilk.setVisibility(View.GONE);
                    holder.home_bottom_layout.setVisibility(View.VISIBLE);
                    holder.pregnancy_stage_text.setVisibility(View.GONE);
                    holder.bloodpressure_amount2.setVisibility(View.GONE);
                    holder.home_record_pagoda.setVisibility(View.GONE);
                    // For pd_value "125" the two labels read 2 and 5; the first record's value
                    // must be an integer string.
                    int sumMinute = Integer.parseInt(mLists.get(position).getList().get(0).getPd_value()) / 60;
                    int sumSecond = Integer.parseInt(mLists.get(position).getList().get(0).getPd_value()) % 60;
                    holder.pelvicfloor_amount.setText(sumMinute + "小时" + sumSecond + "分钟");
                    List<String> connecter = new ArrayList<>();
                    for (int i=0; i<mLists.get(position).getList().size(); i++){
                        // Each point is the value over 60 with one decimal, so "125" becomes
                        // "2.1"; String.format uses the default locale, so the decimal separator
                        // follows the device settings.
                        connecter.add(String.format("%.1f", (Integer.parseInt(mLists.get(position).getList().get(i).getPd_value()) / 60.0f)));
                    }
                    // Same chart flags as weight and blood sugar.
                    MpChartUtilsApp.onLineChart(holder.pelvicfloor_mplinechart, connecter, false, false);
                    // Opens the shared details screen with type "11".
                    holder.pelvicfloor_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent =new Intent(context,BloodSugarDetailsActivity.class);
                            intent.putExtra("type",type);
                            context.startActivity(intent);
                        }
                    });
                }else if (TextUtils.equals(type,"13")) {
                    // Type "13" shows the pagoda block: a gram total from the card and the first
                    // record's meal label.
                    holder.home_record_hrv.setVisibility(View.GONE);
                    holder.home_improve_info.setVisibility(View.GONE);
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_record_motion.setVisibility(View.GONE);
                    holder.home_record_emotion.setVisibility(View.GONE);
                    holder.home_record_weight.setVisibility(View.GONE);
                    holder.home_record_bloodsugar.setVisibility(View.GONE);
                    holder.home_record_bloodpressure.setVisibility(View.GONE);
                    holder.home_record_food.setVisibility(View.GONE);
                    holder.home_record_sleep.setVisibility(View.GONE);
                    holder.home_record_pelvicfloor.setVisibility(View.GONE);
                    holder.home_record_breastmilk.setVisibility(View.GONE);
                    // Unlike the other data cards, the footer with advice and lecture buttons is
                    // hidden for this type.
                    holder.home_bottom_layout.setVisibility(View.GONE);
                    holder.pregnancy_stage_text.setVisibility(View.GONE);
                    holder.bloodpressure_amount2.setVisibility(View.GONE);
                    holder.home_record_pagoda.setVisibility(View.VISIBLE);
                    // The card bean is captured by the click listener and handed whole to the food
                    // details screen.
                    CardBean cb = mLists.get(position);
                    List<HealthCardBean> list = cb.getList();
                    holder.tv_pagoda.setText(cb.getWeight() + "克");
                    holder.tv_food_eat_time.setText(list.get(0).getEat_stauts());
                    holder.home_record_pagoda.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // FoodDetailsActivity.getInstance is given the context and the card;
                            // how it starts the screen is up to that method.
                            FoodDetailsActivity.getInstance(context,cb);
                        }
                    });

                }else if (TextUtils.equals(type,"8")) {//母乳喂养
                    // Type "8" is the breastfeeding card: records are split by their own type into
                    // two charts.
                    holder.home_record_hrv.setVisibility(View.GONE);
                    holder.home_improve_info.setVisibility(View.GONE);
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_record_motion.setVisibility(View.GONE);
                    holder.home_record_emotion.setVisibility(View.GONE);
                    holder.home_record_weight.setVisibility(View.GONE);
                    holder.home_record_bloodsugar.setVisibility(View.GONE);
                    holder.home_record_bloodpressure.setVisibility(View.GONE);
                    holder.home_record_food.setVisibility(View.GONE);
                    holder.home_record_sleep.setVisibility(View.GONE);
                    holder.home_record_pelvicfloor.setVisibility(View.GONE);
                    holder.home_record_breastmilk.setVisibility(View.VISIBLE);
                    holder.home_bottom_layout.setVisibility(View.VISIBLE);
                    holder.pregnancy_stage_text.setVisibility(View.GONE);
                    holder.bloodpressure_amount2.setVisibility(View.GONE);
                    holder.home_record_pagoda.setVisibility(View.GONE);
                    // Record type "1" goes to the duration/frequency line chart and "2" to the
                    // amount bar chart; other record types are not shown.
                    List<HealthCardBean> motherlist = new ArrayList<>();
                    List<HealthCardBean> masslist = new ArrayList<>();
                    // Splits records while keeping list order, so each chart's points follow the
                    // card's order.
                    for (int i=0; i<mLists.get(position).getList().size(); i++){
                        if(TextUtils.equals(mLists.get(position).getList().get(i).getType(),"1")){
                            motherlist.add(mLists.get(position).getList().get(i));
                        }else if(TextUtils.equals(mLists.get(position).getList().get(i).getType(),"2")){
                            masslist.add(mLists.get(position).getList().get(i));
                        }
                    }
                    // Three parallel lists, one entry per type "1" record: a time label, hours of
                    // feeding and a count.
                    List<String> twenty_four_xaxis = new ArrayList<>();
                    List<String> twenty_four_amount = new ArrayList<>();
                    List<String> twenty_four_xaxis2 = new ArrayList<>();
                    // A chart and its label are hidden when no record belongs to it, so an empty
                    // series draws nothing.
                    if (motherlist.size()>0){
                        holder.breast_milk_line.setVisibility(View.VISIBLE);
                        holder.record_milk1.setVisibility(View.VISIBLE);
                        for (int i=0; i<motherlist.size(); i++){
                            twenty_four_xaxis2.add(MyDateUtils.stampToDate3(motherlist.get(i).getCreate_time()));
                            // sum_duration is seconds shown as hours with one decimal: 5400 gives
                            // "1.5"; it must be an integer string.
                            twenty_four_xaxis.add(String.valueOf(new DecimalFormat("0.0").format(Integer.parseInt(motherlist.get(i).getSum_duration())/3600.0f)));
                            twenty_four_amount.add(motherlist.get(i).getSum_frequency());
                        }
                        // Hours and counts are drawn as two lines over the time labels passed
                        // last.
                        MpChartUtilsApp.onLinesChart2(holder.breast_milk_line,twenty_four_xaxis,twenty_four_amount,false,twenty_four_xaxis2);
                    }else {
                        holder.breast_milk_line.setVisibility(View.GONE);
                        holder.record_milk1.setVisibility(View.GONE);
                    }

                    // bottle_xaxis receives the amounts and milkAmount the eat-time labels;
                    // onBarChart takes the labels first and the amounts second.
                    ArrayList<String> milkAmount = new ArrayList<>();
                    ArrayList<Float> bottle_xaxis = new ArrayList<>();
                    // The bar chart and its label are hidden when no type "2" record exists.
                    if (masslist.size()>0){
                        holder.breast_milk_column.setVisibility(View.VISIBLE);
                        holder.record_milk2.setVisibility(View.VISIBLE);
                        for (int i = 0; i < masslist.size(); i++) {
                            // sum_amount must parse as a float; a null or non-numeric value throws
                            // from parseFloat.
                            bottle_xaxis.add(Float.parseFloat(masslist.get(i).getSum_amount()));
                            milkAmount.add(MyDateUtils.stampToDate3(masslist.get(i).getEat_time()));
                        }
                        // Draws one bar per type "2" record, labelled by its eat time.
                        MpChartUtilsApp.onBarChart(holder.breast_milk_column,milkAmount,bottle_xaxis);
                    }else {
                        holder.breast_milk_column.setVisibility(View.GONE);
                        holder.record_milk2.setVisibility(View.GONE);
                    }

                }else if(TextUtils.equals(type,"12")){
                    // Type "12" is the HRV card: first value as an integer and a line chart of all
                    // values.
                    holder.home_record_hrv.setVisibility(View.VISIBLE);
                    holder.home_improve_info.setVisibility(View.GONE);
                    holder.home_weather_reminder.setVisibility(View.GONE);
                    holder.home_record_motion.setVisibility(View.GONE);
                    holder.home_record_emotion.setVisibility(View.GONE);
                    holder.home_record_weight.setVisibility(View.GONE);
                    holder.home_record_bloodsugar.setVisibility(View.GONE);
                    holder.home_record_bloodpressure.setVisibility(View.GONE);
                    holder.home_record_food.setVisibility(View.GONE);
                    holder.home_record_sleep.setVisibility(View.GONE);
                    holder.home_record_pelvicfloor.setVisibility(View.GONE);
                    holder.home_record_breastmilk.setVisibility(View.GONE);
                    holder.home_bottom_layout.setVisibility(View.VISIBLE);
                    holder.pregnancy_stage_text.setVisibility(View.GONE);
                    holder.bloodpressure_amount2.setVisibility(View.GONE);
                    holder.home_record_pagoda.setVisibility(View.GONE);
                    // Parsing to int and back drops leading zeros, so "045" shows as "45"; a
                    // non-integer value throws NumberFormatException.
                    int hrv= Integer.parseInt(mLists.get(position).getList().get(0).getHrv_value());
                    holder.hrv_amount.setText(hrv+"");
                    List<String> hrvList = new ArrayList<>();
                    for (int i=0; i<mLists.get(position).getList().size(); i++){
                        // Each chart value goes through the same int round trip as the headline
                        // value.
                        hrvList.add(Integer.parseInt(mLists.get(position).getList().get(i).getHrv_value())+"");
                    }
                    MpChartUtilsApp.onLineChart(holder.hrv_mplinechart,hrvList,false,false);

                    // HRV opens the historical record screen with the extra "RecordType" instead
                    // of the shared details screen.
                    holder.hrv_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent =new Intent(context,HistoricalRecordActivity.class);
                            intent.putExtra("RecordType",type);
                            context.startActivity(intent);
                        }
                    });

                }
                // Set for every data card regardless of type, but the breastfeeding section is
                // visible only for type "8", so only that card can be tapped here.
                holder.home_record_breastmilk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =new Intent(context,BloodSugarDetailsActivity.class);
                        intent.putExtra("type",type);
                        context.startActivity(intent);
                    }
                });
                // Footer buttons are wired for every data card with the extra "types"; for type
                // "13" the footer is hidden, so they cannot be tapped there.
                holder.home_bottom_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =new Intent(context,HealthAdviceActivity.class);
                        intent.putExtra("types",type);
                        context.startActivity(intent);
                    }
                });

                // Opens the lecture list for the same type code as the advice button.
                holder.home_bottom_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =new Intent(context,ExpertLectureActivity.class);
                        intent.putExtra("types",type);
                        context.startActivity(intent);
                    }
                });

            }
        }

    }

    /**
     * Holds every view either layout can contain; lookups are made once per holder and reused
     * across bindings.
     */
    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * item is looked up but not used by the adapter's binding.
         */
        private LinearLayout item,weigth_layout,bloodsugar_layout,bloodpressure_layout,pelvicfloor_layout;
        private LinearLayout home_improve_info,home_weather_reminder,
                home_record_motion,home_record_emotion,home_record_weight,
                home_record_bloodsugar,home_record_bloodpressure,home_record_food,home_record_sleep,
                home_record_pelvicfloor,home_record_breastmilk,home_bottom_layout,
                record_milk1,record_milk2,home_record_hrv,hrv_layout;

        private TextView home_item_time,home_sleep_title,home_item_qtime,home_item_rtime,sleep_time_l,sleep_stye_l;
        private TextView bottom_left_title,recommended_reading_num,home_item_title;
        private TextView food_kcal,food_eat_time,food_status,food_eat_kcals,motion_skcal,motion_tkcal;
        private TextView weigth_amount,weigth_bmi;
        private TextView bloodsugar_amount;
        private TextView bloodpressure_amount,bloodpressure_amount2;
        private TextView pelvicfloor_amount;
        private TextView health_advice_num;
        private TextView location_city,weather_prediction,weather_windpower,weather_tomorrow,weather_after_tomorrow,home_solar_term,tq_desc;
        private TextView pregnancy_stage_text;
        private TextView hrv_amount;
        private LineChart breast_milk_line;
        private BarChart breast_milk_column;
        /**
         * Views looked up from the card layout; binding draws on the LineChart fields below
         * instead.
         */
        private LineChartView bloodpressure_linechart,bloodsugar_linechart,weight_linechart,pelvicfloor_linechart;
        private LineChart hrv_mplinechart,bloodpressure_mplinechart,bloodsugar_mplinechart,weight_mplinechart,pelvicfloor_mplinechart;
        /**
         * The weather container whose click handler is replaced on each weather bind.
         */
        RelativeLayout jqys_desc;
        private LinearLayout home_bottom_left,home_bottom_right;
        LinearLayout home_record_pagoda;
        private ImageView home_item_emotion_img,weather_tomorrow_img,weather_after_tomorrow_img;

        /**
         * Listener used by onClick below; set only through this holder's own setter.
         */
        OnItemClickListener mOnItemClickListener;
        Banner mBanner;

        TextView tv_pagoda,tv_food_eat_time;


        /**
         * Looks up every id for whichever layout was inflated; ids missing from that layout leave
         * their fields null.
         */
        public DefaultViewHolder(View itemView) {
            super(itemView);
            // Non-null only for the header layout, which is the sole view row 0 binds.
            mBanner=itemView.findViewById(R.id.banner);
            home_improve_info=itemView.findViewById(R.id.home_improve_info);
            home_weather_reminder=itemView.findViewById(R.id.home_weather_reminder);
            home_record_motion=itemView.findViewById(R.id.home_record_motion);
            home_record_emotion=itemView.findViewById(R.id.home_record_emotion);
            home_record_weight=itemView.findViewById(R.id.home_record_weight);
            home_record_bloodsugar=itemView.findViewById(R.id.home_record_bloodsugar);
            home_record_bloodpressure=itemView.findViewById(R.id.home_record_bloodpressure);
            home_record_food=itemView.findViewById(R.id.home_record_food);
            home_record_sleep=itemView.findViewById(R.id.home_record_sleep);
            home_record_pelvicfloor=itemView.findViewById(R.id.home_record_pelvicfloor);
            home_record_breastmilk=itemView.findViewById(R.id.home_record_breastmilk);
            home_bottom_layout=itemView.findViewById(R.id.home_bottom_layout);
            bottom_left_title=itemView.findViewById(R.id.bottom_left_title);
            home_bottom_left=itemView.findViewById(R.id.home_bottom_left);
            home_bottom_right=itemView.findViewById(R.id.home_bottom_right);
            health_advice_num=itemView.findViewById(R.id.health_advice_num);
            recommended_reading_num=itemView.findViewById(R.id.recommended_reading_num);
            home_item_time=itemView.findViewById(R.id.home_item_time);
            home_sleep_title=itemView.findViewById(R.id.home_sleep_title);
            home_item_qtime=itemView.findViewById(R.id.home_item_qtime);
            home_item_rtime=itemView.findViewById(R.id.home_item_rtime);
            sleep_time_l=itemView.findViewById(R.id.sleep_time_l);
            sleep_stye_l=itemView.findViewById(R.id.sleep_stye_l);
            home_item_emotion_img=itemView.findViewById(R.id.home_item_emotion_img);
            weight_linechart= itemView.findViewById(R.id.weight_linechart);
            weigth_amount=itemView.findViewById(R.id.weigth_amount);
            weigth_bmi=itemView.findViewById(R.id.weigth_bmi);
            weight_mplinechart = itemView.findViewById(R.id.weight_mplinechart);
            bloodsugar_linechart = itemView.findViewById(R.id.bloodsugar_linechart);
            bloodsugar_amount=itemView.findViewById(R.id.bloodsugar_amount);
            bloodsugar_mplinechart = itemView.findViewById(R.id.bloodsugar_mplinechart);
            home_item_title=itemView.findViewById(R.id.home_item_title);
            bloodpressure_linechart = itemView.findViewById(R.id.bloodpressure_linechart);
            bloodpressure_amount=itemView.findViewById(R.id.bloodpressure_amount);
            bloodpressure_mplinechart = itemView.findViewById(R.id.bloodpressure_mplinechart);
            pelvicfloor_linechart = itemView.findViewById(R.id.pelvicfloor_linechart);
            pelvicfloor_amount=itemView.findViewById(R.id.pelvicfloor_amount);
            pelvicfloor_mplinechart = itemView.findViewById(R.id.pelvicfloor_mplinechart);
            food_kcal=itemView.findViewById(R.id.food_kcal);
            food_eat_time=itemView.findViewById(R.id.food_eat_time);
            motion_skcal=itemView.findViewById(R.id.motion_skcal);
            motion_tkcal=itemView.findViewById(R.id.motion_tkcal);
            breast_milk_line=itemView.findViewById(R.id.breast_milk_line);
            breast_milk_column=itemView.findViewById(R.id.breast_milk_column);
            record_milk1=itemView.findViewById(R.id.record_milk1);
            record_milk2=itemView.findViewById(R.id.record_milk2);

            // The cast is redundant with findViewById's generic return but keeps the field typed
            // as LinearLayout.
            item = (LinearLayout)itemView.findViewById(R.id.healthcard_itemlayout);
            weigth_layout = itemView.findViewById(R.id.weigth_layout);
            bloodsugar_layout = itemView.findViewById(R.id.bloodsugar_layout);
            bloodpressure_layout = itemView.findViewById(R.id.bloodpressure_layout);
            pelvicfloor_layout = itemView.findViewById(R.id.pelvicfloor_layout);
            pregnancy_stage_text = itemView.findViewById(R.id.pregnancy_stage_text);
            food_status = itemView.findViewById(R.id.food_status);
            food_eat_kcals = itemView.findViewById(R.id.food_eat_kcals);

            home_record_hrv = itemView.findViewById(R.id.home_record_hrv);
            hrv_layout = itemView.findViewById(R.id.hrv_layout);
            hrv_amount = itemView.findViewById(R.id.hrv_amount);
            hrv_mplinechart = itemView.findViewById(R.id.hrv_mplinechart);

            location_city=itemView.findViewById(R.id.location_city);
            bloodpressure_amount2=itemView.findViewById(R.id.bloodpressure_amount2);
            weather_prediction=itemView.findViewById(R.id.weather_prediction);
            weather_windpower=itemView.findViewById(R.id.weather_windpower);
            weather_tomorrow=itemView.findViewById(R.id.weather_tomorrow);
            weather_after_tomorrow=itemView.findViewById(R.id.weather_after_tomorrow);
            weather_tomorrow_img=itemView.findViewById(R.id.weather_tomorrow_img);
            weather_after_tomorrow_img=itemView.findViewById(R.id.weather_after_tomorrow_img);
            home_solar_term=itemView.findViewById(R.id.home_solar_term);
            jqys_desc=itemView.findViewById(R.id.jqys_desc);
            tq_desc=itemView.findViewById(R.id.tq_desc);

            home_record_pagoda = itemView.findViewById(R.id.home_record_pagoda);
            tv_pagoda = itemView.findViewById(R.id.tv_pagoda);
            tv_food_eat_time = itemView.findViewById(R.id.tv_food_eat_time);

        }


        /**
         * Replaces the holder's listener; nothing here wires this holder as a view's click
         * listener.
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        /**
         * Reports the adapter position, which counts the three fixed rows, so card entry i is
         * position i + 3; nothing is sent when no listener is set.
         */
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
