/*
 * RecyclerView adapter that lists parents by name and phone number, with optional checkboxes for
 * choosing several. setParents replaces the data and starts an empty selection. setSelectMode 0
 * hides the checkboxes and any other value shows them. Each check change updates selectedPids and
 * hands the listener that same list.
 */
package com.lanvifen.studentshd.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.UserParentsEntity;

import java.util.ArrayList;
import java.util.List;

public class ParentPhoneAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<UserParentsEntity> parents;
    /**
     * 0 means no selection UI; any other value shows the checkboxes.
     */
    private int selectMode;
    private OnParentSelectListener selectListener;
    /**
     * Pids currently checked. It is created only in setParents, which is also the only way parents
     * becomes non-null, so bindParent always finds it once it passes its empty check.
     */
    private List<String> selectedPids;

    public ParentPhoneAdapter(Context context) {
        this.context = context;
    }

    public void setParents(ArrayList<UserParentsEntity> parents) {
        this.parents = parents;
        // A fresh list on each data change drops any earlier selection.
        selectedPids = new ArrayList<>();
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getItemCount() {
        return parents == null ? 0 : parents.size();
    }

    public ParentViewHolder createParentHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_lv_parents, parent, false);
        return new ParentViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createParentHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ParentViewHolder thisParent = (ParentViewHolder) holder;
        bindParent(thisParent, position);
    }

    public void bindParent(final ParentViewHolder thisParent, final int position) {
        if (parents == null || parents.size() <= 0)
            return;
        final UserParentsEntity parentInfo = parents.get(position);
        thisParent.levelText.setText(parentInfo.getParentName() + ": ");
        thisParent.phoneText.setText(parentInfo.getPhoneNum());
        if (selectMode == 0) {
            thisParent.checkBox.setVisibility(View.GONE);
        } else {
            thisParent.checkBox.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked, so restoring a recycled holder's
            // state does not fire the previous row's listener and add or remove that row's pid.
            thisParent.checkBox.setOnCheckedChangeListener(null);
            thisParent.checkBox.setChecked(selectedPids.contains(parentInfo.getPid()));
            thisParent.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Looks the pid up again through the captured position when the box
                        // changes, rather than using parentInfo.
                        selectedPids.add(parents.get(position).getPid());
                    } else {
                        selectedPids.remove(parents.get(position).getPid());
                    }
                    if (selectListener != null) {
                        // The listener gets the adapter's own list, not a copy, so later checks
                        // keep changing what it holds.
                        selectListener.onSelectionChanged(selectedPids);
                    }
                }
            });
        }
    }

    public void setOnSelectListener(OnParentSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnParentSelectListener {
        /**
         * Receives the list of selected pid values.
         */
        void onSelectionChanged(List selectedPids);
    }

    public class ParentViewHolder extends RecyclerView.ViewHolder {
        public TextView levelText;
        public TextView phoneText;
        public CheckBox checkBox;
        public ParentViewHolder(View itemView) {
            super(itemView);
            levelText = itemView.findViewById(R.id.tv_parent_level);
            phoneText = itemView.findViewById(R.id.tv_parent_phone);
            checkBox = itemView.findViewById(R.id.cb_choose_parent);
        }
    }
}
