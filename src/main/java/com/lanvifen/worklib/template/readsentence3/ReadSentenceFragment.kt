/*
 * Runs the landscape whole-sentence repeat screen: it shows a confirm dialog, then binds a
 * vertical sentence list to the activity-scoped RecordingWorkViewModel. LiveData emissions from
 * the view model flow into SentenceAdapter, and the adapter's play and record taps flow back as
 * view model calls. Results buffered in the view model's history are moved into the adapter once.
 * When isWaitingNext turns false, the fragment swaps itself for ThreeSentenceFragment. The dialog
 * is held in a field so it can be dismissed when the view is torn down.
 */
package com.lanvifen.worklib.template.readsentence3

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.readsentence.ReadSentenceState
import com.lanvifen.worklib.template.readsentence.SentenceAdapter
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback

/**
 * Description: 整句复读（横版）
 */

class ReadSentenceFragment : BaseWorkFragment() {

    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of this activity that asks
     * for RecordingWorkViewModel shares this instance and its LiveData.
     */
    private lateinit var viewModel: RecordingWorkViewModel
    private lateinit var adapter: SentenceAdapter
    /**
     * Null until showDialog runs and again after onDestroyView.
     */
    private var confirmDialog: ConfirmDialog? = null

    override fun getLayoutId(): Int = R.layout.work_read_sentence

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showDialog()
        viewModel = ViewModelProvider(requireActivity()).get(RecordingWorkViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }

        // The adapter starts empty and disabled, and settings holds whatever vipState references
        // at this moment.
        adapter = SentenceAdapter(requireContext(), arrayListOf(), ReadSentenceState().apply {
            isEnabled = false
            settings = viewModel.vipState
        })
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {
            // Inside apply, a bare adapter would mean the RecyclerView property, hence the
            // qualified this.
            this@ReadSentenceFragment.adapter.onPlayOriginalClick = { viewModel.onPageSwitch() }
            this@ReadSentenceFragment.adapter.onRecorderClick = { viewModel.togglePlayback() }
            adapter = this@ReadSentenceFragment.adapter
        }
        // Clearing right after the hand-off keeps the same results from being added again the next
        // time the view is created.
        if (viewModel.history.isNotEmpty()) {
            adapter.addResults(viewModel.history)
            viewModel.history.clear()
        }

        // 直接绑定 LiveData 数据 api
        viewModel.isWaitingNext.observe(viewLifecycleOwner, Observer { data ->
            if (data == false) {
                // Only an explicit false triggers the swap; true or null leave the screen as is.
                replaceContent()
            }
        })
        viewModel.currentAnswers.observe(viewLifecycleOwner, Observer { data ->
            adapter.setItems(data)
        })
        viewModel.answeredCount.observe(viewLifecycleOwner, Observer { data ->
            if (data >= 0) {
                // For example, a count of 2 marks item 2 as current and scrolls smoothly to it;
                // negative counts are ignored.
                adapter.setCurrentIndex(data)
                requireView().findViewById<RecyclerView>(R.id.wrs_rv).smoothScrollToPosition(data)
            }

        })
        viewModel.isPlaying.observe(viewLifecycleOwner, Observer { data ->
            adapter.setRecording(data)
        })
        viewModel.evaluateState.observe(viewLifecycleOwner, Observer { data ->
            adapter.showRecordState(data)
        })
        viewModel.scoreResult.observe(viewLifecycleOwner, Observer { data ->
            if (data != null)
                // Null results are skipped, so only real scores are appended.
                adapter.addResult(data)
        })
        viewModel.recordProgress.observe(viewLifecycleOwner, Observer { data ->
            adapter.setProgress4(data)
        })
        viewModel.needRereading.observe(viewLifecycleOwner, Observer { data ->
            adapter.setPlayAgainVisible(data)
        })
        viewModel.playingData.observe(viewLifecycleOwner, Observer { data ->
            adapter.setRecordingEnabled(data)
        })
    }

    /**
     * commit schedules the replacement in the activity's wc_layout container instead of running it
     * immediately.
     */
    private fun replaceContent() {
        requireActivity().supportFragmentManager.beginTransaction().run {
            replace(R.id.wc_layout, ThreeSentenceFragment())
            commit()
        }
    }

    private fun showDialog() {
        // The callback does nothing on completion; the dialog is only dismissed from
        // onDestroyView.
        val cd = ConfirmDialog(activity!!, object : DialogCallback {
            override fun onComplete() {}
        })
        cd.setType(1)
        cd.setup()
        cd.show()
        confirmDialog = cd
    }

    override fun onDestroyView() {
        // The dialog is dismissed before super so it does not outlive the view.
        confirmDialog?.dismiss()
        confirmDialog = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
