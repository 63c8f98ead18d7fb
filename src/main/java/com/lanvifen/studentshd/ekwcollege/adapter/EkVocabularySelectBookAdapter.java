/*
 * Lists textbooks, each with a title, a reading-progress bar, a cover loaded by Universal Image
 * Loader, and check and shade icons on the book whose id equals selectedBookId. Progress is the
 * whole-number percentage of read chapters over the chapter count, and 0 when the count is not
 * positive. The caller sets the books and the selected id and then refreshes, since neither setter
 * notifies.
 */
package com.lanvifen.studentshd.ekwcollege.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.EkSelectBookBean;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *
 * 教材选择
 */

public class EkVocabularySelectBookAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    //数据集
    private List<EkSelectBookBean.Book> books;
    //选中的教材Id
    private String selectedBookId = "";
    /**
     * Built once in the constructor from R.drawable.book_bg and reused for every cover load,
     * rather than rebuilt per row.
     */
    private DisplayImageOptions displayOptions;

    public EkVocabularySelectBookAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        displayOptions = BitmapUtils.buildCroppedOptions(R.drawable.book_bg);
    }

    public void setBooks(List<EkSelectBookBean.Book> books) {
        // Stores the caller's list as is, and does not notify.
        this.books = books;
    }

    /**
     * Must not be null, because getView calls equals on it for every row.
     */
    public void setSelectedBookId(String selectedBookId) {
        this.selectedBookId = selectedBookId;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VocabularyBookViewHolder vocabularyBookViewHolder;
        View view;
        if (convertView == null && context != null) {
            vocabularyBookViewHolder = new VocabularyBookViewHolder();
            view = inflater.inflate(R.layout.item_ek_vocabulary_select_books, null);

            vocabularyBookViewHolder.titleView = view.findViewById(R.id.ek_textbook_name_tv);
            vocabularyBookViewHolder.progressBar = view.findViewById(R.id.ek_book_progress);
            vocabularyBookViewHolder.iconView = view.findViewById(R.id.ek_textbook_icon);
            vocabularyBookViewHolder.checkIcon = view.findViewById(R.id.ek_textbook_duigou_icon_iv);
            vocabularyBookViewHolder.shadeIcon = view.findViewById(R.id.ek_textbook_shade_icon_iv);
            view.setTag(vocabularyBookViewHolder);
        } else {
            vocabularyBookViewHolder = (VocabularyBookViewHolder) convertView.getTag();
            view = convertView;
        }

        vocabularyBookViewHolder.titleView.setText(books.get(position).getBook_title());
        int total = 0, read = 0;
        // Both counts are converted with a default of 0. Any exception leaves the values already
        // assigned, so failures show as no progress rather than a crash.
        try {
            total = DataUtils.convertToInt((Object) books.get(position).getChapter_count(), 0);
            read = DataUtils.convertToInt((Object) books.get(position).getChapter_read(), 0);
        } catch (Exception ignored) {

        }
        int progress = 0;
        // The guard avoids dividing by zero. For example, read 3 of total 8 gives 100 * 0.375 =
        // 37.5, which the int cast truncates to 37.
        if (total > 0) {
            progress = (int) (100 * ((double) read / (double) total));
        }
        // Set visible on every bind so a recycled row always shows its bar.
        vocabularyBookViewHolder.progressBar.setVisibility(View.VISIBLE);
        vocabularyBookViewHolder.progressBar.setProgress(progress);
        //加载教材图片
        ImageLoader.getInstance().displayImage(books.get(position).getBook_icon(), vocabularyBookViewHolder.iconView, displayOptions);

        // Both icons are set in both branches, so a recycled row never keeps another book's
        // selection marks.
        if (selectedBookId.equals(books.get(position).getBook_id())) {
            vocabularyBookViewHolder.checkIcon.setVisibility(View.VISIBLE);
            vocabularyBookViewHolder.shadeIcon.setVisibility(View.VISIBLE);
        } else {
            vocabularyBookViewHolder.checkIcon.setVisibility(View.GONE);
            vocabularyBookViewHolder.shadeIcon.setVisibility(View.GONE);
        }
        return view;
    }

    private class VocabularyBookViewHolder {
        TextView titleView;
        ProgressBar progressBar;
        ImageView iconView;
        ImageView checkIcon;
        ImageView shadeIcon;

    }
}
