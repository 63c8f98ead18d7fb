/*
 * Shows a vertical list of sentence answers through OralAnswerAdapter and keeps it in step with a
 * WorkRecordViewModel held at activity scope, so other fragments of the same activity share its
 * state. onAttach reads the work type and gets the view model. onViewCreated builds the list,
 * wires the buttons and subscribes to the view model's LiveData. View model values such as the
 * current index, play and record progress, record status, score and the finished flag reach the
 * adapter through small handler methods, while taps call back into the view model. The autoPlay
 * flag switches between a running state and an idle state that offers a restart button.
 */
package com.lanvifen.worklib.template.readsentence2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.readsentence.OralAnswerAdapter
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback
import com.lanvifen.worklib.widget.ModeSwitchListener
import com.lanvifen.worklib.widget.ModePopup

/**
 * Passed to the adapter as its click listener in onViewCreated, so row taps arrive in
 * onRecordClick and onPlayClick.
 */
class ReadSentenceTwoChoicesFragment : BaseWorkFragment(), OralAnswerAdapter.ItemClickListener {

    /**
     * Scoped to the activity by onAttach, so it outlives this fragment's view and keeps progress
     * across view recreation.
     */
    private lateinit var viewModel: WorkRecordViewModel
    private lateinit var adapter: OralAnswerAdapter
    lateinit var workType: WorkType

    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence_two_choices_protrait
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The "type" argument must be present; a missing bundle or entry throws here, before any
        // view is built.
        workType = arguments?.getParcelable<WorkType>("type")!!
        viewModel = ViewModelProvider(requireActivity()).get(WorkRecordViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter reads the view model's resultList directly, and its display options are all
        // set before it is attached to the list.
        adapter = OralAnswerAdapter(viewModel.resultList)
        adapter.setVipMode(viewModel.vipState)
        adapter.setShowTextHint(true)
        adapter.setUseScoreAnimation(false)
        adapter.setWorkMode(viewModel.mode)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.wrs_rv).adapter = adapter
        // The hint comes from the first content entry, so getData() must be non-null and content
        // non-empty.
        requireView().findViewById<TextView>(R.id.tv_question_hint).text =
            viewModel.getData()!!.content[0].hint

        requireView().findViewById<TextView>(R.id.tv_bottom_goread).setOnClickListener { restartWork() }

        // Auto play starts only when answerList has entries. An empty list sets false, which the
        // autoPlay observer below turns into the idle state with the restart button shown.
        viewModel.autoPlay.value = viewModel.answerList.isNotEmpty()
        // The hint dialog is shown each time the view is created.
        showHintDialog()
        if (viewModel != null) {
            viewModel.modeNameData.observe(viewLifecycleOwner, Observer { updateModeName(it) })
            viewModel.autoPlay.observe(viewLifecycleOwner, Observer { onPauseChanged(it) })
            viewModel.timerRunningData.observe(
                viewLifecycleOwner,
                Observer { onTimerChanged(it) })
        }
        // Shows the current mode name at once; later changes arrive through updateModeName.
        requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text =
            viewModel.modeNameData.value
        adapter.setItemClickListener(this)
        // Restores results already kept in the view model's history.
        adapter.addResults(viewModel.history)
        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            viewModel.finishWork()
        }
        // fullscreenData stays true while the mode popup is open and returns to false in
        // onDismiss. optionsData and its value must be non-null. The popup opens 12dp left of and
        // 24dp below the mode button.
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            val popup = ModePopup(
                context,
                viewModel.vipState.isVip,
                workType,
                viewModel.currentMode,
                viewModel.optionsData!!.value!!.isShowTimer
            )
            popup.setModeSwitchListener(object : ModeSwitchListener {
                override fun onModeChanged(mode: WorkMode?) {
                    viewModel.changeMode(mode!!)
                }

                override fun onFinish() {
                    val dialog = WorkHub.dialogFactory.createFinishDialog(context!!)
                    dialog.show2()
                }

                override fun onExit() {
                    val dialog = WorkHub.dialogFactory.createExitDialog(context!!)
                    dialog.show2()
                }

                override fun onDismiss() {
                    viewModel.fullscreenData.value = false
                }
            })
            viewModel.fullscreenData.value = true
            popup.showAsDropDown(
                requireView().findViewById<LinearLayout>(R.id.hw_mode_ll),
                -DensityUtils.dpToPx(12f, context!!),
                DensityUtils.dpToPx(24f, context!!)
            )
        }
        viewModel.workDataIndex.observe(viewLifecycleOwner, Observer { onIndexChanged(it) })
        viewModel.playProgress.observe(viewLifecycleOwner, Observer { onPlayProgress(it) })
        viewModel.scoreState.observe(viewLifecycleOwner, Observer { onRecordStatus(it) })
        viewModel.scoreResult.observe(viewLifecycleOwner, Observer { onResult(it) })
        viewModel.finished.observe(viewLifecycleOwner, Observer { onRestart(it) })
        viewModel.recordProgress.observe(viewLifecycleOwner, Observer { onRecordProgress(it) })
    }

    /**
     * The value comes from autoPlay. When it is true, the overlay shows and the restart button
     * hides. When it is false, current and the index are both set to -1, so no row is marked
     * active and onIndexChanged skips its progress update.
     */
    private fun onPauseChanged(isPause: Boolean) {
        if (isPause) {
            requireView().findViewById<View>(R.id.view_hw_change_pause_in).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_bottom_goread).visibility = View.GONE

        } else {
            requireView().findViewById<View>(R.id.view_hw_change_pause_in).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_bottom_goread).visibility = View.VISIBLE

            viewModel.resultData.value!!.current = -1
            viewModel.workDataIndex.value = -1
        }
    }

    /**
     * Uses dialog type 1. On completion the timer resumes only when auto play is on, the timer is
     * flagged running and the fragment is visible. Both LiveData values must already hold values.
     */
    private fun showHintDialog() {

        ConfirmDialog(activity!!, object : DialogCallback {
            override fun onComplete() {
                if (viewModel.autoPlay.value!!) {
                    if (viewModel.timerRunningData.value!!) {
                        if (isVisible) viewModel.resumeTimer()
                    }
                }
            }
        }).apply {
            setDialogType(1)
            init()
            show()
        }
    }


    /**
     * Restarts from the first item by setting current and the index to 0. It then turns auto play
     * on, which hides the restart button through onPauseChanged, and shows the hint dialog again.
     */
    private fun restartWork() {

        viewModel.resultData.value!!.current = 0
        viewModel.workDataIndex.value = 0
        viewModel.autoPlay.value = true
        showHintDialog()
    }

    /**
     * Redraws the active row when the timer starts; workDataIndex must hold a value.
     */
    private fun onTimerChanged(isRunning: Boolean) {
        if (isRunning) {
            adapter.notifyItemChanged(viewModel.workDataIndex.value!!)
        }
    }

    private fun updateModeName(modeName: String) {
        requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = modeName
        // The adapter reads the mode from the view model again, so its rows follow the new mode.
        adapter.setWorkMode(viewModel.mode)
    }

    override fun onRecordClick(position: Int) {
        viewModel.togglePlay()
    }

    override fun onPlayClick(position: Int) {
        viewModel.onDetach()
    }

    /**
     * For example, index 2 sets current to 3, since current counts from 1, and sets total to the
     * adapter's item count. It then reposts resultData so its observers see the change. A negative
     * index skips this step but is still passed to scrollToPosition and setProcessingIndex.
     */
    private fun onIndexChanged(index: Int) {
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(index)
        if (index >= 0) {
            viewModel.resultData.value!!.current = index + 1
            viewModel.resultData.value!!.total = adapter.itemCount
            viewModel.resultData.postValue(viewModel.resultData.value)
        }
        adapter.setProcessingIndex(index)
    }

    /**
     * Play progress is passed to the adapter's updatePlayOProgress.
     */
    private fun onPlayProgress(progress: Float) {
        adapter.updatePlayOProgress(progress)
    }

    /**
     * Record progress goes to a separate adapter method, updatePlayRProgress.
     */
    private fun onRecordProgress(progress: Float) {
        adapter.updatePlayRProgress(progress)
    }

    private fun onRecordStatus(status: WorkDataRecordStatus) {
        adapter.updateRecordState(status)
    }

    private fun onResult(result: WorkDataRecordResult) {
        adapter.updateResult(result)
    }

    /**
     * Results are cleared only when finished turns true; false leaves the list as it is.
     */
    private fun onRestart(it: Boolean) {
        if (it) adapter.clearResults()
    }

}
