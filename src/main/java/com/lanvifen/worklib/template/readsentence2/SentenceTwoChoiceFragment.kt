/*
 * Drives a sentence read-along screen from an activity-scoped view model, mirroring its LiveData
 * into a SentenceAdapter list. The autoPlay flag switches between an intro state, where the hint,
 * divider and start button are shown and the index is set to -1, and an active state, where tip
 * and replay are enabled and the exit dialog appears. Tapping the start button sets the index to 0
 * and autoPlay to true, which starts that flow.
 */
package com.lanvifen.worklib.template.readsentence2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.ReadSentenceTwoEntity
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.readsentence.ReadSentenceState
import com.lanvifen.worklib.template.readsentence.SentenceAdapter
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback
import kotlinx.android.synthetic.main.work_read_sentence_two_choice.*

/**
 * 句子阅读Ⅱ 自选环节Fragment
 */
class SentenceTwoChoiceFragment : BaseWorkFragment() {

    private lateinit var viewModel: WorkRecordViewModel

    override fun getLayoutId(): Int = R.layout.work_read_sentence_two_choice

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Obtained from the activity's ViewModelStore, so every fragment of the same activity gets
        // this same instance and its state.
        viewModel = ViewModelProvider(requireActivity()).get(WorkRecordViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws unless getData() is a ReadSentenceTwoEntity; content needs at least one item.
        val data2 = viewModel.getData()!!
        val hint = data2.content[0].hint
        view.findViewById<TextView>(R.id.tv_hint).text = hint
        val state = ReadSentenceState().apply {
            isPlaying = true
            isEnabled = false
            settings = viewModel.vipState
        }
        // activity!! throws if the fragment is no longer attached when the view is created.
        adapter = SentenceAdapter(activity!!, viewModel.resultList, state)
        rv_sentence.layoutManager = LinearLayoutManager(requireContext())
        rv_sentence.adapter = adapter.apply {
            onPlayOriginalClick = { viewModel.togglePlay() }
            onRecorderClick = { viewModel.togglePlay() }
        }
        // Earlier results from history are loaded before any observer is registered.
        adapter.addResults(viewModel.history)
        // Set before observing; once the view lifecycle is started, LiveData delivers this value
        // to the observer below, so a non-empty answerList opens directly in the active state.
        viewModel.autoPlay.value = viewModel.answerList.size > 0
        viewModel.autoPlay.observe(viewLifecycleOwner) {
            if (it) {
                showExitDialog()
                viewModel.tipVisibleData.value = true
                viewModel.replayEnabledData.value = true
                requireView().findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
                requireView().findViewById<View>(R.id.view_divider).visibility = View.GONE
                tv_goto_read.visibility = View.GONE
            } else {
                viewModel.tipVisibleData.value = false
                viewModel.replayEnabledData.value = false
                requireView().findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
                tv_goto_read.visibility = View.VISIBLE
                // Mutates the current object without assigning it back, so resultData observers
                // are not notified; index -1 is then ignored by the workDataIndex observer.
                viewModel.resultData.value!!.current = -1
                viewModel.workDataIndex.value = -1
            }
        }

        // 定位到当前句子并更新进度
        viewModel.workDataIndex.observe(viewLifecycleOwner) { index ->
            if (index >= 0) {
                adapter.setCurrentIndex(index)
                rv_sentence.smoothScrollToPosition(index)
                // Assigning the same object back to resultData makes LiveData notify its
                // observers, e.g. index 0 shows as current 1.
                viewModel.resultData.value!!.run {
                    current = index + 1
                    viewModel.resultData.value = this
                }
            }
        }
        viewModel.playing.observe(viewLifecycleOwner) { adapter.setRecording(it) }
        // 个人答题结果展示
        viewModel.scoreState.observe(viewLifecycleOwner) { adapter.showRecordState(it) }
        viewModel.scoreResult.observe(viewLifecycleOwner) { adapter.addResult(it) }
        viewModel.finished.observe(viewLifecycleOwner) {
            if (it) adapter.clearResults()
        }
        viewModel.recordProgress.observe(viewLifecycleOwner) { adapter.setProgress4(it) }
        viewModel.needRereading.observe(viewLifecycleOwner) { adapter.setPlayAgainVisible(it) }
        viewModel.playingData.observe(viewLifecycleOwner) { adapter.setRecordingEnabled(it) }
        requireView().findViewById<TextView>(R.id.tv_goto_read).setOnClickListener {
            resetState()
        }
    }

    private fun resetState() {
        // Set before the index so the workDataIndex observer can overwrite it: index 0 makes
        // current 1, and only then does autoPlay switch the screen to the active state.
        viewModel.resultData.value!!.current = 0
        viewModel.workDataIndex.value = 0
        viewModel.autoPlay.value = true
    }


    // Assigned in onViewCreated; any access before that throws.
    private lateinit var adapter: SentenceAdapter

    override fun onDestroyView() {
        super.onDestroyView()

    }


    private fun showExitDialog() = ConfirmDialog(activity!!, object : DialogCallback {
        override fun onComplete() {
            // The !! calls throw if autoPlay or timerRunningData holds null; the timer resumes
            // only while the fragment is visible.
            if (viewModel.autoPlay.value!! && viewModel.timerRunningData.value!! && isVisible) {
                // 句子阅读 播放状态继续计时
                viewModel.resumeTimer()
            }
        }

    }).apply {
        setType(1)
        initDialog()
    }.show()

}
