/*
 * Shows the last confirmation page of a speaking exercise as a list of all items, using the
 * SpeakingWorkViewModel that the host activity shares. On view creation it sets the page's
 * navigation flags, fills a PhoneticSinkAdapter from the view model's item data, and routes taps
 * on the adapter back into the view model. LiveData observers then push the view model's index,
 * progress, score and result changes into the adapter, so all state moves in one direction: the
 * view model changes and the adapter redraws. The finish button starts loading once per allowed
 * click, and onResume makes it clickable again.
 */
package com.lanvifen.worklib.template.phonetic

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.plugin.audio.DialogView
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.ClickThrottle

/**
 * 横屏最终一页
 */
internal class FinalConfirmFragment : BaseWorkFragment() {

    override fun getLayoutId(): Int =
        R.layout.work_final_confirm

    /**
     * Scoped to the activity, so this is the same instance the other fragments of that activity
     * read and write.
     */
    private lateinit var mViewModel: SpeakingWorkViewModel

    private lateinit var mAdapter: PhoneticSinkAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity()).get(SpeakingWorkViewModel::class.java)
        // This page turns off next, previous and the tip, and turns on restart and skip.
        mViewModel.nextEnabledData.value = false
        mViewModel.prevEnabledData.value = false
        mViewModel.tipVisibleData.value = false
        mViewModel.restartEnabledData.value = true
        mViewModel.skipEnabledData.value = true
        mAdapter = PhoneticSinkAdapter()
        // The non-null assertion throws if allItems has not been loaded before this page is shown.
        mAdapter.setReadData(mViewModel.allItems!!)
        mAdapter.setVipMode(mViewModel.vipState)
        mAdapter.setWordCount(mViewModel.wordItems.size)
        requireView().findViewById<RecyclerView>(R.id.wfc_rv_main).let {    //关闭条目变更动画
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = mAdapter
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        mAdapter.listener = object : PhoneticSinkAdapter.SinkListener {
            override fun onItemClick(position: Int) {
                // A tap does not select the item directly. It writes the index into the view
                // model, and the observer below passes it to setActivePosition. Switching is
                // refused while audio plays, while recording, or once isSubmit is set.
                if (WorkHub.audioPlayer.isPlaying()) {
                    WorkHub.defaultProxy.showToast(requireContext(), "播放中，不可切换")
                    return
                }
                if (WorkHub.recorder.isRecording() || mViewModel.isSubmit) {
                    WorkHub.defaultProxy.showToast(requireContext(), "录音中，不可切换")
                    return
                }
                mViewModel.getWorkDataIndex().value = position
            }

            override fun onStartRecord() {
                if (!mViewModel.vipState.isVip) {    //非vip弹出提示框
                    playAudio()
                } else {
                    // VIP users go on to the view model's prompt action.
                    mViewModel.onPromptClick()
                }
            }

            override fun onPlayRecord() {
                mViewModel.onRecordedClick()
            }

            override fun onPlayOriginal() {
                mViewModel.onOriginalClick()
            }
        }
        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // LiveData also delivers an already-set value at registration, which marks the current
        // item straight away.
        mViewModel.getWorkDataIndex().observe(viewLifecycleOwner, Observer {
            mAdapter.setActivePosition(it)
        })
        mViewModel.recordProgress.observe(viewLifecycleOwner, Observer {
            mAdapter.setOriginalProgress(it)
        })
        mViewModel.scoreState.observe(viewLifecycleOwner, Observer {
            mAdapter.updateRecordState(it)
        })
        mViewModel.evaluationResult.observe(viewLifecycleOwner, Observer {
            mAdapter.showResult(it.position, it.resultResult)
        })
        mViewModel.playProgress.observe(viewLifecycleOwner, Observer {
            mAdapter.setRecordProgress(it)
        })

        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            if (ClickThrottle.isClickAllowed()) {
                // Turning the button off after the first allowed click keeps the answers from being
                // submitted twice. onResume turns it back on.
                requireView().findViewById<TextView>(R.id.tv_finish).let { it.isClickable = false }
                mViewModel.loadContent()
            }
        }
    }
    /**
     * Created on first use and kept, so later non-VIP taps reuse the same dialog.
     */
    private var player: DialogView? = null
    private fun playAudio() {
        if (player == null) {
            player = WorkHub.dialogFactory.createFinishDialog(requireContext())
        }
        player?.show2()
    }
    /**
     * Also runs after the first onViewCreated, so the finish button starts out clickable.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextView>(R.id.tv_finish).isClickable = true  //防止返回进来后不可点击
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
