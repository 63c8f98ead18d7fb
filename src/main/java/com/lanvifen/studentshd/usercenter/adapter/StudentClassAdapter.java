/*
 * RecyclerView adapter listing the student's classes. Classes whose status is not "0" are shown in
 * a lighter color with their status label visible. Binding a row can also save a class name to
 * preferences. The divider is hidden on the last row.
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
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.usercenter.entity.ClassesBean;

import java.util.List;

public class StudentClassAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ClassesBean> classes;

    public void setClasses(List<ClassesBean> classes) {
        this.classes = classes;
    }

    public StudentClassAdapter(Context context) {
        this.context = context;
    }

    public StudentClassViewHolder createClassHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_classes_list_info_fragment, viewGroup, false);
        return new StudentClassViewHolder(view);
    }

    /**
     * The preference is written during binding, not loading: each time a row with status "0" and
     * isEntity "1" is bound, its name is stored, so with several such rows the last one bound
     * wins.
     */
    public void bindClass(final StudentClassViewHolder vh, final int position) {
        if (classes == null || classes.size() <= 0) {
            return;
        }
        ClassesBean clazz = classes.get(position);
        vh.titleText.setText(clazz.getClassName());
        // Status "0" hides the status label and uses the darker gray; every other value, including
        // null, takes the else branch.
        if ("0".equals(clazz.getStatus())) {
            vh.statusText.setVisibility(View.INVISIBLE);
            if ("1".equals(clazz.getIsEntity())) {
                SharedPrefsUtils.setUserClass(context, clazz.getClassName());
            }
            vh.titleText.setTextColor(context.getResources().getColor(R.color.text_gray_color));
        } else {//未加入成功
            vh.titleText.setTextColor(context.getResources().getColor(R.color.text_gray_qian_color));
            vh.statusText.setVisibility(View.VISIBLE);
        }
        // With three classes, positions 0 and 1 show the divider and position 2 hides it.
        vh.lineView.setVisibility(position == classes.size() - 1 ? View.GONE : View.VISIBLE);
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
        StudentClassViewHolder studentClassViewHolder = (StudentClassViewHolder) holder;
        bindClass(studentClassViewHolder, position);
    }

    public class StudentClassViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView statusText;
        public TextView selectStatusText;
        public View lineView;

        public StudentClassViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.classes_title_tv);
            statusText = itemView.findViewById(R.id.classes_status_tv);
            selectStatusText = itemView.findViewById(R.id.class_select_status);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }
}
