/*
 * Shows a paragraph's sentences, as ParagraphSentenceBean items, through BaseOralRvAdapter from
 * the text, translation, score and RecordResult overrides. isClickable lets ll_item taps through
 * only while selectMode is set. The remaining methods rename base-class setters. Three names reach
 * setReplayVisibility, two reach setRecordVisibility and two reach setOriginBar, so calls that
 * share a setter overwrite each other.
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
import com.lanvifen.studentshd.studycenter.entity.ParagraphSentenceBean;

import java.util.List;

/**
 * 段落朗读: the sentences of the paragraph, read one after another; in the result a tapped
 * sentence can be heard and read again (selectMode).
 */
public class ParagraphAdapter extends BaseOralRvAdapter<ParagraphSentenceBean> {

    /** Row taps choose a sentence only while this is set. */
    public boolean selectMode;
    /**
     * Holds the show flag last passed to the four-argument setShowTranslation, and is false until
     * then.
     */
    public boolean showingZh;

    public ParagraphAdapter(List<ParagraphSentenceBean> sentences, Context context, RecyclerView recyclerView,
                            LinearLayoutManager layoutManager, OralDataManager dataManager, boolean resultMode,
                            String answerMode, OralTypeBaseAct scoreListener) {
        super(sentences, context, recyclerView, answerMode, scoreListener);
        // A result-mode adapter accepts ll_item taps from the start; otherwise taps wait until
        // selectMode is set.
        this.selectMode = resultMode;
    }

    @Override
    protected String textOf(ParagraphSentenceBean item) {
        return item.getText();
    }

    @Override
    protected String translationOf(ParagraphSentenceBean item) {
        return item.getTranslation();
    }

    @Override
    protected String scoreOf(ParagraphSentenceBean item) {
        return item.getScore();
    }

    @Override
    protected RecordResult resultOf(ParagraphSentenceBean item) {
        return item.getRecordResult();
    }

    @Override
    protected boolean isClickable(View view) {
        // Taps on every other view id pass in either mode.
        return view.getId() != R.id.ll_item || selectMode;
    }

    /** Shows or hides the translations; the selected row keeps its scoring dots as they were. */
    public void setShowTranslation(boolean show, boolean againRead, boolean recording, boolean scoring) {
        showingZh = show;
        // With one argument, this resolves to the inherited setShowTranslation, not back to this
        // overload.
        setShowTranslation(show);
        setScoring(scoring);
    }

    public void setItemClickListener(OnRvItemClickListener listener) {
        setOnRvItemClickListener(listener);
    }

    public void setCurrentIndex(int position) {
        setSelectedPosition(position);
    }

    public void setButtons(boolean origin, boolean record, boolean replay) {
        setButtonState(origin, record, replay);
    }

    public void refreshRecord() {
        // The bar is zeroed before showing, so the record control reappears empty with the
        // oral_record_hint label instead of the recording label.
        setRecordBar(0);
        setRecordVisibility(View.VISIBLE);
        setRecordText(R.string.oral_record_hint);
    }

    public void resetPlayState() {
        // This zeroes only the replay bar; its visibility is set through the visibility setters
        // below.
        setReplayBar(0);
    }

    public void resetRecordState() {
        setRecordBar(0);
    }

    public void setAgainVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setOriginProgress(float progress) {
        setOriginBar(progress);
    }

    public void setOriginTextVisibility(int visibility) {
        setOriginIconVisibility(visibility);
    }

    public void setPlayButtonVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setPlayHint(int textRes) {
        // This sets the replay control's label; the tip view that setPlayHintVisibility toggles is
        // a different base view.
        setReplayText(textRes);
    }

    public void setPlayHintVisibility(int visibility) {
        setTipVisibility(visibility);
    }

    /** The original's playback. */
    public void setPlayProgress(float progress) {
        setOriginBar(progress);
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

    public void setRecordButtonVisibility(int visibility) {
        setRecordVisibility(visibility);
    }

    public void setRecordPlayProgress(float progress) {
        setReplayBar(progress);
    }

    public void setRecordProgress(float progress) {
        setRecordBar(progress);
    }

    public void setScoringVisible(boolean scoring) {
        // This calls the boolean setScoring, which is separate from every visibility setter in
        // this class.
        setScoring(scoring);
    }
}
