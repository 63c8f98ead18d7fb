/*
 * Runs the final confirmation step of sentence recitation, driving a sentence list from a
 * RememberViewModel shared across the activity. onViewCreated passes the current autoPlay value to
 * updateFinishState. When every answer is in, that method copies the current group's answers into
 * history and marks the task finished. Otherwise it either disables the mode and builds the list
 * (autoPlay on), or shows a hint dialog and restores the saved mode (autoPlay off). All LiveData
 * observers are registered inside setupRecyclerView when it first creates the adapter, so none run
 * before the list is first built.
 */
package com.lanvifen.worklib.template.readremember

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.readsentence.ReadSentenceState
import com.lanvifen.worklib.template.readsentence.SentenceAdapter
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback

/**
 * 句子背诵-最终确认.
 *
 */
class FinalConfirmFragment : BaseWorkFragment() {
    override fun getLayoutId(): Int = R.layout.work_final_confirm

    private lateinit var viewModel: RememberViewModel
    private var adapter: SentenceAdapter? = null
    /**
     * Null until updateFinishState's unfinished branch runs; then holds the autoPlay value last
     * handled, used to skip repeated emissions and to set the adapter's recording option.
     */
    private var lastFollow: Boolean? = null
    private var hintDialog: ConfirmDialog? = null
    /**
     * Mode saved before switching to DISABLED and restored by submitAnswers; stays DEFAULT if
     * nothing was saved.
     */
    private var currentState: WorkMode = WorkMode.DEFAULT

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this fragment shares its state with anything else in that
        // activity that uses the same ViewModel.
        viewModel = ViewModelProvider(requireActivity())[RememberViewModel::class.java]
        updateFinishState(viewModel.autoPlay.value!!, true)
    }

    private fun updateFinishState(hasStart: Boolean, submit: Boolean) {
        // Finished when there is an answer list for every content entry and the current entry has
        // an answer per item, e.g. 3 contents, 3 lists, current entry with 4 items and 4 answers.
        if (viewModel.userAnswerList.size == viewModel.getData()!!.content.size &&
            viewModel.userAnswerList[viewModel.currentIndex].size == viewModel.getData()!!.content[viewModel.currentIndex].items.size
        ) {
            // 完成任务 显示报告
            viewModel.userAnswerList[viewModel.currentIndex].forEach {
                // Each answer in the current group must have a lastAnswer, or the !! throws.
                viewModel.history.add(WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!))
            }
            viewModel.autoPlay.value = false
            viewModel.isFinished.setValue(true)
            submitAnswers(true)

        } else {
            lastFollow = hasStart
            if (hasStart) {
                viewModel.replayEnabledData.setValue(false)
                // Only a non-DISABLED mode is saved, so repeated calls never overwrite the saved
                // mode with DISABLED.
                if (viewModel.mode.modeName != WorkMode.DISABLED.modeName)
                    currentState = viewModel.mode
                viewModel.setModeSilently(WorkMode.DISABLED)
                setupRecyclerView()
            } else {
                showHintDialog()
                // submit is true only on the first call from onViewCreated; calls from the
                // autoPlay observer pass false, so history results are not re-added.
                submitAnswers(submit)
            }
        }
        // The listener is set again on every call.
        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            viewModel.loadContent()
        }
        // isFinished must already hold a value here, or the !! throws.
        if (hasStart && !viewModel.isFinished.value!!)
            viewModel.resumeTimer()
    }

    private fun observeViewModel() {
        viewModel.progressState.observe(viewLifecycleOwner) {
            adapter?.showRecordState(it)
        }
        viewModel.isPlaying.observe(viewLifecycleOwner) {
            adapter?.setRecording(it)
        }
        viewModel.workDataIndex.observe(viewLifecycleOwner) {
            // resultData.current is 1-based, so index 0 shows 1. Negative indices are ignored.
            if (it >= 0) viewModel.resultData.setValue(
                viewModel.resultData.value!!.also { r -> r.current = it + 1 })
        }
        viewModel.workDataItemIndex.observe(viewLifecycleOwner) {
            if (it >= 0) {
                adapter?.setCurrentIndex(it)
                requireView().findViewById<RecyclerView>(R.id.wfc_rv_main).scrollToPosition(it)
            }
        }
        viewModel.answerState.observe(viewLifecycleOwner) {
            if (it != null) adapter?.addResult(it)
        }
        viewModel.isLocked.observe(viewLifecycleOwner) {
            if (it) adapter?.clearResults()
        }
        viewModel.recordProgress.observe(viewLifecycleOwner) {
            adapter?.setProgress4(it)
        }
        viewModel.isReading.observe(viewLifecycleOwner) {
            adapter?.setPlayAgainVisible(it)
        }
        viewModel.playingData.observe(viewLifecycleOwner) {
            adapter?.setRecordingEnabled(it)
        }
        viewModel.autoPlay.observe(viewLifecycleOwner) {
            // LiveData delivers the current value to a new observer, so an emission equal to the
            // value just handled is ignored rather than processed twice.
            if (it == lastFollow) return@observe
            if (!viewModel.isFinished.value!!) updateFinishState(it, false)
        }
        viewModel.isFinished.observe(viewLifecycleOwner) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.wfc_rv_main)
            val layoutParams = recyclerView.layoutParams as ConstraintLayout.LayoutParams
            // Finished: -1 clears the highlighted item, the overlay and finish panel appear, a
            // 100dp bottom margin keeps the list clear of the panel, and all navigation controls
            // are disabled.
            if (it) {
                adapter?.setCurrentIndex(-1)
                requireView().findViewById<View>(R.id.view_trans).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.ll_finish).visibility = View.VISIBLE
                layoutParams.bottomMargin = DensityUtils.dpToPx(100f, requireContext())
                viewModel.nextEnabledData.setValue(false)
                viewModel.prevEnabledData.setValue(false)
                viewModel.tipVisibleData.setValue(false)
                viewModel.replayEnabledData.setValue(false)
            } else {
                requireView().findViewById<View>(R.id.view_trans).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.ll_finish).visibility = View.GONE
                layoutParams.bottomMargin = 0
            }
        }
        // A second isLocked observer; besides clearing results, locking closes any open hint
        // dialog.
        viewModel.isLocked.observe(viewLifecycleOwner) {
            if (it) hintDialog?.dismiss()
        }

    }

    private fun submitAnswers(success: Boolean) {
        viewModel.replayEnabledData.setValue(true)
        // Restores the mode saved in currentState before rebuilding the list.
        viewModel.changeMode(currentState)
        setupRecyclerView()
        if (success) {
            adapter?.addResults(viewModel.history)
        }
    }

    private fun setupRecyclerView() {
        //init adapter
        if (adapter == null || requireView().findViewById<RecyclerView>(R.id.wfc_rv_main).adapter == null) {
            adapter = SentenceAdapter(requireContext(), ArrayList(), ReadSentenceState())
            adapter!!.onPlayOriginalClick = { viewModel.onReady() }
            adapter!!.onRecorderClick = { viewModel.togglePlayback() }
            requireView().findViewById<RecyclerView>(R.id.wfc_rv_main).layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.wfc_rv_main).adapter = adapter
            observeViewModel()
        }
        // Options are enabled once a follow choice exists; recording is on when not following.
        if (lastFollow != null) {
            adapter!!.options.isEnabled = true
            adapter!!.options.isRecording = !lastFollow!!
        }
        adapter!!.clearResults()
        adapter!!.options.settings = viewModel.vipState
        adapter!!.options.index = resources.getColor(R.color.color_828D93)
        // workDataItemIndex must already hold a value, or the !! throws.
        adapter!!.setCurrentIndex(viewModel.workDataItemIndex.value!!)
    }


    private fun showHintDialog() {
        // Confirming the dialog resumes the timer that updateFinishState leaves paused when
        // autoPlay is off.
        hintDialog =
            ConfirmDialog(activity!!, object : DialogCallback {
                override fun onComplete() {
                    viewModel.resumeTimer()
                }
            })
        hintDialog!!.setStyle(3)
        hintDialog!!.setConfirmText(resources.getString(R.string.remember_hint_follow_end))
        hintDialog!!.setCancelText(resources.getString(R.string.remember_hint_read_self))
        hintDialog!!.build()
        hintDialog!!.show()
    }
}
