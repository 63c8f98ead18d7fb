/*
 * Shows a full-screen two-column picker. The left list holds three school stages and the right
 * list holds the grades of the chosen stage. The constructor turns an incoming stage code and
 * grade number into list positions, and two OptionAdapter instances keep the selected positions.
 * Clicking a stage swaps the contents of the right list. A grade click only fires
 * OnGradeChangedListener; the caller then reads getGradeNumber and getGradeValue, which turn the
 * adapters' positions back into the numbering the constructor accepts.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;

import java.util.ArrayList;
import java.util.List;

public class GradePopupWindow extends PopupWindow {
    private Activity activity;
    private List<String> stages;
    /**
     * Kept index-aligned with stages, so the stage at position i owns gradeGroups.get(i).
     */
    private List<List<String>> gradeGroups;
    private OnGradeChangedListener gradeListener;
    /**
     * Starts from the constructor's mapping and is refreshed only by getGradeNumber or
     * getGradeValue. The stage click listener compares against it to decide whether to restore the
     * grade highlight.
     */
    private int stageIndex;
    private int gradeIndex;
    private OptionAdapter stageAdapter, gradeAdapter;

    public GradePopupWindow(Activity activity, int stage, int grade) {
        super(activity);
        this.activity = activity;
        List<String> primarySchool = new ArrayList<>();
        List<String> middleSchool = new ArrayList<>();
        List<String> highSchool = new ArrayList<>();
        primarySchool.add("一年级");
        primarySchool.add("二年级");
        primarySchool.add("三年级");
        primarySchool.add("四年级");
        primarySchool.add("五年级");
        primarySchool.add("六年级");
        middleSchool.add("六年级");
        middleSchool.add("七年级");
        middleSchool.add("八年级");
        middleSchool.add("九年级");
        highSchool.add("高一");
        highSchool.add("高二");
        highSchool.add("高三");

        gradeGroups = new ArrayList<>();
        gradeGroups.add(primarySchool);
        gradeGroups.add(middleSchool);
        gradeGroups.add(highSchool);

        stages = new ArrayList<>();
        stages.add("小学");
        stages.add("初中");
        stages.add("高中");

        // Stage code 1 maps to primary and 6 to middle; every other value, including 10, falls to
        // high school.
        if (stage == 1) {
            this.stageIndex = 0;
        } else if (stage == 6) {
            this.stageIndex = 1;
        } else this.stageIndex = 2;

        // Grade 0 gives index 0, 1 to 6 give grade-1, 7 to 9 give grade-6, and 10 and above give
        // grade-10. For example, grade 8 gives index 2, which is "八年级" in the middle-school list,
        // and grade 11 gives index 1, which is "高二".
        if (grade == 0) {
            this.gradeIndex = 0;
        } else if (grade < 7) {
            this.gradeIndex = grade - 1;
        } else if (grade < 10) {
            this.gradeIndex = grade - 6;
        } else {
            this.gradeIndex = grade - 10;
        }

        initPopup();
    }

    private void initPopup() {
        View contentView = View.inflate(activity, R.layout.popup_two_column, null);
        setContentView(contentView);
        initRecyclerViews(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The semi-transparent black fill dims the screen behind the two lists, because the window
        // is sized to match the parent.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#77000000")));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void initRecyclerViews(View contentView) {
        RecyclerView rvStage = (RecyclerView) contentView.findViewById(R.id.rv_popup_stage);
        RecyclerView rvGrade = (RecyclerView) contentView.findViewById(R.id.rv_popup_grade);

        LinearLayoutManager layoutManager_left = new LinearLayoutManager(this.activity,
                LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager layoutManager_middle = new LinearLayoutManager(this.activity,
                LinearLayoutManager.VERTICAL, false);

        rvStage.setLayoutManager(layoutManager_left);
        rvGrade.setLayoutManager(layoutManager_middle);

        // Tapping the root layout closes the popup without calling the grade listener.
        contentView.findViewById(R.id.layout_popup_two_column_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        stageAdapter = new OptionAdapter(stages, stageIndex);
        // The grade column opens on the grade list of the initial stage, with gradeIndex
        // highlighted.
        gradeAdapter = new OptionAdapter(gradeGroups.get(stageIndex), gradeIndex);
        stageAdapter.setOnItemClickListener(new OnStageSelectedListener() {
            @Override
            public void onStageSelected(int position) {
                // Switching to another stage shows its grades with nothing selected (-1). Clicking
                // back to the remembered stage re-highlights the remembered grade.
                if (position != stageIndex) {
                    gradeAdapter.setItems(gradeGroups.get(position), -1);
                } else {
                    gradeAdapter.setItems(gradeGroups.get(position), gradeIndex);
                }
            }
        });
        gradeAdapter.setOnItemClickListener(new OnStageSelectedListener() {
            @Override
            public void onStageSelected(int position) {
                // No position is passed on; the listener is expected to pull the result through
                // getGradeNumber.
                if (gradeListener != null) {
                    gradeListener.onGradeChanged();
                }
            }
        });
        rvStage.setAdapter(stageAdapter);
        rvGrade.setAdapter(gradeAdapter);
    }

    /**
     * Reverses the constructor's grade mapping from the current adapter selections. Primary adds
     * 1, middle adds 6 and high adds 10; for example, middle with position 2 gives 8.
     */
    public int getGradeNumber() {
        stageIndex = stageAdapter.getSelectedPosition();
        gradeIndex = gradeAdapter.getSelectedPosition();
        if (stageIndex == 0) {
            return gradeIndex + 1;
        } else if (stageIndex == 1) {
            // Middle-school position 0 returns 0, which pairs with the constructor sending grade 0
            // to index 0.
            return gradeIndex == 0 ? gradeIndex : gradeIndex + 6;
        } else {
            return gradeIndex + 10;
        }
    }

    /**
     * Returns the stage code the constructor accepts ("1", "6" or "10"). The grade index is read
     * only to keep the cached field in step.
     */
    public String getGradeValue() {
        stageIndex = stageAdapter.getSelectedPosition();
        gradeIndex = gradeAdapter.getSelectedPosition();
        if (stageIndex == 0) {
            return "1";
        } else if (stageIndex == 1) {
            return "6";
        } else {
            return "10";
        }
    }

    public void setOnGradeChangedListener(OnGradeChangedListener gradeListener) {
        this.gradeListener = gradeListener;
    }

    /**
     * A single-choice list used for both columns. It holds its own copy of the strings and the
     * selected position, and it styles each row as selected or plain.
     */
    class OptionAdapter extends RecyclerView.Adapter {
        private List<String> items = new ArrayList<>();
        /**
         * -1 means no row is selected, so every row binds with the plain style.
         */
        private int selectedPosition = -1;
        private OnStageSelectedListener clickListener;
        /**
         * Captured on attach so highlightOnly can look up the visible holders; clicks before
         * attachment would find it null.
         */
        private RecyclerView recyclerView;

        public OptionAdapter(List<String> data, int selectedPosition) {
            // Copies the data into the adapter's own list, so later setItems calls do not alter
            // the caller's list.
            items.clear();
            items.addAll(data);
            this.selectedPosition = selectedPosition;
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public OptionViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_tutor_grade_picker, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((OptionViewHolder) holder, position);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        public void bindItem(final OptionViewHolder holder, int position) {
            holder.label.setText(items.get(position));
            // Binding restyles from selectedPosition, so recycled rows always match the stored
            // selection.
            if (position == selectedPosition) {
                holder.underline.setVisibility(View.VISIBLE);
                holder.background.setBackgroundColor(Color.WHITE);
                holder.label.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.underline.setVisibility(View.INVISIBLE);
                holder.background.setBackgroundColor(Color.TRANSPARENT);
                holder.label.setTextColor(activity.getResources().getColor(R.color.custom_text_color_3));
            }
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click restyles the visible rows directly instead of rebinding. It then
                    // stores the new position and reports it to the column's listener, in that
                    // order, so the listener sees the updated selection.
                    highlightOnly(holder);
                    selectedPosition = holder.getAdapterPosition();
                    if (clickListener != null)
                        clickListener.onStageSelected(holder.getAdapterPosition());
                }
            });
        }

        // Highlights the given item and resets every other item to the unselected look
        private void highlightOnly(OptionViewHolder holder) {
            // Rows scrolled off screen have no holder and are skipped. They pick up the plain
            // style from selectedPosition when they are bound again.
            for (int i = 0; i < getItemCount(); i++) {
                if (i != holder.getAdapterPosition()) {
                    OptionViewHolder other = (OptionViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (other == null) continue;
                    other.underline.setVisibility(View.INVISIBLE);
                    other.background.setBackgroundColor(Color.TRANSPARENT);
                    other.label.setTextColor(activity.getResources().getColor(R.color.custom_text_color_3));
                }
            }
            holder.underline.setVisibility(View.VISIBLE);
            holder.background.setBackgroundColor(Color.WHITE);
            holder.label.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the rows and the selection together, then rebinds everything, so no stale
         * highlight survives a stage switch.
         */
        public void setItems(List<String> data, int selected) {
            items.clear();
            items.addAll(data);
            selectedPosition = selected;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnStageSelectedListener clickListener) {
            this.clickListener = clickListener;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {
            TextView label;
            View underline;
            View background;

            public OptionViewHolder(View itemView) {
                super(itemView);
                this.label = (TextView) itemView.findViewById(R.id.tv_item_option);
                this.underline = itemView.findViewById(R.id.view_item_option_underline);
                this.background = itemView.findViewById(R.id.layout_item_bg_option);
            }
        }
    }

    interface OnStageSelectedListener {
        void onStageSelected(int position);
    }

    public interface OnGradeChangedListener {
        void onGradeChanged();
    }
}
