/*
 * Fills item_study_unfinish_list rows with HwListEntity exercises through RecyclerBaseAdapter's
 * convert callback. Each row shows the title and finished/total counts on a progress bar. For
 * status "0" it adds remaining time and a new badge; for status "3" it adds the sent-back badge
 * and message.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;

public class ExerciseAdapter extends RecyclerBaseAdapter<HwListEntity> {

    public ExerciseAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, HwListEntity itemBean, int position) {
        if (itemBean == null) return;
        holder.setText(R.id.tv_name, itemBean.getTitle());
        holder.setText(R.id.tv_progress, itemBean.getFinishCntNum() + "/" + itemBean.getCntTotal());
        holder.setMax(R.id.pb_progress, itemBean.getCntTotal());
        holder.setProgress(R.id.pb_progress, itemBean.getFinishCntNum());
        switch (itemBean.getStatus()) {
            case "0": {//剩余时间
                // end_time is compared with the device clock in seconds, so it must be an
                // epoch-seconds string. For example, 1000 seconds left gives a positive time and a
                // countdown.
                long time = Long.parseLong(itemBean.getEnd_time()) - System.currentTimeMillis() / 1000;
                if (time > 0) {
                    holder.setText(R.id.tv_back_or_time, context.getResources().getString(R.string.teacher_time) + DateUtil.formatDayHourMinute(time));
                } else {
                    holder.setText(R.id.tv_back_or_time, context.getResources().getString(R.string.hw_no_left_time));
                }
                // The new badge shows only while no part of the exercise has been finished.
                if (DataUtils.convertToInt(Integer.valueOf(itemBean.getFinishCntNum()), 0) > 0) {
                    holder.setVisible(R.id.iv_study_new, false);
                } else {
                    holder.setVisible(R.id.iv_study_new, true);
                    holder.setImageResource(R.id.iv_study_new, R.drawable.hw_item_new);
                }
                break;
            }
            // Other statuses leave the time line and badge unchanged on a reused holder.
            case "3": {//退回
                holder.setVisible(R.id.iv_study_new, true);
                holder.setImageResource(R.id.iv_study_new, R.drawable.hw_item_back);
                String leave_msg = context.getResources().getString(R.string.teacher_back);
                String msg = itemBean.getLeave_msg();
                // An empty message shows the label followed by a fixed placeholder; a null message
                // takes the other branch.
                if ("".equals(msg)) {
                    holder.setText(R.id.tv_back_or_time, leave_msg + "无");
                } else {
                    holder.setText(R.id.tv_back_or_time, leave_msg + msg);
                }
            }
        }
    }

    @Override
    protected int getItemType(int position, HwListEntity itemBean) {
        return R.layout.item_study_unfinish_list;
    }
}
