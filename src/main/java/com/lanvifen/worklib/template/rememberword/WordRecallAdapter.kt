/*
 * Shows a list of word cards, each with its text, phonetic, word type and translation, picture and
 * example sentence. Only the card at options.position expands its recording panel. The host drives
 * playback, recording and scoring through the adapter's public setters. Each setter forwards to
 * currentHolder only while that holder is still bound at options.position, so calls for a card
 * that has scrolled away or been recycled are dropped. Scores are kept in resultList by question
 * position, and onBindViewHolder redraws any stored score. Click callbacks report the bound
 * position back to the host. setCurrentPosition must run before addResult, because addResult
 * stores its result at options.position.
 */
package com.lanvifen.worklib.template.rememberword

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.model.WordItem
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.readsentence.ReadSentenceState
import com.lanvifen.worklib.utils.AnimUtils
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressView
import com.lanvifen.worklib.widget.DotPollingView
import com.lanvifen.worklib.widget.ScoreAnimEndListener
import com.lanvifen.worklib.widget.ScoringTextview
import com.lanvifen.worklib.widget.WaveProgressView

/**
 * options is shared mutable state: its position picks the active card and its settings carry the
 * VIP flag. The same object is handed to every holder, and context is used only to look up text
 * colours.
 */
class WordRecallAdapter(
    private val context: Context,
    private val list: ArrayList<WordItem>,
    val options: ReadSentenceState
) :
    RecyclerView.Adapter<WordRecallAdapter.WordRecallViewHolder>() {
    private val tag: String = javaClass.simpleName
    /**
     * Set in onBindViewHolder whenever the active position is bound. A RecyclerView may rebind
     * this holder to another position, so every forwarding method first compares its
     * adapterPosition with options.position.
     */
    private var currentHolder: WordRecallViewHolder? = null
    /**
     * Index equals question position. An entry with score -1 is a placeholder that shows no score
     * and counts as no result.
     */
    private val resultList = arrayListOf<WorkDataRecordResult>()

    //是否正在录音
    private var isRecording = false
    //原音播放
    private var onOriginalPlayClick: ((position: Int) -> Unit)? = null
    /**
     * Receives the adapter position of the card whose original-audio button was tapped.
     */
    var originalPlayListener
        get() = onOriginalPlayClick
        set(value) {
            onOriginalPlayClick = value
        }

    //录音回放
    private var onRecordPlayClick: ((position: Int) -> Unit)? = null
    /**
     * Receives the adapter position of the card whose recording-replay button was tapped.
     */
    var recordPlayListener
        get() = onRecordPlayClick
        set(value) {
            onRecordPlayClick = value
        }

    //录音
    private var onRecorderClick: ((isEnable: Boolean) -> Unit)? = null
    /**
     * Receives whether recording is allowed, as computed in the recorder click handler in
     * onBindViewHolder.
     */
    var recorderListener
        get() = onRecorderClick
        set(value) {
            onRecorderClick = value
        }

    //下一题
    private var onNextClick: ((position: Int) -> Unit)? = null
    /**
     * Receives the position of the card whose next button was tapped.
     */
    var nextListener
        get() = onNextClick
        set(value) {
            onNextClick = value
        }

    /**
     * Views are looked up by id on each call instead of being cached in fields.
     */
    class WordRecallViewHolder(itemView: View, private val options: ReadSentenceState) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * 播放状态，true为显示，false为不显示
         */
        fun setPlayingState(isPlaying: Boolean) {
            // True hides replay progress, the prompt and the score points, shows the play icon and
            // recorder, and starts the frame animation. False only swaps the icon back to a static
            // drawable and changes no visibility.
            if (isPlaying) {
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                            View.GONE
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE//提示按钮
                itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.iv_play_origin).visibility = View.VISIBLE//播放状态图标
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                AnimUtils.playFrameAnimation(//播放动画
                    itemView.findViewById<ImageView>(R.id.iv_play_origin)!!,
                    R.drawable.anim_ic_playing
                )
            } else {
                AnimUtils.removeFrameAnimation(
                    itemView.findViewById<ImageView>(R.id.iv_play_origin),
                    R.drawable.ic_playing_anim_2
                )
            }
        }

        /**
         * 原音进度
         */
        fun setOriginalProgress(percent: Float) {
            // Out-of-range values map to 0: 100f shows an empty ring, while -1 skips the whole
            // update below because of the percent >= 0 check.
            val progress = if (percent < 0 || percent >= 100f) 0f else percent

            if (percent >= 0) { // 等于0也显示
                itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility =
                            View.VISIBLE
                itemView.findViewById<CircleProgressView>(R.id.pv_play_original)
                    .setProgress(progress)
                // Pushes the replay button to the right once the original-audio button is showing.
                // This does nothing while the replay button is hidden.
                setRecordAlignment(false)
            }
        }

        /**
         * 下一题按钮显示／隐藏
         * @param gone false隐藏，true显示
         */
        fun setNextButtonVisible(gone: Boolean) {
            // The parameter named gone shows the button when true and hides it, keeping its space,
            // when false.
            itemView.findViewById<TextView>(R.id.tv_next).visibility = if (gone) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        /**
         * 录音回放进度
         */
        fun setRecordProgressValue(percent: Float) {
            val progress = if (percent < 0 || percent >= 100f) 0f else percent

            if (percent >= 0) {
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                            View.VISIBLE
                // startProgress runs on every update before the new value is set.
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).startProgress()
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).setProgress(progress)
            }
        }

        /**
         * 提示
         */
        fun setPlayAgainToastVisible(visible: Boolean) {
            // Only ever shows the prompt; false is ignored. The prompt is hidden by
            // setPlayingState(true) and by a non-evaluating setRecorderData.
            if (visible) {
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility =
                            View.VISIBLE
            }
        }

        /**
         * 录音状态
         */
        fun setRecorderData(data: WorkDataRecordStatus) {
            var percent =  data.percent

            // An out-of-range percent only zeroes the wave and returns, so an evaluating status
            // with percent 100 does not show the dot view.
            if (percent < 0 || percent >= 100f) {
                percent = 0f
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = percent
                return
            }
            // While evaluating, the wave is replaced by the dot polling view, which
            // showScoreAnimation hides again.
            if (data.isEvaluating) {
                itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.VISIBLE
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.GONE
            } else {
                // While recording, every playback control is hidden and the wave receives the
                // progress and a new volume sample.
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility =
                            View.INVISIBLE//提示
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                            View.GONE//录音回放隐藏
                itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility =
                            View.GONE//原音播放隐藏
                itemView.findViewById<ImageView>(R.id.iv_play_origin).visibility = View.GONE//播放状态隐藏
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                            View.VISIBLE//录音按钮
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = percent
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder)
                    .addWaveValue(data.volume)
            }
        }

        /**
         * 显示获取的结果：要点以及总得分
         * @param recordResult 得到的分数和要点
         */
        fun showResult(
            recordResult: WorkDataRecordResult,
            vipMode: VipState,
            senText: String
        ) {
            //播放状态图标隐藏
            itemView.findViewById<ImageView>(R.id.iv_play_origin).visibility = View.GONE
            // The VIP badge is set first, then the score and phonetic colouring.
            setVipVisible(vipMode)
            showRecordScore(recordResult, vipMode, senText)
        }

        /**
         * 得分数动画，结束后显示结果
         */
        fun showScoreAnimation(
            result: WorkDataRecordResult,
            vipMode: VipState,
            text: String
        ) {
            itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_score_right).visibility =
                        View.INVISIBLE//要点控件隐藏
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility =
                        View.VISIBLE

            // Counts up to result.score and fills the right-hand points view, passing the VIP flag
            // along.
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center)
                .startScoringAnimation(
                    result.score,
                    itemView.findViewById<TextView>(R.id.tv_score_right),
                    vipMode.isVip
                )
            // Each call replaces the listener. When the count ends, the centre score is hidden and
            // showResult paints the final result.
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center)
                .setScoreAnimaEndListener(object :
                    ScoreAnimEndListener {
                    override fun onScoreAnimationEnd(score: Int) {
                        itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility =
                                View.INVISIBLE
                        showResult(result, vipMode, text)
                    }
                })
        }

        /**
         * VIP显示
         */
        fun setVipVisible(vipMode: VipState) {
            // The VIP badge shows for non-VIP users and is hidden for VIP users.
            if (!vipMode.isVip) {
                itemView.findViewById<ImageView>(R.id.iv_record_vip).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_record_vip).visibility = View.GONE
            }
        }

        /**
         * 非当前题目时隐藏录音区域、得分和下一题按钮
         */
        fun resetRecorderViews() {
            // Called for every card that is not the active one, so recycled views do not keep a
            // panel, score or next button.
            itemView.findViewById<View>(R.id.include_recorder).visibility = View.GONE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_next).visibility = View.INVISIBLE
            AnimUtils.removeFrameAnimation(
                itemView.findViewById<ImageView>(R.id.iv_play_origin),
                R.drawable.ic_playing_anim_2
            )
        }
        /**
         * 切换模式
         */
        fun setWorkModeViews(currentWorkMode: WorkMode) {
            // First restores every control with its label, then the mode branch hides what that
            // mode leaves out. An unrecognised modeName keeps all three visible.
            itemView.findViewById<View>(R.id.include_recorder).visibility = View.VISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
            itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility =
                        View.VISIBLE
            itemView.findViewById<CircleProgressView>(R.id.pv_play_original).setBottomText("原音")
            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                        View.VISIBLE
            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).setBottomText("录音回放")
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).bottomText = "重新录音"
            when (currentWorkMode.modeName) {
                // Modes are matched by comparing modeName with fresh factory instances, not by
                // identity.
                WorkMode.factory.recordOnlyMode().modeName -> {
                    // 只显示录音按钮
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                                View.VISIBLE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                                View.GONE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility =
                                View.GONE
                }
                WorkMode.factory.originalAndRecordMode().modeName -> {
                    // 录音按钮与原音
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                                View.VISIBLE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                                View.GONE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility =
                                View.VISIBLE
                }
                WorkMode.factory.fullMode().modeName -> {
                    // 全部显示
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                                View.VISIBLE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                                View.VISIBLE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility =
                                View.VISIBLE
                }
                else -> {}
            }
        }


        /**
         * 录音回放按钮居中或靠右，不可见时不处理
         */
        fun setRecordAlignment(record: Boolean) {
            // Callers must make the replay button visible before asking for alignment, or the
            // request is silently lost.
            if (itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility != View.VISIBLE) return

            if (record) {//居中
                // The cast requires the replay button's parent to be a RelativeLayout; any other
                // parent throws ClassCastException.
                val recParams = (itemView.findViewById<CircleProgressView>(R.id.pv_play_record).layoutParams
                        ) as RelativeLayout.LayoutParams
                // The opposite rule is removed first so that centre and right alignment are never
                // both active.
                recParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                recParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).layoutParams = recParams
            } else {//靠右
                val recParams = (itemView.findViewById<CircleProgressView>(R.id.pv_play_record).layoutParams
                        ) as RelativeLayout.LayoutParams
                recParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                recParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).layoutParams = recParams
            }
        }

        private fun showRecordScore(
            result: WorkDataRecordResult?,
            vipMode: VipState,
            text: String
        ) {
            // A null result leaves the views untouched.
            result?.let {
                // Writes the score points and recolours the word text and phonetic from the score
                // and the detailed result.
                ScoreDisplayUtils.setScoreWithPhonetic(
                    itemView.findViewById<TextView>(R.id.tv_score_right),
                    itemView.findViewById<TextView>(R.id.tv_content_en),
                    itemView.findViewById<TextView>(R.id.tv_word_phonetic),//音标
                    it.score,
                    it.resultResult,
                    vipMode.isVip
                )
            }
        }
    }

    override fun onBindViewHolder(holder: WordRecallViewHolder, position: Int) {
        val item = list[position]
        // The active card gets the recording panel and becomes currentHolder. The centre score is
        // hidden and the recorder is reset to an idle, non-evaluating status.
        if (options.position == position) {
            holder.itemView.findViewById<View>(R.id.include_recorder).visibility = View.VISIBLE
            currentHolder = holder
            holder.itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility =
                    View.INVISIBLE
            // A zero percent is in range and not evaluating, so this takes the branch that hides
            // the playback controls and shows the recorder at 0.
            holder.setRecorderData(WorkDataRecordStatus(0, 0F, false))
            holder.setPlayingState(isRecording)
        } else {
            // Non-active cards collapse their panel and stop the play animation.
            holder.resetRecorderViews()
        }
        holder.itemView.findViewById<TextView>(R.id.tv_content_en).visibility = View.VISIBLE//文本
        holder.itemView.findViewById<TextView>(R.id.tv_content_en).text = item.text
        // The phonetic is hidden when it is empty or the text contains a space, for example a
        // phrase such as "look up".
        if (item.phonetic == "" || item.text.contains(" ")){
            holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic).visibility = View.GONE//音标
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic).visibility = View.VISIBLE//音标
            holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic).text = item.phonetic//音标
        }
        // Word type and translation are joined with no separator.
        holder.itemView.findViewById<TextView>(R.id.tv_content_cn).text = item.wordType + item.translation//词性与释义
        WorkHub.imageLoader.load(//图片
            holder.itemView.findViewById<ImageView>(R.id.iv_answer_image).context,
            holder.itemView.findViewById<ImageView>(R.id.iv_answer_image),
            item.wordPic
        )

        holder.itemView.findViewById<TextView>(R.id.tv_example_en).text = item.sentenceExam//例句
        holder.itemView.findViewById<TextView>(R.id.tv_example_cn).text = item.sentenceExamTrans

        //展示结果
        if (resultList.size > position && resultList[position].score >= 0) {
            holder.showResult(resultList[position], options.settings, item.text)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_record_vip).visibility = View.GONE//vip
            holder.itemView.findViewById<TextView>(R.id.tv_score_right).visibility =
                        View.INVISIBLE//要点控件隐藏

            holder.itemView.findViewById<TextView>(R.id.tv_content_en).setTextColor(ContextCompat.getColor(context, R.color.color_828D93))//文本
            holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic).setTextColor(ContextCompat.getColor(context, R.color.color_828D93))//音标
        }

        // Each listener captures the position at bind time. setCurrentPosition and clearResults
        // trigger rebinds, which refreshes these captures.
        holder.itemView.findViewById<CircleProgressView>(R.id.pv_play_original).setOnClickListener {
            originalPlayListener?.invoke(position)
        }
        holder.itemView.findViewById<CircleProgressView>(R.id.pv_play_record).setOnClickListener {
            recordPlayListener?.invoke(position)
        }
        holder.itemView.findViewById<WaveProgressView>(R.id.pv_recorder).setOnClickListener {
            // 录音按钮
            recorderListener?.invoke(options.settings.isVip || !hasResultAt(position))// vip可以重新录音，非vip已有结果时不能重新录音
        }

        holder.itemView.findViewById<TextView>(R.id.tv_next).setOnClickListener {
            nextListener?.invoke(position)
        }
    }

    /**
     * Every holder shares the adapter's options instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordRecallViewHolder {
        return WordRecallViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_read_remember_word_land, parent, false),
            options
        )
    }

    /**
     * The item count follows the word list, not resultList, which may be shorter.
     */
    override fun getItemCount(): Int = list.size


    private fun hasResultAt(i: Int): Boolean {
        // A slot counts as a result only if it exists, has a non-null detailed result and a score
        // of at least 0, so -1 placeholders are excluded.
        return (resultList.size > i) && (resultList[i] != null) && (resultList[i].resultResult != null) && resultList[i].score >= 0
    }

    /**
     * 设置活跃item
     * @param position 当前位置
     */
    fun setCurrentPosition(position: Int) {
        // Both the old and new positions are rebound so that the old card collapses its panel and
        // the new one expands it. A negative position is not notified.
        val previousPosition = this.options.position
        options.position = position
        if (previousPosition >= 0) {
            notifyItemChanged(previousPosition)
        }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }
    /**
     * 录音状态
     */
    fun setRecordingState(playing: Boolean) {
        // Same guard as the other setters: currentHolder must still be bound at options.position.
        if (currentHolder != null && currentHolder?.adapterPosition == options.position) {
            isRecording = playing
            // isRecording is only updated when the guard passes, so a dropped call does not change
            // the state restored on rebind.
            currentHolder?.setPlayingState(playing)
        }
    }

    /**
     * 下一题按钮
     */
    fun setNextVisible(visible: Boolean) {
        if (currentHolder != null && currentHolder?.adapterPosition == options.position) {
            // Forwards to setNextButtonVisible, where true shows the button.
            currentHolder?.setNextButtonVisible(visible)
        }
    }

    /**
     * 原音播放进度
     */
    fun setOriginalProgress(percent: Float) {
        if (currentHolder != null && currentHolder?.adapterPosition == options.position) {
            // Forwards the raw percent; clamping and the visibility check happen in the holder.
            currentHolder?.setOriginalProgress(percent)
        }
    }

    /**
     * 设置工作模式控件位置
     */
    fun setWorkMode(currentWorkMode: WorkMode) {
        if (currentHolder != null && currentHolder?.adapterPosition == options.position) {
            // Restores the recording panel for the active card and applies the mode's button set.
            currentHolder?.setWorkModeViews(currentWorkMode)
        }
    }

    /**
     * 录音回放按钮居中
     */
    fun setRecordCentered(alignCenter: Boolean) {
        if (currentHolder != null && currentHolder?.adapterPosition == options.position) {
            // True centres the replay button and false aligns it right, if it is visible.
            currentHolder?.setRecordAlignment(alignCenter)
        }
    }

    /**
     * 录音回放进度
     */
    fun setRecordProgress(percent: Float) {
        if (currentHolder != null && currentHolder?.adapterPosition == options.position) {
            // Each update also calls startProgress on the view.
            currentHolder?.setRecordProgressValue(percent)
        }
    }

    /**
     * 显示提示again
     *
     */
    fun setPlayAgainToastVisible(visible: Boolean) {
        if (currentHolder != null && currentHolder?.adapterPosition == options.position) {
            // Only a true value has any effect in the holder.
            currentHolder?.setPlayAgainToastVisible(visible)
        }
    }

    /**
     * 录音相关状态更新
     */
    fun setRecordData(data: WorkDataRecordStatus) {
        if (currentHolder != null && currentHolder?.adapterPosition == options.position) {
            // Progress, volume and evaluating state all pass through this call while recording.
            currentHolder?.setRecorderData(data)
        }
    }

    /**
     * 添加一个评分结果
     * @param result 分数
     *
     */
    fun addResult(result: WorkDataRecordResult) {
        // Results are kept by question position: earlier questions without a slot get one with
        // score -1, which shows no score; one at the end of the list is appended, and one inside
        // it replaces the earlier score, so re-recording overwrites.
        while (resultList.size < options.position) {
            // Example: with options.position 3 and resultList size 1, placeholders fill indexes 1
            // and 2, then size 3 is <= 3, so the result is appended at index 3.
            resultList.add(result.copy(score = -1))
        }
        if (resultList.size <= options.position) {
            resultList.add(result)
        } else {
            resultList[options.position] = result
        }
        // The score animation plays only if the active holder is on screen. Otherwise the stored
        // result appears on the next bind, with no animation.
        if (currentHolder != null && currentHolder?.adapterPosition == options.position) {
            currentHolder?.showScoreAnimation(
                result,
                options.settings,
                this@WordRecallAdapter.list[currentHolder!!.adapterPosition].text
            )
        }
    }

    /**
     * 添加一组结果
     * @param resultLists  分数
     *
     */
    fun addResults(resultLists: List<WorkDataRecordResult>) {
        // Appends after any existing entries, so indexes match question positions only when
        // resultList was empty beforehand. No notify is sent, so visible cards update on their
        // next bind.
        if (resultLists.isNotEmpty()) {
            resultList.addAll(resultLists)
        }
    }

    /**
     * 清除缓存结果
     */
    fun clearResults() {
        // Clears every stored score and rebinds all cards so that scores disappear and text
        // colours return to grey.
        resultList.clear()
        notifyDataSetChanged()
    }


}
