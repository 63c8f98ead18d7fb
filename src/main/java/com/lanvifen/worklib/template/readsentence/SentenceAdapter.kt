/*
 * Binds the sentences of a follow-reading exercise into rows, each showing an optional role, the
 * English text, a score and, once finished, a translation. The row whose index equals
 * options.position is the active row: it shows the recorder and is kept in currentHolder.
 * setRecording, setProgress4, setPlayAgainVisible, showRecordState and addResult push live updates
 * into that holder, but only while its adapterPosition still matches options.position. Scores are
 * stored per row in results, so a rebind redraws them from that list. Taps on the play and record
 * buttons reach callers through the two callbacks, which carry the row position.
 */
package com.lanvifen.worklib.template.readsentence

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.utils.AnimUtils
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressView
import com.lanvifen.worklib.widget.DotPollingView
import com.lanvifen.worklib.widget.FolwLayout
import com.lanvifen.worklib.widget.ScoreAnimEndListener
import com.lanvifen.worklib.widget.ScoringTextview
import com.lanvifen.worklib.widget.WaveProgressView

/**
 * 工作台-句子跟读-Adapter
 */
internal class SentenceAdapter(
    private val context: Context,
    val items: ArrayList<ReadSentenceItem>,
    options: ReadSentenceState,
) : RecyclerView.Adapter<SentenceAdapter.SentenceViewHolder>() {
    private val className = javaClass.simpleName
    /**
     * Every part of bindHolder reads options, so assigning a new one rebinds all rows.
     */
    var options: ReadSentenceState = options
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Holds one entry per row index; an entry with a negative score counts as no score for that
     * row.
     */
    private val results = ArrayList<WorkDataRecordResult>()

    /**
     * Receives the row position captured at bind time when that row's play-original button is
     * tapped.
     */
    var onPlayOriginalClick: ((Int) -> Unit)? = null

    /**
     * Receives the row position captured at bind time when that row's recorder button is tapped.
     */
    var onRecorderClick: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: SentenceViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentenceViewHolder {
        return createHolder(parent, viewType)
    }

    private fun createHolder(parent: ViewGroup, viewType: Int): SentenceViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_read_sentence_land, parent, false)
        // The holder reads the adapter's current options in showResultText.
        return SentenceViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // 用于接收播放过程中的数据更新
    @JvmField var recording: Boolean = false
    /**
     * This is the holder last bound at options.position. RecyclerView recycles holders, so every
     * live update first checks that its adapterPosition still equals options.position.
     */
    private var currentHolder: SentenceViewHolder? = null
    /**
     * Every branch sets visibility both ways because holders are recycled. Without that, a row
     * could keep the recorder, score or text mode of whatever row it showed before.
     */
    private fun bindHolder(holder: SentenceViewHolder, position: Int) {
        val item = items[position]
        val itemView = holder.itemView

        // 0. 无论什么展示类型：都需要只保留1个正在处理事务的view
        if (options.position == position) {
            // Remembered so that progress, record-state and result updates can reach this row
            // without a rebind.
            currentHolder = holder
            itemView.findViewById<View>(R.id.include_recorder).visibility = View.VISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility =
                View.INVISIBLE
            // 无论是录音中，还是刚切换回来，都是未开始状态
            holder.bindRecordState(WorkDataRecordStatus(0, 0F, false))
            // Reapplies the stored playback flag, so a rebind during playback keeps the playing
            // animation running.
            holder.showPlaybackState(recording)
        } else {
            // Rows other than the active one hide the recorder and the centre score, and stop the
            // playing animation they may have carried over.
            holder.hideRecorder()
        }

        // 1. 角色（可空）
        if (item.role.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_role).text = "${item.role}:"
        } else {
            itemView.findViewById<TextView>(R.id.tv_role).text = ""
        }

        // 2. 文本
        if (!options.isRecording) {
            // In recording mode this block is skipped, because the word flow layout shows the text
            // instead of tv_content_en.
            if (options.isPlaying) {
                ScoreDisplayUtils.setSourceWithArrows(
                    context,
                    itemView.findViewById<TextView>(R.id.tv_content_en),
                    item.text
                )
            } else {
                // Shows plain text in grey, replacing any arrows or score colouring left by an
                // earlier bind.
                itemView.findViewById<TextView>(R.id.tv_content_en).run {
                    text = item.text
                    setTextColor(ContextCompat.getColor(this@SentenceAdapter.context, R.color.color_828D93))
                }
            }
        }

        // 3. 分数
        if (results.size <= position || results[position].score < 0) {
            // 无分数不显示
            itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            // This row has no score when results has no slot for it or the score is negative. For
            // example, with two results and position 3, the row has no score. In recording mode
            // the engine text is then shown as grey word chips; otherwise the plain English view
            // is shown.
            if (options.isRecording) {
                holder.showSentence(item.textForEngine)
            } else {
                holder.setEnglishVisible(true)
            }
        } else {
            // 3.2 有分数
            holder.setEnglishVisible(true)
            // 选择展示：逐词 or 整句
            holder.showResult(results[position], options.settings, item.text)
        }

        // 6. 翻译
        if (options.isFinished) {
            // The translation appears only after setRecordingEnabled sets isFinished.
            // options.index, when non-null, is applied as the text colour value.
            itemView.findViewById<TextView>(R.id.tv_content_cn).run {
                visibility = View.VISIBLE
                text = item.translation
                options.index?.let { setTextColor(it) }
            }
        } else {
            itemView.findViewById<TextView>(R.id.tv_content_cn).visibility = View.GONE
        }

        // 7. 点击事件
        itemView.findViewById<View>(R.id.pv_play_original).setOnClickListener {
            // Listeners are replaced on every bind, so the captured position always matches the
            // row this holder currently shows.
            onPlayOriginalClick?.invoke(position)
        }
        itemView.findViewById<View>(R.id.pv_recorder).setOnClickListener {
            onRecorderClick?.invoke(position)
        }
    }

    /**
     * Refills the list passed to the constructor in place rather than replacing it, so any other
     * reference to that list sees the new contents.
     */
    fun setItems(newList: ArrayList<ReadSentenceItem>) {
        items.clear()
        if (newList.isNotEmpty()) {
            items.addAll(newList)
        }
        notifyDataSetChanged()
    }

    /**
     * Rebinds both the old and the new row, so the old row hides its recorder and the new one
     * shows it. A negative value means no row is active. For example, moving from 2 to 3 refreshes
     * rows 2 and 3, while moving from -1 to 0 refreshes only row 0.
     */
    fun setCurrentIndex(index: Int) {
        val oldPos = options.position
        options.position = index
        if (oldPos >= 0) {
            notifyItemChanged(oldPos)
        }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    /**
     * The flag is stored as isFinished, which decides whether translations show. A full rebind
     * applies it to every row.
     */
    fun setRecordingEnabled(isAbled: Boolean) {
        options.isFinished = isAbled
        notifyDataSetChanged()
    }

    /**
     * The flag is kept so that a later bind of the active row reapplies it, and it is also pushed
     * to the live holder.
     */
    fun setRecording(record: Boolean) {
        this.recording = record
        // 当前position，刷新相关
        val holder = currentHolder
        if (null != holder && holder.adapterPosition == options.position) {
            holder.showPlaybackState(record)
        }
    }

    /**
     * Passes playback progress to the active row; nothing happens if no holder is active or the
     * holder now shows another row.
     */
    fun setProgress4(progress: Float) {
        val holder = currentHolder
        if (null != holder && holder.adapterPosition == options.position) {
            holder.setPlayProgress(progress)
        }
    }

    /**
     * Shows or hides the play-again hint on the active row, under the same check as the other live
     * updates.
     */
    fun setPlayAgainVisible(visible: Boolean) {
        val holder = currentHolder
        if (null != holder && holder.adapterPosition == options.position) {
            holder.setPlayAgainToast(visible)
        }
    }

    /**
     * Passes recorder progress and volume to the active row, under the same check as the other
     * live updates.
     */
    fun showRecordState(data: WorkDataRecordStatus) {
        val holder = currentHolder
        // 当前position，刷新相关
        if (null != holder && holder.adapterPosition == options.position) {
            holder.bindRecordState(data)
        }
    }

    internal fun addResult(result: WorkDataRecordResult) {
        // Results are indexed by row, since bindHolder reads results[position]. Rows before the
        // current position that have no slot yet get one with score -1, which shows no score; the
        // current position's slot is then appended, or overwritten when it exists.
        while (results.size < options.position) {
            // For example, with one stored result and position 3, two filler copies are added at
            // indices 1 and 2, and the real result is then appended at index 3.
            results.add(result.copy(score = -1))
        }
        if (results.size <= options.position) {
            results.add(result)
        } else {
            results[options.position] = result
        }
        // 当前position，刷新相关
        val holder = currentHolder
        if (null != holder && holder.adapterPosition == options.position) {
            // The animation gets the same text the row is showing: the engine text in recording
            // mode, so word chips line up with the engine's scored words, and the display text
            // otherwise.
            if (!options.isRecording) {
                holder.showScoreAnimation(
                    result,
                    options.settings,
                    items[holder.adapterPosition].text
                )
            } else {
                holder.showScoreAnimation(
                    result,
                    options.settings,
                    items[holder.adapterPosition].textForEngine
                )
            }
        }
    }

    /**
     * Appends without notifying, so the new entries show only on the next bind. Entry i lands at
     * row results.size + i, so this lines up with the rows only when results started empty or
     * already filled the earlier rows.
     */
    internal fun addResults(resultLists: List<WorkDataRecordResult>) {
        if (resultLists.isNotEmpty()) {
            results.addAll(resultLists)
        }
    }

    /**
     * Removes every score and rebinds all rows, so they return to the no-score display.
     */
    fun clearResults() {
        results.clear()
        notifyDataSetChanged()
    }

    /**
     * An inner class, so showResultText can read the adapter's current options.
     */
    inner class SentenceViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * When shown, the hint appears and the replay ring starts animating; when hidden, the ring
         * is removed from layout along with the hint.
         */
        fun setPlayAgainToast(visible: Boolean) {
            if (visible) {
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.VISIBLE
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).playAnim()
            } else {
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
            }
        }

        /**
         * A percent below 0 or at 100 or above only resets the wave to 0, leaving visibility
         * alone; for example, 100 gives progress 0. Inside that range, evaluation shows the dot
         * spinner. Otherwise the wave is shown with the percent and the volume is added as a new
         * sample.
         */
        fun bindRecordState(data: WorkDataRecordStatus) {
            when {
                // 进度超出范围：归零
                data.percent < 0 || data.percent >= 100 -> {
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0F
                }
                // 录音中
                else -> {
                    if (data.isEvaluating) {
                        itemView.findViewById<DotPollingView>(R.id.dot_view).visibility =
                            View.VISIBLE
                        itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                            View.GONE
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility =
                            View.INVISIBLE
                        itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                            View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_play_origin).visibility = View.GONE
                        itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.GONE
                        itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                            View.VISIBLE
                        itemView.findViewById<WaveProgressView>(R.id.pv_recorder)
                            .progress = data.percent
                        itemView.findViewById<WaveProgressView>(R.id.pv_recorder)
                            .addWaveValue(data.volume)
                    }
                }
            }
        }

        /**
         * The origin play icon is hidden before the result text is drawn.
         */
        fun showResult(result: WorkDataRecordResult, vipMode: VipState, senText: String) {
            itemView.findViewById<View>(R.id.iv_play_origin).visibility =
                View.GONE
            showResultText(result, vipMode, senText)
        }

        /**
         * The centre view counts up to the score and is given tv_score_right to fill. When the
         * count ends, the centre view is hidden and showResult draws the final coloured text.
         */
        fun showScoreAnimation(result: WorkDataRecordResult, vipMode: VipState, text: String) {
            itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_score_right).visibility =
                View.INVISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).run {
                visibility = View.VISIBLE
                startScoringAnimation(
                    result.score,
                    itemView.findViewById<TextView>(R.id.tv_score_right),
                    vipMode.isVip
                )
                setScoreAnimaEndListener(object : ScoreAnimEndListener {
                    override fun onScoreAnimationEnd(score: Int) {
                        itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility =
                            View.INVISIBLE
                        // 设置结果
                        showResult(result, vipMode, text)
                    }
                })
            }
        }

        /**
         * Besides hiding the views, this stops the frame animation and resets the icon drawable,
         * so a recycled row does not keep animating.
         */
        fun hideRecorder() {
            itemView.findViewById<View>(R.id.include_recorder).visibility = View.GONE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
            AnimUtils.removeFrameAnimation(
                itemView.findViewById(R.id.iv_play_origin),
                R.drawable.ic_playing_anim_2
            )
            itemView.findViewById<ImageView>(R.id.iv_play_origin).visibility = View.GONE
        }

        /**
         * Recording mode scores each word in the flow layout. In every other case, with or without
         * isEnabled, the whole-sentence score and the coloured sentence go through
         * setScoreWithContent.
         */
        private fun showResultText(result: WorkDataRecordResult, vipMode: VipState, senText: String) {
            when {
                options.isRecording -> {
                    showWordScores(result, vipMode, senText)
                }
                options.isEnabled -> {
                    ScoreDisplayUtils.setScoreWithContent(
                        itemView.findViewById(R.id.tv_score_right),
                        itemView.findViewById(R.id.tv_content_en),
                        result.score,
                        result.resultResult,
                        vipMode.isVip
                    )
                }
                else -> {
                    // 显示句子、整句得分
                    ScoreDisplayUtils.setScoreWithContent(
                        itemView.findViewById(R.id.tv_score_right),
                        itemView.findViewById(R.id.tv_content_en),
                        result.score,
                        result.resultResult,
                        vipMode.isVip
                    )
                }
            }
        }

        /**
         * Splits on single spaces and skips empty pieces. For example, "I  am" splits into "I", ""
         * and "am", which gives two chips.
         */
        fun showSentence(senText: String) {
            setEnglishVisible(false)
            itemView.findViewById<FolwLayout>(R.id.tv_content_flow).run {
                removeAllViews()
                senText.split(Regex(" ")).forEach { text ->
                    if (text.isNotEmpty()) {
                        val view = LayoutInflater.from(itemView.context)
                            .inflate(
                                R.layout.item_read_target_sentence_flow_grey,
                                this,
                                false
                            ) as ViewGroup
                        view.findViewById<TextView>(R.id.tv_word).text = text
                        view.findViewById<TextView>(R.id.tv_word).setTextColor(itemView.context.resources.getColor(R.color.color_EEFAFD))
                        addView(view)
                    }
                }
            }
        }

        /**
         * When true, this shows the origin icon with the playing animation and the wave view, and
         * hides the replay ring, the hint and the right score. When false, it only stops the icon
         * animation.
         */
        fun showPlaybackState(record: Boolean) {
            if (record) {
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                    View.GONE
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility =
                    View.INVISIBLE
                itemView.findViewById<TextView>(R.id.tv_score_right).visibility =
                    View.INVISIBLE
                val iv = itemView.findViewById<ImageView>(R.id.iv_play_origin)
                iv.visibility = View.VISIBLE
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                    View.VISIBLE
                AnimUtils.playFrameAnimation(iv, R.drawable.anim_ic_playing)
            } else {
                AnimUtils.removeFrameAnimation(
                    itemView.findViewById(R.id.iv_play_origin),
                    R.drawable.ic_playing_anim_2
                )
            }
        }

        /**
         * A negative progress changes nothing. A progress of 100 or above shows the ring at 0, so
         * 100 gives a visible ring reset to 0, while 40 shows 40.
         */
        fun setPlayProgress(progress: Float) {
            val shownProgress = when {
                progress < 0F -> 0F
                progress >= 100F -> 0F
                else -> progress
            }
            if (progress >= 0) {
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).run {
                    visibility = View.VISIBLE
                    playAnim()
                    setProgress(shownProgress)
                }
            }
        }

        /**
         * Switches between the plain sentence view and the word-chip flow layout; exactly one of
         * them is visible.
         */
        fun setEnglishVisible(visible: Boolean) {
            if (visible) {
                itemView.findViewById<TextView>(R.id.tv_content_en).visibility = View.VISIBLE
                itemView.findViewById<FolwLayout>(R.id.tv_content_flow).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tv_content_en).visibility = View.GONE
                itemView.findViewById<FolwLayout>(R.id.tv_content_flow).visibility = View.VISIBLE
            }
        }

        /**
         * Words and engine scores are paired by index. For example, three words with two scores
         * give two chips, and the third word is not shown. A score past the end of the words gets
         * a chip with no text. The whole-sentence score is set separately through setScoreOnly.
         */
        private fun showWordScores(result: WorkDataRecordResult, vipMode: VipState, senText: String) {
            itemView.findViewById<TextView>(R.id.tv_content_en).visibility = View.GONE
            val flowLayout = itemView.findViewById<FolwLayout>(R.id.tv_content_flow)
            val words = senText.split(Regex(" "))
            flowLayout.visibility = View.VISIBLE
            val list = result.resultResult.words
            // Returns before clearing when there are no word scores, so earlier chips and the
            // right score stay as they were.
            if (list.isNullOrEmpty()) return
            flowLayout.removeAllViews()
            for (i in list.indices) {
                val view = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_read_target_sentence_flow_grey, flowLayout, false) as ViewGroup
                val textView = view.findViewById<TextView>(R.id.tv_word)
                val score = list[i].score
                if (i < words.size) textView.text = words[i]
                ScoreDisplayUtils.setScoreSuffix(textView, score, vipMode.isVip)
                flowLayout.addView(view)
            }
            ScoreDisplayUtils.setScoreOnly(
                itemView.findViewById(R.id.tv_score_right),
                result.score,
                vipMode.isVip
            )
        }
    }
}
