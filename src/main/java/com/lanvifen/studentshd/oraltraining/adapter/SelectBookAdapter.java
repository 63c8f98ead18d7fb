/*
 * Lists book titles with one checked row, marked by a highlight colour and a visible check icon.
 * Rows come from the adapter's own list, which is filled from the list passed to the constructor
 * or to setBooks, and which row is checked comes from each book's isChecked flag. A click repaints
 * the TextView and ImageView pair held in selectedTitle and selectedCheck as unchecked, marks the
 * clicked row, and reports its position to the OnBookClickListener, without changing any book's
 * isChecked flag. setBooks also rewrites titles on the same book objects the caller passed, adding
 * a space after 年级.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.oraltraining.entity.AllBooksEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectBookAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    /**
     * The adapter's own list: the constructor and setBooks copy the caller's elements into it, so
     * later changes to the caller's list do not change the rows.
     */
    private List<AllBooksEntity.BooksBean> books = new ArrayList<>();
    private OnBookClickListener clickListener;
    /**
     * Set together with selectedCheck when a checked row is bound or a row is clicked, so both
     * refer to the same row.
     */
    private TextView selectedTitle = null;
    private ImageView selectedCheck = null;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindBook(((SelectBookAdapter.BookViewHolder) holder), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBookHolder(parent, viewType);
    }

    /**
     * Unlike setBooks, the constructor copies the books without adding the space to their titles.
     */
    public SelectBookAdapter(Activity activity, @NonNull List<? extends AllBooksEntity.BooksBean> books) {
        this.books.clear();
        this.books.addAll(books);
        this.activity = activity;
    }

    public BookViewHolder createBookHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tutor_item_select_book, parent, false);
        return new BookViewHolder(view);
    }

    public void bindBook(final BookViewHolder holder, final int position) {
        if (books != null) {
            holder.titleView.setText(books.get(position).getBookTitle());
            // The book's isChecked flag decides the row's look on every bind; it also records this
            // row's views so the next click can uncheck it.
            if(books.get(position).isChecked()){
                selectedTitle = holder.titleView;
                selectedCheck = holder.checkedView;
                holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_59CFF0, null));
                holder.checkedView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_707B81, null));
                holder.checkedView.setVisibility(View.GONE);
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedCheck is assigned at the same moments as selectedTitle, so it is set
                    // whenever selectedTitle is.
                    if(selectedTitle!=null){
                        selectedTitle.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_707B81, null));
                        selectedCheck.setVisibility(View.GONE);
                    }
                    selectedTitle = holder.titleView;
                    selectedCheck = holder.checkedView;
                    holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(),R.color.color_59CFF0, null));
                    holder.checkedView.setVisibility(View.VISIBLE);
                    if(clickListener != null){
                        // Reports the adapter position captured at bind time.
                        clickListener.onBookClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public void setOnBookClickListener(OnBookClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBooks(@NonNull List<? extends AllBooksEntity.BooksBean> books) {
        this.books.clear();
        this.books.addAll(books);
        // Adds a space after the last 年级 in each title, for example "一年级上册": lastIndexOf gives 1,
        // so the title becomes "一年级" + " " + "上册".
        for (int i = 0; i < this.books.size(); i++) {
            // 在“年级”后插入空格
            String title = this.books.get(i).getBookTitle();
            int bracketIndex = this.books.get(i).getBookTitle().lastIndexOf("年级");
            // Index 0 is skipped, so a title that starts with 年级 keeps its text; the isFixed flag
            // stops the same object from getting a second space when it is passed again.
            if (bracketIndex > 0 && !this.books.get(i).isFixed()) {
                this.books.get(i).setFixed(true);
                this.books.get(i).setBookTitle(title.substring(0, bracketIndex + 2).concat(" ").concat(title.substring(bracketIndex + 2)));
            }
        }
        notifyDataSetChanged();
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView titleView;
        ImageView checkedView;

        public BookViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_book);
            titleView = itemView.findViewById(R.id.tv_book_title);
            checkedView = itemView.findViewById(R.id.iv_book_item_checked);
        }
    }

    public interface OnBookClickListener {
        void onBookClick(int position);
    }

}
