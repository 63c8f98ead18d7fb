/*
 * Shows the portrait final page of a speaking exercise, driven by the SpeakingWorkViewModel that
 * the host activity shares. onViewCreated sets the page flags, fills a PhoneticSinkAdapter2 from
 * the view model's items and VIP state, and routes adapter clicks to view model actions. Observers
 * feed the selected index, progress and results back to the adapter, and also scroll the list to
 * the selected row. When the loaded entity's workStep is 2, a confirm dialog opens at once, and
 * closing it can resume the view model's timer.
 */
package com.lanvifen.worklib.template.phonetic

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.PhoneticStudyEntity
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.TouchScaleHelper
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback

/**
 * 竖屏的最后一页
 */
internal class PortraitFinalConfirmFragment : BaseWorkFragment() {

    override fun getLayoutId(): Int =
        R.layout.work_final_confirm_portrait

    private lateinit var mViewModel: SpeakingWorkViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the flags below are seen by everything else using this view
        // model.
        mViewModel = ViewModelProvider(requireActivity()).get(SpeakingWorkViewModel::class.java)
        mViewModel.nextEnabledData.value = false
        mViewModel.prevEnabledData.value = false
        // Unlike the landscape page, only next, previous and loadedData are set here.
        mViewModel.loadedData.value = true
        mPortraitAdapter = PhoneticSinkAdapter2()
        // The non-null assertion throws if the items were not loaded before this page was shown.
        mPortraitAdapter.readData = mViewModel.allItems!!
        mPortraitAdapter.setVipMode(mViewModel.vipState)
        mPortraitAdapter.setWordCount(mViewModel.wordItems.size)
        mPortraitAdapter.setClickListener(object :
            PhoneticSinkAdapter2.ClickListener {
            override fun onItemClick(item: View, position: Int) {
                if (WorkHub.audioPlayer.isPlaying()) {
                    WorkHub.defaultProxy.showToast(requireContext(), "播放中，不可切换")
                    return
                }
                // The same guards as the landscape page: no switching while audio plays, while
                // recording, or after submit.
                if (WorkHub.recorder.isRecording() || mViewModel.isSubmit) {
                    WorkHub.defaultProxy.showToast(requireContext(), "录音中，不可切换")
                    return
                }
                // The index goes through the view model. The observer below then scrolls and
                // highlights the row.
                mViewModel.getWorkDataIndex().value = position
            }

            override fun onOriginalPlayClick(v: View?) {
                mViewModel.onOriginalClick()
            }

            override fun onRecordClick(v: View?) {
                if (mViewModel.vipState.isVip) {
                    mViewModel.onPromptClick()
                } else {
                    // For non-VIP users a new finish dialog is created on every tap and is not
                    // cached.
                    WorkHub.dialogFactory.createFinishDialog(requireContext()).show2()
                }
            }

            override fun onReadPlayClick(v: View?) {
                mViewModel.onRecordedClick()
            }
        })
        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        val rs: RecyclerView = requireView().findViewById(R.id.wrs_rv)
        rs.layoutManager = linearLayoutManager
        rs.adapter = mPortraitAdapter
        TouchScaleHelper.setScaleOnTouch(requireView().findViewById(R.id.tv_finish))
        requireView().findViewById<View>(R.id.tv_finish).setOnClickListener {
            // Each tap calls finishItem directly.
            mViewModel.finishItem()
        }
        // Scrolls first, then marks the row selected. The current value is delivered again
        // whenever the view is recreated.
        mViewModel.getWorkDataIndex().observe(viewLifecycleOwner, Observer {
            (requireView().findViewById<View>(R.id.wrs_rv) as RecyclerView).smoothScrollToPosition(
                it
            )
            mPortraitAdapter.setSelectedPosition(it)
        })
        mViewModel.recordProgress.observe(viewLifecycleOwner, Observer {
            mPortraitAdapter.setOriginalProgress(it)
        })
        mViewModel.evaluationResult.observe(viewLifecycleOwner, Observer {
            mPortraitAdapter.updateRecordResult(it.position, it.resultResult)
        })
        mViewModel.playProgress.observe(viewLifecycleOwner, Observer {
            mPortraitAdapter.setReadProgress(it)
        })
        mViewModel.scoreState.observe(viewLifecycleOwner, Observer {
            mPortraitAdapter.setRecordProgress(it)
        })

        // Throws if getData() is null, and throws ClassCastException if it is not a
        // PhoneticStudyEntity.
        val studyEntity = mViewModel.getData()!!
        // Any other workStep leaves the page without a dialog.
        if (studyEntity.workStep == 2) {    //workStep为2时直接展示弹框
            showConfirmDialog()
        }
    }

    /**
     * Declared after its first use but assigned in onViewCreated. Reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPortraitAdapter: PhoneticSinkAdapter2

    private fun showConfirmDialog() {
        // activity!! throws if the fragment is detached.
        ConfirmDialog(activity!!, true, object : DialogCallback {
            override fun onComplete() {
                // Resumes the timer only if timerRunningData is true and the fragment is still
                // visible. The value!! throws if that LiveData was never set.
                if (mViewModel.timerRunningData.value!! && isVisible) {
                    mViewModel.resumeTimer()
                }
            }
        }).run {
            setStyle(1)
            setup()
            show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
