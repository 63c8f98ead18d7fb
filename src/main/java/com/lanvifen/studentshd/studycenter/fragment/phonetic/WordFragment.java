package com.lanvifen.studentshd.studycenter.fragment.phonetic;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwStudyPhoneticCntEntity;

import java.util.List;

/**
 * Step 0 of a phonetic practice: its words, read one after another; then the sentences.
 */
public class WordFragment extends PhoneticBaseFragment {

    @Override
    protected List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> itemsOf(HwStudyPhoneticCntEntity.StudyPhoneticCntText text) {
        return text.getWords();
    }

    @Override
    protected int titleRes() {
        return R.string.study_phonetic_word;
    }

    @Override
    protected int nextStep() {
        return 1;
    }
}
