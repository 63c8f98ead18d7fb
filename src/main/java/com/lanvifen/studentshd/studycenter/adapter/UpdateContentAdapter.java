/*
 * Displays an array of strings as a RecyclerView list, one row per element. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder, which inflate the row layout and write
 * the element, with a leading space, into its tv_show view. getItemCount returns the array length,
 * so a null array throws when the list asks for its size.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;

public class UpdateContentAdapter extends RecyclerView.Adapter {

    private Context context;

    private String[] contents;

    public UpdateContentAdapter(Context context, String[] contents) {
        this.context = context;
        this.contents = contents;
    }

    public ContentViewHolder createHolder(ViewGroup parent, int view) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.rn_list_updata_content_detial, null);
        ContentViewHolder holder = new ContentViewHolder(convertView);
        return holder;
    }

    public void bindHolder(ContentViewHolder holder, int position) {
        holder.contentText.setText(" " + contents[position]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ContentViewHolder.
        bindHolder((ContentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return contents.length;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_show);
        }
    }
}
