/*
 * Shows a per-meal diet recommendation built from a daily calorie total: a kcal share for the
 * meal, fixed gram amounts for seven food groups, and fixed advice text for each group. go()
 * passes a meal type ("1" breakfast, "2" lunch, "3" dinner) and the kcal total as a string. init
 * binds the views, sets the advice text once, and shows the starting meal through getZaoInfo,
 * getZhongInfo or getWanInfo. Only after that is the RadioGroup listener set, which calls the same
 * three methods. Each method checks its own radio button and rewrites the title, kcal and all
 * seven amount labels.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Html;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;

public class DietRecommendActivity extends TopBarBaseActivity {
    /**
     * Amount labels, one per food group, rewritten whenever the meal changes.
     */
    TextView tv_gl;
    TextView tv_dl;
    TextView tv_sc;
    TextView tv_sg;
    TextView tv_rl;
    TextView tv_scp;
    TextView tv_yzl;

    //推荐饮食类型
    TextView tv_gulei;
    TextView tv_doulei;
    TextView tv_shucai;
    TextView tv_shuiguo;
    TextView tv_roulei;
    TextView tv_shuichanpin;
    TextView tv_youzhilei;

    /**
     * Both come from the intent; kcal must parse as an int, or Integer.valueOf in the meal methods
     * throws NumberFormatException.
     */
    String type = "";
    String kcal = "";

    //早中晚餐切换
    private RadioGroup rg_diet_commend;
    private RadioButton rb_zao, rb_wu, rb_wan;
    TextView tv_title;
    TextView tv_kcal;

    /**
     * Type picks the meal shown first, and kcal is the daily total from which each meal's share is
     * computed.
     */
    public static void go(Activity activity, String type, String kcal) {
        Intent intent = new Intent(activity, DietRecommendActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("kcal", kcal);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.diet_recommend));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        tv_gl = (TextView) findViewById(R.id.tv_gl);
        tv_dl = (TextView) findViewById(R.id.tv_dl);
        tv_sc = (TextView) findViewById(R.id.tv_sc);
        tv_sg = (TextView) findViewById(R.id.tv_sg);
        tv_rl = (TextView) findViewById(R.id.tv_rl);
        tv_scp = (TextView) findViewById(R.id.tv_scp);
        tv_yzl = (TextView) findViewById(R.id.tv_yzl);

        tv_gulei = (TextView) findViewById(R.id.tv_gulei);
        // Html.fromHtml colors the food-group name, and the plain advice text follows it; these
        // texts never change with the meal.
        tv_gulei.setText(Html.fromHtml("<font color='#FF85AF'>谷类</font>" + " 整粒煮过的小麦、大麦及黑麦、麦麸、通心粉、强化蛋白质的面条、玉米粥等，升糖能力较低。人体实验表明，当米饭和鱼一起吃时能降低其升糖速率，馒头与韭菜草鸡蛋一起吃时亦能降低其升糖速率。"));
        tv_doulei = (TextView) findViewById(R.id.tv_doulei);
        tv_doulei.setText(Html.fromHtml("<font color='#FF85AF'>豆类</font>" + " 推荐大豆、扁豆、绿豆、红小扁豆、鹰嘴豆、青刀豆等。需注意，蚕豆的升糖速率较高。"));
        tv_shucai = (TextView) findViewById(R.id.tv_shucai);
        tv_shucai.setText(Html.fromHtml("<font color='#FF85AF'>蔬菜</font>" + " 芹菜、韭菜等绿叶菜含膳食纤维较多，可延缓食物的吸收速率，应适当多吃。南瓜、胡萝卜不宜多吃。"));
        tv_shuiguo = (TextView) findViewById(R.id.tv_shuiguo);
        tv_shuiguo.setText(Html.fromHtml("<font color='#FF85AF'>水果</font>" + " 适合吃的水果有苹果、桃、杏干、梨、樱桃、猕猴桃等。水果的生熟程度对血糖的影响较大，一般选择未熟透的水果为好。荔枝、葡萄、熟香蕉升糖较快，应少吃。"));
        tv_roulei = (TextView) findViewById(R.id.tv_roulei);
        tv_roulei.setText(Html.fromHtml("<font color='#FF85AF'>肉类</font>" + " 推荐的肉类有兔肉、乌鸡、鸭肉、鸽肉、牛肉等。"));
        tv_shuichanpin = (TextView) findViewById(R.id.tv_shuichanpin);
        tv_shuichanpin.setText(Html.fromHtml("<font color='#FF85AF'>水产类</font>" + " 推荐的水产类有鳝鱼、泥鳅、鳕鱼、海参、扇贝、牡蛎等。"));
        tv_youzhilei = (TextView) findViewById(R.id.tv_youzhilei);
        tv_youzhilei.setText(Html.fromHtml("<font color='#FF85AF'>油脂类</font>" + " 忌用动物油乳猪油、牛油、奶油等，宜用植物油如橄榄油、茶油、葵花籽油等。"));

        //早中晚餐切换
        rg_diet_commend = (RadioGroup) findViewById(R.id.rg_diet_commend);
        rb_zao = (RadioButton) findViewById(R.id.rb_zao);
        rb_wu = (RadioButton) findViewById(R.id.rb_wu);
        rb_wan = (RadioButton) findViewById(R.id.rb_wan);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_kcal = (TextView) findViewById(R.id.tv_kcal);

        type = getIntent().getStringExtra("type");
        kcal = getIntent().getStringExtra("kcal");
        // A null type throws NullPointerException here; any other value shows no meal until the
        // user taps a radio button.
        switch (type) {
            case "1":
                getZaoInfo();
                break;
            case "2":
                getZhongInfo();
                break;
            case "3":
                getWanInfo();
                break;
        }

        //早中晚餐切换
        rg_diet_commend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_zao:
                        getZaoInfo();
                        break;
                    case R.id.rb_wu:
                        getZhongInfo();
                        break;
                    case R.id.rb_wan:
                        getWanInfo();
                        break;
                }
            }
        });

    }


    private void getZaoInfo() {
        //早中晚餐切换
        rb_zao.setChecked(true);
        rb_wu.setChecked(false);
        rb_wan.setChecked(false);
        tv_title.setText("早餐");
        // Breakfast gets 30% with integer division: kcal "1800" gives 1800*30/100 = 540, and
        // "1801" also gives 540.
        int intKcal = Integer.valueOf(kcal) * 30 / 100;
        tv_kcal.setText(intKcal + "");

        // Gram amounts are fixed per meal and do not scale with kcal.
        tv_gl.setText("谷类70g");
        tv_dl.setText("豆类18g");
        tv_sc.setText("蔬菜70g");
        tv_sg.setText("水果93g");
        tv_rl.setText("肉类23g");
        tv_scp.setText("水产品23g");
        tv_yzl.setText("油脂类4g");
    }

    private void getZhongInfo() {
        //早中晚餐切换
        rb_zao.setChecked(false);
        rb_wu.setChecked(true);
        rb_wan.setChecked(false);
        tv_title.setText("午餐");
        int intKcal = Integer.valueOf(kcal);
        // Lunch is the total minus two truncated 30% shares: 1800 gives 1800 - 540*2 = 720, and
        // 1801 gives 721, so the three meals always add up to the total.
        intKcal = intKcal - intKcal * 30 / 100 * 2;
        tv_kcal.setText(intKcal + "");

        tv_gl.setText("谷类93g");
        tv_dl.setText("豆类18g");
        tv_sc.setText("蔬菜117g");
        tv_sg.setText("水果46g");
        tv_rl.setText("肉类23g");
        tv_scp.setText("水产品23g");
        tv_yzl.setText("油脂类9g");
    }

    private void getWanInfo() {
        //早中晚餐切换
        rb_zao.setChecked(false);
        rb_wu.setChecked(false);
        rb_wan.setChecked(true);
        tv_title.setText("晚餐");
        // Dinner uses the same 30% formula as breakfast, so both always show the same kcal.
        int intKcal = Integer.valueOf(kcal) * 30 / 100;
        tv_kcal.setText(intKcal + "");

        tv_gl.setText("谷类70g");
        tv_dl.setText("豆类18g");
        tv_sc.setText("蔬菜93g");
        tv_sg.setText("水果46g");
        tv_rl.setText("肉类23g");
        tv_scp.setText("水产品23g");
        tv_yzl.setText("油脂类9g");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_diet_commend;
    }
}
