/*
 * Feeds a grid one ImageView per ChatEmojiBody, showing the drawable resource that its getId
 * returns. The list is held as passed in, not copied.
 */
package cn.xiaoneng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.xiaoneng.entity.ChatEmojiBody;

import java.util.List;

/**
 * One page of the emotion panel: each emotion's picture.
 */
public class EmojiAdapter extends BaseAdapter {
	private final Context context;
	private final List<ChatEmojiBody> data;

	public EmojiAdapter(Context context, List<ChatEmojiBody> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; otherwise a new one is made with
		// the stored context.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setImageResource(data.get(position).getId());
		return view;
	}
}
