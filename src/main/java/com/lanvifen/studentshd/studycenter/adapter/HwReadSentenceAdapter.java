/*
 * Shows HwReadSentenceOneEntity sentences through BaseOralRvAdapter, which gets each row's text,
 * score and RecordResult from the overrides. Callers load the whole list with setEntityList or a
 * one-item list with setCurrentEntity. The getters return base-class views, through which callers
 * drive the row's controls themselves.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.oraltypeview.CircleProgressView;
import com.lanvifen.studentshd.global.customview.pauseview.ScoringTextview;
import com.lanvifen.studentshd.global.utils.oral.OralDataManager2;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceOneEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 朗读句子: the sentences to read, one at a time while answering (setCurrentEntity) and all of
 * them in the result (setEntityList).
 */
public class HwReadSentenceAdapter extends BaseOralRvAdapter<HwReadSentenceOneEntity> {

    public HwReadSentenceAdapter(Context context, OralDataManager2 dataManager, OralTypeBaseAct scoreListener) {
        super(context);
        // The listener is stored on the inherited field because the one-argument base constructor
        // receives only the context.
        this.scoreListener = scoreListener;
    }

    @Override
    protected String textOf(HwReadSentenceOneEntity item) {
        return item.getText();
    }

    @Override
    protected String scoreOf(HwReadSentenceOneEntity item) {
        return item.getScore();
    }

    @Override
    protected RecordResult resultOf(HwReadSentenceOneEntity item) {
        return item.getRecordResult();
    }

    public void setEntityList(ArrayList<HwReadSentenceOneEntity> entities) {
        setItems(entities);
    }

    /** Only the sentence being answered is listed, selected. */
    public void setCurrentEntity(HwReadSentenceOneEntity entity) {
        List<HwReadSentenceOneEntity> single = new ArrayList<>();
        single.add(entity);
        // This is set before setItems, so the new one-item list is handled with index 0, its only
        // index, as the selection.
        selectedPosition = 0;
        setItems(single);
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

    /**
     * Returns the score area view, which is a different base view from the TextView that
     * getScoreText returns.
     */
    public View getResultView() {
        return getScoreArea();
    }

    public TextView getScoreText() {
        return getScoreTextView();
    }

    public ScoringTextview getScoreView() {
        return getScoreAnimView();
    }

    public void onOriginPlayStart() {
        // onOriginPlayStart and onOriginPlayStop map onto the base class's start and stop of the
        // origin animation.
        startOriginAnim();
    }

    public void onOriginPlayStop() {
        stopOriginAnim();
    }
}
