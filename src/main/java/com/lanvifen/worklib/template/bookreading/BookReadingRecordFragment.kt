/*
 * Runs the recording step of a book-reading task. Each paragraph from an activity-scoped view
 * model is shown as a page of a flip view, where the user plays the original audio, records a
 * reading and sees its score. User taps call into the view model, and its LiveData values (score,
 * page index, progress percents, subtitle, work type, error) flow back into the adapter and the
 * flip view. Moving on is gated by three things together: the flip view's enabled flag, the
 * adapter's interactive flag and flipAllowed. These are switched off when a recording starts and
 * on again when a score animation ends, a subtitle arrives or an error is reported. Over-flipping
 * past the last page finishes the step, unlocks practice and opens a finish dialog; the
 * bookWorkType observer then swaps in the practice fragment.
 */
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

    /**
     * Fetched from the activity's ViewModelProvider, so every fragment of the same activity asking
     * for BookReadingViewModel2 gets this instance, and its data outlives this fragment's
     * replacement.
     */
    private lateinit var viewModel: BookReadingViewModel2
    private lateinit var adapter: BookReadingStudyRecordAdapter
    /**
     * Set true when the finish, go-back or preview dialog opens here, and set back to false by the
     * go-back and preview callbacks. While true it blocks a second dialog and stops the timer
     * observer from re-choosing the paragraph.
     */
    private var dialogShowing = false
    /**
     * Cleared when a recording starts and set again by the animation-end listener, the subtitle
     * and error observers, the back button and later resumes. The preview button opens only while
     * it is true and no recording runs.
     */
    private var flipAllowed = true
    /**
     * Lets onResume skip re-enabling interaction on the first resume after onViewCreated, so the
     * locked state set up there stands until a later resume.
     */
    private var firstResume: Boolean = true

    override fun getLayoutId(): Int = R.layout.work_bookreading_study_record_layout


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onViewCreated, so the lateinit view model is ready for every later
        // callback in this class.
        viewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel2::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // While this is true, a delivered score is applied without animation by the scoreResult
        // observer. The followIndex observer turns it off, so later scores take the animated path.
        viewModel!!.isPlayEnabled = true
        // INVISIBLE hides the word list but keeps its layout space, unlike GONE.
        requireView().findViewById<LinearLayout>(R.id.br_ll_words).visibility = View.INVISIBLE
        if (viewModel!!.bookReadingInfoEntity.hasNotch) {
            // The margin setting is static on the adapter class, not on the instance built below,
            // and this file only ever passes true.
            BookReadingStudyRecordAdapter.setShowLeftMargin(true)
        }
        // resumeIndex must be non-null when this view is created, or the !! throws.
        adapter = BookReadingStudyRecordAdapter(
            requireContext(),
            viewModel!!.paragraph,
            viewModel!!.resumeIndex!!
        )
        // The listener is held statically on the adapter class, so it can fire after this
        // fragment's view is gone. That is why the view is null-checked inside it and why each
        // exit path clears it with setAnimationEndListener(null) before replacing the fragment.
        BookReadingStudyRecordAdapter.setAnimationEndListener(object :
            BookReadingStudyRecordAdapter.OnScoreAnimationEndListener {
            // Ends the lock that onRecordClick began: it clears the playing-animation flag, allows
            // flipping, refreshes the VIP hint from the current VIP state and makes the current
            // page interactive again.
            override fun onAnimationEnd2() {
                // The fragment's view may already be gone when the animation ends
                if (this@BookReadingRecordFragment.view?.findViewById<BookReadingFlipView>(R.id.br_fv_book) != null) {
                    requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setPlayingAnim(false)
                    requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setFlipEnabled(true)
                    Log.e(simpleName, "动画播放完了=============")
                    adapter!!.setVipHintVisible(viewModel!!.getVipState().isVip)
                    adapter!!.setCurrentInteractive(true)
                    flipAllowed = true
                }
            }
        })
        // The VIP mode is set before the adapter is attached to the flip view further down.
        adapter!!.setVipMode(viewModel!!.getVipState())
        adapter!!.setOnRecordItemClickListener(object : BookReadingStudyRecordAdapter.OnRecordItemClickListener {
            override fun onOriginalPlayClick(position: Int) {
                viewModel!!.togglePlayOrigin()
            }

            override fun onReadPlayClick(position: Int) {
                viewModel!!.togglePlayRecord()
            }

            override fun onRecordClick(position: Int) {
                // The page is locked only when a recording is about to start. A tap while already
                // recording leaves the lock alone and still reaches toggleRecording.
                if (!WorkHub.getRecorder().isRecording()) {
                    adapter.setCurrentInteractive(false)
                    flipAllowed = false
                    requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setFlipEnabled(false)
                }
                // Playback is stopped and both play percents are set to -1 before toggling, so the
                // original and read progress observers push -1 for the current page to the
                // adapter.
                WorkHub.getAudioPlayer().stop()
                viewModel!!.originPercent.setValue(-1f)
                viewModel!!.recordPercent.setValue(-1f)
                viewModel!!.toggleRecording()
            }

            override fun onDetailClick(position: Int) {
                WorkHub.getDialogFactory().createFinishDialog(requireContext()).show2()
            }
        })
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).adapter = adapter
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).overFlipMode = OverFlipMode.RUBBER_BAND
        // Flipping starts disabled; the followIndex, subtitle and onResume paths enable it only
        // once the current entity has a recordResult.
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setFlipEnabled(false)
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setFlipeCallback(object :
            BookReadingFlipView.FlipCallback {
            override fun onFlip() {
                // Shows the same not-yet-recorded toast that the preview button shows when it is
                // blocked.
                WorkHub.getDefaultProxy().showToast(requireContext(), "当前句未完成录音")
            }
        })
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)
            .setOnFlipListener(object : FlipView.OnFlipListener {
                // Every page change locks the page again, stops any recording, resets the record
                // progress and then sets followIndex, which fires the followIndex observer for the
                // new page.
                override fun onPageFlipped(view: FlipView, newPage: Int, position: Long) {
                    requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setFlipEnabled(false)
                    adapter?.setCurrentInteractive(false)
                    viewModel!!.resetState()
                    WorkHub.getRecorder().stop()
                    adapter!!.resetRecordProgress()
                    viewModel!!.followIndex.setValue(newPage)
                    // The RECORD entry must exist in the map, or the !! on readInfo throws.
                    val progressMap = viewModel!!.bookworkdata.getValue()
                    val readInfo = progressMap!!.get(BookWorkType.RECORD)
                    if (readInfo!!.status === BookWorkStatus.STUDYING) {
                        // While the step is STUDYING, the entry is replaced with the new index and
                        // the elapsed seconds and then saved. Flipping to page 4 stores
                        // BookWorkInfo(4, elapsed, STUDYING). put changes the map in place without
                        // setValue, so bookworkdata observers are not notified.
                        viewModel!!.bookworkdata.getValue()!!.put(
                            BookWorkType.RECORD, BookWorkInfo(
                                viewModel!!.followIndex.getValue()!!,
                                viewModel!!.updateElapsedSeconds(), BookWorkStatus.STUDYING
                            )
                        )
                        viewModel!!.saveBookReadingInfo()
                    }
                }
            })
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)
            .setOnOverFlipListener(object : FlipView.OnOverFlipListener {
                override fun onOverFlip(
                    view: FlipView,
                    overFlipMode: OverFlipMode, isOverFlipping: Boolean, i: Float, v: Float
                ) {
                    // Pulling past page 0 only shows a toast. With 10 paragraphs, any currentPage
                    // of 9 or more counts as the last page, and the finish flow runs on a callback
                    // with isOverFlipping false. dialogShowing keeps the dialog from opening
                    // twice.
                    if (view.currentPage == 0 && isOverFlipping) {
                        WorkHub.getDefaultProxy().showToast(requireContext(), "当前是第一页哦～")
                    } else if (view.currentPage >= viewModel!!.paragraph.size - 1 && !isOverFlipping && !dialogShowing) {
                        viewModel!!.finishCurrentAndUnlock(
                            BookWorkType.RECORD, BookWorkType.PRACTICE,
                            viewModel!!.followIndex.getValue()!!
                        )
                        // FinishTaskDialog reads the view model from this static field, so it is
                        // assigned before the dialog is built.
                        FinishTaskDialog.readingTemplate = viewModel
                        val dialog = FinishTaskDialog(this@BookReadingRecordFragment.context!!)
                        // The dialog's progress views are filled from the bookworkdata map for the
                        // RECORD step.
                        dialog.updateProgressViews(
                            viewModel.bookworkdata.getValue()!!,
                            BookWorkType.RECORD
                        )
                        dialog.setContinueCallBack(object : FinishTaskDialog.ContinueCallBack {
                            override fun onContinue() {
                                viewModel.stopAudioIfPlaying()
                                adapter?.setCurrentInteractive(false)
                                // The bookWorkType observer below is what replaces this fragment
                                // when the type becomes PRACTICE.
                                viewModel.enterWorkType(BookWorkType.PRACTICE)
                            }

                            override fun onFinishTask() {
                                viewModel.loadContent()
                            }
                        })
                        // When there are no practices, the dialog hides its fourth progress item.
                        if (viewModel!!.practices.size == 0) {
                            dialog.setHasFourthProgress(false)
                        }
                        dialogShowing = true
                        dialog.show()
                    }
                }
            })
        // On the animated path, the flip view is marked as playing an animation before
        // showRecordResult runs, and the animation-end listener above clears that flag.
        viewModel!!.scoreResult.observe(viewLifecycleOwner, Observer { result: WorkDataRecordResult ->
            if (viewModel!!.isPlayEnabled == true) {
                adapter!!.updateRecordResult(result!!, viewModel!!.followIndex.getValue()!!)
            } else {
                adapter?.setCurrentInteractive(true)
                requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).setPlayingAnim(true)
                adapter!!.showRecordResult(result!!, viewModel!!.followIndex.getValue()!!)
            }
        })
        // For position 2 of 10 paragraphs the label reads "3/10". followIndex.getValue() must
        // be non-null here and in the other observers that read it.
        viewModel!!.followIndex.observe(viewLifecycleOwner, Observer { position: Int ->
            requireView().findViewById<TextView>(R.id.bookreading_tv_index)
                .text = (position + 1).toString() + "/" + viewModel!!.paragraph.size
            // After the selection changes, flipping is enabled only when currentEntity already
            // holds a recordResult.
            adapter!!.setSelectedPosition(position)
            viewModel!!.chooseParagraph(BookWorkType.RECORD)
            if (viewModel!!.currentEntity.recordResult != null) requireView().findViewById<BookReadingFlipView>(
                R.id.br_fv_book
            ).setFlipEnabled(true) else requireView().findViewById<BookReadingFlipView>(
                R.id.br_fv_book
            ).setFlipEnabled(false)
            // This runs on every page selection, so from then on scores take the animated path in
            // the scoreResult observer.
            viewModel!!.isPlayEnabled = false
            // For a page recorded earlier, the stored score and last answer are rebuilt into a
            // result and drawn without animation. score and lastAnswer must be non-null whenever
            // recordResult is.
            if (viewModel!!.paragraph[viewModel!!.followIndex.getValue()!!].recordResult != null) {
                val result = WorkDataRecordResult(
                    viewModel!!.paragraph[viewModel!!.followIndex.getValue()!!].score!!,
                    viewModel!!.paragraph[viewModel!!.followIndex.getValue()!!].recordResult!!.lastAnswer!!
                )
                adapter!!.updateRecordResult(result, viewModel!!.followIndex.getValue()!!)
            }
        })
        // A running timer re-chooses the paragraph unless a dialog is open. A null value throws at
        // o!!.
        viewModel!!.timerRunningData.observe(viewLifecycleOwner, Observer { o: Boolean? ->
            if (o!! && !dialogShowing) {
                viewModel!!.chooseParagraph(BookWorkType.RECORD)
            }
        })
        // Drives the original-audio progress of the current page; a -1 set elsewhere is passed to
        // the adapter as is.
        viewModel!!.originPercent.observe(viewLifecycleOwner, Observer { percent: Float? ->
            adapter!!.setPlayProgress(
                viewModel!!.followIndex.getValue()!!,
                percent!!
            )
        })
        // Once recording progress is above zero, any playing audio is stopped and both play
        // percents are reset to -1, so playback is not left running while recording.
        viewModel!!.progressState.observe(viewLifecycleOwner, Observer { status: WorkDataRecordStatus ->
            if (status.percent > 0 && WorkHub.getAudioPlayer().isPlaying()) {
                WorkHub.getAudioPlayer().stop()
                viewModel!!.originPercent.setValue(-1f)
                viewModel!!.recordPercent.setValue(-1f)
            }
            adapter!!.setRecordProgress(viewModel!!.followIndex.getValue()!!, status)
        })
        // Drives the read-back progress of the current page, in the same way as the original-audio
        // percent.
        viewModel!!.recordPercent.observe(viewLifecycleOwner, Observer { percent: Float? ->
            adapter!!.setReadProgress(
                viewModel!!.followIndex.getValue()!!,
                percent!!
            )
        })
        // The subtitle text is ignored; its arrival only unlocks interaction and re-checks whether
        // the current page may flip.
        viewModel!!.subtitleData.observe(viewLifecycleOwner, Observer { s: String? ->
            adapter!!.setCurrentInteractive(true)
            flipAllowed = true
            if (viewModel!!.currentEntity.recordResult != null) requireView().findViewById<BookReadingFlipView>(
                R.id.br_fv_book
            ).setFlipEnabled(true) else requireView().findViewById<BookReadingFlipView>(
                R.id.br_fv_book
            ).setFlipEnabled(false)
        })
        // Recording is stopped and the page unlocked first. A STUDYING step asks for confirmation
        // before leaving; any other status leaves at once. Both exits clear the static animation
        // listener, set bookWorkType to START and replace this fragment with the start fragment.
        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                viewModel!!.resetState()
                WorkHub.getRecorder().stop()
                adapter!!.setCurrentInteractive(true)
                flipAllowed = true
                val workProgressMap = viewModel!!.bookworkdata.getValue()
                val readInfo = workProgressMap!!.get(BookWorkType.RECORD)
                if (readInfo!!.status === BookWorkStatus.STUDYING) {
                    // If a dialog is already open, the tap does only the reset steps above.
                    if (!dialogShowing) {
                        val dialog = WorkHub.getDialogFactory()
                            .createGobackHintDialog(requireContext())
                        dialog.setText("当前环节未完成，确定要退出吗？")
                        dialog.setOnConfirm { _: View, dlg: BaseDialog ->
                            adapter?.setCurrentInteractive(false)
                            BookReadingStudyRecordAdapter.setAnimationEndListener(null)
                            dlg.dismiss2()
                            dialogShowing = false
                            viewModel!!.bookWorkType.setValue(BookWorkType.START)
                            replaceFragment(BookReadingStartFragment())
                        }
                        dialog.setOnCancel { _: View, dlg: BaseDialog ->
                            dlg.dismiss2()
                            // Cancelling re-chooses the current paragraph and clears
                            // dialogShowing, so the back button can open the dialog again.
                            viewModel!!.chooseParagraph(BookWorkType.RECORD)
                            dialogShowing = false
                        }
                        dialogShowing = true
                        dialog.show2()
                    }
                } else {
                    adapter?.setCurrentInteractive(false)
                    BookReadingStudyRecordAdapter.setAnimationEndListener(null)
                    viewModel!!.bookWorkType.setValue(BookWorkType.START)
                    replaceFragment(BookReadingStartFragment())
                }
            }
        })

        //阅读预览按钮
        requireView().findViewById<LinearLayout>(R.id.br_ll_book)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The preview opens only when no recording is running and flipping is allowed;
                    // otherwise the not-yet-recorded toast appears.
                    if (!WorkHub.getRecorder().isRecording() && flipAllowed) {
                        if (!dialogShowing) {
                            viewModel!!.resetState()
                            adapter?.setCurrentInteractive(false)
                            val dialog = PreviewDialog(requireContext(), viewModel!!.paragraph)
                            viewModel!!.getData()?.title?.let { dialog.setBookTitle(it) }
                            dialog.setWorkType(BookWorkType.RECORD)
                            dialog.readWorkMode = viewModel!!.config
                            dialog.setVipMode(viewModel!!.getVipState())
                            // followIndex is null-checked here, unlike elsewhere in this class,
                            // and the preview keeps its default selection when it is null.
                            if (viewModel!!.followIndex.getValue() != null) {
                                dialog.setSelectedIndex(viewModel!!.followIndex.getValue()!!)
                            }
                            dialog.setClickListener(object : PreviewDialog.OnPreviewActionListener {
                                override fun onReadModeChange(readWorkMode: ReadMode) {
                                    viewModel!!.chooseParagraph(BookWorkType.RECORD)
                                    dialogShowing = false
                                }

                                override fun onItemClick(position: Int, readWorkMode: ReadMode) {
                                    // Jumps the flip view to the page picked in the preview before
                                    // the paragraph is chosen again.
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
        // Only PRACTICE causes an action here; START and every other type are ignored. The static
        // answer lock and the animation listener are reset before the practice fragment replaces
        // this one.
        viewModel!!.bookWorkType.observe(viewLifecycleOwner, Observer { type: BookWorkType? ->
            if (type == null) {
                return@Observer
            }
            when (type) {
                BookWorkType.PRACTICE -> {
                    BookReadingPracticeFragment2.setAnswerLocked(false)
                    BookReadingStudyRecordAdapter.setAnimationEndListener(null)
                    replaceFragment(BookReadingPracticeFragment2())
                }
                else -> {}
            }
        })
        // errorData is nullable and observed only when present. A true value resets state and
        // unlocks the page.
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
        val progressMap = viewModel!!.bookworkdata.getValue()
        var readInfo: BookWorkInfo? = progressMap?.get(BookWorkType.RECORD)
        // On entry, an UNSTUDY RECORD entry is switched to STUDYING in place, keeping its index
        // and use time.
        if (readInfo != null) {
            if (readInfo.status === BookWorkStatus.UNSTUDY) {
                viewModel!!.bookworkdata.getValue()
                    ?.put(BookWorkType.RECORD, BookWorkInfo(readInfo.index, readInfo.useTime, BookWorkStatus.STUDYING))
            }
        }
        // Opens at the saved page, so followIndex must be non-null by now.
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)
            .setCurrentPage(viewModel!!.followIndex.getValue()!!)
        // The entry is read again so that the STUDYING entry just written is seen.
        readInfo = viewModel!!.bookworkdata.getValue()!!.get(BookWorkType.RECORD)
        // The sync toast is skipped when isAdvanceEnabled is set. The flag is then cleared, so it
        // affects only this one entry.
        if (readInfo!!.status === BookWorkStatus.STUDYING) {
            if (!viewModel!!.isAdvanceEnabled) {
                WorkHub.getDefaultProxy().showToast(requireContext(), "已同步上次答题记录，请继续答题吧～")
            }
        }
        if (viewModel!!.isAdvanceEnabled) {
            viewModel!!.isAdvanceEnabled = false
        }
    }

    override fun onResume() {
        super.onResume()
        // A later resume unlocks the current page, which suits returning after it was left locked
        // mid-recording.
        if (!firstResume) {
            adapter!!.setCurrentInteractive(true)
            flipAllowed = true
        }
        // The flip state is re-derived from currentEntity's recordResult on every resume,
        // including the first.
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
