/*
 * Shows the words to read, as HwGrammarAskWord3TextBean items, through BaseOralRvAdapter from the
 * text, score and RecordResult overrides. isClickable lets ll_item taps through only while
 * isAgainMode is set. The other methods rename base-class setters, and several share one: two
 * reach setOriginBar, two setTipVisibility and two setReplayVisibility (besides showPlayAgain).
 * Calls that share a setter overwrite each other.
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
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3TextBean;

import java.util.List;

/**
 * 按要求读单词（三）: the words to read, one after another; a chosen word can be heard and read
 * again once reading again is open (isAgainMode).
 */
public class WordAdapter extends BaseOralRvAdapter<HwGrammarAskWord3TextBean> {

    /** Row taps choose a word only while this is set. */
    public boolean isAgainMode;

    public WordAdapter(List<HwGrammarAskWord3TextBean> words, Context context, RecyclerView recyclerView,
                       LinearLayoutManager layoutManager, OralDataManager dataManager, boolean fromFinishPage,
                       String answerMode, OralTypeBaseAct scoreListener) {
        super(words, context, recyclerView, answerMode, scoreListener);
        // When the adapter is opened from the finish page, ll_item taps are accepted at once;
        // otherwise they wait until isAgainMode is set.
        this.isAgainMode = fromFinishPage;
    }

    @Override
    protected String textOf(HwGrammarAskWord3TextBean item) {
        return item.getText();
    }

    @Override
    protected String scoreOf(HwGrammarAskWord3TextBean item) {
        return item.getScore();
    }

    @Override
    protected RecordResult resultOf(HwGrammarAskWord3TextBean item) {
        return item.getRecordResult();
    }

    @Override
    protected boolean isClickable(View view) {
        // Any other view id passes in either mode.
        return view.getId() != R.id.ll_item || isAgainMode;
    }

    public void setCurrentPosition(int position) {
        setSelectedPosition(position);
    }

    public void setButtonsState(boolean origin, boolean record, boolean replay) {
        setButtonState(origin, record, replay);
    }

    /** The original's playback when a word is read again. */
    public void setAgainOriginProgress(float progress) {
        setOriginBar(progress);
    }

    public void setAgainReadVisibility(int visibility) {
        // This reaches setPanelVisibility; it is the only method in this class that does.
        setPanelVisibility(visibility);
    }

    public void setOriginHintVisibility(int visibility) {
        setTipVisibility(visibility);
    }

    public void setOriginProgress(float progress) {
        setOriginBar(progress);
    }

    public void setOriginWaveVisibility(int visibility) {
        setOriginIconVisibility(visibility);
    }

    public void setPlayAgainVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setPlayOriginVisibility(int visibility) {
        setOriginVisibility(visibility);
    }

    public void setPlayRecordProgress(float progress) {
        setReplayBar(progress);
    }

    public void setPlayRecordText(int textRes) {
        // This writes the replay control's label; the tip view is handled by
        // setOriginHintVisibility and setRecordHintVisibility.
        setReplayText(textRes);
    }

    public void setPlayRecordVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setRecordButtonVisibility(int visibility) {
        setRecordVisibility(visibility);
    }

    public void setRecordHintVisibility(int visibility) {
        setTipVisibility(visibility);
    }

    public void setRecordProgress(float progress) {
        setRecordBar(progress);
    }

    public void showPlayAgain() {
        // The control is shown first and then zeroed, so the replay bar starts from 0 rather than
        // at the last playback's progress.
        setReplayVisibility(View.VISIBLE);
        setReplayBar(0);
    }

    public void startRecordAnim() {
        // Only the record label changes, to oral_record_ing; the bar and its visibility are left
        // as they are.
        setRecordText(R.string.oral_record_ing);
    }

    public void stopRecordAnim() {
        // This switches the same label to oral_record_again and changes nothing else.
        setRecordText(R.string.oral_record_again);
    }
}
