/*
 * Binds rows of unfinished homework in a RecyclerView: the title, a finished/total count and a
 * progress bar. The status string decides the rest. Status "0" shows the time left, or an
 * out-of-time text, and shows a new badge while nothing has been done. Status "3" shows a returned
 * badge with the teacher's message, and other status values set nothing in those two views.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;

/**
 * 未完成作业adapter
 */
public class HomeworkAdapter extends RecyclerBaseAdapter<HwListEntity> {
    public HomeworkAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, HwListEntity item, int pos) {
        if (item == null) {
            return;
        }

        holder.setText(R.id.tv_name, item.getTitle());
        // For example, 3 of 10 done gives the text "3/10", a bar maximum of 10 and a progress of
        // 3.
        holder.setText(R.id.tv_progress, item.getFinishCntNum() + "/" + item.getCntTotal());
        holder.setMax(R.id.pb_progress, item.getCntTotal());
        holder.setProgress(R.id.pb_progress, item.getFinishCntNum());

        // getStatus must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (item.getStatus()) {
            case "0":
                // end_time is read as whole seconds since the epoch and compared with the current
                // time in seconds, so it must parse as a long. For example, an end of 1000 and a
                // current time of 940 leave 60 seconds.
                long left = Long.parseLong(item.getEnd_time()) - System.currentTimeMillis() / 1000L;
                if (left > 0) {
                    holder.setText(R.id.tv_back_or_time, context.getResources().getString(R.string.teacher_time) + DateUtil.formatDayHourMinute(left));
                } else {
                    holder.setText(R.id.tv_back_or_time, context.getResources().getString(R.string.hw_no_left_time));
                }
                // The new badge appears only when the finished count converts to zero or less,
                // meaning no item has been done yet.
                if (DataUtils.convertToInt(Integer.valueOf(item.getFinishCntNum()), 0) > 0) {
                    holder.setVisible(R.id.iv_study_new, false);
                } else {
                    holder.setVisible(R.id.iv_study_new, true);
                    holder.setImageResource(R.id.iv_study_new, R.drawable.hw_item_new);
                }
                break;
            case "3":
                holder.setVisible(R.id.iv_study_new, true);
                holder.setImageResource(R.id.iv_study_new, R.drawable.hw_item_back);
                String teacher_back = context.getResources().getString(R.string.teacher_back);
                // An empty message is replaced by a fixed placeholder after the teacher-feedback
                // label.
                if ("".equals(item.getLeave_msg())) {
                    holder.setText(R.id.tv_back_or_time, teacher_back + "无");
                } else {
                    holder.setText(R.id.tv_back_or_time, teacher_back + item.getLeave_msg());
                }


                break;

        }

    }

    @Override
    protected int getLayoutId(int viewType, HwListEntity item) {
        return R.layout.item_study_unfinish_list;
    }
}
