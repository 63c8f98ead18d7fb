/*
 * Binds a list of sentence answers into rows. Only the row at options.position shows the playback
 * and recorder controls; the others show text, score and divider. The holder bound at that
 * position is kept as currentHolder, so progress, recording status and new scores can be pushed
 * straight into its views. Each push is dropped once that holder no longer sits at the selected
 * position. Scores live in a results list indexed like mList, and changes to selection or finished
 * state rebind rows through notify calls.
 */
package com.lanvifen.worklib.template.finalconfirm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.template.readsentence.ReadSentenceState
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.utils.ViewUtils
import com.lanvifen.worklib.widget.ScoreAnimEndListener
import kotlinx.android.synthetic.main.item_read_sentence_land.view.*

class ReadSentenceAdapter(
    private val context: Context,
    private val mList: ArrayList<UserAnswerCacheItem>,
    val options: ReadSentenceState
) : RecyclerView.Adapter<ReadSentenceAdapter.SentenceViewHolder>() {

    // Callbacks raised by row clicks; only onItemClick carries a position, and the three control
    // callbacks carry none.
    interface SentenceListener {
        fun onItemClick(position: Int)

        fun onRecordClick()

        fun onOriginalPlayClick()

        fun onRecordPlayClick()
    }

    // Scores indexed by adapter position in step with mList; a missing entry or a negative score
    // leaves a row unscored.
    private val results = arrayListOf<WorkDataRecordResult>()
    // Holder last bound at the selected position; recycling can move it onto another row, so every
    // push checks its adapterPosition first.
    private var currentHolder: SentenceViewHolder? = null
    // Stays null until setListener is called, and clicks are ignored until then.
    private var listener: SentenceListener? = null

    // One sentence row; the shared options decide in showResult how its score and text are
    // coloured.
    class SentenceViewHolder(itemView: View, private val options: ReadSentenceState) : RecyclerView.ViewHolder(itemView) {

        // 更新原音播放进度
        fun setOriginalProgress(p: Float) {
            // Making the bar visible undoes the GONE that setRecordStatus sets while recording;
            // for example, 42.5 shows as 42.5, while 100 or -1 shows as 0.
            itemView.pv_play_original.visibility = View.VISIBLE
            // 进度不连续时回归进度0
            itemView.pv_play_original.progress = if (p < 0 || p >= 100F) 0F else p
        }

        // 更新录音播放进度
        fun setRecordProgress(p: Float) {
            // Uses the same clamp, so a playback that reaches 100 leaves an empty bar rather than
            // a full one.
            itemView.pv_play_record.visibility = View.VISIBLE
            // 进度不连续时回归进度0
            itemView.pv_play_record.progress = if (p < 0 || p >= 100F) 0F else p
        }

        // 更新录音进度, 包含评测
        fun setRecordStatus(data: WorkDataRecordStatus) {
            // A negative percent hides the recorder and leaves every other control as it was.
            if (data.percent < 0) {
                itemView.pv_recorder.visibility = View.GONE // don't show recorder
                return
            }
            // While evaluating, the dot view takes the recorder's place until showScore hides the
            // dot again.
            if (data.isEvaluating) {
                itemView.dot_view.visibility = View.VISIBLE // show evaluating
                itemView.pv_recorder.visibility = View.GONE
            } else {
                // Both play buttons are hidden during recording; showScore's end callback or
                // setupViews on a rebind shows them again.
                itemView.pv_play_original.visibility = View.GONE // don't show original
                itemView.pv_play_record.visibility = View.GONE
                itemView.pv_recorder.visibility = View.VISIBLE
                // Zero percent with zero volume counts as idle: the bar and wave drop to 0 and the
                // label goes back to the record-again text.
                if (data.percent == 0F && data.volume == 0) {
                    itemView.pv_recorder.progress = 0F
                    itemView.pv_recorder.addWaveValue(0)
                    itemView.pv_recorder.setBottomText(R.string.oral_record_again)
                    return
                }
                // 百分比
                itemView.pv_recorder.progress = data.percent
                // 音量
                itemView.pv_recorder.addWaveValue(data.volume)
            }
        }

        /**
         * Only the isVip flag of vipMode is used.
         */
        fun bindResult(recordResult: WorkDataRecordResult, vipMode: VipState) {
            showResult(recordResult, vipMode.isVip)
        }

        /**
         * 显示计分动画 到结果
         */
        fun showScore(result: WorkDataRecordResult, vipMode: VipState) {
            // The score first animates in the centre view while the right-hand score stays hidden;
            // the centre view becomes visible only if ViewUtils.isVisibleOnScreen accepts the row,
            // but the animation starts either way.
            itemView.dot_view.visibility = View.GONE
            itemView.tv_score_right.visibility = View.INVISIBLE
            if (ViewUtils.isVisibleOnScreen(itemView)) {
                itemView.tv_score_center.visibility = View.VISIBLE
            }
            itemView.tv_score_center.startScoringAnimation(
                result.score, itemView.tv_score_right, vipMode.isVip
            )
            // When the animation ends, the controls hidden during recording come back and
            // bindResult draws the final score in the right-hand view.
            itemView.tv_score_center.setScoreAnimaEndListener(object : ScoreAnimEndListener {
                override fun onScoreAnimationEnd(animaEndScore: Int) {
                    itemView.tv_score_center.clearAnimation()
                    itemView.tv_score_center.visibility = View.GONE
                    // 再次显示原版和录音控件
                    itemView.pv_play_original.visibility = View.VISIBLE
                    itemView.pv_play_record.visibility = View.VISIBLE
                    itemView.pv_recorder.visibility = View.VISIBLE
                    // 再次显示底部文案
                    itemView.pv_recorder.setBottomText(R.string.oral_record_again)
                    bindResult(result, vipMode)
                }
            })
        }

        fun showResult(recordResult: WorkDataRecordResult, isVip: Boolean) {
            // isEnabled, set for sentence works, chooses which ScoreDisplayUtils method renders the
            // score and the coloured content.
            if (options.isEnabled) {
                ScoreDisplayUtils.setScoreWithContent(
                    itemView.tv_score_right, itemView.tv_content_en,
                    recordResult.score, recordResult.resultResult, isVip
                )
            } else {
                ScoreDisplayUtils.setScoreWithHighlightedContent(
                    itemView.tv_score_right, itemView.tv_content_en,
                    recordResult.score, recordResult.resultResult, isVip
                )
            }
        }

        /**
         * Undoes setupViews on rows that are not selected; because holders are recycled, a row
         * that was once selected would otherwise keep its controls.
         */
        fun resetViews() {
            itemView.iv_play_origin.visibility = View.GONE
            itemView.include_recorder.visibility = View.GONE
            itemView.tv_score_center.visibility = View.GONE
        }

        /**
         * 原版播放/录音按钮布局
         */
        fun setupViews(vipMode: VipState) {
            // recorder
            itemView.include_recorder.visibility = View.VISIBLE
            // original play
            itemView.pv_play_original.visibility = View.VISIBLE
            // The biases 0.35 and 0.65 set the original-play and record-play buttons on either
            // side of the horizontal centre.
            itemView.pv_play_original.setBottomText(R.string.oral_play_o)
            (itemView.pv_play_original.layoutParams as ConstraintLayout.LayoutParams).horizontalBias = 0.35f

            // recorder
            itemView.pv_recorder.visibility = View.VISIBLE
            itemView.pv_recorder.setBottomText(R.string.oral_record_again)

            // The VIP badge on the recorder shows only when isVip is false.
            if (vipMode.isVip) {
                itemView.iv_record_vip.visibility = View.GONE
            } else {
                itemView.iv_record_vip.visibility = View.VISIBLE
            }
            // record play
            itemView.pv_play_record.setBottomText(R.string.oral_play_r)
            (itemView.pv_play_record.layoutParams as ConstraintLayout.LayoutParams).horizontalBias = 0.65f
            itemView.pv_play_record.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentenceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_read_sentence_land, parent, false)
        // Every holder shares the adapter's options instance, so changes to it are seen by all
        // rows.
        return SentenceViewHolder(view, options)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: SentenceViewHolder, position: Int) {
        val userAnswerItem = mList[position]
        val index = options.position
        // The selected row becomes currentHolder, has its recorder reset through setRecordStatus
        // with a zeroed status, and then setupViews lays out its buttons.
        if (index == position) { // current selected item record view visible
            currentHolder = holder
            holder.itemView.include_recorder.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the centre score's space in the layout.
            holder.itemView.tv_score_center.visibility = View.INVISIBLE
            holder.setRecordStatus(WorkDataRecordStatus(0, 0f, false))
            holder.setupViews(options.settings)
        } else {
            holder.resetViews()
        }

        // content
        if (options.isPlaying) {
            // highUserAnswerItem must be non-null here, or the bind throws.
            ScoreDisplayUtils.setSourceWithArrows(context, holder.itemView.tv_content_en, userAnswerItem.highUserAnswerItem!!.text)
        } else {
            holder.itemView.tv_content_en.text = userAnswerItem.highUserAnswerItem!!.text
        }
        // score/right label
        if (results.size > position && results[position].score >= 0) {
            holder.bindResult(results[position], options.settings)
        } else {
            // For example, if results holds three entries, row 4 takes this branch, and so does a
            // row whose score is -1; its text is drawn grey without a score.
            holder.itemView.tv_score_right.visibility = View.INVISIBLE
            holder.itemView.tv_content_en.setTextColor(ContextCompat.getColor(context, R.color.color_828D93))
        }
        if (options.isFinished) {
            // bind translation text
            holder.itemView.tv_content_cn.visibility = View.VISIBLE
            // The translation line appears only once options.isFinished is true, which
            // setOptionsEnabled sets.
            holder.itemView.tv_content_cn.text = userAnswerItem.highUserAnswerItem?.translation
        } else {
            holder.itemView.tv_content_cn.visibility = View.GONE
        }

        // Tapping the row that is already selected raises nothing; tapping any other row asks the
        // listener to select it.
        holder.itemView.setOnClickListener {
            if (options.position != position) {
                listener?.onItemClick(position)
            }
        }
        holder.itemView.pv_play_original.setOnClickListener {
            listener?.onOriginalPlayClick()
        }
        holder.itemView.pv_recorder.setOnClickListener {
            listener?.onRecordClick()
        }
        holder.itemView.pv_play_record.setOnClickListener {
            listener?.onRecordPlayClick()
        }

        // 最后一项不显示分割线
        holder.itemView.divider_bottom.visibility = if (position != itemCount - 1) View.VISIBLE else View.INVISIBLE
    }

    // Rebinds both the old and the new row; a value of -1 on either side, as on a first selection,
    // skips that notify.
    fun updateSelected(position: Int) {
        val oldPosition: Int = options.position
        options.position = position
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition)
        }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    // The push reaches currentHolder only while it still sits at options.position; otherwise the
    // progress is dropped.
    fun setOriginalProgress(progress: Float) {
        currentHolder?.run {
            if (adapterPosition == options.position) {
                setOriginalProgress(progress)
            }
        }
    }

    fun setRecordProgress(progress: Float) {
        currentHolder?.run {
            if (adapterPosition == options.position) {
                setRecordProgress(progress)
            }
        }
    }

    fun setRecordStatus(data: WorkDataRecordStatus) {
        currentHolder?.run {
            if (adapterPosition == options.position) {
                setRecordStatus(data)
            }
        }
    }

    // results must already hold an entry at position, because this replaces it and does not
    // append. If currentHolder sits at that position the score animates in place; otherwise the
    // row is rebound and shows the stored score without animation.
    fun updateResult(position: Int, result: WorkDataRecordResult) {
        results[position] = result
        currentHolder?.run {
            if (adapterPosition == position) { // current selected
                showScore(result, options.settings)
            } else {
                notifyItemChanged(position)
            }
        } ?: let {
            // Reached only when no selected row has been bound yet.
            notifyItemChanged(position)
        }
    }

    // Appends in order, so results match mList only when given in item order starting from an
    // empty list.
    fun addResults(resultLists: List<WorkDataRecordResult>) {
        results.addAll(resultLists)
    }

    // Sets isFinished, which controls the translation line, and then rebinds every row.
    fun setOptionsEnabled(enabled: Boolean) {
        options.isFinished = enabled
        notifyDataSetChanged()
    }

    // Replaces any earlier listener.
    fun setListener(listener: SentenceListener) {
        this.listener = listener
    }
}
