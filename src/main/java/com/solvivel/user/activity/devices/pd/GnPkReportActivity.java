/*
 * Plots one line chart of each visit's pressscore, taken from the PatPdVisit list passed in the
 * intent extra "pkList". Each point is labelled with that visit's diagnosis date.
 */
package com.solvivel.user.activity.devices.pd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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

public class GnPkReportActivity extends TopBarBaseActivity {
    List<PatPdVisit> pkList = new ArrayList<>();
    LineChart lc_vitality_value;
    public static void go(Activity activity, List<PatPdVisit> pkList) {
        Intent intent = new Intent(activity, GnPkReportActivity.class);
        // The list must be a Serializable implementation, such as ArrayList, for this cast to
        // succeed.
        intent.putExtra("pkList", (Serializable) pkList);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_gn_pk;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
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
        lc_vitality_value = (LineChart) findViewById(R.id.lc_vitality_value);

        List<String> data_values1=new ArrayList<>();
        List<String> titlles=new ArrayList<>();

        for (int i = 0; i < pkList.size(); i++) {
            PatPdVisit visit = pkList.get(i);
            // A null score becomes "", and the empty check below turns that into "0", so a visit
            // without a score plots as zero and keeps its place on the date axis.
            String pressscore = visit.getPressscore() == null ? "" : visit.getPressscore().toString();
            if (TextUtils.isEmpty(pressscore)){
                pressscore="0";
            }
            data_values1.add(pressscore);
            // Labels are added in the same loop as the values, so every point lines up with its
            // own date.
            titlles.add(MyDateUtils.stampToDate(visit.getDiagDate()));
        }
        MpChartUtilsApp.onLinesChartData(getResources().getColor(R.color.history_pragram1), lc_vitality_value, data_values1, titlles);


    }


}
