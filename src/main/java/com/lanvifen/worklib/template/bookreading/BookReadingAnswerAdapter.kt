/*
 * Shows the options of a book-reading question after it has been answered. It marks the option the
 * user picked wrongly, marks the correct option and leaves the rest plain. The host sets
 * practiceType, userAnswer and correctAnswer through the setter functions, and the last two rebind
 * every row. bindAnswerItem reads all three lateinit fields, so each must be set before the first
 * bind or the access throws. Every row inflates one shared layout, and practiceType picks which of
 * its views show: "pic" shows an image with a key label, and any other value shows a key beside
 * its text.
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

class BookReadingAnswerAdapter(
    private val context: Context,
    private val items: ArrayList<BookReadingAskItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The JvmName on each property setter keeps it from clashing on the JVM with the hand-written
     * setX(String) function of the same signature below.
     */
    @set:JvmName("assignCorrectAnswer") lateinit var correctAnswer: String
    @set:JvmName("assignUserAnswer") lateinit var userAnswer: String
    @set:JvmName("assignPracticeType") lateinit var practiceType: String

    /**
     * Unlike the other two setters this does not call notifyDataSetChanged, so rows already bound
     * keep their old mode until something else rebinds them; set it before the list first binds.
     */
    fun setPracticeType(type: String) {
        practiceType = type
    }

    fun setUserAnswer(answer: String) {
        userAnswer = answer
        notifyDataSetChanged()
    }

    fun setCorrectAnswer(answer: String) {
        correctAnswer = answer
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    /**
     * viewType is ignored: every row uses the same layout, and bindAnswerItem switches its views
     * on and off per practiceType.
     */
    fun createItemHolder(parent: ViewGroup,viewType: Int): AnswerViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_bookreading_practice_rv_layout,
                parent,
                false
            )
        return AnswerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns AnswerViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pholder = holder as AnswerViewHolder
        bindAnswerItem(pholder, position)
    }

    /**
     * Both branches set the visibility of all four views and always set a text color and
     * background, because a recycled holder would otherwise keep the mode or highlight of the row
     * it showed before.
     */
    fun bindAnswerItem(holder: AnswerViewHolder, position: Int) {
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
            // In picture mode the highlight goes on this key label, and the image itself gets no
            // mark.
            holder.itemView.findViewById<TextView>(R.id.item_tv_img_key).text =
                items[position].key
            // option is the user's choice or the correct one, unless no answer was given and it is not the correct one
            if ((items[position].key == userAnswer || items[position].key == correctAnswer) &&
                !(userAnswer.isEmpty() && items[position].key != correctAnswer)
            ) {
                // Example with options A to D and correct answer B: if the user chose C, C gets
                // the error style, B the correct style, and A and D the plain style. If the user
                // chose B, only B is styled, as correct. With no answer, only B is styled as
                // correct, which the second clause of the condition ensures.
                if (items[position].key == userAnswer && items[position].key != correctAnswer) {
                    holder.itemView.findViewById<TextView>(R.id.item_tv_img_key)
                        .setTextColor(context.resources.getColor(R.color.color_FFFFFF))
                    holder.itemView.findViewById<TextView>(R.id.item_tv_img_key)
                        .setBackgroundResource(R.drawable.bookreading_practice_answer_error)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.item_tv_img_key)
                        .setTextColor(context.resources.getColor(R.color.color_FFFFFF))
                    holder.itemView.findViewById<TextView>(R.id.item_tv_img_key)
                        .setBackgroundResource(R.drawable.bookreading_practice_answer_correct)
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.item_tv_img_key)
                    .setTextColor(context.resources.getColor(R.color.color_333333))
                holder.itemView.findViewById<TextView>(R.id.item_tv_img_key)
                    .setBackgroundResource(R.drawable.bookreading_practice_answer_undo)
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
            // option is the user's choice or the correct one, unless no answer was given and it is not the correct one
            if ((items[position].key == userAnswer || items[position].key == correctAnswer) &&
                !(userAnswer.isEmpty() && items[position].key != correctAnswer)
            ) {
                // The same rule as in picture mode is applied to the key view, and the option text
                // keeps its layout default.
                if (items[position].key == userAnswer && items[position].key != correctAnswer) {
                    holder.itemView.findViewById<TextView>(R.id.item_tv_key)
                        .setTextColor(context.resources.getColor(R.color.color_FFFFFF))
                    holder.itemView.findViewById<TextView>(R.id.item_tv_key)
                        .setBackgroundResource(R.drawable.bookreading_practice_answer_error)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.item_tv_key)
                        .setTextColor(context.resources.getColor(R.color.color_FFFFFF))
                    holder.itemView.findViewById<TextView>(R.id.item_tv_key)
                        .setBackgroundResource(R.drawable.bookreading_practice_answer_correct)
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.item_tv_key)
                    .setTextColor(context.resources.getColor(R.color.color_333333))
                holder.itemView.findViewById<TextView>(R.id.item_tv_key)
                    .setBackgroundResource(R.drawable.bookreading_practice_answer_undo)
            }
        }
    }

    class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
