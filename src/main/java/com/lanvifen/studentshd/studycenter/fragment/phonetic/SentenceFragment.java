package com.lanvifen.studentshd.studycenter.fragment.phonetic;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwStudyPhoneticCntEntity;

import java.util.List;

/**
 * Step 1 of a phonetic practice: its sentences, read one after another; then the result.
 */
public class SentenceFragment extends PhoneticBaseFragment {

    @Override
    protected List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> itemsOf(HwStudyPhoneticCntEntity.StudyPhoneticCntText text) {
        return text.getSentence();
    }

    @Override
    protected int titleRes() {
        return R.string.study_phonetic_sentence;
    }

    @Override
    protected int nextStep() {
        return 2;
    }
}
