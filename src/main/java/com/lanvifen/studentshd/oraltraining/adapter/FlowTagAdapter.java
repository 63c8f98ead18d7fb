/*
 * Supplies tag views to a FlowTag and answers its selection queries through FlowTag.Selectable.
 * Items may be Strings or FunnyDubbingLabelEntity objects. addItems appends to an internal list
 * owned by the adapter, and a single selectedPosition marks which tag is selected.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.FlowTag;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingLabelEntity;

import java.util.ArrayList;
import java.util.List;

public class FlowTagAdapter<T> extends BaseAdapter implements FlowTag.Selectable {

    private final Context context;
    /**
     * Defaults to 0, so the first tag counts as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private final List<T> items;

    public FlowTagAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return  items.size();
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
        // A fresh view is inflated on every call and convertView is not reused. Items that are
        // neither String nor FunnyDubbingLabelEntity keep the layout's own text.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_funny_dubbing_topic, null);
        TextView tvTopic = (TextView) convertView.findViewById(R.id.tv_topic);
        T t = items.get(position);
        if(t instanceof String)
            tvTopic.setText((String)t);
        else
            if(t instanceof FunnyDubbingLabelEntity)
                tvTopic.setText(((FunnyDubbingLabelEntity)t).getTopic_name());

        return convertView;
    }
    public void addItems(List<T> list){
        // Appends, keeping any duplicates, then refreshes the views built from this adapter.
        items.addAll(list);
        notifyDataSetChanged();
    }
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        isSelected(position);
    }

    @Override
    public boolean isSelected(int position) {
        return position == selectedPosition;
    }
}
