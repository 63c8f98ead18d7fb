/*
 * Single-selection RecyclerView adapter over a list of names: each SelectItemEntity is wrapped in
 * an unselected SelectableItem, and one selectedPosition (-1 for none) decides which row is drawn
 * in the highlight color. A click moves the selection, rebinds the old and new rows with
 * notifyItemChanged, and then calls OnItemSelectedListener; by then getSelectedPosition already
 * returns the new row.
 */
package com.lanvifen.studentshd.login.region;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;

import java.util.ArrayList;
import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter {
    /**
     * Null until setItems is first called; getItemCount reports 0 in that state.
     */
    private List<SelectableItem> items;
    /**
     * -1 means no row is selected; setItems resets it.
     */
    private int selectedPosition = -1;
    private Context context;
    private OnItemSelectedListener listener;

    public RegionAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Each call replaces the whole list with new, unselected wrappers and clears the selection; a
     * null list gives an empty adapter.
     */
    public void setItems(List<SelectItemEntity> itemEntities) {
        List<SelectableItem> items = new ArrayList<>();
        if (itemEntities != null) {
            for (int i = 0; i < itemEntities.size(); i++) {
                items.add(new SelectableItem(false, itemEntities.get(i)));
            }
        }
        this.items = items;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Return a new {@link RegionAdapter.ItemViewHolder}
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_region_text_view, parent, false));
    }

    /**
     * Bind the view with normal data
     */
    public void bindItemViewHolder(final ItemViewHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getItem().getName());
        // The color depends on selectedPosition, not on the wrapper's selected flag.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(Color.parseColor("#73d5f2"));
        } else {
            holder.nameView.setTextColor(Color.parseColor("#828d93"));
        }

        // The click handler uses the position captured at bind time, so a row rebinds whenever the
        // data changes to keep that value current.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.nameView.setTextColor(Color.parseColor("#73d5f2"));

                // The old row is unmarked and rebound first, so only one row keeps the highlight.
                if (selectedPosition != -1) {
                    SelectableItem preItem = items.get(selectedPosition);
                    preItem.setSelected(false);
                    items.set(selectedPosition, preItem);
                    notifyItemChanged(selectedPosition);
                }
                // Updated before the listener runs, so a listener that calls getSelectedPosition
                // sees the row just clicked.
                selectedPosition = position;

                SelectableItem item = items.get(selectedPosition);
                item.setSelected(true);
                items.set(selectedPosition, item);

                notifyItemChanged(position);
                if (listener != null) {
                    listener.onItemSelected(position, items.get(position));
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * ItemViewHolder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, SelectableItem item);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
