/*
 * Shows the words of the reading step, as HwGrammarWordAnswerBean items, through BaseOralRvAdapter
 * from the text, score and RecordResult overrides. isClickable lets ll_item taps through only
 * while isAnswering is set. The other methods rename base-class setters, and several share one:
 * two reach setOriginBar, two setOriginVisibility, three setReplayVisibility (besides
 * showPlayAgain) and two setTipVisibility. Calls that share a setter overwrite each other.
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
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordAnswerBean;

import java.util.List;

/**
 * 按要求读单词（一、二）, the reading step: the words found, read one after another; a chosen
 * word can be heard and read again only while answering is open (isAnswering).
 */
public class HwReadWordRvAdapter extends BaseOralRvAdapter<HwGrammarWordAnswerBean> {

    /** Row taps choose a word only while this is set. */
    public boolean isAnswering;

    public HwReadWordRvAdapter(List<HwGrammarWordAnswerBean> answers, Context context, RecyclerView recyclerView,
                               LinearLayoutManager layoutManager, OralDataManager dataManager, boolean all,
                               String answerMode, OralTypeBaseAct scoreListener) {
        // isAnswering starts false, so ll_item taps are dropped until a caller sets it.
        super(answers, context, recyclerView, answerMode, scoreListener);
    }

    @Override
    protected String textOf(HwGrammarWordAnswerBean item) {
        return item.getText();
    }

    @Override
    protected String scoreOf(HwGrammarWordAnswerBean item) {
        return item.getScore();
    }

    @Override
    protected RecordResult resultOf(HwGrammarWordAnswerBean item) {
        return item.getRecordResult();
    }

    @Override
    protected boolean isClickable(View view) {
        // Any view id other than ll_item passes in every mode.
        return view.getId() != R.id.ll_item || isAnswering;
    }

    public void setCurrentItem(int position) {
        setSelectedPosition(position);
    }

    public void setButtonsEnabled(boolean origin, boolean record, boolean replay) {
        setButtonState(origin, record, replay);
    }

    public void resetRecordProgress() {
        // This zeroes the record bar without touching its visibility or label.
        setRecordBar(0);
    }

    public void setOriginProgress(float progress) {
        setOriginBar(progress);
    }

    public void setOriginProgressVisibility(int visibility) {
        setOriginVisibility(visibility);
    }

    public void setPlayAgainVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setPlayOriginVisibility(int visibility) {
        setOriginVisibility(visibility);
    }

    public void setPlayRecordVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setReadHintVisibility(int visibility) {
        setTipVisibility(visibility);
    }

    /** The original's playback in the click-to-read step. */
    public void setReadProgress(float progress) {
        setOriginBar(progress);
    }

    public void setReadStateText(int textRes) {
        // This sets the replay control's label, not the tip view that setReadHintVisibility and
        // setStateTextVisibility toggle.
        setReplayText(textRes);
    }

    public void setRecordButtonVisibility(int visibility) {
        setRecordVisibility(visibility);
    }

    public void setRecordPlayProgress(float progress) {
        setReplayBar(progress);
    }

    public void setRecordPlayProgressVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setRecordProgress(float progress) {
        setRecordBar(progress);
    }

    public void setScoreVisibility(int visibility) {
        // Toggles the score area, which is a separate view from the tip view.
        setScoreAreaVisibility(visibility);
    }

    public void setStateTextVisibility(int visibility) {
        setTipVisibility(visibility);
    }

    public void showPlayAgain() {
        // The control is shown first and then zeroed, so the replay bar restarts from 0 instead of
        // keeping the last playback's progress.
        setReplayVisibility(View.VISIBLE);
        setReplayBar(0);
    }

    public void showRecording() {
        // Only visibility and label change here; the record bar keeps its value until
        // resetRecordProgress or setRecordProgress changes it.
        setRecordVisibility(View.VISIBLE);
        setRecordText(R.string.oral_record_ing);
    }
}
