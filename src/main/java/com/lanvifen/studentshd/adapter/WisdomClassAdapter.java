package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.entity.WisdomHistoryBean;
import com.lanvifen.studentshd.wise.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart classes found now: one row a class name and its time; a tap goes to the listener with
 * the row's position.
 */
public class WisdomClassAdapter extends RecyclerView.Adapter<WisdomClassAdapter.RowHolder> {

    protected final Context context;
    protected final List<WisdomHistoryBean> items;
    private ItemClickListener listener;

    public WisdomClassAdapter(Context context, List<WisdomHistoryBean> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<WisdomHistoryBean>() : items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = SimpleRows.row(context, 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final RowHolder holder = new RowHolder(row);
        row.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        WisdomHistoryBean bean = items.get(position);
        SimpleRows.cell(holder.row, 0).setText(bean.getName());
        SimpleRows.cell(holder.row, 1).setText(formatTime(bean.getCreTime()));
    }

    /** A time in seconds as "MM-dd HH:mm"; other text as given. */
    static String formatTime(String seconds) {
        if (seconds == null) {
            return "";
        }
        try {
            long millis = Long.parseLong(seconds.trim()) * 1000L;
            return new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(millis));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;

        RowHolder(LinearLayout row) {
            super(row);
            this.row = row;
        }
    }
}
