/*
 * Lists chapters for reading practice in a CommonAdapter. Each row shows a lesson number counted
 * from the position, the chapter title, and two buttons that report the chapter and its position
 * to an optional listener. The read count picks the row background and the start button's label.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.content.Context;
import android.view.View;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 课程适配器
 */
public class ReadingChapterAdapter extends CommonAdapter<ChapterEntity> {

    private ReadingChapterListener listener;

    /**
     * Can be left unset, because both button handlers skip the call when listener is null.
     */
    public void setListener(ReadingChapterListener listener) {
        this.listener = listener;
    }

    public ReadingChapterAdapter(Context context, int layoutId, List<ChapterEntity> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Shows the given chapters in place of the current ones. A null list empties the grid.
     */
    public void setChapters(List<ChapterEntity> chapters) {
        // The copy is made before clearing because the caller might pass getDatas() itself, and
        // clearing first would empty the source. For example, passing that list with three
        // chapters would otherwise leave zero.
        List<ChapterEntity> copy = chapters == null ? new ArrayList<ChapterEntity>() : new ArrayList<>(chapters);
        getDatas().clear();
        getDatas().addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, final ChapterEntity entity, final int position) {
        // Numbered from one, so position 0 shows "第1课".
        holder.setText(R.id.tv_reading_lesson, "第"+(position+1)+"课");
        holder.setText(R.id.tv_reading_lesson_title, entity.getChapter_title());
        holder.setOnClickListener(R.id.tv_reading_audition, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAudition(entity, position);
                }
            }
        });
        holder.setOnClickListener(R.id.tv_reading_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onStartReading(entity, position);
                }
            }
        });

        //恢复初始化状态
        if (entity.getRead_count() != 0) {
            // For example, a read_count of 2 gets the selected background and "再次朗读", while 0 gets
            // the unselected background and "开始朗读".
            holder.setBackgroundRes(R.id.rl_reading_bg, R.drawable.shape_bg_blue_jianbian_cornes_9dp_select);
            holder.setText(R.id.tv_reading_start, "再次朗读");
        } else {
            holder.setBackgroundRes(R.id.rl_reading_bg, R.drawable.shape_bg_blue_jianbian_cornes_9dp_unselect);
            holder.setText(R.id.tv_reading_start, "开始朗读");
        }

        // Runs on every bind, on the same two buttons that the listeners above are set on.
        TouchScaleUtils.addTouchScale(holder.getView(R.id.tv_reading_start));
        TouchScaleUtils.addTouchScale(holder.getView(R.id.tv_reading_audition));
    }

    public interface ReadingChapterListener {
        void onAudition(ChapterEntity entity, int position);

        void onStartReading(ChapterEntity entity, int position);
    }
}
