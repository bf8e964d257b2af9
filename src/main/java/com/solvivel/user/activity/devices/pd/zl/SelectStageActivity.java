/*
 * Lets the user page through five stage fragments in a ViewPager, with a DotView marking the
 * current page. init reads name and isInflation from the intent and builds the fragment list and
 * the fragment manager. It then creates the pager adapter from them, which is why InitFragment
 * must come first. The public getters expose the two intent values to any code holding this
 * activity. A page-change listener keeps the dots and currIndex in step with the selected page.
 */
package com.solvivel.user.activity.devices.pd.zl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvivel.user.R;
import com.solvivel.user.adapter.MFragmentPagerAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.fragment.Gram20Fragment;
import com.solvivel.user.fragment.Gram37Fragment;
import com.solvivel.user.fragment.Gram45Fragment;
import com.solvivel.user.fragment.Gram57Fragment;
import com.solvivel.user.fragment.Gram68Fragment;
import com.solvivel.user.view.DotView;

import java.util.ArrayList;

public class SelectStageActivity extends TopBarBaseActivity implements View.OnClickListener {
    public Context context;
    public static final String TAG = "MainActivity";
    ViewPager viewPager;
    DotView dotView;
    Gram20Fragment gram20Fragment;

    /**
     * Defaults that init replaces with the intent extras. A missing extra becomes null, and the
     * getters then return null.
     */
    String name = "";
    String isInflation = "1";
    private ArrayList<Fragment> fragmentArrayList;
    private FragmentManager fragmentManager;

    public String getName() {
        return name;
    }

    public String getIsInflation() {
        return isInflation;
    }

    public static void go(Activity activity, String name, String isInflation) {
        Intent Intent = new Intent(activity, SelectStageActivity.class);
        Intent.putExtra("name", name);
        Intent.putExtra("isInflation", isInflation);
        activity.startActivity(Intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_zl_treatment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        name = getIntent().getStringExtra("name");
        isInflation = getIntent().getStringExtra("isInflation");
        setTitle("选择阶段训练");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The fragment list and the fragment manager must exist before InitViewPager hands them to
        // the adapter.
        InitFragment();
        InitViewPager();
    }

    private void InitViewPager() {
        dotView = (DotView) findViewById(R.id.dotView);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MFragmentPagerAdapter(fragmentManager, fragmentArrayList));
        // Keeps up to two pages on each side alive. On the middle page (index 2) all five
        // fragments are retained; on page 0, pages 0 to 2 are retained.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * 初始化Fragment
     * 并添加到集合中
     */
    private void InitFragment() {
        // Insertion order is page order: Gram20Fragment is index 0 and Gram68Fragment is index 4.
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(new Gram20Fragment());
        fragmentArrayList.add(new Gram37Fragment());
        fragmentArrayList.add(new Gram45Fragment());
        fragmentArrayList.add(new Gram57Fragment());
        fragmentArrayList.add(new Gram68Fragment());
        //实例化Fragment管理器
        fragmentManager = getSupportFragmentManager();

    }

    /**
     * The last selected page index. It starts at 0 to match setCurrentItem(0) and changes only in
     * onPageSelected.
     */
    private int currIndex = 0;

    @Override
    public void onClick(View view) {
    }


    /**
     * 页面切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The dots change only when a page is selected. Scroll progress and scroll-state
            // callbacks do nothing.
            currIndex = position;
            dotView.setSelected(position);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
