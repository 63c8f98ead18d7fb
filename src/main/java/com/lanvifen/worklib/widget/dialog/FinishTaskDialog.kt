/*
 * A finishing dialog for one step of a book-reading task: it paints a three- or four-step progress
 * strip, plays a prompt clip for the finished step, and either waits for the continue button or
 * closes itself after a three-second countdown. mCurrentWorkType is lateinit and set only by
 * updateProgressViews, so that call must come before show(); show, the click listener and
 * playPromptAudio all read it together with hasFourthProgress. PRACTICE, or RECORD when there is
 * no fourth step, counts as the last step: only then does the countdown run and the button lead to
 * onFinishTask, otherwise to onContinue.
 */
package com.lanvifen.worklib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookWorkInfo
import com.lanvifen.worklib.model.BookWorkStatus
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.bookreading.BookReadingViewModel2
import com.lanvifen.worklib.utils.TouchScaleHelper

/**
 * desc:任务完成对话框
 */
class FinishTaskDialog(context: Context) : Dialog(context, R.style.CommonDialog) {
    /**
     * Stays null until setContinueCallBack; while null, the button only dismisses and the
     * countdown's onFinish does nothing.
     */
    private var continueCallBack: ContinueCallBack? = null
    /**
     * Same object as the constructor argument, held as nullable, so every resource lookup below
     * goes through safe calls and `!!`.
     */
    private val hostContext: Context? = context
    /**
     * Being a public field, assigning it directly changes only the flag; setHasFourthProgress also
     * switches the fourth step's views.
     */
    @JvmField var hasFourthProgress: Boolean = true
    /**
     * Label index for the countdown, consumed and decremented by updateContinueText and reset to 3
     * in show().
     */
    private var remainingSeconds: Int = 3
    lateinit var mCurrentWorkType: BookWorkType

    /**
     * 3000 ms in total with 1000 ms ticks; each tick steps the button label through
     * remainingSeconds.
     */
    private val countDownTimer = object : CountDownTimer(3_000, 1_000) {
        override fun onFinish() {
            // Without a callback the timer ends silently and the dialog stays open with the last
            // tick label.
            if (continueCallBack != null) {
                findViewById<TextView>(R.id.finish_continue)
                    .text = hostContext?.resources?.getString(R.string.bookreading_finish_progress_submit0)
                continueCallBack?.onFinishTask()
                dismiss()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            updateContinueText()
        }

    }

    /**
     * Read once at construction; every prompt clip goes through this shared player.
     */
    private val audioPlayer: PlayerEngine = WorkHub.audioPlayer
    /**
     * Ignores completion, progress and errors, so playback never changes the dialog's state.
     */
    private val playerCallback: PlayerEngine.PlayerCallback = object : PlayerEngine.PlayerCallback {
        override fun onComplete() {
        }

        override fun onProgress(progress: Float) {
        }

        override fun onError(errorMsg: String) {
        }
    }

    private val continueClickListener: View.OnClickListener = View.OnClickListener {
        if (it.id == R.id.finish_continue) {
            // Dismisses before notifying, so the dialog is already closed whichever callback runs.
            dismiss()
            if (continueCallBack != null) {
                // Same condition as in show(), so the timer is cancelled exactly in the cases
                // where it was started.
                if (mCurrentWorkType == BookWorkType.PRACTICE ||
                    (mCurrentWorkType == BookWorkType.RECORD && !hasFourthProgress)
                ) {
                    // Without this cancel the running countdown would reach onFinish and call
                    // onFinishTask a second time.
                    countDownTimer.cancel()
                    continueCallBack?.onFinishTask()
                } else {
                    continueCallBack?.onContinue()
                }
            }
        }
    }

    /**
     * The property initializers above run first in declaration order, so continueClickListener
     * already exists when bindContinueClick attaches it; moving this block above them would attach
     * null.
     */
    init {
        setContentView(
            LayoutInflater.from(context)
                .inflate(R.layout.dialog_finish_task, null)
        )
        initContinueButtonStyle()
        bindContinueClick()
        configureWindow()
    }

    fun initContinueButtonStyle() {
        val submitButton = findViewById<TextView>(R.id.finish_continue)
        TouchScaleHelper.setScaleOnTouch(submitButton)
    }

    fun bindContinueClick() {
        findViewById<TextView>(R.id.finish_continue).setOnClickListener(continueClickListener)
    }

    /**
     * Non-cancelable both by back key and by outside touch, so the dialog closes only through the
     * button, the countdown or a direct dismiss.
     */
    fun configureWindow() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window!!.apply {
            attributes.apply {
                // 设置宽度、位置
                gravity = Gravity.CENTER
                // Full screen width in pixels; the `!!` throws if any link of the resource chain
                // is null.
                width = hostContext?.resources?.displayMetrics?.widthPixels!!
            }
            setDimAmount(0.7f) // 背景透明度
            setAttributes(attributes)
            setWindowAnimations(R.style.AnimBottom) // 设置进入动画
        }
    }

    override fun show() {
        super.show()
        // Reset on each show so a reshown dialog starts its labels from 3 again.
        remainingSeconds = 3
        when (mCurrentWorkType) {
            BookWorkType.PRACTICE -> countDownTimer.start()
            BookWorkType.RECORD ->
                if (!hasFourthProgress) countDownTimer.start()
            else -> {
            }
        }
        // Runs on every show, whether or not the countdown started.
        playPromptAudio()
    }

    /**
     * Only entries whose status is FINISH change views; a null value or any other status is
     * skipped. Views are never reset, so repeated calls build on earlier state.
     */
    fun updateProgressViews(bookWorkData: HashMap<BookWorkType, BookWorkInfo>, currentWorkType: BookWorkType) {
        Log.e("bookreading", "changeStatus  = $bookWorkData")
        this.mCurrentWorkType = currentWorkType
        // Example: {WORD: FINISH, READ: FINISH} with current READ: WORD is finished but not
        // current and changes nothing; READ marks step 1 done, step 2 current and its text blue.
        // The branches never write two different values to one view in a single call, so HashMap
        // order does not change the result.
        bookWorkData.keys.forEach { key ->
            when (key) {
                BookWorkType.WORD -> {
                    // WORD only updates the info text; it touches no progress view.
                    if (bookWorkData[key]?.status == BookWorkStatus.FINISH) {
                        when (key) {
                            currentWorkType -> findViewById<TextView>(R.id.finish_information)
                                .text = hostContext?.resources?.getString(R.string.bookreading_finish_word)
                            else -> {
                            }
                        }
                    }
                }
                BookWorkType.READ -> {
                    if (bookWorkData[key]?.status == BookWorkStatus.FINISH) {
                        when (key) {
                            currentWorkType -> {
                                findViewById<TextView>(R.id.finish_information)
                                    .text = hostContext?.resources?.getString(R.string.bookreading_finish_story)
                                findViewById<ImageView>(R.id.finish_progress_1)
                                    .background = hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress)
                                findViewById<TextView>(R.id.finish_progress_text1)
                                    .setTextColor(hostContext?.resources?.getColor(R.color.color_8697A1)!!)
                                findViewById<TextView>(R.id.finish_progress_text2)
                                    .setTextColor(hostContext?.resources?.getColor(R.color.color_63A7FF)!!)
                                findViewById<ImageView>(R.id.finish_progress_2)
                                    .background =
                                    hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress_current)
                            }
                            else -> {
                                // READ finished earlier: step 2 shown as done with grey text.
                                findViewById<ImageView>(R.id.finish_progress_2)
                                    .background = hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress)
                                findViewById<TextView>(R.id.finish_progress_text2)
                                    .setTextColor(hostContext?.resources?.getColor(R.color.color_8697A1)!!)
                            }
                        }
                    }
                }
                // Current RECORD: steps 1 and 2 done, step 3 current.
                BookWorkType.RECORD -> {
                    if (bookWorkData[key]?.status == BookWorkStatus.FINISH) {
                        when (key) {
                            currentWorkType -> {
                                findViewById<TextView>(R.id.finish_information)
                                    .text = hostContext?.resources?.getString(R.string.bookreading_finish_read)
                                findViewById<ImageView>(R.id.finish_progress_1)
                                    .background = hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress)
                                findViewById<ImageView>(R.id.finish_progress_2)
                                    .background = hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress)
                                findViewById<TextView>(R.id.finish_progress_text1)
                                    .setTextColor(hostContext?.resources?.getColor(R.color.color_8697A1)!!)
                                findViewById<ImageView>(R.id.finish_progress_3)
                                    .background =
                                    hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress_current)
                                findViewById<TextView>(R.id.finish_progress_text3)
                                    .setTextColor(hostContext?.resources?.getColor(R.color.color_63A7FF)!!)
                                // Without a fourth step RECORD is the last step, so the label
                                // starts at the same text the first countdown tick shows.
                                if (!hasFourthProgress) {
                                    findViewById<TextView>(R.id.finish_continue)
                                        .text =
                                        hostContext?.resources?.getString(R.string.bookreading_finish_progress_submit3)
                                }
                            }
                            else -> {
                                findViewById<ImageView>(R.id.finish_progress_3)
                                    .background = hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress)
                                findViewById<TextView>(R.id.finish_progress_text3)
                                    .setTextColor(hostContext?.resources?.getColor(R.color.color_8697A1)!!)
                            }
                        }
                    }
                }
                // Current PRACTICE: steps 1 to 3 done, step 4 current, and the label starts at the
                // countdown's first text.
                BookWorkType.PRACTICE -> {
                    if (bookWorkData[key]?.status == BookWorkStatus.FINISH) {
                        when (key) {
                            currentWorkType -> {
                                findViewById<TextView>(R.id.finish_information)
                                    .text = hostContext?.resources?.getString(R.string.bookreading_finish_practice)
                                findViewById<ImageView>(R.id.finish_progress_1)
                                    .background = hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress)
                                findViewById<ImageView>(R.id.finish_progress_2)
                                    .background = hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress)
                                findViewById<ImageView>(R.id.finish_progress_3)
                                    .background = hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress)
                                findViewById<TextView>(R.id.finish_progress_text1)
                                    .setTextColor(hostContext?.resources?.getColor(R.color.color_8697A1)!!)
                                findViewById<ImageView>(R.id.finish_progress_4)
                                    .background =
                                    hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress_current)
                                findViewById<TextView>(R.id.finish_progress_text4)
                                    .setTextColor(hostContext?.resources?.getColor(R.color.color_63A7FF)!!)
                                findViewById<TextView>(R.id.finish_continue)
                                    .text =
                                    hostContext?.resources?.getString(R.string.bookreading_finish_progress_submit3)
                            }
                            else -> {
                                // PRACTICE finished earlier: step 4 shown as done with grey text.
                                findViewById<ImageView>(R.id.finish_progress_4)
                                    .background = hostContext?.resources?.getDrawable(R.drawable.bg_finish_progress)
                                findViewById<TextView>(R.id.finish_progress_text4)
                                    .setTextColor(hostContext?.resources?.getColor(R.color.color_8697A1)!!)
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Should run before updateProgressViews and show(), which read the flag to choose labels,
     * countdown and audio.
     */
    fun setHasFourthProgress(hasFourthProgress: Boolean) {
        this.hasFourthProgress = hasFourthProgress
        when (hasFourthProgress) {
            true -> {
                findViewById<ImageView>(R.id.finish_progress_4)
                    .visibility = View.VISIBLE
                findViewById<TextView>(R.id.finish_progress_text4)
                    .visibility = View.VISIBLE
                findViewById<View>(R.id.br_v_progress_line1)
                    .visibility = View.VISIBLE
                findViewById<View>(R.id.br_v_progress_line2)
                    .visibility = View.GONE
            }
            false -> {
                findViewById<ImageView>(R.id.finish_progress_4)
                    .visibility = View.GONE
                findViewById<TextView>(R.id.finish_progress_text4)
                    .visibility = View.GONE
                findViewById<View>(R.id.br_v_progress_line1)
                    .visibility = View.GONE
                findViewById<View>(R.id.br_v_progress_line2)
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called from each timer tick; picks the label for the current remainingSeconds, then
     * decrements it.
     */
    fun updateContinueText() {
        // Trace after show(): the first tick shows submit3 and leaves 2, the next submit2 leaving
        // 1, the next submit1 leaving 0; later calls match no case but keep decrementing, and
        // onFinish then writes submit0.
        when (remainingSeconds) {
            1 -> findViewById<TextView>(R.id.finish_continue)
                .text = hostContext?.resources?.getString(R.string.bookreading_finish_progress_submit1)
            2 -> findViewById<TextView>(R.id.finish_continue)
                .text = hostContext?.resources?.getString(R.string.bookreading_finish_progress_submit2)
            3 -> findViewById<TextView>(R.id.finish_continue)
                .text = hostContext?.resources?.getString(R.string.bookreading_finish_progress_submit3)
        }
        remainingSeconds--
    }

    /**
     * Replaces any earlier callback; it must be set before the countdown ends for onFinish to act.
     */
    fun setContinueCallBack(continueCallBack: ContinueCallBack) {
        this.continueCallBack = continueCallBack
    }

    /**
     * Picks the raw clip for mCurrentWorkType and starts it on the shared player; other types play
     * nothing.
     */
    fun playPromptAudio() {
        when (mCurrentWorkType) {
            BookWorkType.WORD -> {
                audioPlayer.playIndex(R.raw.bookreading_finish_word, PlayType.OTHER, playerCallback)
            }
            BookWorkType.READ -> {
                audioPlayer.playIndex(R.raw.bookreading_finish_reading, PlayType.OTHER, playerCallback)
            }
            // Without a fourth step RECORD is the last step and plays the same clip as PRACTICE.
            BookWorkType.RECORD -> {
                if (!hasFourthProgress) {
                    audioPlayer.playIndex(R.raw.bookreading_finish_all, PlayType.OTHER, playerCallback)
                } else {
                    audioPlayer.playIndex(R.raw.bookreading_finish_read, PlayType.OTHER, playerCallback)
                }
            }
            BookWorkType.PRACTICE -> {
                audioPlayer.playIndex(R.raw.bookreading_finish_all, PlayType.OTHER, playerCallback)
            }
            else -> {
            }
        }
    }

    /**
     * onFinishTask is used for the last step, from the button or the countdown; onContinue for
     * every other step from the button.
     */
    interface ContinueCallBack {
        fun onFinishTask()
        fun onContinue()
    }

    companion object {
        /**
         * Static, so it is shared by every instance and kept until rebound, which may pass null.
         */
        var readingTemplate: BookReadingViewModel2? = null

        fun bindReadingTemplate(template: BookReadingViewModel2?) {
            readingTemplate = template
        }
    }

    /**
     * Because configureWindow made the dialog non-cancelable, the base call does not close it;
     * bindViews still runs on every back press while a template is bound.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        readingTemplate?.bindViews()
    }
}
