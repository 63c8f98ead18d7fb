package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanvifen.studentshd.entity.WrongTopicBookEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrong-topic book's kinds: title, how many wrong topics, and how many are new.
 */
public class WrongTopicBookAdapter extends BaseAdapter {

    private final Context context;
    private List<WrongTopicBookEntity.WrongTopicBook> items = new ArrayList<>();

    public WrongTopicBookAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<WrongTopicBookEntity.WrongTopicBook> items) {
        this.items = items == null ? new ArrayList<WrongTopicBookEntity.WrongTopicBook>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : SimpleRows.row(context, 3);
        WrongTopicBookEntity.WrongTopicBook book = items.get(position);
        SimpleRows.cell(row, 0).setText(book.getTitle());
        String newNum = book.getNew_num();
        boolean hasNew = newNum != null && !newNum.trim().isEmpty() && !"0".equals(newNum.trim());
        SimpleRows.cell(row, 1).setText(hasNew ? "新增" + newNum.trim() : "");
        SimpleRows.cell(row, 1).setTextColor(0xFFFF6A5C);
        SimpleRows.cell(row, 2).setText("共" + (book.getNum() == null ? "0" : book.getNum()) + "题");
        return row;
    }
}
