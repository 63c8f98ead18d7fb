/*
 * Shows the lines of a dialogue through BaseOralRvAdapter: each row's text is its role and line,
 * with the translation, score and word marks taken from the same CommonHwEntity. The setters below
 * only rename the base's panel methods, and the screen drives the selected row's original, record
 * and replay buttons through them. A tap on a view with the id ll_item passes only once isOperable
 * is set.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.oral.OralHwDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;

import java.util.List;

/**
 * 对话跟读: the lines of the dialogue, each with its role; the line being read has the
 * recording panel.
 */
public class DialogueFollowAdapter extends BaseOralRvAdapter<CommonHwEntity> {

    /** Row taps choose a line only once the dialogue has been read (the result). */
    public boolean isOperable;
    /**
     * Mirrors the base's showTranslation; only the constructor and the four-argument
     * setShowTranslation keep it in step, while the base's one-argument setter does not.
     */
    public boolean isShowTranslation;

    public DialogueFollowAdapter(List<CommonHwEntity> entities, Context context, RecyclerView recyclerView,
                                 LinearLayoutManager layoutManager, OralHwDataManager dataManager,
                                 boolean showTranslation, String answerMode, OralTypeBaseAct scoreListener) {
        super(entities, context, recyclerView, answerMode, scoreListener);
        this.showTranslation = showTranslation;
        this.isShowTranslation = showTranslation;
    }

    @Override
    protected String textOf(CommonHwEntity item) {
        String role = item.getRole();
        // With role "Tom" and text "Hello" the row reads "Tom: Hello"; a null or empty role leaves
        // the text alone.
        return role == null || role.isEmpty() ? item.getText() : role + ": " + item.getText();
    }

    @Override
    protected String translationOf(CommonHwEntity item) {
        return item.getTranslation();
    }

    @Override
    protected String scoreOf(CommonHwEntity item) {
        return item.getScore();
    }

    @Override
    protected RecordResult resultOf(CommonHwEntity item) {
        return item.getRecordResult();
    }

    @Override
    protected boolean isClickable(View view) {
        // Taps on the panel buttons, or on any view without the id ll_item, always reach the
        // listener; a tap on ll_item needs isOperable.
        return view.getId() != R.id.ll_item || isOperable;
    }

    /**
     * Shows or hides the translations; the selected row keeps its scoring dots as they were.
     */
    public void setShowTranslation(boolean show, boolean againRead, boolean recording, boolean scoring) {
        isShowTranslation = show;
        // Rebinds every row, and the rebind sets the selected row's scoring view from the stored
        // flag, so setScoring next sets that flag as well as the view on screen.
        setShowTranslation(show);
        setScoring(scoring);
    }

    public void setOriginProgress(float progress) {
        setOriginBar(progress);
    }

    public void setRecordProgress(float progress) {
        setRecordBar(progress);
    }

    public void resetOriginState() {
        // Puts the original button's bar back to zero, and stops and hides the turning speaker.
        setOriginBar(0);
        setOriginIconVisibility(View.GONE);
    }

    public void setAgainPlayingVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setAnswerLayoutVisibility(int visibility) {
        setPanelVisibility(visibility);
    }

    public void setOriginPlayingVisibility(int visibility) {
        setOriginVisibility(visibility);
    }

    public void setOriginProgressVisibility(int visibility) {
        // Same effect as setOriginPlayingVisibility: both act on the original button.
        setOriginVisibility(visibility);
    }

    public void setPlayRecordText(int textRes) {
        setReplayText(textRes);
    }

    public void setRecordPlayProgress(float progress) {
        setReplayBar(progress);
    }

    public void setRecordPlayVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setResultVisibility(int visibility) {
        setScoreAreaVisibility(visibility);
    }

    public void setReviewOriginProgress(float progress) {
        setOriginBar(progress);
    }

    public void setScoreLayoutVisibility(int visibility) {
        setScoringVisibility(visibility);
    }

    public void startRecordAnim() {
        // Only the record button's caption changes: to oral_record_ing here, and to
        // oral_record_again in stopRecordAnim.
        setRecordText(R.string.oral_record_ing);
    }

    public void stopRecordAnim() {
        setRecordText(R.string.oral_record_again);
    }
}
