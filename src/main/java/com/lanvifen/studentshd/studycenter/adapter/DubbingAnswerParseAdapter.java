/*
 * Lists submitted dubbing sentences with their translation and score, and highlights the row whose
 * audio is playing. setEntries and setRecordResults supply the data and do not refresh the list.
 * setPlayingPosition and setPlaying change the highlight and the icon animation, and both call
 * notifyDataSetChanged. getView colors each row by its score, or marks words from a speech
 * RecordResult when one matches the entry. It scrolls the ListView to the playing row whenever
 * that row is bound.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;

import java.util.ArrayList;
import java.util.List;

public class DubbingAnswerParseAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setEntries runs, and getCount then reports 0; setEntries turns a null argument
     * into an empty list.
     */
    private ArrayList<HwFinishSubmitEntity> entries;

    /**
     * -1 means no row is highlighted.
     */
    private int playingPosition = -1;
    private boolean playing = true;

    private List<HwAnsRecordResultEntity> recordResults;

    public DubbingAnswerParseAdapter(Context context) {
        this.context = context;
    }

    public void setEntries(ArrayList<HwFinishSubmitEntity> entries) {
        this.entries = (entries == null ? new ArrayList<>() : entries);
    }

    public void setRecordResults(List<HwAnsRecordResultEntity> recordResults) {
        this.recordResults = recordResults;
    }

    /**
     * Looks in recordResults at the same index as the entry and returns that element's result only
     * when its id equals the entry's id. A non-empty recordResults must therefore have at least as
     * many elements as entries, or get(position) throws.
     */
    private RecordResult findRecordResult(int position, String id) {
        if (recordResults != null) {
            if (recordResults.size() > 0) {
                HwAnsRecordResultEntity entity = recordResults.get(position);
                if (entity.getId().equals(id)) {
                    return entity.getRecordResult();
                }
            }
        }
        return null;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    public void setPlayingPosition(int playingPosition) {
        // Values outside the list become -1; for example, 7 with 5 entries clears the highlight.
        if (playingPosition < 0 || null == entries || playingPosition >= entries.size()) {
            this.playingPosition = -1;
        } else {
            this.playingPosition = playingPosition;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    public Object getItem(int position) {
        return entries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DubbingViewHolder holder = null;
        if (convertView == null) {
            holder = new DubbingViewHolder();
            convertView = View.inflate(context, R.layout.item_dubbing_answer_parse, null);

            holder.rootLayout = convertView.findViewById(R.id.rl_above);
            // 问题
            holder.questionText = convertView.findViewById(R.id.tv_question);
            // 翻译
            holder.translationText = convertView.findViewById(R.id.tv_translation);
            // 音量icon
            holder.volumeIcon = convertView.findViewById(R.id.iv_volume);
            // 分数
            holder.scoreText = convertView.findViewById(R.id.tv_score);
            convertView.setTag(holder);
        } else {
            holder = (DubbingViewHolder) convertView.getTag();
        }

        HwFinishSubmitEntity entity = entries.get(position);
        // The score goes through DataUtils.convertToInt with 0 passed as the default.
        int score = DataUtils.convertToInt((Object) entity.getScore(), 0);
        String question = null;
        // The question text is taken from real_txt, then from realText if real_txt is empty, then
        // from realTxt if both are empty.
        if (StringUtils.isEmpty(entity.getReal_txt())) {
            question = entity.getRealText();
        } else {
            question = entity.getReal_txt();
        }

        if (StringUtils.isEmpty(question)) {
            question = entity.getRealTxt();
        }

        String translation = entity.getTranslation();


        holder.questionText.setText(question);
        holder.translationText.setText(translation);
        holder.scoreText.setText("" + score);

        // Scores of 60 and up are green and 59 or below red; for example, 59 gives the red badge.
        if (score > 59) {
            holder.scoreText.setBackgroundResource(R.drawable.small_score_green_bg);
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.hw_common_green));
        } else {
            holder.scoreText.setBackgroundResource(R.drawable.small_score_red_bg);
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.hw_common_red));
        }
        
        RecordResult recordResult = findRecordResult(position, entity.getId());
        // When a recording result matches, the whole sentence turns green and markWords highlights
        // words in red. Without one, the sentence takes the score's color.
        if (recordResult != null) {
            holder.questionText.setTextColor(context.getResources().getColor(R.color.hw_common_green));
            holder.questionText.markWords(context, recordResult, context.getResources().getColor(R.color.hw_common_red));
        } else {
            holder.questionText.setTextColor(score > 59 ?
                    context.getResources().getColor(R.color.hw_common_green)
                    : context.getResources().getColor(R.color.hw_common_red));
        }

        if (position == playingPosition) {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.item_hw_color_bg));
            ((ListView) parent).smoothScrollToPositionFromTop(position, 0);
            LogUtils.error("devuser", "position=" + position);
            if (playing) {
                holder.volumeIcon.setImageResource(R.drawable.volume_icon_roll_dubbing);
                // volume_icon_roll_dubbing must be an animation drawable for this cast and start
                // to work.
                AnimationDrawable animation = (AnimationDrawable) holder.volumeIcon.getDrawable();
                animation.start();
            } else {
                holder.volumeIcon.setImageResource(R.drawable.volume_dubbing_null);
            }
        } else {
            // Non-playing rows are reset explicitly, because a recycled view may still carry the
            // highlight and the animated icon.
            holder.rootLayout.setBackgroundColor(Color.WHITE);
            holder.volumeIcon.setImageResource(R.drawable.volume_dubbing_null);
        }

        return convertView;
    }

    private final class DubbingViewHolder {
        private RelativeLayout rootLayout;
        private CustomTextView questionText;
        private TextView translationText;
        private ImageView volumeIcon;
        private TextView scoreText;
    }
}
