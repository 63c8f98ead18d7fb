/*
 * Renders the sentences of an exam article as a RecyclerView list and styles each row from its
 * recorded score. The host supplies sentences, mode and status through setters, and moves the
 * highlighted row with updateCurrentPosition. Each of these calls redraws every row. Only the
 * current row shows the play-original, record and play-record bars. Their taps reach the host's
 * ItemActionListener through ActionClickListener, which may open a VIP dialog in place of
 * recording. The VIP rights are read once when the adapter is built, and they decide whether
 * grades and per-word marks are shown and whether recording again is allowed.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.studycenter.entity.ExamArticleSentenceEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamArticleAdapter extends RecyclerView.Adapter {

    /**
     * Starts null, so setSentences must supply a list before the RecyclerView asks for the item
     * count, since getItemCount reads its size directly.
     */
    private List<ExamArticleSentenceEntity> sentences;
    /**
     * The same listener gets the bar taps through ActionClickListener and is handed to every
     * holder for whole-row clicks.
     */
    private ItemActionListener listener;

    /**
     * A tap anywhere on the row reports getLayoutPosition to onItemClick. The three bars and the
     * VIP icon are public so a host holding the row from getViewHolder can update them.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomTextView contentText;
        private TextView translationText;
        private CustomTextView phoneticText;
        private TextView scoreText;
        private View hintContainer;
        public PlayerProgressBar playOriginalBar;
        public PlayerProgressBar recordBar;
        public PlayerProgressBar playRecordBar;
        public ImageView vipHintIcon;
        private LinearLayout background;
        private ItemActionListener listener;

        public ArticleViewHolder(View view, ItemActionListener itemActionListener) {
            super(view);
            this.listener = itemActionListener;
            view.setOnClickListener(this);
            contentText = view.findViewById(R.id.article_text_content_tv);
            translationText = view.findViewById(R.id.article_text_content_tv_zh);
            phoneticText = view.findViewById(R.id.article_phonetic_tv);
            scoreText = view.findViewById(R.id.article_text_score_tv);
            background = view.findViewById(R.id.item_bg_ll);
            hintContainer = view.findViewById(R.id.view_hw_text_ppr);
            playOriginalBar = view.findViewById(R.id.hw_play_o);
            recordBar = view.findViewById(R.id.hw_record);
            playRecordBar = view.findViewById(R.id.hw_play_r);
            vipHintIcon = view.findViewById(R.id.hw_vip_hint_iv);
        }

        @Override
        public void onClick(View view) {
            // The adapter may have been built with a null listener, so row clicks are then
            // ignored.
            if (null != this.listener) {
                listener.onItemClick(view, getLayoutPosition());
            }
        }
    }


    public interface ItemActionListener {

        void onPlayOriginal(View view);

        void onRecord(View view);

        void onPlayRecord(View view);

        void onItemClick(View view, int index);
    }

    /**
     * A new instance is attached to the three bars on every bind, and it chooses the callback by
     * the tapped view's id.
     */
    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hw_play_o:
                    listener.onPlayOriginal(v);
                    break;
                case R.id.hw_play_r:
                    listener.onPlayRecord(v);
                    break;
                case R.id.hw_record:
                    // Recording again in an exam needs the VIP right; otherwise show the VIP dialog
                    if (status == 3 && !vipPower.exam_again_do) {
                        // The popup page view is tracked before the dialog opens, and the current
                        // mode is passed to the dialog.
                        HashMap<String, Object> eventMap = new HashMap<>();
                        eventMap.put("pageName", "考试录音再读一次");
                        ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", eventMap);
                        VipPowerDialog.show(context, mode);
                    } else {
                        listener.onRecord(v);
                    }

                    break;
            }
        }
    }

    /**
     * bindItem and applyScoreStyle compare this against 302 to choose between phonetic and content
     * styling, and it is also passed to VipPowerDialog.
     */
    private int mode;
    /**
     * Defaults to 0, so the first row is highlighted until updateCurrentPosition picks another.
     */
    private int currentPosition;
    private Context context;
    /**
     * Only the value 3 is tested: it shows the play-record bar and the VIP hint, and it turns on
     * the VIP check before recording.
     */
    private int status;
    private final int columnCount = 3;
    /**
     * Fetched once in the constructor, so rights that change later are not seen by this adapter.
     * It supplies exam_again_do and exam_check_grades.
     */
    private CommonVIPPowerEntity vipPower;

    /**
     * Filled only when a row is bound as the current one, and entries are never removed, so
     * earlier positions keep the holder last bound there.
     */
    private Map<Integer, ArticleViewHolder> viewHolders;

    public ExamArticleAdapter(Context context, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.viewHolders = new HashMap<>();
        this.vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public void setSentences(List<ExamArticleSentenceEntity> sentences) {
        this.sentences = sentences;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a position that was never bound as the current row. Because views are
     * recycled, the returned holder may since have been rebound to another row.
     */
    public ArticleViewHolder getViewHolder(int position) {
        return this.viewHolders.get(position);
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ArticleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params,
        // and the RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_exam_article_layout, parent, false);
        return new ArticleViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ArticleViewHolder) holder, position);
    }

    public void bindItem(ArticleViewHolder holder, int position) {
        ExamArticleSentenceEntity sentence = sentences.get(position);

        holder.contentText.setText(sentence.getText());
        holder.phoneticText.setText(sentence.getPhonetic());
        // The translation line is hidden when the translation is null or empty.
        if (sentence.getTranslation() != null && !sentence.getTranslation().equals("")) {
            holder.translationText.setText(sentence.getTranslation());
            holder.translationText.setVisibility(View.VISIBLE);
        } else {
            holder.translationText.setVisibility(View.GONE);
        }
        // Only mode 302 sets the phonetic line visible, and no branch here hides it, so in other
        // modes it keeps its earlier visibility.
        if (mode == 302) {
            holder.phoneticText.setVisibility(View.VISIBLE);
        }
        // A non-empty score shows the score view, but applyScoreStyle shows it again whenever a
        // record result exists.
        if (sentence.getScore() != null && !sentence.getScore().equals("")) {
            holder.scoreText.setVisibility(View.VISIBLE);
        } else {
            holder.scoreText.setVisibility(View.GONE);
        }
        // Without a record result the base text colours are set again, so a recycled view does not
        // keep the green, red or blue that applyScoreStyle gave another row.
        if (sentence.getRecordResult() != null) {
            applyScoreStyle(holder.scoreText,
                    holder.contentText,
                    holder.phoneticText,
                    sentence.getScore(),
                    sentence.getRecordResult(),
                    this.vipPower.exam_check_grades,
                    sentence.getEachScore());
        } else {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.custom_text_color_3));
            holder.phoneticText.setTextColor(context.getResources().getColor(R.color.custom_text_color_6));
        }

        // The current row is stored for getViewHolder, highlighted, and given the action bars.
        if (currentPosition == position) {
            this.viewHolders.put(position, holder);
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.item_hw_color_bg));
            holder.hintContainer.setVisibility(View.VISIBLE);
            // Playing back one's own recording is offered only when status is 3.
            if (status != 3) {
                holder.playRecordBar.setVisibility(View.GONE);
            } else {
                holder.playRecordBar.setVisibility(View.VISIBLE);
            }
            // This matches the check in ActionClickListener, so the icon appears exactly when
            // tapping record would open the VIP dialog.
            if (status == 3 && !vipPower.exam_again_do) {
                holder.vipHintIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vipHintIcon.setVisibility(View.GONE);
            }
        } else {
            // Other rows hide the container that holds the bars, so only the current row can be
            // played or recorded.
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.grammer_normal_bg_f5f5f5));
            holder.hintContainer.setVisibility(View.GONE);
        }

        ActionClickListener clickListener = new ActionClickListener();
        holder.playOriginalBar.setOnClickListener(clickListener);
        holder.recordBar.setOnClickListener(clickListener);
        holder.playRecordBar.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return sentences.size();
    }

    /**
     * Returns true and redraws every row only when the position actually changes. The same value
     * gives false and no redraw.
     */
    public boolean updateCurrentPosition(int currentPosition) {

        if (this.currentPosition != currentPosition) {
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Fills the score view and colours the content or phonetic text from the record result. When
     * showResult is false, the number is replaced by a finish label in blue.
     */
    private void applyScoreStyle(TextView scoreText, CustomTextView contentText, CustomTextView phoneticText, String score, RecordResult result, boolean showResult, double eachScore) {

        // The score string is turned into a whole number with a fallback of 0. This number decides
        // both the zero case and the pass-line colour.
        int integerScore = DataUtils.convertToInt((Object) score, 0);
        if (integerScore == 0) {
            scoreText.setText(String.valueOf(integerScore));
        } else {
            // A non-zero score is divided by 100 with DataUtils.divideDouble, multiplied by
            // eachScore, and rounded with DataUtils.roundDouble. So the shown value is scaled to
            // the sentence's weight.
            scoreText.setText(String.valueOf(DataUtils.roundDouble(DataUtils.divideDouble(Double.parseDouble(score), 100.0, 2) * eachScore, 2)));
        }
        // Green is the default. It turns red below if grades may be shown and the score is at or
        // under LaunchFlags.passLine.
        scoreText.setBackgroundResource(R.drawable.small_score_green_bg);
        scoreText.setTextColor(this.context.getResources().getColor(R.color.hw_common_green));
        scoreText.setVisibility(View.VISIBLE);
        if (showResult) {
            // Single words in word mode are marked on the phonetic text, everything else on the content text
            if (mode != 302 || contentText.getText().toString().contains(" ") || result.getWords().get(0).getSymbols() == null) {
                contentText.setTextColor(this.context.getResources().getColor(R.color.hw_common_green));
                contentText.markWords(context, result, this.context.getResources().getColor(R.color.hw_common_red));
            } else {
                // Whether the phonetic text already has a slash is passed to showPhonetic as 1 or
                // 0.
                boolean containsSlash = phoneticText.getText() != null && phoneticText.getText().toString().contains("/");
                phoneticText.setTextColor(this.context.getResources().getColor(R.color.hw_common_green));
                phoneticText.showPhonetic(result.getWords().get(0).getSymbols(), this.context.getResources().getColor(R.color.hw_common_red), containsSlash ? 1 : 0);
                contentText.setTextColor(this.context.getResources().getColor(R.color.custom_text_color_3));
            }
            // The pass-line check uses the raw whole-number score, not the value shown after
            // scaling by eachScore.
            if (integerScore <= LaunchFlags.passLine) {
                scoreText.setBackgroundResource(R.drawable.small_score_red_bg);
                scoreText.setTextColor(this.context.getResources().getColor(R.color.hw_common_red));
            }
        } else {
            // With grades hidden, the blue finish label replaces the number. Mode 302 single words
            // tint the phonetic text instead of the content.
            scoreText.setBackgroundResource(R.drawable.small_score_bg);
            scoreText.setTextColor(this.context.getResources().getColor(R.color.hw_common_blue));
            scoreText.setText(R.string.hw_score_finish);
            if (mode != 302 || contentText.getText().toString().contains(" ")) {
                contentText.setTextColor(this.context.getResources().getColor(R.color.hw_common_blue));
            } else {
                phoneticText.setTextColor(this.context.getResources().getColor(R.color.hw_common_blue));
            }
        }
    }


}
