/*
 * Shows textbooks in a RecyclerView as title rows, one marked by a title color and a check icon.
 * setBooks puts a space after the last "年级" in each title and flags the book so later calls do not
 * add another. Binding marks the row whose id equals selectedBookId and remembers its views. A
 * click unmarks the remembered views, marks the clicked row and reports the position to the
 * OnBookClickListener. A click changes only the views and leaves selectedBookId alone, so a later
 * rebind marks rows by that id again.
 */
package com.lanvifen.studentshd.ekwcollege.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.EkSelectBookBean;

import java.util.ArrayList;
import java.util.List;

public class TutorBookAdapter extends RecyclerView.Adapter {
    //数据集
    private List<EkSelectBookBean.Book> books = new ArrayList<>();
    private final Activity activity;
    /**
     * These are the views of the currently marked row, shared by bind and click so a click can
     * unmark the previous row without a rebind. They stay null until a row is bound or clicked as
     * selected.
     */
    private TextView selectedTitleView = null;
    private ImageView selectedCheckView = null;
    private String selectedBookId = "";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBookHolder((BookViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookHolder(parent, viewType);
    }

    public TutorBookAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The list must not be null, because its size is read here. The caller's Book objects are
     * edited in place. For example, "三年级上册" has "年级" at index 1, so substring(0, 3) + " " +
     * substring(3) gives "三年级 上册", and fixed is set. Titles where "年级" is missing (-1) or at index
     * 0 are left unchanged.
     */
    public void setBooks(List<EkSelectBookBean.Book> books) {
        this.books = books;
        //在教材名的“年级”后插入空格
        for (int i = 0; i < books.size(); i++) {
            String originBookTitle = books.get(i).getBook_title();
            int index = books.get(i).getBook_title().lastIndexOf("年级");
            if (index > 0 && !books.get(i).isFixed()) {
                books.get(i).setFixed(true);
                books.get(i).setBook_title(originBookTitle.substring(0, index + 2).concat(" ").concat(originBookTitle.substring(index + 2)));
            }
        }
        // A full refresh so every row rebinds with the edited titles.
        notifyDataSetChanged();
    }

    public BookViewHolder createBookHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tutor_item_select_book, parent, false);
        BookViewHolder viewHolder = new BookViewHolder(view);
        return viewHolder;
    }

    public void bindBookHolder(final BookViewHolder holder, final int position) {
        if (books != null) {
            holder.titleView.setText(books.get(position).getBook_title());
            // Both branches set the color and the icon, so a recycled holder never keeps marks
            // from another book.
            if (selectedBookId.equals(books.get(position).getBook_id())) {
                selectedTitleView = holder.titleView;
                selectedCheckView = holder.checkIcon;
                holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_59CFF0, null));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_707B81, null));
                holder.checkIcon.setVisibility(View.GONE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check view is always assigned together with the title view, so it is set
                    // whenever the title view is.
                    if (selectedTitleView != null) {
                        selectedTitleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_707B81, null));
                        selectedCheckView.setVisibility(View.GONE);
                    }
                    selectedTitleView = holder.titleView;
                    selectedCheckView = holder.checkIcon;
                    holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_59CFF0, null));
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    // Reports the position captured when this holder was bound.
                    listener.onBookClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Does not notify. The id takes effect as rows are next bound.
     */
    public void setSelectedBookId(String selectedBookId) {
        this.selectedBookId = selectedBookId;
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView titleView;
        ImageView checkIcon;

        public BookViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_book);
            titleView = itemView.findViewById(R.id.tv_book_title);
            checkIcon = itemView.findViewById(R.id.iv_book_item_checked);
        }
    }

    private OnBookClickListener listener;

    public void setOnItemClickListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    public interface OnBookClickListener {
        void onBookClick(int position);
    }
}
