/*
 * Shows spoken-question options as text cells and draws any option marked true as white text on
 * white. setData replaces the list and refreshes the view.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;

import java.util.List;

public class OtherAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Callers may also assign this list directly, which does not refresh the view.
	 */
	public List<HwSpeakQuestionItem> items;

	private TextView itemView;
	
	boolean enabled = true;

	public int selected = -1;

	public OtherAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	@Override
	public Object getItem(int arg0) {
		return getItemAt(arg0);
	}
	public HwSpeakQuestionItem getItemAt(int arg0) {
		return (items == null || items.size() == 0) ? null : items.get(arg0);
	}


	@Override
	public long getItemId(int position) {
		return position; 
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a fresh row, so options that are not true keep the layout's own text
		// color and background and need no else branch.
		View itemView = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
		this.itemView = (TextView) itemView.findViewById(R.id.text_item);
		// getItemAt returns null when the list is empty, so this must only run for positions below
		// getCount.
		HwSpeakQuestionItem tableItem = getItemAt(position);
		this.itemView.setText(tableItem.getText());
		if(tableItem.isTrue()){
			this.itemView.setTextColor(Color.WHITE);
			this.itemView.setBackgroundColor(Color.WHITE);
		}
		return itemView;
	}

	public void setData(List<HwSpeakQuestionItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
