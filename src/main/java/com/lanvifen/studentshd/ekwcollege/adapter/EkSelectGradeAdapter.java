/*
 * Lists grade rows whose checked state lives in the static gradesStates map of
 * EkVocabularySelectBookAct, keyed by grade id. getView shows a row as checked only when the map
 * holds true for that id. For a missing or false entry it writes false, so rendering also fills
 * the map. This adapter never writes true, so whoever updates the map must refresh the list to
 * move the check.
 */
package com.lanvifen.studentshd.ekwcollege.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.activity.EkVocabularySelectBookAct;
import com.lanvifen.studentshd.ekwcollege.entity.EkSelectBookBean;

import java.util.List;

/**
 *
 * 年级选择
 */

public class EkSelectGradeAdapter extends BaseAdapter {
    private Context context;
    //数据集
    private List<EkSelectBookBean.Grade> grades;
    public EkSelectGradeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not notify.
     */
    public void setGrades(List<EkSelectBookBean.Grade> grades) {
        this.grades = grades;
    }

    @Override
    public int getCount() {
        return grades == null ? 0 : grades.size();
    }

    @Override
    public Object getItem(int i) {
        return grades.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        EkSelectGradeViewHolder ekSelectGradeViewHolder;
        View view;
        if (convertView == null) {
            ekSelectGradeViewHolder = new EkSelectGradeViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_stage, null);

            ekSelectGradeViewHolder.titleView = view.findViewById(R.id.item_stage_tv);
            ekSelectGradeViewHolder.iconView = view.findViewById(R.id.item_stage_iv);
            ekSelectGradeViewHolder.radioButton = view.findViewById(R.id.select_rb);
            view.setTag(ekSelectGradeViewHolder);
        } else {
            ekSelectGradeViewHolder = (EkSelectGradeViewHolder) convertView.getTag();
            view = convertView;
        }
        // The grade id is the map key, so rows that share an id also share one checked state.
        String key = grades.get(position).getGrades_id();
        boolean checked;
        // The null test must come first, because unboxing a missing Boolean would throw. For a
        // missing key, put then records false.
        if (EkVocabularySelectBookAct.gradesStates.get(key) == null || !EkVocabularySelectBookAct.gradesStates.get(key)) {
            EkVocabularySelectBookAct.gradesStates.put(key, false);
            checked = false;
        } else {
            checked = true;
        }
        // The button's state then sets the styling. A checked row gets a colored title and a
        // visible icon, and an unchecked row gets a grey title and a gone icon. Both branches set
        // both, so recycled rows stay consistent.
        ekSelectGradeViewHolder.radioButton.setChecked(checked);
        if (ekSelectGradeViewHolder.radioButton.isChecked()) {
            ekSelectGradeViewHolder.titleView.setTextColor(Color.rgb(255, 170, 0));
            ekSelectGradeViewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            ekSelectGradeViewHolder.titleView.setTextColor(Color.rgb(153, 153, 153));
            ekSelectGradeViewHolder.iconView.setVisibility(View.GONE);
        }
        // The title is set last and comes from the same position as the key.
        ekSelectGradeViewHolder.titleView.setText(grades.get(position).getGrades_title());
        return view;
    }

    public static class EkSelectGradeViewHolder {
        public TextView titleView;
        public RadioButton radioButton;
        public ImageView iconView;
    }
}
