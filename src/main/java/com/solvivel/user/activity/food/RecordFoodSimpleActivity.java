/*
 * Records a meal: the user taps food images, picks a weight for each in a popup, and saves the
 * selection with an eating time and a meal slot. On start it builds six meal-slot pages in a
 * ViewPager and preselects a slot from the current hour. It also fetches the food catalogue into
 * foodList behind a loading popup, which a Handler closes one second after the request ends. Each
 * image tap reads a fixed position in foodList and its sub-list, and each confirmed weight updates
 * a label and selectFoodList. Saving joins selectFoodList into one string, posts it with the
 * summed weight, and on success broadcasts "Refresh" and finishes.
 */
package com.solvivel.user.activity.food;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.adapter.ViewPageAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.Food;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.widget.CustomDatePicker;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class RecordFoodSimpleActivity extends TopBarBaseActivity implements View.OnClickListener {

    public static final String TAG = "RecordFoodSimpleActivity";
    /**
     * Used as the Context inside anonymous listeners and callbacks, where `this` would refer to
     * the listener object rather than the activity.
     */
    RecordFoodSimpleActivity mySelf = this;

    private ViewPager vpMain;
    private PagerTabStrip ptsState;
    private List<String> foodTitleList;
    private List<View> imageList;
    ViewPageAdapter adapter;

    private RelativeLayout foodEatingLayout;
    private TextView foodBooldTime,recordEatTime;

    private ImageView rsImage1,iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9,iv10,iv11,iv12,iv13;
    private TextView  tvWeight1,tvWeight2,tvWeight3,tvWeight4,tvWeight5,tvWeight6,tvWeight7,
            tvWeight8,tvWeight9,tvWeight10,tvWeight11,tvWeight12,tvWeight13;
    /**
     * Stays empty until the catalogue request succeeds, so an image tapped before then fails its
     * index lookup and shows the failure toast from onClick.
     */
    private List<Food> foodList = new ArrayList<>();
    /**
     * Collects every food whose weight the user confirmed; saveFood sends exactly this list.
     */
    private List<Food> selectFoodList = new ArrayList<>();
    LoadingPopupView loadingPopupView;

    /**
     * Set in initView to the screen's creation time and used as the date picker's upper bound; the
     * picker is built only on click, after this has been assigned.
     */
    String now = "";

    public static void getInstance(Activity activity) {
        // Request code 1 lets the calling activity recognise this screen in its onActivityResult.
        activity.startActivityForResult(new Intent(activity, RecordFoodSimpleActivity.class), 1);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run first because initData uses ptsState and vpMain, which initView looks
        // up.
        initView();
        initData();
    }

    private void initView() {
        setTitle("膳食金字塔");
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        setTopRightButton("保存", new OnClickListener() {
            @Override
            public void onClick() {
                saveFood();
            }
        });


        vpMain = (ViewPager) findViewById(R.id.vp_main);
        ptsState = (PagerTabStrip) findViewById(R.id.pts_state);
        foodEatingLayout = (RelativeLayout) findViewById(R.id.food_eating_Layout);
        foodEatingLayout.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The picker allows times from a fixed start up to `now`; the chosen string
                // replaces recordEatTime's text, which saveFood later sends with ":00" appended.
                CustomDatePicker customDatePicker = new CustomDatePicker(mySelf, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) { // 回调接口，获得选中的时间
                        recordEatTime.setText(time);
                    }
                },"2020-01-01 00:00", now);
                customDatePicker.showSpecificTime(true); // 显示时和分
                customDatePicker.setIsLoop(true); // 允许循环滚动
                // Passing the current label preselects it, so that text must stay in the same
                // "yyyy-MM-dd HH:mm" format the picker was given.
                customDatePicker.show(recordEatTime.getText().toString());
            }
        });
        foodBooldTime = (TextView) findViewById(R.id.food_boold_time);
        recordEatTime = (TextView) findViewById(R.id.record_eat_time);
        // This format places the two-digit hour at characters 11–12, which initData relies on when
        // it picks the default meal slot.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        now = df.format(new Date());
        recordEatTime.setText(now);

        rsImage1 = (ImageView) findViewById(R.id.rs_image1);
        iv1 = (ImageView) findViewById(R.id.iv_1);
        iv1.setOnClickListener(this);
        tvWeight1 = (TextView) findViewById(R.id.tv_weight_1);
        iv2 = (ImageView) findViewById(R.id.iv_2);
        iv2.setOnClickListener(this);
        tvWeight2 = (TextView) findViewById(R.id.tv_weight_2);
        iv3 = (ImageView) findViewById(R.id.iv_3);
        iv3.setOnClickListener(this);
        tvWeight3 = (TextView) findViewById(R.id.tv_weight_3);
        iv4 = (ImageView) findViewById(R.id.iv_4);
        iv4.setOnClickListener(this);
        tvWeight4 = (TextView) findViewById(R.id.tv_weight_4);
        iv5 = (ImageView) findViewById(R.id.iv_5);
        iv5.setOnClickListener(this);
        tvWeight5 = (TextView) findViewById(R.id.tv_weight_5);
        iv6 = (ImageView) findViewById(R.id.iv_6);
        iv6.setOnClickListener(this);
        tvWeight6 = (TextView) findViewById(R.id.tv_weight_6);
        iv6.setOnClickListener(this);
        iv7 = (ImageView) findViewById(R.id.iv_7);
        iv7.setOnClickListener(this);
        tvWeight7 = (TextView) findViewById(R.id.tv_weight_7);
        iv8 = (ImageView) findViewById(R.id.iv_8);
        iv8.setOnClickListener(this);
        tvWeight8 = (TextView) findViewById(R.id.tv_weight_8);
        iv9 = (ImageView) findViewById(R.id.iv_9);
        iv9.setOnClickListener(this);
        tvWeight9 = (TextView) findViewById(R.id.tv_weight_9);
        iv10 = (ImageView) findViewById(R.id.iv_10);
        iv10.setOnClickListener(this);
        tvWeight10 = (TextView) findViewById(R.id.tv_weight_10);
        iv11 = (ImageView) findViewById(R.id.iv_11);
        iv11.setOnClickListener(this);
        tvWeight11 = (TextView) findViewById(R.id.tv_weight_11);
        iv12 = (ImageView) findViewById(R.id.iv_12);
        iv12.setOnClickListener(this);
        tvWeight12 = (TextView) findViewById(R.id.tv_weight_12);
        iv13 = (ImageView) findViewById(R.id.iv_13);
        iv13.setOnClickListener(this);
        tvWeight13 = (TextView) findViewById(R.id.tv_weight_13);

    }

    private void initData() {
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, for both the tab text and the indicator.
        ptsState.setTextColor(-1);
        ptsState.setTabIndicatorColor(-1);
        ptsState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        ptsState.setDrawFullUnderline(true);

        // The six titles line up by index with the six inflated pages and with the hour-based
        // index below; the title of the page shown at save time is sent as eat_stauts.
        foodTitleList = new ArrayList<>(Arrays.asList("早餐","早加餐","午餐","午加餐","晚餐","夜宵"));
        imageList = new ArrayList<>();

        View vHere = View.inflate(this, R.layout.viewpager_image1, null);
        View vHere1 = View.inflate(this, R.layout.viewpager_image2, null);
        View vHere2 = View.inflate(this, R.layout.viewpager_image3, null);
        View vHere3 = View.inflate(this, R.layout.viewpager_image4, null);
        View vHere4 = View.inflate(this, R.layout.viewpager_image5, null);
        View vHere5 = View.inflate(this, R.layout.viewpager_image6, null);

        imageList.add(vHere);
        imageList.add(vHere1);
        imageList.add(vHere2);
        imageList.add(vHere3);
        imageList.add(vHere4);
        imageList.add(vHere5);

        adapter = new ViewPageAdapter(foodTitleList, imageList);
        vpMain.setAdapter(adapter);

        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The tab strip background follows the selected page, one drawable per position.
                if (position == 0) {
                    ptsState.setBackgroundResource(R.drawable.suger_type_bg1);
                } else if (position == 1) {
                    ptsState.setBackgroundResource(R.drawable.suger_type_bg2);
                } else if (position == 2) {
                    ptsState.setBackgroundResource(R.drawable.suger_type_bg3);
                } else if (position == 3) {
                    ptsState.setBackgroundResource(R.drawable.suger_type_bg4);
                } else if (position == 4) {
                    ptsState.setBackgroundResource(R.drawable.suger_type_bg5);
                } else if (position == 5) {
                    ptsState.setBackgroundResource(R.drawable.suger_type_bg6);
                }else if (position == 6) {
                    ptsState.setBackgroundResource(R.drawable.suger_type_bg7);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        String str = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA).format(new Date());

        // 按当前小时选择默认的餐次
        int index=0;
        if(Integer.valueOf(str.substring(11,13))>=0&&Integer.valueOf(str.substring(11,13))<8){
            index = 0;
        }else if(Integer.valueOf(str.substring(11,13))>=8&&Integer.valueOf(str.substring(11,13))<10){
            index =1;
        }else if(Integer.valueOf(str.substring(11,13))>=10&&Integer.valueOf(str.substring(11,13))<14){
            index=2;
        }else if(Integer.valueOf(str.substring(11,13))>=14&&Integer.valueOf(str.substring(11,13))<17){
            index=3;
        }else if(Integer.valueOf(str.substring(11,13))>=17&&Integer.valueOf(str.substring(11,13))<20){
            index=4;
        }else if(Integer.valueOf(str.substring(11,13))>=20&&Integer.valueOf(str.substring(11,13))<24){
            index=5;
        } else {
            index=0;
        }
        // Starts with the first page's background; when index is not 0, setCurrentItem changes the
        // page and the listener above swaps in the matching drawable.
        ptsState.setBackgroundResource(R.drawable.suger_type_bg1);
        vpMain.setCurrentItem(index);

        // Stays visible until the Handler receives the message posted by either callback below.
        loadingPopupView = new XPopup.Builder(mySelf).asLoading("加载中...");
        loadingPopupView.show();

        OkHttpUtils.post().url("https://api.example/MedicalIntelligentPlatform/mobile/api/food/selectSimpleFoodByApp")
                .addParams("token", Constant.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both the error and the success path post message 1 after 1000 ms, so the popup
                // closes whatever the outcome.
                handler.sendEmptyMessageDelayed(1,1000);
                ToastTools.showTimeOut(mySelf);
            }

            @Override
            public void onResponse(String response, int id) {
                handler.sendEmptyMessageDelayed(1,1000);
                if (response != null && response.length() > 0) {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic Food element type for Gson; only code "1"
                    // replaces foodList, and any other code leaves the previous list in place.
                    CommonList<Food> body = gson.fromJson(response, new TypeToken<CommonList<Food>>() {}.getType());
                    if(TextUtils.equals("1",body.getCode())){
                        foodList = body.getList();
                    }else{
                        ToastTools.showGetInfoFailure(mySelf);
                    }
                } else {
                    ToastTools.showGetInfoFailure(mySelf);
                }
            }
        });

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_record_food_simple;
    }

    @Override
    public void onClick(View v) {
        try {
        // Each image maps to a fixed group in foodList and an item in that group's fList, for
        // example iv_5 maps to group 3, item 1, so the server's ordering must match the layout; a
        // missing group or item lands in the catch below.
        switch (v.getId()) {

            case R.id.iv_1:
                selectFoodWeight(tvWeight1,foodList.get(0).getfList().get(0));
                break;

            case R.id.iv_2:
                selectFoodWeight(tvWeight2,foodList.get(1).getfList().get(0));
                break;

            case R.id.iv_3:
                selectFoodWeight(tvWeight3,foodList.get(2).getfList().get(0));
                break;

            case R.id.iv_4:
                selectFoodWeight(tvWeight4,foodList.get(3).getfList().get(0));
                break;

            case R.id.iv_5:
                selectFoodWeight(tvWeight5,foodList.get(3).getfList().get(1));
                break;

            case R.id.iv_6:
                selectFoodWeight(tvWeight6,foodList.get(4).getfList().get(0));
                break;

            case R.id.iv_7:
                selectFoodWeight(tvWeight7,foodList.get(4).getfList().get(1));
                break;

            case R.id.iv_8:
                selectFoodWeight(tvWeight8,foodList.get(4).getfList().get(2));
                break;

            case R.id.iv_9:
                selectFoodWeight(tvWeight9,foodList.get(5).getfList().get(0));
                break;

            case R.id.iv_10:
                selectFoodWeight(tvWeight10,foodList.get(6).getfList().get(0));
                break;

            case R.id.iv_11:
                selectFoodWeight(tvWeight11,foodList.get(7).getfList().get(0));
                break;

            case R.id.iv_12:
                selectFoodWeight(tvWeight12,foodList.get(7).getfList().get(1));
                break;

            case R.id.iv_13:
                selectFoodWeight(tvWeight13,foodList.get(8).getfList().get(0));
                break;

        }
        } catch (IndexOutOfBoundsException e) {
            ToastTools.showGetInfoFailure(mySelf);
        }
    }

    /**
     * Opens a weight popup for one food with details hidden; on confirm it writes the amount into
     * the given label and records the food. Back presses and outside touches cannot dismiss it.
     */
    private void selectFoodWeight(final TextView view,Food food) {
        SelectFoodPopup pop = new SelectFoodPopup(mySelf);
        pop.setShowDetails(false);
        pop.setFood(food);
        pop.setSelectFoodListener(new SelectFoodPopup.SelectFoodListener() {
            @Override
            public void onConfirm(Food food) {
                String str = food.getNumber() + "克";
                // Only the food named "水" is labelled in millilitres; every other food is labelled
                // in grams.
                if(TextUtils.equals("水", food.getFood_name())){
                    str =  food.getNumber() + "毫升";
                }
                view.setText(str);
                // If contains reports the food as already present, every entry with the same
                // food_id gets the new number; otherwise the food is appended.
                if(!selectFoodList.contains(food)){
                    selectFoodList.add(food);
                }else{
                    for(Food food2 : selectFoodList){
                        if(TextUtils.equals(food.getFood_id(),food2.getFood_id())){
                            food2.setNumber(food.getNumber());
                        }
                    }
                }
            }
        });
        new XPopup.Builder(mySelf).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(pop).show();
    }

    private void saveFood(){
        // With nothing selected, only a toast is shown and no request is sent.
        if(selectFoodList.size()<=0){
            ToastTools.showShort(mySelf,"您还没有选择食物");
        }else{
            StringBuffer sb = new StringBuffer();
            // Sums the numbers of all foods as plain values, mixing grams and millilitres; 100 and
            // 250 give 350, sent as "350.0".
            float number = 0;
            for(int i =0;i<selectFoodList.size();i++){
                Food food = selectFoodList.get(i);
                number = number + food.getNumber();
                if(i>0){
                    sb.append(";");
                }
                // Entries are joined by ";" as "food_id:<id>,name:<name>,weight:<number>", with no
                // separator before the first entry.
                sb.append("food_id:"+food.getFood_id()+",name:"+food.getFood_name()+",weight:"+food.getNumber());
            }
            // The joined string is sent as both foods and r_food_id; seconds are fixed at ":00",
            // and the meal slot is the title of the page currently shown, not necessarily the
            // hour-based default.
            OkHttpUtils.post().url("https://api.example/MedicalIntelligentPlatform/mobile/add/record/value")
                    .addParams("token",Constant.getToken())
                    .addParams("foods",sb.toString())
                    .addParams("r_type","13")
                    .addParams("weight",String.valueOf(number))
                    .addParams("r_eat_time_string",recordEatTime.getText().toString()+":00")
                    .addParams("r_food_id",sb.toString())
                    .addParams("eat_stauts",foodTitleList.get(vpMain.getCurrentItem()))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    @SuppressLint("LongLogTag") String info = e.getMessage();
                    Log.e(TAG,info);
                    ToastTools.showTimeOut(mySelf);
                }

                @Override
                public void onResponse(String response, int id) {
                    @SuppressLint("LongLogTag") String info = response.toString();
                    Log.e(TAG,info);
                    if (response != null && response.length() > 0) {
                        Gson gson = new Gson();
                        Bean body = gson.fromJson(response, Bean.class);
                        // "1" broadcasts a refresh, confirms and closes the screen; "-1" reports a
                        // server error; "-2" goes through numberLogin; any other code leaves the
                        // screen as it is with no message.
                        if (TextUtils.equals(body.getCode(), "1")) {
                            refresh();
                            ToastTools.showShort(mySelf, "数据保存成功！");
                            finish();
                        } else if (TextUtils.equals(body.getCode(), "-1")) {
                            ToastTools.showShort(mySelf, "服务器异常！");
                        } else if (TextUtils.equals(body.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends an action-only broadcast with no extras, so only receivers registered for "Refresh"
     * react.
     */
    private void refresh(){
        Intent intent = new Intent();
        intent.setAction("Refresh");
        sendBroadcast(intent);
    }

    /**
     * Ignores the message contents: any message closes the loading popup if one exists. It is
     * created as a field while the activity is constructed on the main thread, so it runs on the
     * main looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingPopupView != null) {
                loadingPopupView.dismiss();
            }
        }
    };
}
