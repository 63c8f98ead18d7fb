/*
 * Shows one card per HwOralAnswerQuestionAskEntity question through BaseOralRvAdapter, with the
 * ask as the card's text and a score derived from the evaluation result. setData replaces the list
 * and setCurrentPosition moves the selection. The getters expose the base class's tip, replay and
 * score views.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.oraltypeview.CircleProgressView;
import com.lanvifen.studentshd.global.utils.oraltype.OralTypeDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionAskEntity;

import java.util.ArrayList;

/**
 * 口语问答: one card per question, side by side; the current one has its recording panel.
 */
public class QuestionAdapter extends BaseOralRvAdapter<HwOralAnswerQuestionAskEntity> {

    public QuestionAdapter(Context context, OralTypeDataManager dataManager, OralTypeBaseAct scoreListener) {
        super(context);
        // The listener is kept on the inherited field because the base constructor used here
        // receives only the context.
        this.scoreListener = scoreListener;
    }

    @Override
    protected String textOf(HwOralAnswerQuestionAskEntity item) {
        return item.getAsk();
    }

    /** A question has a score once it has been evaluated. */
    @Override
    protected String scoreOf(HwOralAnswerQuestionAskEntity item) {
        // A question with no RecordResult gives null even if getScore holds a value. Once a result
        // exists, String.valueOf turns the score into text, so a score of 0 becomes "0" rather
        // than an empty score.
        return item.getRecordResult() == null ? null : String.valueOf(item.getScore());
    }

    @Override
    protected RecordResult resultOf(HwOralAnswerQuestionAskEntity item) {
        return item.getRecordResult();
    }

    public void setData(ArrayList<HwOralAnswerQuestionAskEntity> questions) {
        setItems(questions);
    }

    public void setCurrentPosition(int position) {
        setSelectedPosition(position);
    }

    public TextView getHintView() {
        return getTipView();
    }

    public CircleProgressView getPlayRecordView() {
        return getReplayView();
    }

    public TextView getScoreText() {
        return getScoreTextView();
    }
}
