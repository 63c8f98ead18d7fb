/*
 * Feeds a list of ChapterEntity items into a FancyCoverFlow carousel as lesson cards. The base
 * CoverFlowAdapter calls getCoverFlowItem2 for each card. That method inflates or reuses the card
 * layout and sizes a new card for the device screen through setItemSize. It then fills in the
 * lesson number, title and finished marker, and routes every button click to one
 * TutorClickListener. The chapter list and listener are held by reference from construction, so
 * the caller owns them, and the list's contents decide getCount.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.customview.FancyCoverFlow;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;

import java.util.List;

/**
 * 课程列表适配器
 */
public class ChapterAdapter extends CoverFlowAdapter {

    /**
     * Held by reference. getCount reports 0 while it is null, but getItem and the binding code
     * index into it directly.
     */
    private List<ChapterEntity> chapters;
    private LayoutInflater inflater;
    private TutorClickListener listener;

    /**
     * Screen sizes as returned by DeviceInfoUtil.findClosestValue against the AppConfig size
     * lists. setItemSize compares them with single displaySize constants, so a value must equal
     * one of those constants to get a non-default card size.
     */
    private int screenWidth, screenHeight;

    public ChapterAdapter(Context context, List<ChapterEntity> chapters, TutorClickListener listener) {
        this.chapters = chapters;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Computed once per adapter, so every card this adapter creates gets the same size.
        screenWidth = DeviceInfoUtil.findClosestValue(AppConfig.smallDisplaySizes, DeviceInfoUtil.screenWidth);
        screenHeight = DeviceInfoUtil.findClosestValue(AppConfig.designDisplaySizes, DeviceInfoUtil.screenHeight);
    }

    @Override
    public int getCount() {
        if (chapters == null)
            return 0;
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getCoverFlowItem2(int position, View convertView, ViewGroup viewGroup) {

        ChapterViewHolder holder;

        // Only a newly inflated card is sized here. A recycled card keeps the layout params it got
        // when first inflated.
        if (convertView == null) {
            // 加载当前项的布局
            convertView = inflater.inflate(R.layout.item_for_zoom, null);
            //设置布局的大小
            setItemSize(convertView);
            // 将布局对象中的每一个元素找出来
            holder = new ChapterViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.tutor_title_tv);
            holder.content = (TextView) convertView.findViewById(R.id.tutor_content_tv);
            holder.rankingList = (LinearLayout) convertView.findViewById(R.id.ranking_list_ll);
            holder.finishGoneText = (TextView) convertView.findViewById(R.id.course_finish_gone_tv);
            holder.finishIcon = (ImageView) convertView.findViewById(R.id.course_finish_iv);
            holder.startButton = (Button) convertView.findViewById(R.id.start_reading_btn);
            holder.listenButton = (Button) convertView.findViewById(R.id.listen_original_btn);

            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        // A nonzero read count shows the finished icon and hides the not-finished text, and zero
        // does the reverse. Both branches set both views because a recycled card may carry the
        // other state.
        if (chapters.get(position).getRead_count() != 0) {
            holder.finishIcon.setVisibility(View.VISIBLE);
            holder.finishGoneText.setVisibility(View.GONE);
        } else {
            holder.finishIcon.setVisibility(View.GONE);
            holder.finishGoneText.setVisibility(View.VISIBLE);
        }

        // Lesson numbers are 1-based: position 0 shows 第1课 and position 4 shows 第5课.
        holder.title.setText("第" + (position + 1) + "课");
        holder.content.setText(chapters.get(position).getChapter_title());
        /*
        *在多个控件中设置监听器时，可采用代理设计模式，
        * 将监听器交给一个代理类实现，
        * 在该代理类中找出事件源即哪个控件触发的事件，在判断执行什么操作
        */
        holder.startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Listeners are set again on every bind, so a recycled card reports its current
                // position and chapter. The three controls share one callback, and the receiver
                // tells them apart by the view passed in.
                listener.tutorOnClickListener(view, chapters.get(position), position);

            }
        });

        holder.listenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.tutorOnClickListener(view, chapters.get(position), position);

            }
        });

        holder.rankingList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.tutorOnClickListener(view, chapters.get(position), position);

            }
        });

        // 返回View
        return convertView;
    }

    /**
     * One callback for the start, listen and ranking controls of a card. The view is the clicked
     * control, and chapter and position identify the card.
     */
    public interface TutorClickListener {

        void tutorOnClickListener(View view, ChapterEntity chapter,
                                  int position);
    }

    /**
     * Picks a card width from screenWidth and a height from screenHeight by exact match against
     * AppConfig constants, falling back to 950 by 1000 when nothing matches. For example, a width
     * equal to displaySize720 and a height equal to displaySize1280 give a 670 by 700 card. The
     * params are FancyCoverFlow.LayoutParams because CoverFlowAdapter copies them onto the wrapper
     * that is placed in the carousel.
     */
    private void setItemSize(View view) {

        LogUtils.info("ChapterAdapter", "-------------屏幕分辨率------------------W--:" + DeviceInfoUtil.screenWidth
                + "--H:--" + DeviceInfoUtil.screenHeight);
        LogUtils.info("ChapterAdapter", "-------------接近屏幕分辨率------------------h--:" + screenWidth
                + "--h:--" + screenHeight);
        int width = 950;
        int height = 1000;
        /*各种屏幕分辨率下的尺寸适配*/
        if (screenWidth == AppConfig.displaySize480)
            width = 450;
        else if (screenWidth == AppConfig.displaySize540)
            width = 480;
        else if (screenWidth == AppConfig.displaySize720)
            width = 670;
        else if (screenWidth == AppConfig.displaySize1080)
            width = 940;
        else if (screenWidth == AppConfig.displaySize1440)
            width = 1220;
        else if (screenWidth == AppConfig.displaySize1536)
            width = 1320;

        // displaySize1184 and displaySize1280 share a height of 700. Each other height constant
        // maps to its own value.
        if (screenHeight == AppConfig.displaySize854)
            height = 490;
        else if (screenHeight == AppConfig.displaySize960)
            height = 500;
        else if (screenHeight == AppConfig.displaySize1184
                || screenHeight == AppConfig.displaySize1280)
            height = 700;
        else if (screenHeight == AppConfig.displaySize1776)
            height = 1000;
        else if (screenHeight == AppConfig.displaySize1812)
            height = 1050;
        else if (screenHeight == AppConfig.displaySize1920)
            height = 1060;
        else if (screenHeight == AppConfig.displaySize1950)
            height = 1070;
        else if (screenHeight == AppConfig.displaySize2560)
            height = 1280;

        FancyCoverFlow.LayoutParams params = new FancyCoverFlow.LayoutParams(width, height);
        view.setLayoutParams(params);
    }

    /**
     * Keeps the card's child views in the card's tag, so reused cards skip the findViewById
     * lookups.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private class ChapterViewHolder {
        TextView title;
        TextView content;
        LinearLayout rankingList;
        TextView finishGoneText;
        ImageView finishIcon;
        Button startButton;
        Button listenButton;
    }
}
