/*
 * Stand-in for the zhy RecyclerView adapter library (com.zhy:base-rvadapter, not served): a common
 * adapter over one item layout, its view holder, and a wrapper that adds header and footer rows.
 * Own small implementation of the members the app calls.
 */
package com.zhy.adapter.recyclerview.wrapper;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Wraps an adapter with header rows before its items and footer rows after them. Positions given
 * to the item click listener count the headers. The data calls go to the wrapped adapter's list.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final SparseArray<View> headerViews = new SparseArray<>();
    private final SparseArray<View> footViews = new SparseArray<>();
    private final RecyclerView.Adapter innerAdapter;
    private int nextFooterType = BASE_ITEM_TYPE_FOOTER;
    private MultiItemTypeAdapter.OnItemClickListener onItemClickListener;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
        notifyDataSetChanged();
    }

    public void addFootView(View view) {
        footViews.put(nextFooterType++, view);
        notifyDataSetChanged();
    }

    /** Removes the footer row at index (0 is the first footer). */
    public void removeFootView(int index) {
        if (index >= 0 && index < footViews.size()) {
            footViews.removeAt(index);
            notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    public int getFootersCount() {
        return footViews.size();
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    @SuppressWarnings("unchecked")
    private List<T> innerDatas() {
        return innerAdapter instanceof MultiItemTypeAdapter ? ((MultiItemTypeAdapter<T>) innerAdapter).getDatas() : null;
    }

    /** The wrapped adapter shows these items in place of its own. */
    public void setDatas(List<T> datas) {
        List<T> list = innerDatas();
        if (list != null && list != datas) {
            list.clear();
            if (datas != null) {
                list.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    /** The wrapped adapter's items are removed; headers and footers stay. */
    public void clearDatas() {
        List<T> list = innerDatas();
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            return footViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(parent.getContext(), headerViews.get(viewType));
        } else if (footViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(parent.getContext(), footViews.get(viewType));
        }
        final RecyclerView.ViewHolder holder = innerAdapter.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> onItemClickListener != null
                && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    /** In a grid, a header or footer row takes the whole width; the items keep the grid's own spans. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup items = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeaderViewPos(position) || isFooterViewPos(position) ? grid.getSpanCount()
                            : items.getSpanSize(position - getHeadersCount());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }
}
