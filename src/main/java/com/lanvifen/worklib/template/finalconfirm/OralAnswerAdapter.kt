/*
 * Binds a RecyclerView of oral-answer rows, each showing source text, an optional translation line
 * and a score, with record and two playback controls shown only on the selected row.
 * setSelectedPosition rebinds the old and new rows, and binding the selected row stores its holder
 * in currentHolder. The update methods then push progress, record status and scores straight into
 * that holder without a rebind. Scores live in resultList, indexed by the same position as items;
 * addResults fills it and updateResult replaces one entry. Clicks go to itemClickListener, which
 * is lateinit and must be set before any row is clicked.
 */
package com.lanvifen.worklib.template.finalconfirm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressViewPortrait

class OralAnswerAdapter(private val items: ArrayList<UserAnswerCacheItem>) :
    RecyclerView.Adapter<OralAnswerAdapter.ViewHolder>() {
    /**
     * -1 means no row is selected, and setSelectedPosition then skips notifying an old row.
     */
    private var selectedPosition: Int = -1
    /**
     * Set only while binding the selected row; the update methods also check its adapterPosition
     * so a recycled holder now showing another row is left alone.
     */
    private var currentHolder: ViewHolder? = null

    /**
     * 成绩数据总合，各个题目的成绩
     */
    private val resultList = ArrayList<WorkDataRecordResult>()

    /**
     * Read only at bind time or in updateResult; replacing it does not rebind rows on screen.
     */
    @JvmField var vipMode = VipState(false)

    /**
     * Changed through setShowChineseText, which rebinds every row.
     */
    private var showChineseText: Boolean = false

    //---- 对外配置参数
    private var showTranslation: Boolean = false


    /**
     * 是否是分模式
     */
    private var scoreMode = true

    //-----------------------------

    @set:JvmName("assignItemClickListener") lateinit var itemClickListener: OnItemClickListener  //item点击

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * Every view type gets the same common row layout; viewType is not used.
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.oral_answer_common_layout, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Needs items[position].highUserAnswerItem to be non-null, because the source text is read
     * with !!. Selection styling comes first, then text, then score, and last the click listeners.
     */
    fun bindItem(holder: ViewHolder, position: Int) {
        if (selectedPosition == position) {
            // Capturing the holder here lets the update methods reach the selected row later.
            currentHolder = holder
            holder.itemView.findViewById<View>(R.id.view_hw_text_ppr).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll).setBackgroundColor(
                holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll).context.resources.getColor(
                    R.color.color_E5F7FF
                )
            )
            // Resets the record ring to 0 percent, not evaluating, so a newly selected row never
            // shows the previous row's recording state.
            holder.setRecordStatus(
                WorkDataRecordStatus(
                    0,
                    0f, false
                )
            )
            // -1 is below 0, so the ring shows 0 while the playback container is made visible.
            holder.setPlayOProgress(-1f)
            holder.setPlayRProgress(-1f)
            showViews(
                holder.itemView.findViewById(R.id.rvitem_rl_record),
                holder.itemView.findViewById(R.id.rvitem_rl_playo),
                holder.itemView.findViewById(R.id.rvitem_rl_playr)
            )
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll).setBackgroundColor(
                holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll).context.resources.getColor(
                    R.color.color_FFFFFF
                )
            )
            // This also hides the score view, but the score check below shows it again when this
            // row has a result.
            holder.hideRecordViews()
        }
        // With showTranslation on, ScoreDisplayUtils formats the source text; otherwise it is set
        // as plain text.
        if (showTranslation) {
            ScoreDisplayUtils.setSourceWithMarks(
                holder.itemView.findViewById(R.id.rvitem_tv_origin),
                holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin).context,
                items[position].highUserAnswerItem!!.text
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin).text =
                items[position].highUserAnswerItem!!.text
        }
        if (showChineseText) {
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin_zh).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin_zh).text =
                items[position].highUserAnswerItem?.translation
        } else {
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin_zh).visibility = View.GONE
        }
        // A score appears only if resultList reaches this position and the score is not negative.
        // For example, with 3 results, position 5 calls hideScore. resultResult must be non-null
        // when a score is shown.
        if (resultList.size > position && resultList[position].score >= 0) {
            holder.setResult(resultList[position])
            holder.setVipMode(vipMode)
            showScore(
                holder.itemView.findViewById(R.id.rvitem_tv_score),
                holder.itemView.findViewById(R.id.rvitem_tv_origin),
                resultList[position].score,
                resultList[position].resultResult!!,
                vipMode.isVip
            )
        } else {
            holder.hideScore()
        }
        // The position is captured at bind time, so a click reports the position this row was last
        // bound with.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                itemClickListener.onItemClick(position)
            }
        })
        // Record and playback clicks carry no position; the listener has to use its own record of
        // the selected row.
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    itemClickListener.onRecordClick()
                }
            })
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    itemClickListener.onPlayOClick()
                }
            })

        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    itemClickListener.onPlayRClick()
                }
            })
    }

    /**
     * scoreMode chooses between ScoreDisplayUtils.setScoreWithContent and
     * setScoreWithHighlightedContent; both get the same arguments.
     */
    private fun showScore(
        scoreView: TextView,
        sourceView: TextView,
        score: Int,
        result: EngineRecordResult,
        vip: Boolean
    ) {
        if (scoreMode) {
            ScoreDisplayUtils.setScoreWithContent(scoreView, sourceView, score, result, vip)
        } else {
            ScoreDisplayUtils.setScoreWithHighlightedContent(scoreView, sourceView, score, result, vip)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Moving from 2 to 5 rebinds row 2 and then row 5. Selecting the row that is already selected
     * does nothing.
     */
    fun setSelectedPosition(position: Int) {
        if (position != selectedPosition) {
            val origin = selectedPosition
            selectedPosition = position
            if (origin != -1) notifyItemChanged(origin)
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Does not rebind, so the VIP hint on visible rows changes only at their next bind or
     * updateResult.
     */
    fun setVipMode(vipMode: VipState) {
        this.vipMode = vipMode
    }

    /**
     * The holder draws any value outside 0 up to below 100 as 0.
     */
    fun updatePlayOProgress(progress: Float) {
        if (currentHolder != null && currentHolder!!.adapterPosition == selectedPosition) {
            currentHolder?.setPlayOProgress(progress)
        }
    }

    fun updatePlayRProgress(progress: Float) {
        if (currentHolder != null && currentHolder!!.adapterPosition == selectedPosition) {
            currentHolder?.setPlayRProgress(progress)
        }
    }

    /**
     * Skipped when the selected row has no bound holder, or its holder has been recycled to
     * another position.
     */
    fun updateRecordStatus(data: WorkDataRecordStatus) {
        if (currentHolder != null && currentHolder!!.adapterPosition == selectedPosition) {
            currentHolder?.setRecordStatus(data)
        }
    }

    /**
     * Appends after any existing entries. Results must come in item order, because bindItem reads
     * them by adapter position. Nothing is rebound here.
     */
    fun addResults(resultLists: List<WorkDataRecordResult>) {
        resultList.addAll(resultLists)
    }

    /**
     * 局部刷新指定位置成绩
     */
    fun updateResult(position: Int, result: WorkDataRecordResult) {
        // The position must already exist in resultList; ArrayList.set does not grow the list and
        // throws for an index past its end.
        resultList[position] = result
        // A negative score on the current holder hides its score; a non-negative one redraws score
        // and VIP hint in place.
        if (currentHolder != null && currentHolder!!.adapterPosition == position && result.score < 0) {
            currentHolder?.hideScore()
        } else if (currentHolder != null && currentHolder!!.adapterPosition == position) {
            currentHolder?.setResult(resultList[position])
            currentHolder?.setVipMode(vipMode)
            showScore(
                currentHolder?.itemView?.findViewById<TextView>(R.id.rvitem_tv_score)!!,
                currentHolder?.itemView?.findViewById<TextView>(R.id.rvitem_tv_origin)!!,
                resultList[position].score,
                resultList[position].resultResult!!,
                vipMode.isVip
            )
        } else {
            // Rows other than the current holder are redrawn by a rebind, which reads the entry
            // just stored.
            notifyItemChanged(position)
        }
    }

    fun setShowChineseText(value: Boolean) {
        showChineseText = value
        notifyDataSetChanged()
    }

    private fun showViews(v1: View, v2: View, v3: View) {
        v1.visibility = View.VISIBLE
        v2.visibility = View.VISIBLE
        v3.visibility = View.VISIBLE
    }

    /**
     * Takes effect only when rows are next bound.
     */
    fun setShowTranslation(b: Boolean) {
        this.showTranslation = b
    }

    /**
     * Takes effect only when scores are next drawn.
     */
    fun setScoreMode(b: Boolean) {
        this.scoreMode = b
    }

    //==========================回调
    interface OnItemClickListener {
        /**
         * Receives the position captured when the row was bound.
         */
        fun onItemClick(position: Int)

        fun onPlayOClick()

        fun onRecordClick()

        fun onPlayRClick()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Caches the two playback rings; all other views are looked up on each call.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val playOView: CircleProgressViewPortrait
        private val playRView: CircleProgressViewPortrait

        init {
            playOView = itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o)
            playRView = itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r)
        }

        fun setPlayOProgress(progress: Float) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.VISIBLE
            // Progress outside the range 0 up to below 100 is drawn as 0. For example, 100 resets
            // the ring to empty and 42.5 draws 42.5.
            if (progress < 0 || progress >= 100f) playOView.setProgress(0f) else playOView.setProgress(
                progress
            )
        }

        fun setPlayRProgress(progress: Float) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.VISIBLE
            if (progress < 0 || progress >= 100f) playRView.setProgress(0f) else playRView.setProgress(
                progress
            )
        }

        /**
         * Makes the record container and ring visible. While evaluating, the ring's progress is
         * left unchanged; a negative percent is drawn as 0.
         */
        fun setRecordStatus(data: WorkDataRecordStatus) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility =
                View.VISIBLE
            if (data.isEvaluating) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility =
                    View.VISIBLE
            } else if (data.percent < 0) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(0f)
            } else {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record)
                    .setProgress(data.percent)
            }
        }

        fun setResult(result: WorkDataRecordResult) {
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).text =
                result.score.toString() + ""
        }

        /**
         * The hint image is shown to non-VIP users and hidden for VIP users.
         */
        fun setVipMode(vipMode: VipState) {
            if (!vipMode.isVip) {
                itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
            }
        }

        /**
         * Also resets the source text colour to color_333333.
         */
        fun hideScore() {
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.rvitem_tv_origin)
                .setTextColor(itemView.findViewById<TextView>(R.id.rvitem_tv_origin).context.resources.getColor(R.color.color_333333))
        }

        /**
         * Hides the selection marker, all three controls and the score. bindItem may then show the
         * score again.
         */
        fun hideRecordViews() {
            itemView.findViewById<View>(R.id.view_hw_text_ppr).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.GONE
        }
    }
}
