/*
 * Shows the grade labels of one school stage as a single-choice list. The constructor builds three
 * fixed label lists, and gradeIndex, offset by one, picks which list getItemCount and bindGrade
 * read. Selection is kept twice: selectedPosition, which binding uses to paint the highlighted
 * row, and selectedView, the TextView last painted, which a click resets before highlighting the
 * new row. setGradeIndex and selectPosition change that state and rebind every row, while a click
 * reports the row index to the registered OnGradeClickListener.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;

import java.util.ArrayList;
import java.util.List;

public class GradeAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    /**
     * Three label lists in stage order, so the list for stage n sits at index n - 1.
     */
    private List<List<String>> gradeItems;
    /**
     * Read as a stage number 1 to 3 and turned into a list index by subtracting one; getItemCount
     * takes -1 to mean the first list.
     */
    private int gradeIndex = -1; //选中学段
    private OnGradeClickListener clickListener;
    /**
     * Remembered both when the row at selectedPosition is bound and when a row is clicked, so the
     * next click can repaint it as unselected without a rebind.
     */
    private TextView selectedView = null;
    /**
     * Row index within the current stage's list, or -1 when no row is selected.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindGrade(((GradeViewHolder) holder), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGradeHolder(parent, viewType);
    }

    public GradeAdapter(Activity activity, int gradeIndex) {
        this.activity = activity;
        this.gradeIndex = gradeIndex;
        List<String> primary = new ArrayList<>();
        primary.add("一年级");
        primary.add("二年级");
        primary.add("三年级");
        primary.add("四年级");
        primary.add("五年级");
        primary.add("六年级");
        List<String> middle = new ArrayList<>();
        // The middle-school list starts with 六年级 as well, so 七年级 is row 1 here; selectPosition
        // relies on this when it subtracts 6 from grades 7 to 9.
        middle.add("六年级");
        middle.add("七年级");
        middle.add("八年级");
        middle.add("九年级");
        List<String> high = new ArrayList<>();
        high.add("高一");
        high.add("高二");
        high.add("高三");
        gradeItems = new ArrayList<>();
        gradeItems.add(primary);
        gradeItems.add(middle);
        gradeItems.add(high);
    }

    public GradeViewHolder createGradeHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tutor_item_grade, parent, false);
        return new GradeViewHolder(view);
    }

    public void bindGrade(final GradeViewHolder holder, final int position) {
        // Picks the stage list with gradeIndex - 1 and the label within it by adapter position.
        holder.gradeText.setText(gradeItems.get(gradeIndex - 1).get(position));
        // Rebinding paints from selectedPosition, so a selection set by selectPosition shows up
        // after notifyDataSetChanged.
        if(position == selectedPosition){
            selectedView = holder.gradeText;
            holder.gradeText.setBackground(ResourcesCompat.getDrawable(activity.getResources(),R.drawable.tutor_bg_select_book_checked, null));
            holder.gradeText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_59CFF0, null));
        } else {
            holder.gradeText.setBackground(ResourcesCompat.getDrawable(activity.getResources(),R.drawable.tutor_bg_select_book, null));
            holder.gradeText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_707B81, null));
        }
        holder.gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the previously selected row back to the normal background and grey text
                // before the clicked row is highlighted.
                if(selectedView!=null){
                    selectedView.setBackground(ResourcesCompat.getDrawable(activity.getResources(),R.drawable.tutor_bg_select_book, null));
                    selectedView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_707B81, null));
                }
                holder.gradeText.setTextColor(ResourcesCompat.getColor(activity.getResources(),R.color.color_59CFF0, null));
                holder.gradeText.setBackground(ResourcesCompat.getDrawable(activity.getResources(),R.drawable.tutor_bg_select_book_checked, null));
                // Updates both selection fields, so a later rebind of this row keeps it
                // highlighted and the next click knows which view to reset.
                selectedView = (TextView) v;
                // position is the value captured when this holder was bound, and it is reported to
                // the listener as the row index within the stage list.
                selectedPosition = position;
                if(clickListener != null){
                    clickListener.onGradeClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gradeIndex == -1 ? gradeItems.get(0).size() : gradeItems.get(gradeIndex - 1).size();
    }

    public void setOnGradeClickListener(OnGradeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class GradeViewHolder extends RecyclerView.ViewHolder {
        TextView gradeText;

        public GradeViewHolder(View itemView) {
            super(itemView);
            gradeText = itemView.findViewById(R.id.tv_item_grade);
        }
    }

    /**
     * Clears the selection because a row index from the old stage would point at a different grade
     * in the new list.
     */
    public void setGradeIndex(int gradeIndex){
        this.gradeIndex = gradeIndex;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Maps a grade number to a row of its stage list: 0 goes to row 0, 3 goes to row 2, 8 goes to
     * row 2 of the middle list (8 - 6), and 11 goes to row 1 of the high list (11 - 10).
     */
    public void selectPosition(int position){
        if(position == 0){
            selectedPosition = position;
        } else if(position <= 6){
            selectedPosition = position - 1;
        } else if(position <= 9){
            selectedPosition = position - 6;
        } else {
            selectedPosition = position - 10;
        }
        notifyDataSetChanged();
    }

    // position 当前年级（int），stage：当前学段（1小学，2初中，3高中）
    public void selectByStage(int stage, int position){
        // Each stage only accepts the grade numbers its list holds, so a grade from another stage
        // leaves the selection unchanged; stage 1 takes 1 to 6.
        if(stage == 1 && position <= 6 && position >= 1){       // 小学
            selectPosition(position);
        }
        // Stage 2 also accepts grade 0, which selectPosition sends to row 0, the 六年级 entry of the
        // middle list.
        if(stage == 2 && (position == 0 || (position >= 7 && position <= 9))){       // 初中
            selectPosition(position);
        }
        // Stage 3 takes grades 10 to 12, which become rows 0 to 2.
        if(stage == 3 && (position >= 10 && position <= 12)){                       // 高中
            selectPosition(position);
        }
    }

    /**
     * Called with the clicked row's index within the current stage list, not with a grade number.
     */
    public interface OnGradeClickListener {
        void onGradeClick(int position);
    }

}
