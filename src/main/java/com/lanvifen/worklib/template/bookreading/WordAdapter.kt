/*
 * Recycler adapter that shows words as tappable chips. Each row inflates a layout holding one text
 * view. Binding gives checked words the focus background and one text colour, and gives other
 * words the plain background and another colour. A tap reports the row's adapter position through
 * the optional callback, which Java code can set either as a public field or through the setter.
 */
package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.BookReadingWord

class WordAdapter constructor(
    private val context: Context,
    private val wordList: ArrayList<BookReadingWord>
) : RecyclerView.Adapter<WordAdapter.WordViewHolder>() {
    @JvmField var itemClickCallback: ItemClickCallback? = null

    override fun onBindViewHolder(holder: WordViewHolder, position: Int) =
        bindWordHolder(holder,position)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WordViewHolder = createWordHolder(parent,viewType)

    fun createWordHolder(
        parent: ViewGroup,
        viewType: Int
    ): WordViewHolder {
        return WordViewHolder(
            LayoutInflater.from(
                context
            ).inflate(
                R.layout.item_bookreading_important_word, parent, false
            )
        )
    }

    override fun getItemCount(): Int = wordList.size

    /**
     * Both branches set the background and the text colour because holders are recycled. Setting
     * them only for checked words would leave a checked look on a reused row.
     */
    fun bindWordHolder(holder: WordViewHolder, position: Int) {
        if(wordList[position].isChecked){
            holder.wordText?.background = context.resources.getDrawable(R.drawable.bg_bookreading_story_word_item_focus)
            holder.wordText?.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_FFFFFF, null))
        }else{
            holder.wordText?.background = context.resources.getDrawable(R.drawable.bg_bookreading_story_word_item)
            holder.wordText?.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_707B81, null))
        }
        // The text index comes from the holder at bind time, which normally equals position.
        holder.wordText?.text = wordList[holder.adapterPosition].text
        // The position is read when the click happens, not captured at bind time, so a row that
        // moved since binding reports its current index. If the item was removed it reports
        // RecyclerView.NO_POSITION (-1).
        holder.wordText?.setOnClickListener {
            itemClickCallback?.onItemClick(holder.adapterPosition)
        }
    }


    class WordViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable: if the layout lacks tv_word, every ?. call in bindWordHolder becomes a no-op.
         */
        val wordText: TextView? = itemView.findViewById(R.id.tv_word)
    }

    interface ItemClickCallback {
        fun onItemClick(pos: Int)
    }

    fun getItemClickCallback(): ItemClickCallback? = itemClickCallback

    fun setItemClickCallback(clickCallback: ItemClickCallback) {
        this.itemClickCallback = clickCallback
    }
}
