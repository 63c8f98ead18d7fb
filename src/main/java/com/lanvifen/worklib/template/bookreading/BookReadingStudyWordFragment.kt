/*
 * Shows the word-study step of a book-reading task as a four-column grid of word cards. It plays
 * word audio through a view model shared with the host activity, and it records per-word preview
 * flags in the user's answer. On view creation it wires the card adapter and the back and finish
 * buttons. It then observes the playing, step-type, error, completion and timer LiveData to update
 * card highlighting, swap in the next step's fragment, or replay the float guide audio. It also
 * moves the WORD step from UNSTUDY to STUDYING and saves progress, so bookworkdata must already
 * hold a WORD entry when this view is built.
 */
package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookWorkInfo
import com.lanvifen.worklib.model.BookWorkStatus
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.model.WordsPreviewInfo
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.SpacingItemDecoration
import com.lanvifen.worklib.widget.dialog.FinishTaskDialog
import com.lanvifen.worklib.widget.dialog.WordFloatGuideDialog

class BookReadingStudyWordFragment : BaseWorkFragment() {
    /**
     * Scoped to the host activity, so the step fragments this one swaps in share the same words,
     * answers and progress.
     */
    private lateinit var viewModel: BookReadingViewModel2
    private lateinit var adapter: WordCardAdapter
    /**
     * Set when the go-back hint or the finish dialog is shown. While it is true the back button
     * shows no second hint and the finish button does nothing. Only the hint's confirm and cancel
     * callbacks clear it.
     */
    private var dialogShowing = false
    /**
     * Set when completion arrives while the float guide dialog is visible. The next timer-running
     * event consumes it, so the guide audio plays once.
     */
    private var pendingFloatGuide = false

    override fun getLayoutId() = R.layout.work_bookreading_study_word_layout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onViewCreated, so the lateinit field is ready for every use below.
        viewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel2::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //初始化卡片
        val layoutManager = GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.bookreading_word_rv).layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.bookreading_word_rv).addItemDecoration(
            SpacingItemDecoration(
                DensityUtils.dpToPx(25f, requireContext()),
                DensityUtils.dpToPx(20f, requireContext())
            )
        )
        // The class-wide float circle flag is switched on only for a first, non-practice attempt.
        // Otherwise it keeps whatever value it already had.
        if (!viewModel.bookReadingInfoEntity.isPractice) {
            if (!viewModel.bookReadingInfoEntity.isDoAgain) {
                WordCardAdapter.setShowFloatCircle(true)
            }
        }
        adapter = WordCardAdapter(requireContext(), viewModel.words)
        // firstInitWordCard is cleared right after it is read, so this adapter's float circle is
        // enabled only for the first card setup under this view model.
        adapter.floatCircleEnabled = viewModel.bookReadingInfoEntity.firstInitWordCard
        viewModel.bookReadingInfoEntity.firstInitWordCard = false
        requireView().findViewById<RecyclerView>(R.id.bookreading_word_rv).adapter = adapter

        // The list is filled only when empty, with one zeroed entry per word in the same order as
        // words. A card position therefore indexes its own preview entry.
        if (viewModel.userAnswer.words_preview.isEmpty()) {
            for (p in viewModel.words) {
                viewModel.userAnswer.words_preview.add(WordsPreviewInfo(p.id ?: "", 0, 0))
            }
        }
        //设置播放监听
        adapter.setListener(object : WordCardAdapter.OnWordClickListener {
            override fun onItemClick(position: Int, view: View) {
                // The current playing state is passed to selectItem; playingState must already
                // hold a value or the !! throws.
                adapter.selectItem(position, viewModel.playingState.value!!)
                viewModel.playWord(position)
                adapter.setSelectedPlaying(true)
                val preview = viewModel.userAnswer.words_preview[position]
                // Tapping a card marks its word as both listened to and read, whereas the play
                // button only plays.
                preview.listen_audio = 1
                preview.watch_text = 1
            }

            override fun onPlayClick(position: Int) {
                viewModel.playWord(position)
                adapter.setSelectedPlaying(true)
            }
        })

        //监听事件
        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            // Playback is reset before prompting or leaving, so audio does not continue under the
            // dialog or the next fragment.
            viewModel.resetState()
            adapter.setSelectedPlaying(false)
            val base = viewModel.bookworkdata.value!![BookWorkType.WORD]!!
            // Only a step still in STUDYING asks for confirmation; any other status returns to the
            // start fragment at once.
            if (base.status == BookWorkStatus.STUDYING) {
                //显示提示
                if (!dialogShowing) {
                    val dialog = WorkHub.dialogFactory.createGobackHintDialog(requireContext())
                    dialog.setText("当前环节未完成，确定要退出吗？")
                    dialog.setOnConfirm { _, v ->
                        dialogShowing = false
                        v.dismiss2()
                        viewModel.bookWorkType.value = BookWorkType.START
                        replaceFragment(BookReadingStartFragment())
                    }
                    dialog.setOnCancel { _, v ->
                        dialogShowing = false
                        v.dismiss2()
                    }
                    dialogShowing = true
                    dialog.show2()
                }
            } else {
                viewModel.bookWorkType.value = BookWorkType.START
                replaceFragment(BookReadingStartFragment())
            }
        }
        requireView().findViewById<TextView>(R.id.bookreading_word_tv_finish)
            .setOnClickListener {
                if (dialogShowing) return@setOnClickListener
                // WORD is finished and READ unlocked before the dialog is built, so
                // updateProgressViews shows the new progress.
                viewModel.finishCurrentAndUnlock(BookWorkType.WORD, BookWorkType.READ, 0)
                // The dialog reaches the view model through this static field, so it is assigned
                // before construction.
                FinishTaskDialog.readingTemplate = viewModel
                val dialog = FinishTaskDialog(context!!)
                dialog.updateProgressViews(viewModel.bookworkdata.value!!, BookWorkType.WORD)
                dialog.setContinueCallBack(object : FinishTaskDialog.ContinueCallBack {
                    override fun onContinue() {
                        viewModel.resetState()
                        adapter.setSelectedPlaying(false)
                        // Continuing stops playback before asking the view model to enter the READ
                        // step.
                        viewModel.enterWorkType(BookWorkType.READ)
                    }

                    override fun onFinishTask() {}
                })
                // With no practice questions, the dialog hides its fourth progress stage.
                if (viewModel.practices.isEmpty()) {
                    dialog.hasFourthProgress = false
                }
                // This also stops the finish button from opening the dialog again and stops the
                // back button from showing its hint.
                dialogShowing = true
                dialog.show()
            }

        //播放监听
        viewModel.playingState.observe(viewLifecycleOwner) { playing: Boolean ->
            if (playing) {
                adapter.setSelectedPlaying(true)
            } else {
                adapter.setSelectedPlaying(false)
            }
        }

        //模板模型
        viewModel.bookWorkType.observe(viewLifecycleOwner) { type: BookWorkType? ->
            if (type != null) {
                // Maps each step type to the fragment that replaces this one. START and the
                // remaining types are ignored here, because the back button does its own replace.
                when(type) {
                    BookWorkType.READ -> {
                        replaceFragment(StudyReadFragment())
                    }
                    BookWorkType.RECORD -> {
                        replaceFragment(BookReadingRecordFragment())
                    }
                    BookWorkType.PRACTICE -> {
                        // Practice answering is unlocked through a static setter before the
                        // practice fragment is created.
                        BookReadingPracticeFragment2.setAnswerLocked(false)
                        replaceFragment(BookReadingPracticeFragment2())
                    }
                    else -> {}
                }
            }
        }

        // 数据状态
        if (viewModel.errorData != null) {
            // errorData is nullable, so it is observed only when present. An error resets the
            // playing state.
            viewModel.errorData!!.observe(viewLifecycleOwner) {
                if (it) {
                    viewModel.resetState()
                }
            }
        }

        // 环节完成标识
        viewModel.completedData.observe(viewLifecycleOwner) { completed: Boolean ->
            if (completed) {
                // If completion arrives while the guide dialog is on screen, its audio waits until
                // the timer next reports running.
                if (WordFloatGuideDialog.getInstance() == null) {
                    return@observe
                }
                if (WordFloatGuideDialog.getInstance()!!.isShowing) {
                    pendingFloatGuide = true
                }
            }
        }

        viewModel.timerRunningData.observe(viewLifecycleOwner) { timerRunning: Boolean ->
            if (timerRunning) {
                if (WordFloatGuideDialog.getInstance() == null) {
                    return@observe
                }
                if (WordFloatGuideDialog.getInstance()!!.isShowing) {
                    if (pendingFloatGuide) {
                        WordFloatGuideDialog.getInstance()!!.playGuideAudio()
                        pendingFloatGuide = false
                    }
                }
            }
        }

        val wordInfo = viewModel.bookworkdata.value?.get(BookWorkType.WORD)
        // Opening the step moves WORD from UNSTUDY to STUDYING and keeps its index and used time.
        // The map is mutated in place, without setting the LiveData value.
        if (wordInfo?.status == BookWorkStatus.UNSTUDY) {
            viewModel.bookworkdata.value?.put(
                BookWorkType.WORD,
                BookWorkInfo(wordInfo.index, wordInfo.useTime, BookWorkStatus.STUDYING)
            )
        }
        if (!viewModel.bookReadingInfoEntity.isPractice) {
            if (!viewModel.bookReadingInfoEntity.isDoAgain) {
                // A tagged save happens only on a first, non-practice attempt.
                viewModel.saveWithTag("BookReadingStudyWordView")
            }
        }
        // The step above was just set to STUDYING, so this branch also runs on a first visit. The
        // entry is rebuilt with index 0 and the seconds from updateElapsedSeconds, then saved.
        if (viewModel.bookworkdata.value!![BookWorkType.WORD]!!.status == BookWorkStatus.STUDYING) {
            viewModel.bookworkdata.value!![BookWorkType.WORD] = BookWorkInfo(0, viewModel.updateElapsedSeconds(), BookWorkStatus.STUDYING)
            viewModel.saveBookReadingInfo()
        }

        // The sync toast shows for a STUDYING step unless isAdvanceEnabled is set. Because the
        // flag is cleared right after, it suppresses the toast for one view creation only.
        if (viewModel.bookworkdata.value!![BookWorkType.WORD]!!.status == BookWorkStatus.STUDYING) {
            if (!viewModel.isAdvanceEnabled) {
                WorkHub.defaultProxy.showToast(requireContext(), "已同步上次学习记录，请继续答题吧～")
            }
        }
        if (viewModel.isAdvanceEnabled) {
            viewModel.isAdvanceEnabled = false
        }
    }

}
