/*
 * Shows a book's paragraphs as flippable pages and lets the user play each paragraph's original
 * audio or their own recording. The FlipView is fed by a StudyRecordAdapter, and a page flip
 * writes the page number into followIndex. Its observer updates the "n/total" label and the
 * adapter's current page. Player callbacks write to originPercent and recordPercent, and their
 * observers pass the values to the adapter for the page in followIndex. Every path that starts
 * playback, changes page, opens the preview or pauses first stops the shared player and zeroes
 * both progress values.
 */
package com.lanvifen.worklib.template.bookreading

import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookReadingParagraph
import com.lanvifen.worklib.model.BookReadingParagraphDetail
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.widget.flipview.FlipView
import com.lanvifen.worklib.widget.flipview.OverFlipMode

/**
 * 学习读书界面
 */
class BookReadingStudyFragment2 : Fragment() {

    //显示各个段落的重播记录
    private lateinit var recordAdapter: StudyRecordAdapter

    /**
     * The host assigns it before onViewCreated, which reads it straight away.
     */
    lateinit var paragraphEntity: BookReadingParagraphDetail

    /**
     * 朗读作业作答时的作答模式
     */
    var workMode: ReadMode = ReadMode.modeFactory.let {
        // Starts as the factory's default mode and is handed to the preview dialog as its
        // readWorkMode.
        it.defaultMode()
    }
        private set

    /**
     * Set to true just before the preview dialog is shown and cleared by either dialog callback;
     * while it is true, taps on the book area are ignored.
     */
    private var isBusy = false

    /**
     * The current page index, starting at 0; the progress observers and the initial setCurrentPage
     * read it with !!, relying on that non-null start value.
     */
    val followIndex = MutableLiveData(0)

    //原音播放的百分比
    val originPercent = MutableLiveData(-1f)

    //录音播放的百分比
    val recordPercent = MutableLiveData(-1f)

    /**
     * Never reassigned in this class, so the VipState built in onCreateView is created with false.
     */
    private var isVip = false
    /**
     * Null until onCreateView runs; onViewCreated and the book-area click read it with !!, so they
     * depend on that order.
     */
    var viewMode: VipState? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.work_bookreading_study_read_layout, container, false)
        viewMode = VipState(isVip)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // INVISIBLE hides the words panel but keeps its layout space, unlike GONE.
        val wv = requireView().findViewById<LinearLayout>(R.id.br_ll_words)
        wv.visibility = View.INVISIBLE
        // The display height in pixels becomes the maximum image height of every page.
        val display = requireActivity().windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // This sets a companion-level flag, so it affects every StudyRecordAdapter and is only
        // ever turned on here; it must run before pages are bound.
        if (paragraphEntity.hasNotch) {
            StudyRecordAdapter.setMarginVisible(true)
        }
        recordAdapter = StudyRecordAdapter(
            requireContext(),
            paragraphEntity.paragraphs,
            size.y
        )
        recordAdapter.setViewMode(viewMode!!)
        recordAdapter.clickListener = object : StudyRecordAdapter.OnRecordClickListener {
            override fun onPlayOriginal(position: Int) {
                // Stopping and zeroing both values first resets the current page's progress
                // circles before the new clip starts.
                when {
                    WorkHub.audioPlayer.isPlaying() -> {
                        WorkHub.audioPlayer.stop()
                        originPercent.value = 0f
                        recordPercent.value = 0f
                    }
                }
                // The paragraph must have at least one sentence, or sentences[0] throws; a null
                // URL becomes an empty string.
                val audioUrl = paragraphEntity.paragraphs[position].play_audio
                val start = paragraphEntity.paragraphs[position].sentences[0].start
                // Plays only the paragraph's slice of the audio, from its first sentence's start
                // for the length that measureParagraph computes.
                WorkHub.audioPlayer.playRange(
                    audioUrl ?: "",
                    start,
                    measureParagraph(paragraphEntity.paragraphs[position]),
                    PlayType.ORIGINAL,
                    object : PlayerEngine.PlayerCallback {
                        override fun onProgress(progress: Float) {
                            Log.e("bookreading", "playOrigin  percent.value = $progress")
                            // The isPlaying check keeps a late callback arriving after stop from
                            // overwriting the reset to 0.
                            if (WorkHub.audioPlayer.isPlaying()) {
                                originPercent.value = progress
                            }
                        }

                        override fun onComplete() {
                            // The adapter's holder draws 100 as 0, so a finished clip leaves an
                            // empty circle.
                            originPercent.value = 100f
                        }

                        override fun onError(errorMsg: String) {
                            Log.e("bookreading", "playOrigin  errorMsg.value = $errorMsg")
                        }
                    }
                )
            }

            override fun onPlayRecord(position: Int) {
                when {
                    WorkHub.audioPlayer.isPlaying() -> {
                        WorkHub.audioPlayer.stop()
                        originPercent.value = 0f
                        recordPercent.value = 0f
                    }
                }
                // A score of exactly 0 is taken as an unanswered paragraph with no recording; a
                // null score falls through and plays.
                if (paragraphEntity.paragraphs[position].score != null &&
                    paragraphEntity.paragraphs[position].score == 0
                ) {

                    WorkHub.defaultProxy.showToast(requireContext(), "此题未作答，没有音频哦～")
                    return
                }
                WorkHub.audioPlayer.playUrl(
                    paragraphEntity.paragraphs[position].audio,
                    PlayType.ORIGINAL, object : PlayerEngine.PlayerCallback {
                        override fun onProgress(progress: Float) {
                            recordPercent.value = progress
                        }

                        override fun onComplete() {
                            recordPercent.value = 100f
                        }

                        override fun onError(errorMsg: String) {

                        }
                    }
                )
            }
        }
        val flipView = requireView().findViewById<FlipView>(R.id.br_fv_book)
        // Set the adapter.
        flipView.adapter = recordAdapter
        flipView.overFlipMode = OverFlipMode.RUBBER_BAND
        flipView.setFlipEnabled(true)
        flipView.setOnFlipListener(object : FlipView.OnFlipListener {
            // Any playback is stopped before the page changes, so progress from the old page never
            // reaches the new one.
            override fun onPageFlipped(view: FlipView, page: Int, id: Long) {
                when {
                    WorkHub.audioPlayer.isPlaying() -> {
                        WorkHub.audioPlayer.stop()
                        originPercent.value = 0f
                        recordPercent.value = 0f
                    }
                }
                followIndex.value = page
            }
        })
        flipView.setOnOverFlipListener(object : FlipView.OnOverFlipListener {
            override fun onOverFlip(
                view: FlipView,
                mode: OverFlipMode,
                overFlipped: Boolean,
                overFlipDistance: Float,
                velocity: Float
            ) {
                // Page 0 with overFlipped true shows the first-page toast; the last page with
                // overFlipped false shows the last-page toast.
                when {
                    view.currentPage == 0 && overFlipped -> WorkHub.defaultProxy.showToast(
                        requireContext(),
                        "当前是第一页哦～"
                    )
                    view.currentPage >= paragraphEntity.paragraphs.size - 1 && !overFlipped -> WorkHub.defaultProxy.showToast(
                        requireContext(),
                        "已经是最后一页啦～"
                    )
                }
            }
        })
        // Shows a 1-based position: page index 2 of 5 paragraphs reads "3/5". The adapter then
        // rebinds so the new page gets its text and buttons.
        followIndex.observe(viewLifecycleOwner, Observer<Int> {
            requireView().findViewById<TextView>(R.id.bookreading_tv_index).text =
                "${it + 1}/${paragraphEntity.paragraphs.size}"
            recordAdapter.setCurrentIndex(it)
        })
        originPercent.observe(viewLifecycleOwner, Observer<Float> {
            // Uses the page that is current when the value arrives; the adapter ignores any
            // position that is not its current one.
            recordAdapter.setPlayOriginProgress(followIndex.value!!, it)
        })
        recordPercent.observe(viewLifecycleOwner, Observer<Float> {
            recordAdapter.setRecordProgress(followIndex.value!!, it)
        })
        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            getActivity()?.finish()
        }
        requireView().findViewById<LinearLayout>(R.id.br_ll_book).setOnClickListener {
            if (isBusy) return@setOnClickListener
            when {
                WorkHub.audioPlayer.isPlaying() -> {
                    WorkHub.audioPlayer.stop()
                    originPercent.value = 0f
                    recordPercent.value = 0f
                }
            }
            // The preview opens on the current page, and choosing an item flips the book to it.
            val dialog = PreviewDialog(requireContext(), paragraphEntity.paragraphs)
            paragraphEntity.title?.let { dialog.setBookTitle(it) }
            dialog.setWorkType(BookWorkType.OTHER)
            dialog.readWorkMode = workMode
            dialog.setVipMode(viewMode!!)
            followIndex.value?.let { dialog.setSelectedIndex(it) }
            dialog.clickListener = object : PreviewDialog.OnPreviewActionListener {
                override fun onReadModeChange(workMode: ReadMode) {
                    isBusy = false
                }

                override fun onItemClick(index: Int, workMode: ReadMode) {
                    requireView().findViewById<FlipView>(R.id.br_fv_book).setCurrentPage(index)
                    isBusy = false
                }
            }
            isBusy = true
            dialog.show()
        }
        // followIndex is a fragment field, so a recreated view reopens on the page that was last
        // shown.
        flipView.setCurrentPage(followIndex.value!!)
    }

    /**
     * Span from the first sentence's start to the end of the last sentence, in the same units as
     * start and duration: starts 1000 and 5000 with a last duration of 2000 give 5000 - 1000 +
     * 2000 = 6000. An empty sentence list throws.
     */
    private fun measureParagraph(paragraph: BookReadingParagraph): Int {
        val sentences = paragraph.sentences
        return sentences[sentences.size - 1].start - sentences[0].start +
                sentences[sentences.size - 1].duration
    }

    /**
     * Leaving the screen stops playback and zeroes both progress values.
     */
    override fun onPause() {
        super.onPause()
        when {
            WorkHub.audioPlayer.isPlaying() -> {
                WorkHub.audioPlayer.stop()
                originPercent.value = 0f
                recordPercent.value = 0f
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops without checking isPlaying; the progress values are not reset because their
        // observers are tied to the destroyed view's lifecycle.
        WorkHub.audioPlayer.stop()
    }



}
