/*
 * Shows grades in a RecyclerView as clickable titles, each with either a checked or a plain
 * background and text color. The grade list and the initial selected id come through the
 * constructor. Binding styles the row whose id matches and remembers its TextView in selectedView.
 * A click restores the plain style on the remembered view, applies the checked style to the
 * clicked title, remembers that title and passes the position to OnGradeClickListener if one is
 * set. Clicks do not change selectedGradeId.
 */
package com.lanvifen.studentshd.ekwcollege.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.EkSelectBookBean;

import java.util.List;

public class TutorGradeAdapter extends RecyclerView.Adapter {

    //数据集
    private List<EkSelectBookBean.Grade> grades;
    private final Activity activity;
    private TextView selectedView = null;
    private String selectedGradeId = "";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGradeHolder((GradeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGradeHolder(parent, viewType);
    }

    /**
     * The list must be non-null because getItemCount calls size on it. The id must be non-null
     * because binding calls equals on it. The list is kept as given.
     */
    public TutorGradeAdapter(Activity activity, List<EkSelectBookBean.Grade> mGrades, String selectedGradeId) {
        this.activity = activity;
        this.grades = mGrades;
        this.selectedGradeId = selectedGradeId;
    }

    /**
     * Does not notify. The new id applies to rows as they are next bound.
     */
    public void setSelectedGradeId(String selectedGradeId) {
        this.selectedGradeId = selectedGradeId;
    }

    public GradeViewHolder createGradeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tutor_item_grade, parent, false);
        GradeViewHolder viewHolder = new GradeViewHolder(view);
        return viewHolder;
    }


    public void bindGradeHolder(final GradeViewHolder holder, final int position) {
        holder.titleView.setText(grades.get(position).getGrades_title());
        // The background and text color are set on both branches, so a reused holder does not keep
        // the checked style of another grade.
        if (selectedGradeId.equals(grades.get(position).getGrades_id())) {
            selectedView = holder.titleView;
            holder.titleView.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tutor_bg_select_book_checked, null));
            holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_59CFF0, null));
        } else {
            holder.titleView.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tutor_bg_select_book, null));
            holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_707B81, null));
        }
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the clicked title is already selectedView, it is reset to plain here and then
                // styled as checked again just below.
                if (selectedView != null) {
                    selectedView.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tutor_bg_select_book, null));
                    selectedView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_707B81, null));
                }
                holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_59CFF0, null));
                holder.titleView.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tutor_bg_select_book_checked, null));
                // v is the title view, because the listener is attached to holder.titleView.
                selectedView = (TextView) v;
                // The listener is optional. Without one, the click still restyles the rows.
                if (listener != null) {
                    listener.onGradeSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return grades.size();
    }

    public static class GradeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public GradeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_grade);
        }
    }


    private OnGradeClickListener listener;

    public void setOnGradeClickListener(OnGradeClickListener listener) {
        this.listener = listener;
    }

    public interface OnGradeClickListener {
        void onGradeSelected(int position);
    }
}
