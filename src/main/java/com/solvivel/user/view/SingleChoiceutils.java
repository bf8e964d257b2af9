/*
 * Sets a ListView's layout height from the measured heights of all its adapter rows, plus one
 * extra row height and the dividers, so the list can show every row at once.
 */
package com.solvivel.user.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SingleChoiceutils {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, and the layout params are left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int itemwidth=0;
        int temp = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
                // Each row is built fresh from the adapter and measured with unspecified size.
                View listItem = listAdapter.getView(i, null, listView);
                    //计算子项View 的宽高
                    listItem.measure(0, 0);
                    //总高度相加
                    totalHeight += listItem.getMeasuredHeight();
                    itemwidth=listItem.getMeasuredWidth();
                    temp=listItem.getMeasuredHeight();

        }
        // 获取listview的布局参数
        ViewGroup.LayoutParams params= listView.getLayoutParams();
        // temp is the last row's height, so it is counted a second time. Three rows of 40 with a
        // divider of 2 give 120 + 40 + 4 = 164, and an empty adapter gives 0.
        params.height= totalHeight+temp+ (listView.getDividerHeight() *Math.max(listAdapter.getCount() - 1, 0));
        params.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置listview的布局参数
        listView.setLayoutParams(params);
    }
}
