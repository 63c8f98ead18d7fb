/*
 * Shows one group's TargetSentences through BaseOralRvAdapter from the text, translation, score
 * and RecordResult overrides. setData replaces the group and also decides whether translations
 * show. setCurrentPosition and setButtonsState forward to base-class setters, and the getters
 * expose base-class views for playback, hints and score.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.oraltypeview.CircleProgressView;
import com.lanvifen.studentshd.global.utils.oral.ReadRememberDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.entity.TargetSentences;

import java.util.List;

/**
 * 读记目标句: the sentences of one group. When the student reads them on their own (after
 * reading along), each row also shows its translation as the cue.
 */
public class TargetSentenceAdapter extends BaseOralRvAdapter<TargetSentences> {

    public TargetSentenceAdapter(Context context, ReadRememberDataManager dataManager, OralTypeBaseAct scoreListener) {
        super(context);
        // The listener is kept on the inherited field because the base constructor used here takes
        // only the context.
        this.scoreListener = scoreListener;
    }

    @Override
    protected String textOf(TargetSentences item) {
        return item.getText();
    }

    @Override
    protected String translationOf(TargetSentences item) {
        return item.getTranslation();
    }

    @Override
    protected String scoreOf(TargetSentences item) {
        return item.getScore();
    }

    @Override
    protected RecordResult resultOf(TargetSentences item) {
        return item.getRecordResult();
    }

    public void setData(List<TargetSentences> sentences, boolean selfRead) {
        // The flag is set before setItems, so rows bound from the new list already use it; passing
        // false hides the translation cue.
        this.showTranslation = selfRead;
        setItems(sentences);
    }

    public void setCurrentPosition(int position) {
        setSelectedPosition(position);
    }

    public void setButtonsState(boolean origin, boolean record, boolean replay) {
        setButtonState(origin, record, replay);
    }

    public CircleProgressView getPlayOriginView() {
        return getOriginView();
    }

    public CircleProgressView getPlayRecordView() {
        return getReplayView();
    }

    /**
     * Returns the same view as getPlayRecordView.
     */
    public CircleProgressView getPlayAgainView() {
        return getReplayView();
    }

    public TextView getScoreView() {
        return getScoreTextView();
    }

    /**
     * getScoreTipView returns the score area and getRecordTipView returns the scoring view; these
     * are two separate base views.
     */
    public View getScoreTipView() {
        return getScoreArea();
    }

    public TextView getHintView() {
        return getTipView();
    }

    public View getRecordTipView() {
        return getScoringView();
    }

    public void startOriginPlaying() {
        // Starts the base class's origin animation; stopOriginPlaying ends it.
        startOriginAnim();
    }

    public void stopOriginPlaying() {
        stopOriginAnim();
    }
}
