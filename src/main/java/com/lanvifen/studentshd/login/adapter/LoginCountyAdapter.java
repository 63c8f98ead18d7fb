/*
 * Adapts a list of county entities to list rows that show each name, and marks at most one row as
 * selected. getView reuses recycled rows through a ViewHolder stored in the view tag.
 * setSelectedPosition and setCounties each trigger a redraw.
 */
package com.lanvifen.studentshd.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.login.entity.LoginCountyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 县列表数据适配器
 */
public class LoginCountyAdapter extends BaseAdapter {

    private List<LoginCountyEntity> countyList = new ArrayList<>();
    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private int selectedPosition = -1;
    private Context context;

    public LoginCountyAdapter(Context ctx) {
        context = ctx;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // setCounties may store null, in which case the list reports zero rows.
        return countyList == null ? 0 : countyList.size();
    }

    @Override
    public Object getItem(int position) {
        return countyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCounties(List<LoginCountyEntity> data) {
        // The given list is kept by reference and replaces the previous one.
        countyList = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_login_county_hd, parent, false);

            viewHolder.countyName = convertView.findViewById(R.id.tv_county);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the state because a recycled row may still carry the previous row's
        // selection.
        if (position == selectedPosition) {
            viewHolder.countyName.setSelected(true);
        } else {
            viewHolder.countyName.setSelected(false);
        }
        viewHolder.countyName.setText(countyList.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView countyName;
    }
}
