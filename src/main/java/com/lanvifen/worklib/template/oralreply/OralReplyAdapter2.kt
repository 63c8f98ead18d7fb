/*
 * Adapter for a RecyclerView that lists oral-reply questions as numbered rows, and shows a score
 * with playback controls on a row once it has a valid result. Questions come in through setItems,
 * and results through addResults, matched to rows by index. setSelectedPosition marks one row as
 * active. During binding, the holder for that row is kept in currentHolder, so that
 * updateProgress, updateRecord and updateResult can refresh it directly. Taps on the record and
 * play controls go to the ItemClickListener, which must be set before any row is clicked.
 */
package com.lanvifen.worklib.template.oralreply

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.OralReplyQuestionItem
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressViewPortrait

class OralReplyAdapter2 : RecyclerView.Adapter<OralReplyAdapter2.AnswerViewHolder>() {

    /**
     * Assigned each time a holder is inflated; it is lateinit, so reading it before the first
     * onCreateViewHolder throws.
     */
    private lateinit var context: Context
    private val itemList = ArrayList<OralReplyQuestionItem>()
    /**
     * Index i holds the result for itemList[i], and null means no result. It must have at least as
     * many entries as itemList, because binding reads resultList[position] directly.
     */
    private val resultList = ArrayList<WorkDataRecordResult?>()
    /**
     * -1 means no row is selected. updateResult writes to this index, so it must be a valid
     * position before updateResult is called.
     */
    private var selectedPosition = -1
    /**
     * Holders are recycled, so every use first checks that this holder's adapterPosition still
     * equals selectedPosition.
     */
    private var currentHolder: AnswerViewHolder? = null
    private lateinit var clickListener: ItemClickListener
    private val workMode = WorkMode.getInstance()
    /**
     * setVipMode does not notify the adapter, so a new state only shows after the next bind or
     * updateResult.
     */
    private var vipMode = VipState(false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    private fun inflateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.oral_reply_answer_layout, parent, false)
        this.context = parent.context
        return AnswerViewHolder(view)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    private fun bindHolder(holder: AnswerViewHolder, position: Int) {
        val item = itemList[position]
        if (selectedPosition == position) {
            currentHolder = holder
        }
        holder.itemView.findViewById<View>(R.id.view_hw_text_ppr).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tv_item_text).visibility = View.VISIBLE
        // For example, position 0 with ask "Hi" shows "1.Hi".
        val itemPosition = "${position + 1}."
        holder.itemView.findViewById<TextView>(R.id.tv_item_text).text = itemPosition + item.ask

        when {
            // A valid result shows the score, playback and VIP hint. Anything else gets the
            // placeholder, which hides all of these but keeps the record control visible.
            isResultValid(position) -> {
                val result = resultList[position]!!
                holder.showResult(result, vipMode)
                holder.showVipHint(vipMode)
            }
            else -> {
                holder.showPlaceholder()
            }
        }
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setOnClickListener {
            // VIP users always get true. Non-VIP users get true only while the row has no valid
            // result, so tapping a scored row passes false, and the listener decides what to do.
            val allowRecord = vipMode.isVip || !isResultValid(position)
            clickListener.onRecordClick(allowRecord, position)
        }
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setOnClickListener {
            clickListener.onPlayOClick(position)
        }
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setOnClickListener {
            clickListener.onPlayRClick(position)
        }
    }

    /**
     * A score of 0 counts as valid, while -1 or a missing resultResult does not.
     */
    private fun isResultValid(position: Int): Boolean =
            resultList[position]?.let { it.resultResult != null && it.score >= 0 } ?: false

    /**
     * Replaces the questions only; resultList keeps its entries and their indexes.
     */
    fun setItems(newList: ArrayList<OralReplyQuestionItem>) {
        itemList.clear()
        if (newList.isNotEmpty()) {
            itemList.addAll(newList)
        }
        notifyDataSetChanged()
    }

    /**
     * The full rebind lets bindHolder capture the holder for the new position into currentHolder.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setVipMode(vipMode: VipState) {
        this.vipMode = vipMode
    }

    /**
     * Takes effect only if the selected row is currently bound; otherwise the progress is dropped.
     */
    fun updateProgress(progress: Float) {
        if (currentHolder?.adapterPosition == selectedPosition) {
            currentHolder?.setPlayRProgress(progress)
        }
    }

    fun updateRecord(data: WorkDataRecordStatus) {
        if (currentHolder?.adapterPosition == selectedPosition) {
            currentHolder?.showRecord(data)
        }
    }

    /**
     * Appends instead of replacing, so entries stay aligned with rows only if resultList was empty
     * or already matched earlier items.
     */
    fun addResults(resultLists: List<WorkDataRecordResult?>) {
        this.resultList.addAll(resultLists)
    }

    /**
     * The result is always stored. The visible row updates only if its holder still shows the
     * selected position; otherwise the result appears on the next bind.
     */
    fun updateResult(result: WorkDataRecordResult) {
        this.resultList[selectedPosition] = result
        if (currentHolder?.adapterPosition == selectedPosition) {
            currentHolder?.showResult(result, vipMode)
            currentHolder?.showVipHint(vipMode)
        }
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.clickListener = itemClickListener
    }


    class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val playOView: CircleProgressViewPortrait = itemView.findViewById(R.id.hw_play_o)
        private val playRView: CircleProgressViewPortrait = itemView.findViewById(R.id.hw_play_r)

        fun setPlayRProgress(progress: Float) {
            // -1 hides the play-R container. Other values outside [0, 100) reset the ring to 0:
            // for example, 100 gives 0, and 42.5 stays 42.5.
            if (progress != -1.0f) {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.VISIBLE
                if (progress < 0 || progress >= 100) {
                    playRView.progress = 0.0f
                } else {
                    playRView.progress = progress
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
            }
        }

        fun showRecord(data: WorkDataRecordStatus) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility = View.VISIBLE
            // While evaluating, the progress is left as it was. Otherwise a percent in (0, 100) is
            // applied, and 0, 100 or anything outside that range resets it to 0.
            if (data.isEvaluating) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility = View.VISIBLE
            } else {
                if (data.percent <= 0 || data.percent >= 100) {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).progress = 0.0f
                } else {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).progress = data.percent.toFloat()
                }
            }
        }

        /**
         * Hides the play-O container and lets ScoreDisplayUtils render the score according to the
         * VIP flag.
         */
        fun showResult(recordResult: WorkDataRecordResult, vipMode: VipState) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.GONE

            ScoreDisplayUtils.setScoreOnly(itemView.findViewById<TextView>(R.id.tv_item_score), recordResult.score, vipMode.isVip)
        }

        /**
         * The hint image is shown only to non-VIP users.
         */
        fun showVipHint(vipMode: VipState) {
            if (!vipMode.isVip) {
                itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
            }
        }

        fun showPlaceholder() {
            itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_item_score).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
        }

    }

    /**
     * Each position passed here is the one captured when the row was bound.
     */
    interface ItemClickListener {
        fun onRecordClick(vip: Boolean, position: Int)
        fun onPlayOClick(position: Int)
        fun onPlayRClick(position: Int)
    }
}
