package com.lanvifen.studentshd.adapter;

import android.content.Context;

import com.lanvifen.studentshd.studycenter.adapter.DragAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;

import java.util.List;

/**
 * The answer slots of an arrange-the-words question (DragAdapter): a slot shows its word once it
 * is marked true, and stays blank before.
 */
public class OptionAdapter extends DragAdapter {

    public OptionAdapter(Context context) {
        super(context);
    }

    public void setItems(List<HwSpeakQuestionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
