/*
 * Shows a phonetic-rule video page whose state lives in a SpeakingWorkViewModel taken from the
 * activity's ViewModelProvider. onViewCreated hides or locks the bottom-bar controls and fills the
 * text from workData. It then observes LiveData for recording score, playback progress,
 * auto-advance and the work step. Last, it moves the shared WorkHub video player view into the
 * title layout. Clicks are handed to the view model, and its step value decides whether an exit
 * dialog appears or another fragment replaces this one. workData must be non-null before the view
 * is created, because it is read with !! throughout.
 */
package com.lanvifen.worklib.template.phonetic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.widget.CircleProgressViewPortrait
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback

/**
 * 音标视频界面
 */
class PhoneticVideoFragment : BaseWorkFragment() {

    override fun getLayoutId(): Int =
        R.layout.work_phonetic_video_layout

    lateinit var viewModel: SpeakingWorkViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the provider is the activity, this fragment reads the same instance as anything
        // else in that activity that asks for SpeakingWorkViewModel.
        viewModel = ViewModelProvider(requireActivity()).get(SpeakingWorkViewModel::class.java)
        //设置底部栏显示与隐藏
        viewModel.restartEnabledData.value = false
        viewModel.skipEnabledData.value = false
        viewModel.tipVisibleData.value = false
        // initListeners uses requireView(), so it must run after super.onViewCreated, once the
        // view exists.
        initListeners()
        //初始化
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility = View.GONE
        // The record button starts locked; the exitPending observer sets its clickability to the
        // emitted value.
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).isClickable = false
        requireView().findViewById<TextView>(R.id.wpv_tv_next).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_first_record_toast).visibility = View.GONE
        //展示
        requireView().findViewById<TextView>(R.id.wpv_tv_title).text = viewModel.titleData.value
        requireView().findViewById<TextView>(R.id.wpv_tv_top_dec).text =
            viewModel.workData!!.topTitle
        requireView().findViewById<TextView>(R.id.wpv_tv_phonetic_rule).text =
            viewModel.workData!!.phoneticRules
        //设置监听
        viewModel.exitPending.observe(viewLifecycleOwner) { intercept ->
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).isClickable = intercept
            // The first-recording prompt appears only when exitPending emits true and no recording
            // path exists yet.
            if (intercept && viewModel.workData!!.recordPath.isNullOrEmpty()) {
                //未录音
                requireView().findViewById<TextView>(R.id.tv_first_record_toast).visibility =
                    View.VISIBLE
            }
        }
        //监听分数
        viewModel.scoreState.observe(viewLifecycleOwner) {
            val mPbPercent = requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
            // Values outside [0, 100) reset the ring: 42 draws 42f, while 100 or -1 both draw 0f,
            // so a finished score shows an empty ring.
            if (it.percent < 0 || it.percent >= 100) {
                mPbPercent.setProgress(0f)
            } else {
                mPbPercent.setProgress(it.percent.toFloat())
            }
        }
        //监听播放
        viewModel.playProgress.observe(viewLifecycleOwner) {
            // The playback ring shows only once a recording path exists; otherwise INVISIBLE hides
            // it but keeps its place in the layout.
            if (!viewModel.workData!!.recordPath.isNullOrEmpty()) {
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility =
                    View.VISIBLE
                if (it < 0 || it >= 100) {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(
                        0f
                    )
                } else {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(
                        it.toFloat()
                    )
                }
            } else {
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility =
                    View.INVISIBLE
            }
        }
        //监听自动跳转
        viewModel.autoAdvance.observe(viewLifecycleOwner) { enable ->
            if (!enable) {
                // When auto-advance is switched off, the prompt hides and the next button and
                // playback ring appear so the user moves on by hand.
                requireView().findViewById<TextView>(R.id.tv_first_record_toast).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.wpv_tv_next).visibility = View.VISIBLE
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility =
                    View.VISIBLE
            }
        }
        //监听是否可以跳转
        viewModel.getWorkDataStep().observe(viewLifecycleOwner) { step ->
            when (step) {
                // Step 0 opens the exit dialog; values other than 0, 1 and 2 are ignored.
                0 -> {
                    showExitDialog()
                }
                1 -> {
                    replaceFragment(PhoneticRecordFragment())
                }
                2 -> {
                    replaceFragment(FinalConfirmFragment())
                }
            }
        }
        // PlayerStopObserver releases the shared player when the timer flag turns false while the
        // player is playing.
        viewModel.timerRunningData.observe(viewLifecycleOwner, PlayerStopObserver)
        //初始化
        WorkHub.videoPlayer.getView().apply {
            // Zero width and height let the top, left and right constraints and the dimension
            // ratio set the player's size.
            layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                topToBottom = R.id.wpv_tv_top_dec
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = DensityUtils.dpToPx(20f, requireContext())
                dimensionRatio = "W,1:1.9"
            }
        }
        WorkHub.videoPlayer.setVideoPath(viewModel.workData!!.video, 0)
        WorkHub.videoPlayer.setVideoPath(viewModel.workData!!.videoTitle)
        WorkHub.videoPlayer.getView().apply {
            // The player view is shared through WorkHub and may still sit in an earlier parent; a
            // View can have only one parent, so addView would throw without this removal.
            if (parent != null) (parent as ViewGroup).removeView(this)
        }
        requireView().findViewById<ConstraintLayout>(R.id.wpv_layout_title)
            .addView(WorkHub.videoPlayer.getView())
    }

    private fun initListeners() {
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_first_record_toast).visibility = View.GONE
            viewModel.onPromptClick()
        }

        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setOnClickListener {
            viewModel.onRecordedClick()
        }
        requireView().findViewById<TextView>(R.id.wpv_tv_next).setOnClickListener {
            viewModel.showEncouragement()
            // Setting step 1 after 2500 ms leaves the encouragement on screen first; the step
            // observer then swaps in PhoneticRecordFragment.
            viewModel.handler.postDelayed({ viewModel.getWorkDataStep().value = 1 }, 2500)
        }
        requireView().findViewById<ImageView>(R.id.wpv_iv_back).setOnClickListener {
            viewModel?.bindViews()
        }
    }

    private fun showExitDialog() {
        val dialog = ConfirmDialog(requireActivity(), false, object : DialogCallback {
            override fun onComplete() {
                // On dialog completion the timer resumes only if it is flagged running and this
                // fragment is still visible.
                if (viewModel.timerRunningData.value!! && isVisible) {
                    viewModel.resumeTimer()
                }
            }
        })
        dialog.setButtonStyle(1)
        dialog.init()
        dialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
