/*
 * Shows one numbered thumbnail per paragraph of a book-reading work, highlights the selected row
 * and, for RECORD and OTHER work types, shows a score, a finished badge or an unrecorded overlay
 * according to recording progress. The work type and VIP mode are read on every bind, so
 * setWorkType and setVipMode must be called before the list first binds. setItemClickListener must
 * be called before the first tap, or the lateinit access throws. Each setter redraws all rows
 * through notifyDataSetChanged. Binding and click handling both get progress from
 * findFirstUnrecorded, which rescans the list on each call.
 */
package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookReadingParagraph
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.plugin.imageloader.ImageOptions
import com.lanvifen.worklib.template.VipState
import kotlinx.android.synthetic.main.item_bookreading_preview_layout.view.*

class BookReadingPreviewAdapter(private val context: Context,
                                private val paragraphs: List<BookReadingParagraph>)
    : RecyclerView.Adapter<BookReadingPreviewAdapter.ViewHolder>() {

    lateinit var mWorkType: BookWorkType
    lateinit var mVipMode: VipState
    lateinit var mClickListener: ItemClickListener

    // Starts at 0, so the first row is highlighted until a caller moves the selection.
    private var selectedPosition = 0

    fun setWorkType(workType: BookWorkType) {
        mWorkType = workType
        notifyDataSetChanged()
    }

    // Returns true only when the selection actually moved, so a caller can skip follow-up work
    // when the same row is tapped again. The full refresh redraws both the old and the new
    // highlighted row.
    fun setSelectedPosition(position: Int): Boolean {
        return if (selectedPosition != position) {
            selectedPosition = position
            notifyDataSetChanged()
            true
        } else {
            false
        }
    }

    fun setVipMode(vipMode: VipState) {
        mVipMode = vipMode
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bookreading_preview_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        context.let {
            val imageOptions = ImageOptions().apply {
                isEnabled = true
                placeholder = it.resources.getDimension(R.dimen.dp_5).toInt()
            }
            WorkHub.imageLoader.loadWithOptions(
                it, holder.itemView.br_iv_preview_img, paragraphs[position].img, imageOptions
            )
        }
        // The shown index is 1-based, so position 0 is labelled "1".
        holder.itemView.br_tv_preview_index.text = (position + 1).toString()
        if (selectedPosition == position) {
            holder.itemView.br_tv_preview_index.setTextColor(context.resources.getColor(R.color.color_75A2FF))
            holder.itemView.br_iv_img_bg.setBackgroundResource(R.drawable.bg_rect_5dp_63a7ff)
        } else {
            holder.itemView.br_tv_preview_index.setTextColor(context.resources.getColor(R.color.color_707B81))
            holder.itemView.br_iv_img_bg.setBackgroundResource(0)
        }

        when (mWorkType) {
            BookWorkType.RECORD, BookWorkType.OTHER -> {
                val firstUnrecored = findFirstUnrecorded()
                //当前还没录到位置
                Log.e("test===============", "$position===$firstUnrecored ")
                // A row counts as done if it comes before the first unrecorded paragraph, or if it
                // is that index and still has a result, or if the type is OTHER. The second case
                // only happens when every paragraph is recorded, because the finder then returns
                // the last index. Example: four paragraphs with results on 0 and 1 give
                // firstUnrecored = 2. Rows 0 and 1 are done, row 2 goes to the else branch and row
                // 3 gets the overlay.
                if (position < firstUnrecored || (position == firstUnrecored && paragraphs[firstUnrecored].recordResult != null) || mWorkType == BookWorkType.OTHER) {
                    holder.itemView.br_v_preview_unrecord.visibility = View.GONE
                    if (mVipMode.isVip) {
                        holder.itemView.br_tv_preview_finish.visibility = View.GONE
                        holder.itemView.br_tv_preview_score.visibility = View.VISIBLE
                        holder.itemView.br_tv_preview_score.text = "${paragraphs[position].score}"

                        // score must be non-null for every done row in VIP mode. Below 60 gets the
                        // red ring, and 60 or more gets the green one.
                        if (paragraphs[position].score!! < 60) {
                            holder.itemView.br_tv_preview_score.setBackgroundResource(R.drawable.bg_ring_rs2dp_red)
                        } else {
                            holder.itemView.br_tv_preview_score.setBackgroundResource(R.drawable.bg_ring_rs2dp_green)
                        }
                    } else {
                        holder.itemView.br_tv_preview_score.visibility = View.GONE
                        holder.itemView.br_tv_preview_finish.visibility = View.VISIBLE
                    }
                } else {
                    if (position > firstUnrecored) {
                        holder.itemView.br_v_preview_unrecord.visibility = View.VISIBLE
                        holder.itemView.br_tv_preview_score.visibility = View.GONE
                        holder.itemView.br_tv_preview_finish.visibility = View.GONE
                    } else if (paragraphs[firstUnrecored].recordResult == null) {
                        holder.itemView.br_v_preview_unrecord.visibility = View.GONE
                        holder.itemView.br_tv_preview_score.visibility = View.GONE
                        holder.itemView.br_tv_preview_finish.visibility = View.GONE
                    }
                }

            }
            else -> {
                holder.itemView.br_tv_preview_score.visibility = View.GONE
                holder.itemView.br_tv_preview_finish.visibility = View.GONE
            }
        }

        holder.itemView.setOnClickListener {
            if (mWorkType == BookWorkType.RECORD) {
                // Under RECORD, only rows up to and including the current unrecorded one respond
                // to taps. Progress is re-read at tap time, but position is the one captured at
                // bind.
                if (position <= findFirstUnrecorded()) {
                    mClickListener.onItemClick(position, holder.itemView)
                }
            } else {
                mClickListener.onItemClick(position, holder.itemView)
            }
        }
    }

    override fun getItemCount(): Int {
        return paragraphs.size
    }

    // Returns the index of the first paragraph with no recordResult. If all are recorded it
    // returns the last index, for example 2 for three paragraphs. An empty list returns 0.
    private fun findFirstUnrecorded(): Int {
        paragraphs.withIndex().forEachIndexed { index, _ ->
            if (paragraphs[index].recordResult == null) {
                return index
            } else if (index == paragraphs.size - 1) {
                return index
            }
        }
        return 0
    }

    fun setItemClickListener(listener: ItemClickListener) {
        mClickListener = listener
    }


    // Holds no fields; rows are reached through synthetic view properties on itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }


    interface ItemClickListener {
        fun onItemClick(position: Int, view: View)
    }
}
