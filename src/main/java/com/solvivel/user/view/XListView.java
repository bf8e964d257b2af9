/*
 * ListView with a text header for pull-to-refresh and a text footer for loading more. onTouchEvent
 * tracks a downward drag from the top to show the header, and starts a refresh on release. A
 * footer click, or scrolling to the bottom and stopping, starts a load. The refreshing and loading
 * flags block repeats until the owner calls stopRefresh or stopLoadMore.
 */
package com.solvivel.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。列表头是刷新提示，所以第一行数据的位置是 1；列表尾是“加载更多”，
 * 只在 setPullLoadEnable(true) 后显示，点击或滑到底部时加载下一页。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 列表的刷新、加载更多回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag distance, in raw screen pixels, beyond which a release starts a refresh.
     */
    private static final int PULL_DISTANCE = 120;

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;
    /**
     * Raw Y of the current press, or -1 when no press is being tracked.
     */
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = tip(context);
        header.setVisibility(View.GONE);
        footer = tip(context);
        footer.setText("查看更多");
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Added in the constructor, before any adapter is set. Passing false makes them
        // unselectable as list items, so a footer tap reaches only its own click listener.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        // The list registers itself as its own scroll listener, so it can detect reaching the
        // bottom.
        super.setOnScrollListener(this);
    }

    private static TextView tip(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        tv.setTextColor(0xFF888888);
        return tv;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            header.setVisibility(View.GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
        footer.setText("查看更多");
    }

    /**
     * The owner must call this when onRefresh work finishes; until then startRefresh ignores
     * further pulls.
     */
    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    /**
     * Resets only the loading flag and the footer text; footer visibility stays as
     * setPullLoadEnable set it.
     */
    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    private void startRefresh() {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(View.VISIBLE);
        listener.onRefresh();
    }

    private void startLoadMore() {
        // Loading is refused while disabled, while already loading, during a refresh, or with no
        // listener.
        if (!pullLoadEnable || loading || refreshing || listener == null) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Shows feedback only while the header is the first visible position and the
                // finger is below the press point.
                if (pullRefreshEnable && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getRawY() - downY > 0) {
                    header.setText(ev.getRawY() - downY > PULL_DISTANCE ? "松开刷新数据" : "下拉刷新");
                    header.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullRefreshEnable && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0) {
                    // A cancel never refreshes, and a release shorter than PULL_DISTANCE only
                    // hides the header. Example: pressing at 300 and releasing at 450 is a 150 px
                    // drag, more than 120, so a refresh starts.
                    if (ev.getAction() == MotionEvent.ACTION_UP && ev.getRawY() - downY > PULL_DISTANCE) {
                        startRefresh();
                    } else {
                        header.setVisibility(View.GONE);
                    }
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this fires when the footer, the last
        // position, is visible after scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * Required by the interface; the list acts only on scroll state changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
