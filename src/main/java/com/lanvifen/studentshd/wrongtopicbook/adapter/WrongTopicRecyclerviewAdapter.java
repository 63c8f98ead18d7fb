/*
 * Binds WrongTopicBook entries to rows inflated from item_wrong_topic_book. setBooks swaps in a
 * new list and redraws every row. onBindViewHolder fills in the title and a count with the 题
 * suffix. Clicks go to the one OnItemClickListener, which may be unset.
 */
package com.lanvifen.studentshd.wrongtopicbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.wrongtopicbook.entity.WrongBookEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrong-topic book's categories (vocabulary, grammar, reading, ...): each row shows the title
 * and how many wrong topics it holds; a tap reports the row's position.
 */
public class WrongTopicRecyclerviewAdapter extends RecyclerView.Adapter<WrongTopicRecyclerviewAdapter.BookHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final LayoutInflater inflater;
    private List<WrongBookEntity.WrongTopicBook> books = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public WrongTopicRecyclerviewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setBooks(List<WrongBookEntity.WrongTopicBook> books) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        // The given list is kept as is, not copied, so later edits by the caller show only after
        // another notify.
        this.books = books == null ? new ArrayList<WrongBookEntity.WrongTopicBook>() : books;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params but leaves
        // attaching it to RecyclerView.
        return new BookHolder(inflater.inflate(R.layout.item_wrong_topic_book, parent, false));
    }

    @Override
    public void onBindViewHolder(final BookHolder holder, int position) {
        WrongBookEntity.WrongTopicBook book = books.get(position);
        holder.titleTv.setText(book.getTitle());
        String num = book.getNum();
        // A null or blank count shows as "0题", and any other value is trimmed first, e.g. " 12 "
        // shows as "12题".
        holder.numTv.setText(String.format("%s题", num == null || num.trim().isEmpty() ? "0" : num.trim()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows can move after binding;
                // NO_POSITION means the row is being removed, and then the click is dropped.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class BookHolder extends RecyclerView.ViewHolder {
        final TextView titleTv;
        final TextView numTv;

        BookHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.wtb_item_title_tv);
            numTv = itemView.findViewById(R.id.wtb_item_num_tv);
        }
    }
}
