/*
 * Runs a portrait read-aloud screen that steps through word items and then sentence items held in
 * a PhoneticViewModel shared with the host activity. onViewCreated opens a starting dialog and
 * subscribes to the view model's LiveData. Index changes redraw the word or sentence views,
 * evaluation results show and colour the score, and playback and recording progress drive the
 * circular progress views. Step value 2 swaps in the final confirmation fragment. Each dialog
 * advances to the next question only while the timer flag is true and the fragment is visible.
 */
package com.lanvifen.worklib.template.phonetic

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordIndexResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressViewPortrait
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback

class PhoneticRecordPortraitFragment : BaseWorkFragment() {

    /**
     * Fetched from the activity's ViewModelProvider in onViewCreated, so it is shared with the
     * activity and its other fragments; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: PhoneticViewModel

    override fun getLayoutId(): Int = R.layout.work_phonetic_record_portrait_layout

    /**
     * 初始化界面数据和各项监听
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //初始化数据，关联Activity和Fragment
        mViewModel = ViewModelProvider(requireActivity()).get(PhoneticViewModel::class.java)
        mViewModel.nextEnabledData.value = true
        mViewModel.prevEnabledData.value = true

        (requireView().findViewById<View>(R.id.wpr_tv_des) as TextView).text =
            mViewModel.workData!!.topTitle


        // The "词汇拓展" dialog opens only when the index is exactly 0 and there is at least one word
        // item. A null index, any other index or an empty word list gets the confirm dialog
        // instead, so index 3 opens the confirm dialog.
        val index = mViewModel.getWorkDataIndex().value
        if (index != null && index == 0) {
            if (mViewModel.wordItems.size > 0) {
                showExtensionDialog("词汇拓展")
            } else {
                showConfirmDialog()
            }
        } else {
            showConfirmDialog()
        }

        //监听索引变化
        mViewModel.getWorkDataIndex().observe(viewLifecycleOwner,
            Observer { integer -> onWordIndexChanged(integer) })
        //监听显示的分数数据
        mViewModel.getEvaluationResult().observe(viewLifecycleOwner,
            Observer { result -> onScoreUpdated(result) })

        //如果有句子扩展，则在结果返回后在显示弹框
        mViewModel.getFinished().observe(viewLifecycleOwner,
            Observer { aBoolean -> onExtensionReady(aBoolean) })

        //监听跟读音频播放进度变化
        mViewModel.playProgress.observe(viewLifecycleOwner,
            Observer { aFloat -> onPlayOutputProgress(aFloat) })

        //监听录音进度
        mViewModel.getScoreState().observe(viewLifecycleOwner,
            Observer<WorkDataRecordStatus> { status -> onRecordProgress(status) })

        //监听录音回放进度
        mViewModel.getRecordProgress().observe(viewLifecycleOwner,
            Observer { aFloat -> onRecordingLevel(aFloat) })

        //回答情况和步骤监听
        mViewModel.getWorkDataStep().observe(viewLifecycleOwner, Observer { integer: Int? ->
            if (integer != null) {
                //作答结束，跳转到final界面
                if (integer == 2) {
                    // Other step values are ignored. Because LiveData gives a new observer its
                    // latest value, a recreated view whose step is already 2 replaces itself again
                    // at once.
                    replaceFragment(PortraitFinalConfirmFragment())
                }
            }
        })

        //点击事件的回调
        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            // The view model finishes the work before completeData is set, so observers of
            // completeData run after finishWork has returned.
            mViewModel.finishWork()
            mViewModel.completeData.value = true
        }
        //听我说
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
            .setOnClickListener { mViewModel.onPromptClick() }
    }

    /**
     * 监听数据变化
     */
    private fun onWordIndexChanged(integer: Int) {
        //设置显示文本的数据
        mViewModel.currentItem = mViewModel.allItems!![integer]
        // Progress is 1-based: index 0 of 12 items gives WorkDataProgress(1, 12, 0, 0), and the
        // last two fields are always 0 here.
        mViewModel.resultData.value = WorkDataProgress(
            (integer + 1), mViewModel.allItems!!.size, 0, 0
        )

        // Indices below wordItems.size are words and the rest are sentences, so allItems must list
        // the words first. With 5 words in 8 items, index 4 is a word and index 5 is a sentence.
        // An index at or past allItems.size throws on the lookup above before reaching this
        // branch.
        when {
            integer < mViewModel.wordItems.size -> {
                //显示词汇部分的数据
                requireView().findViewById<TextView>(R.id.wpr_tv_word_content).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.wpr_tv_word_phonetic).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.wpr_tv_word_zh).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.wpr_tv_sentence_content).visibility =
                    View.INVISIBLE
                requireView().findViewById<TextView>(R.id.wpr_tv_sentence_zh).visibility =
                    View.INVISIBLE
                // The score stays hidden on each new item until onScoreUpdated makes it visible.
                requireView().findViewById<TextView>(R.id.wpr_tv_score).visibility =
                    View.INVISIBLE

                // The same TextView is reused for every word, so its base colour is restored
                // before the new text is set.
                requireView().findViewById<TextView>(R.id.wpr_tv_word_content)
                    .setTextColor(resources.getColor(R.color.color_333333))
                // Text and phonetic are parsed as HTML, so markup in them is rendered. The Chinese
                // line joins word_type and translation with no separator.
                requireView().findViewById<TextView>(R.id.wpr_tv_word_content).text =
                    Html.fromHtml(mViewModel.currentItem!!.text)
                requireView().findViewById<TextView>(R.id.wpr_tv_word_phonetic).text =
                    Html.fromHtml(mViewModel.currentItem!!.phonetic)
                requireView().findViewById<TextView>(R.id.wpr_tv_word_zh).text =
                    mViewModel.currentItem!!.word_type + mViewModel.currentItem!!.translation
            }
            integer < mViewModel.allItems!!.size -> {
                //非词汇部分的数据，同时隐藏掉词汇部分，刷新显示句子部分的数据
                requireView().findViewById<TextView>(R.id.wpr_tv_word_content).visibility =
                    View.INVISIBLE
                requireView().findViewById<TextView>(R.id.wpr_tv_word_phonetic).visibility =
                    View.INVISIBLE
                // Only this word view becomes GONE; the others stay INVISIBLE and keep their
                // layout space while a sentence is shown.
                requireView().findViewById<TextView>(R.id.wpr_tv_word_zh).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.wpr_tv_score).visibility =
                    View.INVISIBLE

                requireView().findViewById<TextView>(R.id.wpr_tv_sentence_content).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.wpr_tv_sentence_zh).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.wpr_tv_sentence_content)
                    .setTextColor(resources.getColor(R.color.color_333333))
                requireView().findViewById<TextView>(R.id.wpr_tv_sentence_content).text =
                    Html.fromHtml(mViewModel.currentItem!!.text)
                requireView().findViewById<TextView>(R.id.wpr_tv_sentence_zh).text =
                    Html.fromHtml(mViewModel.currentItem!!.translation)
            }
        }
        //隐藏掉前一题的录音回放进度
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility =
            View.INVISIBLE
    }

    /**
     * 监听数据
     */
    private fun onScoreUpdated(result: WorkDataRecordIndexResult) {
        //显示分数和结果
        requireView().findViewById<TextView>(R.id.wpr_tv_score).visibility = View.VISIBLE
        // The raw score is set first; setScoreWithContent then receives both the score view and
        // the content view.
        requireView().findViewById<TextView>(R.id.wpr_tv_score).text = result.score.toString()

        //按词汇或句子显示分数和内容
        if (mViewModel.getWorkDataIndex().value!! < mViewModel.wordItems.size) {
            // The target view is chosen from the current index, not from the result. The `!!`
            // throws if no index has been posted yet.
            ScoreDisplayUtils.setScoreWithContent(
                requireView().findViewById<TextView>(R.id.wpr_tv_score),
                requireView().findViewById<TextView>(R.id.wpr_tv_word_content),
                result.score, result.resultResult, mViewModel.vipState.isVip
            )
        } else {
            ScoreDisplayUtils.setScoreWithContent(
                requireView().findViewById<TextView>(R.id.wpr_tv_score),
                requireView().findViewById<TextView>(R.id.wpr_tv_sentence_content),
                result.score, result.resultResult, mViewModel.vipState.isVip
            )
        }
    }

    /**
     * 显示对话框
     */
    private fun onExtensionReady(b: Boolean) {
        // The sentence dialog opens only when the finished flag is true and sentenceItems is
        // non-null and non-empty; otherwise nothing happens.
        if (b && !mViewModel.sentenceItems.isNullOrEmpty()) {
            showExtensionDialog("句子拓展")
        }
    }

    /**
     * 跟读音频播放进度
     */
    private fun onPlayOutputProgress(aFloat: Float) {
        // Values in [0, 100) are drawn and re-enable the record button. Negative values and values
        // of 100 or more reset the ring to 0, so 100f clears it instead of drawing a full circle.
        if (!(aFloat < 0f) && !(aFloat >= 100f)) {
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_o)
                .setProgress(aFloat)
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
                .setClickable(true)
        } else {
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_o)
                .setProgress(0f)
        }
    }

    /**
     * 录音进度
     */
    private fun onRecordProgress(status: WorkDataRecordStatus) {
        // This uses the same range rule for the recording percent: 50 draws half a ring and keeps
        // the button clickable, while 100 resets it to 0.
        if (!(status.percent < 0) && !(status.percent >= 100)) {
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
                .setProgress(status.percent)
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
                .isClickable = true
        } else {
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
                .setProgress(0f)
        }
    }

    /**
     * 录音回放进度，-1 时不处理
     */
    private fun onRecordingLevel(aFloat: Float) {
        // A value of -1 leaves everything untouched. Other values outside (0, 100), including 0,
        // reset hw_play_r to 0 without hiding it or re-enabling the buttons. The record button
        // becomes clickable again only through the playback or recording callbacks.
        if (aFloat != -1f) {
            if (!(aFloat <= 0f) && !(aFloat >= 100f)) {
                //回放过程中不允许操作
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_o)
                    .setClickable(false)
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
                    .setClickable(false)

                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r)
                    .visibility = View.VISIBLE
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r)
                    .setProgress(aFloat)
            } else {
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r)
                    .setProgress(0f)
            }
        }
    }

    /**
     * Uses dialog style 1. On completion it advances only if timerRunningData is true and the
     * fragment is visible, so a dialog finishing after the user has left does nothing. A null
     * timer value throws.
     */
    private fun showConfirmDialog() {
        ConfirmDialog(activity!!, true,
            object : DialogCallback {
                override fun onComplete() {
                    if (mViewModel.timerRunningData.value!! && this@PhoneticRecordPortraitFragment.isVisible) {
                        mViewModel.advanceQuestion()
                    }
                }
            }).apply {
            setStyle(1)
            setup()
            show()
        }
    }

    /**
     * The given string becomes the dialog content. The advance rule matches the confirm dialog but
     * runs on dismissal, with the listener attached right after show().
     */
    private fun showExtensionDialog(string: String) {
        PhoneticStepDialog(requireActivity()).apply {
            setContent(string)
            show()
            setOnDismissListener {
                if (mViewModel.timerRunningData.value!! && this@PhoneticRecordPortraitFragment.isVisible) {
                    mViewModel.advanceQuestion()
                }
            }
        }
    }

    /**
     * This only delegates to the base class; the observers were bound to viewLifecycleOwner and
     * are detached when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
