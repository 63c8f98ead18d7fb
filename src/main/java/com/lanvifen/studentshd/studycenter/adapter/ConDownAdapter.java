/*
 * Lists HwSpeakQuestionItem entries, each shown as its content text in a newly inflated
 * con_down_item row. Callers replace the list with setItems or replaceItems and append to it with
 * addItem. To delete a row they call setSelectedPosition first and then removeSelectedItem.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;

import java.util.List;

public class ConDownAdapter extends BaseAdapter {

    public List<HwSpeakQuestionItem> items;
    private final Context context;
    private TextView textView;
    /**
     * While false, the last row renders invisible with empty text; true, the default, shows every
     * row.
     */
    boolean hideLast = true; //为false时隐藏最后一项

    /**
     * -1 means no row is selected; removeSelectedItem resets it to -1 after each call.
     */
    public int selectedPosition = -1;


    @Override
    public Object getItem(int position) {

        return getItemAt(position);
    }
    public ConDownAdapter( Context context)
    {

        this.context= context;
    }

    public int getCount() {

        return null == items ? 0 : items.size();
    }

    /**
     * Returns null for a null or empty list; any other out-of-range position throws from List.get.
     */
    public HwSpeakQuestionItem getItemAt(int position) {

        if (null == items || items.size() == 0)
            return null;

        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View obj;
        // A fresh view is inflated on every call and convertView is ignored, so no state from an
        // earlier row carries over.
        obj = LayoutInflater.from(context).inflate(R.layout.con_down_item, null);

        textView = (TextView) obj.findViewById(R.id.text_item);



        HwSpeakQuestionItem item = getItemAt(position);
        textView.setText(item.getContent());
        textView.setVisibility(View.VISIBLE);

        if(!hideLast) {

           if(position == items.size() -1) {

               // INVISIBLE rather than GONE keeps the last row's space in the layout.
               textView.setVisibility(View.INVISIBLE);
               textView.setText("");
           }
        }

        return obj;
    }

    public void setItems(List<HwSpeakQuestionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * False while a word moves into this list: its last row stays blank until the move ends.
     */
    public void setShowLastItem(boolean showLast) {
        // This does not call notifyDataSetChanged, so the change shows only at the next refresh.
        this.hideLast = showLast;
    }

    public void addItem(HwSpeakQuestionItem item) {
        if (items == null) {
            items = new java.util.ArrayList<>();
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Takes the row chosen with setSelectedPosition out of the list.
     */
    public void removeSelectedItem() {
        // A position of -1 or one outside the list removes nothing, but the selection is still
        // cleared and the list still refreshes.
        if (items != null && selectedPosition >= 0 && selectedPosition < items.size()) {
            items.remove(selectedPosition);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void replaceItems(List<HwSpeakQuestionItem> items) {
        // Unlike setItems, this does not notify, so the caller must trigger the redraw.
        this.items = items;
    }
}
