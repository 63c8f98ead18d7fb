package com.lanvifen.studentshd.adapter;

import android.content.Context;

import com.lanvifen.studentshd.studycenter.adapter.OtherAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;

import java.util.List;

/**
 * The word options of an arrange-the-words question (OtherAdapter): an option already placed
 * (marked true) is blanked out.
 */
public class SpeakQuestionAdapter extends OtherAdapter {

    public SpeakQuestionAdapter(Context context) {
        super(context);
    }

    public void setItems(List<HwSpeakQuestionItem> items) {
        setData(items);
    }
}
