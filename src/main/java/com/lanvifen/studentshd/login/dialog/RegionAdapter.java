/*
 * Displays one level of a region picker as a list of names and tracks at most one selected row by
 * its position. setItems wraps each entity in a RegionItem with the flag off and resets the
 * selection. A tap recolours the row, clears the old row's flag, records the new position,
 * refreshes both rows and reports the position and item to the listener. The row colour is chosen
 * from selectedPosition alone, not from RegionItem's flag.
 */
package com.lanvifen.studentshd.login.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;

import java.util.ArrayList;
import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder> {

    private Context context;
    private List<RegionItem> items;
    /**
     * -1 means no row is selected; every setItems call returns it to -1.
     */
    private int selectedPosition = -1;

    private OnRegionSelectedListener listener;

    public RegionAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItems(List<SelectItemEntity> items) {
        List<RegionItem> regionItems = new ArrayList<>();
        // A null list gives an empty adapter with a count of 0.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                regionItems.add(new RegionItem(false, items.get(i)));
            }
        }
        this.items = regionItems;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RegionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RegionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_region_text_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RegionViewHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getEntity().getName());
        // The first colour marks the selected row and the second marks all other rows.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(Color.parseColor("#73d5f2"));
        } else {
            holder.nameView.setTextColor(Color.parseColor("#828d93"));
        }
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recolours at once, before notifyItemChanged rebinds the row with the same
                // colour.
                holder.nameView.setTextColor(Color.parseColor("#73d5f2"));
                // Example: row 2 is selected and row 5 is tapped. Row 2's flag is cleared and it
                // rebinds unselected, then selectedPosition becomes 5 and row 5 rebinds selected.
                // Tapping the selected row again clears and resets it, and the listener still
                // fires.
                if (selectedPosition != -1) {
                    RegionItem previous = items.get(selectedPosition);
                    previous.setSelected(false);
                    items.set(selectedPosition, previous);
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = position;
                RegionItem newSelected = items.get(selectedPosition);
                newSelected.setSelected(true);
                items.set(selectedPosition, newSelected);
                notifyItemChanged(position);
                // Fires after selectedPosition is updated, so a listener calling
                // getSelectedPosition already sees the tapped row.
                if (listener != null) {
                    listener.onRegionSelected(position, items.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    class RegionViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public RegionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnRegionSelectedListener {

        void onRegionSelected(int position, RegionItem item);

    }

}
