/*
 * Runs the read-along stage of a book reading task: paragraphs are shown as pages in a FlipView
 * fed by BookReadingStudyReadAdapter, while page, progress and stage live in the activity-scoped
 * BookReadingViewModel2 that sibling stage fragments share. A page flip writes storyIndex, and its
 * observer updates the counter, syncs the FlipView and may schedule origin audio. While READ is
 * STUDYING, each flip also stores the page and elapsed time and saves. Overflipping past the last
 * page finishes READ, unlocks RECORD and opens FinishTaskDialog, and later bookWorkType changes
 * swap in the record or practice fragment. One dialogShowing flag keeps the dialogs from stacking
 * and stops the timer observer from starting audio while one is open.
 */
package com.lanvifen.worklib.template.bookreading

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookWorkInfo
import com.lanvifen.worklib.model.BookWorkStatus
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.widget.dialog.FinishTaskDialog
import com.lanvifen.worklib.widget.dialog.WordStoryDialog
import com.lanvifen.worklib.widget.flipview.FlipView
import com.lanvifen.worklib.widget.flipview.OverFlipMode

/**
 * 学习模式—学习精读环节Fragment
 */
class StudyReadFragment : BaseWorkFragment() {
    override fun getLayoutId(): Int =
        R.layout.work_bookreading_study_read_layout
    private lateinit var adapterStudy: BookReadingStudyReadAdapter
    private lateinit var viewModel: BookReadingViewModel2
    private lateinit var importantWordDialog: WordStoryDialog

    /**
     * Lets saveWithTag("…F") run only on the first arrival at page 1 for this view, not on later
     * returns to it.
     */
    private var firstFlip = true
    /**
     * Set just before a dialog is shown and cleared in that dialog's callbacks. While it is true,
     * the book and word buttons and the timer observer do nothing, and the last-page overflip does
     * not open another finish dialog.
     */
    private var dialogShowing = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 获取 ViewModel
        viewModel = ViewModelProvider(requireActivity())[BookReadingViewModel2::class.java]
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // resumeIndex must already be set, or the !! throws here.
        adapterStudy = BookReadingStudyReadAdapter(
            requireContext(), viewModel.paragraph, viewModel.resumeIndex!!
        )
        adapterStudy.clickListener = object : BookReadingStudyReadAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                adapterStudy.selectedPosition = position
                viewModel.playOrigin()
            }
        }
        requireView().findViewById<FlipView>(R.id.br_fv_book).adapter = adapterStudy
        requireView().findViewById<FlipView>(R.id.br_fv_book).overFlipMode = (
            OverFlipMode.RUBBER_BAND
        )
        requireView().findViewById<FlipView>(R.id.br_fv_book)
            .setOnFlipListener(object : FlipView.OnFlipListener {
                override fun onPageFlipped(flipView: FlipView, page: Int, id: Long) {
                    // Runs only in a normal run, not in practice or redo mode.
                    if (page == 1 && firstFlip) {
                        firstFlip = false
                        if (!viewModel.bookReadingInfoEntity.isPractice && !viewModel.bookReadingInfoEntity.isDoAgain) {
                            viewModel.saveWithTag("BookReadingStudyReadViewF")
                        }
                    }
                    // The storyIndex observer reacts to this, so page-change UI and auto audio are
                    // handled there, not here.
                    viewModel.storyIndex.value = page
                    //更新本页学习进度
                    if (viewModel.bookworkdata.value!![BookWorkType.READ]!!.status == BookWorkStatus.STUDYING) {
                        viewModel.bookworkdata.value!![BookWorkType.READ] =
                            BookWorkInfo(
                                viewModel.storyIndex.value!!,
                                viewModel.updateElapsedSeconds(),
                                BookWorkStatus.STUDYING
                            )
                        viewModel.bookworkdata.postValue(viewModel.bookworkdata.value)
                        viewModel.saveBookReadingInfo()
                    }
                }
            })

        requireView().findViewById<FlipView>(R.id.br_fv_book)
            .setOnOverFlipListener { flipView, mode, overFlippedPrevious, overFlipDistance, flipDistancePerPage ->
                if (flipView.currentPage == 0 && overFlippedPrevious) {
                    WorkHub.defaultProxy.showToast(requireContext(), "当前是第一页哦～")
                } else if (flipView.currentPage >= viewModel.paragraph.size - 1
                    && !overFlippedPrevious && !dialogShowing
                ) {
                    viewModel.resetState()
                    // Marks READ finished at the current page and unlocks RECORD, so the dialog's
                    // progress views below see the updated map.
                    viewModel.finishCurrentAndUnlock(
                        BookWorkType.READ,
                        BookWorkType.RECORD,
                        viewModel.storyIndex.value!!
                    )
                    // The dialog reads the view model from this static field, so it must be set
                    // before the dialog is built.
                    FinishTaskDialog.readingTemplate = viewModel
                    val dialog = FinishTaskDialog(context!!)
                    dialog.updateProgressViews(
                        viewModel.bookworkdata.value!!,
                        BookWorkType.READ
                    )
                    dialog.setContinueCallBack(object : FinishTaskDialog.ContinueCallBack {
                        override fun onContinue() {
                            viewModel.resetState()
                            viewModel.enterWorkType(BookWorkType.RECORD)
                        }

                        override fun onFinishTask() {
                        }

                    })
                    // With no practice questions, the dialog drops its fourth progress step.
                    if (viewModel.practices.size == 0) {
                        dialog.setHasFourthProgress(false)
                    }
                    dialogShowing = true
                    dialog.show()
                }
            }
        // 监听 storyIndex 页码变化，更新 FlipView 页数 ，UI 更新
        viewModel.storyIndex.observe(viewLifecycleOwner) { flipView ->
            requireView().findViewById<TextView>(R.id.bookreading_tv_index)
                .setText("${flipView + 1}/${viewModel.paragraph.size}")
            // Keeps the FlipView on storyIndex when the value is set from elsewhere, such as a
            // restore or a reset to 0.
            requireView().findViewById<FlipView>(R.id.br_fv_book).jumpToPage(
                viewModel.storyIndex.value!!
            )
            viewModel.resetState()
            adapterStudy.selectedPosition = flipView
            // Auto audio is scheduled only if auto-read is on, or if auto-turn is on and the page
            // is not completed. For example, with auto-read off, auto-turn on and completedData
            // true, it returns here.
            if (!viewModel.config.isAutoRead() && (!viewModel.config.isAutoTurn() || viewModel.completedData.value!!)) {
                return@observe
            }
            // After 500 ms, origin audio starts only if nothing is playing and the page is still
            // not completed.
            viewModel.handler.postDelayed({
                if (!WorkHub.audioPlayer.isPlaying()) {
                    if (!viewModel.completedData.value!!) {
                        viewModel.playOrigin()
                    }
                }
            }, 500)
        }

        // 更新当前进度
        viewModel.originPercent.observe(viewLifecycleOwner) {
            // When origin audio reaches 100% on page 0, saves with the T tag, again only outside
            // practice and redo mode.
            if (it == 100.0f && viewModel.storyIndex.value != null &&
                viewModel.storyIndex.value == 0 && viewModel.storyIndex.value == 0
            ) {
                if (!viewModel.bookReadingInfoEntity.isPractice && !viewModel.bookReadingInfoEntity.isDoAgain) {
                    viewModel.saveWithTag("BookReadingStudyReadViewT")
                }
            }
            // Needs storyIndex to be set; the percent goes to the adapter for the current page.
            adapterStudy.updateProgress(it, viewModel.storyIndex.value!!)
        }
        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            viewModel.resetState()
            // Leaving an unfinished stage asks for confirmation. Otherwise the else branch returns
            // to the start stage at once.
            if (viewModel.bookworkdata.value!![BookWorkType.READ]!!.status == BookWorkStatus.STUDYING) {
                if (dialogShowing) {
                    return@setOnClickListener
                }
                val dialog = WorkHub.dialogFactory.createGobackHintDialog(requireContext())
                dialog.setText("当前环节未完成，确定要退出吗？")
                dialog.setOnConfirm { _, d ->
                    d.dismiss2()
                    dialogShowing = false
                    // bookWorkType is set to START before the fragment is replaced, so observers of
                    // the shared ViewModel see the new stage.
                    viewModel.bookWorkType.value = BookWorkType.START
                    replaceFragment(BookReadingStartFragment())
                }
                dialog.setOnCancel { _, d ->
                    d.dismiss2()
                    dialogShowing = false
                    // Cancelling the exit prompt resumes origin audio when an auto mode is on.
                    if (viewModel.config.isAutoRead() || (viewModel.config.isAutoTurn())) {
                        viewModel.playOrigin()
                    }
                }
                dialogShowing = true
                dialog.show2()
            } else {
                viewModel.bookWorkType.value = BookWorkType.START
                replaceFragment(BookReadingStartFragment())
            }
        }
        requireView().findViewById<LinearLayout>(R.id.br_ll_book).setOnClickListener {
            if (dialogShowing) {
                return@setOnClickListener
            }
            viewModel.resetState()
            // Lets the user jump to a page and change the read mode. The chosen mode is written
            // back to viewModel.config in both callbacks.
            val previewDialog = PreviewDialog(requireContext(), viewModel.paragraph)
            viewModel.getData()?.title?.let {
                previewDialog.setBookTitle(it)
            }
            previewDialog.setWorkType(BookWorkType.READ)
            previewDialog.setSelectedIndex(viewModel.storyIndex.value!!)
            previewDialog.setReadWorkMode(viewModel.config)
            previewDialog.setClickListener(object : PreviewDialog.OnPreviewActionListener {
                override fun onItemClick(position: Int, readWorkMode: ReadMode) {
                    viewModel.config = readWorkMode
                    dialogShowing = false
                    requireView().findViewById<FlipView>(R.id.br_fv_book).jumpToPage(position)
                    // Picking the page already shown restarts origin audio here when an auto mode
                    // is on.
                    if (viewModel.storyIndex.value != null && position == viewModel.storyIndex.value!!) {
                        if (readWorkMode.isAutoRead() || (readWorkMode.isAutoTurn())) {
                            viewModel.playOrigin()
                        }
                    }
                }
                override fun onReadModeChange(readWorkMode: ReadMode) {
                    viewModel.config = readWorkMode
                    dialogShowing = false
                    if (readWorkMode.isAutoRead() || (readWorkMode.isAutoTurn())) {
                        viewModel.playOrigin()
                    }
                }
            })
            dialogShowing = true
            previewDialog.show()
        }
        requireView().findViewById<LinearLayout>(R.id.br_ll_words)
            .setOnClickListener {
                if (dialogShowing) {
                    return@setOnClickListener
                }
                viewModel.resetState()
                // Clears the origin progress before the word dialog takes over, and the dialog
                // restarts from its first word.
                viewModel.originPercent.value = 0f
                importantWordDialog.resetToFirstWord()
                dialogShowing = true
                importantWordDialog.show()
            }
        // Built after the click listener that uses it, but no click can run before onViewCreated
        // returns, so it is set by then.
        importantWordDialog = WordStoryDialog(activity!!, viewModel.words)
        importantWordDialog.setCallback(object : WordStoryDialog.Callback2 {
            override fun onFinished() {
                dialogShowing = false
                if (viewModel.config.isAutoRead() || (viewModel.config.isAutoTurn())) {
                    viewModel.playOrigin()
                }
            }
        })
        // Swaps to the next stage fragment. RECORD first resets the page to 0, and PRACTICE clears
        // the practice fragment's static answer lock.
        viewModel.bookWorkType.observe(viewLifecycleOwner) {
            when (it) {
                BookWorkType.RECORD -> {
                    viewModel.storyIndex.value = 0
                    replaceFragment(BookReadingRecordFragment())
                }

                BookWorkType.PRACTICE -> {
                    BookReadingPracticeFragment2.answerLocked = false
                    replaceFragment(BookReadingPracticeFragment2())
                }

                else -> {}
            }
        }
        // When the timer starts running again and no dialog is open, auto modes resume origin
        // audio if nothing is playing.
        viewModel.timerRunningData.observe(viewLifecycleOwner) {
            if (!it || dialogShowing) {
                return@observe
            }
            if (viewModel.config.isAutoRead() || (viewModel.config.isAutoTurn())) {
                if (!WorkHub.audioPlayer.isPlaying()) {
                    viewModel.playOrigin()
                }
            }
        }
        // errorData may be null, in which case no observer is added; a true value stops the
        // current playback state.
        viewModel.errorData?.observe(viewLifecycleOwner) {
            if (it) {
                viewModel.resetState()
            }
        }
        // 防止学习记录0
        if(null != viewModel.bookworkdata.value?.get(BookWorkType.READ)
            &&viewModel.bookworkdata.value!![BookWorkType.READ]!!.status == BookWorkStatus.UNSTUDY
        ){
            // Moves READ from UNSTUDY to STUDYING, keeping its index and useTime, so the entry is
            // not left at zero on entry. The map is changed in place without posting.
            viewModel.bookworkdata.value!![BookWorkType.READ] =
                BookWorkInfo(
                    viewModel.bookworkdata.value!![BookWorkType.READ]!!.index ,
                    viewModel.bookworkdata.value!![BookWorkType.READ]!!.useTime ,
                    BookWorkStatus.STUDYING
                )
        }
        // Restores the page held in storyIndex, which must not be null here.
        requireView().findViewById<FlipView>(R.id.br_fv_book).jumpToPage(viewModel.storyIndex.value!!)
        // 再学一遍页面提示
        if (viewModel.bookworkdata.value!![BookWorkType.READ]!!.status == BookWorkStatus.STUDYING
            && !viewModel.isAdvanceEnabled
        ) {
            // Tells a returning learner that the saved progress was restored, unless
            // isAdvanceEnabled was set.
            WorkHub.defaultProxy.showToast(requireContext(), "已同步上次学习记录，请继续答题吧～")
        }
        // isAdvanceEnabled is used only once: it is cleared so the next view creation shows the
        // toast again.
        if(viewModel.isAdvanceEnabled){
            viewModel.isAdvanceEnabled = false
        }
    }

    override fun onResume() {
        super.onResume()
        // On return to the foreground, an open word dialog is told its audio is not playing.
        if (importantWordDialog.isShowing()) {
            importantWordDialog.setAudioPlaying(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
