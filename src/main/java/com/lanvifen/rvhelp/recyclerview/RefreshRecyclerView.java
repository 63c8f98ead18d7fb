/*
 * Drives pull-to-refresh and load-more through two views built in the constructor and injected as
 * rows by WrapAdapter, which shifts inner positions and most change events by one. onTouchEvent
 * resizes the header's layout height as the finger moves and decides on release whether to
 * refresh. onScrollStateChanged shows the footer when scrolling stops at the end. The refreshing
 * and loadingMore flags gate both paths: no refresh starts while one runs, load-more waits for a
 * running refresh, and only refreshComplete and loadMoreComplete clear them. A second observer on
 * the inner adapter toggles the empty view.
 */
package com.lanvifen.rvhelp.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView with pull-down refresh and load-more at the end. The adapter is wrapped: row 0 is
 * the refresh header (no height until pulled), the last row the load-more footer (shown while
 * loading), so adapter positions seen by item listeners count the header row (position 1 is the
 * first item). Pulling the list down at its top past the header's height calls
 * LoadingListener.onRefresh until refreshComplete(); coming to rest at the end calls onLoadMore
 * until loadMoreComplete().
 */
public class RefreshRecyclerView extends RecyclerView {

    /**
     * Inner adapters must not use these two view types: onCreateViewHolder checks them first and
     * would hand back the header or footer view.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_LOAD_FOOTER = Integer.MIN_VALUE + 2;
    /**
     * The header height grows by half the finger's travel: 120 pixels of drag open it by 60.
     */
    private static final float DRAG_RATE = 2f;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private final LinearLayout refreshHeader;
    private final TextView refreshText;
    private final LinearLayout loadFooter;
    /**
     * 60 dp in pixels. It is the open height needed to start a refresh and the height the header
     * is held at while refreshing; at density 3 that is 180 pixels, or 360 pixels of drag.
     */
    private final int refreshThreshold;
    /**
     * -1 means no previous touch Y is known; onTouchEvent resets it after every release.
     */
    private float lastY = -1;
    private View emptyView;
    private WrapAdapter wrapAdapter;

    /**
     * Listens to the inner adapter, whose count is the real data count. Only inserts, removals and
     * full changes can alter that count, so the other events are not overridden.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        refreshThreshold = (int) (60 * density);

        refreshHeader = new LinearLayout(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setOrientation(LinearLayout.HORIZONTAL);
        refreshHeader.addView(new ProgressBar(context), new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        refreshText = new TextView(context);
        refreshText.setText("下拉刷新");
        refreshHeader.addView(refreshText);
        // Height 0 keeps the header row invisible until a pull sets a height. It uses
        // RecyclerView.LayoutParams because the view serves as a list row.
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        loadFooter = new LinearLayout(context);
        loadFooter.setGravity(Gravity.CENTER);
        loadFooter.setOrientation(LinearLayout.HORIZONTAL);
        loadFooter.addView(new ProgressBar(context), new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        TextView loadText = new TextView(context);
        loadText.setText("正在加载...");
        loadFooter.addView(loadText);
        // The footer row keeps a fixed 48 dp height but stays GONE, taking no space, until a
        // load-more starts.
        loadFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        loadFooter.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        // Turning refresh off mid-refresh closes the header at once; the listener is not told.
        if (!enabled && refreshing) {
            refreshComplete();
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Likewise, a running load-more is ended and its footer hidden.
        if (!enabled && loadingMore) {
            loadMoreComplete();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** The spinner style of the refresh header (every style shows Android's spinner here). */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    /** The spinner style of the load-more footer (every style shows Android's spinner here). */
    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public int getRefreshProgressStyle() {
        return refreshProgressStyle;
    }

    public int getLoadingMoreProgressStyle() {
        return loadingMoreProgressStyle;
    }

    /** Background colour of the load-more footer. */
    public void setLoadBg(int color) {
        loadFooter.setBackgroundColor(color);
    }

    /** Background colour of the refresh header. */
    public void setRefreshBg(int color) {
        refreshHeader.setBackgroundColor(color);
    }

    /** Shown in the list's place while the adapter has no items. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public View getEmptyView() {
        return emptyView;
    }

    private void checkEmpty() {
        if (emptyView == null || wrapAdapter == null) {
            return;
        }
        // Counts the inner adapter, since the wrapper always reports two more rows. When the inner
        // adapter is empty, the list itself is hidden, not just overlaid.
        boolean empty = wrapAdapter.inner.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        // Negative heights from pushing the header back up are clamped to 0, and setting the
        // params again makes the view re-measure.
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
    }

    /** Ends a refresh: the header closes. */
    public void refreshComplete() {
        // Calling this with no refresh running just re-closes the header, which reset relies on.
        refreshing = false;
        refreshText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    /** Ends a load-more: the footer goes. */
    public void loadMoreComplete() {
        loadingMore = false;
        loadFooter.setVisibility(GONE);
    }

    /** Ends whichever is running, refresh or load-more. */
    public void loadComplete() {
        if (refreshing) {
            refreshComplete();
        }
        if (loadingMore) {
            loadMoreComplete();
        }
    }

    /** Same as loadComplete. */
    public void completeLoading() {
        loadComplete();
    }

    /** Closes the header and footer whatever is running, e.g. when the screen is paused. */
    public void reset() {
        refreshComplete();
        loadMoreComplete();
    }

    /**
     * Scrolls so that data item position (0 = first item of the wrapped adapter) is at the top;
     * the refresh header row is skipped.
     */
    public void moveToPosition(int position) {
        // Negative positions are ignored. With a LinearLayoutManager, offset 0 puts the item at
        // the top edge; other managers only bring it into view.
        if (position < 0) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position + 1, 0);
        } else {
            scrollToPosition(position + 1);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old inner adapter is detached from both observers first; otherwise it would keep
        // posting events into a wrapper no longer shown.
        if (wrapAdapter != null) {
            wrapAdapter.inner.unregisterAdapterDataObserver(emptyObserver);
            wrapAdapter.inner.unregisterAdapterDataObserver(wrapAdapter.innerObserver);
        }
        // A null adapter leaves wrapAdapter null, so checkEmpty then does nothing and the views
        // keep their last visibility.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkEmpty();
    }

    private boolean headerAtTop() {
        // The header counts as reachable only while its row is attached and the list cannot scroll
        // further up.
        return refreshHeader.getParent() != null && !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When no earlier Y is known, the current event's own Y is taken, so that event's delta is
        // 0.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // The header resizes while pulling down at the top, or while it is already open,
                // so an upward move can shrink it. For example, height 100 and a deltaY of -30
                // give 85; a positive deltaY means the finger moved down.
                if (refreshEnabled && loadingListener != null && !refreshing && headerAtTop()
                        && (deltaY > 0 || refreshHeader.getHeight() > 0)) {
                    int height = (int) (refreshHeader.getLayoutParams().height + deltaY / DRAG_RATE);
                    setHeaderHeight(height);
                    refreshText.setText(height >= refreshThreshold ? "释放立即刷新" : "下拉刷新");
                    // While the header is open, the event skips super, so the list does not scroll
                    // under the finger; at height 0 the list scrolls normally again.
                    if (height > 0) {
                        return false;
                    }
                }
                break;
            }
            // Every other action counts as a release: UP and CANCEL, but also a second pointer
            // going down or up.
            default:
                lastY = -1;
                if (refreshEnabled && !refreshing && refreshHeader.getLayoutParams().height > 0) {
                    // At or beyond the threshold, the header snaps to exactly the threshold height
                    // and onRefresh runs; a shorter pull just closes it.
                    if (refreshHeader.getLayoutParams().height >= refreshThreshold && loadingListener != null) {
                        refreshing = true;
                        refreshText.setText("正在刷新...");
                        setHeaderHeight(refreshThreshold);
                        loadingListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more starts only when scrolling stops, a listener is set, load-more is enabled, no
        // load or refresh is running and the inner adapter has at least one item.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadMoreEnabled || loadingMore
                || refreshing || wrapAdapter == null || wrapAdapter.inner.getItemCount() == 0) {
            return;
        }
        // The end is reached when the list cannot scroll further down.
        if (!canScrollVertically(1)) {
            loadingMore = true;
            loadFooter.setVisibility(VISIBLE);
            // Scrolls to the last wrapped row, the footer that was just made visible, before the
            // callback runs.
            scrollToPosition(wrapAdapter.getItemCount() - 1);
            loadingListener.onLoadMore();
        }
    }

    /** Row 0 the refresh header, then the adapter's rows, then the load-more footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        final Adapter inner;
        /**
         * Kept so that setAdapter can unregister it when a new adapter replaces this one.
         */
        AdapterDataObserver innerObserver;
        /**
         * These hold the grid whose lookup was replaced, the replacement, and the lookup it
         * replaced, so detach can restore it.
         */
        private GridLayoutManager spanGrid;
        private GridLayoutManager.SpanSizeLookup spanLookup;
        private GridLayoutManager.SpanSizeLookup userLookup;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Forwards inner events one row down to make room for the header: an insert of 2 at
            // inner 0 becomes an insert at wrapped 1 and 2. Moves are reported as a full change
            // instead.
            inner.registerAdapterDataObserver(innerObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 1, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isHeader(int position) {
            return position == 0;
        }

        boolean isFooter(int position) {
            // The footer is the last row; with an empty inner adapter the count is 2, so the
            // header is 0 and the footer 1.
            return position == getItemCount() - 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return TYPE_REFRESH_HEADER;
            }
            if (isFooter(position)) {
                return TYPE_LOAD_FOOTER;
            }
            return inner.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position) || isFooter(position)) {
                return NO_ID;
            }
            return inner.getItemId(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // Wraps the single header view built in the constructor in an anonymous holder,
                // since ViewHolder is abstract; onBindViewHolder leaves it unbound.
                return new ViewHolder(refreshHeader) {
                };
            }
            if (viewType == TYPE_LOAD_FOOTER) {
                return new ViewHolder(loadFooter) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isHeader(position) || isFooter(position)) {
                return;
            }
            inner.onBindViewHolder(holder, position - 1);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            // Applied only if a GridLayoutManager is already set when the adapter attaches; a
            // lookup set on the grid later replaces this wrapper.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup innerLookup = grid.getSpanSizeLookup();
                spanGrid = grid;
                userLookup = innerLookup;
                grid.setSpanSizeLookup(spanLookup = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Header and footer take the whole row. Inner positions are shifted back
                        // by one before consulting the lookup that was installed at attach time.
                        if (isHeader(position) || isFooter(position)) {
                            return grid.getSpanCount();
                        }
                        return innerLookup == null ? 1 : innerLookup.getSpanSize(position - 1);
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            // Restores the earlier lookup only if this wrapper is still installed, so a lookup set
            // since attach is kept.
            if (spanGrid != null && spanGrid.getSpanSizeLookup() == spanLookup) {
                spanGrid.setSpanSizeLookup(userLookup);
            }
            spanGrid = null;
            inner.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            int type = holder.getItemViewType();
            // Header and footer never reach the inner adapter; in a staggered grid they are made
            // full-span so they stretch across all columns.
            if (type == TYPE_REFRESH_HEADER || type == TYPE_LOAD_FOOTER) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
                return;
            }
            inner.onViewAttachedToWindow(holder);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            int type = holder.getItemViewType();
            // As in onViewAttachedToWindow, only the inner adapter's own holders are passed on to
            // it.
            if (type != TYPE_REFRESH_HEADER && type != TYPE_LOAD_FOOTER) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            int type = holder.getItemViewType();
            if (type != TYPE_REFRESH_HEADER && type != TYPE_LOAD_FOOTER) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
