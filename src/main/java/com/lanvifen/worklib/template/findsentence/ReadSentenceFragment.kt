/*
 * Shows the read-sentence exercise as a list, driven by a SentenceReadViewModel shared with the
 * host activity. The view model is fetched in onAttach, so it exists before onViewCreated wires
 * the adapter callbacks and LiveData observers to it. Adapter clicks go back to the view model
 * through onIdle and replaySentence. Each observed stream pushes state into the adapter or the
 * list's scroll position. A wait dialog opens when the view is created and is dismissed in
 * onDestroyView, and a false sectionDone hands the screen over to LandscapeFragment.
 */
package com.lanvifen.worklib.template.findsentence

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvifen.worklib.R
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.readsentence.ReadSentenceState
import com.lanvifen.worklib.template.readsentence.SentenceAdapter
import com.lanvifen.worklib.widget.ConfirmDialog
import kotlinx.android.synthetic.main.work_read_sentence.*

/**
 * 朗读语句
 */
internal class ReadSentenceFragment : BaseWorkFragment() {
    private lateinit var viewModel: SentenceReadViewModel
    private lateinit var adapter: SentenceAdapter
    private var waitDialog: ConfirmDialog? = null
    override fun getLayoutId(): Int = R.layout.work_read_sentence
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is scoped to the activity, so other fragments of that activity get the
        // same instance. Its history therefore outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity())[SentenceReadViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both flags are set to true each time a view is created, before any observer is attached.
        viewModel.apply {
            tipVisibleData.value = true
            replayEnabledData.value = true
        }
        showWaitDialog()
        // The adapter starts empty. Rows arrive through the readSentences observer.
        adapter = SentenceAdapter(requireContext(), arrayListOf(), ReadSentenceState()).apply {
            onPlayOriginalClick = { itemIndex ->
                viewModel.onIdle(itemIndex)
            }
            onRecorderClick = {
                viewModel.replaySentence(it)
            }
        }
        wrs_rv.apply {
            layoutManager = LinearLayoutManager(this@ReadSentenceFragment.context)
            adapter = this@ReadSentenceFragment.adapter
        }
        // Drop stale rows, then show saved history so a recreated view keeps earlier results
        // without duplicating them.
        adapter.clearResults()
        if (viewModel.history.isNotEmpty()) {
            adapter.addResults(viewModel.history)
        }
        // Only a false value swaps fragments; true leaves this screen in place.
        viewModel.sectionDone.observe(viewLifecycleOwner) {
            if (!it) {
                replaceFragment(LandscapeFragment())
            }
        }
        viewModel.readSentences.observe(viewLifecycleOwner) {
            Log.e("asdfg", "new data $it")
            adapter.setItems(it)
        }
        viewModel.evaluationState.observe(viewLifecycleOwner) {
            adapter.showRecordState(it)
        }
        viewModel.recordProgress.observe(viewLifecycleOwner) {
            adapter.setProgress4(it)
        }
        viewModel.recordEnabled.observe(viewLifecycleOwner) {
            adapter.setRecording(it)
        }
        // The index does two things: it scrolls the list to that row and marks the row as current
        // in the adapter.
        viewModel.readIndex.observe(viewLifecycleOwner) {
            wrs_rv.scrollToPosition(it)
            adapter.setCurrentIndex(it)
        }
        viewModel.evaluationResult.observe(viewLifecycleOwner) {
            // Null results are ignored, so the adapter keeps its last result.
            it?.let {
                adapter.addResult(it)
            }
        }
        viewModel.resultState.observe(viewLifecycleOwner) {
            adapter.options = it
        }
        viewModel.retryFlag.observe(viewLifecycleOwner) {
            adapter.setPlayAgainVisible(it)
        }
    }

    private fun showWaitDialog() {
        waitDialog = ConfirmDialog(activity!!, ReadSentenceDialogCallback()).apply {
            setType(1)
            setup()
        }
        waitDialog?.show()
    }

    override fun onDestroyView() {
        // The dialog is dismissed and its reference dropped along with the view, since
        // showWaitDialog builds a new one on each view creation.
        waitDialog?.dismiss()
        waitDialog = null
        super.onDestroyView()
    }
}
