package com.lanvifen.worklib.template.wordchoice

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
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
import com.lanvifen.worklib.widget.ModePopup
import com.lanvifen.worklib.widget.ModeSwitchListener

/**
 * Desc: 进入作业的读句子页面（竖屏）
 */
class ReadSentencePortraitFragment : BaseWorkFragment(), OralAnswerAdapter.ItemClickListener {
    lateinit var workType: WorkType
    private lateinit var viewModel: HomeworkViewModel
    private lateinit var adapter: OralAnswerAdapter

    override fun getLayoutId(): Int = R.layout.work_read_sentence_protrait

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "type" argument is required; a missing one throws here. showWorkFragment forwards it
        // under the same key.
        workType = arguments?.getParcelable<WorkType>("type")!!
        viewModel = ViewModelProvider(requireActivity()).get(HomeworkViewModel::class.java)
        view.findViewById<RecyclerView>(R.id.wrs_rv).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = OralAnswerAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).also {
            it.adapter = adapter
        }
        viewModel.recordingLive.observe(viewLifecycleOwner) {
            if (it == false) {
                showWorkFragment()
            }
        }
        viewModel.currentAnswersLive.observe(viewLifecycleOwner) {
            // Every emission replaces the items and then applies the whole history again. Unlike
            // the landscape page, the history is not cleared here.
            adapter.replaceItems(it)
            adapter.animationEnabled = false
            adapter.itemClickListener = this@ReadSentencePortraitFragment
            adapter.vipMode = viewModel.vipState
            adapter.addResults(viewModel.history)
        }
        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            viewModel.finishWork()
        }
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            val pop = ModePopup(
                context,
                viewModel.vipState.isVip(),
                workType,
                viewModel.currentMode,
                viewModel.optionsData!!.value!!.showTimer
            )
            pop.setListener(object : ModeSwitchListener {
                override fun onModeChanged(mode: WorkMode?) {
                    // A null mode from the popup throws here.
                    viewModel.changeMode(mode!!)
                }

                override fun onFinish() {
                    WorkHub.dialogFactory.createFinishDialog(context!!).show2()
                }

                override fun onExit() {
                    WorkHub.dialogFactory.createExitDialog(context!!).show2()
                }

                override fun onDismiss() {
                    // Paired with the true set before showing, so fullscreen lasts exactly as long
                    // as the popup is open.
                    viewModel.fullscreenData.value = false
                }
            })
            viewModel.fullscreenData.value = true
            // Offsets are converted from dp: 12dp to the left and 24dp (32 - 8) down. At a density
            // of 2.0 that is -24 px and 48 px.
            pop.showAsDropDown(
                requireView().findViewById(R.id.hw_mode_ll),
                -DensityUtils.dpToPx(12f, context!!),
                DensityUtils.dpToPx(32f - 8f, context!!)
            )
        }
        viewModel.answerIndex.observe(viewLifecycleOwner) {
            Log.i(simpleName, "onViewCreated: ====> index=$it")
            // Negative indices are skipped, so the selection keeps its last valid position.
            if (it >= 0) {
                adapter.selectedIndex = it
                requireView().findViewById<RecyclerView>(R.id.wrs_rv).a(it)
            }
        }
        viewModel.scoreLive.observe(viewLifecycleOwner) {
            adapter.updatePlayOProgress(it)
        }
        viewModel.recordStateLive.observe(viewLifecycleOwner) {
            if (it == null)
                return@observe
            adapter.updateRecordState(it)
        }
        viewModel.resultLive.observe(viewLifecycleOwner) {
            if (it == null)
                return@observe
            adapter.updateResult(it)
        }
        viewModel.volumeLive.observe(viewLifecycleOwner) {
            adapter.updatePlayRProgress(it)
        }
        viewModel.playingData.observe(viewLifecycleOwner) {
            adapter.showZh = it
        }
        viewModel.modeNameData.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
            // The adapter's mode is refreshed from viewModel.mode whenever the displayed mode name
            // changes.
            adapter.workMode = viewModel.mode
        }
    }

    private fun showWorkFragment() {
        val fragment: Fragment = ReadWordChoiceFragment().apply {
            arguments = Bundle().apply {
                putParcelable("type", workType)
            }
        }
        val manager = requireActivity().supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()
        // add keeps this fragment under the new one in wc_layout. Every false from recordingLive
        // stacks another ReadWordChoiceFragment.
        transaction.add(R.id.wc_layout, fragment)
        transaction.commit()
    }

    override fun onPlayClick(position: Int) {
        viewModel.onCheckFinished()
    }

    override fun onRecordClick(position: Int) {
        viewModel.onRecordClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
