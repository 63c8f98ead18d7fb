/*
 * Shows a review list of every work item with its last recorded answer and score, and lets the
 * user replay audio, re-record or pick another item before finishing. The view model is fetched
 * from the activity in onAttach, so it is ready before onViewCreated uses it. onViewCreated builds
 * a ReadSentenceAdapter seeded from each item's lastAnswer, then subscribes it to the view model's
 * LiveData for selection, playback, recording and playing state. Adapter callbacks come back
 * through SentenceListener and are forwarded to the view model, and the finish button calls
 * loadContent.
 */
package com.lanvifen.worklib.template.finalconfirm

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.plugin.audio.DialogView
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.readsentence.ReadSentenceState
import com.lanvifen.worklib.utils.WorkTypeUtils

internal class FinalConfirmFragment : BaseWorkFragment(), ReadSentenceAdapter.SentenceListener {
    private lateinit var mAdapter: ReadSentenceAdapter
    private lateinit var mViewModel: WorkTemplate

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the activity, so this fragment shares one WorkTemplate instance with anything
        // else that fetches it from the same activity.
        mViewModel = ViewModelProvider(requireActivity()).get(WorkTemplate::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.work_final_confirm
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Navigation, tip and fullscreen flags are forced off on every view creation, since these
        // are shared LiveData that other screens may have left on.
        mViewModel.nextEnabledData.value = false
        mViewModel.prevEnabledData.value = false
        mViewModel.tipVisibleData.value = false
        mViewModel.fullscreenData.value = false
        mAdapter = ReadSentenceAdapter(
            requireContext(), mViewModel.workItems,
            ReadSentenceState().apply {
                // isEnabled is true only for sentence work types, and isPlaying only for the
                // read-sentence-two type.
                settings = mViewModel.vipState
                isEnabled = WorkTypeUtils.isSentenceWork(mViewModel.workType)
                isPlaying = WorkTypeUtils.isReadSentenceTwo(mViewModel.workType)
            }
        ).apply {
            // Each row is seeded with the item's last answer and score, so the first draw already
            // shows the earlier results.
            addResults(buildItemList())
            setListener(this@FinalConfirmFragment)
        }

        requireView().findViewById<RecyclerView>(R.id.wfc_rv_main).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }.adapter = mAdapter
        // LiveData hands a newly added observer the current value at once, so the list scrolls to
        // and highlights the active item as soon as the view exists.
        mViewModel.workDataIndex.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<RecyclerView>(R.id.wfc_rv_main).scrollToPosition(it)
            mAdapter.updateSelected(it)
        })
        mViewModel.playProgress.observe(viewLifecycleOwner, Observer {
            mAdapter.setOriginalProgress(it)
        })
        mViewModel.recordState.observe(viewLifecycleOwner, Observer {
            mAdapter.setRecordStatus(it)
        })
        mViewModel.recordResult.observe(viewLifecycleOwner, Observer {
            // The incoming record result is rebuilt as a WorkDataRecordResult and written into the
            // row at its own position, which need not be the selected row.
            mAdapter.updateResult(it.position, WorkDataRecordResult(it.score, it.resultResult))
        })
        mViewModel.recordProgress.observe(viewLifecycleOwner, Observer {
            mAdapter.setRecordProgress(it)
        })
        mViewModel.playingData.observe(viewLifecycleOwner, Observer {
            mAdapter.setOptionsEnabled(it)
        })
        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            mViewModel.loadContent()
        }
    }

    override fun onItemClick(position: Int) {
        if (WorkHub.audioPlayer.isPlaying()) {
            WorkHub.defaultProxy.showToast(requireContext(), "播放中，不可切换")
            return
        }
        if (!WorkHub.recorder.isRecording() && !mViewModel.isSubmit) {
            // Switching is allowed only when nothing plays, nothing records and the work is not
            // submitted; every other case ends in one of the two toasts.
            mViewModel.workDataIndex.value = position
            return
        }
        WorkHub.defaultProxy.showToast(requireContext(), "录音中，不可切换")
    }

    override fun onOriginalPlayClick() {
        mViewModel.playOrReplay()
    }

    override fun onRecordPlayClick() {
        mViewModel.playRecording()
    }

    override fun onRecordClick() {
        // Non-VIP users get the finish dialog instead of a recording.
        if (!mViewModel.vipState.isVip) {
            showLoadingDialog()
            return
        }
        mViewModel.togglePlayback()
    }

    private fun buildItemList() = mViewModel.workItems.map {
        // Each work item must carry a lastAnswer, or the !! throws a NullPointerException while
        // the view is being built.
        WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!)
    }

    /**
     * Created once on first use and then reused, so repeated taps show the same dialog rather than
     * stacking new ones.
     */
    private var dialog: DialogView? = null
    private fun showLoadingDialog() {
        if (dialog == null) {
            dialog = WorkHub.dialogFactory.createFinishDialog(requireContext())
        }
        dialog?.show2()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog outlives the view, so it is dismissed only when the fragment itself is
        // destroyed.
        dialog?.dismiss2()
    }
}
