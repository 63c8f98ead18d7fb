/*
 * Shows the landscape read-sentence step of a homework. It connects a SentenceAdapter list to the
 * activity-scoped HomeworkViewModel: each LiveData value the view model publishes is pushed into
 * the adapter, and the adapter's play and record taps go back to the view model. Any history the
 * view model holds is copied into the list once and then cleared. When recordingLive emits false,
 * a WordChoiceFragment is added on top in wc_layout.
 */
package com.lanvifen.worklib.template.wordchoice

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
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
 * Desc: 进入作业的读句子页面（横屏）
 */
class ReadSentenceFragment : BaseWorkFragment() {

    /**
     * Comes from the activity's ViewModelProvider, so it is the same instance the activity and its
     * other fragments share. It is set in onViewCreated and must not be read before then.
     */
    private lateinit var viewModel: HomeworkViewModel
    private lateinit var adapter: SentenceAdapter

    override fun getLayoutId(): Int = R.layout.work_read_sentence

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoadingDialog()
        viewModel = ViewModelProvider(requireActivity()).get(HomeworkViewModel::class.java)
        view.findViewById<RecyclerView>(R.id.wrs_rv).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // The list state starts disabled and takes its settings from vipState as it is at this
        // moment.
        adapter = SentenceAdapter(
            requireContext(),
            ArrayList(),
            ReadSentenceState().apply {
                this.isEnabled = false
                this.settings = viewModel.vipState
            }
        )
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).also {
            adapter.onPlayOriginalClick = {
                viewModel.onCheckFinished()
            }
            adapter.onRecorderClick = {
                viewModel.onRecordClick()
            }
            it.adapter = adapter
            // History is handed over only once: it is cleared after being copied, so recreating
            // this view does not add the same results again.
            if (viewModel.history.isNotEmpty()) {
                adapter.addResults(viewModel.history)
                viewModel.history.clear()
            }
        }
        // Only an explicit false moves on to the next page; true or null leave this page showing.
        viewModel.recordingLive.observe(viewLifecycleOwner) {
            if (it == false) {
                replaceFragment()
            }
        }
        viewModel.currentAnswersLive.observe(viewLifecycleOwner) {
            adapter.setItems(it)
        }
        // A negative index is skipped, so no item is marked and the list does not scroll.
        viewModel.answerIndex.observe(viewLifecycleOwner) {
            if (it >= 0) {
                adapter.setCurrentIndex(it)
                requireView().findViewById<RecyclerView>(R.id.wrs_rv).smoothScrollToPosition(it)
            }
        }
        viewModel.loadingLive.observe(viewLifecycleOwner) {
            adapter.recording = it
        }
        viewModel.recordStateLive.observe(viewLifecycleOwner) {
            adapter.showRecordState(it)
        }
        viewModel.resultLive.observe(viewLifecycleOwner) {
            if (it == null)
                return@observe
            adapter.addResult(it)
        }
        // Enabling answers starts a fresh attempt, so earlier results are removed; false changes
        // nothing.
        viewModel.answerEnabledLive.observe(viewLifecycleOwner) {
            if (it) {
                adapter.clearResults()
            }
        }
        viewModel.volumeLive.observe(viewLifecycleOwner) {
            adapter.setProgress4(it)
        }
        viewModel.progressLive.observe(viewLifecycleOwner) {
            adapter.setPlayAgainVisible(it)
        }
        viewModel.playingData.observe(viewLifecycleOwner) {
            adapter.setRecordingEnabled(it)
        }
    }

    /**
     * Uses add rather than replace, so this fragment stays in the manager beneath the new one.
     */
    private fun replaceFragment() {
        val fragment: Fragment = WordChoiceFragment()
        val manager = requireActivity().supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(R.id.wc_layout, fragment)
        transaction.commit()
    }

    private fun showLoadingDialog() {
        // activity!! throws if the fragment is detached; this is only called from onViewCreated,
        // when an activity is attached.
        val dialog = ConfirmDialog(activity!!, object : DialogCallback {
            override fun onComplete() {
            }
        })
        dialog.setType(1)
        dialog.initView()
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The observers above are bound to viewLifecycleOwner, so they stop with the view without any
     * cleanup here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
