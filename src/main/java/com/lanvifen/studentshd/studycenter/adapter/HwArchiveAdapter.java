/*
 * Lists homework items grouped by archive, showing the title, book, submit time and either a score
 * or a status word for each row. Rows are built through the RecyclerBaseAdapter convertItem hook
 * with one layout. An archive name heading is shown on the first row and on any row whose archive
 * id differs from the row before it.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;

public class HwArchiveAdapter extends RecyclerBaseAdapter<HwListEntity> {


    /**
     * When true, finished rows show their score, and when false they show "完成".
     */
    private boolean isScoreMode;

    public HwArchiveAdapter(Context context, boolean isScoreMode) {
        super(context);
        this.isScoreMode = isScoreMode;
    }

    @Override
    protected int getItemType(int position, HwListEntity item) {
        return R.layout.item_study_archive_list;
    }

    @Override
    protected void convertItem(BaseViewHolder holder, HwListEntity item, int position) {
        // A null item leaves the recycled row as it was.
        if (item == null) {
            return;
        }
        holder.setText(R.id.tv_name, item.getTitle());
        holder.setText(R.id.tv_book, item.getBook_name());
        holder.setText(R.id.tv_time, "提交时间：" + item.getFinish_time());
        // Only finish "y" counts as done, and any other value, including null, shows "未做".
        if ("y".equals(item.getFinish())) {
            if (isScoreMode) {
                holder.setVisible(R.id.tv_no_score, false);
                holder.setVisible(R.id.tv_score, true);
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
        // Show the archive name on the first item and wherever the archive changes from the previous item

        if (position == 0) {

            // An empty archive name on the first item hides tv_archive_name.
            if (!StringUtils.isEmpty(item.getArchiveName())) {
                holder.setVisible(R.id.tv_archive_name, true);
                holder.setText(R.id.tv_archive_name, "(" + item.getArchiveName() + ")");
            } else {
                holder.setVisible(R.id.tv_archive_name, false);
            }
        } else if (position <= data.size() - 1) {
            HwListEntity nextItem = data.get(position - 1);
            // A null earlier item returns early, so the heading keeps whatever visibility the
            // recycled view had.
            if (nextItem == null) {
                return;
            }
            // The current item's archive id must be non-null for this comparison.
            if (!item.getArchiveId().equals(nextItem.getArchiveId())) {
                holder.setVisible(R.id.tv_archive_name, true);
                holder.setText(R.id.tv_archive_name, "(" + item.getArchiveName() + ")");
            } else {
                holder.setVisible(R.id.tv_archive_name, false);
            }
        }
    }


}
