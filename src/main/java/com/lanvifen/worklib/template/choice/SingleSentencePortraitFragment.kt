/*
 * Drives a portrait screen where one sentence is read aloud and scored, as a view over a
 * RecordingPresenter shared at activity scope. onAttach reads the work type from the arguments and
 * gets the presenter. onViewCreated then marks the presenter ready and binds its LiveData (mode
 * name, title, item index, playback, recording and scoring progress, score) to views. It also
 * wires the interrupt, mode-popup and pause clicks. When the presenter's ready flag later turns
 * false, the fragment replaces itself with a ReadSentenceOneFragment carrying the same work type.
 */
package com.lanvifen.worklib.template.choice

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.model.ReadSentenceOneEntity
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.WorkModeName
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressViewPortrait
import com.lanvifen.worklib.widget.ModeSwitchListener
import com.lanvifen.worklib.widget.ModePopup

/**
 * 语句朗读评测
 */
class SingleSentencePortraitFragment : BaseWorkFragment() {

    override fun getLayoutId(): Int {
        return R.layout.work_single_sentence_portrait
    }

    /**
     * Set in onAttach from the "type" argument; later handed to ModePopup and forwarded to the
     * next fragment.
     */
    lateinit var workType: WorkType

    /**
     * Scoped to the activity, so this fragment and its replacement share one presenter and its
     * state.
     */
    private lateinit var viewModel: RecordingPresenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The !! throws if there are no arguments or no "type" entry.
        workType = arguments?.getParcelable("type")!!
        viewModel = ViewModelProvider(requireActivity())[RecordingPresenter::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before the ready observer below is registered. That observer first receives this
        // true value, so no replacement happens at once; only a later false triggers it.
        viewModel.ready.value = true

        viewModel.modeNameData.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
        }
        // Applied once from the current mode; the modeNameData observer only updates the label
        // text and does not re-run this.
        applyWorkModeVisibility(viewModel.currentMode.modeName)
        requireView().findViewById<TextView>(R.id.rvitem_tv_origin_zh).visibility = View.GONE

        viewModel.currentTitle.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.rvitem_tv_origin).text = it
        }

        viewModel.recordProgress.observe(viewLifecycleOwner) {
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setProgress(it)
        }

        viewModel.ready.observe(viewLifecycleOwner) {
            // Comparing with false means a null value does not trigger the replacement.
            if (it == false) replaceWithNextFragment()
        }

        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            viewModel.finishWork()
        }

        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            val context = requireContext()
            // optionsData.value!! throws if the options have not been set yet.
            val popup = ModePopup(
                context,
                viewModel.vipState.isVip,
                workType,
                viewModel.currentMode,
                viewModel.optionsData.value!!.isShowTimer
            )
            popup.setModeSwitchListener(object : ModeSwitchListener {
                override fun onModeChanged(mode: WorkMode?) {
                    // A null mode from the popup throws here.
                    viewModel.changeMode(mode!!)
                }

                override fun onFinish() {
                    WorkHub.dialogFactory.createFinishDialog(requireContext()).show2()
                }

                override fun onExit() {
                    WorkHub.dialogFactory.createExitDialog(requireContext()).show2()
                }

                override fun onDismiss() {
                    viewModel.fullscreenData.value = false
                }
            })
            // Stays true while the popup is open; onDismiss above resets it to false.
            viewModel.fullscreenData.value = true
            // Drops the popup below the mode button, shifted 12dp left and 24dp down.
            popup.showAsDropDown(
                requireView().findViewById<LinearLayout>(R.id.hw_mode_ll),
                -DensityUtils.dp2px(12f, context),
                DensityUtils.dp2px(24f, context)
            )
        }

        viewModel.workDataIndex.observe(viewLifecycleOwner) {
            // The index is zero-based and current is one-based, so index 0 shows as item 1 of
            // content.size.
            viewModel.resultData.value!!.current = it + 1
            // Throws unless getData() is non-null and a ReadSentenceOneEntity.
            viewModel.resultData.value!!.total = viewModel.getData()!!.content.size
            // Re-posts the same mutated object so resultData observers are notified; delivery is
            // asynchronous, on the main thread.
            viewModel.resultData.postValue(viewModel.resultData.value)
        }

        viewModel.playing.observe(viewLifecycleOwner) {
            // The replay row is shown only while playback runs.
            if (it) {
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
            }
        }

        viewModel.playProgress.observe(viewLifecycleOwner) {
            // Out-of-range values reset the ring: -1 or 100 show 0, while 42.5 is drawn as is.
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(
                if (it < 0 || it >= 100f) 0f else it
            )
        }

        viewModel.evalProgress.observe(viewLifecycleOwner) {
            // Same clamp as above, except that exactly 0 also maps to 0.
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(
                if (it.percent <= 0 || it.percent >= 100f) 0f else it.percent
            )
        }

        viewModel.evalResult.observe(viewLifecycleOwner) {
            // A null result is skipped, so the previous score stays on screen.
            if (it == null) return@observe
            ScoreDisplayUtils.setScoreWithContent(
                requireView().findViewById(R.id.rvitem_tv_score),
                requireView().findViewById(R.id.rvitem_tv_origin),
                it.score,
                it.resultResult,
                viewModel.vipState.isVip
            )
        }

        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setOnClickListener { viewModel.onPause() }
        requireView().findViewById<TextView>(R.id.wss_tv_text).visibility = View.GONE

        // Throws if timerRunningData has no value; the timer resumes only while this fragment is
        // not hidden.
        if (viewModel.timerRunningData.value!! && !isHidden) {
            viewModel.resumeTimer()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun applyWorkModeVisibility(mode: WorkModeName) {
        // The first mode shows only the record row. The second and third modes both show the
        // record and original-playback rows. Any other mode leaves the layout's default
        // visibilities.
        if (mode == WorkMode.factory.first().modeName) {
            requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
        } else if (mode == WorkMode.factory.second().modeName) {
            requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
        } else if (mode == WorkMode.factory.third().modeName) {
            requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
        }
    }

    // Puts a ReadSentenceOneFragment for the same work type into the work container
    private fun replaceWithNextFragment() {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            replace(R.id.wc_layout, ReadSentenceOneFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("type", workType)
                }
            })
            commit()
        }

    }

}
