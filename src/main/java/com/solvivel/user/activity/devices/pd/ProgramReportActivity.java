/*
 * Shows a report screen with four tabbed pages: two report lists and two comparison views. Each
 * page is a fragment in a ViewPager that is kept in step with a TabLayout. init builds the
 * fragments and the tab titles in the same order, so tab i selects page i. go is the entry point
 * that starts the screen.
 */
package com.solvivel.user.activity.devices.pd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.solvivel.user.R;
import com.solvivel.user.adapter.MFragmentPagerAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.fragment.report.ClPkFragment;
import com.solvivel.user.fragment.report.ClReportFragment;
import com.solvivel.user.fragment.report.GnPkFragment;
import com.solvivel.user.fragment.report.GnReportFragment;

import java.util.ArrayList;

/**
 * 诊断报告：功能评估、测量评估的报告列表和对比，四个标签页
 */
public class ProgramReportActivity extends TopBarBaseActivity {

    public static void go(Context context) {
        Intent intent = new Intent(context, ProgramReportActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_program_report;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("诊断报告");
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // Order matters: each page's index here must equal the index of its title in titles below.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new GnReportFragment());
        fragments.add(new ClReportFragment());
        fragments.add(new GnPkFragment());
        fragments.add(new ClPkFragment());
        String[] titles = {getString(R.string.gn_report), getString(R.string.cl_report), "功能评估对比", "测量评估对比"};

        TabLayout tl_report = (TabLayout) findViewById(R.id.tl_report);
        ViewPager vp_report = (ViewPager) findViewById(R.id.vp_report);
        vp_report.setAdapter(new MFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit equal to the page count (4) keeps every fragment alive while swiping, so no page
        // is rebuilt after the user leaves it.
        vp_report.setOffscreenPageLimit(fragments.size());
        for (String title : titles) {
            tl_report.addTab(tl_report.newTab().setText(title));
        }
        // These two listeners link the views both ways: swiping moves the tab indicator, and
        // tapping a tab scrolls the pager.
        vp_report.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl_report));
        tl_report.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_report));
    }
}
