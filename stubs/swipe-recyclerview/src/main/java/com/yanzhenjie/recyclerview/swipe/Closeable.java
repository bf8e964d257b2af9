// Stand-in for the app's merged SwipeMenuRecyclerView (com.yanzhenjie.recyclerview.swipe, 1.0.x-style API): what the
// menu-click listener is handed to close the row's open menu.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
