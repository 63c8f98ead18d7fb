/*
 * Binds one list row per sentence and records the views of the row being driven, so the screen can
 * animate and score it. getView resets every per-row view on each bind because ListView recycles
 * rows, then opens the strip only on the row equal to currentPosition while subPosition is not -1.
 * The active* fields point at whichever views that row was last bound to, so the screen should
 * read the getters after a fresh bind, for example after setShowTranslation. The context must be
 * both a DubbingPlayerController and a VideoSoundEngineAct, or the constructor throws
 * ClassCastException.
 */
package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.player.DubbingPlayerController;
import com.lanvifen.studentshd.main.activity.base.VideoSoundEngineAct;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.List;

/**
 * The sentences of a dubbing: English (HTML) and translation, the score once a sentence is
 * answered. Only the current row opens its control strip (original, record, play recording, the
 * row counter); its views are then the "active" ones the screen drives through the getters. The
 * screen (a VideoSoundEngineAct that implements DubbingPlayerController) gets the strip's clicks.
 * sourceType 3002 (an EK dubbing) reads the ek_* VIP rights, the others the dubbing_* ones.
 */
public class DubbingSentenceAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<VideoVoiceSentenceEntity> sentences;
    private final int sourceType;
    private final DubbingPlayerController player;
    private final VideoSoundEngineAct activity;
    /**
     * The row that gets the strip; it has effect only when the list is bound again.
     */
    private int currentPosition;
    private int subPosition;
    private boolean showTranslation = true;
    private CommonVIPPowerEntity vipPower;
    /**
     * Negative height of the strip, measured once on the first collapsed bind and reused; 0 means
     * not yet measured.
     */
    private int collapsedMargin;

    private CustomTextView activeEnglish;
    private TextView activeScoreView;
    private ImageView activeScoreAnim;
    private ImageView activeVipHint;
    private TextView activeHint;
    private PlayerProgressBar activePlayO, activePlayR, activeRecord;

    public DubbingSentenceAdapter(Context context, List<VideoVoiceSentenceEntity> sentences, int sourceType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sentences = sentences;
        this.sourceType = sourceType;
        // Both casts use the same context, so any other Context type fails here at construction.
        this.player = (DubbingPlayerController) context;
        this.activity = (VideoSoundEngineAct) context;
    }

    @Override
    public int getCount() {
        // A null sentence list shows no rows.
        return sentences == null ? 0 : sentences.size();
    }

    @Override
    public Object getItem(int position) {
        return sentences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /** The row whose control strip is open; -1 closes every strip. */
    public void setSubPosition(int position) {
        // Stores only; call notifyDataSetChanged to rebind the rows.
        subPosition = position;
    }

    public void setVipPower(CommonVIPPowerEntity vipPower) {
        this.vipPower = vipPower;
    }

    /** flipped hides the translations; the strip moves to position. */
    public void setShowTranslation(boolean flipped, int position) {
        // Also moves both positions and rebinds the rows, so the active views point at the new
        // row's views.
        showTranslation = !flipped;
        subPosition = position;
        currentPosition = position;
        notifyDataSetChanged();
    }

    public TextView getActiveHint() {
        return activeHint;
    }

    public TextView getActiveScoreView() {
        return activeScoreView;
    }

    public ImageView getActiveScoreAnim() {
        return activeScoreAnim;
    }

    public ImageView getActiveVipHint() {
        return activeVipHint;
    }

    public CustomTextView getActiveEnglish() {
        return activeEnglish;
    }

    public PlayerProgressBar getActivePlayO() {
        return activePlayO;
    }

    public PlayerProgressBar getActivePlayR() {
        return activePlayR;
    }

    public PlayerProgressBar getActiveRecord() {
        return activeRecord;
    }

    private boolean showGrade() {
        // Without loaded rights, neither the grade nor the counts are shown.
        if (vipPower == null) {
            return false;
        }
        return sourceType == 3002 ? vipPower.ek_dubbing_single_sentence_grade : vipPower.dubbing_single_sentence_nums;
    }

    private boolean showCounts() {
        if (vipPower == null) {
            return false;
        }
        return sourceType == 3002 ? vipPower.ek_dubbing_single_sentence_nums : vipPower.dubbing_single_sentence_nums;
    }

    /**
     * Null, blank or non-numeric text gives 0; a null value fails on trim and is caught the same
     * way.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The holder looks up the row's views once; recycled rows reuse it from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dubbingdo_hw, parent, false);
            holder = new Holder();
            holder.english = convertView.findViewById(R.id.tv_english);
            holder.chinese = convertView.findViewById(R.id.tv_chinese);
            holder.score = convertView.findViewById(R.id.tv_score);
            holder.scoreAnim = convertView.findViewById(R.id.tv_score_anim);
            holder.subContent = convertView.findViewById(R.id.ll_subcontent);
            holder.currentNum = convertView.findViewById(R.id.tv_current_num);
            holder.totalNum = convertView.findViewById(R.id.tv_total_num);
            holder.playO = convertView.findViewById(R.id.hw_play_o);
            holder.record = convertView.findViewById(R.id.hw_record);
            holder.playR = convertView.findViewById(R.id.hw_play_r);
            holder.hint = convertView.findViewById(R.id.first_record_hint_iv);
            holder.vipHint = convertView.findViewById(R.id.hw_vip_hint_iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final VideoVoiceSentenceEntity sentence = sentences.get(position);
        // A null sentence text becomes an empty string before HTML parsing.
        holder.english.setText(Html.fromHtml(sentence.getText() == null ? "" : sentence.getText()));
        // Colour and visibilities are reset on every bind, so a recycled row does not keep another
        // row's strip, score or highlight.
        holder.english.setTextColor(context.getResources().getColor(R.color.custom_text_color_9));
        holder.chinese.setText(sentence.getTranslation());
        holder.chinese.setVisibility(showTranslation ? View.VISIBLE : View.GONE);
        holder.score.setVisibility(View.GONE);
        holder.scoreAnim.setVisibility(View.GONE);
        holder.subContent.setVisibility(View.GONE);
        holder.playR.setVisibility(View.GONE);
        holder.hint.setVisibility(View.GONE);
        holder.vipHint.setVisibility(View.GONE);

        // Answered means a non-empty score that is not negative: "85" counts, "-1" and "" do not,
        // and text that does not parse becomes 0 and so counts.
        boolean answered = sentence.getScore() != null && toInt(sentence.getScore()) >= 0
                && !sentence.getScore().isEmpty();
        if (answered) {
            activity.showScoreAndContent(showGrade(), holder.score, holder.english, sentence.getScore(), sentence.getRecordResult());
            // The VIP hint appears on answered rows only when the rights do not include counts.
            holder.vipHint.setVisibility(showCounts() ? View.GONE : View.VISIBLE);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.subContent.getLayoutParams();
        // Only this row records the active views; after a rebind they point at views that may now
        // show another position.
        if (position == currentPosition && subPosition != -1) {
            activeEnglish = holder.english;
            activeScoreView = holder.score;
            activeScoreAnim = holder.scoreAnim;
            activeVipHint = holder.vipHint;
            activeHint = holder.hint;
            activePlayO = holder.playO;
            activePlayR = holder.playR;
            activeRecord = holder.record;
            // The recording can be played back only once a score exists; an unanswered current row
            // is coloured instead.
            if (answered) {
                holder.playR.setVisibility(View.VISIBLE);
            } else {
                holder.english.setTextColor(context.getResources().getColor(R.color.custom_text_color_3));
            }
            holder.subContent.setVisibility(View.VISIBLE);
            // A zero margin shows the strip at full height.
            params.bottomMargin = 0;
            final int start = toInt(sentence.getStart());
            final int duration = toInt(sentence.getDuration());
            final String realTxt = sentence.getReal_txt();
            // The listeners are set again on each bind, so a recycled row calls the player with
            // its present position, start, duration and text.
            holder.playO.setOnClickListener(v -> player.playO((PlayerProgressBar) v, position, false, start, duration));
            holder.record.setOnClickListener(v -> player.record((PlayerProgressBar) v, position, start, duration, realTxt));
            holder.playR.setOnClickListener(v -> player.playRecord((PlayerProgressBar) v, position, start, duration));
            // The counter is 1-based: position 0 of 12 sentences shows "1" and "12".
            holder.currentNum.setText(String.valueOf(position + 1));
            holder.totalNum.setText(String.valueOf(sentences.size()));
        } else {
            if (collapsedMargin == 0) {
                // Measuring with UNSPECIFIED on both axes gives the strip's natural height, even
                // while it is hidden.
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                holder.subContent.measure(unspecified, unspecified);
                // A strip 120 px tall gives -120, which pulls the following content up over it.
                collapsedMargin = -holder.subContent.getMeasuredHeight();
            }
            params.bottomMargin = collapsedMargin;
        }
        // Setting the params again applies the margin change to the layout.
        holder.subContent.setLayoutParams(params);
        return convertView;
    }

    private static class Holder {
        CustomTextView english;
        CustomTextView chinese;
        TextView score;
        ImageView scoreAnim;
        LinearLayout subContent;
        TextView currentNum;
        TextView totalNum;
        PlayerProgressBar playO, record, playR;
        TextView hint;
        ImageView vipHint;
    }
}
