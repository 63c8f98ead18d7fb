/*
 * Tracks a horizontal RecyclerView carousel. attach stores the view and side padding, adds a
 * scroll listener, and attaches a ScrollDisabledLayoutManager to the same view. Horizontal scroll
 * deltas add up in scrollOffset. updatePage turns that offset into currentPage, using an item
 * width measured after layout. On each idle state the listener sets the shared static
 * disableScrollDistance flag from the offset. The two static helpers size and space item views so
 * that each item is the given width minus twice the side padding.
 */
package com.lanvifen.studentshd.global.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能描述：横向轮播 RecyclerView 的辅助类，记录滚动偏移并计算当前页
 */
public class CarouselHelper {
    /**
     * Used when a caller passes zero or a negative padding, both in attach and in setItemWidth.
     */
    private static int defaultPadding = 40;
    private int sidePadding = 0;
    /**
     * Set only by initDimensions; while it is 0, updatePage leaves currentPage unchanged.
     */
    private int itemWidth;
    private int itemCount;
    private RecyclerView recyclerView;
    private int currentPage = 0;
    /**
     * Sum of every dx reported while the layout direction is left-to-right, in pixels.
     */
    private int scrollOffset = 0;

    public void attach(RecyclerView recyclerView, int padding) {
        if (recyclerView == null) {
            return;
        }
        this.recyclerView = recyclerView;
        // With padding <= 0, initDimensions is not called here, so itemWidth keeps 0 and
        // updatePage returns early.
        if (padding <= 0) {
            sidePadding = defaultPadding;
        } else {
            sidePadding = padding;
            initDimensions();
        }
        ScrollDisabledLayoutManager helper = new ScrollDisabledLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // At either end (offset 0 or no further scrolling to the right) the flag is set, otherwise
                    // cleared. The flag is static, so every instance shares it.
                    if (scrollOffset == 0 || !recyclerView.canScrollHorizontally(1)) {
                        ScrollDisabledLayoutManager.disableScrollDistance = true;
                    } else {
                        ScrollDisabledLayoutManager.disableScrollDistance = false;
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Offsets are counted only in left-to-right layout direction; any other direction
                // leaves scrollOffset and currentPage as they are.
                if (recyclerView.getLayoutManager().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                    scrollOffset += dx;
                    updatePage();
                }

            }
        });
        helper.attachToRecyclerView(recyclerView);
    }


    protected void initDimensions() {
        // Posted so the body runs after the view is laid out and getWidth returns a measured
        // value; for a width of 1000 and padding 40 the item width is 1000 - 80 = 920.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                itemCount = recyclerView.getAdapter().getItemCount();
                itemWidth = recyclerView.getWidth() - sidePadding * 2;

                // Scrolls to the page stored in currentPage, which is 0 on a fresh helper.
                recyclerView.smoothScrollToPosition(currentPage);
            }
        });
    }

    protected void updatePage() {
        if (itemWidth <= 0) {
            return;
        }

        // Example with itemWidth 920: currentPage 0 and offset 1000 give a diff of 1000, at least
        // one width, so currentPage becomes 1000 / 920 = 1; an offset of 500 keeps page 0.
        int scrollOffsetDiff = scrollOffset - (currentPage * itemWidth);
        boolean itemChanged = Math.abs(scrollOffsetDiff) >= itemWidth;   // when scrolled up or down  offsetDiff >= width
        if (itemChanged) {
            currentPage = scrollOffset / itemWidth;
        }
    }


    /**
     * 功能描述：设置当前item 宽度 保证屏幕上一次只能显示一个item
     *
     * @param parent         父布局
     * @param itemView       当前item 子布局
     * @param carousePadding 两边边距，非必要
     * @param totalWidth     计算 item 宽度所用的总宽度
     */
    public static void setItemWidth(ViewGroup parent, View itemView, int carousePadding, int totalWidth) {
        // The cast needs the view to carry RecyclerView.LayoutParams. For totalWidth 1080 and
        // padding 0, the default 40 applies and width = 1080 - 80 = 1000; parent is only read for
        // the log line.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (carousePadding <= 0) {
            carousePadding = defaultPadding;
        }
        params.width = totalWidth - carousePadding * 2;
        LogUtils.error("onBindViewHolder", parent.getWidth() + "===onCreateViewHolder.width====" + params.width);
        itemView.setLayoutParams(params);
    }

    /**
     * 功能描述：设置当前item的的外边距
     *
     * @param itemView  当前 item 视图
     * @param position  当前位置
     * @param itemCount item 总数
     * @param padding   最后一个 item 的右边距
     */
    public static void setItemMargins(View itemView, int position, int itemCount, int padding) {

        int left, right;

        // With a single item, position 0 is also the last one, and this first branch is taken, so
        // padding is not applied to it.
        if (position == 0) {// 当前位置在最左边
            left = 10;
            right = 6;
            LogUtils.error("onBindViewHolder", "lp.width========" + itemView.getWidth());
        } else if (position == itemCount - 1) {// 当前位置在最右边
            left = 0;
            right = padding;
        } else {// 除了最左和最右 的中间位置
            left = 6;
            right = 6;
        }
        LogUtils.error("onBindViewHolder", position + "===onBindViewHolder.width====" + itemView.getWidth());
        ViewGroup.MarginLayoutParams newparams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Margins are set again only when one of them differs, so a rebound view whose margins
        // already match skips setLayoutParams.
        if (newparams.leftMargin != left || newparams.topMargin != 0 || newparams.rightMargin != right || newparams.bottomMargin != 0) {
            newparams.setMargins(left, 0, right, 0);
            itemView.setLayoutParams(newparams);
        }
    }
}
