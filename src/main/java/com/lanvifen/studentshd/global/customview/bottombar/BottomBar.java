/*
 * Stacks TabViews vertically in one white container, keeps at most one of them marked selected and
 * reports changes to a listener. addTab numbers each tab by the container's child count at that
 * moment, so a tab's number equals its index in tabs. Clicks, programmatic selection and state
 * restore all run through the tab's click handler, which updates selectedPosition and the tabs'
 * selected look. The selected number is saved and restored with the view's instance state.
 */
package com.lanvifen.studentshd.global.customview.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private LinearLayout tabContainer;
    private LinearLayout.LayoutParams tabLayoutParams;
    private boolean enabled = true;

    private List<TabView> tabs = new ArrayList<>();

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private OnTabSelectedListener tabListener;

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        tabContainer = new LinearLayout(context);
        // The weight sum of 4, with each tab 0 high at weight 1, gives each tab a quarter of the
        // container's height whatever the number of tabs.
        tabContainer.setWeightSum(4f);
        tabContainer.setBackgroundColor(Color.WHITE);
        tabContainer.setOrientation(LinearLayout.VERTICAL);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        tabLayoutParams.weight = 1;
    }

    /**
     * Index of the selected tab, or -1 after clearSelection; it starts at 0 because the first tab
     * added selects itself.
     */
    private int selectedPosition = 0;

    public BottomBar addTab(final TabView tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click changes nothing, not even the selection.
                if (tabListener == null)
                    return;
                int nextPosition = tab.getTabPosition();
                if (selectedPosition == nextPosition) {//点击的就是被选中的,所以等于重新点击
                    tabListener.onTabReselected(nextPosition);
                    return;
                }
                // First the listener hears the new and old positions, then the new tab is lit,
                // then the old position is reported unselected and unlit. After clearSelection the
                // old position is -1: it is still passed to onTabUnselected but skipped when
                // unlighting.
                tabListener.onTabSelected(nextPosition, selectedPosition);
                tab.setSelected(true);//使其被选中
                tabListener.onTabUnselected(selectedPosition);//取消被选中
                if (selectedPosition != -1) {
                    tabs.get(selectedPosition).setSelected(false);//取消原先选中的状态
                }
                selectedPosition = nextPosition;
            }
        });
        TouchScaleUtils.addTouchScale(tab);
        // Set before the tab is added, so the first tab gets 0 and each later one the next index.
        tab.setTabPosition(tabContainer.getChildCount());
        tab.setLayoutParams(tabLayoutParams);
        tabContainer.addView(tab);
        tabs.add(tab);
        return this;
    }

    public void hideTab(int position) {
        // The position is a child index; the hidden tab keeps its number and its entry in tabs.
        tabContainer.getChildAt(position).setVisibility(GONE);
    }

    public void showAllTabs() {
        for (int i = 0, length = tabContainer.getChildCount(); i < length; i++) {
            tabContainer.getChildAt(i).setVisibility(VISIBLE);
        }
    }

    public interface OnTabSelectedListener {
        void onTabUnselected(int position);

        void onTabSelected(int position, int prevPosition);

        void onTabReselected(int position);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setCurrentItem(int id) {
        if (id == -1) {
            return;
        }
        // Goes through the click handler, so it does nothing without a listener and fires
        // onTabReselected when id is already selected.
        tabContainer.getChildAt(id).performClick();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public TabView getTab(int position) {
        // A position past the end returns null instead of throwing.
        if (tabs.size() <= position)
            return null;
        return tabs.get(position);
    }

    public void clearSelection() {
        for (int i = 0; i < tabs.size(); i++) {
            TabView tab = tabs.get(i);
            tab.setSelected(false);
        }
        selectedPosition = -1;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the selected number is stored alongside the superclass state.
        return new SavedState(superState, selectedPosition);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state == null) {
            return;
        }
        // Expects the SavedState written by onSaveInstanceState. Restoring 2 while 0 is selected
        // calls onTabSelected(2, 0); restoring 0 over 0 calls onTabReselected(0).
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Through the tab's click, so the listener shows the restored tab's content too.
        setCurrentItem(ss.selectedPosition);
    }

     static class SavedState extends BaseSavedState {
        private int selectedPosition;

        // required field that makes Parcelables from a Parcel
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

         public SavedState(Parcel in) {
            super(in);
            selectedPosition = in.readInt();
        }

         public SavedState(Parcelable superState, int selectedPosition) {
            super(superState);
            this.selectedPosition = selectedPosition;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int is written after the superclass state, the same order in which the Parcel
            // constructor reads it back.
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedPosition);
        }
    }
}
