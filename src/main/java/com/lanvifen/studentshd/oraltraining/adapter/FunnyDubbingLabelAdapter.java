/*
 * Shows selectable filter labels in a RecyclerView, one row per FunnyDubbingLabelEntity, all with
 * the same layout. The type given to setData picks which entity field becomes the label text:
 * school period, level or VIP charge type, each turned into a name by DataUtils. Selection is read
 * from each entity's selected flag. Clicks are passed, with position and entity, to an
 * OnLabelClickListener.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingLabelEntity;

import java.util.List;

/**
 * 通用标签列表
 */

public class FunnyDubbingLabelAdapter extends RecyclerView.Adapter {

    private List<FunnyDubbingLabelEntity> labels;
    /**
     * Must be non-null before binding because bindLabel calls equals on it. The values it checks
     * are "school_period", "level" and "vip".
     */
    private String type;
    private OnLabelClickListener clickListener;
    private String displayText;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
        bindLabel(labelViewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLabelHolder(parent, viewType);
    }

    /**
     * Stores the list and type without notifying, so the caller refreshes the adapter after
     * calling this.
     */
    public void setData(List<FunnyDubbingLabelEntity> labels, String type) {
        this.labels = labels;
        this.type = type;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        clickListener = listener;
    }

    public void bindLabel(LabelViewHolder holder, final int position) {
        FunnyDubbingLabelEntity entity = labels.get(position);
        if (type.equals("school_period"))
            displayText = DataUtils.getSchoolStageName(entity.getSchool_period());
        else if (type.equals("level")) {
            displayText = DataUtils.getGradeName(entity.getLevel());
            LogUtils.error("FunnyDubbingLabelsAdapt", "name=" + displayText);

        } else if (type.equals("vip")) {
            displayText = DataUtils.getChargeTypeName(entity.getIsVip());
        }
        holder.labelText.setText(displayText);
        // A selected flag of 1 gives white text on the pressed rounded background, and any other
        // value gives dark text on white. Both branches set text color and background so a
        // recycled row does not keep the other look.
        if (entity.getSelected() == 1) {
            holder.labelText.setTextColor(Color.WHITE);
            holder.labelText.setBackgroundResource(R.drawable.custom_round40_shape_topic_pressed);
        } else {
            holder.labelText.setTextColor(0xff333333);
            holder.labelText.setBackgroundColor(Color.WHITE);
        }
        // The listener is read when the click happens, so setOnLabelClickListener must have been
        // called before a label is tapped. The position passed is the one captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onLabelClick(position,labels.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }

    public LabelViewHolder createLabelHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, so the row gets the RecyclerView's
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funny_dubbing_topic_normal, parent, false);
        LabelViewHolder holder = new LabelViewHolder(itemView);
        return holder;
    }

    static class LabelViewHolder extends RecyclerView.ViewHolder {
        TextView labelText;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelText = (TextView) itemView.findViewById(R.id.tv_topic);
        }
    }

    public interface OnLabelClickListener {
        void onLabelClick(int pos, FunnyDubbingLabelEntity entity);
    }
}
