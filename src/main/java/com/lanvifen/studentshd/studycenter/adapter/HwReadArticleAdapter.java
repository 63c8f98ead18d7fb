/*
 * Adapts the sentences of a read-along text, as HwReadSentenceBean items, to BaseOralRvAdapter.
 * The overrides give the base class each row's text, translation, score and RecordResult, and
 * isClickable lets taps on ll_item through only while isReviewMode is set. The other methods map
 * the caller's names onto base-class setters, mostly one each. Several pairs end in the same
 * setter, so they overwrite each other's effect.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.data.HwDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceBean;

import java.util.List;

/**
 * 课文跟读: the sentences of the text, read one after another; in the review a tapped sentence
 * can be heard and read again.
 */
public class HwReadArticleAdapter extends BaseOralRvAdapter<HwReadSentenceBean> {

    /** Row taps choose a sentence only in the review. */
    public boolean isReviewMode;
    /**
     * Holds the show flag last passed to toggleLanguage and stays false until the first call.
     */
    public boolean isTranslateShown;

    public HwReadArticleAdapter(List<HwReadSentenceBean> sentences, Context context, RecyclerView recyclerView,
                                LinearLayoutManager layoutManager, HwDataManager dataManager, boolean exercise,
                                String answerMode, OralTypeBaseAct scoreListener) {
        // isReviewMode is false after construction, so taps on ll_item are dropped until a caller
        // sets it.
        super(sentences, context, recyclerView, answerMode, scoreListener);
    }

    @Override
    protected String textOf(HwReadSentenceBean item) {
        return item.getText();
    }

    @Override
    protected String translationOf(HwReadSentenceBean item) {
        return item.getTranslation();
    }

    @Override
    protected String scoreOf(HwReadSentenceBean item) {
        return item.getScore();
    }

    @Override
    protected RecordResult resultOf(HwReadSentenceBean item) {
        return item.getRecordResult();
    }

    @Override
    protected boolean isClickable(View view) {
        // A tap on any other view id passes in either mode; with isReviewMode false, an ll_item
        // tap returns false here.
        return view.getId() != R.id.ll_item || isReviewMode;
    }

    /** Shows or hides the translations; the selected row keeps its scoring dots as they were. */
    public void toggleLanguage(boolean show, boolean againRead, boolean recording, boolean scoring) {
        isTranslateShown = show;
        setShowTranslation(show);
        // The scoring flag is applied after the translation change, so the state passed in here is
        // the one left in force.
        setScoring(scoring);
    }

    public void setCurrentPosition(int position) {
        setSelectedPosition(position);
    }

    public void setStateMode(boolean origin, boolean record, boolean replay) {
        setButtonState(origin, record, replay);
    }

    /** Hides or shows the overlay over the panel while the score is on its way. */
    public void setAnswerMode(int visibility) {
        // This is the same setter as setLoadingVisibility, so whichever of the two runs last
        // decides the overlay.
        setScoringVisibility(visibility);
    }

    public void prepareRecordView() {
        // The bar is zeroed before the control is shown, so it does not appear at the previous
        // recording's progress.
        setRecordBar(0);
        setRecordVisibility(View.VISIBLE);
        setRecordText(R.string.oral_record_ing);
    }

    public void resetAgainView() {
        // This zeroes only the bar; setAgainVisibility and setPlayVisibility both reach
        // setReplayVisibility to show or hide the control.
        setReplayBar(0);
    }

    public void resetRecordState() {
        setRecordBar(0);
    }

    public void setAgainVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setLoadingVisibility(int visibility) {
        setScoringVisibility(visibility);
    }

    public void setOriginProgress(float progress) {
        setOriginBar(progress);
    }

    public void setOriginTextVisibility(int visibility) {
        setOriginIconVisibility(visibility);
    }

    public void setPlayProgress(float progress) {
        // This drives the same origin bar as setOriginProgress.
        setOriginBar(progress);
    }

    public void setPlayTimeVisibility(int visibility) {
        setTipVisibility(visibility);
    }

    public void setPlayVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setReRecordVisibility(int visibility) {
        setRecordVisibility(visibility);
    }

    public void setRecordAgainText(int textRes) {
        setRecordText(textRes);
    }

    public void setRecordLayoutVisibility(int visibility) {
        setPanelVisibility(visibility);
    }

    /** The playback of the recording. */
    public void setRecordProgress(float progress) {
        setReplayBar(progress);
    }

    /** The recording itself. */
    public void setRecordingProgress(float progress) {
        setRecordBar(progress);
    }

    public void setScoringVisible(boolean scoring) {
        // This calls the boolean setScoring, a different setter from the int-based
        // setScoringVisibility behind setAnswerMode and setLoadingVisibility.
        setScoring(scoring);
    }

    public void setTipText(int textRes) {
        // The text goes to the replay control's label, not to the tip view that
        // setPlayTimeVisibility shows or hides.
        setReplayText(textRes);
    }
}
