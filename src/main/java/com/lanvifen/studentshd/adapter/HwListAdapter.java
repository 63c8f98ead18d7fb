/*
 * Picks one of two row layouts per homework through the view type, so ListView only passes back
 * rows of the matching layout. isFinished drives both getItemViewType and getView, so a row
 * changes layout when its finish state changes. updateData copies the list into the protected
 * items, which a subclass also appends to for paging.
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
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The homework list. An unfinished homework (no finish time yet) shows its progress and either
 * the time left (status "0", with a "new" badge until something is done) or the teacher's reason
 * for sending it back (status "3"). A finished one shows its book, hand-in time and, where the
 * member may see grades (checkGrade), the score; otherwise "完成" ("未做" when it was not done).
 */
public class HwListAdapter extends BaseAdapter {

    private static final int TYPE_UNFINISHED = 0;
    private static final int TYPE_FINISHED = 1;

    protected final Context context;
    protected final boolean checkGrade;
    protected List<HwListEntity> items = new ArrayList<>();

    public HwListAdapter(Context context, boolean checkGrade) {
        this.context = context;
        this.checkGrade = checkGrade;
    }

    /** Shows these homeworks in place of the current ones. */
    public void updateData(List<HwListEntity> list) {
        // The copy means later changes to the caller's list do not reach the rows until updateData
        // is called again.
        items = list == null ? new ArrayList<HwListEntity>() : new ArrayList<>(list);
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
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, or ListView may pass back a row of
        // the other layout.
        return 2;
    }

    protected boolean isFinished(HwListEntity item) {
        // Finished when finish is "y" or a finish time is present, so a row with a time but no "y"
        // uses the finished layout and shows "未做".
        return "y".equals(item.getFinish()) || (item.getFinish_time() != null && !item.getFinish_time().isEmpty());
    }

    @Override
    public int getItemViewType(int position) {
        return isFinished(items.get(position)) ? TYPE_FINISHED : TYPE_UNFINISHED;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HwListEntity item = items.get(position);
        // With two view types, a non-null convertView here already has the layout for this type.
        if (getItemViewType(position) == TYPE_FINISHED) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_study_history_list, parent, false);
            }
            bindFinished(convertView, item);
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_study_unfinish_list, parent, false);
            }
            bindUnfinished(convertView, item);
        }
        return convertView;
    }

    private void bindFinished(View view, HwListEntity item) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_book)).setText(item.getBook_name());
        ((TextView) view.findViewById(R.id.tv_time)).setText("提交时间：" + (item.getFinish_time() == null ? "" : item.getFinish_time()));
        TextView score = view.findViewById(R.id.tv_score);
        TextView noScore = view.findViewById(R.id.tv_no_score);
        // The score needs both a "y" finish and grade rights; otherwise the text row shows "完成" or
        // "未做".
        if ("y".equals(item.getFinish()) && checkGrade) {
            score.setVisibility(View.VISIBLE);
            noScore.setVisibility(View.GONE);
            score.setText(item.getScore());
        } else {
            score.setVisibility(View.GONE);
            noScore.setVisibility(View.VISIBLE);
            noScore.setText("y".equals(item.getFinish()) ? "完成" : "未做");
        }
    }

    private void bindUnfinished(View view, HwListEntity item) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_progress)).setText(item.getFinishCntNum() + "/" + item.getCntTotal());
        ProgressBar progress = view.findViewById(R.id.pb_progress);
        // A total of 0 still gives a valid maximum of 1, so 0/0 shows an empty bar.
        progress.setMax(Math.max(1, item.getCntTotal()));
        progress.setProgress(item.getFinishCntNum());
        TextView backOrTime = view.findViewById(R.id.tv_back_or_time);
        ImageView badge = view.findViewById(R.id.iv_study_new);
        // A returned homework always shows the back badge and the reason, or "无" when the message
        // is empty.
        if ("3".equals(item.getStatus())) {
            badge.setVisibility(View.VISIBLE);
            badge.setImageResource(R.drawable.hw_item_back);
            String message = item.getLeave_msg();
            backOrTime.setText(context.getString(R.string.teacher_back) + (message == null || message.isEmpty() ? "无" : message));
        } else {
            // Any status other than "3" counts down; 0 seconds left shows the no-time text.
            long left = leftSeconds(item.getEnd_time());
            backOrTime.setText(left > 0 ? context.getString(R.string.teacher_time) + DateUtil.formatDayHourMinute(left)
                    : context.getString(R.string.hw_no_left_time));
            // The new badge shows only while nothing has been done.
            if (item.getFinishCntNum() > 0) {
                badge.setVisibility(View.GONE);
            } else {
                badge.setVisibility(View.VISIBLE);
                badge.setImageResource(R.drawable.hw_item_new);
            }
        }
    }

    /** Seconds from now to an end time given in seconds; 0 when it is missing or past. */
    static long leftSeconds(String endTimeSeconds) {
        try {
            // End 1000 with the clock at 400 s gives 600; a past end gives 0, and null or
            // non-numeric text is caught and gives 0.
            return Math.max(0, Long.parseLong(endTimeSeconds.trim()) - System.currentTimeMillis() / 1000L);
        } catch (Exception e) {
            return 0;
        }
    }
}
