/*
 * Lists the options of a book-reading question while the user is answering, marking the chosen one
 * and reporting taps to the host. It inflates the same row layout as the answer adapter and
 * switches between picture and text rows on practiceType. A tap on any view of a row calls
 * clickListener with that row's position and key. setUserAnswer rebinds every row so the new
 * selection is drawn. practiceType and userAnswer must be set before the first bind and
 * clickListener before the first tap, because all three are lateinit and throw when read unset.
 */
package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookReadingAskItem
import com.lanvifen.worklib.plugin.imageloader.ImageOptions

class BookReadingPracticeAdapter(
    private val context: Context,
    private val items: ArrayList<BookReadingAskItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The JvmName on each property setter avoids a JVM signature clash with the hand-written
     * setX(String) function of the same name below.
     */
    @set:JvmName("assignClickListener") lateinit var clickListener: PracticeItemClickListener
    @set:JvmName("assignUserAnswer") lateinit var userAnswer: String
    @set:JvmName("assignPracticeType") lateinit var practiceType: String

    /**
     * Receives the tapped row's position and its key; a null key is passed as an empty string.
     */
    interface PracticeItemClickListener {
        fun onItemClick(position: Int, key: String)
    }

    /**
     * This does not rebind, so call it before the list first binds or before a call that triggers
     * notifyDataSetChanged.
     */
    fun setPracticeType(type: String) {
        practiceType = type
    }

    fun setUserAnswer(answer: String) {
        userAnswer = answer
        notifyDataSetChanged()
    }

    fun setClickListener(click: PracticeItemClickListener) {
        clickListener = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    /**
     * viewType is ignored, and every row shares one layout whose views bindPracticeItem shows or
     * hides.
     */
    fun createItemHolder(parent: ViewGroup,viewType: Int): PracticeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_bookreading_practice_rv_layout,
                parent,
                false
            )
        return PracticeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The cast holds because onCreateViewHolder only returns PracticeViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pholder = holder as PracticeViewHolder
        bindPracticeItem(pholder, position)
    }

    /**
     * There is no correct answer here: a row is either the selected one, with white text on the
     * selected-tab background, or plain, with dark text on the undo background. Each branch resets
     * visibility, color and background so a recycled row drops an old mode or selection.
     */
    fun bindPracticeItem(holder: PracticeViewHolder,position: Int) {
        if (practiceType == "pic") {
            holder.itemView.findViewById<TextView>(R.id.item_tv_key).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.item_tv_answer).visibility =
                View.GONE
            holder.itemView.findViewById<ImageView>(R.id.item_iv_answer).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.item_tv_img_key).visibility =
                View.VISIBLE
            val options =
                ImageOptions()
            options.isEnabled = true
            options.placeholder =
                context.getResources().getDimension(R.dimen.dp_5).toInt()
            val imageLoader =
                WorkHub.imageLoader
            imageLoader.loadWithOptions(
                context, holder.itemView.findViewById<ImageView>(
                    R.id.item_iv_answer
                ), items[position].img, options
            )
            holder.itemView.findViewById<TextView>(R.id.item_tv_img_key).text =
                items[position].key
            // Example with options A to D and userAnswer C: C gets the selected style and A, B and
            // D the plain one; if userAnswer matches no key, every row is plain.
            if (items[position].key != userAnswer) {
                holder.itemView.findViewById<TextView>(R.id.item_tv_img_key)
                    .setTextColor(context.resources.getColor(R.color.color_333333))
                holder.itemView.findViewById<TextView>(R.id.item_tv_img_key)
                    .setBackgroundResource(R.drawable.bookreading_practice_answer_undo)
            } else {
                holder.itemView.findViewById<TextView>(R.id.item_tv_img_key)
                    .setTextColor(context.resources.getColor(R.color.color_FFFFFF))
                holder.itemView.findViewById<TextView>(R.id.item_tv_img_key)
                    .setBackgroundResource(R.drawable.bookreading_practice_tab_selected)
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.item_tv_key).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.item_tv_answer).visibility =
                View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.item_iv_answer).visibility =
                View.GONE
            holder.itemView.findViewById<TextView>(R.id.item_tv_img_key).visibility =
                View.GONE
            holder.itemView.findViewById<TextView>(R.id.item_tv_key).text =
                items[position].key
            holder.itemView.findViewById<TextView>(R.id.item_tv_answer).text =
                items[position].text

            if (items[position].key != userAnswer) {
                holder.itemView.findViewById<TextView>(R.id.item_tv_key)
                    .setTextColor(context.resources.getColor(R.color.color_333333))
                holder.itemView.findViewById<TextView>(R.id.item_tv_key)
                    .setBackgroundResource(R.drawable.bookreading_practice_answer_undo)
            } else {
                holder.itemView.findViewById<TextView>(R.id.item_tv_key)
                    .setTextColor(context.resources.getColor(R.color.color_FFFFFF))
                holder.itemView.findViewById<TextView>(R.id.item_tv_key)
                    .setBackgroundResource(R.drawable.bookreading_practice_tab_selected)
            }
        }

        // Listeners go on all four views so a tap on whichever views are visible counts, while
        // GONE views take no taps. Each lambda captures the position passed at bind time and reads
        // the key from items when tapped.
        holder.itemView.findViewById<TextView>(R.id.item_tv_img_key).setOnClickListener {
            clickListener.onItemClick(position, items[position].key ?: "")
        }
        holder.itemView.findViewById<TextView>(R.id.item_tv_key).setOnClickListener {
            clickListener.onItemClick(position, items[position].key ?: "")
        }
        holder.itemView.findViewById<TextView>(R.id.item_tv_answer).setOnClickListener {
            clickListener.onItemClick(position, items[position].key ?: "")
        }
        holder.itemView.findViewById<ImageView>(R.id.item_iv_answer).setOnClickListener {
            clickListener.onItemClick(position, items[position].key ?: "")
        }
    }

    class PracticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
