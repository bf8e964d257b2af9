// Stand-in for the app's merged SwipeMenuRecyclerView (com.yanzhenjie.recyclerview.swipe, 1.0.x-style API): one row with
// swipe menus. The app's content fills the row; the right menu lies past its right edge and the left menu before its
// left edge; a sideways drag scrolls them in, and on release the row opens the menu it was dragged past half-way or
// closes.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.List;

public class SwipeMenuLayout extends FrameLayout implements Closeable {
    private final View content;
    private final LinearLayout rightMenu;
    private final LinearLayout leftMenu;
    private final Scroller scroller;
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;

    SwipeMenuLayout(Context context, View content, SwipeMenu left, SwipeMenu right,
                    final RecyclerView.ViewHolder holder, final SwipeMenuRecyclerView recyclerView) {
        super(context);
        this.content = content;
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        int height = contentParams != null ? contentParams.height : LayoutParams.WRAP_CONTENT;
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, height));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        rightMenu = menuView(context, right.getMenuItems(), SwipeMenuRecyclerView.RIGHT_DIRECTION, holder, recyclerView);
        leftMenu = menuView(context, left.getMenuItems(), SwipeMenuRecyclerView.LEFT_DIRECTION, holder, recyclerView);
        addView(rightMenu);
        addView(leftMenu);
    }

    private LinearLayout menuView(Context context, List<SwipeMenuItem> items, final int direction,
                                  final RecyclerView.ViewHolder holder, final SwipeMenuRecyclerView recyclerView) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            final int menuPosition = i;
            SwipeMenuItem item = items.get(i);
            View button = item.createView();
            button.setOnClickListener(v -> {
                OnSwipeMenuItemClickListener listener = recyclerView.getSwipeMenuItemClickListener();
                if (listener != null) {
                    listener.onItemClick(this, holder.getAdapterPosition(), menuPosition, direction);
                }
            });
            menu.addView(button, new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
        }
        return menu;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        setMeasuredDimension(width, height);
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int menuWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        rightMenu.measure(menuWidth, menuHeight);
        leftMenu.measure(menuWidth, menuHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        content.layout(0, 0, width, height);
        rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), height);
        leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(-leftMenu.getWidth(), Math.min(rightMenu.getWidth(), x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    int x = getScrollX();
                    if (x > 0 && x > rightMenu.getWidth() / 2) {
                        smoothScrollTo(rightMenu.getWidth());
                    } else if (x < 0 && -x > leftMenu.getWidth() / 2) {
                        smoothScrollTo(-leftMenu.getWidth());
                    } else {
                        smoothCloseMenu();
                    }
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothScrollTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }
}
