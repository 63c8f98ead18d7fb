/*
 * Shows the whole-number average score of the words and of the sentences in the practice content
 * that the host activity holds, and on a tap of submit hands that whole content, with each item's
 * score and evaluation, as JSON to the host through StepListener.onSubmitData. Both the listener
 * and the content come from the context in bindActivity; if that context is not the expected
 * activity, no scores are filled in and a tap on submit does nothing.
 */
package com.lanvifen.studentshd.studycenter.fragment.phonetic;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonSerializer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.fragment.base.BaseFragment;
import com.lanvifen.studentshd.studycenter.activity.HwStudyPhoneticAct;
import com.lanvifen.studentshd.studycenter.entity.HwStudyPhoneticCntEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.util.List;

/**
 * Step 2 of a phonetic practice: the average scores of the words and of the sentences, and the
 * button that submits the practice.
 */
public class ResultFragment extends BaseFragment {

    private PhoneticBaseFragment.StepListener stepListener;
    private HwStudyPhoneticCntEntity cntEntity;
    private TextView wordScoreText;
    private TextView sentenceScoreText;
    private TextView submitText;

    @Override
    protected void bindActivity(Context context) {
        super.bindActivity(context);
        if (context instanceof PhoneticBaseFragment.StepListener) {
            stepListener = (PhoneticBaseFragment.StepListener) context;
        }
        if (context instanceof HwStudyPhoneticAct) {
            cntEntity = ((HwStudyPhoneticAct) context).getCntEntityHistory();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phonetic_result;
    }

    @Override
    protected void initViews() {
        wordScoreText = findView(R.id.tv_word_en);
        sentenceScoreText = findView(R.id.tv_english);
        submitText = findView(R.id.tv_submit);
        submitText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setupContent();
    }

    @Override
    public void setupContent() {
        // Without content the score texts keep whatever the layout gives them.
        if (cntEntity == null || cntEntity.getText() == null) {
            return;
        }
        wordScoreText.setText(getString(R.string.study_phonetic_word) + "：" + average(cntEntity.getText().getWords()));
        sentenceScoreText.setText(getString(R.string.study_phonetic_sentence) + "：" + average(cntEntity.getText().getSentence()));
    }

    /** The mean score of the items that have one; 0 when none has. */
    private static int average(List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> items) {
        int total = 0;
        int count = 0;
        if (items != null) {
            for (HwStudyPhoneticCntEntity.StudyPhoneticReadContent item : items) {
                if (item.getScore() != null && !item.getScore().isEmpty()) {
                    // Each non-empty score is counted, whatever number convertToInt returns for
                    // it.
                    total += DataUtils.convertToInt((Object) item.getScore(), 0);
                    count++;
                }
            }
        }
        // Integer division drops the fraction: scores "80", "" and "95" give (80 + 95) / 2 = 87.
        return count == 0 ? 0 : total / count;
    }

    @Override
    public void handleClick(View v) {
        if (v.getId() == R.id.tv_submit && stepListener != null && cntEntity != null) {
            // Disabled before the call so a second tap can't submit twice; nothing in this
            // fragment enables it again.
            submitText.setEnabled(false);
            stepListener.onSubmitData(JsonSerializer.toJson(cntEntity));
        }
    }
}
