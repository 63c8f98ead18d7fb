/*
 * Lists finished and unfinished homework with title, book, submit time and either a score or a
 * status word, through the RecyclerBaseAdapter convertItem hook.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;

public class HwHistoryAdapter extends RecyclerBaseAdapter<HwListEntity> {

    /**
     * Fixed at construction: true shows a finished item's score, false shows "完成" in its place.
     */
    private boolean isScoreMode;

    public HwHistoryAdapter(Context context, boolean isScoreMode) {
        super(context);
        this.isScoreMode = isScoreMode;
    }

    @Override
    protected int getItemType(int position, HwListEntity item) {
        return R.layout.item_study_history_list;
    }

    @Override
    protected void convertItem(BaseViewHolder holder, HwListEntity item, int position) {
        if (item == null) {
            return;
        }
        holder.setText(R.id.tv_name, item.getTitle());
        holder.setText(R.id.tv_book, item.getBook_name());
        holder.setText(R.id.tv_time, "提交时间：" + item.getFinish_time());
        // getFinish must be non-null here. Only "y" counts as finished, and any other value shows
        // "未做".
        if (item.getFinish().equals("y")) {
            if (isScoreMode) {
                // One of tv_score or tv_no_score is always shown and the other hidden, so a
                // recycled row never shows both.
                holder.setVisible(R.id.tv_score, true);
                holder.setVisible(R.id.tv_no_score, false);
                holder.setText(R.id.tv_score, item.getScore());
            } else {
                holder.setVisible(R.id.tv_score, false);
                holder.setVisible(R.id.tv_no_score, true);
                holder.setText(R.id.tv_no_score, "完成");
            }
        } else {
            holder.setVisible(R.id.tv_score, false);
            holder.setVisible(R.id.tv_no_score, true);
            holder.setText(R.id.tv_no_score, "未做");
        }
    }


}
