/*
 * Lists HwReadSentenceTwoEntity sentences through BaseOralRvAdapter, using the text, score and
 * RecordResult overrides. setData replaces the whole list, and row taps reach the listener given
 * to setOnItemClickListener. The getters expose the base class's views so callers can drive
 * playback progress, hints and the score display themselves.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.oraltypeview.CircleProgressView;
import com.lanvifen.studentshd.global.utils.oral.OralTypeDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceTwoEntity;

import java.util.ArrayList;

/**
 * 朗读句子（二）: the sentences of the question, the selected one with its recording panel.
 */
public class HwReadSentenceTwoAdapter extends BaseOralRvAdapter<HwReadSentenceTwoEntity> {

    public HwReadSentenceTwoAdapter(Context context, OralTypeDataManager dataManager, OralTypeBaseAct scoreListener) {
        super(context);
        // The listener is kept on the inherited field because the base constructor used here takes
        // only the context.
        this.scoreListener = scoreListener;
    }

    @Override
    protected String textOf(HwReadSentenceTwoEntity item) {
        return item.getText();
    }

    @Override
    protected String scoreOf(HwReadSentenceTwoEntity item) {
        return item.getScore();
    }

    @Override
    protected RecordResult resultOf(HwReadSentenceTwoEntity item) {
        return item.getRecordResult();
    }

    public void setData(ArrayList<HwReadSentenceTwoEntity> sentences) {
        setItems(sentences);
    }

    public void setOnItemClickListener(OnRvItemClickListener listener) {
        setOnRvItemClickListener(listener);
    }

    public CircleProgressView getOriginPlayView() {
        return getOriginView();
    }

    public CircleProgressView getRecordPlayView() {
        return getReplayView();
    }

    /**
     * Returns the same view as getRecordPlayView.
     */
    public CircleProgressView getPlayAgainView() {
        return getReplayView();
    }

    public TextView getRecordHintView() {
        return getTipView();
    }

    /**
     * getResultHintView returns the score area and getScoreLayout returns the scoring view; these
     * are two different base-class views.
     */
    public View getResultHintView() {
        return getScoreArea();
    }

    /** The scoring dots, hidden once the score comes. */
    public View getScoreLayout() {
        return getScoringView();
    }

    public void startOriginPlay() {
        // Starts the base class's origin animation; stopOriginPlay stops it.
        startOriginAnim();
    }

    public void stopOriginPlay() {
        stopOriginAnim();
    }
}
