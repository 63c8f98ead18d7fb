/*
 * Portrait version of the read-sentence screen, sharing the activity-scoped SentenceReadViewModel
 * with its sibling fragments. Row clicks in OralAnswerAdapter call back into the view model.
 * LiveData observers push the mode name, sentences, record state, playback and record progress,
 * current index and results into the adapter. The mode button opens a ModePopup whose listener
 * changes the mode, opens the finish or exit dialog, and clears fullscreenData when the popup is
 * dismissed. A wait dialog is shown while the view lives, and a false sectionDone swaps in
 * PortraitFragment.
 */
package com.lanvifen.worklib.template.findsentence

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.readsentence.OralAnswerAdapter
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.ViewScrollHelper
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.ModePopup
import com.lanvifen.worklib.widget.ModeSwitchListener
import kotlinx.android.synthetic.main.work_read_sentence_protrait.*

internal class ReadSentencePortraitFragment : BaseWorkFragment() {
    private lateinit var viewModel: SentenceReadViewModel
    private lateinit var adapter: OralAnswerAdapter
    private var waitDialog: ConfirmDialog? = null
    override fun getLayoutId(): Int = R.layout.work_read_sentence_protrait

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProvider(requireActivity())[SentenceReadViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showWaitDialog()
        adapter = OralAnswerAdapter(arrayListOf()).apply {
            // Record clicks replay the sentence at that row. Play clicks pass the row to onIdle.
            itemClickListener = object : OralAnswerAdapter.ItemClickListener {
                override fun onRecordClick(position: Int) {
                    viewModel.replaySentence(position)
                }

                override fun onPlayClick(position: Int) {
                    viewModel.onIdle(position)
                }
            }
        }
        wrs_rv.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ReadSentencePortraitFragment.adapter
        }
        // The interrupt icon ends the work through the view model.
        hw_interrupt_iv.setOnClickListener {
            viewModel.finishWork()
        }
        hw_mode_ll.setOnClickListener {
            // The popup is built from the current VIP state, mode and timer flag. optionsData and
            // its value must both be set here, or the !! throws.
            ModePopup(
                    context,
                    viewModel.vipState.isVip,
                    WorkType.FIND_SENTENCE,
                    viewModel.currentMode,
                    viewModel.optionsData!!.value!!.isShowTimer
            ).apply {
                setModeSwitchListener(
                        object : ModeSwitchListener {
                            override fun onModeChanged(mode: WorkMode?) {
                                // A null mode throws at the !!, so ModePopup is expected to always
                                // pass a mode.
                                viewModel.changeMode(mode!!)
                            }

                            override fun onFinish() {
                                // Both dialogs come from WorkHub's factory and need the fragment
                                // to still be attached for context!!.
                                WorkHub.getDialogFactory().createFinishDialog(context!!).show2()
                            }

                            override fun onExit() {
                                WorkHub.getDialogFactory().createExitDialog(context!!).show2()
                            }

                            override fun onDismiss() {
                                viewModel.fullscreenData.value = false
                            }
                        }
                )
            }.also {
                // fullscreenData goes true before the popup shows and back to false in onDismiss,
                // so it is true while the popup is open.
                viewModel.fullscreenData.value = true
                // The popup is anchored under hw_mode_ll and shifted 12 dp left and 24 dp down,
                // with both offsets converted to pixels first.
                it.showAsDropDown(hw_mode_ll, -DensityUtils.dpToPx(12f, context!!), DensityUtils.dpToPx(24f, context!!))
            }
        }
        // Stale rows are dropped, then saved history is shown; it is kept so a recreated view
        // shows the same results again.
        adapter.clearResults()
        if (viewModel.history.isNotEmpty()) {
            adapter.addResults(viewModel.history)
        }
        viewModel.modeNameData.observe(viewLifecycleOwner) { hw_mode_switch_tv.text = it }
        viewModel.sectionDone.observe(viewLifecycleOwner) {
            if (!it) {
                replaceFragment(PortraitFragment())
            }
        }
        // Each emission replaces the whole item list.
        viewModel.readSentences.observe(viewLifecycleOwner) { adapter.replaceItems(it) }
        viewModel.evaluationState.observe(viewLifecycleOwner) { adapter.updateRecordState(it) }
        viewModel.playbackProgress.observe(viewLifecycleOwner) { adapter.updatePlayOProgress(it) }
        viewModel.recordProgress.observe(viewLifecycleOwner) { adapter.updatePlayRProgress(it) }
        viewModel.readIndex.observe(viewLifecycleOwner) {
            val rv = wrs_rv
            adapter.setProcessingIndex(it)
            // The smooth scroll is animated, so the target row may not be laid out yet, and
            // findViewByPosition below can then return null.
            rv.smoothScrollToPosition(it)
            // The view is looked up by adapter position among those currently laid out, then kept 110
            // dp clear by the helper.
            val currentView = rv.layoutManager?.findViewByPosition(it)
            // The 110 dp margin is converted to pixels for this device before it is handed to the
            // helper.
            val dp110 = DensityUtils.dpToPx(110f, context!!)
            ViewScrollHelper.scrollToShowView(rv, currentView, dp110)
        }
        viewModel.evaluationResult.observe(viewLifecycleOwner) {
            // Null results are skipped, so earlier results stay shown.
            it?.let {
                adapter.updateResult(it)
            }
        }
        viewModel.resultState.observe(viewLifecycleOwner) {
            // Only the settings part of the result state reaches the adapter.
            adapter.setVipMode(it.settings)
        }
    }

    private fun showWaitDialog() {
        waitDialog = ConfirmDialog(activity!!, PortraitDialogCallback()).apply {
            setType(1)
            setup()
        }
        waitDialog?.show()
    }

    override fun onDestroyView() {
        // The dialog is dismissed and its reference released with the view. A new one is built on
        // the next view creation.
        waitDialog?.dismiss()
        waitDialog = null
        super.onDestroyView()
    }
}
