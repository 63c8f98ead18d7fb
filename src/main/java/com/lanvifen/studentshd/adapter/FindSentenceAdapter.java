/*
 * Colours each row by whether it was chosen and whether that choice is a target, and dims the rest
 * once mode is "2". setItems rebinds the list, but setMode only stores, so a mode change is shown
 * after the next notifyDataSetChanged or rebind. Each bind resets alpha and background, because
 * ListView passes back recycled rows.
 */
package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sentences of a find-the-target-sentences text. A chosen sentence is shown green when it is
 * one of the targets and red when not. Once every target is found (mode "2") the sentences left
 * unchosen are dimmed.
 */
public class FindSentenceAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference as given; never null.
     */
    private List<HwFindListTextBean> items = new ArrayList<>();
    private String mode = "0";

    public FindSentenceAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<HwFindListTextBean> items) {
        this.items = items == null ? new ArrayList<HwFindListTextBean>() : items;
        notifyDataSetChanged();
    }

    /** "0" choosing, "1" a choice was made, "2" every target found. */
    public void setMode(String mode) {
        // Null falls back to "0".
        this.mode = mode == null ? "0" : mode;
    }

    public String getMode() {
        return mode;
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
        if (convertView == null) {
            // No view holder: the text view is looked up again on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hw_find_text, parent, false);
        }
        HwFindListTextBean bean = items.get(position);
        TextView text = convertView.findViewById(R.id.tv_text);
        text.setText(bean.getText());
        // Reset, because a recycled row may still be dimmed from mode "2".
        text.setAlpha(1f);
        if (bean.isIs_do()) {
            convertView.setBackgroundColor(context.getResources().getColor(
                    "1".equals(bean.getIs_true()) ? R.color.hw_find_item_right_bg : R.color.hw_find_item_error_bg));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            // Dimming applies only to unchosen rows; chosen rows keep full opacity in mode "2".
            if ("2".equals(mode)) {
                text.setAlpha(0.4f);
            }
        }
        return convertView;
    }
}
