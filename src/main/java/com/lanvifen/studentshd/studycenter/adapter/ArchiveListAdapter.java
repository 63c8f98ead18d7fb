/*
 * Binds archived exercise entries to rows that show the title, the submit time and a status. On
 * the first row of each run of entries sharing an archive id, it also shows the archive name as a
 * header. Each row decides on its header by comparing itself with the entry before it in data. The
 * list must therefore keep each archive's entries next to each other.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;

public class ArchiveListAdapter extends RecyclerBaseAdapter<KSListEntity> {

    /**
     * When false, finished entries show "完成" instead of their score.
     */
    private boolean showScore; //是否显示分数

    public ArchiveListAdapter(Context context, boolean showScore) {
        super(context);
        this.showScore = showScore;
    }

    @Override
    protected void convertItem(BaseViewHolder holder, KSListEntity bean, int position) {
        // A null entry leaves the recycled row exactly as it was.
        if (bean == null) {
            return;
        }
        holder.setVisible(R.id.tv_book, false);
        holder.setText(R.id.tv_name, bean.getSelf_title());
        holder.setText(R.id.tv_time, "提交时间：" + bean.getSub_time());
        // Entries that are not done show "未做" whatever showScore says.
        if (!bean.isUndo()) {
            if (showScore) {
                holder.setVisible(R.id.tv_no_score, false);
                holder.setVisible(R.id.tv_score, true);
                holder.setText(R.id.tv_score, bean.getScore());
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

        //每组归档的第一项显示归档名称
        if (position == 0) {
            // The first row shows the header unless its archive name is empty, in which case the
            // header is hidden and binding ends here.
            if (StringUtils.isEmpty(bean.getArchiveName())) {
                holder.setVisible(R.id.tv_archive_name, false);
                return;
            }
            holder.setVisible(R.id.tv_archive_name, true);
            holder.setText(R.id.tv_archive_name, "(" + bean.getArchiveName() + ")");
        } else {
            holder.setVisible(R.id.tv_archive_name, false);
            if (position <= data.size() - 1) {
                // For archive ids A, A, B: row 1 matches row 0 and keeps its header hidden, while
                // row 2 differs and shows B's name in brackets. A null previous entry leaves the
                // header hidden, as set above.
                KSListEntity beanPre = data.get(position - 1);
                if (beanPre == null) {
                    return;
                }
                if (!bean.getArchiveId().equals(beanPre.getArchiveId())) {
                    holder.setVisible(R.id.tv_archive_name, true);
                    holder.setText(R.id.tv_archive_name, "(" + bean.getArchiveName() + ")");
                } else {
                    holder.setVisible(R.id.tv_archive_name, false);
                }
            }
        }


    }

    @Override
    protected int getLayoutId(int viewType, KSListEntity data) {
        return R.layout.item_study_archive_list;
    }
}
