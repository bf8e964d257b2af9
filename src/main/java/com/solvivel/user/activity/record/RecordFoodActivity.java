/*
 * Records either a meal or a blood-sugar reading, with the mode chosen by the "num" extra ("1" for
 * a meal, "2" for blood sugar). init reads the mode and wires the top bar. initView builds a pager
 * of time-slot tabs, preselects a slot from the current hour and shows only that mode's widgets.
 * In meal mode the food list comes back from AddFoodListActivity through onActivityResult, and
 * clicking an item removes it and recomputes the nutrition totals. Saving a meal first asks the
 * server whether the slot already holds a record, then posts it. Saving blood sugar range-checks
 * the value before posting, and a successful save broadcasts "Refresh" and closes the screen.
 */
package com.solvivel.user.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivel.user.R;
import com.solvivel.user.activity.AddFoodListActivity;
import com.solvivel.user.adapter.FoodListAdapter;
import com.solvivel.user.adapter.ViewPageAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.Food;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.EmojiFilter;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.ListViewDecoration;
import com.solvivel.user.view.OnItemClickListener;
import com.solvivel.user.widget.CustomDatePicker;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;

/**
 * Acts as its own pager listener to restyle the tab strip per slot, its own click listener for the
 * time and add-food rows, and the food adapter's item-click listener for removing entries.
 */
public class RecordFoodActivity extends TopBarBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnItemClickListener {


    private ViewPageAdapter myAdapter;
    private PagerTabStrip recordfood_pagertab;
    private ViewPager recordfood_viewpager;
    private RelativeLayout food_eating_Layout;
    LinearLayout food_addfood_layout;
    private RelativeLayout blood_sugar_layout;
    private RelativeLayout blood_after_layout;
    private RelativeLayout recordsleep_remark_layout;
    private EditText blood_sugar_num;
    private EditText blood_remark;
    private TextView record_eat_time;
    /**
     * Six meal slots; the pager's current index picks the entry sent as eat_stauts in meal
     * requests.
     */
    private List<String> food_titles;
    /**
     * Seven blood-sugar slots; odd indices (1, 3, 5) are the after-meal slots, which
     * onPageSelected and the checkbox listener rely on.
     */
    private List<String> blood_titles;
    /**
     * Pager pages; holds six views in meal mode and seven in blood-sugar mode, so the page count
     * matches the title list in use.
     */
    private List<View> images;
    private TextView food_boold_time;
    private static final String TAG = "RecordFoodActivity";
    private SwipeMenuRecyclerView selected_foods;
    private LinearLayout nutrition_information;
    private TextView nutrition_zong;
    private TextView nutrition_tan;
    private TextView nutrition_dan;
    private TextView nutrition_zhi;
    /**
     * Request code used when launching AddFoodListActivity.
     */
    private static final int REQUESTCODE = 11;
    /**
     * Only a result with this code updates the food list in onActivityResult.
     */
    private static final int RESULTCODES = 22;
    RecordFoodActivity mySelf = this;
    CheckBox is_after;
    /**
     * Sent as r_is; becomes "1" only while an after-meal slot is shown and the checkbox is ticked,
     * otherwise "0".
     */
    String info = "0";
    /**
     * Mode string read from the intent in init and compared with "1" and "2" throughout.
     */
    private String num;

    /**
     * 启动记录页面
     *
     * @param mContext 上下文
     * @param num      num==1表示添加饮食，num==2表示添加血糖
     */
    public static void getInstance(Activity mContext, String num) {
        // The mode travels in the "num" extra, which init reads back.
        Intent intent = new Intent(mContext, RecordFoodActivity.class);
        intent.putExtra("num", num);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 初始化
     *
     * @param savedInstanceState 保持状态
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // Any value other than "1" or "2" sets no title and matches none of the mode branches here
        // or in initView.
        num = getIntent().getStringExtra("num");
        if (TextUtils.equals(num, "1")) {
            setTitle(getString(R.string.record_food));
        } else if (TextUtils.equals(num, "2")) {
            setTitle(getString(R.string.record_blood_sugar));
        }
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton(getString(R.string.title_save), new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                // The emoji check runs before either save path, so an emoji in the remark blocks
                // both meal and blood-sugar saves.
                String remark = blood_remark.getText().toString();
                if (!TextUtils.isEmpty(remark) && EmojiFilter.containsEmoji(remark)) {
                    ToastTools.showShort(mySelf, "禁止输入表情！");
                    return;
                }
                if (TextUtils.equals(num, "1")) {
                    //添加饮食数据
                    selectDietByToday();
                } else if (TextUtils.equals(num, "2")) {
                    //添加血糖数据
                    saveBloodSugar();
                }
            }
        });
        initView();
    }

    /**
     * 查询当日是否有该类型数据
     */
    private void selectDietByToday() {
        // The picker yields minute precision ("yyyy-MM-dd HH:mm"), so ":00" is appended to give
        // seconds, e.g. "…08:30" becomes "…08:30:00". The slot sent is the title of the page now
        // showing.
        OkHttpUtils.post().url("https://health.example/MedicalIntelligentPlatform/mobile/api/selectDietByToday")
                .addParams("token", Constant.getToken())
                .addParams("r_eat_time_string", record_eat_time.getText().toString() + ":00")
                .addParams("eat_stauts", food_titles.get(recordfood_viewpager.getCurrentItem()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are only logged; the user sees no message and nothing
                        // is saved.
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        if (response != null && response.length() > 0) {
                            // Assumes a non-empty body parses as a Bean; the code field chooses
                            // the next step.
                            Bean bean = (Bean) new Gson().fromJson(response, Bean.class);
                            switch (bean.getCode()) {
                                // "1" means a record already exists for this slot and time, so
                                // saving waits for the user to confirm overwriting.
                                case "1":
                                    //已有记录是否覆盖
                                    new XPopup.Builder(mySelf)
                                            .asConfirm("提示", "您在该时段已经添加过记录是否覆盖?", new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    //确定覆盖
                                                    saveFood();
                                                }
                                            }, null, false).show();
                                    break;
                                // "2" means no record exists, so the meal is saved straight away.
                                case "2":
                                    saveFood();
                                    break;
                                case "-1":
                                    ToastTools.showShort(mySelf, "服务器异常！");
                                    break;
                                case "-2":
                                    // "-2" is handled by ToastTools.numberLogin; other codes not
                                    // listed fall through and do nothing.
                                    ToastTools.numberLogin(mySelf);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Shared with FoodListAdapter; replaced wholesale from the add-food result, shrunk by item
     * clicks and swipe deletes, and serialized by saveFood.
     */
    private List<Food> foodList = new ArrayList<>();
    private FoodListAdapter mAdapters;
    /**
     * Set once in initView; it is the initial record time, the latest time the picker allows, and
     * the source of the hour used to preselect a slot.
     */
    private String now = "";

    private void initView() {
        is_after = (CheckBox) findViewById(R.id.is_after);
        // The checkbox marks a reading as taken two hours after a meal; the rule below permits
        // that only for after-meal slots.
        is_after.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //当前选中的时段
                String result = blood_titles.get(recordfood_viewpager.getCurrentItem());
                // Compares the current slot title with the three after-meal titles (indices 1, 3
                // and 5 of blood_titles).
                if (TextUtils.equals("早餐后", result) || TextUtils.equals("午餐后", result) || TextUtils.equals("晚餐后", result)) {
                    //当前选中时段是餐后
                    if (isChecked) {
                        //选择是。勾上复选框
                        info = "1";
                    } else {
                        //选择否。去掉复选框的勾
                        info = "0";
                    }
                } else {
                    //当前选中时段是非餐后
                    info = "0";
                    // Unticking fires this listener again with isChecked false, which reaches this
                    // branch and leaves info at "0".
                    if (isChecked) {
                        is_after.setChecked(false);
                        ToastTools.showShort(mySelf, "非餐后时间不能选择餐后2小时血糖值");
                    }
                }
            }
        });
        // "HH" is the 24-hour field, so characters 11–13 of the result hold the hour; for example
        // "… 14:05" gives "14".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        now = dateFormat.format(new Date());
        recordfood_viewpager = (ViewPager) findViewById(R.id.recordfood_viewpager);
        recordfood_pagertab = (PagerTabStrip) findViewById(R.id.recordfood_pagertab);
        food_eating_Layout = (RelativeLayout) findViewById(R.id.food_eating_Layout);
        food_addfood_layout = (LinearLayout) findViewById(R.id.food_addfood_layout);
        blood_sugar_layout = (RelativeLayout) findViewById(R.id.blood_sugar_layout);
        blood_after_layout = (RelativeLayout) findViewById(R.id.blood_after_layout);
        recordsleep_remark_layout = (RelativeLayout) findViewById(R.id.recordsleep_remark_layout);
        blood_sugar_num = (EditText) findViewById(R.id.blood_sugar_num);
        blood_sugar_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 限制最多两位小数，并修正以小数点或0开头的输入
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals. For "5.678" the length is 5 and the dot is at 1, so
                // 5-1-1 = 3 > 2, and the text is cut to index 1+3 = 4, giving "5.67". setText
                // calls this watcher again, and the shorter text passes.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        blood_sugar_num.setText(s);
                        blood_sugar_num.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot, at position 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    blood_sugar_num.setText(s);
                    blood_sugar_num.setSelection(2);
                }

                // A leading zero may only be followed by a dot; "05" is cut back to "0". The early
                // return skips nothing else, since this is the last check.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        blood_sugar_num.setText(s.subSequence(0, 1));
                        blood_sugar_num.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        blood_remark = (EditText) findViewById(R.id.blood_remark);
        record_eat_time = (TextView) findViewById(R.id.record_eat_time);
        food_boold_time = (TextView) findViewById(R.id.food_boold_time);
        selected_foods = (SwipeMenuRecyclerView) findViewById(R.id.selected_foods);
        record_eat_time.setText(now);
        food_eating_Layout.setOnClickListener(this);
        food_addfood_layout.setOnClickListener(this);
        nutrition_information = (LinearLayout) findViewById(R.id.nutrition_information);
        nutrition_zong = (TextView) findViewById(R.id.nutrition_zong);
        nutrition_tan = (TextView) findViewById(R.id.nutrition_tan);
        nutrition_dan = (TextView) findViewById(R.id.nutrition_dan);
        nutrition_zhi = (TextView) findViewById(R.id.nutrition_zhi);
        nutrition_information.setVisibility(View.GONE);
        recordfood_pagertab.setTextColor(Color.WHITE);
        recordfood_pagertab.setTabIndicatorColor(Color.WHITE);
        recordfood_pagertab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        recordfood_pagertab.setDrawFullUnderline(true);

        // 初始化文本列表
        food_titles = new ArrayList<>(Arrays.asList("早餐", "早加餐", "午餐", "午加餐", "晚餐", "夜宵"));
        blood_titles = new ArrayList<>(Arrays.asList("空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"));

        // 初始化ViewPager内容
        images = new ArrayList<View>();
        // Seven layouts are inflated, but the seventh joins the pages only in blood-sugar mode.
        View view = View.inflate(RecordFoodActivity.this, R.layout.viewpager_image1, null);
        View view2 = View.inflate(RecordFoodActivity.this, R.layout.viewpager_image2, null);
        View view3 = View.inflate(RecordFoodActivity.this, R.layout.viewpager_image3, null);
        View view4 = View.inflate(RecordFoodActivity.this, R.layout.viewpager_image4, null);
        View view5 = View.inflate(RecordFoodActivity.this, R.layout.viewpager_image5, null);
        View view6 = View.inflate(RecordFoodActivity.this, R.layout.viewpager_image6, null);
        View view7 = View.inflate(RecordFoodActivity.this, R.layout.viewpager_image7, null);
        images.add(view);
        images.add(view2);
        images.add(view3);
        images.add(view4);
        images.add(view5);
        images.add(view6);
        if (TextUtils.equals(num, "1")) {
            // 初始化Adapter
            myAdapter = new ViewPageAdapter(food_titles, images);
        } else if (TextUtils.equals(num, "2")) {
            images.add(view7);
            // 初始化Adapter
            myAdapter = new ViewPageAdapter(blood_titles, images);
        }
        // The pager calls this activity back on page changes, which drives onPageSelected.
        recordfood_viewpager.setAdapter(myAdapter);
        recordfood_viewpager.addOnPageChangeListener(this);
        // Stays 0 unless one of the hour ranges below matches.
        int currentViewPagerId = 0;
        if (TextUtils.equals(num, "1")) {
            //食物界面
            String hour = now.substring(11, 13);
            if ((Integer.valueOf(hour) >= 0) && (Integer.valueOf(hour) < 8)) {
                currentViewPagerId = 0;
            } else if ((Integer.valueOf(hour) >= 8) && (Integer.valueOf(hour) < 10)) {
                currentViewPagerId = 1;
            } else if ((Integer.valueOf(hour) >= 10) && (Integer.valueOf(hour) < 14)) {
                currentViewPagerId = 2;
            } else if ((Integer.valueOf(hour) >= 14) && (Integer.valueOf(hour) < 17)) {
                currentViewPagerId = 3;
            } else if ((Integer.valueOf(hour) >= 17) && (Integer.valueOf(hour) < 20)) {
                currentViewPagerId = 4;
            } else if ((Integer.valueOf(hour) >= 20) && (Integer.valueOf(hour) < 24)) {
                currentViewPagerId = 5;
            }
        } else if (TextUtils.equals(num, "2")) {
            //血糖界面
            String hour = now.substring(11, 13);
            if ((Integer.valueOf(hour) >= 0) && (Integer.valueOf(hour) < 6)) {
                currentViewPagerId = 0;
            } else if ((Integer.valueOf(hour) >= 6) && (Integer.valueOf(hour) < 9)) {
                currentViewPagerId = 1;
            } else if ((Integer.valueOf(hour) >= 9) && (Integer.valueOf(hour) < 12)) {
                currentViewPagerId = 2;
            } else if ((Integer.valueOf(hour) >= 12) && (Integer.valueOf(hour) < 16)) {
                currentViewPagerId = 3;
            } else if ((Integer.valueOf(hour) >= 16) && (Integer.valueOf(hour) < 18)) {
                currentViewPagerId = 4;
            } else if ((Integer.valueOf(hour) >= 18) && (Integer.valueOf(hour) < 21)) {
                currentViewPagerId = 5;
            } else if ((Integer.valueOf(hour) >= 21) && (Integer.valueOf(hour) < 24)) {
                currentViewPagerId = 6;
            }
        }

        // 设置默认选中
        recordfood_pagertab.setBackgroundResource(R.drawable.suger_type_bg1);
        recordfood_viewpager.setCurrentItem(currentViewPagerId);
        // Meal mode shows the add-food row and the selected list; blood-sugar mode shows the
        // value, after-meal and remark rows instead.
        if (TextUtils.equals(num, "1")) {
            food_boold_time.setText(getString(R.string.food_eating_time));
            food_addfood_layout.setVisibility(View.VISIBLE);
            blood_sugar_layout.setVisibility(View.GONE);
            blood_after_layout.setVisibility(View.GONE);
            recordsleep_remark_layout.setVisibility(View.GONE);
            selected_foods.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(num, "2")) {
            food_boold_time.setText(getString(R.string.weight_measurement_time));
            food_addfood_layout.setVisibility(View.GONE);
            blood_sugar_layout.setVisibility(View.VISIBLE);
            blood_after_layout.setVisibility(View.VISIBLE);
            recordsleep_remark_layout.setVisibility(View.VISIBLE);
            selected_foods.setVisibility(View.GONE);
        }

        selected_foods.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        selected_foods.setHasFixedSize(true); // 如果Item够简单，高度是确定的，打开它会提升性能。
        selected_foods.addItemDecoration(new ListViewDecoration()); // 添加分割线。
        // Pull-to-refresh and load-more are both turned off, so the selected list stays a static
        // list.
        selected_foods.setPullRefreshEnabled(false);
        selected_foods.setLoadingMoreEnabled(false);
        selected_foods.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 刷新中
                ToastTools.showShort(RecordFoodActivity.this, "刷新");
            }

            @Override
            public void onLoadMore() {
                ToastTools.showShort(RecordFoodActivity.this, "加载更多");
            }
        });

        // The adapter is given the same foodList instance; its item clicks are routed to
        // onItemClick, which removes the entry.
        mAdapters = new FoodListAdapter(this, foodList);
        mAdapters.setOnItemClickListener(this);
        selected_foods.setAdapter(mAdapters);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_record_food;
    }

    /**
     * 控件点击事件监听
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.food_eating_Layout:
                //进食时间选择
                CustomDatePicker customDatePickers = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        record_eat_time.setText(time);
                    }
                }, "2010-01-01 00:00", now);
                customDatePickers.showSpecificTime(true);
                customDatePickers.setIsLoop(true);
                // Opens the picker on the time already shown, so repeated picks start from the
                // last choice.
                customDatePickers.show(record_eat_time.getText().toString());
                break;
            case R.id.food_addfood_layout:
                Intent intent = new Intent(this, AddFoodListActivity.class);
                // The current selection is passed only when non-empty, so the add-food screen can
                // start from it.
                if (foodList.size() > 0 && foodList != null) {
                    intent.putExtra("XFOD_LIST", (Serializable) foodList);
                }
                startActivityForResult(intent, REQUESTCODE);
                break;
            default:
                break;
        }
    }

    /**
     * 接受添加的食物列表
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example when the add-food screen closes without setting a result,
        // leaves the list and totals untouched.
        if (data == null) {
            return;
        }
        // The four nutrition strings are shown exactly as the add-food screen formatted them; no
        // totals are computed here.
        List<Food> foods = (List<Food>) data.getSerializableExtra("FOODLIST");
        String f_kcal = data.getStringExtra("F_KCAL");
        String f_tan = data.getStringExtra("F_TAN");
        String f_dan = data.getStringExtra("F_DAN");
        String f_zhi = data.getStringExtra("F_ZHI");

        // Only this result code is handled, and the request code is not checked. The list is
        // cleared first, so the result replaces the whole selection.
        if (resultCode == RESULTCODES) {
            foodList.clear();
            if (foods != null && foods.size() > 0) {
                foodList.addAll(foods);
                mAdapters.updataList(foodList);
                nutrition_information.setVisibility(View.VISIBLE);
                nutrition_zong.setText(f_kcal);
                nutrition_tan.setText(f_tan);
                nutrition_dan.setText(f_dan);
                nutrition_zhi.setText(f_zhi);
            } else {
                mAdapters.updataList(foodList);
                nutrition_information.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 移除list里面的内容
     *
     * @param position 位置
     */
    @Override
    public void onItemClick(int position) {
        // Removes the clicked entry, then recomputes all four totals from what remains, because
        // the panel shows sums over the whole list.
        foodList.remove(position);
        mAdapters.updataList(foodList);
        double totalEnergy = 0, totalProtein = 0, totalFat = 0, totalCarb = 0;
        for (int i = 0; i < foodList.size(); i++) {
            // The eat field is split on "%", and its leading number is used as a percentage; for
            // example "80%" gives 80.
            String[] split = foodList.get(i).getEat().split("%");
            // Each nutrient value per 100 units is scaled by number/100 and by percent/100. For
            // energy "200", number 150 and eat "80%": 200 × 1.5 × 80 / 100 = 240.
            totalEnergy += Double.parseDouble(foodList.get(i).getEnergy())
                    * (foodList.get(i).getNumber() / 100F)
                    * Double.parseDouble(split[0]) / 100;
            totalCarb += Double.parseDouble(foodList.get(i).getCarb())
                    * (foodList.get(i).getNumber() / 100F)
                    * Double.parseDouble(split[0]) / 100;
            totalProtein += Double.parseDouble(foodList.get(i).getProtein())
                    * (foodList.get(i).getNumber() / 100F)
                    * Double.parseDouble(split[0]) / 100;
            totalFat += Double.valueOf(foodList.get(i).getFat())
                    * (foodList.get(i).getNumber() / 100F)
                    * Double.parseDouble(split[0]) / 100;
        }
        // Pattern "0" rounds each total to a whole number before display.
        DecimalFormat df = new DecimalFormat("0");
        String energy = df.format(totalEnergy);
        // Energy is shown without a unit suffix; the three macronutrients get "g".
        nutrition_zong.setText(energy + "");
        String carb = df.format(totalCarb);
        nutrition_tan.setText(carb + "g");
        String protein = df.format(totalProtein);
        nutrition_dan.setText(protein + "g");
        String fat = df.format(totalFat);
        nutrition_zhi.setText(fat + "g");

        // 移除之后，把剩余的选择保存在SP里面。
        Set<String> foodSet = new HashSet<>();
        for (Food food : foodList) {
            foodSet.add(food.getFood_id() + "#" + food.getNumber());
        }
        // Saved under the "solvivel_food_select" preference key through Constant.setSpValue.
        Constant.setSpValue(mySelf, "solvivel_food_select", foodSet);
    }

    /**
     * 切换时段背景，非餐后时段取消复选框勾选
     *
     * @param position 位置
     */
    @Override
    public void onPageSelected(int position) {
        // Each index gets its own tab background. Even indices (0, 2, 4, 6) are the non-after-meal
        // blood slots, so they also untick the checkbox, and its listener then resets info to "0".
        if (position == 0) {
            recordfood_pagertab.setBackgroundResource(R.drawable.suger_type_bg1);
            is_after.setChecked(false);
        } else if (position == 1) {
            recordfood_pagertab.setBackgroundResource(R.drawable.suger_type_bg2);
        } else if (position == 2) {
            is_after.setChecked(false);
            recordfood_pagertab.setBackgroundResource(R.drawable.suger_type_bg3);
        } else if (position == 3) {
            recordfood_pagertab.setBackgroundResource(R.drawable.suger_type_bg4);
        } else if (position == 4) {
            is_after.setChecked(false);
            recordfood_pagertab.setBackgroundResource(R.drawable.suger_type_bg5);
        } else if (position == 5) {
            recordfood_pagertab.setBackgroundResource(R.drawable.suger_type_bg6);
        } else if (position == 6) {
            is_after.setChecked(false);
            recordfood_pagertab.setBackgroundResource(R.drawable.suger_type_bg7);
        }
    }

    /**
     * 保存食物数据
     */
    private void saveFood() {
        // An empty selection only shows a toast, and no request is sent.
        if (foodList.size() <= 0) {
            ToastTools.showShort(this, "您还没有选择食物");
        } else {
            String foods = "";
            // Builds "food_id:…,name:…,weight:…,kcal:…" for each food, joined by ";" with no
            // trailing separator. Two foods give
            // "food_id:3,name:A,weight:100,kcal:50;food_id:7,name:B,weight:20,kcal:10".
            for (int i = 0; i < foodList.size(); i++) {
                if (i == foodList.size() - 1) {
                    foods += "food_id:" + foodList.get(i).getFood_id() + ","
                            + "name:" + foodList.get(i).getFood_name() + ","
                            + "weight:" + foodList.get(i).getNumber() + ","
                            + "kcal:" + foodList.get(i).getEnergy();
                } else {
                    foods += "food_id:" + foodList.get(i).getFood_id() + ","
                            + "name:" + foodList.get(i).getFood_name() + ","
                            + "weight:" + foodList.get(i).getNumber() + ","
                            + "kcal:" + foodList.get(i).getEnergy() + ";";
                }
            }
            // r_type "9" marks a diet record. The same food string goes in both foods and
            // r_food_id, and the displayed energy total is read back from nutrition_zong.
            OkHttpUtils.post().url("https://health.example/MedicalIntelligentPlatform/mobile/add/record/value")
                    .addParams("token", Constant.getToken())
                    .addParams("foods", foods)
                    .addParams("r_type", "9")
                    .addParams("r_eat_time_string", record_eat_time.getText().toString() + ":00")
                    .addParams("r_food_id", foods)
                    .addParams("food_kcal", nutrition_zong.getText().toString().trim())
                    .addParams("eat_stauts", food_titles.get(recordfood_viewpager.getCurrentItem()))
                    .addParams("r_memo", blood_remark.getText().toString())
                    .addParams("weight", nutrition_zong.getText().toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e(TAG, response.toString());
                            if (response != null && response.length() > 0) {
                                Bean bean = (Bean) new Gson().fromJson(response, Bean.class);
                                // Only code "1" counts as success; other codes besides "-1" and
                                // "-2" are ignored, and the screen stays open.
                                if (TextUtils.equals(bean.getCode(), "1")) {
                                    // Broadcasts before finishing, so other screens listening for
                                    // "Refresh" can reload.
                                    refresh();
                                    ToastTools.showShort(mySelf, "数据保存成功！");
                                    RecordFoodActivity.this.finish();
                                } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                    ToastTools.showShort(mySelf, "服务器异常！");
                                } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                    ToastTools.numberLogin(mySelf);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 保存血糖数据
     */
    private void saveBloodSugar() {
        // An empty field shows a prompt; the watcher above keeps the text to forms such as "0.5"
        // or "5.67", which parseDouble accepts.
        if (TextUtils.isEmpty(blood_sugar_num.getText().toString())) {
            ToastTools.showShort(this, "请输入血糖值！");
        } else {
            double bloodSugar = Double.parseDouble(blood_sugar_num.getText().toString());
            // The inclusive range 2–34 mmol/L: 2 and 34 are sent, while 1.9 or 34.5 only show the
            // warning toast.
            if (2 <= bloodSugar && bloodSugar <= 34) {
                OkHttpUtils.post().url("https://health.example/MedicalIntelligentPlatform/mobile/add/record/value")
                        .addParams("token", Constant.getToken())
                        .addParams("r_type", "3")
                        .addParams("r_test_time_string", record_eat_time.getText().toString() + ":00")
                        .addParams("r_sg_value", blood_sugar_num.getText().toString())
                        .addParams("r_is", info)
                        .addParams("eat_status", blood_titles.get(recordfood_viewpager.getCurrentItem()))
                        .addParams("r_memo", blood_remark.getText().toString())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e(TAG, String.valueOf(e.getMessage()));
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e(TAG, response.toString());
                                if (response != null && response.length() > 0) {
                                    Bean bean = (Bean) new Gson().fromJson(response, Bean.class);
                                    // Same success handling as saveFood: broadcast, toast, then
                                    // finish.
                                    if (TextUtils.equals(bean.getCode(), "1")) {
                                        //刷新
                                        refresh();
                                        ToastTools.showShort(mySelf, "数据保存成功！");
                                        RecordFoodActivity.this.finish();
                                    } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                        ToastTools.showShort(mySelf, "服务器异常！");
                                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                        ToastTools.numberLogin(mySelf);
                                    }
                                }
                            }
                        });
            } else {
                ToastTools.showShort(this, "血糖录入范围2-34mmol/L，请重新录入或及时就医！");
            }
        }
    }

    /**
     * Sends an implicit broadcast with action "Refresh" so that any registered receiver can reload
     * its records.
     */
    private void refresh() {
        Intent intent = new Intent();
        intent.setAction("Refresh");
        this.sendBroadcast(intent);
    }

    /**
     * Builds one red delete item with an icon and text in each row's right-hand swipe menu, sized
     * to the item_height dimension in width and full row height.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            SwipeMenuItem deleteItem = new SwipeMenuItem(RecordFoodActivity.this)
                    .setBackgroundDrawable(R.drawable.selector_red)
                    .setImage(R.drawable.food_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Closes the tapped menu first so the row returns to normal before it is removed.
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单
            // Acts only on the right-side menu (direction -1). The list index taken is one less
            // than adapterPosition.
            if (direction == -1) {
                foodList.remove(adapterPosition - 1);
                // Only the first menu item, which is the delete item, triggers the removal
                // animation.
                if (menuPosition == 0) {
                    mAdapters.notifyItemRemoved(adapterPosition);
                }
            }
        }
    };
}
