/*
 * Lists textbook versions (vendors) as radio rows whose checked state is read from the static
 * vendorsStates map in EkVocabularySelectBookAct, keyed by vendor id. A row is checked only when
 * the map holds true for its id. A missing or false entry is written back as false, so binding
 * also seeds the map. The adapter never writes true, so selection changes come from code that
 * updates the map and then refreshes the list.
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
 *版本选择
 */

public class EkSelectVendorAdapter extends BaseAdapter {
    private Context context;
    //数据集
    private List<EkSelectBookBean.Vendors> vendors;

    public EkSelectVendorAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list without copying it and without notifying.
     */
    public void setVendors(List<EkSelectBookBean.Vendors> vendors) {
        this.vendors = vendors;
    }

    @Override
    public int getCount() {
        return vendors == null ? 0 : vendors.size();
    }

    @Override
    public Object getItem(int i) {
        return vendors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        EkSelectVendorViewHolder ekSelectVendorViewHolder;
        View view;
        if (convertView == null) {
            ekSelectVendorViewHolder = new EkSelectVendorViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_stage, null);

            ekSelectVendorViewHolder.titleView = view.findViewById(R.id.item_stage_tv);
            ekSelectVendorViewHolder.iconView = view.findViewById(R.id.item_stage_iv);
            ekSelectVendorViewHolder.radioButton = view.findViewById(R.id.select_rb);
            view.setTag(ekSelectVendorViewHolder);
        } else {
            ekSelectVendorViewHolder = (EkSelectVendorViewHolder) convertView.getTag();
            view = convertView;
        }
        // Vendors with the same id map to one entry and show the same checked state.
        String key = vendors.get(position).getVendor_id();
        boolean checked;
        // The null check goes before the negation so a missing entry is not unboxed, which would
        // throw a NullPointerException.
        if (EkVocabularySelectBookAct.vendorsStates.get(key) == null || !EkVocabularySelectBookAct.vendorsStates.get(key)) {
            EkVocabularySelectBookAct.vendorsStates.put(key, false);
            checked = false;
        } else {
            checked = true;
        }
        // The styling is taken from the button after setting it. Checked means a colored title and
        // a visible icon, and unchecked means a grey title and a gone icon. Both paths set both
        // properties for recycled rows.
        ekSelectVendorViewHolder.radioButton.setChecked(checked);
        if (ekSelectVendorViewHolder.radioButton.isChecked()) {
            ekSelectVendorViewHolder.titleView.setTextColor(Color.rgb(255, 170, 0));
            ekSelectVendorViewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            ekSelectVendorViewHolder.iconView.setVisibility(View.GONE);
            ekSelectVendorViewHolder.titleView.setTextColor(Color.rgb(153, 153, 153));
        }
        ekSelectVendorViewHolder.titleView.setText(vendors.get(position).getVendor_title());
        return view;
    }

    public static class EkSelectVendorViewHolder {
        public TextView titleView;
        public RadioButton radioButton;
        public ImageView iconView;
    }
}
