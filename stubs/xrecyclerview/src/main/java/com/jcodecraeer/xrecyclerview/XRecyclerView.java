// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview): a support RecyclerView with pull-to-refresh and
// load-more. The app's adapter is wrapped: a refresh header is always row 0 and, while load-more is enabled, a
// load-more footer is the last row; the app's rows sit in between (so they are off by one from the app's list).
// The adapter's own change notifications are passed on with the positions the app gives (RecyclerView positions).
// A downward drag that starts at the top calls LoadingListener.onRefresh(); a scroll that comes to rest at the
// bottom calls onLoadMore(); refreshComplete()/loadMoreComplete() end them.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Unlike the XRecyclerView library, whose refresh header follows the finger and animates an arrow
 * and a progress view as the user drags, this stub uses plain text rows for the header and footer,
 * and it checks a pull only when the finger lifts.
 */
public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 1;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private final TextView refreshText;
    private final TextView loadMoreText;
    private final FrameLayout refreshHeader;
    private final FrameLayout loadMoreFooter;
    private float downY;
    private boolean downAtTop;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshText = statusText(context, "正在刷新...");
        loadMoreText = statusText(context, "正在加载...");
        refreshHeader = holderFrame(context, refreshText);
        loadMoreFooter = holderFrame(context, loadMoreText);
    }

    private static TextView statusText(Context context, String text) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setVisibility(View.GONE);
        return view;
    }

    private static FrameLayout holderFrame(Context context, TextView text) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) return;
        loadingMoreEnabled = enabled;
        if (!enabled) loadMoreComplete();
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
        refreshText.setVisibility(View.GONE);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        loadMoreText.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) wrapAdapter.detach();
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** A pull: a downward drag that started with the list at its top. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downAtTop = atTop();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float pulled = ev.getY() - downY;
            // The threshold is a fixed 48 dp of finger travel between down and up, with no
            // tracking of movement in between. The library instead measures how far its header has
            // been pulled into view.
            float needed = 48 * getResources().getDisplayMetrics().density;
            if (downAtTop && pulled > needed && pullRefreshEnabled && !refreshing && !loadingMore
                    && loadingListener != null) {
                refreshing = true;
                refreshText.setVisibility(View.VISIBLE);
                loadingListener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The list came to rest at its bottom end: load more. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && !loadingMore && !refreshing
                && loadingListener != null && wrapAdapter != null && atBottom()) {
            loadingMore = true;
            loadMoreText.setVisibility(View.VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    /** The first row (after the header) shows from its top. */
    private boolean atTop() {
        if (getChildCount() == 0) return true;
        View first = getChildAt(0);
        return getChildAdapterPosition(first) <= 1 && first.getTop() >= getPaddingTop();
    }

    /** The last row (before the footer) shows to its bottom. */
    private boolean atBottom() {
        if (getChildCount() == 0) return true;
        View last = getChildAt(getChildCount() - 1);
        return getChildAdapterPosition(last) >= wrapAdapter.getItemCount() - 2
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    /** The app's adapter with the refresh header before and the load-more footer after its rows. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void detach() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1 + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            if (position == inner.getItemCount() + 1) return TYPE_LOAD_MORE_FOOTER;
            return inner.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) return new FixedHolder(detached(refreshHeader));
            if (viewType == TYPE_LOAD_MORE_FOOTER) return new FixedHolder(detached(loadMoreFooter));
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detached(View view) {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!(holder instanceof FixedHolder)) inner.onBindViewHolder(holder, position - 1);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!(holder instanceof FixedHolder)) inner.onBindViewHolder(holder, position - 1, payloads);
        }
    }
}
