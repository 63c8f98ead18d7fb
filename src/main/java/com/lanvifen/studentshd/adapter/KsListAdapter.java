/*
 * Builds the rows for one fixed list type, chosen at construction: exam history or unfinished
 * exams. Only one layout is used per adapter, so no view type count is declared. For unfinished
 * exams, the start and end times are compared with the item's own sys time rather than the device
 * clock, and the ended check comes before the not-started check.
 */
package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The exam list. Type 2 (unfinished exams): progress and, for a normal exam (status "0"), the
 * time until it starts or ends against the server time, with a "new" badge for a new one; for a
 * returned exam (status "2") the reason. Type 1 (exam history): teacher, hand-in time and, where
 * the member may see grades (checkGrade), the score; otherwise "完成".
 */
public class KsListAdapter extends BaseAdapter {

    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_UNFINISHED = 2;

    private final Context context;
    private final boolean checkGrade;
    private final int type;
    private List<KSListEntity> items = new ArrayList<>();

    public KsListAdapter(Context context, boolean checkGrade, int type) {
        this.context = context;
        this.checkGrade = checkGrade;
        this.type = type;
    }

    /** replace: these rows in place of the current ones; otherwise added after them. */
    public void updateData(List<KSListEntity> list, boolean replace) {
        if (replace) {
            // Replace copies the given list; append adds to the current rows and ignores null.
            items = list == null ? new ArrayList<KSListEntity>() : new ArrayList<>(list);
        } else if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KSListEntity item = items.get(position);
        // History rows return early and never reach the unfinished layout below.
        if (type == TYPE_HISTORY) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_study_history_list, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getSelf_title());
            ((TextView) convertView.findViewById(R.id.tv_book)).setText(item.getTeacher_name());
            String subTime = item.getSub_time();
            ((TextView) convertView.findViewById(R.id.tv_time)).setText("提交时间：" + (subTime == null ? "" : subTime));
            TextView score = convertView.findViewById(R.id.tv_score);
            TextView noScore = convertView.findViewById(R.id.tv_no_score);
            // Grade rights alone decide between the score and "完成"; there is no finish check as in
            // the homework list.
            if (checkGrade) {
                score.setVisibility(View.VISIBLE);
                noScore.setVisibility(View.GONE);
                score.setText(item.getSelf_score());
            } else {
                score.setVisibility(View.GONE);
                noScore.setVisibility(View.VISIBLE);
                noScore.setText("完成");
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_unfinish_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getSelf_title());
        ((TextView) convertView.findViewById(R.id.tv_progress)).setText(item.getFinish_num() + "/" + item.getTotal_num());
        ProgressBar progress = convertView.findViewById(R.id.pb_progress);
        // A total of 0 still gives a valid maximum of 1.
        progress.setMax(Math.max(1, item.getTotal_num()));
        progress.setProgress(item.getFinish_num());
        TextView backOrTime = convertView.findViewById(R.id.tv_back_or_time);
        ImageView badge = convertView.findViewById(R.id.iv_study_new);
        // Both views are reset on each bind, because a recycled row may have the badge shown or
        // the text hidden.
        backOrTime.setVisibility(View.VISIBLE);
        badge.setVisibility(View.GONE);
        // A returned exam shows the reason and the back badge, whatever its times.
        if ("2".equals(item.getStatus())) {
            backOrTime.setText(item.getReback_reason());
            badge.setVisibility(View.VISIBLE);
            badge.setImageResource(R.drawable.hw_item_back);
        } else {
            // Times relative to the server: a start of 1000 with sys time 900 gives 100, so the
            // exam has not begun.
            long start = parse(item.getSelf_start_time()) - item.getSys_time();
            long end = parse(item.getSelf_end_time()) - item.getSys_time();
            String prefix = context.getString(R.string.teacher_time);
            // Checked first, so an exam whose end has passed shows the no-time text even if it
            // never started.
            if (end <= 0) {
                backOrTime.setText(context.getString(R.string.hw_no_left_time));
            } else if (start > 0) {
                // Not yet started: counts down to the start using the item's own remaining start
                // time.
                backOrTime.setText(prefix + DateUtil.formatDayHourMinute(item.getLeft_start_time()));
            } else {
                // The new badge appears only while the exam is running.
                if (item.is_new()) {
                    badge.setVisibility(View.VISIBLE);
                    badge.setImageResource(R.drawable.hw_item_new);
                }
                backOrTime.setText(prefix + DateUtil.formatDayHourMinute(parse(item.getLeft_time())));
            }
        }
        return convertView;
    }

    /**
     * Null or non-numeric text gives 0, so a missing end time with a positive sys time gives end ≤
     * 0 and the no-time text.
     */
    private static long parse(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
