/*
 * Runs a read-and-remember work page: it reads the WorkType from its arguments, shares an
 * activity-scoped ReadRememberViewModel and lists the current items through OralAnswerAdapter in a
 * vertical RecyclerView. Nearly all screen updates come from LiveData observers: item index
 * changes scroll the list and reset play progress, play and record progress go to the adapter,
 * answers replace results and the finished flag swaps the finish panel. Item clicks, the mode
 * popup, the interrupt button and the finish button call back into the view model. When autoPlay
 * turns true, a ReadRememberFragment is added over the page and isLocked is set.
 */
package com.lanvifen.worklib.template.readremember

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.readsentence.OralAnswerAdapter
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback
import com.lanvifen.worklib.widget.ModePopup
import com.lanvifen.worklib.widget.ModeSwitchListener

internal class ReadRememberFragment2: BaseWorkFragment(), OralAnswerAdapter.ItemClickListener {

    override fun getLayoutId(): Int {
        return R.layout.work_read_remember_protrait
    }

    lateinit var workType: WorkType
    private lateinit var mViewModel: ReadRememberViewModel
    private lateinit var adapter: OralAnswerAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The "type" argument is required; a missing one throws here. showResultFragment passes
        // the same key on to the next fragment.
        workType = arguments?.getParcelable<WorkType>("type")!!
        // Scoped to the activity, so the view model's state outlives this fragment's view and is
        // shared with any fragment of the same activity that asks for it this way.
        mViewModel = ViewModelProvider(requireActivity()).get(ReadRememberViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // engine must already be set before the view is created; the current mode is applied again
        // before the adapter reads it.
        mViewModel.changeMode(mViewModel.engine!!)
        adapter = OralAnswerAdapter(mViewModel.currentDataEntity.items).apply {
            setVipMode(mViewModel.vipState)
            setUseFlowLayout(true)
            setShowZh(true)
            setWorkMode(mViewModel.engine)
        }
        view.findViewById<RecyclerView>(R.id.wrs_rv).run {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = this@ReadRememberFragment2.adapter
        }

        // After any mode change, the label and the adapter's mode are updated together, so item
        // rendering follows the chosen mode.
        mViewModel.modeNameData.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
            adapter.setWorkMode(mViewModel.mode)
        }
        mViewModel.autoPlay.observe(viewLifecycleOwner) { follow ->
            if (follow) {
                showResultFragment()
            }
        }
        view.findViewById<RelativeLayout>(R.id.hw_text_bottom).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.hw_mode_switch_tv).text = mViewModel.engine!!.modeNameZH.name
        adapter.setItemClickListener(this)
        adapter.setReplayState(false)
        view.findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            mViewModel.finishWork()
        }
        view.findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            ModePopup(
                    context,
                    mViewModel.vipState.isVip,
                    workType,
                    mViewModel.currentMode,
                    mViewModel.optionsData!!.value!!.isShowTimer
            ).apply {
                setModeSwitchListener(object : ModeSwitchListener {
                    override fun onModeChanged(mode: WorkMode?) {
                        // A null mode throws. engine is kept equal to the chosen mode so later
                        // reads of engine match the popup's choice.
                        mViewModel.changeMode(mode!!)
                        mViewModel.engine = mode!!
                    }

                    override fun onFinish() {
                        WorkHub.dialogFactory.createFinishDialog(context!!).show2()
                    }

                    override fun onExit() {
                        WorkHub.dialogFactory.createExitDialog(context!!).show2()
                    }

                    override fun onDismiss() {
                        // Clears the fullscreen flag that was set just before the popup was shown.
                        mViewModel.fullscreenData.value = false
                    }

                })
            }.run {
                // show as drop down
                mViewModel.fullscreenData.value = true
                // Shifts the popup 12dp left and 24dp down from the mode button, converted to
                // pixels for the current density.
                this.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.hw_mode_ll),
                        -DensityUtils.dpToPx(12f, context!!),
                        DensityUtils.dpToPx(24f, context!!)
                )
            }
        }
        view.findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            mViewModel.loadContent()
        }
        // Negative indexes are ignored. For example, index 0 with 5 content entries sets current
        // to 1 and total to 5. Reposting the same object makes observers see the changed fields.
        mViewModel.workDataIndex.observe(viewLifecycleOwner) { index ->
            if (index >= 0) {
                mViewModel.resultData.value!!.apply {
                    current = index + 1
                    total = mViewModel.getData()!!.content.size
                }.also {
                    mViewModel.resultData.postValue(mViewModel.resultData.value)
                }
            }
        }

        mViewModel.workDataItemIndex.observe(viewLifecycleOwner) { index ->
            view.findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(index)
            adapter.setProcessingIndex(index)
            // Resets play progress for the newly selected item so the adapter does not carry the
            // old item's progress over.
            mViewModel.playProgress.value = -1f
        }
        mViewModel.playProgress.observe(viewLifecycleOwner) { p ->
            adapter.updatePlayOProgress(p)
        }
        mViewModel.progressState.observe(viewLifecycleOwner) { state ->
            adapter.updateRecordState(state)
        }
        mViewModel.answerState.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                adapter.replaceResult(result)
            }
        }

        mViewModel.isLocked.observe(viewLifecycleOwner) {
            // Locking clears shown results only while the work is unfinished. isFinished must hold
            // a value, or this throws.
            if (it && mViewModel.isFinished.value!!.not()) {
                adapter.clearResults()
            }
        }
        mViewModel.recordProgress.observe(viewLifecycleOwner) { p ->
            adapter.updatePlayRProgress(p)
        }
        // Reset before the observers become active, so a stale true does not add the result
        // fragment again when this view is created anew.
        mViewModel.autoPlay.value = false
        // When finished, the finish panel shows, the pause overlay hides and moving to the
        // previous item is disabled; otherwise the reverse applies.
        mViewModel.isFinished.observe(viewLifecycleOwner) {
            if (it) {
                view.findViewById<LinearLayout>(R.id.ll_finish).visibility = View.VISIBLE
                view.findViewById<View>(R.id.view_hw_change_pause_in).visibility = View.GONE
                mViewModel.prevEnabledData.value = false
                return@observe
            } else {
                view.findViewById<LinearLayout>(R.id.ll_finish).visibility = View.GONE
                mViewModel.prevEnabledData.value = true
                view.findViewById<View>(R.id.view_hw_change_pause_in).visibility = View.VISIBLE
            }
        }

        // Unfinished work starts with cleared results and no pending answer, then shows the
        // dialog. Finished work restores results from history instead.
        if (mViewModel.isFinished.value!!.not()) {
            adapter.clearResults()
            mViewModel.answerState.value = null
            showExitDialog()
        } else {
            adapter.run {
                addResults(mViewModel.history)
                notifyDataSetChanged()
            }
        }
    }

    private fun showExitDialog() {
        ConfirmDialog(activity!!, object : DialogCallback {

            // The timer resumes only if autoplay is off, the timer was running and the fragment is
            // still visible.
            override fun onComplete() {
                // 处于自动播放时不恢复计时
                if (mViewModel.autoPlay.value!!) {
                    return
                }

                if (mViewModel.timerRunningData.value!! && isVisible) {
                    mViewModel.resumeTimer()
                }
            }

        }).apply {
            setType(1)
            setup()
        }.show()
    }

    private fun showResultFragment() {
        requireActivity().supportFragmentManager.beginTransaction().run {
            add(R.id.wc_layout, ReadRememberFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable("type", workType)
                arguments = bundle
            })
            // Set before commit; if the work is not finished, the isLocked observer clears this
            // page's results.
            mViewModel.isLocked.value = true
            commit()
        }
    }

    /**
     * The tapped index is not used; the view model decides which item is acted on.
     */
    override fun onPlayClick(index: Int) {
        mViewModel.onReady()
    }

    override fun onRecordClick(index: Int) {
        mViewModel.togglePlayback()
    }
}
