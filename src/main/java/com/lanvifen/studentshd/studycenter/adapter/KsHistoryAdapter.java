/*
 * Lists exam history rows with the self title and submit time; the book line is always hidden. The
 * score area is chosen from isScoreMode, whether the exam was undone, and whether details may be
 * shown. Undone rows show "未做". Finished rows show the score or "完成" when details may be shown,
 * and tv_nopublic otherwise. A final status check can replace all of this.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;

public class KsHistoryAdapter extends RecyclerBaseAdapter<KSListEntity> {

    /**
     * true shows a finished exam's score, false shows "完成". It only matters when the exam is done
     * and details may be shown.
     */
    private boolean isScoreMode;

    public KsHistoryAdapter(Context context, boolean isScoreMode) {
        super(context);
        this.isScoreMode = isScoreMode;
    }

    @Override
    protected int getItemType(int position, KSListEntity item) {
        return R.layout.item_study_history_list;
    }

    @Override
    protected void convertItem(BaseViewHolder holder, KSListEntity item, int position) {
        if (item == null) {
            return;
        }
        holder.setText(R.id.tv_name, item.getSelf_title());
        holder.setVisible(R.id.tv_book, false);
        holder.setText(R.id.tv_time, "提交时间：" + item.getSub_time());
        // Every branch sets tv_score, tv_no_score and tv_nopublic together, so a recycled row
        // keeps nothing from an earlier item.
        if (isScoreMode) {
            if (item.isUndo()) {
                // The grey colour is set each time "未做" is shown, because the "批阅中" branch below
                // may have left another colour on this recycled view.
                holder.setTextColor(R.id.tv_no_score, context.getResources().getColor(R.color.color_ABB5BC));
                holder.setVisible(R.id.tv_score, false);
                holder.setVisible(R.id.tv_no_score, true);
                holder.setText(R.id.tv_no_score, "未做");
                holder.setVisible(R.id.tv_nopublic, false);
            } else {
                if (item.isIs_show_detail()) {
                    holder.setVisible(R.id.tv_nopublic, false);
                    holder.setVisible(R.id.tv_score, true);
                    holder.setVisible(R.id.tv_no_score, false);
                    holder.setText(R.id.tv_score, item.getScore());
                } else {
                    holder.setVisible(R.id.tv_no_score, false);
                    holder.setVisible(R.id.tv_score, false);
                    holder.setVisible(R.id.tv_nopublic, true);
                }
            }
        } else {
            if (item.isUndo()) {
                holder.setTextColor(R.id.tv_no_score, context.getResources().getColor(R.color.color_ABB5BC));
                holder.setVisible(R.id.tv_score, false);
                holder.setVisible(R.id.tv_no_score, true);
                holder.setText(R.id.tv_no_score, "未做");
                holder.setVisible(R.id.tv_nopublic, false);
            } else {
                if (item.isIs_show_detail()) {
                    holder.setVisible(R.id.tv_nopublic, false);
                    holder.setVisible(R.id.tv_score, false);
                    // In this mode the "完成" label is also forced to grey, for the same recycling
                    // reason as "未做".
                    holder.setTextColor(R.id.tv_no_score, context.getResources().getColor(R.color.color_ABB5BC));
                    holder.setVisible(R.id.tv_no_score, true);
                    holder.setText(R.id.tv_no_score, "完成");
                } else {
                    holder.setVisible(R.id.tv_no_score, false);
                    holder.setVisible(R.id.tv_score, false);
                    holder.setVisible(R.id.tv_nopublic, true);
                }
            }
        }
        // Placed last so that status "11" overrides every earlier branch, showing "批阅中" in its own
        // colour whatever the mode or undo state.
        if ("11".equals(item.getStatus())) {
            holder.setVisible(R.id.tv_nopublic, false);
            holder.setVisible(R.id.tv_score, false);
            holder.setVisible(R.id.tv_no_score, true);
            holder.setText(R.id.tv_no_score, "批阅中");
            holder.setTextColor(R.id.tv_no_score, context.getResources().getColor(R.color.color_59CFF0));
        }
    }


}
