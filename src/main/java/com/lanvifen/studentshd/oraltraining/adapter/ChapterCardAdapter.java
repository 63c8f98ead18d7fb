/*
 * Shows chapters as same-width cards in a carousel. The period read at construction chooses the
 * layout: "school_primary" gets the primary card layout and every other period gets the general
 * one. CarouselHelper sizes each new card from cardWidth and the display size closest to the
 * screen width. Binding sets the card margins from its position, shows a finished mark when the
 * chapter has been read, numbers the lesson from its position, and routes all three buttons to one
 * tutor listener. setChapters swaps the list and the listener but does not notify, so the caller
 * must refresh the view.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.utils.CarouselHelper;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;

import java.util.List;

public class ChapterCardAdapter extends RecyclerView.Adapter {
    private List<ChapterEntity> chapters;
    private Context context;
    private LayoutInflater inflater;
    private ChapterAdapter.TutorClickListener tutorListener;

    /**
     * The card width handed to CarouselHelper, both for sizing new cards and for setting margins
     * on each bind.
     */
    private int cardWidth;

    /**
     * Holds the value from AppConfig.smallDisplaySizes closest to the screen width, the same
     * lookup createCardViewHolder makes for totalSize.
     */
    private int cardPadding;

    /**
     * Read only once, in the constructor, so if the period changes later, new cards still use the
     * layout chosen here.
     */
    private String period;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((ChapterCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    public ChapterCardAdapter(Context context, ChapterAdapter.TutorClickListener listener, int cardWidth) {
        this.context = context;
        this.tutorListener = listener;
        this.inflater = LayoutInflater.from(context);
        this.cardWidth = cardWidth;
        cardPadding = DeviceInfoUtil.findClosestValue(AppConfig.smallDisplaySizes, DeviceInfoUtil.screenWidth);
        period = EkwStudentApp.getInstance().getPeriod();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and does not call
     * notifyDataSetChanged.
     */
    public void setChapters(List<ChapterEntity> chapters, ChapterAdapter.TutorClickListener tutorListener) {
        this.chapters = chapters;
        this.tutorListener = tutorListener;
    }

    @Override
    public int getItemCount() {
        // Reports zero items until setChapters has supplied a list.
        return chapters == null ? 0 : chapters.size();
    }


    public ChapterCardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        ChapterCardViewHolder holder;
        int totalSize = DeviceInfoUtil.findClosestValue(AppConfig.smallDisplaySizes, DeviceInfoUtil.screenWidth);
        // Calling equals on the literal means a null period simply selects the general layout.
        if ("school_primary".equals(period)) {
            View view = inflater.inflate(R.layout.item_for_zoom_primary, parent, false);
            holder = new ChapterCardViewHolder(view);
            holder.tutorTitleView = view.findViewById(R.id.tutor_title_tv);
            holder.tutorContentView = view.findViewById(R.id.tutor_content_tv);
            holder.rankingListLayout = view.findViewById(R.id.ranking_list_ll);
            holder.finishedGoneView = view.findViewById(R.id.course_finish_gone_tv);
            holder.finishedIcon = view.findViewById(R.id.course_finish_iv);
            holder.startReadingButton = view.findViewById(R.id.start_reading_btn);
            holder.listenOriginalButton = view.findViewById(R.id.listen_original_btn);
            holder.chapterLayout = view.findViewById(R.id.ll_chapter);
            // The two branches look up the same view IDs and size the card the same way. Only the
            // inflated layout differs.
            CarouselHelper.setItemWidth(parent, view, cardWidth, totalSize);
        } else {
            View view = inflater.inflate(R.layout.item_for_zoom, parent, false);
            holder = new ChapterCardViewHolder(view);
            holder.tutorTitleView = view.findViewById(R.id.tutor_title_tv);
            holder.tutorContentView = view.findViewById(R.id.tutor_content_tv);
            holder.rankingListLayout = view.findViewById(R.id.ranking_list_ll);
            holder.finishedGoneView = view.findViewById(R.id.course_finish_gone_tv);
            holder.finishedIcon = view.findViewById(R.id.course_finish_iv);
            holder.startReadingButton = view.findViewById(R.id.start_reading_btn);
            holder.listenOriginalButton = view.findViewById(R.id.listen_original_btn);
            holder.chapterLayout = view.findViewById(R.id.ll_chapter);
            CarouselHelper.setItemWidth(parent, view, cardWidth, totalSize);
        }
        return holder;
    }

    public void bindCard(ChapterCardViewHolder holder, final int position) {
        // Margins are recomputed on every bind because they depend on both the position and the
        // current item count, and a recycled card may have had a different position.
        CarouselHelper.setItemMargins(holder.chapterLayout, position, getItemCount(), cardWidth);
        holder.chapterLayout.setBackgroundResource(R.drawable.spoken_train_card_bottom);
        // A nonzero read count marks the chapter as finished. For example, read_count 3 shows
        // finishedIcon and hides finishedGoneView, while 0 does the reverse.
        if (chapters.get(position).getRead_count() != 0) {
            holder.finishedIcon.setVisibility(View.VISIBLE);
            holder.finishedGoneView.setVisibility(View.GONE);
        } else {
            holder.finishedIcon.setVisibility(View.GONE);
            holder.finishedGoneView.setVisibility(View.VISIBLE);
        }
        // Lessons are numbered from one: position 0 shows "第1课" and position 4 shows "第5课".
        holder.tutorTitleView.setText("第" + (position + 1) + "课");
        holder.tutorContentView.setText(chapters.get(position).getChapter_title());
        TouchScaleUtils.addTouchScale(holder.startReadingButton);
        TouchScaleUtils.addTouchScale(holder.listenOriginalButton);
        TouchScaleUtils.addTouchScale(holder.rankingListLayout);
        // All three buttons call the same listener method with the chapter and its position. The
        // view argument is the only way the receiver can tell which button was tapped.
        holder.startReadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorListener.tutorOnClickListener(view, chapters.get(position), position);
            }
        });
        holder.listenOriginalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorListener.tutorOnClickListener(view, chapters.get(position), position);
            }
        });
        holder.rankingListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorListener.tutorOnClickListener(view, chapters.get(position), position);
            }
        });
    }

    /**
     * The constructor leaves the fields empty. createCardViewHolder fills them after choosing the
     * layout, and both layouts share the same IDs.
     */
    public static class ChapterCardViewHolder extends RecyclerView.ViewHolder {

        TextView tutorTitleView;
        TextView tutorContentView;
        LinearLayout rankingListLayout;
        TextView finishedGoneView;
        ImageView finishedIcon;
        TextView startReadingButton;
        TextView listenOriginalButton;
        private LinearLayout chapterLayout;

        public ChapterCardViewHolder(View itemView) {
            super(itemView);

        }


    }


}
