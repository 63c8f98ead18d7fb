package com.lanvifen.worklib.template.readsentence

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.model.ReadSentenceEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback
import com.lanvifen.worklib.widget.ModePopup
import com.lanvifen.worklib.widget.ModeSwitchListener

class ReadSentenceFragment2 : BaseWorkFragment(), OralAnswerAdapter.ItemClickListener {

    lateinit var workType: WorkType
    private lateinit var viewModel: WorkViewModel
    private lateinit var adapter: OralAnswerAdapter
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.work_read_sentence_protrait, container, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence_protrait
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The arguments must carry a WorkType under "type", or attaching throws.
        workType = arguments?.getParcelable<WorkType>("type")!!
        // Scoped to the activity, so this fragment shares state with the host and any sibling
        // fragments.
        viewModel = ViewModelProvider(requireActivity()).get(WorkViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers only once the view lifecycle is STARTED, so this callback runs after
        // the adapter is assigned below, even though it is registered first.
        viewModel.modeNameData.observe(viewLifecycleOwner){
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
            adapter.setWorkMode(viewModel.mode)
        }
        requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = viewModel.modeNameData.value
        // Needs getData() to be a ReadSentenceEntity whose content is an ArrayList, or this cast
        // throws.
        adapter = OralAnswerAdapter((viewModel.getData() as ReadSentenceEntity).content as ArrayList<ReadSentenceItem>).apply {
            setVipMode(viewModel.getVipState())
            setWorkMode(viewModel.mode)
        }
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).run {
            layoutManager = LinearLayoutManager(
                requireContext(), RecyclerView.VERTICAL, false
            )
            adapter = this@ReadSentenceFragment2.adapter
            this@ReadSentenceFragment2.adapter.setItemClickListener(this@ReadSentenceFragment2)
        }
        adapter.addResults(viewModel.history)
        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener { viewModel.finishWork() }
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            val popup = ModePopup(context,viewModel.getVipState().isVip(),
            workType,viewModel.getSelectedMode(),viewModel.getOptions()!!.value!!.isShowTimer)
            popup.setListener(object : ModeSwitchListener {
                override fun onModeChanged(workMode: WorkMode?) {
                    viewModel.changeMode(workMode!!)
                }
                override fun onFinish() {
                    WorkHub.dialogFactory.createFinishDialog(context!!).show2()
                }
                override fun onExit() {
                    WorkHub.dialogFactory.createExitDialog(context!!).show2()
                }

                override fun onDismiss() {
                    viewModel.fullscreenData.value = false
                }

            })
            // Held true while the popup is open; onDismiss sets it back to false.
            viewModel.fullscreenData.value = true
            // Drops the popup 12dp left and 24dp down from the mode switch.
            popup.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.hw_mode_ll),-DensityUtils.dpToPx(12f, context!!),DensityUtils.dpToPx(24f, context!!))
        }
        showTipPopup()

        viewModel.workDataIndex.observe(viewLifecycleOwner) {
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).smoothScrollToPosition(it)
            // current is 1-based, so index 0 shows 1 of adapter.itemCount, e.g. index 4 of 10
            // items shows 5/10.
            viewModel.resultData.value!!.let { hs ->
                hs.current = it+1
                hs.total = adapter.itemCount
            }
            // The same object was changed in place, so it is posted again to notify resultData
            // observers.
            viewModel.resultData.postValue(viewModel.resultData.value)
            adapter.setCurrentIndex(it)
        }
        viewModel.playProgress.observe(viewLifecycleOwner) {
            adapter.updatePlayOProgress(it)
        }
        viewModel.loadingState.observe(viewLifecycleOwner) {
            adapter.updateRecordState(it)
        }
        viewModel.scoreResult.observe(viewLifecycleOwner){
            adapter.updateResult(it)
        }
        viewModel.completeFlag.observe(viewLifecycleOwner) {
            // A true completeFlag wipes all shown results from the list.
            if (it) {
                adapter.clearResults()
            }
        }
        viewModel.recordProgress.observe(viewLifecycleOwner) {
            adapter.updatePlayRProgress(it)
        }
        viewModel.playingData.observe(viewLifecycleOwner){
            adapter.setShowZh(it)
        }
    }
    private fun showTipPopup() {
        ConfirmDialog(activity!!, object : DialogCallback {
            override fun onComplete() {
                val running = viewModel.timerRunningData.value!!
                // The timer resumes only if it was running and this fragment is still visible when
                // the dialog is confirmed.
                if (running && isVisible) {
                    viewModel.resumeTimer()
                }
            }

        }).apply {
            setType(2)
            // The dialog shows the total count from resultData, which must already be set.
            setMessage(viewModel.resultData.value!!.totalCount.toString())
        }.apply {
            init()
            show()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRecordClick(id: Int) {
        viewModel.togglePlay()
    }

    override fun onPlayClick(id: Int) {
        viewModel.onViewReady()
    }
}
