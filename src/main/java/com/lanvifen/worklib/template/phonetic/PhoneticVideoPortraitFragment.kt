/*
 * Sets up the portrait video screen of a phonetic speaking task: it reads task data from an
 * activity-scoped SpeakingWorkViewModel and ties its LiveData to the visibility and progress of
 * the record, playback and next controls. It also embeds the shared WorkHub video player into
 * ll_scroll. When the view model's work-step value changes, it shows a confirm dialog or swaps in
 * another fragment. Because the view model is shared with the activity, that step value and the
 * progress values are state common to the other fragments of the task.
 */
package com.lanvifen.worklib.template.phonetic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback
import kotlinx.android.synthetic.main.work_phonetic_video_portrait_layout.*

class PhoneticVideoPortraitFragment : BaseWorkFragment() {

    // Assigned in onViewCreated, so reading it any earlier throws.
    lateinit var viewModel: SpeakingWorkViewModel

    override fun getLayoutId(): Int = R.layout.work_phonetic_video_portrait_layout

    // Releases the shared player only when the observed value is false and the player has a view
    // that is playing.
    private class StopPlaybackObserver : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            if (!value && WorkHub.videoPlayer.getView() != null && WorkHub.videoPlayer.isPlaying()) {
                WorkHub.videoPlayer.release()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this is the same instance the other task fragments get.
        viewModel = ViewModelProvider(requireActivity()).get(SpeakingWorkViewModel::class.java)
        viewModel.nextEnabledData.value = false;
        viewModel.prevEnabledData.value = false;
        hw_play_o.visibility = View.GONE
        wpv_rl_next.visibility = View.INVISIBLE
        hw_play_r.visibility = View.GONE
        hw_record.isClickable = false
        tv_first_record_toast.visibility = View.INVISIBLE
        // workData must already be set; the !! throws on null.
        wpv_tv_des.text = viewModel.workData!!.topTitle
        wpv_vv_phonetic_rules.text = viewModel.workData!!.phoneticRules
        // The first-record hint appears only while the next area is still hidden, that is, before
        // autoAdvance has turned false.
        viewModel.exitPending.observe(viewLifecycleOwner, Observer { e ->
            hw_record.isClickable = e
            if (e && wpv_rl_next.visibility == View.INVISIBLE) {
                tv_first_record_toast.visibility = View.VISIBLE
            }
        })
        viewModel.scoreState.observe(viewLifecycleOwner, Observer { status ->
            if (0 <= status.percent && status.percent < 100) {
                hw_record.progress = status.percent.toFloat()
            } else {
                hw_record.progress = 0F
            }
        })
        viewModel.playProgress.observe(viewLifecycleOwner, Observer { f ->
            if (f != -1f) {
                hw_play_r.visibility = View.VISIBLE
                if (0 <= f && f < 100) {
                    hw_play_r.progress = f
                } else {
                    hw_play_r.progress = 0f
                }
            } else {
                hw_play_r.visibility = View.INVISIBLE
            }
        })
        viewModel.autoAdvance.observe(viewLifecycleOwner, Observer {
            if (!it) {
                tv_first_record_toast.visibility = View.INVISIBLE
                wpv_rl_next.visibility = View.VISIBLE
                hw_play_r.visibility = View.VISIBLE
            }
        })
        viewModel.timerRunningData.observe(viewLifecycleOwner, StopPlaybackObserver())
        //视频播放逻辑
        val rootView = WorkHub.videoPlayer.getView()
        // -1 is MATCH_PARENT for the width; the 250dp height is replaced further down.
        val llParams = LinearLayout.LayoutParams(
            -1,
            DensityUtils.dpToPx(250f, requireContext())
        )
        llParams.leftMargin = DensityUtils.dpToPx(14f, requireContext())
        llParams.rightMargin = DensityUtils.dpToPx(14f, requireContext())
        rootView.id = R.id.video_view

        //根据宽度的百分比设置高度
        val maxWidth = resources.displayMetrics.widthPixels
        // Width minus the two 14dp margins, at 16:9. With 1080px and 28dp = 84px: 996 * 9 / 16 =
        // 560 after integer division.
        llParams.height = (maxWidth - DensityUtils.dpToPx(28f, requireContext())) * 9 / 16
        rootView.layoutParams = llParams
        WorkHub.videoPlayer.setVideoPath(viewModel.workData!!.video, 0)
        WorkHub.videoPlayer.setVideoPath(viewModel.workData!!.videoTitle)
        // The shared player view may still sit in an earlier screen's layout, and a view can have
        // only one parent, so addView would fail without this.
        if (rootView.parent != null) {
            (rootView.parent as ViewGroup).removeView(rootView)
        }
        // Index 1 places the video after the first child of ll_scroll.
        ll_scroll.addView(rootView, 1)
        // Step 0 opens the dialog, 1 and 2 replace this fragment; any other value does nothing.
        viewModel.getWorkDataStep().observe(viewLifecycleOwner, Observer { panel ->
            when (panel) {
                0 -> showConfirmDialog()
                1 -> replaceFragment(PhoneticRecordPortraitFragment())
                2 -> replaceFragment(PortraitFinalConfirmFragment())
            }
        })
        bindClickListeners()
    }

    private fun bindClickListeners() {
        hw_record.setOnClickListener {
            tv_first_record_toast.visibility = View.INVISIBLE
            viewModel.onPromptClick()
        }
        hw_play_r.setOnClickListener {
            viewModel.onRecordedClick()
        }
        wpv_tv_next.setOnClickListener {
            //原声朗读正在播放时，先暂停播放
            if (WorkHub.audioPlayer.isPlaying()) {
                WorkHub.audioPlayer.stop()
                viewModel.playProgress.value = 0F
                viewModel.recordProgress.value = 0F
            }
            viewModel.getWorkDataStep().value = 1
        }

    }


    private fun showConfirmDialog() {
        val smartConfirmDialog = ConfirmDialog(activity!!, true,
            object : DialogCallback {
                override fun onComplete() {
                    // Throws if timerRunningData was never set; the timer resumes only while this
                    // fragment is visible.
                    if (viewModel.timerRunningData.value!! && isVisible) {
                        viewModel.resumeTimer()
                    }
                }
            })
        smartConfirmDialog.setType(1)
        smartConfirmDialog.initView()
        smartConfirmDialog.show()
    }

}
