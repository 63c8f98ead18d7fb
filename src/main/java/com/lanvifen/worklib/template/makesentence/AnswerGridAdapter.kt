/*
 * Shows the answer slots of the sentence-building grid as read-only text cells. Each cell's text
 * and visibility come from the list item at its position. The isPhone flag decides which layout is
 * inflated. There are no update methods, so the fragment builds a new adapter for each answer list
 * it receives.
 */
package com.lanvifen.worklib.template.makesentence

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.observe.WorkDataAnswerGridItem
import com.lanvifen.worklib.widget.FocusTextView

class AnswerGridAdapter(private val mList: List<WorkDataAnswerGridItem>, private val isPhone: Boolean) : RecyclerView.Adapter<AnswerGridAdapter.AnswerViewHolder>() {

    class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        return createItemHolder(parent, viewType)
    }

    /**
     * viewType is ignored, so every row uses the one layout chosen by isPhone.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {

        val view: View
        return if (isPhone) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_answer_grid_protrait, parent, false)
            AnswerViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_answer_grid, parent, false)
            AnswerViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * INVISIBLE rather than GONE keeps the empty slot's space, so a hidden answer does not shift
     * the other cells in the grid.
     */
    fun bindItem(holder: AnswerViewHolder, i: Int) {
        val textView = holder.itemView.findViewById<View>(R.id.rvitem_answer_tv_content) as FocusTextView
        textView.text = mList[i].text
        textView.visibility = if (mList[i].visible) View.VISIBLE else View.INVISIBLE
    }

}
