package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanvifen.studentshd.entity.WiseAsResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a smart-class question: the sentence, and with setShowResult its score. The
 * selected row is highlighted, and shows "播放中" while its recording plays.
 */
public class WiseAnswerAdapter extends BaseAdapter {

    private final Context context;
    private List<WiseAsResultBean> items = new ArrayList<>();
    private boolean showResult;
    private boolean playing;
    private int selected = -1;

    public WiseAnswerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<WiseAsResultBean> items) {
        this.items = items == null ? new ArrayList<WiseAsResultBean>() : items;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected = -1;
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
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : SimpleRows.row(context, 2);
        WiseAsResultBean bean = items.get(position);
        String text = bean.getRealText() != null && !bean.getRealText().isEmpty() ? bean.getRealText() : bean.getText();
        SimpleRows.cell(row, 0).setText(text);
        StringBuilder right = new StringBuilder();
        if (position == selected && playing) {
            right.append("播放中");
        }
        if (showResult) {
            if (right.length() > 0) {
                right.append("  ");
            }
            String score = bean.getScore();
            right.append(score == null || score.isEmpty() ? "未作答" : score + "分");
        }
        SimpleRows.cell(row, 1).setText(right.toString());
        row.setBackgroundColor(position == selected ? 0xFFE3F2FD : 0x00000000);
        return row;
    }
}
