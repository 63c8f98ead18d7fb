/*
 * Binds a list of dialogue sentences into chat-bubble rows that alternate between left and right,
 * and shows recording, playback and score state on one highlighted row. The host drives it:
 * setPlaybackState picks the current row, whether recording is on and the score display mode, then
 * rebinds every row, and bindItem stores the current row's holder in currentHolder.
 * updateRecordData, updatePlayRProgress and updateResult write straight to currentHolder, but only
 * while its adapter position still equals currentIndex. resultList is read with the same index as
 * list, so it must be at least as long. Record and original-audio clicks go to the
 * OnItemClickListener.
 */
package com.lanvifen.worklib.template.dialogue

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.template.WorkModeName
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.widget.CircleProgressViewPortrait
import com.lanvifen.worklib.widget.FolwLayout
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import java.util.Collections

class OralAnswerAdapter(
    private val list: ArrayList<ReadSentenceItem>,
    private val resultList: ArrayList<WorkDataRecordResult>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holder of the row last bound at currentIndex; the progress and result updates go through it
     * without a rebind.
     */
    private var currentHolder: ItemViewHolder? = null
    /**
     * Position of the highlighted row; -1 means no row matches, so every row binds as non-current.
     */
    private var currentIndex = -1
    /**
     * Score display mode: 1 never shows scores, 2 shows stored scores on every row, 3 shows them
     * only on even positions. Any other value skips the score step entirely.
     */
    private var displayMode = 1
    private var recordEnabled = false
    private var showTranslation = false
    private var showOriginText = false
    @JvmField var vipMode: VipState = VipState(false)
    @JvmField var workMode: WorkMode = WorkMode.getDefault()
    private lateinit var context: Context
    /**
     * The JVM setter is renamed so it does not clash with the explicit setItemClickListener
     * function, which would have the same signature. The property must be assigned before any
     * record or play click, because the click lambdas read it.
     */
    @set:JvmName("assignItemClickListener") lateinit var itemClickListener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ItemViewHolder, position)
    }

    /**
     * Keeps the parent's context each time a holder is created.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.oral_answer_scene_layout, parent, false)
        this.context = parent.context
        return ItemViewHolder(view)
    }

    override fun getItemCount() = list.size

    /**
     * The current row gets the "_up" bubble and, if recording is on, the record controls with zero
     * progress and both play areas hidden. Every other row gets the "_bottom" bubble and
     * hideAllViews. Odd positions use right bubbles and even positions use left ones, e.g.
     * position 3 not current gets oral_dialogue_right_bottom.
     */
    fun bindItem(holder: ItemViewHolder, position: Int) {
        if (currentIndex == position) {
            currentHolder = holder
            if (recordEnabled) {
                holder.itemView.findViewById<View>(R.id.view_hw_text_ppr).visibility = View.VISIBLE
                // Starts the record ring at zero, not evaluating, so a recycled holder does not
                // show another row's progress.
                holder.setRecordData(WorkDataRecordStatus(0, 0f, false))
                // -1 is the sentinel that hides the original-audio play area.
                holder.setPlayOProgress(-1f)
                holder.setPlayRProgress(-1f)
                showRecordState(workMode.modeName, holder.itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record), holder.itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo), holder.itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr))
            } else {
                holder.itemView.findViewById<View>(R.id.view_hw_text_ppr).visibility = View.GONE
            }
            if (position % 2 != 0) {
                holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll)
                    .setBackgroundResource(R.drawable.oral_dialogue_right_up)
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll)
                    .setBackgroundResource(R.drawable.oral_dialogue_left_up)
            }
        } else {
            if (position % 2 != 0) {
                holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll)
                    .setBackgroundResource(R.drawable.oral_dialogue_right_bottom)
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll)
                    .setBackgroundResource(R.drawable.oral_dialogue_left_bottom)
            }
            holder.hideAllViews()
        }
        if (showTranslation) {
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin_zh).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin_zh).text =
                list[position].translation
        } else {
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin_zh).visibility = View.GONE
        }
        // The role label and the flow layout are always hidden; the sentence is shown as plain
        // text in rvitem_tv_origin.
        holder.itemView.findViewById<TextView>(R.id.hw_text_role_tv).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin).visibility = View.VISIBLE
        holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin).text =
            list[position].text
        if (showOriginText) {
            // Runs before the score step, so in modes 2 and 3 a stored score can recolour the text
            // set here.
            holder.setOriginText(list[position].text)
        }

        // 根据 displayMode 决定是否显示分数
        when (displayMode) {
            1 -> {
                holder.resetItemViews()
            }

            2 -> {
                // Modes 2 and 3 read resultList by adapter position, so resultList must hold one
                // entry per item; clearResults keeps that entry, emptied.
                if (resultList[position] != null && resultList[position].resultResult != null && resultList[position].score >= 0) {
                    holder.setScore(resultList[position])
                    showScore(
                        holder.itemView.findViewById(R.id.rvitem_tv_score),
                        holder.itemView.findViewById(R.id.rvitem_tv_origin),
                        resultList[position].score,
                        resultList[position].resultResult,
                        vipMode.isVip
                    )
                } else {
                    holder.resetItemViews()
                }
            }

            3 -> {
                // Odd (right-side) rows never show a score in this mode; only even rows are
                // checked for results.
                if (position % 2 != 0) {
                    holder.resetItemViews()
                    Log.e("rightZZ:", "left:$position")
                } else {
                    if (resultList[position] != null && resultList[position].resultResult != null && resultList[position].score >= 0) {
                        holder.setScore(resultList[position])
                        Log.e("rightZZ:", "right:$position" + "---标分数")
                        showScore(
                            holder.itemView.findViewById(R.id.rvitem_tv_score),
                            holder.itemView.findViewById(R.id.rvitem_tv_origin),
                            resultList[position].score,
                            resultList[position].resultResult,
                            vipMode.isVip
                        )
                    } else {
                        holder.resetItemViews()
                        Log.e("rightZZ:", "right:$position" + "---不标分数")
                    }
                }
            }
        }


        // 录音按钮点击事件
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record)
            .setOnClickListener {
                itemClickListener.onRecordClick(position)
            }
        // 原音播放按钮点击事件
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o)
            .setOnClickListener {
                itemClickListener.onPlayOriginalClick(position)
            }
    }

    // 当播放状态改变时刷新界面
    fun setPlaybackState(position: Int, recordEnabled: Boolean, displayMode: Int) {
        this.displayMode = displayMode
        this.recordEnabled = recordEnabled
        this.currentIndex = position
        notifyDataSetChanged()
    }

    // 设置VIP模式
    fun setVipMode(vipMode: VipState) {
        this.vipMode = vipMode
    }

    /**
     * Only stored here; showRecordState receives its modeName during the current row's bind.
     */
    fun setWorkMode(workMode: WorkMode) {
        this.workMode = workMode
    }

    /**
     * Shows the recorded-audio play area with the given progress. Passing -1 hides it.
     */
    fun updatePlayRProgress(progress: Float) {
        // 如果 currentHolder 为空，则不执行任何操作
        currentHolder?.apply {
            // 检查 Holder 当前绑定的 adapterPosition 是否与 currentIndex 一致
            // 如果不一致，表示这个 Holder 已经 stale，不应该再更新进度
            if (this.adapterPosition == currentIndex) {
                setPlayRProgress(progress)
            }
        }
    }

    // 更新录音进度和评测状态
    fun updateRecordData(data: WorkDataRecordStatus) {
        currentHolder?.apply {
            // 检查 Holder 当前绑定的 adapterPosition 是否与 currentIndex 一致
            // 如果不一致，表示这个 Holder 已经 stale，不应该再更新进度
            if (this.adapterPosition == currentIndex) {
                setRecordData(data)
            }
        }
    }

    fun clearResults() {
        // Each item's result is emptied in place, so the list still holds one entry per item.
        Collections.fill<WorkDataRecordResult>(resultList, null)
        notifyDataSetChanged()
    }

    // 更新评测结果
    fun updateResult(result: WorkDataRecordResult) {
        resultList[currentIndex] = result
        // 检查 currentHolder 是否有效，并且它绑定的位置仍然是 currentIndex
        currentHolder?.apply {
            if (this.adapterPosition == currentIndex) {
                setScore(resultList[currentIndex]) // 设置分数显示 (rvitem_tv_score TextView)
                // Shows the VIP hint image only for non-VIP users. A rebind in mode 2 or 3 does
                // not call this, so the hint is shown only after a live update.
                setVipHint(vipMode) // 更新 VIP 提示的显示状态

                showScore(
                    itemView.findViewById(R.id.rvitem_tv_score), // 分数显示 TextView
                    itemView.findViewById(R.id.rvitem_tv_origin), // 原文 TextView
                    resultList[currentIndex].score,
                    resultList[currentIndex].resultResult,
                    vipMode.isVip
                )
            }
        }
    }

    // 判断分数和内容颜色
    private fun showScore(
        scoreTextView: TextView,
        contentTextView: TextView,
        score: Int,
        resultBean: EngineRecordResult?,
        isVip: Boolean
    ) {
        // Passes the score, the engine result and the VIP flag on, so ScoreDisplayUtils can set
        // both the score text and the sentence text.
        ScoreDisplayUtils.setScoreWithContent(scoreTextView, contentTextView, score, resultBean, isVip)
    }

    fun setShowTranslation(show: Boolean) {
        showTranslation = show
        notifyDataSetChanged() // 切换显示状态后刷新列表
    }

    /**
     * Shows only the record area and hides both play areas, so a freshly bound current row always
     * starts at the record step.
     */
    private fun showRecordState(workModeName: WorkModeName?, recordRl: View, playOriginRl: View, playRecordRl: View) {
        recordRl.visibility = View.VISIBLE
        playOriginRl.visibility = View.GONE
        playRecordRl.visibility = View.GONE
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both play rings are looked up once when the holder is created, while other views are
         * found on each call.
         */
        private val playOView =
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o)
        private val playRView =
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r)

        // 原音播放进度更新方法
        fun setPlayOProgress(progress: Float) {
            if (progress != -1F) {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility =
                    View.VISIBLE
                if (progress < 0 || progress >= 100) {
                    playOView.setProgress(0F)
                } else {
                    playOView.setProgress(progress)
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility =
                    View.GONE
            }
        }

        /**
         * Same rules as setPlayOProgress, applied to the recorded-audio area and ring.
         */
        fun setPlayRProgress(progress: Float) {
            if (progress != -1F) {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility =
                    View.VISIBLE
                if (progress < 0 || progress >= 100) {
                    playRView.setProgress(0F)
                } else {
                    playRView.setProgress(progress)
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility =
                    View.GONE
            }
        }

        // 录音进度更新方法
        fun setRecordData(data: WorkDataRecordStatus) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility =
                View.VISIBLE
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility =
                View.VISIBLE
            if (data.isEvaluating) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility =
                    View.VISIBLE
            } else {
                if (data.percent <= 0 || data.percent >= 100) {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record)
                        .setProgress(0F)
                } else {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record)
                        .setProgress(data.percent)
                }
            }
        }

        // 设置分数显示
        fun setScore(result: WorkDataRecordResult) {
            // Shows only the number; colouring is done separately by showScore.
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).text = result.score.toString()
        }

        // 设置VIP提示
        fun setVipHint(vipMode: VipState) {
            if (!vipMode.isVip) {
                itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility =
                    View.GONE
            }
        }

        // 移除分数和VIP提示的显示，并恢复原文颜色
        fun resetItemViews() {
            itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.GONE
            // Restores the default colour of the sentence text that showScore may have changed.
            itemView.findViewById<TextView>(R.id.rvitem_tv_origin).setTextColor(
                itemView.findViewById<TextView>(R.id.rvitem_tv_origin).context.resources.getColor(
                    R.color.color_333333
                )
            )
        }

        // 设置原文
        fun setOriginText(text: String) {
            // Clears the score and VIP hint first, then lets ScoreDisplayUtils write the sentence
            // text with its marks.
            itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.GONE
            ScoreDisplayUtils.setSourceWithMarks(
                itemView.findViewById(R.id.rvitem_tv_origin),
                itemView.findViewById<TextView>(R.id.rvitem_tv_origin).context,
                text
            )
        }

        // 隐藏所有视图（用于非当前项）
        fun hideAllViews() {
            // The VIP hint is not hidden here. For non-current rows it is cleared when the score
            // step calls resetItemViews.
            itemView.findViewById<View>(R.id.view_hw_text_ppr).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.GONE
        }
    }

    /**
     * Both callbacks receive the adapter position captured when the row was last bound.
     */
    interface OnItemClickListener {
        fun onRecordClick(position: Int)
        fun onPlayOriginalClick(position: Int)
    }
}
