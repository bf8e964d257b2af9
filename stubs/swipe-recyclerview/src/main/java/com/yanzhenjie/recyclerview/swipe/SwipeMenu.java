// Stand-in for the app's merged SwipeMenuRecyclerView (com.yanzhenjie.recyclerview.swipe, 1.0.x-style API): the items
// of one side's menu, in the order they were added (that order is the menuPosition of a click).
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
