/*
 * Shows an oral-reply exercise as a horizontal list of questions, driven by the OralReplyWork view
 * model. onViewCreated resets three display flags, builds the adapter, routes its click callbacks
 * to view-model calls, then subscribes to LiveData. Through those subscriptions the titles,
 * question list, selected index, record status, score and recording progress reach the views and
 * the adapter.
 */
package com.lanvifen.worklib.template.oralreply

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.OralReplyQuestionItem
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.audio.DialogView
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.RvScrollEnableManager

class OralReplyFragment : BaseWorkFragment() {
    private lateinit var viewModel: OralReplyWork
    override fun getLayoutId(): Int {
        return R.layout.work_oral_reply
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to requireActivity shares one OralReplyWork instance with the hosting activity,
        // so its state outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(OralReplyWork::class.java)
        // These flags are reset each time the view is created, so values set while an earlier view
        // was shown are cleared.
        viewModel.hintData.value = false
        viewModel.tipVisibleData.value = false
        viewModel.replayEnabledData.value = false
        // 初始化RecyclerView布局,设置不可滚动
        val layoutManager = RvScrollEnableManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Touch scrolling is off; the shown question changes only through scrollToPosition in the
        // index observer below.
        layoutManager.scrollEnabled = false
        // 初始化适配器
        val questionAdapter = OralReplyAdapter(requireActivity())
        // 设置是滚动列表绑定
        val rvQuestion = requireView().findViewById<RecyclerView>(R.id.rv_question)
        rvQuestion.layoutManager = layoutManager
        // Seeds the adapter before any observer fires, using an empty list while the questions
        // LiveData has no value yet.
        questionAdapter.setItems(viewModel.workDataQuestions.value ?: arrayListOf())
        // 适配器item单击事件处理
        questionAdapter.itemClickListener = {
            viewModel.togglePlayback()
        }
        // True toggles recording for the current question; false opens the finish dialog instead.
        questionAdapter.recordClickListener = { isNext ->
            if (isNext) viewModel.toggleRecording() else startPlayback()
        }
        // When the flag is false, playback is stopped before moving to pos + 1, so the old
        // question's audio does not keep playing on the next item.
        questionAdapter.nextClickListener = { pos, isNext ->
            if (isNext) {
                viewModel.loadContent()
            } else {
                viewModel.stopPlayback()
                viewModel.selectQuestion(pos + 1)
            }
        }
        questionAdapter.setVipMode(viewModel.vipState)
        rvQuestion.adapter = questionAdapter
        questionAdapter.addResults(viewModel.getReplyCacheResults())
        // 界面订阅监听
        viewModel.contentTitle.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tv_desc).text = it
        }
        viewModel.contentSubtitle.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tv_content).text = it
        }
        viewModel.workDataQuestions.observe(viewLifecycleOwner, QuestionsObserver(questionAdapter))
        viewModel.workDataIndex.observe(viewLifecycleOwner) {
            // A negative index is ignored. For index 2, current becomes 3, and item 2 is selected
            // and scrolled into view; resultData must already hold a value or the !! throws.
            if (it >= 0) {
                viewModel.resultData.value = viewModel.resultData.value!!.apply { current = it + 1 }
                questionAdapter.setSelectedPosition(it)
                requireView().findViewById<RecyclerView>(R.id.rv_question)
                    .scrollToPosition(it)
            }
        }
        viewModel.progressState.observe(viewLifecycleOwner, ItemObserver(questionAdapter))
        viewModel.scoreResult.observe(viewLifecycleOwner, StateObserver(questionAdapter))
        viewModel.recordProgress.observe(viewLifecycleOwner, ProgressObserver(questionAdapter))
        viewModel.canInteract.observe(viewLifecycleOwner) {
            if (it) {
                // Redraws only the selected item when interaction becomes allowed, which requires
                // workDataIndex to have a value.
                questionAdapter.notifyItemChanged(viewModel.workDataIndex.value!!)
            }
        }
    }

    /**
     * Created on first use and kept, so later calls show the same dialog.
     */
    private var player: DialogView? = null
    private fun startPlayback() {
        (player ?: WorkHub.dialogFactory.createFinishDialog(requireContext()).apply {
            player = this
        }).show2()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each observer class holds only the adapter and passes every new value straight into it.
     */
    private class QuestionsObserver(private val adapter: OralReplyAdapter) : Observer<ArrayList<OralReplyQuestionItem>> {
        override fun onChanged(t: ArrayList<OralReplyQuestionItem>) {
            adapter.setItems(t)
        }
    }

    private class ItemObserver(private val adapter: OralReplyAdapter) : Observer<WorkDataRecordStatus> {
        override fun onChanged(t: WorkDataRecordStatus) {
            adapter.updateRecord(t!!)
        }
    }

    private class StateObserver(private val adapter: OralReplyAdapter) : Observer<WorkDataRecordResult> {
        override fun onChanged(t: WorkDataRecordResult) {
            t ?: return
            adapter.updateResult(t)
        }
    }

    private class ProgressObserver(private val adapter: OralReplyAdapter) : Observer<Float> {
        override fun onChanged(t: Float) {
            adapter.setPlayProgress(t)
        }
    }
}
