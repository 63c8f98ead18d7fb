/*
 * Shows every word read, as CommonHwEntity items, through BaseOralRvAdapter from the text,
 * translation, score and RecordResult overrides, with the translation flag set at construction.
 * onBindViewHolder lets the base class bind a row, then hides the selected row's includeView
 * unless showSelected is set. The other methods forward to base-class setters for the buttons,
 * bars and indicators.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.view.View;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;

import java.util.List;

/**
 * 读记单词, the list of all the words once they have been read: a chosen word shows its
 * recording panel while showSelected is set.
 */
public class WordListAdapter extends BaseOralRvAdapter<CommonHwEntity> {

    /**
     * This is false by default, so the selected row's includeView stays hidden until a caller sets
     * it and the row is bound again.
     */
    public boolean showSelected;

    public WordListAdapter(List<CommonHwEntity> words, Context context, RecyclerView recyclerView,
                           LinearLayoutManager layoutManager, OralDataManager dataManager, boolean showTranslation,
                           String answerMode, OralTypeBaseAct scoreListener) {
        super(words, context, recyclerView, answerMode, scoreListener);
        this.showTranslation = showTranslation;
    }

    @Override
    protected String textOf(CommonHwEntity item) {
        return item.getText();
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
    public void onBindViewHolder(OralHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This runs after the base bind, so GONE overrides whatever the base set. For example,
        // with selectedPosition 2 and showSelected false, row 2 loses its includeView while rows 1
        // and 3 keep theirs. This branch only hides; when showSelected is true, visibility is left
        // to the base bind.
        if (!showSelected && position == selectedPosition) {
            holder.includeView.setVisibility(View.GONE);
        }
    }

    public void refreshButtons(boolean origin, boolean record, boolean replay) {
        setButtonState(origin, record, replay);
    }

    public void resetRecord() {
        setRecordBar(0);
    }

    public void setOriginButtonVisibility(int visibility) {
        setOriginVisibility(visibility);
    }

    public void setOriginIndicatorVisibility(int visibility) {
        setOriginIconVisibility(visibility);
    }

    public void setOriginProgress(float progress) {
        setOriginBar(progress);
    }

    public void setPlayRecordButtonVisibility(int visibility) {
        setReplayVisibility(visibility);
    }

    public void setPlayRecordIndicatorVisibility(int visibility) {
        // This reaches the tip view's visibility, whereas setRecordIndicatorVisibility reaches the
        // scoring view's.
        setTipVisibility(visibility);
    }

    public void setPlayRecordProgress(float progress) {
        setReplayBar(progress);
    }

    public void setRecordIndicatorVisibility(int visibility) {
        setScoringVisibility(visibility);
    }

    public void setRecordProgress(float progress) {
        setRecordBar(progress);
    }
}
