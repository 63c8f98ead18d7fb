package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookWorkInfo
import com.lanvifen.worklib.model.BookWorkStatus
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.audio.DialogView as BaseDialog
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.widget.dialog.FinishTaskDialog
import com.lanvifen.worklib.widget.flipview.FlipView
import com.lanvifen.worklib.widget.flipview.OverFlipMode

class BookReadingRecordFragment : BaseWorkFragment() {

    private lateinit var viewModel: BookReadingViewModel2
    private lateinit var adapter: BookReadingStudyRecordAdapter
    private var dialogShowing = false
    private var flipAllowed = true
    private var firstResume: Boolean = true

    override fun getLayoutId(): Int = R.layout.work_bookreading_study_record_layout


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The ViewModel is scoped to the activity, so follow index and progress are shared with
        // the start and practice fragments that replace this one.
        viewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel2::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // While this is true, the score observer takes the plain update path. The follow-index
        // observer switches it to false, so later scores go through showRecordResult and lock
        // flipping until the animation ends.
        viewModel!!.setPlayEnabled(true)
        requireView().findViewById<LinearLayout>(R.id.br_ll_words).visibility = View.INVISIBLE
        if (viewModel!!.getBookReadingInfoEntity().hasNotch) {
            BookReadingStudyRecordAdapter.setVipHintVisible(true)
        }
        adapter = BookReadingStudyRecordAdapter(
            requireContext(),
            viewModel!!.getParagraphs(),
            viewModel!!.getResumeIndex()!!
        )
        // The listener is held statically on the adapter class, so it can fire after this
        // fragment's view is gone. That is why the view is null-checked inside it and why both
        // exit paths clear it with setAnimationEndListener(null) before replacing the fragment.
        BookReadingStudyRecordAdapter.setAnimationEndListener(object :
            BookReadingStudyRecordAdapter.OnScoreAnimationEndListener {
            override fun onAnimationEnd2() {
                // The fragment's view may already be gone when the animation ends
                if (this@BookReadingRecordFragment.view?.findViewById<BookReadingFlipView>(R.id.br_fv_book) != null) {
                    // When the animation ends, flipping and interaction are unlocked again and the
                    // VIP hint follows the VIP state.
                    requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).isPlayingAnim = false
                    requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setFlipEnabled(true)
                    Log.e(simpleName2, "动画播放完了=============")
                    adapter!!.setVipHintVisible(viewModel!!.getVipState().isVip)
                    adapter!!.setCurrentInteractive(true)
                    flipAllowed = true
                }
            }
        })
        adapter!!.setAdapterRef(viewModel!!.getVipState())
        adapter!!.setClickListener(object : BookReadingStudyRecordAdapter.OnRecordItemClickListener {
            override fun onOriginalPlayClick(position: Int) {
                viewModel!!.togglePlayOrigin()
            }

            override fun onReadPlayClick(position: Int) {
                viewModel!!.togglePlayRecord()
            }

            override fun onRecordClick(position: Int) {
                // Flipping and interaction are locked only when a recording is starting. If one is
                // already running, toggleRecording ends it and the lock stays as set.
                if (!WorkHub.getRecorder().isRecording()) {
                    adapter.setCurrentInteractive(false)
                    flipAllowed = false
                    requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setFlipEnabled(false)
                }
                WorkHub.getAudioPlayer().stop()
                // Both percents go to -1 so the progress observers pass -1 to the adapter for the
                // current paragraph.
                viewModel!!.getOriginPercent().setValue(-1f)
                viewModel!!.getRecordPercent().setValue(-1f)
                viewModel!!.toggleRecording()
            }

            override fun onDetailClick(position: Int) {
                WorkHub.getDialogFactory().createFinishDialog(requireContext()).show2()
            }
        })
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).adapter = adapter
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).overFlipMode = OverFlipMode.RUBBER_BAND
        // Flipping starts locked. It is unlocked only when the current paragraph already has a
        // recordResult, or when the score animation ends.
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setFlipEnabled(false)
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setFlipeCallback(object :
            BookReadingFlipView.FlipCallback {
            override fun onFlip() {
                WorkHub.getDefaultProxy().showToast(requireContext(), "当前句未完成录音")
            }
        })
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)
            .setOnFlipListener(object : FlipView.OnFlipListener {
                // Each page change locks flipping and interaction and stops any recording. It then
                // moves the follow index, which runs the follow-index observer for the new page.
                override fun onPageFlipped(view: FlipView, newPage: Int, position: Long) {
                    requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setFlipEnabled(false)
                    BookReadingStudyRecordAdapter.setCurrentInteractive(false)
                    viewModel!!.resetState()
                    WorkHub.getRecorder().stop()
                    adapter!!.resetRecordProgress()
                    viewModel!!.getFollowIndex().setValue(newPage)
                    val progressMap = viewModel!!.getWorkProgressMap().getValue()
                    val readInfo = progressMap!!.get(BookWorkType.RECORD)
                    // Progress is saved only while RECORD is STUDYING, so a finished step keeps
                    // its stored index and time.
                    if (readInfo!!.status === BookWorkStatus.STUDYING) {
                        viewModel!!.getWorkProgressMap().getValue()!!.put(
                            BookWorkType.RECORD, BookWorkInfo(
                                viewModel!!.getFollowIndex().getValue()!!,
                                viewModel!!.updateElapsedSeconds(), BookWorkStatus.STUDYING
                            )
                        )
                        viewModel!!.saveWorkProgress()
                    }
                }
            })
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)
            .setOnOverFlipListener(object : FlipView.OnOverFlipListener {
                override fun onOverFlip(
                    view: FlipView,
                    overFlipMode: OverFlipMode, isOverFlipping: Boolean, i: Float, v: Float
                ) {
                    if (view.currentPage == 0 && isOverFlipping) {
                        WorkHub.getDefaultProxy().showToast(requireContext(), "当前是第一页哦～")
                    } else if (view.currentPage >= viewModel!!.getParagraphs().size - 1 && isOverFlipping && !dialogShowing) {
                        viewModel!!.finishCurrentAndUnlock(
                            BookWorkType.RECORD, BookWorkType.PRACTICE,
                            viewModel!!.getFollowIndex().getValue()!!
                        )
                        FinishTaskDialog.setReadingTemplate(viewModel)
                        val dialog = FinishTaskDialog(this@BookReadingRecordFragment.context!!)
                        dialog.updateProgressViews(
                            viewModel.getWorkProgressMap().getValue()!!,
                            BookWorkType.RECORD
                        )
                        dialog.setContinueCallBack(object : FinishTaskDialog.ContinueCallBack {
                            override fun onContinue() {
                                viewModel.stopAudioIfPlaying()
                                BookReadingStudyRecordAdapter.setCurrentInteractive(false)
                                viewModel.enterWorkType(BookWorkType.PRACTICE)
                            }

                            override fun onFinishTask() {
                                viewModel.loadContent()
                            }
                        })
                        // Without practice items the finish dialog hides its fourth progress step.
                        if (viewModel!!.getPractices().size == 0) {
                            dialog.setHasFourthProgress(false)
                        }
                        dialogShowing = true
                        dialog.show()
                    }
                }
            })
        viewModel!!.getScoreResult().observe(viewLifecycleOwner, Observer { result: WorkDataRecordResult ->
            if (viewModel!!.getPlayEnabled() == true) {
                adapter!!.updateRecordResult(result!!, viewModel!!.getFollowIndex().getValue()!!)
            } else {
                BookReadingStudyRecordAdapter.setCurrentInteractive(true)
                requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).isPlayingAnim = true
                adapter!!.showRecordResult(result!!, viewModel!!.getFollowIndex().getValue()!!)
            }
        })
        // For position 2 of 10 paragraphs the label reads "3/10". getFollowIndex().getValue() must
        // be non-null here and in the other observers that read it.
        viewModel!!.getFollowIndex().observe(viewLifecycleOwner, Observer { position: Int ->
            requireView().findViewById<TextView>(R.id.bookreading_tv_index)
                .text = (position + 1).toString() + "/" + viewModel!!.getParagraphs().size
            adapter!!.setSelectedPosition(position)
            viewModel!!.chooseParagraph(BookWorkType.RECORD)
            if (viewModel!!.currentEntity.recordResult != null) requireView().findViewById<BookReadingFlipView>(
                R.id.br_fv_book
            ).setFlipEnabled(true) else requireView().findViewById<BookReadingFlipView>(
                R.id.br_fv_book
            ).setFlipEnabled(false)
            viewModel!!.setPlayEnabled(false)
            // A paragraph recorded earlier shows its saved score again. When recordResult is set,
            // score and lastAnswer are expected to be non-null.
            if (viewModel!!.getParagraphs()[viewModel!!.getFollowIndex().getValue()!!].recordResult != null) {
                val result = WorkDataRecordResult(
                    viewModel!!.getParagraphs()[viewModel!!.getFollowIndex().getValue()!!].score!!,
                    viewModel!!.getParagraphs()[viewModel!!.getFollowIndex().getValue()!!].recordResult!!.lastAnswer!!
                )
                adapter!!.updateRecordResult(result, viewModel!!.getFollowIndex().getValue()!!)
            }
        })
        // While the timer runs and no dialog is open, the current paragraph is chosen again.
        viewModel!!.timerRunningData.observe(viewLifecycleOwner, Observer { o: Boolean? ->
            if (o!! && !dialogShowing) {
                viewModel!!.chooseParagraph(BookWorkType.RECORD)
            }
        })
        viewModel!!.getOriginPercent().observe(viewLifecycleOwner, Observer { percent: Float? ->
            adapter!!.setPlayProgress(
                viewModel!!.getFollowIndex().getValue()!!,
                percent!!
            )
        })
        viewModel!!.getProgressState().observe(viewLifecycleOwner, Observer { status: WorkDataRecordStatus ->
            if (status.percent > 0 && WorkHub.getAudioPlayer().isPlaying()) {
                WorkHub.getAudioPlayer().stop()
                viewModel!!.getOriginPercent().setValue(-1f)
                viewModel!!.getRecordPercent().setValue(-1f)
            }
            adapter!!.setRecordProgress(viewModel!!.getFollowIndex().getValue()!!, status)
        })
        viewModel!!.getRecordPercent().observe(viewLifecycleOwner, Observer { percent: Float? ->
            adapter!!.setReadProgress(
                viewModel!!.getFollowIndex().getValue()!!,
                percent!!
            )
        })
        // New subtitle data unlocks interaction. Flipping still depends on the current paragraph
        // having a record result.
        viewModel!!.subtitleData.observe(viewLifecycleOwner, Observer { s: String? ->
            adapter!!.setCurrentInteractive(true)
            flipAllowed = true
            if (viewModel!!.currentEntity.recordResult != null) requireView().findViewById<BookReadingFlipView>(
                R.id.br_fv_book
            ).setFlipEnabled(true) else requireView().findViewById<BookReadingFlipView>(
                R.id.br_fv_book
            ).setFlipEnabled(false)
        })
        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                viewModel!!.resetState()
                WorkHub.getRecorder().stop()
                adapter!!.setCurrentInteractive(true)
                flipAllowed = true
                val workProgressMap = viewModel!!.getWorkProgressMap().getValue()
                val readInfo = workProgressMap!!.get(BookWorkType.RECORD)
                // Leaving while the step is STUDYING asks for confirmation first. Otherwise the
                // fragment leaves at once. dialogShowing keeps a second dialog from opening.
                if (readInfo!!.status === BookWorkStatus.STUDYING) {
                    if (!dialogShowing) {
                        val dialog = WorkHub.getDialogFactory()
                            .createGobackHintDialog(requireContext())
                        dialog.setText("当前环节未完成，确定要退出吗？")
                        dialog.setOnConfirm { _: View, dlg: BaseDialog ->
                            BookReadingStudyRecordAdapter.setCurrentInteractive(false)
                            BookReadingStudyRecordAdapter.setAnimationEndListener(null)
                            dlg.dismiss2()
                            dialogShowing = false
                            // The work type is set to START before switching back to the start
                            // fragment.
                            viewModel!!.getWorkType2().setValue(BookWorkType.START)
                            replaceFragment(BookReadingStartFragment())
                        }
                        dialog.setOnCancel { _: View, dlg: BaseDialog ->
                            dlg.dismiss2()
                            viewModel!!.chooseParagraph(BookWorkType.RECORD)
                            dialogShowing = false
                        }
                        dialogShowing = true
                        dialog.show2()
                    }
                } else {
                    BookReadingStudyRecordAdapter.setCurrentInteractive(false)
                    BookReadingStudyRecordAdapter.setAnimationEndListener(null)
                    viewModel!!.getWorkType2().setValue(BookWorkType.START)
                    replaceFragment(BookReadingStartFragment())
                }
            }
        })

        //阅读预览按钮
        requireView().findViewById<LinearLayout>(R.id.br_ll_book)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Preview opens only when the recorder is idle and flipping is allowed.
                    // Otherwise the unfinished-recording toast is shown.
                    if (!WorkHub.getRecorder().isWorking() && flipAllowed) {
                        if (!dialogShowing) {
                            viewModel!!.resetState()
                            BookReadingStudyRecordAdapter.setCurrentInteractive(false)
                            val dialog = PreviewDialog(requireContext(), viewModel!!.getParagraphs())
                            viewModel!!.getData()?.title?.let { dialog.setBookTitle(it) }
                            dialog.workType = BookWorkType.RECORD
                            dialog.readWorkMode = viewModel!!.getConfig()
                            dialog.vipMode = viewModel!!.getVipState()
                            // The preview keeps its default selection when there is no follow
                            // index yet.
                            if (viewModel!!.getFollowIndex().getValue() != null) {
                                dialog.selectedIndex = viewModel!!.getFollowIndex().getValue()!!
                            }
                            dialog.setClickListener(object : PreviewDialog.OnPreviewActionListener {
                                override fun onReadModeChange(readWorkMode: ReadMode) {
                                    viewModel!!.chooseParagraph(BookWorkType.RECORD)
                                    dialogShowing = false
                                }

                                override fun onItemClick(position: Int, readWorkMode: ReadMode) {
                                    requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)
                                        .setCurrentPage(position)
                                    viewModel!!.chooseParagraph(BookWorkType.RECORD)
                                    dialogShowing = false
                                }
                            })
                            dialogShowing = true
                            dialog.show()
                        }
                    } else {
                        WorkHub.getDefaultProxy().showToast(requireContext(), "当前句未完成录音")
                    }
                }
            })
        // Only PRACTICE swaps fragments here, with answers unlocked first. Other types, and null,
        // are ignored.
        viewModel!!.getWorkType2().observe(viewLifecycleOwner, Observer { type: BookWorkType? ->
            if (type == null) {
                return@Observer
            }
            when (type) {
                BookWorkType.PRACTICE -> {
                    BookReadingPracticeFragment2.setAnswerLocked(false)
                    replaceFragment(BookReadingPracticeFragment2())
                }
                else -> {}
            }
        })
        // After an error the state is reset and interaction is unlocked, so the page does not stay
        // locked.
        if (viewModel!!.errorData != null) {
            viewModel!!.errorData!!.observe(
                viewLifecycleOwner,
                Observer { aBoolean: Boolean ->
                    if (aBoolean) {
                        viewModel!!.resetState()
                        adapter!!.setCurrentInteractive(true)
                        flipAllowed = true
                    }
                })
        }
        // On entry, an UNSTUDY record step becomes STUDYING with its index and used time kept.
        val progressMap = viewModel!!.getWorkProgressMap().getValue()
        var readInfo: BookWorkInfo? = progressMap?.get(BookWorkType.RECORD)
        if (readInfo != null) {
            if (readInfo.status === BookWorkStatus.UNSTUDY) {
                viewModel!!.getWorkProgressMap().getValue()
                    ?.put(BookWorkType.RECORD, BookWorkInfo(readInfo.index, readInfo.useTime, BookWorkStatus.STUDYING))
            }
        }
        // This needs a non-null follow index; the view opens on the stored paragraph.
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)
            .setCurrentPage(viewModel!!.getFollowIndex().getValue()!!)
        // The entry is re-read because it may have been replaced just above.
        readInfo = viewModel!!.getWorkProgressMap().getValue()!!.get(BookWorkType.RECORD)
        if (readInfo!!.status === BookWorkStatus.STUDYING) {
            if (!viewModel!!.isAdvanceEnabled()) {
                WorkHub.getDefaultProxy().showToast(requireContext(), "已同步上次答题记录，请继续答题吧～")
            }
        }
        // The advance flag is consumed once. While it is set, the "records synced" toast is not
        // shown.
        if (viewModel!!.isAdvanceEnabled()) {
            viewModel!!.setAdvanceEnabled(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows onViewCreated and keeps the state set there. Later resumes
        // unlock interaction and flipping.
        if (!firstResume) {
            adapter!!.setCurrentInteractive(true)
            flipAllowed = true
        }
        if (viewModel!!.currentEntity.recordResult != null) requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)
            .setFlipEnabled(true) else requireView().findViewById<BookReadingFlipView>(
            R.id.br_fv_book
        ).setFlipEnabled(false)
        firstResume = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
