/*
 * Tag list that builds one child per adapter position and lays the children out as a flow. The
 * list of selected positions is rebuilt together with the children whenever an adapter is assigned
 * or its data changes. Clicks then change the selection according to the check mode and are
 * reported through the click and select listeners. The mode is read only when the children are
 * rebuilt, so it must be set before setAdapter for the initial selection to follow it.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流：适配器的每个视图是一个标签，按流式排列。选择模式为单选（1）或多选（2）时，点击
 * 标签改变选中并通知 OnTagSelectListener；适配器实现 Selectable 时按它恢复初始选中。
 */
public class FlowTag extends FlowLayout {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    public interface OnTagSelectListener {
        void onTagSelect(FlowTag parent, List<Integer> selectedList, int position);
    }

    public interface OnTagClickListener {
        void onItemClick(FlowTag parent, View view, int position);
    }

    /** 适配器告诉 FlowTag 哪些位置初始为选中 */
    public interface Selectable {
        boolean isSelected(int position);
    }

    private ListAdapter adapter;
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    private final List<Integer> selected = new ArrayList<>();
    private OnTagSelectListener onTagSelectListener;
    private OnTagClickListener onTagClickListener;
    /**
     * Any change or invalidation from the adapter rebuilds all tags and resets the selection to
     * the adapter's initial state.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    public FlowTag(Context context) {
        super(context);
    }

    public FlowTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckedMode(int mode) {
        tagCheckMode = mode;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is detached first, so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reload();
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        onTagSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public List<Integer> getSelectedList() {
        // Returns a copy; changing it does not affect the selection.
        return new ArrayList<>(selected);
    }

    private void reload() {
        removeAllViews();
        selected.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No recycled view is passed, so each rebuild asks the adapter for fresh views.
            final View tag = adapter.getView(i, null, this);
            // Initial selection needs a Selectable adapter and a mode other than none; in single
            // mode only the first position reported as selected is taken. Example: if positions 1
            // and 3 are reported, single mode keeps 1 and multi mode keeps both.
            boolean isSelected = adapter instanceof Selectable && ((Selectable) adapter).isSelected(i)
                    && tagCheckMode != FLOW_TAG_CHECKED_NONE
                    && (tagCheckMode == FLOW_TAG_CHECKED_MULTI || selected.isEmpty());
            tag.setSelected(isSelected);
            if (isSelected) {
                selected.add(i);
            }
            tag.setOnClickListener(v -> onTagClicked(tag, position));
            addView(tag);
        }
    }

    private void onTagClicked(View tag, int position) {
        // In single mode, clicking the tag that is already selected changes nothing, so clicks
        // cannot clear the selection; both listeners are still called.
        if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            if (!selected.contains(position)) {
                // Child index equals adapter position because reload adds exactly one view per
                // position, in order.
                for (int index : selected) {
                    getChildAt(index).setSelected(false);
                }
                selected.clear();
                selected.add(position);
                tag.setSelected(true);
            }
        } else if (tagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            if (selected.contains(position)) {
                // The position is removed by value; remove(int) would remove the element at that
                // index instead.
                selected.remove(Integer.valueOf(position));
                tag.setSelected(false);
            } else {
                selected.add(position);
                tag.setSelected(true);
            }
        }
        if (onTagClickListener != null) {
            onTagClickListener.onItemClick(this, tag, position);
        }
        if (tagCheckMode != FLOW_TAG_CHECKED_NONE && onTagSelectListener != null) {
            onTagSelectListener.onTagSelect(this, new ArrayList<>(selected), position);
        }
    }
}
