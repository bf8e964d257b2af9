// Stand-in for the app's merged SwipeMenuRecyclerView (com.yanzhenjie.recyclerview.swipe, 1.0.x-style API): a click on
// a swipe-menu item: the row's Closeable, the row's RecyclerView position, the item's index in its menu, and the
// side (SwipeMenuRecyclerView.LEFT_DIRECTION 1, RIGHT_DIRECTION -1).
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
