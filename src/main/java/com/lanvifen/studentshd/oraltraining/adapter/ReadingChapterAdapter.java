package com.lanvifen.studentshd.oraltraining.adapter;

import android.content.Context;
import android.view.View;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.zhy.a.a.a_2;
import com.zhy.a.a.a.c;

import java.util.List;

/**
 *
 * 课程适配器
 */
public class ReadingChapterAdapter extends a_2<ChapterEntity> {

    private ReadingChapterListener listener;

    /**
     * The listener is optional. Clicks are ignored while it is null.
     */
    public void setListener(ReadingChapterListener listener) {
        this.listener = listener;
    }

    public ReadingChapterAdapter(Context context, int layoutId, List<ChapterEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void a(c holder, final ChapterEntity entity, final int position) {
        // The lesson number is 1-based: position 0 shows "第1课".
        holder.a(R.id.tv_reading_lesson, "第"+(position+1)+"课");
        holder.a(R.id.tv_reading_lesson_title, entity.getChapter_title());
        // The entity and position are captured at bind time for both buttons.
        holder.a(R.id.tv_reading_audition, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAudition(entity, position);
                }
            }
        });
        holder.a(R.id.tv_reading_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onStartReading(entity, position);
                }
            }
        });

        //恢复初始化状态
        if (entity.getRead_count() != 0) {
            // Both branches set the background and the button text, so a recycled row never keeps
            // the previous chapter's state. Any nonzero read count shows "再次朗读".
            holder.a(R.id.rl_reading_bg, R.drawable.shape_bg_blue_jianbian_cornes_9dp_select);
            holder.a(R.id.tv_reading_start, "再次朗读");
        } else {
            holder.a(R.id.rl_reading_bg, R.drawable.shape_bg_blue_jianbian_cornes_9dp_unselect);
            holder.a(R.id.tv_reading_start, "开始朗读");
        }

        TouchScaleUtils.addTouchScale(holder.a(R.id.tv_reading_start));
        TouchScaleUtils.addTouchScale(holder.a(R.id.tv_reading_audition));
    }

    public interface ReadingChapterListener {
        void onAudition(ChapterEntity entity, int position);

        void onStartReading(ChapterEntity entity, int position);
    }
}
