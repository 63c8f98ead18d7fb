/*
 * Shows a read-and-remember exercise as a list backed by an activity-scoped WorkViewModel, passing
 * its LiveData changes (mode, current item, play and record progress, record state, answers, lock)
 * into an OralAnswerAdapter. Item taps and the mode popup call back into the view model, and the
 * popup raises fullscreenData while it is open. When autoPlay turns false, the fragment replaces
 * itself in R.id.wc_layout with ReadRememberFragment2, passing the same work type and setting
 * isLocked. If saved answers cover every item of the current group, they are loaded into history
 * and the work is marked finished instead of the timer resuming.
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
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.readsentence.OralAnswerAdapter
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.widget.ModePopup
import com.lanvifen.worklib.widget.ModeSwitchListener

class ReadRememberFragment : BaseWorkFragment(), OralAnswerAdapter.ItemClickListener {
    private lateinit var adapter: OralAnswerAdapter
    private lateinit var mViewModel: WorkViewModel
    lateinit var workType: WorkType

    override fun getLayoutId(): Int = R.layout.work_read_remember_protrait

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The arguments must hold a parcelable under "type", or the !! throws during attach; the
        // view model is taken from the activity so other fragments of that activity get the same
        // instance.
        workType = arguments?.getParcelable<WorkType>("type")!!
        mViewModel = ViewModelProvider(requireActivity()).get(WorkViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The mode is reset to the factory default before the adapter is built, so setWorkMode
        // below reads that mode.
        mViewModel.setModeSilently(WorkMode.factory.getDefault())
        adapter = OralAnswerAdapter(mViewModel.currentDataEntity.items).apply {
            setVipMode(mViewModel.vipState)
            setShowZh(true)
            setWorkMode(mViewModel.mode)
            setUseScoreAnimation(false)
            // Results are cleared here and refilled from history after the click listener is set.
            clearResults()
        }
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = this@ReadRememberFragment.adapter
        }
        mViewModel.modeNameData.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
            adapter.setWorkMode(mViewModel.mode)
        }
        // Setting autoPlay to false, including on the restore path at the end of onViewCreated, is
        // what leads to the result screen.
        mViewModel.autoPlay.observe(viewLifecycleOwner) {
            if (!it) {
                showResultFragment()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.hw_text_bottom).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text =
            mViewModel.modeNameData.value
        adapter.setItemClickListener(this)
        adapter.addResults(mViewModel.history)
        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            mViewModel.finishWork()
        }
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            val modePopup = ModePopup(
                context,
                mViewModel.vipState.isVip,
                workType,
                mViewModel.currentMode,
                mViewModel.optionsData!!.value!!.isShowTimer,
            )
            modePopup.setModeSwitchListener(object : ModeSwitchListener {
                override fun onModeChanged(mode: WorkMode?) {
                    mViewModel.changeMode(mode!!)
                }

                override fun onFinish() {
                    WorkHub.dialogFactory.createFinishDialog(context!!).show2()
                }

                override fun onExit() {
                    WorkHub.dialogFactory.createExitDialog(context!!).show2()
                }

                override fun onDismiss() {
                    mViewModel.fullscreenData.value = false
                }
            })
            // fullscreenData stays true only while the popup is open; onDismiss sets it back to
            // false.
            mViewModel.fullscreenData.value = true
            modePopup.showAsDropDown(
                requireView().findViewById(R.id.hw_mode_ll),
                -DensityUtils.dpToPx(12f, context!!),
                DensityUtils.dpToPx(24f, context!!)
            )
        }
        // A negative index is skipped. The stored position is 1-based: index 2 with 5 groups gives
        // current 3 and total 5. The same mutated object is posted again so observers of
        // resultData are notified.
        mViewModel.workDataIndex.observe(viewLifecycleOwner) {
            if (it >= 0) {
                mViewModel.resultData.value!!.current = it + 1
                mViewModel.resultData.value!!.total = mViewModel.getData()!!.content.size
                mViewModel.resultData.postValue(mViewModel.resultData.value)
            }
        }
        mViewModel.workDataItemIndex.observe(viewLifecycleOwner) {
            // The list scrolls to the active item and the adapter highlights it.
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).smoothScrollToPosition(it)
            adapter.setProcessingIndex(it)
        }
        mViewModel.playProgress.observe(viewLifecycleOwner) {
            adapter.updatePlayOProgress(it)
        }
        mViewModel.progressState.observe(viewLifecycleOwner) {
            adapter.updateRecordState(it)
        }
        mViewModel.answerState.observe(viewLifecycleOwner) {
            if (it != null) {
                adapter.updateResult(it)
            }
        }
        // Locking clears shown results; showResultFragment sets isLocked before committing the
        // replacement.
        mViewModel.isLocked.observe(viewLifecycleOwner) {
            if (it) {
                adapter.clearResults()
            }
        }
        mViewModel.recordProgress.observe(viewLifecycleOwner) {
            adapter.updatePlayRProgress(it)
        }
        // Only restore the saved answers when the current item has been answered completely
        if (mViewModel.userAnswerList.size != mViewModel.getData()!!.content.size ||
            mViewModel.userAnswerList[mViewModel.currentIndex].size != mViewModel.getData()!!.content[mViewModel.currentIndex].items.size
        ) {
            // Restore is skipped when any answer group is missing or the current group is partial,
            // e.g. 4 items with 3 answers; the || stops the indexed lookup when the group count
            // differs.
            mViewModel.resumeTimer()
            return
        }
        // Each saved answer needs a non-null lastAnswer, whose score becomes the history record's
        // score.
        mViewModel.userAnswerList[mViewModel.currentIndex].forEach {
            mViewModel.history.add(WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!))
        }
        mViewModel.autoPlay.value = false
        // This path returns after marking the work finished, so the timer is never resumed.
        mViewModel.isFinished.value = true
    }

    private fun showResultFragment() {
        requireActivity().supportFragmentManager.beginTransaction().replace(
            R.id.wc_layout,
            ReadRememberFragment2().apply { arguments = Bundle().apply { putParcelable("type", this@ReadRememberFragment.workType) } })
            .apply {
                mViewModel.isLocked.value = true
                commit()
            }
    }

    /**
     * The tapped index is unused; the view model acts on its own current item.
     */
    override fun onPlayClick(index: Int) {
        mViewModel.onReady()
    }

    /**
     * As with play, the index is ignored and only playback is toggled.
     */
    override fun onRecordClick(index: Int) {
        mViewModel.togglePlayback()
    }
}
