/*
 * Lists HwSpeakQuestonBean questions through BaseOralRvAdapter, with the ask as each row's text
 * and the answer in the translation slot. That slot stays empty until the question has a score.
 * setQuestion shows one question, selected, and setQuestions shows the full list. The getters hand
 * callers the base class's views.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.oraltypeview.CircleProgressView;
import com.lanvifen.studentshd.global.utils.oral.HwSpeakDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按要求说/仿例句说: the questions to answer aloud; under each, its answer (shown as the row's
 * second line once answered).
 */
public class HwSpeakSentenceAdapter extends BaseOralRvAdapter<HwSpeakQuestonBean> {

    public HwSpeakSentenceAdapter(Context context, HwSpeakDataManager dataManager, OralTypeBaseAct scoreListener) {
        super(context);
        this.scoreListener = scoreListener;
        // This is forced on so that the translation slot, which carries the answer in this
        // adapter, is displayed.
        this.showTranslation = true;
    }

    @Override
    protected String textOf(HwSpeakQuestonBean item) {
        return item.getAsk();
    }

    @Override
    protected String translationOf(HwSpeakQuestonBean item) {
        // A null or empty score yields null, which keeps the answer hidden; a score such as "80"
        // yields getAnswer().
        return item.getScore() == null || item.getScore().isEmpty() ? null : item.getAnswer();
    }

    @Override
    protected String scoreOf(HwSpeakQuestonBean item) {
        return item.getScore();
    }

    @Override
    protected RecordResult resultOf(HwSpeakQuestonBean item) {
        return item.getRecordResult();
    }

    /** Only the question being answered is listed, selected. */
    public void setQuestion(HwSpeakQuestonBean question) {
        List<HwSpeakQuestonBean> single = new ArrayList<>();
        single.add(question);
        // This is set before setItems, so the one-item list is handled with index 0 already
        // selected.
        selectedPosition = 0;
        setItems(single);
    }

    public void setQuestions(ArrayList<HwSpeakQuestonBean> questions) {
        setItems(questions);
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

    /**
     * Returns the translation view, which holds the answer in this adapter.
     */
    public TextView getAnswerTextView() {
        return getTranslationView();
    }

    public TextView getRecordTipView() {
        return getTipView();
    }

    public View getScoreBgView() {
        return getScoringView();
    }
}
