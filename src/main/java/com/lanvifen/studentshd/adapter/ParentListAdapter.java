package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.UserParentsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound parents: "name: " and phone. In mode 1 (choosing parents to unbind) each row shows a
 * check box, which the screen ticks from its item clicks; mode 0 hides it.
 */
public class ParentListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<UserParentsEntity> parents = new ArrayList<>();
    private int mode;
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public ParentListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<UserParentsEntity> parents) {
        this.parents = parents == null ? new ArrayList<UserParentsEntity>() : parents;
        checked.clear();
    }

    public void setMode(int mode) {
        this.mode = mode;
        checked.clear();
    }

    @Override
    public int getCount() {
        return parents.size();
    }

    @Override
    public Object getItem(int position) {
        return parents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_parents, parent, false);
        }
        UserParentsEntity entity = parents.get(position);
        TextView level = convertView.findViewById(R.id.tv_parent_level);
        TextView phone = convertView.findViewById(R.id.tv_parent_phone);
        CheckBox checkBox = convertView.findViewById(R.id.cb_choose_parent);
        level.setText(entity.getParentName() + ": ");
        phone.setText(entity.getPhoneNum());
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        checkBox.setOnCheckedChangeListener(null);
        if (mode == 0) {
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setChecked(checked.get(position));
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checked.put(position, isChecked);
                }
            });
        }
        return convertView;
    }
}
