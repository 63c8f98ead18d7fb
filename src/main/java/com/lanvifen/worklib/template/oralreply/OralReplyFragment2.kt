/*
 * Shows oral-reply questions in a ViewPager2 and keeps the pager in step with a view model scoped
 * to the activity. onViewCreated resets the view model's hint, tip and replay flags and fills the
 * adapter from cached results. It then observes LiveData: the question list feeds the adapter, the
 * index drives the counter and selection, and recording progress and scores lock or unlock
 * swiping. Swipes go back through selectQuestion, and adapter clicks go to toggleRecording,
 * togglePlayback or a dialog.
 */
package com.lanvifen.worklib.template.oralreply

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.model.OralReplyQuestionItem
import com.lanvifen.worklib.plugin.audio.DialogView
import com.lanvifen.worklib.template.BaseWorkFragment

/**
 * Oral reply template: pages through the questions and forwards record/playback clicks to the view model.
 */
class OralReplyFragment2 : BaseWorkFragment(),
    OralReplyAdapter2.ItemClickListener {

    private lateinit var mViewModel: OralReplyViewModel
    lateinit var workType: WorkType
    private var audioPlayer: DialogView? = null
    /**
     * A drag sets this false, and settling or idle sets it true, so the first/last toast appears
     * only when a drag ends in idle with no settling step, meaning the page did not move.
     */
    private var pageSettled = false
    /**
     * True only until the first index update, so the pager jumps to the view model's index once;
     * later index changes do not move it from here.
     */
    private var autoAdvance = true

    override fun getLayoutId() = R.layout.work_answer_question_protrait

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The "type" argument is required; the !! throws if it is absent.
        workType = arguments?.getParcelable("type")!!
        // Scoped to the activity, so the same instance and its state outlive this fragment's view.
        mViewModel = ViewModelProvider(requireActivity()).get(OralReplyViewModel::class.java)
        mViewModel.hintData.value = false
        mViewModel.tipVisibleData.value = false
        mViewModel.replayEnabledData.value = false
        val adapter = OralReplyAdapter2()
        adapter.setItemClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_question_up).setOnClickListener {
            toggleQuestionPager()
        }

        // init question pager
        with(requireView().findViewById<ViewPager2>(R.id.vp_question)) {
            adapter.setVipMode(mViewModel.vipState)
            setAdapter(adapter)
        }

        requireView().findViewById<ViewPager2>(R.id.vp_question).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when (state) {
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        // With one item, position 0 is both first and last, so both toasts show.
                        if (requireView().findViewById<ViewPager2>(R.id.vp_question).currentItem == adapter.itemCount - 1 && !pageSettled) {
                            WorkHub.defaultProxy.showToastRes(requireActivity(), R.string.oral_reply_last)
                        }
                        if (requireView().findViewById<ViewPager2>(R.id.vp_question).currentItem == 0 && !pageSettled) {
                            WorkHub.defaultProxy.showToastRes(requireActivity(), R.string.oral_reply_first)
                        }
                        pageSettled = true
                        // Every idle state reports the current page, which can come back through
                        // workDataIndex; by then autoAdvance is false, so the pager is not moved
                        // again.
                        mViewModel.selectQuestion(requireView().findViewById<ViewPager2>(R.id.vp_question).currentItem)
                    }
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        pageSettled = false
                    }
                    ViewPager2.SCROLL_STATE_SETTLING -> {
                        pageSettled = true
                    }
                    else -> {}
                }
            }
        })

        adapter.addResults(mViewModel.getReplyCacheResults())

        mViewModel.contentTitle.observe(viewLifecycleOwner) { title -> requireView().findViewById<TextView>(R.id.tv_desc).text = title }
        mViewModel.contentSubtitle.observe(viewLifecycleOwner) { subtitle -> requireView().findViewById<TextView>(R.id.tv_content).text = subtitle }
        mViewModel.workDataQuestions.observe(viewLifecycleOwner, QuestionListObserver(adapter))
        // Each question change stops any recording or playback and updates the 1-based counter,
        // e.g. index 2 with 5 items gives current 3 and total 5. resultData must already hold a
        // value.
        mViewModel.workDataIndex.observe(viewLifecycleOwner) { index ->
            if (WorkHub.recorder.isRecording()) WorkHub.recorder.stop()
            if (WorkHub.audioPlayer.isPlaying()) WorkHub.audioPlayer.stop()
            mViewModel.resultData.value!!.current = index + 1
            mViewModel.resultData.value!!.total = adapter.itemCount
            // Re-posts the same object so observers see the changed fields.
            mViewModel.resultData.postValue(mViewModel.resultData.value)
            if (autoAdvance) {
                requireView().findViewById<ViewPager2>(R.id.vp_question).setCurrentItem(mViewModel.workDataIndex.value!!)
                autoAdvance = false
            }
            adapter.setSelectedPosition(index)
        }
        mViewModel.progressState.observe(viewLifecycleOwner) {
            // Locks swiping while a percent lies strictly between 0 and 100; this observer never
            // unlocks, which is left to scoreResult and canInteract.
            if (it.percent > 0 && it.percent < 100) {
                requireView().findViewById<ViewPager2>(R.id.vp_question).setUserInputEnabled(false)
            }
            adapter.updateRecord(it)
        }
        mViewModel.scoreResult.observe(viewLifecycleOwner) {
            // A null score is ignored and swiping stays as it was.
            if (it == null) return@observe
            requireView().findViewById<ViewPager2>(R.id.vp_question).setUserInputEnabled(true)
            adapter.updateResult(it)
        }
        mViewModel.canInteract.observe(viewLifecycleOwner) { can ->
            if (can) {
                requireView().findViewById<ViewPager2>(R.id.vp_question).setUserInputEnabled(true)
                adapter.notifyItemChanged(mViewModel.workDataIndex.value!!)
            }
        }

        mViewModel.recordProgress.observe(viewLifecycleOwner) {
            // For example 50f locks swiping and exactly 0f or 100f unlocks it; values outside
            // 0..100 leave the lock unchanged.
            if (it > 0 && it < 100 ) {
                requireView().findViewById<ViewPager2>(R.id.vp_question).setUserInputEnabled(false)
            } else if (it == 100f || it == 0f) {
                requireView().findViewById<ViewPager2>(R.id.vp_question).setUserInputEnabled(true)
            }
            adapter.updateProgress(it)
        }
        // Called after all observers are registered.
        mViewModel.resumeTimer()
    }

    private fun toggleQuestionPager() {
        // isShown is also false when an ancestor is hidden, and in that case the pager is set
        // VISIBLE.
        if (requireView().findViewById<ViewPager2>(R.id.vp_question).isShown) {
            requireView().findViewById<ViewPager2>(R.id.vp_question).visibility = View.GONE
        } else {
            requireView().findViewById<ViewPager2>(R.id.vp_question).visibility = View.VISIBLE
        }
    }

    override fun onRecordClick(start: Boolean, position: Int) {
        // position is not used; start chooses between recording and opening the dialog.
        if (start) {
            mViewModel.toggleRecording()
        } else {
            startAudioPlayer()
        }
    }

    override fun onPlayRClick(position: Int) {
        mViewModel.togglePlayback()
    }

    override fun onPlayOClick(position: Int) {
        // ignore
    }

    private fun startAudioPlayer() {
        // The dialog is created on first use and reused afterwards.
        if (null == audioPlayer) {
            audioPlayer = WorkHub.dialogFactory.createFinishDialog(requireContext())
        }
        audioPlayer!!.show2()
    }

    private class QuestionListObserver<T>(private val adapter: OralReplyAdapter2) : Observer<T> {
        override fun onChanged(data: T) {
            // Casts each emitted value to an ArrayList of question items before passing it to the
            // adapter.
            setQuestions(data as ArrayList<OralReplyQuestionItem>)
        }

        private fun setQuestions(data: ArrayList<OralReplyQuestionItem>) {
            adapter.setItems(data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
