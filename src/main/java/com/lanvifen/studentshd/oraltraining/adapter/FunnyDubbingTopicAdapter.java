/*
 * Shows funny dubbing topics as selectable labels. A topic with selected equal to 1 gets white
 * text on the rounded pressed background, and any other topic gets dark grey text on white. A tap
 * passes the bound position and the topic, read from the list at tap time, to the listener.
 * setTopics replaces the list, using an empty one for null, without notifying.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingLabelEntity;

import java.util.ArrayList;
import java.util.List;

public class FunnyDubbingTopicAdapter extends RecyclerView.Adapter {
    private List<FunnyDubbingLabelEntity> topics;

    private OnTopicClickListener onTopicClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopic((TopicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }



    /**
     * Keeps the caller's list itself. Because notifyDataSetChanged is not called here, the caller
     * must refresh the view.
     */
    public void setTopics(List<FunnyDubbingLabelEntity> topics) {
        if (topics == null) {
            this.topics = new ArrayList<>();
            return;
        }
        this.topics = topics;
    }

    public void setOnTopicClickListener(OnTopicClickListener onTopicClickListener) {
        this.onTopicClickListener = onTopicClickListener;
    }

    public void bindTopic(TopicViewHolder holder, final int position) {
        FunnyDubbingLabelEntity entity = topics.get(position);
        holder.topicView.setText(entity.getTopic_name());
        // Both branches set the text colour and the background, because a recycled holder keeps
        // the previous topic's look.
        if (topics.get(position).getSelected() == 1) {
            holder.topicView.setTextColor(Color.WHITE);
            holder.topicView.setBackgroundResource(R.drawable.custom_round40_shape_topic_pressed);
        } else {
            holder.topicView.setTextColor(0xFF333333);
            // setBackgroundColor replaces the rounded drawable a previously selected topic may
            // have left on this view.
            holder.topicView.setBackgroundColor(Color.WHITE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onTopicClickListener must be set before any tap, since it is called without a
                // null check.
                onTopicClickListener.onTopicClick(position, topics.get(position));
            }
        });

    }

    static class TopicViewHolder extends RecyclerView.ViewHolder {

        TextView topicView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            topicView = itemView.findViewById(R.id.tv_topic);
        }
    }

    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_funny_dubbing_topic_normal, parent, false);
        return new TopicViewHolder(view);
    }

    public interface OnTopicClickListener {
        void onTopicClick(int position, FunnyDubbingLabelEntity topic);
    }
}
