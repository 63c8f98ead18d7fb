/*
 * Shows a list of read-aloud items with word items first and then sentence items, and gives each
 * row a recorder panel that is expanded only on the one active row. The host supplies the data,
 * the word count, the VIP state and a SinkListener, then moves the active row with
 * setActivePosition, which rebinds the old and new rows. Binding stores the active row's holder in
 * selectedHolder. Progress, record-state and result calls reach that holder only while its adapter
 * position still matches. SinkViewHolder does the view work: toggling controls, clamping progress,
 * animating scores and switching the English text layout.
 */
package com.lanvifen.worklib.template.phonetic

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ItemReadEntity
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.utils.ViewUtils
import com.lanvifen.worklib.widget.CircleProgressView
import com.lanvifen.worklib.widget.DotPollingView
import com.lanvifen.worklib.widget.ScoreAnimEndListener
import com.lanvifen.worklib.widget.ScoringTextview
import com.lanvifen.worklib.widget.WaveProgressView

/**
 * The adapter never changes activePosition on its own. A click only reports the position to the
 * listener, so the highlighted row moves only when setActivePosition is called.
 */
internal class PhoneticSinkAdapter : RecyclerView.Adapter<PhoneticSinkAdapter.SinkViewHolder>() {
    /**
     * Must be set through setReadData before the list first asks for its size, or the lateinit
     * access throws. The first wordCount entries are treated as words and the rest as sentences.
     */
    private lateinit var readData: ArrayList<ItemReadEntity>
    private var wordCount = 0
    /**
     * Holder last bound at activePosition. Because holders are recycled, it may later show another
     * row, so every use first compares its adapterPosition.
     */
    private var selectedHolder: SinkViewHolder? = null
    private var activePosition = 0
    @JvmField var listener: SinkListener? = null
    private var vipMode: VipState = VipState(false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SinkViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_phonetic_sink_land_layout, parent, false)
        return SinkViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: SinkViewHolder,
        position: Int
    ) {
        // Each item must have a non-null userResult with a non-null lastAnswer, because both are
        // force-unwrapped below to show the stored score.
        val item = readData[position]
        // Section headers: words come first, sentences start at wordCount
        if (position == 0 && wordCount > 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_sinks_word_hint).text = "词汇拓展"
            holder.itemView.findViewById<TextView>(R.id.tv_sinks_word_hint).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
        } else if (position == wordCount) {
            holder.itemView.findViewById<TextView>(R.id.tv_sinks_word_hint).text = "句子拓展"
            holder.itemView.findViewById<TextView>(R.id.tv_sinks_word_hint).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_sinks_word_hint).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.view_line).visibility = View.GONE
        }

        // Every row first gets its controls and VIP badge set up. A non-active row then collapses
        // the panel in hideRecorder further down.
        holder.showRecorder(vipMode)

        // Only the last row shows view_bottom. The divider at the end of the method uses the same
        // test in reverse.
        if (position == readData.size - 1) {
            holder.itemView.findViewById<View>(R.id.view_bottom).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.view_bottom).visibility = View.GONE
        }
        if (activePosition == position) {
            selectedHolder = holder
            holder.itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.INVISIBLE
            holder.itemView.findViewById<View>(R.id.include_recorder).visibility = View.VISIBLE
            // The active row is reset to a zeroed record status. showRecorder then runs again, so
            // the play buttons are visible whichever branch of showRecordState that status took.
            holder.showRecordState(WorkDataRecordStatus(0, 0f, false))
            holder.showRecorder(vipMode)
        } else {
            holder.itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
            holder.hideRecorder()
        }
        // Sentence rows hide the phonetic and word-translation views and show the full
        // translation. Their English text is laid out wide, up to the right-hand score.
        if (position >= wordCount) {
            holder.itemView.findViewById<TextView>(R.id.tv_content_en).text = Html.fromHtml(item.text)
            holder.itemView.findViewById<TextView>(R.id.tv_content_ph).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_word_content_cn).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_content_cn).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_content_cn).setText(Html.fromHtml(item.translation))
            holder.showResult(item.userResult!!.lastAnswer!!, vipMode, true)
            holder.layoutEnglishWide()
        } else if (position < wordCount) {
            holder.itemView.findViewById<TextView>(R.id.tv_content_en).text = Html.fromHtml(item.text)
            holder.itemView.findViewById<TextView>(R.id.tv_content_ph).text = Html.fromHtml(item.phonetic)
            holder.itemView.findViewById<TextView>(R.id.tv_word_content_cn).text = item.word_type + Html.fromHtml(item.translation)
            holder.itemView.findViewById<TextView>(R.id.tv_content_ph).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_word_content_cn).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_content_cn).visibility = View.GONE
            holder.showResult(item.userResult!!.lastAnswer!!, vipMode, false)
            holder.layoutEnglishNarrow()
        }

        // The position is captured at bind time. Tapping the row that is already active does
        // nothing.
        holder.itemView.setOnClickListener {
            if (activePosition == position) {
                return@setOnClickListener
            }

            listener?.onItemClick(position)
        }

        holder.itemView.findViewById<CircleProgressView>(R.id.pv_play_original).setOnClickListener {
            listener?.onPlayOriginal()
        }
        holder.itemView.findViewById<WaveProgressView>(R.id.pv_recorder).setOnClickListener {
            listener?.onStartRecord()
        }
        holder.itemView.findViewById<CircleProgressView>(R.id.pv_play_record).setOnClickListener {
            listener?.onPlayRecord()
        }
        holder.itemView.findViewById<View>(R.id.divider_bottom)
            .visibility =  if (position == itemCount - 1) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return readData.size
    }
    /**
     * Only swaps the list reference and does not notify, so the caller has to trigger a refresh
     * itself.
     */
    fun setReadData(data: ArrayList<ItemReadEntity>) {
        this.readData = data
    }
    fun setListener(listener: SinkListener) {
        this.listener = listener
    }

    fun setVipMode(vipMode: VipState) {
        this.vipMode = vipMode
    }

    /**
     * Must agree with readData's order, since both the section headers and the wide or narrow
     * layout are chosen by comparing positions with this count.
     */
    fun setWordCount(count: Int) {
        wordCount = count
    }

    /**
     * Rebinds the previous active row so it collapses and the new one so it expands and becomes
     * selectedHolder. A previous value of -1 is taken to mean no earlier row and is not rebound.
     */
    fun setActivePosition(position: Int) {
        val old = activePosition
        activePosition = position

        if (old != -1) {
            notifyItemChanged(old)
        }
        notifyItemChanged(activePosition)
    }

    fun setOriginalProgress(progress: Float) {
        // The position check keeps progress off a recycled holder that now shows a different item.
        if (selectedHolder?.adapterPosition == activePosition) {
            selectedHolder?.setOriginalProgress(progress)
        }
    }

    fun setRecordProgress(progress: Float) {
        if (selectedHolder?.adapterPosition == activePosition) {
            selectedHolder?.setRecordProgress(progress)
        }
    }

    fun updateRecordState(data: WorkDataRecordStatus) {
        if (selectedHolder?.adapterPosition == activePosition) {
            selectedHolder?.showRecordState(data)
        }
    }

    /**
     * The caller passes the row the result belongs to, and nothing happens if selectedHolder is no
     * longer at that row. With wordCount 2, position 1 is scored narrow and position 2 wide. With
     * no words at all, every row is wide.
     */
    fun showResult(position: Int, result: EngineRecordResult) {
        if (selectedHolder?.adapterPosition == position) {
            if (wordCount > 0) {
                selectedHolder?.showScoreAnimated(result, vipMode, position >= wordCount)
            } else {
                selectedHolder?.showScoreAnimated(result, vipMode, true)
            }
        }
    }

    interface SinkListener {
        fun onItemClick(position: Int)
        fun onPlayOriginal()
        fun onStartRecord()
        fun onPlayRecord()
    }

    class SinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         /**
          * Values below 0 or at or above 100 are shown as 0. For example, 100 resets the ring to
          * empty, -1 gives 0 and 42.5 stays 42.5.
          */
         fun setOriginalProgress(progress: Float) {
            var pro = progress
            if (progress < 0 || progress >= 100f) {
                pro = 0f
            }
            itemView.findViewById<CircleProgressView>(R.id.pv_play_original).progress = pro
        }

         fun setRecordProgress(progress: Float) {
            var pro = progress
            if (progress < 0 || progress >= 100f) {
                pro = 0f
            }
            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).progress = pro
        }

         /**
          * An out-of-range percent only resets the wave. An evaluating status swaps the wave for
          * the polling dots. Any other status means recording is under way: it hides both play
          * buttons, then shows the wave with the percent and appends the volume sample.
          */
         fun showRecordState(data: WorkDataRecordStatus) {
            if (data.percent < 0 || data.percent >= 100f) {
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0f
            } else if (data.isEvaluating) {
                itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.VISIBLE
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
                itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility = View.GONE
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = data.percent
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).addWaveValue(data.volume)
            }
        }

         fun showResult(recordResult: EngineRecordResult, vipMode: VipState, wide: Boolean) {
            showScore(recordResult, vipMode.isVip, wide)
        }

         /**
          * Hides the dots, the recorder and the right-hand score while the centre score counts up.
          * The centre view is only made visible when ViewUtils reports the row as visible, but the
          * animation starts either way.
          */
         fun showScoreAnimated(result: EngineRecordResult, vipMode: VipState, wide: Boolean) {
            itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.GONE
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            if (ViewUtils.isViewVisible(itemView)) {
                itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.VISIBLE
            }
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).startScoringAnimation(
                result.score,
                itemView.findViewById<TextView>(R.id.tv_score_right),
                vipMode.isVip
            )
            // When the animation ends, the centre score is removed, the play and record controls
            // come back with the re-record label, and the final score is written through
            // showResult.
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).setScoreAnimaEndListener(object : ScoreAnimEndListener{
                override fun onScoreAnimationEnd(score: Int) {
                    itemView.findViewById<ScoringTextview>(R.id.tv_score_center).clearAnimation()
                    itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility = View.VISIBLE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.VISIBLE
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0f
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).setBottomText(R.string.oral_record_again)
                    showResult(result, vipMode, wide)
                }
            })
        }
        /**
         * Both branches pass the same score views to ScoreDisplayUtils, so isWide does not change
         * the output here.
         */
        fun showScore(recordResult: EngineRecordResult, isVip: Boolean, isWide: Boolean) {
            if (isWide) {
                ScoreDisplayUtils.setScoreWithContent(
                    itemView.findViewById(R.id.tv_score_right),
                    itemView.findViewById(R.id.tv_content_en),
                    recordResult.score, recordResult, isVip)
            } else {
                ScoreDisplayUtils.setScoreWithContent(
                    itemView.findViewById(R.id.tv_score_right),
                    itemView.findViewById(R.id.tv_content_en),
                    recordResult.score, recordResult, isVip)
            }
        }

         /**
          * Collapsing include_recorder hides every control inside it. The centre score is also
          * hidden, so a recycled row does not keep a running score animation on screen.
          */
         fun hideRecorder() {
            itemView.findViewById<View>(R.id.include_recorder).visibility = View.GONE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
        }

         /**
          * The horizontal biases of 0.35 and 0.65 place the two play buttons either side of the
          * recorder. The VIP badge on the recorder is shown only to users who are not VIP.
          */
         fun showRecorder(vipMode: VipState) {
            itemView.findViewById<View>(R.id.include_recorder).visibility = View.VISIBLE

            itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility = View.VISIBLE
            itemView.findViewById<CircleProgressView>(R.id.pv_play_original).setBottomText(R.string.oral_play_o)
            val greenLeftParams =
                itemView.findViewById<CircleProgressView>(R.id.pv_play_original).layoutParams as ConstraintLayout.LayoutParams
            greenLeftParams.horizontalBias = 0.35f

            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).setBottomText(R.string.oral_record_again)

            itemView.findViewById<ImageView>(R.id.iv_record_vip).visibility = if (vipMode.isVip) View.GONE else View.VISIBLE

            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).setBottomText(R.string.oral_play_r)
            val greenRightParams =
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).layoutParams as ConstraintLayout.LayoutParams
            greenRightParams.horizontalBias = 0.65f
            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility =View.VISIBLE
        }

         /**
          * A width of 0 under ConstraintLayout means match constraints. Together with leftToLeft
          * set to PARENT_ID (0) and the right edge tied to tv_score_right, the English text fills
          * the space from the parent's start to the score.
          */
         fun layoutEnglishWide() {
            itemView.findViewById<TextView>(R.id.tv_content_en).layoutParams.width = 0
            val params = itemView.findViewById<TextView>(R.id.tv_content_en).layoutParams as ConstraintLayout.LayoutParams
            params.leftToLeft = 0
            params.rightToLeft = itemView.findViewById<TextView>(R.id.tv_score_right).id
            params.rightMargin = DensityUtils.dpToPx(20f, itemView.context)
            params.leftMargin = DensityUtils.dpToPx(34f, itemView.context)
        }

         /**
          * Wrap-content width with the right edge tied to tv_content_ph keeps the word next to its
          * phonetic text. It uses a 6dp gap, against 20dp before the score in the wide layout.
          */
         fun layoutEnglishNarrow() {
            itemView.findViewById<TextView>(R.id.tv_content_en).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            val params = itemView.findViewById<TextView>(R.id.tv_content_en).layoutParams as ConstraintLayout.LayoutParams
            params.leftToLeft = 0
            params.rightToLeft = itemView.findViewById<TextView>(R.id.tv_content_ph).id
            params.rightMargin = DensityUtils.dpToPx(6f, itemView.context)
            params.leftMargin = DensityUtils.dpToPx(34f, itemView.context)
        }
    }
}
