/*
 * Fills item_study_unfinish_list rows with KSListEntity tests through RecyclerBaseAdapter, which
 * calls convert for each row. Each row shows the title and a finished/total count that also drives
 * the progress bar. A status-dependent line shows remaining time or the reason the test was sent
 * back.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;

public class ExamAdapter extends RecyclerBaseAdapter<KSListEntity> {
    public ExamAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, KSListEntity itemBean, int position) {
        if (itemBean == null) return;
        holder.setText(R.id.tv_name, itemBean.getSelf_title());

        holder.setText(R.id.tv_progress, itemBean.getFinish_num() + "/" + itemBean.getTotal_num());
        holder.setMax(R.id.pb_progress, itemBean.getTotal_num());
        holder.setProgress(R.id.pb_progress, itemBean.getFinish_num());

        // Only statuses "0" and "2" set the time line and the badge; any other status leaves them
        // as the recycled holder had them.
        switch (itemBean.getStatus()) {
            case "0": {//正常
                holder.setVisible(R.id.tv_back_or_time, true);
                String time = context.getResources().getString(R.string.teacher_time);
                // Start and end are made relative to the item's sys_time, and both self times must
                // parse as longs. For example, start 1000, end 5000 and sys 2000 give start -1000
                // and end 3000, which means the test has started and is still open.
                long start = Long.parseLong(itemBean.getSelf_start_time()) - itemBean.getSys_time();
                long end = Long.parseLong(itemBean.getSelf_end_time()) - itemBean.getSys_time();
                if (end > 0) {//still can do
                    if (start > 0) {//not start can not do
                        holder.setVisible(R.id.iv_study_new, false);
                        // Before the start, the row shows left_start_time, the time until opening,
                        // instead of left_time.
                        holder.setText(R.id.tv_back_or_time, time + DateUtil.formatDayHourMinute(itemBean.getLeft_start_time()));
                    } else {//started
                        if (itemBean.is_new()) {
                            holder.setVisible(R.id.iv_study_new, true);
                            holder.setImageResource(R.id.iv_study_new, R.drawable.hw_item_new);
                        } else {
                            holder.setVisible(R.id.iv_study_new, false);
                        }
                        holder.setText(R.id.tv_back_or_time, time + DateUtil.formatDayHourMinute(
                                DataUtils.convertToLong(itemBean.getLeft_time(), 0L)));
                    }
                } else {//time out
                    // end of 0 or less means the window has closed.
                    holder.setVisible(R.id.iv_study_new, false);
                    holder.setText(R.id.tv_back_or_time, context.getResources().getString(R.string.hw_no_left_time));
                }
                break;
            }
            // The sent-back case shows the teacher's reason where the time would go, plus the back
            // badge.
            case "2": {//退回
                holder.setVisible(R.id.tv_back_or_time, true);
                holder.setText(R.id.tv_back_or_time, itemBean.getReback_reason());
                holder.setVisible(R.id.iv_study_new, true);
                holder.setImageResource(R.id.iv_study_new, R.drawable.hw_item_back);
            }
        }

    }

    @Override
    protected int getItemType(int position, KSListEntity itemBean) {
        return R.layout.item_study_unfinish_list;
    }
}
