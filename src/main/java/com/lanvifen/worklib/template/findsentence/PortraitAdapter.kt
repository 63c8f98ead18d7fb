/*
 * Portrait version of the choice list. Its binding and click rules match the landscape adapter,
 * but it colours rows with parsed hex colours instead of drawables and uses a transparent
 * background for rows that have not been picked. replaceItems swaps the adapter's own list and
 * rebinds every row. A tap on a row that has not been picked sends its position to
 * itemClickListener.
 */
package com.lanvifen.worklib.template.findsentence

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.observe.WorkDataFindSencenceChoice
import kotlinx.android.synthetic.main.item_find_sentence_portrait.view.*

class PortraitAdapter(private val items: ArrayList<WorkDataFindSencenceChoice>) :
    RecyclerView.Adapter<PortraitAdapter.PortraitViewHolder>() {

    class PortraitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Receives the position of the tapped row; while it is null, taps are ignored.
    var itemClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortraitViewHolder {
        return PortraitViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_find_sentence_portrait,
                parent,
                false
            )
        );
    }

    override fun onBindViewHolder(holder: PortraitViewHolder, position: Int) {
        holder.itemView.fsp_item_tv_text.text = items[position].text;
        // Both the icon and the background are set on every branch so that recycled holders show
        // no state from before.
        if (items[position].isSelected) {
            holder.itemView.fsp_item_iv_icon.visibility = View.VISIBLE;
            if (items[position].isCorrect) {
                holder.itemView.fsp_item_iv_icon.setImageResource(R.drawable.hw_sentence_right_icon)
                holder.itemView.setBackgroundColor(Color.parseColor("#ECFAF0"))
            } else {
                holder.itemView.fsp_item_iv_icon.setImageResource(R.drawable.hw_sentence_error_icon)
                holder.itemView.setBackgroundColor(Color.parseColor("#fff1f1"))
            }
        } else {
            // INVISIBLE keeps the icon's layout space, so the text stays in place whether the row
            // is picked or not.
            holder.itemView.fsp_item_iv_icon.visibility = View.INVISIBLE;
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
        // The position is captured at bind time, and rows that are already picked ignore taps, so
        // each choice goes to the listener only until it is marked selected.
        holder.itemView.setOnClickListener {
            if (!items[position].isSelected) {
                itemClickListener?.invoke(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size;
    }

    fun replaceItems(list: List<WorkDataFindSencenceChoice>) {
        items.clear()
        items.addAll(list)
        // Rebinds all rows so the new selection states are shown.
        notifyDataSetChanged()
    }

}
