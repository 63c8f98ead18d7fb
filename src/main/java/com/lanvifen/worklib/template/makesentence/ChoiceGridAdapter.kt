/*
 * Shows the pool of word tiles that can be picked, and reports each tap through itemClickListener
 * with the bound position and the tapped view. A tile can be disabled or hidden, but it keeps its
 * cell in the grid. The adapter keeps the mutable list it was given and copies later lists into it
 * index by index. updateItemsAt then redraws one cell, and replaceAll redraws them all.
 */
package com.lanvifen.worklib.template.makesentence

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.observe.WorkDataChoiceGridItem
import com.lanvifen.worklib.widget.FocusTextView

class ChoiceGridAdapter(private val mList: ArrayList<WorkDataChoiceGridItem>, private val isPhone: Boolean) : RecyclerView.Adapter<ChoiceGridAdapter.ChoiceViewHolder>() {
    /**
     * While this is null, taps on tiles do nothing.
     */
    var itemClickListener: ((pos: Int, view: View) -> Unit)? = null

    class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val view: View
        return if (isPhone) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_choice_grid_portrait, parent, false)
            ChoiceViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_choice_grid, parent, false)
            ChoiceViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun bindItem(holder: ChoiceViewHolder, i: Int) {
        holder.itemView.tag = "tag=$i"
        val textView = holder.itemView.findViewById<View>(R.id.rvitem_choice_tv_content) as FocusTextView
        // The lambda captures the index from this bind, so after a rebind it reports that cell's
        // new position.
        textView.setOnClickListener { itemClickListener?.invoke(i, it) }
        textView.text = mList[i].text
        // A disabled TextView does not deliver clicks, so items marked not clickable never reach
        // itemClickListener.
        textView.isEnabled = mList[i].clickable
        textView.visibility = if (mList[i].visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Every differing entry of newList is copied, but only the cell at position is redrawn. For
     * example, with position 2 and an 8-item list, all 8 entries are synced and only cell 2 is
     * rebound. newList must be no longer than mList.
     */
    fun updateItemsAt(position: Int, newList: List<WorkDataChoiceGridItem>) {
        for (i in newList.indices) {
            if (newList[i] != mList[i])
                mList[i] = newList[i]
        }
        notifyItemChanged(position)
    }

    /**
     * Uses the same index-by-index copy as updateItemsAt, then redraws the whole grid.
     */
    fun replaceAll(newList: List<WorkDataChoiceGridItem>) {
        for (i in newList.indices) {
            if (newList[i] != mList[i])
                mList[i] = newList[i]
        }
        notifyDataSetChanged()
    }
}
