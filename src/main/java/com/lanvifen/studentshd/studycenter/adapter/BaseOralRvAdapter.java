package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.oraltypeview.CircleProgressView;
import com.lanvifen.studentshd.global.customview.oraltypeview.WaveProgressView;
import com.lanvifen.studentshd.global.customview.pauseview.ScoringTextview;
import com.lanvifen.studentshd.global.utils.helper.ScoreDisplayHelper;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;

import java.util.List;

/**
 * The rows of the older spoken-homework screens (sentences, words, questions to read aloud), one
 * item_read_sentence row each. Only the selected row opens its recording panel: play the
 * original, record, play the recording. The screen drives that panel through the adapter while
 * it plays and records; a row's taps (the row, and the panel's three buttons) go to the
 * OnRvItemClickListener with the row's position.
 */
public abstract class BaseOralRvAdapter<T> extends RecyclerView.Adapter<BaseOralRvAdapter.OralHolder> {

    protected final Context context;
    protected List<T> items;
    protected int selectedPosition;
    /**
     * The holder bound last for the selected row; null until that row has been bound.
     */
    protected OralHolder selectedHolder;
    protected OnRvItemClickListener itemClickListener;
    /**
     * The screen that is told when a score has been shown in the selected row.
     */
    protected OralTypeBaseAct scoreListener;
    /**
     * Which of the three panel buttons show: original, record, recording.
     */
    private boolean originShown = true;
    private boolean recordShown = true;
    private boolean replayShown = true;
    private boolean scoring;
    protected boolean showTranslation;

    /**
     * The list showing the rows, when the screen hands it in: the selected row's views are then
     * looked up in it.
     */
    protected RecyclerView recyclerView;
    protected String answerMode;

    protected BaseOralRvAdapter(Context context) {
        this.context = context;
    }

    /**
     * The form of the older screens' lists: the rows, the screen, the list showing them, the
     * answer mode and the screen told of each score.
     */
    protected BaseOralRvAdapter(List<T> items, Context context, RecyclerView recyclerView, String answerMode,
                                OralTypeBaseAct scoreListener) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        this.answerMode = answerMode;
        this.scoreListener = scoreListener;
    }

    /** The selected row's holder, or null while it is not on screen. */
    protected OralHolder current() {
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (holder instanceof OralHolder) {
                return (OralHolder) holder;
            }
        }
        return selectedHolder;
    }

    /** Whether a tap on view goes to the listener; every tap does unless a list says otherwise. */
    protected boolean isClickable(View view) {
        return true;
    }

    public void setAnswerMode(String answerMode) {
        this.answerMode = answerMode;
        notifyDataSetChanged();
    }

    /** The row's text. */
    protected abstract String textOf(T item);

    /** The row's translation, or null. */
    protected String translationOf(T item) {
        return null;
    }

    /** The row's score, or null / "" while it has none. */
    protected abstract String scoreOf(T item);

    /** The row's evaluation, for marking its words, or null. */
    protected abstract RecordResult resultOf(T item);

    @Override
    public OralHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OralHolder(this, LayoutInflater.from(context).inflate(R.layout.item_read_sentence, parent, false));
    }

    @Override
    public void onBindViewHolder(OralHolder holder, int position) {
        T item = items.get(position);
        holder.textView.setText(textOf(item));
        holder.textView.setTextColor(context.getResources().getColor(R.color.colorFontPrimary));
        String translation = translationOf(item);
        if (showTranslation && translation != null && !translation.isEmpty()) {
            holder.translationView.setText(translation);
            holder.translationView.setVisibility(View.VISIBLE);
        } else {
            holder.translationView.setVisibility(View.GONE);
        }
        String score = scoreOf(item);
        if (score != null && !score.isEmpty()) {
            ScoreDisplayHelper.applyScoreStyle(false, holder.scoreText, holder.textView, score, "",
                    resultOf(item), context, 1, true);
        } else {
            holder.scoreText.setVisibility(View.GONE);
        }
        holder.scoreView.setVisibility(View.GONE);
        if (position == selectedPosition) {
            selectedHolder = holder;
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.hw_item_selected_bg));
            holder.includeView.setVisibility(View.VISIBLE);
            applyButtons(holder);
            holder.scoringView.setVisibility(scoring ? View.VISIBLE : View.GONE);
        } else {
            if (selectedHolder == holder) {
                selectedHolder = null;
            }
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.includeView.setVisibility(View.GONE);
            holder.scoringView.setVisibility(View.GONE);
            holder.playingImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    public void setOnRvItemClickListener(OnRvItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Moves the selection (and the recording panel) to the row at position. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Shows or hides the panel's three buttons: original, record, recording. */
    public void setButtonState(boolean origin, boolean record, boolean replay) {
        originShown = origin;
        recordShown = record;
        replayShown = replay;
        if (current() != null) {
            applyButtons(current());
        }
    }

    private void applyButtons(OralHolder holder) {
        holder.originView.setVisibility(originShown ? View.VISIBLE : View.GONE);
        holder.recordView.setVisibility(recordShown ? View.VISIBLE : View.GONE);
        holder.replayView.setVisibility(replayShown ? View.VISIBLE : View.GONE);
    }

    /** The evaluation runs: the selected row shows its scoring dots. */
    public void setScoring(boolean scoring) {
        this.scoring = scoring;
        if (current() != null) {
            current().scoringView.setVisibility(scoring ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the score just given in the selected row, then tells the screen that it has been
     * shown.
     */
    public void showScore(int score) {
        setScoring(false);
        if (current() != null) {
            T item = getItem(selectedPosition);
            ScoreDisplayHelper.applyScoreStyle(false, current().scoreText, current().textView,
                    String.valueOf(score), "", item == null ? null : resultOf(item), context, 1, true);
        }
        if (scoreListener != null) {
            scoreListener.rv2OtherScoreAnimaEnd(score);
        }
    }

    public void setShowTranslation(boolean showTranslation) {
        this.showTranslation = showTranslation;
        notifyDataSetChanged();
    }

    /** The recording's loudness, on the record button. */
    public void setVolume(int volume) {
        if (getRecordView() != null) {
            getRecordView().setVolume(volume);
        }
    }

    public void setOriginBar(float progress) {
        if (getOriginView() != null) {
            getOriginView().setProgress(progress);
        }
    }

    public void setRecordBar(float progress) {
        if (getRecordView() != null) {
            getRecordView().setProgress(progress);
        }
    }

    public void setReplayBar(float progress) {
        if (getReplayView() != null) {
            getReplayView().setProgress(progress);
        }
    }

    public void setRecordText(int textRes) {
        if (getRecordView() != null) {
            getRecordView().setBottomText(textRes);
        }
    }

    public void setReplayText(int textRes) {
        if (getReplayView() != null) {
            getReplayView().setBottomText(textRes);
        }
    }

    /** The original plays: the selected row's speaker turns. */
    public void startOriginAnim() {
        ImageView image = getPlayingImage();
        if (image != null) {
            image.setVisibility(View.VISIBLE);
            Drawable drawable = image.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    public void stopOriginAnim() {
        ImageView image = getPlayingImage();
        if (image != null) {
            Drawable drawable = image.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            image.setVisibility(View.GONE);
        }
    }

    // The selected row's views shown (View.VISIBLE), hidden (View.INVISIBLE) or removed (View.GONE).
    public void setOriginVisibility(int visibility) {
        show(getOriginView(), visibility);
    }

    public void setRecordVisibility(int visibility) {
        show(getRecordView(), visibility);
    }

    public void setReplayVisibility(int visibility) {
        show(getReplayView(), visibility);
    }

    public void setPanelVisibility(int visibility) {
        show(getPanelView(), visibility);
    }

    public void setScoreAreaVisibility(int visibility) {
        show(getScoreArea(), visibility);
    }

    public void setScoringVisibility(int visibility) {
        show(getScoringView(), visibility);
    }

    public void setTipVisibility(int visibility) {
        show(getTipView(), visibility);
    }

    /** The speaker beside the text, turning while it shows. */
    public void setOriginIconVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            startOriginAnim();
        } else {
            stopOriginAnim();
            show(getPlayingImage(), visibility);
        }
    }

    /** Sets a view of the selected row visible, invisible or gone; no-op before it is bound. */
    protected static void show(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public CircleProgressView getOriginView() {
        return current() == null ? null : current().originView;
    }

    public WaveProgressView getRecordView() {
        return current() == null ? null : current().recordView;
    }

    public CircleProgressView getReplayView() {
        return current() == null ? null : current().replayView;
    }

    public TextView getScoreTextView() {
        return current() == null ? null : current().scoreText;
    }

    public ScoringTextview getScoreAnimView() {
        return current() == null ? null : current().scoreView;
    }

    public View getScoreArea() {
        return current() == null ? null : current().scoreLayout;
    }

    public View getScoringView() {
        return current() == null ? null : current().scoringView;
    }

    public ImageView getPlayingImage() {
        return current() == null ? null : current().playingImage;
    }

    public TextView getTipView() {
        return current() == null ? null : current().tipView;
    }

    public TextView getTranslationView() {
        return current() == null ? null : current().translationView;
    }

    public View getPanelView() {
        return current() == null ? null : current().includeView;
    }

    public static class OralHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final BaseOralRvAdapter<?> adapter;
        public final CustomTextView textView;
        public final TextView translationView;
        public final View scoreLayout;
        public final TextView scoreText;
        public final View scoringView;
        public final ScoringTextview scoreView;
        public final ImageView playingImage;
        public final ImageView vipIcon;
        public final View includeView;
        public final TextView tipView;
        public final CircleProgressView originView;
        public final WaveProgressView recordView;
        public final CircleProgressView replayView;

        public OralHolder(BaseOralRvAdapter<?> adapter, View view) {
            super(view);
            this.adapter = adapter;
            textView = view.findViewById(R.id.tv_en);
            translationView = view.findViewById(R.id.tv_zh);
            scoreLayout = view.findViewById(R.id.ll_score);
            scoreText = view.findViewById(R.id.tv_score);
            scoringView = view.findViewById(R.id.tv_oral_scoring);
            scoreView = view.findViewById(R.id.view_oral_score);
            playingImage = view.findViewById(R.id.iv_play_origin);
            vipIcon = view.findViewById(R.id.iv_record_vip);
            includeView = view.findViewById(R.id.view_oral_include);
            tipView = view.findViewById(R.id.tv_tip);
            originView = view.findViewById(R.id.oral_play_o);
            recordView = view.findViewById(R.id.oral_record);
            replayView = view.findViewById(R.id.oral_play_r);
            view.setOnClickListener(this);
            originView.setOnClickListener(this);
            recordView.setOnClickListener(this);
            replayView.setOnClickListener(this);
            originView.setBottomText(R.string.oral_play_o);
            recordView.setBottomText(R.string.oral_record_hint);
            replayView.setBottomText(R.string.oral_play_r);
        }

        @Override
        public void onClick(View view) {
            if (adapter.itemClickListener != null && adapter.isClickable(view)) {
                adapter.itemClickListener.onRvItemClick(getAdapterPosition(), view);
            }
        }
    }
}
