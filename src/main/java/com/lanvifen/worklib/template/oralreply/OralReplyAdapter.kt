/*
 * Shows a list of spoken-answer questions, one row each, with a record button, a playback ring, a
 * score and a next button. The caller loads questions with setItems and per-question results with
 * addResults. Both lists are matched by position, so resultList must hold at least as many entries
 * as dataList before rows are bound. Live recording, playback and score updates reach only the
 * selected row: binding stores that row's holder in currentHolder, and the public update methods
 * pass data on only while its adapterPosition still equals selectedPosition. Clicks go out through
 * three nullable lambdas, and the adapter itself never starts recording or playback.
 */
package com.lanvifen.worklib.template.oralreply

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.OralReplyQuestionItem
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressView
import com.lanvifen.worklib.widget.DotPollingView
import com.lanvifen.worklib.widget.ScoreAnimEndListener
import com.lanvifen.worklib.widget.ScoringTextview
import com.lanvifen.worklib.widget.WaveProgressView

class OralReplyAdapter(private val context: Context) :
    RecyclerView.Adapter<OralReplyAdapter.ItemViewHolder>() {

    private val logTag = javaClass.simpleName

    // 回放点击事件
    var itemClickListener: ((position: Int) -> Unit)? = null

    //录音点击事件
    var recordClickListener: ((start: Boolean) -> Unit)? = null

    // 下一步点击事件
    var nextClickListener: ((position: Int, lastItem: Boolean) -> Unit)? = null

    /** 当前视图持有者  */
    private var currentHolder: ItemViewHolder? = null

    // 选中位置
    private var selectedPosition = 0

    // vip模式 默认非会员
    private var vipMode = VipState(false)

    /**
     * Nullable entries follow the same indexes as dataList, and null means no result yet. It only
     * grows through addResults and is never cleared, so setItems keeps results from an earlier
     * question list.
     */
    private val resultList = arrayListOf<WorkDataRecordResult?>()

    private val dataList = arrayListOf<OralReplyQuestionItem>()

    /**
     * Every method here looks its views up by id on each call instead of caching them.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
        恢复初始状态(手动录音状态)
         */
        fun resetToInitial() {
            itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).bottomText = "点击开始录音"
            itemView.findViewById<ImageView>(R.id.iv_record_vip).visibility = View.GONE
            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.tv_next).visibility = View.INVISIBLE
        }

        /**
         *@param data 录音状态
         */
        fun updateRecord(data: WorkDataRecordStatus) {
            // A percent outside [0, 100) only zeroes the wave progress and leaves visibility
            // alone. For example, percent 100 gives progress 0. The evaluating flag is checked
            // only after this range test passes.
            if (data.percent < 0 || data.percent >= 100) {
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0f
                return
            }
            if (data.isEvaluating) {
                itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.VISIBLE
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.GONE
                return
            }
            // During an active recording, hide the playback ring and toast, show the wave view and
            // feed it the current volume.
            itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = data.percent
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder)
                .addWaveValue(data.volume)
        }

        fun setPlayProgress(progress: Float) {
            // A negative progress changes nothing. Values from 0 up to just under 100 show the
            // ring at that value, and 100 or more shows the ring at 0, so progress 100 resets a
            // finished playback ring to empty.
            val shownProgress = if (progress < 0 || progress >= 100) 0F else progress
            if (progress >= 0) {
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                    View.VISIBLE
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record)
                    .setProgress(shownProgress)
            }
        }

        /**
        结果显示
        @param result
        录音结果
         */
        fun showResult(result: WorkDataRecordResult, vipMode: VipState) {
            // This is the settled state after a result exists. The VIP icon is shown only to
            // non-VIP users.
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).bottomText = "重新录音"
            itemView.findViewById<ImageView>(R.id.iv_record_vip).visibility =
                if (vipMode.isVip) View.GONE else View.VISIBLE
            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_next).visibility = View.VISIBLE

            itemView.findViewById<TextView>(R.id.tv_score_right).let {
                ScoreDisplayUtils.setScoreOnly(it, result.score, vipMode.isVip)
            }
        }

        /**
        录音结束后, 评测结果到位, 展示分数(带动画)
        @param result
        评测结果
         */
        fun showScore(result: WorkDataRecordResult, vipMode: VipState) {
            // The score is animated in the centre view, which is also given the right-hand score
            // view. When the animation ends, the centre view is hidden and showResult draws the
            // final state.
            itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.VISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center)
                .startScoringAnimation(result.score, itemView.findViewById(R.id.tv_score_right), vipMode.isVip)
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center)
                .setScoreAnimaEndListener(object : ScoreAnimEndListener {
                    override fun onScoreAnimationEnd(score: Int) {
                        itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
                        showResult(result, vipMode)
                    }
                })
        }
    }

    /**
     * 获取item视图
     *
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_oral_reply_question, parent, false)

        // Layout margins are in pixels, so this offset does not scale with screen density.
        view.findViewById<CircleProgressView>(R.id.pv_play_record).setBottomText("回放")

        (view.findViewById<CircleProgressView>(R.id.pv_play_record).layoutParams as ConstraintLayout.LayoutParams).leftMargin =
            260

        return ItemViewHolder(view)
    }

    /**
    绑定子项视图数据
    @param holder
    ViewHolder
    @param position
    索引
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = dataList[position]
        // currentHolder changes only when the selected row is bound. Binding other rows never
        // clears it, which is why the update methods check adapterPosition first.
        if (selectedPosition == position) currentHolder = holder
        val contentEn = holder.itemView.findViewById<TextView>(R.id.tv_content_en)
        // For example, position 0 with ask "X" shows "1.X".
        val ask = "${(position + 1)}." + item.ask
        contentEn.text = ask
        if (isResultReady(position)) {
            holder.showResult(resultList[position]!!, vipMode)
        } else {
            holder.resetToInitial()
        }
        val isLast = position == dataList.size - 1
        (holder.itemView.findViewById<TextView>(R.id.tv_next)).text =
            if (isLast) "完成" else "下一题"
        holder.itemView.findViewById<WaveProgressView>(R.id.pv_recorder).setOnClickListener {
            // vip模式或者录音结果未到达，开始录音
            val start = vipMode.isVip || !isResultReady(position)
            recordClickListener?.invoke(start)
        }
        // The position is captured at bind time, and the listener is replaced on each rebind.
        holder.itemView.findViewById<CircleProgressView>(R.id.pv_play_record).setOnClickListener {
            itemClickListener?.invoke(position)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_next).setOnClickListener {
            nextClickListener?.invoke(position, isLast)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
    更新item数据
    @param newList
    数据
     */
    fun setItems(newList: ArrayList<OralReplyQuestionItem>) {
        // The new items are copied into dataList. resultList and selectedPosition are left
        // unchanged.
        dataList.clear()
        if (newList.isNotEmpty()) {
            dataList.addAll(newList)
        }
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        // Both the old and new rows are rebound so currentHolder moves to the new selection.
        // Negative indexes are skipped, and the same index is notified twice if it did not change.
        if (previous >= 0) notifyItemChanged(previous)
        if (position >= 0) notifyItemChanged(position)
    }

    /**
    设置vip 类型
    @param vipModeEvent
     */
    fun setVipMode(vipModeEvent: VipState) {
        // No rows are notified here, so visible rows keep the old VIP display until they are
        // rebound.
        vipMode = vipModeEvent
    }

    fun setPlayProgress(progress: Float) {
        currentHolder?.let {
            // adapterPosition is -1 while the row is detached or being re-laid out, so the update
            // is dropped then.
            if (it.adapterPosition != selectedPosition) return
            currentHolder?.setPlayProgress(progress)
        }
    }

    fun updateRecord(data: WorkDataRecordStatus) {
        currentHolder?.let {
            if (it.adapterPosition != selectedPosition) return
            currentHolder?.updateRecord(data)
        }
    }

    fun updateResult(result: WorkDataRecordResult) {
        // The result is stored before the holder check, so a later bind shows it through
        // showResult even if the live score animation was skipped. If selectedPosition is past the
        // end of resultList, this throws.
        resultList[selectedPosition] = result
        currentHolder?.let {
            if (it.adapterPosition != selectedPosition) return
            currentHolder?.showScore(result, vipMode)
        }
    }

    fun addResults(resultLists: List<WorkDataRecordResult?>) {
        // Results are appended, so their order must match the question positions.
        this.resultList.addAll(resultLists)
    }

    private fun isResultReady(position: Int): Boolean {
        val result = resultList[position]
        // A result counts as ready only if its resultResult is non-null and its score is zero or
        // more. A stored result with score -1 leaves the row in its initial state.
        return result?.resultResult != null && result.score >= 0
    }
}
