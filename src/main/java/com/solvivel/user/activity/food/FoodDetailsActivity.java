/*
 * Shows one diet card: the status text and creation time of the card's first entry, plus a bar
 * chart with one bar per entry, labelled by food name and sized by its weight. getInstance passes
 * the CardBean as a serializable extra under "cb", and init reads it back. init then runs initView
 * before initData, because initData writes into the views that initView looks up.
 */
package com.solvivel.user.activity.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CardBean;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.utils.MpChartUtilsApp;
import com.solvivel.user.utils.MyDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 膳食金字塔
 */
public class FoodDetailsActivity extends TopBarBaseActivity {

    FoodDetailsActivity mySelf = this;
    CardBean cardBean;
    private TextView tvFoodTime;
    private TextView tvEstStatus;
    private BarChart bcFood;

    /**
     * Starts the screen from any Context. The card must travel under the key "cb", because init
     * reads exactly that extra.
     */
    public static void getInstance(Context context, CardBean cb) {
        Intent intent = new Intent(context, FoodDetailsActivity.class);
        intent.putExtra("cb", cb);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        cardBean = (CardBean) getIntent().getSerializableExtra("cb");
        initView();
        initData();
    }


    private void initView() {
        setTitle("膳食金字塔");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        tvFoodTime = (TextView) findViewById(R.id.tv_food_time);
        tvEstStatus = (TextView) findViewById(R.id.tv_est_status);
        bcFood = (BarChart) findViewById(R.id.bc_food);
    }

    /**
     * The first entry supplies the status and the time, so the list must hold at least one item.
     * Each weight string goes through Float.parseFloat, so a non-numeric weight throws. names and
     * datas are filled in the same order, so bar i shows entry i: entries rice/200 and egg/50 give
     * two bars, 200 and 50.
     */
    private void initData() {
        List<HealthCardBean> list = cardBean.getList();
        tvEstStatus.setText(list.get(0).getEat_stauts());
        tvFoodTime.setText(MyDateUtils.stampToDate(list.get(0).getCreate_time()));
        ArrayList<Float> datas = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HealthCardBean beans = list.get(i);
            datas.add(Float.parseFloat(beans.getWeight()));
            names.add(beans.getFood_name());
        }
        MpChartUtilsApp.onBarChart(bcFood, names, datas);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_menu_food_details;
    }


}
