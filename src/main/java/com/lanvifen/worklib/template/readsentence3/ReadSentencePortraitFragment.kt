/*
 * Runs the portrait whole-sentence repeat screen, which needs a WorkType passed as the Parcelable
 * argument "type". It binds a vertical list to OralAnswerAdapter and refreshes it from the
 * activity-scoped RecordingWorkViewModel's LiveData. The fragment itself is the adapter's
 * ItemClickListener, so item taps become view model calls. Header controls either end the work or
 * open a ModePopup; while the popup is showing, fullscreenData is set to true. When isWaitingNext
 * turns false, the fragment replaces itself with ThreeSentencePortraitFragment and forwards the
 * same workType.
 */
package com.lanvifen.worklib.template.readsentence3

import android.os.Bundle
import android.util.Log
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
import com.lanvifen.worklib.widget.ModePopup
import com.lanvifen.worklib.widget.ModeSwitchListener

/**
 * Description: 整句复读(竖版)
 */

class ReadSentencePortraitFragment : BaseWorkFragment(), OralAnswerAdapter.ItemClickListener {
    private lateinit var viewModel: RecordingWorkViewModel
    /**
     * Set in onViewCreated; reading it earlier throws because it is lateinit.
     */
    lateinit var workType: WorkType
    override fun getLayoutId(): Int = R.layout.work_read_sentence_protrait

    private lateinit var adapter: OralAnswerAdapter


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments are missing or have no "type" entry, the !! throws a
        // NullPointerException.
        workType = arguments?.getParcelable("type")!!
        viewModel = ViewModelProvider(requireActivity()).get(RecordingWorkViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
        // Starts empty and is filled by the currentAnswers observer.
        adapter = OralAnswerAdapter(arrayListOf())
        // 直接设置适配器 api
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {
            // Qualified this is needed because inside apply a bare adapter names the RecyclerView
            // property.
            adapter = this@ReadSentencePortraitFragment.adapter


        }


        // 直接绑定 LiveData 数据 api
        viewModel.isWaitingNext.observe(viewLifecycleOwner, Observer { data ->
            if (data == false) {
                // Only an explicit false moves on; true or null are ignored.
                showModeFragment()
            }
        })
        viewModel.currentAnswers.observe(viewLifecycleOwner, Observer { data ->
            adapter.replaceItems(data)
            adapter.setShowTextHint(false)
            adapter.clearResults()
            adapter.setItemClickListener(this@ReadSentencePortraitFragment)
            adapter.setVipMode(viewModel.vipState)
            adapter.addResults(viewModel.history)
        })

        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            viewModel.finishWork()
        }
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            // A new popup is built on each tap from the VIP flag, workType, current mode and timer
            // option. optionsData and its value must both be non-null, or the !! throws.
            val modePopup =
                ModePopup(
                    context,
                    viewModel.vipState.isVip,
                    workType,
                    viewModel.currentMode,
                    viewModel.optionsData!!.value!!.isShowTimer
                )
            modePopup.setModeSwitchListener(object : ModeSwitchListener {
                override fun onModeChanged(mode: WorkMode?) {
                    // The popup must pass a non-null mode, or the !! throws.
                    viewModel.changeMode(mode!!)
                }

                override fun onFinish() {
                    // Both the finish and exit choices build their dialogs through
                    // WorkHub.dialogFactory.
                    WorkHub.dialogFactory.createFinishDialog(context!!).show2()
                }

                override fun onExit() {
                    WorkHub.dialogFactory.createExitDialog(context!!).show2()
                }

                override fun onDismiss() {
                    // Undoes the true set just before the popup is shown.
                    viewModel.fullscreenData.value=false
                }
            })
            viewModel.fullscreenData.value=true
            // The popup is shifted 12dp left and 24dp down, converted to pixels for the device
            // density.
            modePopup.showAsDropDown(
                requireView().findViewById<LinearLayout>(R.id.hw_mode_ll),
                -DensityUtils.dpToPx(12f, context!!),
                DensityUtils.dpToPx(24f, context!!)
            )
        }

        viewModel.answeredCount.observe(viewLifecycleOwner, Observer { data ->
            Log.i(simpleName, "onViewCreated: ====> index=$data")
            // Negative counts are skipped. Unlike the landscape screen, this jumps to the item
            // without animation.
            if (data >= 0) {
                adapter.setProcessingIndex(data)
                requireView().findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(data)
            }
        })
        viewModel.playProgress.observe(viewLifecycleOwner, Observer<Float> { p ->
            adapter.updatePlayOProgress(p)
        })

        viewModel.evaluateState.observe(viewLifecycleOwner, Observer<WorkDataRecordStatus> { status ->
            adapter.updateRecordState(status)
        })
        viewModel.scoreResult.observe(viewLifecycleOwner, Observer<WorkDataRecordResult> { result ->
            result?.let { adapter.updateResult(result) }
        })
        viewModel.recordProgress.observe(viewLifecycleOwner, Observer<Float> { p ->
            adapter.updatePlayRProgress(p)
        })
        viewModel.playingData.observe(viewLifecycleOwner, Observer { data ->
            adapter.setShowZh(data)
        })
        viewModel.modeNameData.observe(viewLifecycleOwner, Observer { data ->
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).apply {
                text = data
                // Each time the mode name changes, the adapter picks up viewModel.mode as it
                // stands then.
                adapter.workMode = viewModel.mode
            }
        })
    }

    private fun showModeFragment() {
        requireActivity().supportFragmentManager.beginTransaction().run {
            replace(R.id.wc_layout, ThreeSentencePortraitFragment().apply {
                // A fresh Bundle under the same "type" key gives the next fragment the argument it
                // reads.
                arguments = Bundle().apply { putParcelable("type", workType) }
            })
            commit()
        }
    }

    override fun onRecordClick(index: Int) {
        // The index is ignored; both taps act on whatever item the view model currently tracks.
        viewModel.togglePlayback()
    }

    override fun onPlayClick(index: Int) {
        viewModel.onPageSwitch()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
