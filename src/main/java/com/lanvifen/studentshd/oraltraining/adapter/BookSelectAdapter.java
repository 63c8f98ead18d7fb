/*
 * Shows a list of textbooks to pick from in a RecyclerView, each row with a title, a cover image,
 * a load progress indicator and a checked mark. The constructor and setBooks both copy the given
 * books into the adapter's own list, and setBooks then redraws every row. Each row holder runs an
 * endless rotation on its loading icon, which it cancels when the row leaves the window and
 * restarts when the row comes back. bindBook fills a row from the book at that position and sends
 * taps, as the row position, to the listener given through setBookSelectListener.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.oraltraining.entity.AllBooksEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择教材的Adapter类
 */

public class BookSelectAdapter extends RecyclerView.Adapter {

    /**
     * Stored from onAttachedToRecyclerView when the adapter is attached.
     */
    private RecyclerView recyclerView;

    /**
     * The adapter's own list, filled by copying the caller's books. Adding to or removing from the
     * caller's list therefore changes nothing on screen until setBooks is called again.
     */
    private List<AllBooksEntity.BooksBean> books = new ArrayList<>();

    private BookSelectListener selectListener;
    private DisplayImageOptions imageOptions;
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BookViewHolder instances.
        bindBook((BookViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }

    /**
     * The books argument must not be null, because ArrayList.addAll throws on a null collection.
     */
    public BookSelectAdapter(Activity activity,List<? extends AllBooksEntity.BooksBean> books) {
        this.books.clear();
        this.books.addAll(books);
        this.activity = activity;
        // Built once here and reused for every cover load in bindBook.
        imageOptions = BitmapUtils.buildCroppedOptions(R.drawable.book_bg);
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView titleView;
        ImageView iconView;
        public ImageView transparentIcon;
        public ImageView selectedIcon;
        public ImageView loadingIcon;
        public ProgressBar progressBar;

        public BookViewHolder(View itemView) {
            super(itemView);
            itemLayout=itemView.findViewById(R.id.layout_item_select_book);
            titleView=itemView.findViewById(R.id.tv_book_selected);
            iconView=itemView.findViewById(R.id.iv_book_icon_new);
            transparentIcon=itemView.findViewById(R.id.iv_book_icon_transparent);
            selectedIcon=itemView.findViewById(R.id.iv_book_selected);
            loadingIcon=itemView.findViewById(R.id.iv_book_progress_loading);
            progressBar=itemView.findViewById(R.id.progress_select_book);
            // Spins the loading icon 0 to 360 degrees every 500 ms, restarting endlessly while the
            // row is attached to the window.
            final ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator.setFloatValues(0.0f, 360f);
            objectAnimator.setPropertyName("rotation");
            objectAnimator.setDuration(500);
            objectAnimator.setTarget(loadingIcon);
            objectAnimator.setRepeatCount(Animation.INFINITE);
            objectAnimator.setRepeatMode(Animation.RESTART);
            objectAnimator.start();
            // Detaching cancels the animator so it stops running off screen. After cancel,
            // isStarted returns false, so reattaching the same row starts the spin again.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!objectAnimator.isStarted()) {
                        objectAnimator.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    objectAnimator.cancel();
                }
            });
        }
    }

    public BookViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated against the parent so its layout params resolve, but it is not
        // attached, because RecyclerView adds the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_select_books, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void bindBook(final BookViewHolder holder, final int position) {
        if(books != null){

            holder.titleView.setText(books.get(position).getBookTitle());
            ImageLoader.getInstance().displayImage(books.get(position).getBookIcon(),holder.iconView,imageOptions);

            // A progress of -1 (not yet loaded) shows the spinner and hides the bar. Any other
            // value shows the bar at that value and hides the spinner.
            if(books.get(position).getProgress() !=-1){
                holder.progressBar.setProgress(books.get(position).getProgress());
                holder.loadingIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }else{
                holder.loadingIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }

            // Checked books show both the selected mark and the transparent overlay, and unchecked
            // books hide both. Both branches set visibility because a recycled holder keeps
            // whatever the previous row left.
            if(books.get(position).isChecked()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.transparentIcon.setVisibility(View.VISIBLE);
            }else{
                holder.transparentIcon.setVisibility(View.GONE);
                holder.selectedIcon.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind and captures the position it was bound with.
            // setBooks redraws all rows, so the captured positions match the new list.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener must have been set with setBookSelectListener before any row is
                    // tapped.
                    selectListener.onBookClick(position);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public interface BookSelectListener {
        void onBookClick(int position);
    }

    public void setBookSelectListener(BookSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Like the constructor, this copies the books instead of keeping the caller's list, and it
     * needs a non-null argument.
     */
    public void setBooks(List<? extends AllBooksEntity.BooksBean> books) {
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

}
