/*
 * Draws six line charts from a list of PatPdVisit records handed over in the launching intent, one
 * chart per measured value and one point per visit. go() puts the list into the intent extra
 * "pkList", and init() reads it back before initView() runs. initView() builds six value lists and
 * one label list in the same visit order, then passes each value list to
 * MpChartUtilsApp.onLinesChartData.
 */
package com.solvivel.user.activity.devices.pd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.github.mikephil.charting.charts.LineChart;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.PatPdVisit;
import com.solvivel.user.utils.MpChartUtilsApp;
import com.solvivel.user.utils.MyDateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PK报告
 */

public class ClPkReportActivity extends TopBarBaseActivity {
    /**
     * init() replaces this with the list from the intent, so the empty default only holds until
     * then.
     */
    List<PatPdVisit> pkList = new ArrayList<>();
    LineChart         lc_ClJl1;
    LineChart         lc_ClJl2;
    LineChart         lc_ClPl1;
    LineChart         lc_ClPl2;
    LineChart         lc_Clzdssy;
    LineChart         lc_Clzdfsy;
    /**
     * The cast to Serializable needs the caller's list to be a Serializable implementation such as
     * ArrayList, or it throws ClassCastException here.
     */
    public static void go(Activity activity, List<PatPdVisit> pkList) {
        Intent intent = new Intent(activity, ClPkReportActivity.class);
        intent.putExtra("pkList", (Serializable) pkList);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_cl_pk;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The key must match the one written in go(), or this returns null and initView() fails on
        // pkList.size().
        pkList = (List<PatPdVisit>) getIntent().getSerializableExtra("pkList");
        setTitle(getString(R.string.pk_report));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        initView();
    }

    private void initView() {
        lc_ClJl1 = (LineChart) findViewById(R.id.lc_ClJl1);
        lc_ClJl2 = (LineChart) findViewById(R.id.lc_ClJl2);
        lc_ClPl1 = (LineChart) findViewById(R.id.lc_ClPl1);
        lc_ClPl2 = (LineChart) findViewById(R.id.lc_ClPl2);
        lc_Clzdssy = (LineChart) findViewById(R.id.lc_Clzdssy);
        lc_Clzdfsy = (LineChart) findViewById(R.id.lc_Clzdfsy);



        // The six lists fill in step, so index i in each list and in titlles belongs to the same
        // visit.
        List<String> data_values1=new ArrayList<>();
        List<String> data_values2=new ArrayList<>();
        List<String> data_values3=new ArrayList<>();
        List<String> data_values4=new ArrayList<>();
        List<String> data_values5=new ArrayList<>();
        List<String> data_values6=new ArrayList<>();

        List<String> titlles=new ArrayList<>();

        for (int i = 0; i < pkList.size(); i++) {
            PatPdVisit visit = pkList.get(i);
            // String concatenation turns each value into text, because the chart helper takes
            // string lists.
            data_values1.add("" + pkList.get(i).getClJl1());
            data_values2.add("" + pkList.get(i).getClJl2());
            data_values3.add("" + pkList.get(i).getClPl1());
            data_values4.add("" + pkList.get(i).getClPl2());
            data_values5.add("" + pkList.get(i).getClZdssy());
            data_values6.add("" + pkList.get(i).getClZdfsy());
            // One date label per visit keeps the x-axis labels the same length as each value list.
            titlles.add(MyDateUtils.stampToDate(visit.getDiagDate()));



        }
        // All six charts use the same colour and share one label list.
        MpChartUtilsApp.onLinesChartData(getResources().getColor(R.color.history_pragram1), lc_ClJl1, data_values1, titlles);
        MpChartUtilsApp.onLinesChartData(getResources().getColor(R.color.history_pragram1), lc_ClJl2, data_values2, titlles);
        MpChartUtilsApp.onLinesChartData(getResources().getColor(R.color.history_pragram1), lc_ClPl1, data_values3, titlles);
        MpChartUtilsApp.onLinesChartData(getResources().getColor(R.color.history_pragram1), lc_ClPl2, data_values4, titlles);
        MpChartUtilsApp.onLinesChartData(getResources().getColor(R.color.history_pragram1), lc_Clzdssy, data_values5, titlles);
        MpChartUtilsApp.onLinesChartData(getResources().getColor(R.color.history_pragram1), lc_Clzdfsy, data_values6, titlles);
    }


}
