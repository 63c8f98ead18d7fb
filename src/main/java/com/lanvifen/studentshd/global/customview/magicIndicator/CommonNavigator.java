/*
 * Turns an adapter's title views and indicator into a tab row that follows a pager. init rebuilds
 * the view tree from scratch when the navigator is attached to a MagicIndicator, when the adapter
 * is replaced and when the adapter reports a change. Each rebuild also replays selected or
 * deselected to every title for the dispatcher's current index. Page events from the host go both
 * to the dispatcher, which decides the per-title transitions, and to the indicator. After each
 * layout the measured title bounds are handed to the indicator through the shared itemDataList.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lanvifen.studentshd.global.customview.magicIndicator.contract.NavigatorCallback;
import com.lanvifen.studentshd.global.customview.magicIndicator.contract.PagerIndicatorListener;
import com.lanvifen.studentshd.global.customview.magicIndicator.contract.PagerNavigator;
import com.lanvifen.studentshd.global.customview.magicIndicator.contract.PagerTitleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用导航：一排标题（放不下时可横向滚动）加其下的指示器。页面事件经 IndicatorScrollDispatcher
 * 变成各标题的进入、离开、选中、取消选中回调；标题布局好后把位置交给指示器；滚动时让选中的
 * 标题停在 scrollPivotX 处。
 */
public class CommonNavigator extends FrameLayout implements PagerIndicatorListener {

    private NavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    /**
     * Holds the indicator from the last rebuild, or null when the adapter returns none or there is
     * no adapter.
     */
    private PagerTitleListener indicator;
    /**
     * The fraction of the scroll view's width at which the current title's centre is kept: 0.5
     * keeps it in the middle, 0 at the left edge.
     */
    private float scrollPivotX = 0.5f;
    private boolean adjustMode;
    private final IndicatorScrollDispatcher dispatcher = new IndicatorScrollDispatcher();
    /**
     * Refilled in place on every layout. The same list object is handed to the indicator, which
     * may keep the reference.
     */
    private final List<PagerItemData> itemDataList = new ArrayList<>();
    /**
     * Registered only while an adapter is set, so adapter is non-null here. The item count is
     * reset before the rebuild so the dispatcher works from the new count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dispatcher.setItemCount(adapter.getCount());
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        // Routes each per-title transition from the dispatcher to the title at that index. Indices
        // with no matching child, or whose child is not a NavigatorCallback, are dropped.
        dispatcher.setListener(new IndicatorScrollDispatcher.OnIndicatorChangeListener() {
            @Override
            public void onSelected(int index, int totalCount) {
                NavigatorCallback title = titleAt(index);
                if (title != null) {
                    title.onSelected(index, totalCount);
                }
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                NavigatorCallback title = titleAt(index);
                if (title != null) {
                    title.onLeave(index, totalCount, leavePercent, leftToRight);
                }
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                NavigatorCallback title = titleAt(index);
                if (title != null) {
                    title.onDeselected(index, totalCount);
                }
            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                NavigatorCallback title = titleAt(index);
                if (title != null) {
                    title.onEnter(index, totalCount, enterPercent, leftToRight);
                }
            }
        });
    }

    public void setAdapter(NavigatorAdapter adapter) {
        // Setting the same adapter again does nothing, so the observer is not registered twice,
        // which DataSetObservable rejects with an exception.
        if (this.adapter == adapter) {
            return;
        }
        // Unregisters from the old adapter so its changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            dispatcher.setItemCount(adapter.getCount());
        } else {
            dispatcher.setItemCount(0);
        }
        init();
    }

    public NavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Read on the next scroll only; it does not move the row now.
     */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /** 标题平分宽度而不滚动 */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /** 标题跟随手指渐变（否则只在相邻页之间渐变） */
    public void setFollowTouch(boolean followTouch) {
        dispatcher.setFollowTouch(followTouch);
    }

    /**
     * Counts children of the title row, which holds only the adapter titles that were Views, in
     * adapter order. Returns null for any index outside that range.
     */
    NavigatorCallback titleAt(int index) {
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        View child = titleContainer.getChildAt(index);
        return child instanceof NavigatorCallback ? (NavigatorCallback) child : null;
    }

    private void init() {
        // Everything is discarded, including the old scroll view, so the scroll position is lost
        // on each rebuild.
        removeAllViews();
        FrameLayout layers = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // In adjust mode the row fills the width with no scrolling. scrollView is cleared so
        // scrollTo does nothing.
        if (adjustMode) {
            layers.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(layers, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            scrollView = null;
        } else {
            layers.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport lets a row narrower than the view still stretch to the full width.
            scrollView.setFillViewport(true);
            scrollView.addView(layers, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Cleared before the null-adapter return so a removed adapter's indicator no longer
        // receives page events.
        indicator = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            NavigatorCallback title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                // Weight 1 with zero width splits the width evenly: four titles in 400px get 100px
                // each.
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            // Added to the same layer as the titles, on top of them, so the indicator scrolls
            // together with the row.
            layers.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Restores the selection look for the page the dispatcher already tracks, since the title
        // views were just created.
        int current = dispatcher.getCurrentIndex();
        for (int i = 0; i < adapter.getCount(); i++) {
            NavigatorCallback title = titleAt(i);
            if (title == null) {
                continue;
            }
            if (i == current) {
                title.onSelected(i, adapter.getCount());
            } else {
                title.onDeselected(i, adapter.getCount());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Positions exist only after layout, so the indicator is fed here rather than in init. The
        // bounds read below are relative to the title row.
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || titleContainer == null) {
            return;
        }
        itemDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PagerItemData data = new PagerItemData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            // Titles that report their text bounds pass those to the indicator; other titles use
            // their whole box.
            if (v instanceof PagerNavigator) {
                PagerNavigator measurable = (PagerNavigator) v;
                data.mContentLeft = measurable.getContentLeft();
                data.mContentTop = measurable.getContentTop();
                data.mContentRight = measurable.getContentRight();
                data.mContentBottom = measurable.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            itemDataList.add(data);
        }
        if (indicator != null) {
            indicator.onTitlesChanged(itemDataList);
            // Places the indicator on the current page with zero offset, as if the pager were at
            // rest.
            indicator.onPageScrolled(dispatcher.getCurrentIndex(), 0, 0);
        }
        // Brings the current title to the pivot after every layout, including the layout that
        // follows a rebuild.
        scrollTo(dispatcher.getCurrentIndex(), 0f);
    }

    /**
     * Interpolates between the centres of this title and the next by the pager offset, then
     * scrolls so that point sits at scrollPivotX of the visible width. Example: centres 300 and
     * 420 with offset 0.5 give 360; in a 400px wide view with pivot 0.5 it scrolls to 360 - 200 =
     * 160.
     */
    private void scrollTo(int index, float offset) {
        if (scrollView == null || index < 0 || index >= itemDataList.size()) {
            return;
        }
        float center = itemDataList.get(index).horizontalCenter();
        // The last title has no next one, so its own centre is used alone.
        if (index + 1 < itemDataList.size()) {
            center += (itemDataList.get(index + 1).horizontalCenter() - center) * offset;
        }
        scrollView.scrollTo((int) (center - scrollView.getWidth() * scrollPivotX), 0);
    }

    /**
     * Called by MagicIndicator when this view is installed. It rebuilds the tree even if
     * setAdapter already did.
     */
    @Override
    public void onAttach() {
        init();
    }

    @Override
    public void onPageSelected(int position) {
        // All three page callbacks are ignored until an adapter is set, so earlier events do not
        // move the dispatcher.
        if (adapter == null) {
            return;
        }
        dispatcher.onPageSelected(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        dispatcher.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Scrolls on every scroll event, so the row follows the finger and not only page changes.
        scrollTo(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (adapter == null) {
            return;
        }
        dispatcher.setScrollState(state);
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    /**
     * Nothing is released on detach; the adapter observer stays registered until setAdapter
     * replaces it.
     */
    @Override
    public void onDetach() {
    }
}
