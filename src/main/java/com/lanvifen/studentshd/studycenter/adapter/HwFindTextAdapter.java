/*
 * Lists the sentences of a text in a RecyclerView, colouring each one already picked by whether it
 * was right. A tap on a row's container goes to the OnRvItemClickListener with that row's
 * position. The list is held as given, so changes to the beans show once the caller notifies the
 * adapter.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean;

import java.util.List;

/**
 * 找读目标句, the finding step: the sentences of the text; a sentence already picked shows green
 * when it was one to find and red when not.
 */
public class HwFindTextAdapter extends RecyclerView.Adapter<HwFindTextAdapter.FindHolder> {

    private final Context context;
    private final List<HwFindListTextBean> texts;
    private OnRvItemClickListener itemClickListener;

    public HwFindTextAdapter(Context context, List<HwFindListTextBean> texts) {
        this.context = context;
        this.texts = texts;
    }

    public void setItemClickListener(OnRvItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public FindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FindHolder(LayoutInflater.from(context).inflate(R.layout.item_hw_find_text, parent, false));
    }

    @Override
    public void onBindViewHolder(FindHolder holder, int position) {
        HwFindListTextBean bean = texts.get(position);
        holder.text.setText(bean.getText());
        // is_do decides whether to colour the row at all, and isRight decides which colour; the
        // else branch clears the colour, because a recycled holder keeps the background of the row
        // it showed before.
        if (bean.isIs_do()) {
            holder.container.setBackgroundColor(context.getResources().getColor(
                    bean.isRight() ? R.color.hw_find_item_right_bg : R.color.hw_find_item_error_bg));
        } else {
            holder.container.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return texts == null ? 0 : texts.size();
    }

    /**
     * Not static, so the holder reads the adapter's current itemClickListener at the moment of
     * each tap.
     */
    class FindHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View container;
        final TextView text;

        FindHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rl_item_find);
            text = view.findViewById(R.id.tv_text);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row's data is
                // changing; it is passed on as is.
                itemClickListener.onRvItemClick(getAdapterPosition(), view);
            }
        }
    }
}
