/*
 * Builds rows in code through SimpleRows instead of a layout file, with two cells per row, the
 * name and the score. A recycled view is reused only when it is a LinearLayout; otherwise a new
 * two-cell row is made.
 */
package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanvifen.studentshd.entity.HistoryClassDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The exercises of a past smart class: name and score ("未作答" without one).
 */
public class HistoryDetailAdapter extends BaseAdapter {

    private final Context context;
    private List<HistoryClassDetailBean> items = new ArrayList<>();

    public HistoryDetailAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<HistoryClassDetailBean> items) {
        this.items = items == null ? new ArrayList<HistoryClassDetailBean>() : items;
        notifyDataSetChanged();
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
        // Any convertView that is not a LinearLayout is dropped, and a fresh row is built.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : SimpleRows.row(context, 2);
        HistoryClassDetailBean bean = items.get(position);
        SimpleRows.cell(row, 0).setText(bean.getName());
        String score = bean.getScore();
        // A score of "90" shows as "90分"; a null or empty score shows "未作答".
        SimpleRows.cell(row, 1).setText(score == null || score.isEmpty() ? "未作答" : score + "分");
        return row;
    }
}
