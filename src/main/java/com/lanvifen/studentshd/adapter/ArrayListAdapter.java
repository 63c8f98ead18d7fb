package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lanvifen.studentshd.global.utils.LogUtils;

import java.util.ArrayList;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> items;
	
	public ArrayListAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public boolean isEmpty() {
		// A list never set stays null and is reported as not empty, even though getCount returns
		// 0; only an empty list passed to setItems counts as empty.
		if(items!=null && items.size()==0){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public int getCount() {
		return  (items==null)?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the count give null instead of throwing.
		return (position>=getCount())?null:(items==null)?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Null becomes an empty list. The list is kept by reference, so later edits to it show after
	 * the next notify.
	 */
	public void setItems(ArrayList<T> item) {
		if (item == null) {
			item = new ArrayList<T>();
		}
		this.items = item;
		LogUtils.error("ALA",items.toString());
		notifyDataSetChanged();
	}

}
