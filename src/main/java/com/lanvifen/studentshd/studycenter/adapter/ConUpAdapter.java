package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer row of a connect-words question: one slot per word of the sentence, in order. A slot
 * whose content is "" is empty. Words come in from the word list below (insertItem) and go back
 * to it (takeSelectedFrom); the drag grid reorders them (moveItem).
 */
public class ConUpAdapter extends BaseAdapter {

    private final Context context;
    public List<HwSpeakQuestionItem> items;
    public int selectedPosition = -1;
    /**
     * False while a word moves into the slot last filled: that slot stays blank until the move
     * ends.
     */
    private boolean showLast = true;
    private int lastInserted = -1;
    private boolean dragEnabled;

    public ConUpAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public HwSpeakQuestionItem getItemAt(int position) {
        if (null == items || items.size() == 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.con_up_item, null);
        TextView textView = (TextView) view.findViewById(R.id.text_item);
        HwSpeakQuestionItem item = getItemAt(position);
        textView.setText(item.getContent());
        textView.setVisibility(!showLast && position == lastInserted ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    public void setItems(List<HwSpeakQuestionItem> items) {
        this.items = items;
        lastInserted = -1;
        notifyDataSetChanged();
    }

    public void setShowLastItem(boolean showLast) {
        this.showLast = showLast;
    }

    /**
     * Puts the word into the slot at index (the first empty one); with no such slot it goes at the
     * end.
     */
    public void insertItem(HwSpeakQuestionItem item, int index) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (index >= 0 && index < items.size()) {
            items.set(index, item);
            lastInserted = index;
        } else {
            items.add(item);
            lastInserted = items.size() - 1;
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * The word of the selected slot has gone to the word list below: the slot is left empty, in
     * its place.
     */
    public void takeSelectedFrom(ConDownAdapter downAdapter) {
        if (items != null && selectedPosition >= 0 && selectedPosition < items.size()) {
            HwSpeakQuestionItem taken = items.get(selectedPosition);
            HwSpeakQuestionItem empty = new HwSpeakQuestionItem();
            empty.setKey(taken.getKey());
            empty.setType(taken.getType());
            empty.setContent("");
            items.set(selectedPosition, empty);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
        downAdapter.notifyDataSetChanged();
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /**
     * Moves the word at startPosition to endPosition; the words between shift by one.
     */
    public void moveItem(int startPosition, int endPosition) {
        if (items == null || startPosition < 0 || endPosition < 0
                || startPosition >= items.size() || endPosition >= items.size() || startPosition == endPosition) {
            return;
        }
        HwSpeakQuestionItem moved = items.remove(startPosition);
        items.add(endPosition, moved);
        notifyDataSetChanged();
    }

    // The drag grid (ConDragGridView) calls these two under the names a(boolean) and a(int, int).
    public void a(boolean enabled) {
        setDragEnabled(enabled);
    }

    public void a(int startPosition, int endPosition) {
        moveItem(startPosition, endPosition);
    }
}
