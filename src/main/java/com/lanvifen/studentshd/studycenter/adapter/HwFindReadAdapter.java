/*
 * Shows the found sentences through BaseOralRvAdapter, taking each row's text, score and word
 * marks from its HwFindListTextBean. Its setters rename the base's panel methods for the screen.
 * Its one behaviour of its own is autoPlay: the next bind of the selected row fires a tap on that
 * row's replay button, so choosing a sentence in the review plays its recording without a second
 * tap.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean;

import java.util.List;

/**
 * 找读目标句, the reading step: the sentences found, read one after another; in the review a
 * chosen sentence plays its recording at once (autoPlay).
 */
public class HwFindReadAdapter extends BaseOralRvAdapter<HwFindListTextBean> {

    /** Set before setCurrentPosition: the newly selected row then plays its recording. */
    public boolean autoPlay;

    public HwFindReadAdapter(List<HwFindListTextBean> targets, Context context, RecyclerView recyclerView,
                             LinearLayoutManager layoutManager, OralDataManager dataManager, boolean auto,
                             String answerMode, OralTypeBaseAct scoreListener) {
        super(targets, context, recyclerView, answerMode, scoreListener);
    }

    @Override
    protected String textOf(HwFindListTextBean item) {
        return item.getText();
    }

    @Override
    protected String scoreOf(HwFindListTextBean item) {
        return item.getScore();
    }

    @Override
    protected RecordResult resultOf(HwFindListTextBean item) {
        return item.getRecordResult();
    }

    @Override
    public void onBindViewHolder(OralHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only the selected row fires, and only when a listener is set; autoPlay stays set until
        // such a bind happens. Clearing it here keeps later rebinds of the same row from playing
        // again.
        if (autoPlay && position == selectedPosition && itemClickListener != null) {
            autoPlay = false;
            final View replay = holder.replayView;
            final int row = position;
            // Posting runs the tap on the main thread after this bind returns, rather than from
            // inside it; the listener gets the replay view, just as a real tap on it would pass.
            replay.post(new Runnable() {
                @Override
                public void run() {
                    itemClickListener.onRvItemClick(row, replay);
                }
            });
        }
    }

    public void setItemClickListener(OnRvItemClickListener listener) {
        setOnRvItemClickListener(listener);
    }

    public int getCurrentPosition() {
        return getSelectedPosition();
    }

    public void setCurrentPosition(int position) {
        // Rebinds every row; with autoPlay set beforehand, the bind of the newly selected row
        // starts its playback.
        setSelectedPosition(position);
    }

    public void setStatus(boolean origin, boolean record, boolean replay) {
        setButtonState(origin, record, replay);
    }

    /** Hides or shows the overlay over the panel while the score is on its way. */
    public void setAnswerMode(int visibility) {
        // Unlike the base's setAnswerMode(String), this leaves answerMode and the rows as they are
        // and only sets the scoring view of the selected row.
        setScoringVisibility(visibility);
    }

    public void refreshRecordState() {
        // Returns the record button to its first look: an empty bar, shown, with the
        // oral_record_hint caption the holder gives it when created.
        setRecordBar(0);
        setRecordVisibility(View.VISIBLE);
        setRecordText(R.string.oral_record_hint);
    }

    public void resetAgain() {
        setReplayBar(0);
    }

    public void resetRecording() {
        setRecordBar(0);
    }

    public void setAgainVisible(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setHintVisible(int visibility) {
        setTipVisibility(visibility);
    }

    public void setListenVisible(int visibility) {
        // VISIBLE starts the speaker animation; any other value stops it and applies that value.
        setOriginIconVisibility(visibility);
    }

    public void setOriginProgress(float progress) {
        setOriginBar(progress);
    }

    public void setOriginVisible(int visibility) {
        setOriginVisibility(visibility);
    }

    public void setPlayProgress(float progress) {
        // Drives the original button, the same as setOriginProgress.
        setOriginBar(progress);
    }

    public void setPlayRecordVisible(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setPlayingText(int textRes) {
        setReplayText(textRes);
    }

    public void setRecordAgainText(int textRes) {
        setRecordText(textRes);
    }

    /** The playback of the recording. */
    public void setRecordProgress(float progress) {
        // Mind the names: this moves the replay button, while setRecordingProgress below moves the
        // record button.
        setReplayBar(progress);
    }

    public void setRecordVisible(int visibility) {
        setRecordVisibility(visibility);
    }

    /** The recording itself. */
    public void setRecordingProgress(float progress) {
        setRecordBar(progress);
    }

    public void setScoreVisible(int visibility) {
        setScoreAreaVisibility(visibility);
    }

    public void setTipVisible(int visibility) {
        setTipVisibility(visibility);
    }
}
