/*
 * Backs an AdapterView of textbook cards, one card per SelectEntity, building a view or reusing a
 * recycled one in getView. Each card gets its background from whether its position equals
 * selectedPosition, shade overlays when the item's status is "1", the item title, and an asset
 * image that is full width and a quarter of the screen high. Neither setter notifies, so the host
 * must refresh the view to show new data or a new selection.
 */
package com.lanvifen.studentshd.ekwcollege.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.SelectEntity;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材选择
 */

public class BookSelectedAdapter extends BaseAdapter {

    /**
     * Inflates item views and is cast to Activity for image loading, so it must be an Activity.
     */
    private Context context;
    //选中的positon
    private int selectedPosition;
    //数据集
    private ArrayList<SelectEntity> entities;

    public BookSelectedAdapter(Context context) {
        this.context = context;
    }

    public void setEntities(List<SelectEntity> entities) {
        // Copies the list, so later changes to the caller's list are not seen until this is called
        // again. Null clears the data and getCount then returns 0.
        this.entities = entities == null ? null : new ArrayList<SelectEntity>(entities);
    }

    /**
     * Does not notify. The default is 0, so the first card shows as selected until this is set. A
     * value outside 0..count-1 leaves every card unselected.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookSelectedViewHolder bookSelectedViewHolder;
        View view;
        if (convertView == null) {
            bookSelectedViewHolder = new BookSelectedViewHolder();
            view = View.inflate(context, R.layout.item_book_select, null);

            bookSelectedViewHolder.titleView = view.findViewById(R.id.tv_grid_name);
            bookSelectedViewHolder.iconView = view.findViewById(R.id.iv_grid_icon);
            bookSelectedViewHolder.shadeView = view.findViewById(R.id.book_shade_iv);
            bookSelectedViewHolder.shadeIconView = view.findViewById(R.id.book_shade_icon_iv);
            bookSelectedViewHolder.containerLayout = view.findViewById(R.id.book_rl);
            view.setTag(bookSelectedViewHolder);
        } else {
            bookSelectedViewHolder = (BookSelectedViewHolder) convertView.getTag();
            view = convertView;
        }

        SelectEntity entity = entities.get(position);
        //设置ViewHolder抬头，显示,是否选中状态
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.screenHeight / 4);
        // Both branches set a color, so a recycled view never keeps the background of the card it
        // showed before.
        if (position == selectedPosition) {
            bookSelectedViewHolder.containerLayout.setBackgroundColor(Color.parseColor("#ffd744"));
        } else {
            bookSelectedViewHolder.containerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Both overlays are hidden first so a view recycled from a status "1" item does not keep
        // them. Only a status of exactly "1" shows them, and a null status cannot throw because
        // the literal is the receiver of equals.
        bookSelectedViewHolder.shadeView.setVisibility(View.GONE);
        bookSelectedViewHolder.shadeIconView.setVisibility(View.GONE);
        if ("1".equals(entity.getStatus())) {
            bookSelectedViewHolder.shadeView.setVisibility(View.VISIBLE);
            bookSelectedViewHolder.shadeIconView.setVisibility(View.VISIBLE);
        }
        bookSelectedViewHolder.titleView.setText(entity.getTitle());

        // The asset name is the item's picName plus ".png", so "b1" becomes "b1.png".
        // R.drawable.book_bg is passed along with it.
        LocalFileUtil.loadAssetImage((Activity) context, bookSelectedViewHolder.iconView, entity.getPicName() + ".png", R.drawable.book_bg);
        // The height is screenHeight / 4 with integer division, so 1920 gives 480. New params are
        // built on every bind and replace any earlier ones.
        bookSelectedViewHolder.iconView.setLayoutParams(imageParams);
        return view;
    }

    static class BookSelectedViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView shadeView;
        ImageView shadeIconView;
        RelativeLayout containerLayout;
    }

}
