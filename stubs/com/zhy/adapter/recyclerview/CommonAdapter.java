/*
 * Stand-in for the zhy RecyclerView adapter library (com.zhy:base-rvadapter, not served): a common
 * adapter over one item layout, its view holder, and a wrapper that adds header and footer rows.
 * Own small implementation of the members the app calls.
 */
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/** An adapter whose rows all use one layout. */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    protected ViewHolder createHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }
}
