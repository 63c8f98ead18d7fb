/*
 * Portrait review screen that shows every work item with its last answer in an OralAnswerAdapter
 * and drives it from the same activity-scoped WorkTemplate. onViewCreated sets the adapter's score
 * and translation modes from the work type, sets the hint and playing flags, then subscribes the
 * adapter to the view model's LiveData. Each selection change also rewrites resultData as a
 * one-based position over the adapter's item count. The finish button is throttled and made
 * unclickable until the fragment resumes again. Adapter clicks are routed back to playback,
 * recording or selection on the view model.
 */
package com.lanvifen.worklib.template.finalconfirm

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.ClickThrottle
import com.lanvifen.worklib.utils.TouchScaleHelper
import com.lanvifen.worklib.utils.WorkTypeUtils

internal class FinalConfirmPortraitFragment : BaseWorkFragment(), OralAnswerAdapter.OnItemClickListener {

    private lateinit var mAdapter: OralAnswerAdapter
    private lateinit var mViewModel: WorkTemplate

    override fun getLayoutId(): Int = R.layout.work_final_confirm_portrait

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mViewModel = ViewModelProvider(requireActivity()).get(WorkTemplate::class.java)
    }

    /**
     * Inflates the layout directly, using the same id that getLayoutId returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.work_final_confirm_portrait, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = OralAnswerAdapter(mViewModel.workItems).apply {
            vipMode = mViewModel.vipState
        }
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {
            layoutManager = LinearLayoutManager(requireContext(),
                LinearLayoutManager.VERTICAL, false)
        }.adapter = mAdapter
        if (!WorkTypeUtils.isSentenceWork(mViewModel.workType)) {
            // For work types other than sentence work, score mode is turned off; otherwise the
            // adapter's default is kept.
            mAdapter.setScoreMode(false)
        }
        // The hint is only offered when the first answer item carries a translation
        if (WorkTypeUtils.isTextOrParagraphWork(mViewModel.workType) && mViewModel.getData()!!.content[0].translation.isNotEmpty()) {
            // getData() must be non-null with a non-empty content list, or the condition throws
            // before either branch runs.
            mViewModel.hintData.value = true
            mViewModel.setPlaying(true)
        } else {
            mViewModel.hintData.value = false
            mViewModel.setPlaying(false)
        }
        mAdapter.setItemClickListener(this)
        mAdapter.addResults(buildItemList())
        if (WorkTypeUtils.isReadSentenceTwo(mViewModel.workType)) {
            // Only the read-sentence-two type turns translations on; other types keep the
            // adapter's default.
            mAdapter.setShowTranslation(true)
        }
        TouchScaleHelper.setScaleOnTouch(requireView().findViewById<TextView>(R.id.tv_finish))

        mViewModel.workDataIndex.observe(viewLifecycleOwner, Observer { index ->
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(index)
            // resultData must already hold a value. Its object is changed in place and re-posted
            // so that observers see the change; for example, index 2 in a five-item list gives
            // current 3 and total 5.
            mViewModel.resultData.value!!.current = index+1
            mViewModel.resultData.value!!.total = mAdapter.itemCount
            mViewModel.resultData.postValue(mViewModel.resultData.value)
            mAdapter.setSelectedPosition(index)
        })
        mViewModel.playProgress.observe(viewLifecycleOwner, Observer {
            mAdapter.updatePlayOProgress(it)
        })
        mViewModel.recordState.observe(viewLifecycleOwner, Observer {
            mAdapter.updateRecordStatus(it)
        })
        mViewModel.recordResult.observe(viewLifecycleOwner, Observer {
            // The result is written into the row at its own position, which can differ from the
            // selected row.
            mAdapter.updateResult(it.position, WorkDataRecordResult(it.score, it.resultResult))
        })
        mViewModel.recordProgress.observe(viewLifecycleOwner, Observer {
            mAdapter.updatePlayRProgress(it)
        })
        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            if (ClickThrottle.isClickAllowed()) {
                // isPaused is set and the button is disabled before loadContent runs, so a second
                // tap cannot start another load; onResume makes it clickable again.
                mViewModel.isPaused = true
                requireView().findViewById<TextView>(R.id.tv_finish).isClickable = false
                mViewModel.loadContent()
            }
        }
        mViewModel.playingData.observe(viewLifecycleOwner, Observer {
            mAdapter.setShowChineseText(it)
        })
        // The timer is resumed only after every observer is attached, so no state change from the
        // timer is missed.
        mViewModel.resumeTimer()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the finish button that the click handler disabled, once the user comes back
        // to this screen.
        requireView().findViewById<TextView>(R.id.tv_finish).isClickable = true
    }

    private fun buildItemList() = mViewModel.workItems.map {
        // Every item needs a non-null lastAnswer, or building the list throws.
        WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!)
    }

    override fun onPlayOClick() {
        mViewModel.playOrReplay()
    }

    override fun onRecordClick() {
        if (!mViewModel.vipState.isVip) {
            // Non-VIP users get a finish dialog instead of a recording; a new dialog is created on
            // each tap, and none is kept for later dismissal.
            WorkHub.dialogFactory.createFinishDialog(requireContext()).show2()
        } else {
            mViewModel.togglePlayback()
        }
    }

    override fun onPlayRClick() {
        mViewModel.playRecording()
    }

    override fun onItemClick(position: Int) {
        if (WorkHub.audioPlayer.isPlaying()) {
            WorkHub.defaultProxy.showToast(requireContext(), "播放中，不可切换")
            return
        }
        if (!WorkHub.recorder.isRecording() && !mViewModel.isSubmit) {
            // The selection changes only when nothing plays, nothing records and the work is not
            // submitted; every other case ends in one of the two toasts.
            mViewModel.workDataIndex.value = position
            return
        }
        WorkHub.defaultProxy.showToast(requireContext(), "录音中，不可切换")
    }
}
