/*
 * Hosts one fragment per bottom tab in R.id.main_content and switches between them by hiding and
 * showing rather than replacing, so each page keeps its state once it has been shown. Fragments
 * are tagged "tab" plus their index, and onCreate looks them up by tag first, so pages restored by
 * the fragment manager are reused instead of duplicated. A "Refresh" broadcast replays
 * onHiddenChanged(false) on the visible page, and activity results are forwarded to every added
 * page.
 */
package com.solvivel.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.solvivel.user.R;
import com.solvivel.user.fragment.MainFragment1;
import com.solvivel.user.fragment.MainFragment3_2;
import com.solvivel.user.fragment.MainFragment4;
import com.solvivel.user.fragment.MainFragment5;

/**
 * 首页：底部四个标签（首页、记录、智能设备、我的）
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The position of an id here is its index in fragments and in the "tab"+index tag. Reordering
     * it changes which fragment class each radio button shows, because onCreate fills the slots by
     * index.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_record, R.id.tab_device, R.id.tab_me};
    //各标签的页面，页面加入后在此创建
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab(0) is never skipped as a repeat.
     */
    private int current = -1;

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < fragments.length; i++) {
            // After recreation, for example on rotation, fragments that were added come back under
            // these tags, and the same instances are kept.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        // Only slots that were not restored get a new instance; new pages are added to the
        // container lazily, on their first selection in showTab.
        if (fragments[0] == null) fragments[0] = new MainFragment1();
        if (fragments[1] == null) fragments[1] = new MainFragment3_2();
        if (fragments[2] == null) fragments[2] = new MainFragment4();
        if (fragments[3] == null) fragments[3] = new MainFragment5();
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // Checking the home tab fires the listener, which shows tab 0 before the receiver is
        // registered.
        tabs.check(R.id.tab_home);
        registerReceiver(refreshReceiver, new IntentFilter("Refresh"));
    }

    private void showTab(int index) {
        //RadioGroup.check()会连着报两次同一个标签
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Only added pages can be hidden; pages never shown are skipped.
            if (i != index && fragments[i] != null && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        Fragment fragment = fragments[index];
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                // The tag is what onCreate looks up after recreation.
                transaction.add(R.id.main_content, fragment, "tab" + index);
            }
        }
        // Unlike commit(), this does not throw after the state has been saved, but the tab change
        // may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
        current = index;
    }

    //记录保存后刷新当前标签
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (current >= 0 && fragments[current] != null && fragments[current].isAdded()) {
                // Calling onHiddenChanged(false) directly reruns the page's own "now visible"
                // handling as a refresh; it does not change visibility.
                fragments[current].onHiddenChanged(false);
            }
        }
    };

    //本页启动的扫码(1234)、安装未知来源(10001)等结果交给各标签页处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every added page receives every result, so each page must filter on requestCode itself.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving it out would leak the receiver.
        unregisterReceiver(refreshReceiver);
    }
}
