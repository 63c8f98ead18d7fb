/*
 * Shows a full-screen dimmed popup with two lists: a school-stage column and a column of that
 * stage's grades. The constructor turns incoming stage and grade codes into list indices, then
 * inflates and wires the views. Tapping a stage reloads the grade column. Tapping a grade fires
 * the confirm listener, and the caller then reads getGrade or getGradeText. Both read the
 * adapters' current selections and convert them back into codes. Tapping the dimmed root dismisses
 * the popup.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

import java.util.ArrayList;
import java.util.List;

public class GradePickerPopup extends PopupWindow {
    private Activity activity;

    /**
     * One grade list per stage, in the same order as stages, so a stage index picks its grade list
     * directly.
     */
    private List<List<String>> gradeOptions;
    private List<String> stages;
    /**
     * Hold the last committed selection: set by the constructor and overwritten only by
     * getGrade/getGradeText, not by taps.
     */
    private int gradeIndex;
    private int stageIndex; // 对应0,1,2

    private ColumnAdapter gradeAdapter;
    private ColumnAdapter stageAdapter;

    private OnConfirmListener confirmListener;

    public GradePickerPopup(Activity context, int stage, int grade) {
        super(context);

        activity = context;

        List<String> primarySchool = new ArrayList<>();
        List<String> juniorSchool = new ArrayList<>();
        List<String> seniorSchool = new ArrayList<>();

        primarySchool.add("一年级");
        primarySchool.add("二年级");
        primarySchool.add("三年级");
        primarySchool.add("四年级");
        primarySchool.add("五年级");
        primarySchool.add("六年级");

        juniorSchool.add("六年级");
        juniorSchool.add("七年级");
        juniorSchool.add("八年级");
        juniorSchool.add("九年级");

        seniorSchool.add("高一");
        seniorSchool.add("高二");
        seniorSchool.add("高三");

        gradeOptions = new ArrayList<>();
        gradeOptions.add(primarySchool);
        gradeOptions.add(juniorSchool);
        gradeOptions.add(seniorSchool);

        stages = new ArrayList<>();
        stages.add("小学");
        stages.add("初中");
        stages.add("高中");

        // Stage code 1 gives index 0 and 6 gives index 1; any other value, e.g. 10, falls through
        // to index 2.
        if (stage == 1) {
            stageIndex = 0;
        } else if (stage == 6) {
            stageIndex = 1;
        } else {
            stageIndex = 2;
        }

        // The grade index is derived from the grade code alone, without checking the stage. For
        // example 3 gives 2, 8 gives 8-6=2 (third entry of the junior list), and 11 gives 1. Grade
        // 0 maps to index 0.
        if (grade == 0) {
            gradeIndex = 0;
        } else if (grade < 7) {
            gradeIndex = grade - 1;
        } else if (grade < 10) {
            gradeIndex = grade - 6;
        } else {
            gradeIndex = grade - 10;
        }

        // Must run after both indices are set, because bindViews builds the adapters from them.
        setupContent();
    }

    private void setupContent() {
        View contentView = View.inflate(activity, R.layout.popup_two_column, null);
        setContentView(contentView);

        bindViews(contentView);

        // MATCH_PARENT in both directions lets the translucent background cover the whole screen.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置PopupWindow的背景
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#77000000")));
        // Focusable plus outside-touchable lets back presses and outside touches close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void bindViews(View contentView) {
        RecyclerView stageRV = contentView.findViewById(R.id.rv_popup_stage);
        RecyclerView gradeRV = contentView.findViewById(R.id.rv_popup_grade);

        stageRV.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        gradeRV.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        // Taps on the dimmed area land on the root layout and close the popup. Item taps are
        // handled by each item's own background view instead.
        contentView.findViewById(R.id.layout_popup_two_column_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        stageAdapter = new ColumnAdapter(stages, stageIndex);
        gradeAdapter = new ColumnAdapter(gradeOptions.get(stageIndex), gradeIndex);

        // When the stage differs from the committed one, the grade column is reloaded with nothing
        // selected (-1). Returning to the committed stage restores its grade highlight.
        stageAdapter.setOnItemSelectedListener(new OnIndexSelectedListener() {
            @Override
            public void onSelected(int index) {
                if (index != stageIndex) {
                    gradeAdapter.setItems(gradeOptions.get(index), -1);
                } else {
                    gradeAdapter.setItems(gradeOptions.get(index), gradeIndex);
                }
            }
        });

        // A grade tap only notifies the listener and does not dismiss, so closing is left to the
        // listener.
        gradeAdapter.setOnItemSelectedListener(new OnIndexSelectedListener() {
            @Override
            public void onSelected(int index) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        stageRV.setAdapter(stageAdapter);
        gradeRV.setAdapter(gradeAdapter);
    }

    /**
     * Also commits the adapter selections into the fields, which changes what a later stage tap
     * compares against. Reverses the constructor mapping: junior index 2 gives 2+6=8, junior index
     * 0 gives 0, senior index 1 gives 11.
     */
    public int getGrade() {
        stageIndex = stageAdapter.getSelectedIndex();
        gradeIndex = gradeAdapter.getSelectedIndex();

        if (stageIndex == 0) {
            return gradeIndex + 1;
        } else if (stageIndex == 1) {
            if (gradeIndex == 0) {
                return gradeIndex;
            } else {
                return gradeIndex + 6;
            }

        } else {
            return gradeIndex + 10;
        }
    }

    /**
     * The result depends only on the stage column. It returns the same stage codes the constructor
     * accepts: "1", "6" or "10".
     */
    public String getGradeText() {
        stageIndex = stageAdapter.getSelectedIndex();
        gradeIndex = gradeAdapter.getSelectedIndex();

        if (stageIndex == 0) {
            return "1";
        } else if (stageIndex == 1) {
            return "6";
        } else {
            return "10";
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * Carries no data; the caller reads the chosen values through the getters.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    interface OnIndexSelectedListener {
        void onSelected(int index);
    }

    /**
     * A single-choice column. It keeps its own copy of the items, and selectedIndex -1 means
     * nothing is highlighted.
     */
    class ColumnAdapter extends RecyclerView.Adapter<ColumnAdapter.OptionViewHolder> {
        /**
         * Captured on attach; selectItem needs it to find visible holders, so clicks before
         * attachment would fail.
         */
        private RecyclerView recyclerView;

        private List<String> items = new ArrayList<>();
        private int selectedIndex = -1;

        private OnIndexSelectedListener listener;

        public ColumnAdapter(List<String> items, int selectedIndex) {
            this.items.clear();
            this.items.addAll(items);

            this.selectedIndex = selectedIndex;
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_tutor_grade_picker, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            this.recyclerView = recyclerView;
        }

        @Override
        public void onBindViewHolder(final OptionViewHolder holder, int position) {
            holder.label.setText(items.get(position));

            // Styling is recomputed from selectedIndex on every bind, so recycled or off-screen
            // rows pick up the correct state when shown.
            if (position == selectedIndex) {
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
                public void onClick(View v) {
                    // Visible rows are restyled in place instead of calling notify. selectedIndex
                    // is updated before the listener runs, so getSelectedIndex already returns the
                    // new row inside the callback.
                    selectItem(holder);
                    selectedIndex = holder.getAdapterPosition();
                    if (listener != null) {
                        listener.onSelected(holder.getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Every position except the tapped one is reset to the unselected look, then the tapped
         * holder gets the selected look.
         */
        private void selectItem(OptionViewHolder holder) {
            for (int i = 0; i < getItemCount(); i++) {
                if (i != holder.getAdapterPosition()) {
                    OptionViewHolder vh = (OptionViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    // items that are not laid out have no holder; they are rebound later
                    if (vh == null) {
                        continue;
                    }
                    vh.underline.setVisibility(View.INVISIBLE);
                    vh.background.setBackgroundColor(Color.TRANSPARENT);
                    vh.label.setTextColor(activity.getResources().getColor(R.color.custom_text_color_3));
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
         * Replaces all rows and rebinds everything. Passing -1 leaves no row highlighted until the
         * user taps one.
         */
        public void setItems(List<String> items, int index) {
            this.items.clear();
            this.items.addAll(items);

            selectedIndex = index;

            notifyDataSetChanged();
        }

        public void setOnItemSelectedListener(OnIndexSelectedListener listener) {
            this.listener = listener;
        }

        /**
         * Returns -1 if nothing is selected, e.g. right after a stage change.
         */
        public int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Caches the label, underline and tappable background views so binding and restyling skip
         * repeated lookups.
         */
        class OptionViewHolder extends RecyclerView.ViewHolder {
            TextView label;
            View underline;
            View background;

            public OptionViewHolder(View itemView) {
                super(itemView);

                label = itemView.findViewById(R.id.tv_item_option);
                underline = itemView.findViewById(R.id.view_item_option_underline);
                background = itemView.findViewById(R.id.layout_item_bg_option);
            }
        }
    }
}
