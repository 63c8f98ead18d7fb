/*
 * Lists past school search strings, each row having a text and a delete icon. Taps on either are
 * forwarded to a HistoryClickListener as the row position. The listener is read at tap time, so it
 * can be set or replaced later, and while it is null, taps are ignored.
 */
package com.lanvifen.studentshd.login.adapter;

import android.content.Context;
import android.view.View;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.R;

public class SearchSchoolHistroyAdapter extends RecyclerBaseAdapter<String> {
    /**
     * May be null; both row callbacks check it before calling.
     */
    HistoryClickListener listener;

    public SearchSchoolHistroyAdapter(Context ctx) {
        super(ctx);
    }

    public void setOnItemClickListener(HistoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int position) {
        // A null entry leaves the row unbound, so a recycled row keeps its earlier text and
        // handlers.
        if (null == item) {
            return;
        }
        holder.setText(R.id.tv_school_histroy, item);
        // The position is captured at bind time, so the callback reports the index the row had
        // when last bound.
        holder.setOnItemChildClickListener(R.id.tv_school_histroy, new ChildClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHistoryClick(position);
                }
            }
        });
        // The delete icon reports through a separate callback so the caller can remove that entry.
        holder.setOnItemChildClickListener(R.id.iv_delete_histroy, new ChildClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHistoryDelete(position);
                }
            }
        });
    }

    @Override
    protected int getItemType(int position, String item) {
        return R.layout.item_search_school_histroy_hd;
    }

    /**
     * onHistoryClick reports a tap on the text and onHistoryDelete a tap on the delete icon, both
     * with the bound position.
     */
    public interface HistoryClickListener {
        void onHistoryClick(int position);

        void onHistoryDelete(int position);
    }
}
