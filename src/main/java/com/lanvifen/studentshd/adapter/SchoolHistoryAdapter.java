package com.lanvifen.studentshd.adapter;

import android.content.Context;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.rvhelp.listener.OnItemChildClickListener;
import com.lanvifen.studentshd.R;

import java.util.List;

/**
 * The school search history: one row a search text with a delete button. A tap on the row goes to
 * the item click listener; the delete button to the item child click listener.
 */
public class SchoolHistoryAdapter extends RecyclerBaseAdapter<String> {

    public SchoolHistoryAdapter(Context context, List<String> histories) {
        super(context, histories);
    }

    public void setItemChildClickListener(OnItemChildClickListener listener) {
        setOnItemChildClickListener(listener);
    }

    @Override
    protected int getItemType(int position, String item) {
        return R.layout.item_search_school_histroy_hd;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int position) {
        holder.setText(R.id.tv_school_histroy, item == null ? "" : item);
        holder.setOnItemChildClickListener(R.id.iv_delete_histroy, new ChildClickListener());
    }
}
