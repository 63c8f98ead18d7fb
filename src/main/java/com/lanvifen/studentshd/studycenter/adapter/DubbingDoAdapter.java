/*
 * Binds a list of dubbing sentences to rows that show the HTML-formatted English line and its
 * translation, plus the score once one exists. The score is drawn by the hosting activity. The
 * context passed in must be an HwFunnyDubbingDoAct, which serves both as the activity that draws
 * scores and as the RecordPlayerCallback that plays and records. Only the row whose index equals
 * currentPosition expands, and only while recordState is not -1. That row gets click handlers for
 * playing the original, recording and playing the recording, and its views are kept in the
 * current* fields so the activity can reach them through the getters. selectItem and updateState
 * move the expanded row and rebuild the list.
 */
package com.lanvifen.studentshd.studycenter.adapter;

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
import com.lanvifen.studentshd.global.player.RecordPlayerCallback;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;
import com.lanvifen.studentshd.studycenter.activity.HwFunnyDubbingDoAct;

import java.util.List;

/**
 * - 类说明：视频配音《有趣的配音》作业Adapter
 */

public class DubbingDoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<VideoVoiceSentenceEntity> sentences;

    private HwFunnyDubbingDoAct activity;
    private int currentPosition;
    /**
     * Compared with -1 in getView: -1 collapses every row, and any other value lets the row at
     * currentPosition expand. selectItem and updateState store a row index here.
     */
    private int recordState;
    private Context context;
    private RecordPlayerCallback player;
    private boolean hideTranslation = false;
    /**
     * 是否隐藏Vip提示
     */
    private boolean hideHint = false;
    /**
     * 是否显示结果页
     */
    private boolean showResult;


    /**
     * Views of the expanded row from its latest bind. getView only assigns them and never clears
     * them, so they keep their old values while no row is expanded.
     */
    private View currentSubContent;
    private TextView currentHint;
    private TextView currentScoreView;
    private ImageView currentScoreAnim;
    private ImageView currentVipHint;
    private CustomTextView currentEnglish;
    private PlayerProgressBar currentPlayO;
    private PlayerProgressBar currentPlayR;
    private PlayerProgressBar currentRecord;

    /**
     * Both casts throw ClassCastException unless context is an HwFunnyDubbingDoAct, and the same
     * object is kept as player and as activity.
     */
    public DubbingDoAdapter(Context context, List<VideoVoiceSentenceEntity> sentences) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.sentences = sentences;
        this.player = (HwFunnyDubbingDoAct) context;
        this.activity = (HwFunnyDubbingDoAct) player;
    }

    /**
     * hideHint keeps the VIP hint hidden on scored rows, and showResult is handed to the activity
     * when it draws a score. Neither flag refreshes the list by itself, so rows already drawn keep
     * their old look until the next rebind.
     */
    public void setFlags(boolean hideHint, boolean showResult) {
        this.hideHint = hideHint;
        this.showResult = showResult;
    }

    @Override
    public int getCount() {
        return (sentences == null) ? 0 : sentences.size();
    }

    @Override
    public Object getItem(int position) {
        return sentences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TextView getCurrentHint() {
        return currentHint;
    }

    public TextView getCurrentScoreView() {
        return currentScoreView;
    }

    public ImageView getCurrentScoreAnim() {
        return currentScoreAnim;
    }

    public ImageView getCurrentVipHint() {
        return currentVipHint;
    }

    public CustomTextView getCurrentEnglish() {
        return currentEnglish;
    }

    public PlayerProgressBar getCurrentPlayO() {
        return currentPlayO;
    }

    public PlayerProgressBar getCurrentPlayR() {
        return currentPlayR;
    }

    public PlayerProgressBar getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setRecordState(int state) {
        recordState = state;
    }

    /**
     * state becomes both the record state and the expanded row index, so passing 2 expands row 2
     * and passing -1 collapses every row.
     */
    public void updateState(boolean hideTranslation, int state) {
        this.hideTranslation = hideTranslation;
        recordState = state;
        notifyDataSetChanged();
        setCurrentPosition(state);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final DubbingViewHolder holder;

        // Each row is inflated once, and its child views are cached in a DubbingViewHolder stored
        // as the tag so that recycled rows reuse them.
        if (convertView == null) {
            holder = new DubbingViewHolder();
            convertView = inflater.inflate(R.layout.item_dubbingdo_hw, parent, false);

            holder.english = (CustomTextView) convertView.findViewById(R.id.tv_english);
            holder.chinese = (CustomTextView) convertView.findViewById(R.id.tv_chinese);
            holder.score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.scoreAnim = (ImageView) convertView.findViewById(R.id.tv_score_anim);
            holder.subContent = (LinearLayout) convertView.findViewById(R.id.ll_subcontent);
            holder.currentNum = (TextView) convertView.findViewById(R.id.tv_current_num);
            holder.totalNum = (TextView) convertView.findViewById(R.id.tv_total_num);
            holder.playO = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
            holder.record = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
            holder.playR = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
            holder.firstRecordHint = (TextView) convertView.findViewById(R.id.first_record_hint_iv);
            holder.vipHint = (ImageView) convertView.findViewById(R.id.hw_vip_hint_iv);
            convertView.setTag(holder);
        } else {
            holder = (DubbingViewHolder) convertView.getTag();
        }

        convertView.setTag(holder);

        VideoVoiceSentenceEntity sentence = sentences.get(position);

        holder.english.setText(Html.fromHtml(sentence.getText()));
        holder.english.setTextColor(context.getResources().getColor(R.color.custom_text_color_9));

        holder.chinese.setText(sentence.getTranslation());
        if (hideTranslation) {
            holder.chinese.setVisibility(View.GONE);
        } else {
            holder.chinese.setVisibility(View.VISIBLE);
        }
        // The row is first reset to the collapsed, unscored look, because a recycled row may still
        // show the previous sentence's score, buttons or hint. The branches below only turn things
        // back on.
        holder.score.setVisibility(View.GONE);
        holder.subContent.setVisibility(View.GONE);
        holder.playR.setVisibility(View.GONE);
        holder.firstRecordHint.setVisibility(View.GONE);
        // 默认隐藏Vip Hint
        holder.vipHint.setVisibility(View.GONE);

        // A score counts only when it is present and converts to an int of 0 or more, with 0
        // passed as the fallback. For example, "75" shows the score and, unless hideHint is set,
        // the VIP hint, while a null score leaves the row unscored.
        if (sentence.getScore() != null && DataUtils.convertToInt((Object) sentence.getScore(), 0) >= 0) {
            holder.scoreAnim.setVisibility(View.GONE);
            holder.scoreAnim.setAnimation(null);
            activity.showScoreAndContent(showResult, holder.score, holder.english, sentence.getScore(), sentence.getRecordResult());

            // 当口语得分时，才允许显示Vip提示
            holder.vipHint.setVisibility(hideHint ? View.GONE : View.VISIBLE);
        }
        // For the expanded row, its views are published through the current* fields so the
        // activity can update the score and the buttons while recording.
        if (currentPosition == position && recordState != -1) {
            // 得分记录操作
            currentSubContent = holder.subContent;
            currentEnglish = holder.english;
            currentScoreView = holder.score;
            currentScoreAnim = holder.scoreAnim;
            currentPlayO = holder.playO;
            currentPlayR = holder.playR;
            currentRecord = holder.record;
            currentHint = holder.firstRecordHint;
            currentVipHint = holder.vipHint;

            // A scored row gets the play-recording button, and an unscored one gets a different
            // English text color instead.
            if (sentence.getScore() != null && DataUtils.convertToInt((Object) sentence.getScore(), 0) >= 0) {
                holder.playR.setVisibility(View.VISIBLE);
            } else {
                holder.english.setTextColor(context.getResources().getColor(R.color.custom_text_color_3));
            }

            holder.subContent.setVisibility(View.VISIBLE);

            // start and duration are handed to every player call below, and missing values become
            // 0. They are captured as finals so each listener works on this row's sentence.
            final int start = DataUtils.convertToInt((Object) sentence.getStart(), 0);
            final int duration = DataUtils.convertToInt((Object) sentence.getDuration(), 0);
            final String realTxt = sentence.getReal_txt();

            holder.playO.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    player.playO((PlayerProgressBar) v, position, false, start, duration);
                }
            });


            final DubbingViewHolder clickHolder = holder;
            holder.record.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping record first hides the first-record hint if it is still showing,
                    // then starts recording with the sentence's getReal_txt value.
                    if (clickHolder.firstRecordHint != null && clickHolder.firstRecordHint.getVisibility() == View.VISIBLE) {

                        clickHolder.firstRecordHint.setVisibility(View.GONE);
                    }
                    player.record((PlayerProgressBar) v, position, start, duration, realTxt);

                }
            });

            holder.playR.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    player.playRecord((PlayerProgressBar) v, position, start, duration);

                }
            });

            // The counter is 1-based, so row 0 of 12 shows 1 and 12.
            holder.currentNum.setText(String.valueOf(position + 1));
            // 总数
            holder.totalNum.setText(String.valueOf(sentences.size()));
        }

        return convertView;
    }

    /**
     * An index at or past the end is ignored. Otherwise that index becomes both the current
     * position and the record state, the list is redrawn so the row expands, and the player is
     * told through seclectItem.
     */
    public void selectItem(int i) {
        if (i < sentences.size()) {
            setCurrentPosition(i);
            setRecordState(i);
            notifyDataSetChanged();
            player.seclectItem(i);
        }
    }

    class DubbingViewHolder {
        private CustomTextView english;
        private CustomTextView chinese;
        private TextView score;
        private LinearLayout subContent;
        private TextView currentNum;
        private TextView totalNum;
        private PlayerProgressBar playO;
        private PlayerProgressBar record;
        private PlayerProgressBar playR;
        private TextView firstRecordHint;
        private ImageView scoreAnim;
        private ImageView vipHint;
    }

}
