/*
 * Shows a row of answer slots for a read-word exercise. setBlanks installs one slot per answer
 * word, and fillBlank drops a found word into its slot; both refresh the view. Empty slots are
 * drawn invisible, so they hold their place until they are filled.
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

import java.util.List;

public class ReadWordOneTwoGvChooseAdapter extends BaseAdapter {

	private final Context context;
	public List<String> items;

	private TextView itemView;
	
	boolean enabled = true;

	public ReadWordOneTwoGvChooseAdapter(Context context) {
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
	public String getItemAt(int arg0) {
		return (items == null || items.size() == 0) ? null : items.get(arg0);
	}


	@Override
	public long getItemId(int position) {
		return position; 
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View itemView = LayoutInflater.from(context).inflate(R.layout.item_read_word_onetwo_choose_gv, null);
		this.itemView = (TextView) itemView.findViewById(R.id.text_item);
		// Each call inflates a fresh row, so a slot that is filled later simply redraws with its
		// new text.
		this.itemView.setText(items.get(position));

		this.itemView.setBackgroundResource(R.drawable.hw_new_btn_drag_down_green_shape);
		this.itemView.setTextColor(Color.WHITE);
		// An unfilled slot keeps its cell space but shows nothing.
		if("".equals(items.get(position))){
			this.itemView.setVisibility(View.INVISIBLE);
		}else{
			this.itemView.setVisibility(View.VISIBLE);
		}
		return itemView;
	}

	/**
	 * One slot per answer word; "" marks a slot not filled yet.
	 */
	public void setBlanks(List<String> blanks) {
		this.items = blanks;
		notifyDataSetChanged();
	}

	/**
	 * Puts a found word into the slot at position.
	 */
	public void fillBlank(String text, int position) {
		// A null list or an out-of-range position is ignored without error. For example, with
		// blanks ["", "", ""], fillBlank("cat", 1) gives ["", "cat", ""], while position 3 changes
		// nothing. The list must support set.
		if (items != null && position >= 0 && position < items.size()) {
			items.set(position, text);
			notifyDataSetChanged();
		}
	}
}
