/*
 * RecyclerView adapter for picking one class from a list. Tapping a row's select button gives it
 * the selected background, resets the previously tapped button and reports the row position to the
 * listener. Holders hide the status label and show the select button once, when created. The
 * selection is tracked by view, not by position.
 */
package com.lanvifen.studentshd.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.ClassesBean;

import java.util.List;

public class TeacherClassAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ClassesBean> classes;
    private OnClassClickListener clickListener;
    /**
     * The last select button tapped; its background is reset to unselected when another button is
     * tapped.
     */
    private View selectedView;

    public void setClasses(List<ClassesBean> classes) {
        this.classes = classes;
    }

    public void setOnClassClickListener(OnClassClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TeacherClassAdapter(Context context) {
        this.context = context;
    }

    public TeacherClassViewHolder createClassHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_classes_list_info_fragment, viewGroup, false);
        return new TeacherClassViewHolder(view);
    }

    public void bindClass(final TeacherClassViewHolder vh, final int position) {
        if (classes == null || classes.size() <= 0) {
            return;
        }
        vh.lineView.setVisibility(position == classes.size() - 1 ? View.GONE : View.VISIBLE);
        ClassesBean clazz = classes.get(position);
        vh.titleText.setText(clazz.getClassName());
        // A new listener is set on every bind and captures this row's position.
        vh.selectStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps change nothing, not even the highlight.
                if (null == clickListener) {
                    return;
                }
                // On the first tap selectedView is null, so only the tapped button is highlighted;
                // later taps reset the previous button first.
                if (null != selectedView) {
                    selectedView.setBackground(context.getResources().getDrawable(R.drawable.join_class_unselect));
                }
                v.setBackground(context.getResources().getDrawable(R.drawable.join_class_select));
                selectedView = v;
                // The highlight is updated before the callback, so the listener runs with the new
                // selection already drawn.
                clickListener.onClassSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return classes == null ? 0 : classes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createClassHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TeacherClassViewHolder teacherClassViewHolder = (TeacherClassViewHolder) holder;
        bindClass(teacherClassViewHolder, position);
    }

    public class TeacherClassViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView statusText;
        public TextView selectStatusText;
        public View lineView;

        public TeacherClassViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.classes_title_tv);
            statusText = itemView.findViewById(R.id.classes_status_tv);
            // Set once at creation, since bindClass never changes the visibility of these two
            // views.
            statusText.setVisibility(View.GONE);
            selectStatusText = itemView.findViewById(R.id.class_select_status);
            selectStatusText.setVisibility(View.VISIBLE);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * Receives the adapter position of the row whose select button was tapped.
     */
    public interface OnClassClickListener {
        void onClassSelected(int position);
    }
}
