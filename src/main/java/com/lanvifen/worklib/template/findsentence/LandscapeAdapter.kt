/*
 * Shows the landscape list of answer choices for a find-sentence exercise and styles each row by
 * whether it has been picked and whether it is correct. The adapter keeps its own list of choices.
 * replaceItems swaps that whole list and rebinds every row. A tap on a row that has not been
 * picked goes to itemClickListener as the row position.
 */
package com.lanvifen.worklib.template.findsentence

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.observe.WorkDataFindSencenceChoice
import kotlinx.android.synthetic.main.item_find_sentence_landscape.view.*

class LandscapeAdapter(private val items: ArrayList<WorkDataFindSencenceChoice>) :
    RecyclerView.Adapter<LandscapeAdapter.LandscapeViewHolder>() {

    // Gets the position of a tapped row that has not been picked; while it is null, taps do
    // nothing.
    var itemClickListener: ((Int) -> Unit)? = null

    class LandscapeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LandscapeViewHolder {
        return LandscapeViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_find_sentence_landscape,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size;
    }

    override fun onBindViewHolder(holder: LandscapeViewHolder, position: Int) {
        holder.itemView.item_fsl_tv_text.text = items[position].text;
        // Every branch sets the background, and the icon is either shown or hidden, because a
        // recycled holder still has the look of the row it showed before.
        if (items[position].isSelected) {
            holder.itemView.item_fsl_iv_icon.visibility = View.VISIBLE;
            if (items[position].isCorrect) {
                holder.itemView.setBackgroundResource(R.drawable.bg_rect_5dp_ecfaf0)
                holder.itemView.item_fsl_iv_icon.setImageResource(R.drawable.hw_sentence_right_icon)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_rect_5dp_fff1f1)
                holder.itemView.item_fsl_iv_icon.setImageResource(R.drawable.hw_sentence_error_icon)
            }
        } else {
            holder.itemView.item_fsl_iv_icon.visibility = View.GONE;
            holder.itemView.setBackgroundResource(R.drawable.bg_rect_5dp_f1f5f8)
        }
        // The listener captures position when the row is bound, so it depends on replaceItems
        // rebinding all rows after each change.
        holder.itemView.setOnClickListener {
            if (!items[position].isSelected) {
                itemClickListener?.invoke(position)
            }
        }
    }

    fun replaceItems(list: List<WorkDataFindSencenceChoice>) {
        items.clear()
        items.addAll(list)
        // A full rebind redraws every row with its new selection state.
        notifyDataSetChanged()
    }

}
