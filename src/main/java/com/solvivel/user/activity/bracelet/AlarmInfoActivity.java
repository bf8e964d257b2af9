/*
 * Lists the alarms stored by the bracelet service in a swipe-enabled list, and lets the user add
 * one through EditAlarmActivity or delete one by swiping a row. init builds the list around an
 * empty adapter, and onResume reloads the alarms from the service each time the screen is shown,
 * so changes made on the edit screen or by a delete appear on return. Deletion reads the stored
 * alarms, removes one, saves the result back to the service and then reloads.
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.solvivel.user.R;
import com.solvivel.user.adapter.AlarmItemAdapter;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zjw.zhbraceletsdk.bean.AlarmInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.util.ArrayList;

public class AlarmInfoActivity extends TopBarBaseActivity {

    AlarmInfoActivity mySelf = this;
    SwipeMenuRecyclerView rv_alarm_list;
    AlarmItemAdapter adapter;
    /**
     * Taken from the application when the activity is constructed; every read and write of alarm
     * data goes through it.
     */
    ZhBraceletService mBleService = MainApplication.getZhBraceletService();
    ArrayList<AlarmInfo> list = new ArrayList<>();

    public static void getInstance(Activity activity) {
        Intent intent = new Intent(activity, AlarmInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in init keeps the list current after returning from the add
        // screen.
        initData();
    }

    private void initView() {

        setTitle("设备闹钟设置");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton("添加", new OnClickListener() {
            @Override
            public void onClick() {
                // Opens the edit screen in add mode; the new alarm shows up through onResume once
                // this screen returns to the front.
                EditAlarmActivity.getInstance(mySelf, "add");
            }
        });

        rv_alarm_list = (SwipeMenuRecyclerView) findViewById(R.id.rv_alarm_list);
        rv_alarm_list.setLayoutManager(new LinearLayoutManager(mySelf));// 布局管理器。
        rv_alarm_list.setHasFixedSize(false);                           // 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        rv_alarm_list.setItemAnimator(new DefaultItemAnimator());       // 设置Item默认动画，加也行，不加也行。
        rv_alarm_list.setPullRefreshEnabled(true);
        rv_alarm_list.setLoadingMoreEnabled(true);
        rv_alarm_list.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });

        rv_alarm_list.setSwipeMenuCreator(swipeMenuCreator);
        rv_alarm_list.setSwipeMenuItemClickListener(menuItemClickListener);

        // Starts with the empty list field; the stored alarms arrive later through initData.
        adapter = new AlarmItemAdapter(mySelf, list);
        rv_alarm_list.setAdapter(adapter);
    }

    private void initData() {
        // Fetches the full stored alarm list from the service on every call; this activity keeps
        // no copy between loads.
        ArrayList<AlarmInfo> alarms = mBleService.getAlarmData();
        adapter.setList(alarms);
    }

    /**
     * 侧滑删除功能菜单的创建器。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            // Each row gets a single right-side delete button, with its width taken from the
            // dimension resource and its height matching the row.
            int width = getResources().getDimensionPixelSize(R.dimen.bashi);
            // MATCH_PARENT 自适应高度，保持和Item一样高;
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mySelf)
                        .setBackgroundDrawable(R.drawable.selector_purple)
                        .setText("删除")
                        .setTextColor(Color.BLACK)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem); // 添加一个按钮到右侧侧菜单。
            }
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。

            // The stored list is read again rather than taken from the adapter, so the delete
            // works on what the service currently holds.
            ArrayList<AlarmInfo> alarminfos = mBleService.getAlarmData();
            // The adapter position counts one more than the alarm index, so one is subtracted:
            // tapping delete at position 3 removes the alarm at index 2.
            alarminfos = mBleService.deleteAlarmData(alarminfos, adapterPosition - 1);
            // Saving makes the deletion last; without it, only the returned list would lack the
            // alarm.
            mBleService.saveAlarmData(alarminfos);

            // Calls onResume directly to re-read the saved alarms and refresh the rows.
            onResume();
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_alarm_info;
    }
}
