/*
 * Shows a list of reading paragraphs in which only the selected row gets its text, score, buttons
 * and click handlers, while every other row is cleared to its book image. getView remembers the
 * selected row's holder in currentHolder, and the adapter's public update methods pass progress
 * and record results to that holder only when the position matches selectedPosition. The holder
 * runs a timed score animation, then plays a pass or fail sound, shows the final score and
 * notifies a shared end listener. Companion flags are shared by every adapter instance. The click
 * listener must be set before any button on the selected row is tapped.
 */
package com.lanvifen.worklib.template.bookreading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookReadingParagraph
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.imageloader.ImageOptions
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressViewPortrait

/**
 * List adapter whose screenHeight is passed to each holder to cap the book image height.
 */
internal class BookReadingStudyRecordAdapter(
    private val context: Context,
    private val paragraphs: List<BookReadingParagraph>,
    private val screenHeight: Int
) : BaseAdapter() {

    /**
     * Callbacks fired by the selected row's buttons, always with that row's position.
     */
    interface OnRecordItemClickListener {

        fun onOriginalPlayClick(position: Int)

        fun onReadPlayClick(position: Int)

        fun onRecordClick(position: Int)

        fun onDetailClick(position: Int)
    }

    /**
     * Fired once the last step of a holder's score animation ends, through the companion's
     * animationEndListener.
     */
    interface OnScoreAnimationEndListener {

        fun onAnimationEnd2()
    }

    /**
     * Starts at 0, so the first row is selected until setSelectedPosition is called.
     */
    private var selectedPosition: Int = 0
    /**
     * The holder bound to the selected row, or null. Every forwarding method below does nothing
     * while it is null.
     */
    private var currentHolder: RecordViewHolder? = null
    /**
     * Non-VIP until setVipMode is called. It decides whether scores show as numbers and whether
     * the VIP hint appears.
     */
    private var vipMode = VipState(false)

    /**
     * lateinit: a tap on the selected row before setOnRecordItemClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mClickListener: OnRecordItemClickListener

    override fun getCount(): Int {
        return paragraphs.size
    }

    override fun getItem(position: Int): Any {
        return paragraphs[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Reuses the holder stored in the view's tag, so one holder can serve different positions over
     * time.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: RecordViewHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_bookreading_study_record_layout, parent, false)
            holder = RecordViewHolder(view, screenHeight)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as RecordViewHolder
        }
        // This only makes the margin visible. The flag lives in the companion, so it applies to
        // every adapter instance.
        if (showLeftMargin) {
            holder.showLeftMargin()
        }
        val option = ImageOptions()
        option.isEnabled = true
        option.placeholder = context.resources.getDimension(R.dimen.dp_10).toInt()
        WorkHub.imageLoader.load(context, holder.bookImage, paragraphs[position].img, option)
        // Stores the image value on the view itself, so the value can be read back from the view
        // that shows it.
        holder.bookImage.tag = paragraphs[position].img
        // Only the selected row gets text, score state and listeners, and its holder becomes
        // currentHolder.
        if (selectedPosition == position) {
            currentHolder = holder

            var content = ""
            for (sentence in paragraphs[position].sentences) {
                content += sentence.text
            }
            holder.textView.text = Html.fromHtml(content)

            // A record result is present. The score is then force-unwrapped, so score must be
            // non-null whenever recordResult is non-null.
            if (paragraphs[position].recordResult != null) {
                holder.playReadButton.visibility = View.VISIBLE
                holder.scoreText.visibility = View.VISIBLE
                val engineResult = paragraphs[position].recordResult!!.lastAnswer
                ScoreDisplayUtils.setScoreWithContent(
                        holder.scoreText,
                        holder.textView,
                        paragraphs[position].score!!,
                        engineResult,
                        vipMode.isVip
                )
                // With a result, the VIP hint is shown only to non-VIP users.
                if (vipMode.isVip) {
                    holder.vipHintImage.visibility = View.INVISIBLE
                } else {
                    holder.vipHintImage.visibility = View.VISIBLE
                }
            } else {
                // With no result, the text gets the plain color and every score-related view is
                // hidden.
                holder.textView.setTextColor(context.resources.getColor(R.color.color_333333))
                holder.playReadButton.visibility = View.INVISIBLE
                holder.scoreText.visibility = View.INVISIBLE
                holder.vipHintImage.visibility = View.INVISIBLE
            }
            // Both play buttons ignore taps while the holder is non-interactive. The lambdas
            // capture this binding's position.
            holder.playOriginalButton.setOnClickListener {
                if (holder.interactive)
                    mClickListener.onOriginalPlayClick(position)
            }
            holder.playReadButton.setOnClickListener {
                if (holder.interactive)
                    mClickListener.onReadPlayClick(position)
            }
            // Taps also pass through while the recorder is recording, even if the holder is
            // non-interactive. A non-VIP row that already has a result opens details instead of
            // recording again.
            holder.recordButton.setOnClickListener {
                if (holder.interactive || WorkHub.recorder.isRecording()) {
                    if (paragraphs[position].recordResult != null && !vipMode.isVip) {
                        mClickListener.onDetailClick(position)
                    } else {
                        mClickListener.onRecordClick(position)
                    }
                }
            }
        } else {
            // The recycled holder used to be the selected one. Its animation is ended and the
            // reference is dropped, so later updates cannot reach a row that now shows another
            // paragraph.
            if (currentHolder === holder) {
                holder.resetAnimations()
                currentHolder = null
            }
            // Text and listeners are cleared, so a recycled non-selected row keeps no state from
            // its previous position.
            holder.textView.text = ""
            holder.scoreText.visibility = View.INVISIBLE
            holder.playReadButton.visibility = View.INVISIBLE
            holder.vipHintImage.visibility = View.INVISIBLE
            holder.playOriginalButton.setOnClickListener(null)
            holder.playReadButton.setOnClickListener(null)
            holder.recordButton.setOnClickListener(null)
        }
        return view
    }

    /**
     * Looks up the row's views once. maxHeight caps the book image.
     */
    class RecordViewHolder(itemView: View, maxHeight: Int) {
        private val leftMarginView: View = itemView.findViewById(R.id.br_v_margin_left)
        val bookImage: ImageView = itemView.findViewById(R.id.br_iv_book_img)
        val textView: TextView = itemView.findViewById(R.id.br_tv_text)
        val scoreText: TextView = itemView.findViewById(R.id.br_tv_score)
        val playOriginalButton: CircleProgressViewPortrait = itemView.findViewById(R.id.hw_play_o)
        val recordButton: CircleProgressViewPortrait = itemView.findViewById(R.id.hw_record)
        val vipHintImage: ImageView = itemView.findViewById(R.id.oral_vip_hint_iv)
        val playReadButton: CircleProgressViewPortrait = itemView.findViewById(R.id.hw_play_r)
        val scoreAnimText: TextView = itemView.findViewById(R.id.tv_book_reading_score_anim)
        val scoreAnimLayout: RelativeLayout = itemView.findViewById(R.id.rl_book_reading_score_anim1)
        val scoreAnimImage2: ImageView = itemView.findViewById(R.id.iv_book_reading_score_anim2)
        private val scoreAnimImage3: ImageView = itemView.findViewById(R.id.iv_book_reading_score_anim3)
        private var animatorSet: AnimatorSet? = null
        /**
         * The setter swaps both play buttons between their normal drawables (true) and press
         * drawables (false).
         */
        var interactive = true
            set(value) {
                field = value
                if (value) {
                    playReadButton.setAttributeResourceId(R.drawable.hw_play_r_normal)
                    playOriginalButton.setAttributeResourceId(R.drawable.hw_play_o_normal)
                } else {
                    playOriginalButton.setAttributeResourceId(R.drawable.hw_play_o_press)
                    playReadButton.setAttributeResourceId(R.drawable.hw_play_r_press)
                }
            }

        /**
         * Matches the drawables to the initial interactive = true.
         */
        init {
            bookImage.maxHeight = maxHeight
            playReadButton.setAttributeResourceId(R.drawable.hw_play_r_normal)
            playOriginalButton.setAttributeResourceId(R.drawable.hw_play_o_normal)
        }

        fun showLeftMargin() {
            leftMarginView.visibility = View.VISIBLE
        }

        /**
         * Builds and starts a timeline. From 0 to 700 ms the badge layout grows with overshoot. At
         * 200 ms the second image and the text grow. At 1300 ms the badge flies away while
         * shrinking, over 500 ms. scoreText then pops in over 500 ms, and finally the badge snaps
         * back in 100 ms and is hidden.
         */
        fun playScoreAnimation(recordResult: WorkDataRecordResult, vip: Boolean) {
            scoreAnimLayout.visibility = View.VISIBLE

            // scoreText gets its value now but stays hidden until the badge's flight ends.
            ScoreDisplayUtils.setScoreOnly(scoreText, recordResult.score, vip)
            scoreText.visibility = View.INVISIBLE
            // VIP users see the numeric score in the badge. Others see a fixed label.
            if (vip) {
                scoreAnimText.text = recordResult.score.toString()
            } else {
                scoreAnimText.text = "完成"
            }

            val scaleXAnim1 = ObjectAnimator.ofFloat(scoreAnimLayout, "scaleX", 0.0f, 1.0f)
            val scaleYAnim1 = ObjectAnimator.ofFloat(scoreAnimLayout, "scaleY", 0.0f, 1.0f)
            scaleXAnim1.duration = 700
            scaleXAnim1.interpolator = OvershootInterpolator()
            scaleYAnim1.duration = 700
            scaleYAnim1.interpolator = OvershootInterpolator()

            val scaleXAnim2 = ObjectAnimator.ofFloat(scoreAnimImage2, "scaleX", 0.0f, 1.0f)
            val scaleYAnim2 = ObjectAnimator.ofFloat(scoreAnimImage2, "scaleY", 0.0f, 1.0f)
            scaleXAnim2.duration = 800
            scaleXAnim2.interpolator = OvershootInterpolator()
            scaleYAnim2.duration = 800
            scaleYAnim2.interpolator = OvershootInterpolator()

            val scaleXAnim3 = ObjectAnimator.ofFloat(scoreAnimText, "scaleX", 0.0f, 1.0f)
            val scaleYAnim3 = ObjectAnimator.ofFloat(scoreAnimText, "scaleY", 0.0f, 1.0f)
            scaleXAnim3.duration = 600
            scaleXAnim3.interpolator = OvershootInterpolator()
            scaleYAnim3.duration = 600
            scaleYAnim3.interpolator = OvershootInterpolator()

            // Uses 180 when the measured width is 0, otherwise a third of the width. With 180, the
            // third image jumps instantly to x = 140, y = -180.
            val animImageWidth2 = if (getViewWidth(scoreAnimImage2) == 0) 180 else getViewWidth(scoreAnimImage2) / 3
            val halfAnimImageWidth2 = animImageWidth2.toFloat()
            val moveAnim3X1 = ObjectAnimator.ofFloat(scoreAnimImage3, "translationX", 0f, halfAnimImageWidth2 - 40)
            val moveAnim3Y1 = ObjectAnimator.ofFloat(scoreAnimImage3, "translationY", 0f, -halfAnimImageWidth2)
            moveAnim3X1.duration = 0
            moveAnim3Y1.duration = 0

            // Uses 180 when the layout's width is 0. With 180, the flight ends 900 px to the
            // right.
            val lw = if (getViewWidth(scoreAnimLayout) == 0) 180 else getViewWidth(scoreAnimLayout)
            Log.e("bookreading", "line = $lw ")

            // The badge flies 200 px down when its text fits on one line, and 160 px otherwise.
            val h2 = if (scoreAnimText.lineCount == 1) 200f else 160f

            val moveAnimX = ObjectAnimator.ofFloat(scoreAnimLayout, "translationX", 0f, 5 * lw.toFloat())
            val moveAnimY = ObjectAnimator.ofFloat(scoreAnimLayout, "translationY", 0f, h2)
            val scaleXAnim4 = ObjectAnimator.ofFloat(scoreAnimLayout, "scaleX", 1.0f, 0.0f)
            val scaleYAnim4 = ObjectAnimator.ofFloat(scoreAnimLayout, "scaleY", 1.0f, 0.0f)
            moveAnimX.duration = 500
            moveAnimY.duration = 500
            scaleXAnim4.duration = 500
            scaleYAnim4.duration = 500

            val scaleXAnim5 = ObjectAnimator.ofFloat(scoreText, "scaleX", 0.0f, 1.0f)
            val scaleYAnim5 = ObjectAnimator.ofFloat(scoreText, "scaleY", 0.0f, 1.0f)
            scaleXAnim5.duration = 500
            scaleXAnim5.interpolator = OvershootInterpolator()
            scaleYAnim5.duration = 500
            scaleYAnim5.interpolator = OvershootInterpolator()

            // Returns the badge from (3·lw, -3·lw) to its resting offset, so the next run starts
            // from zero translation.
            val moveAnim3X2 = ObjectAnimator.ofFloat(scoreAnimLayout, "translationX", 3 * lw.toFloat(), 0f)
            val moveAnim3Y2 = ObjectAnimator.ofFloat(scoreAnimLayout, "translationY", -3 * lw.toFloat(), 0f)
            moveAnim3X2.duration = 100
            moveAnim3Y2.duration = 100

            scaleXAnim2.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                    super.onAnimationStart(animation, isReverse)
                }
            })
            // Reveals scoreText when the flight ends, just before its pop-in starts, because
            // scaleXAnim5 is chained after moveAnimX.
            moveAnimX.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    scoreText.visibility = View.VISIBLE
                }
            })
            // At the end of the pop-in, a sound plays only when animationEnabled is set: below 60
            // gets the fail sound, so 59 fails and 60 passes. The full score with content is
            // applied whether or not the sound plays.
            scaleYAnim5.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animation.cancel()
                    if (animationEnabled) {
                        if (recordResult.score < 60)
                            WorkHub.audioPlayer.playIndex(R.raw.repository_hw_not_pass, PlayType.OTHER, object : PlayerEngine.PlayerCallback {
                                override fun onComplete() {

                                }

                                override fun onProgress(percent: Float) {

                                }

                                override fun onError(errorMsg: String) {

                                }
                            })
                        else
                            WorkHub.audioPlayer.playIndex(R.raw.repository_hw_pass, PlayType.OTHER, object : PlayerEngine.PlayerCallback {
                                override fun onComplete() {

                                }

                                override fun onProgress(percent: Float) {

                                }

                                override fun onError(errorMsg: String) {

                                }
                            })
                    }
                    ScoreDisplayUtils.setScoreWithContent(scoreText, textView, recordResult.score, recordResult.resultResult, vip)
                    playReadButton.visibility = View.VISIBLE
                }
            })
            // The final step hides all badge views, then notifies the shared end listener if one
            // is set.
            moveAnim3X2.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    scoreAnimText.visibility = View.GONE
                    scoreAnimImage2.visibility = View.GONE
                    scoreAnimLayout.visibility = View.GONE
                    super.onAnimationEnd(animation)
                    animation.cancel()
                    animationEndListener?.run { onAnimationEnd2() }
                }
            })

            // after(long) delays an animator from the set's start, while after(animator) chains it
            // to that animator's end. Steps without either start at once.
            animatorSet = AnimatorSet()
            animatorSet!!.playTogether(scaleXAnim1, scaleYAnim1)
            animatorSet!!.play(scaleXAnim2).with(scaleYAnim2).with(scaleXAnim3).with(scaleYAnim3).after(200)
            animatorSet!!.play(moveAnim3X1).with(moveAnim3Y1)
            animatorSet!!.play(moveAnimX).with(moveAnimY).with(scaleXAnim4).with(scaleYAnim4).after(1300)
            animatorSet!!.play(scaleXAnim5).with(scaleYAnim5).after(moveAnimX)
            animatorSet!!.play(moveAnim3X2).with(moveAnim3Y2).after(scaleXAnim5)
            // Reveals the second image and the text at 200 ms, when their scale-up begins.
            // Handler() binds to the calling thread's looper, so this must run on the main thread.
            Handler().postDelayed({
                scoreAnimImage2.visibility = View.VISIBLE
                scoreAnimText.visibility = View.VISIBLE
            }, 200)
            animatorSet!!.start()
        }

        /**
         * Ends the running set, jumping its animators to their final values. It also re-enables
         * interaction, which restores the normal play drawables.
         */
        fun resetAnimations() {
            if (animatorSet != null) {
                animatorSet!!.removeAllListeners()
                animatorSet!!.end()
            }
            interactive = true
        }

        /**
         * Reaches the same final score state as playScoreAnimation, without motion or sound.
         */
        fun updateRecordResult(recordResult: WorkDataRecordResult, vip: Boolean) {
            scoreText.visibility = View.INVISIBLE
            ScoreDisplayUtils.setScoreOnly(scoreText, recordResult.score, vip)
            if (vip) {
                scoreAnimText.text = recordResult.score.toString()
            } else {
                scoreAnimText.text = "完成"
            }
            scoreText.visibility = View.VISIBLE
            ScoreDisplayUtils.setScoreWithContent(scoreText, textView, recordResult.score, recordResult.resultResult, vip)
            playReadButton.visibility = View.VISIBLE
        }

        // Width is only filled in once layout has happened; until then 0 is returned.
        private fun getViewWidth(view: View): Int {
            val width = intArrayOf(0)
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    width[0] = view.width
                }
            })
            return width[0]
        }

        /**
         * Only values strictly between 0 and 100 are shown. 0, 100, negatives and larger values
         * reset the ring to 0, so a finished playback at 100 clears it.
         */
        fun setPlayProgress(progress: Float) {
            if (progress > 0 && progress < 100) {
                playOriginalButton.progress = progress
            } else {
                playOriginalButton.progress = 0f
            }
        }

        fun setReadProgress(progress: Float) {
            if (progress > 0 && progress < 100) {
                playReadButton.progress = progress
            } else {
                playReadButton.progress = 0f
            }
        }

        /**
         * Uses the same rule on the status percent: 100 resets the ring to 0.
         */
        fun setRecordProgress(recordStatus: WorkDataRecordStatus) {
            if (recordStatus.percent > 0 && recordStatus.percent < 100) {
                recordButton.progress = recordStatus.percent
            } else {
                recordButton.progress = 0f
            }
        }

        fun resetRecordProgress() {
            recordButton.progress = 0f
        }

        fun setVipHintVisible(visible: Boolean) {
            if (visible) {
                vipHintImage.visibility = View.GONE
            } else {
                vipHintImage.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Ends the current holder's animation first. The new row is only bound on the next getView,
     * which also sets the new currentHolder. No refresh is requested when the previous selection
     * was -1.
     */
    fun setSelectedPosition(position: Int) {
        if (currentHolder != null) {
            currentHolder!!.resetAnimations()
        }
        val previous = selectedPosition
        selectedPosition = position
        if (previous != -1) {
            notifyDataSetChanged()
        }
    }

    fun setVipMode(vipMode: VipState) {
        this.vipMode = vipMode
    }

    /**
     * Affects only the bound selected row. The setting is lost once that holder is recycled,
     * because resetAnimations sets interactive back to true.
     */
    fun setCurrentInteractive(interactive: Boolean) {
        if (currentHolder != null) {
            currentHolder!!.interactive = interactive
        }
    }

    fun setOnRecordItemClickListener(listener: OnRecordItemClickListener) {
        mClickListener = listener
    }

    /**
     * A result for a row that is not selected, or one that arrives before the selected row is
     * bound, is dropped without animation.
     */
    fun showRecordResult(recordResult: WorkDataRecordResult, position: Int) {
        if (position == selectedPosition) {
            if (currentHolder != null) {
                currentHolder!!.playScoreAnimation(recordResult, vipMode.isVip)
            }
        }
    }

    /**
     * Shows the result's final state without animation, under the same position and holder
     * conditions.
     */
    fun updateRecordResult(recordResult: WorkDataRecordResult, position: Int) {
        if (position == selectedPosition) {
            if (currentHolder != null) {
                currentHolder!!.updateRecordResult(recordResult, vipMode.isVip)
            }
        }
    }

    /**
     * Progress for any other position is ignored.
     */
    fun setPlayProgress(position: Int, progress: Float) {
        if (position == selectedPosition) {
            if (currentHolder != null) {
                currentHolder!!.setPlayProgress(progress)
            }
        }
    }

    fun setReadProgress(position: Int, progress: Float) {
        if (position == selectedPosition) {
            if (currentHolder != null) {
                currentHolder!!.setReadProgress(progress)
            }
        }
    }

    fun setRecordProgress(position: Int, recordStatus: WorkDataRecordStatus) {
        if (position == selectedPosition) {
            if (currentHolder != null) {
                currentHolder!!.setRecordProgress(recordStatus)
            }
        }
    }

    /**
     * Unlike the other forwarding methods, this ignores position and always resets the current
     * row's ring.
     */
    fun resetRecordProgress() {
        if (currentHolder != null) {
            currentHolder!!.resetRecordProgress()
        }
    }

    fun setVipHintVisible(visible: Boolean) {
        if (currentHolder != null) {
            currentHolder!!.setVipHintVisible(visible)
        }
    }

    /**
     * State here is shared by every adapter instance and holder. Setting it affects them all,
     * including rows already on screen.
     */
    companion object {

        /**
         * Gates only the pass and fail sounds after a score animation. The visual steps run
         * regardless.
         */
        private var animationEnabled = true
        private var showLeftMargin = false
        /**
         * Held statically until it is replaced or set to null.
         */
        private var animationEndListener: OnScoreAnimationEndListener? = null

        fun setAnimationEnabled(enabled: Boolean) {
            animationEnabled = enabled
        }

        fun setShowLeftMargin(enable: Boolean) {
            showLeftMargin = enable
        }

        fun setAnimationEndListener(listener: OnScoreAnimationEndListener?) {
            animationEndListener = listener
        }
    }
}
