/*
 * Builds the book-reading start screen from a view model shared across the activity, then keeps
 * the screen in step with it through three LiveData observers registered in onViewCreated. Updates
 * to bookworkdata reach updateStatuses, which restyles each section row, decides whether the
 * submit button shows, and copies each section's saved index back into the view model. Changes to
 * bookWorkType swap in that section's fragment, and errorData stops audio. onAttach must run
 * before onViewCreated, because every later step reads the view model that onAttach stores. On the
 * first visit the screen plays an intro sound and saves that it has done so.
 */
package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.model.BookWorkInfo
import com.lanvifen.worklib.model.BookWorkStatus
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.TouchScaleHelper

/**
 * Start screen of the book-reading task. It shows the title, page count and key-word count, and
 * one status row for each section. Tapping a row only records the chosen type in the shared view
 * model; the bookWorkType observer below does the actual fragment switch.
 */
class BookReadingStartFragment : BaseWorkFragment() {
    /**
     * Nullable until onAttach sets it; the many !! uses below throw if the view model is read
     * before that.
     */
    private var viewModel: BookReadingViewModel2? = null
    private val listeners = arrayListOf<EventListener>()

    override fun getLayoutId(): Int {
        return R.layout.work_bookreading_start_layout
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoping to requireActivity() rather than to this fragment means the same instance
        // outlives this fragment being replaced, so data, statuses and indexes persist while the
        // user moves between sections and back.
        viewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel2::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getData() must already be loaded when the view is created; the !! throws otherwise.
        requireView().findViewById<TextView>(R.id.br_tv_title).text = viewModel?.getData()!!.title
        // The page and word lines are built by string templates, e.g. 12 pages and a words list of
        // 8 entries give "页数：12页" and "重点词汇：8个".
        requireView().findViewById<TextView>(R.id.br_tv_page).text = "页数：${viewModel?.getData()!!.pages}页"
        requireView().findViewById<TextView>(R.id.br_tv_word).text =
            "重点词汇：${viewModel?.getData()!!.words.size}个"
        // Each row handler stops any playing audio first so it does not carry over into the next
        // section, then only sets the type; the switch itself happens in the bookWorkType observer
        // further down.
        requireView().findViewById<ConstraintLayout>(R.id.br_cl_word).setOnClickListener {
            viewModel?.stopAudioIfPlaying()
            viewModel?.selectWorkType(BookWorkType.WORD)
        }
        requireView().findViewById<ConstraintLayout>(R.id.br_cl_read).setOnClickListener {
            viewModel?.stopAudioIfPlaying()
            viewModel?.selectWorkType(BookWorkType.READ)
        }
        requireView().findViewById<ConstraintLayout>(R.id.br_cl_record).setOnClickListener {
            viewModel?.stopAudioIfPlaying()
            viewModel?.selectWorkType(BookWorkType.RECORD)
        }
        requireView().findViewById<ConstraintLayout>(R.id.br_cl_practice)
            .setOnClickListener {
                viewModel?.stopAudioIfPlaying()
                viewModel?.selectWorkType(BookWorkType.PRACTICE)
            }

        // Back saves progress only when isPractice is false; bindViews is called in both cases.
        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            if (!viewModel!!.bookReadingInfoEntity.isPractice) {
                viewModel?.saveBookReadingInfo()
            }
            viewModel?.bindViews()
        }
        TouchScaleHelper.setScaleOnTouch(requireView().findViewById<TextView>(R.id.br_tv_start_submit))
        requireView().findViewById<TextView>(R.id.br_tv_start_submit).setOnClickListener {
            // This button's visibility is set by updateStatuses: shown when the practice section
            // is finished, or when the record section is finished and there are no practices.
            viewModel?.loadContent()
        }
        // Observing with viewLifecycleOwner removes the observer when this view is destroyed, and
        // LiveData hands a new observer its current value, so the rows are painted at once if data
        // is already loaded.
        viewModel?.bookworkdata?.observe(viewLifecycleOwner, Observer {
            updateStatuses(it)
        })
        // Each branch looks up the chosen type's entry in bookworkdata with !!, so the data must
        // be loaded and hold that type before a row is tapped. isAdvanceEnabled is set false only
        // when that section is STUDYING and is otherwise left as it was. Because LiveData
        // redelivers its latest value, a type still held here when this view is created again
        // switches screens immediately.
        viewModel?.bookWorkType?.observe(viewLifecycleOwner, Observer {
            it?.let {
                when (it) {
                    BookWorkType.WORD -> {
                        if (viewModel!!.bookworkdata.value!![BookWorkType.WORD]!!.status == BookWorkStatus.STUDYING) {
                            viewModel!!.isAdvanceEnabled = false
                        }
                        replaceFragment(BookReadingStudyWordFragment())
                    }
                    BookWorkType.READ -> {
                        if (viewModel!!.bookworkdata.value!![BookWorkType.READ]!!.status == BookWorkStatus.STUDYING) {
                            viewModel!!.isAdvanceEnabled = false
                        }
                        replaceFragment(StudyReadFragment())
                    }
                    BookWorkType.RECORD -> {
                        if (viewModel!!.bookworkdata.value!![BookWorkType.RECORD]!!.status == BookWorkStatus.STUDYING) {
                            viewModel!!.isAdvanceEnabled = false
                        }
                        replaceFragment(BookReadingRecordFragment())
                    }
                    BookWorkType.PRACTICE -> {
                        if (viewModel!!.bookworkdata.value!![BookWorkType.PRACTICE]!!.status == BookWorkStatus.STUDYING) {
                            viewModel!!.isAdvanceEnabled = false
                        }
                        // The answer lock is kept on the practice fragment's class, not its
                        // instance, so it is cleared here before a fresh practice fragment is
                        // shown.
                        BookReadingPracticeFragment2.setAnswerLocked(false)
                        replaceFragment(BookReadingPracticeFragment2())
                    }
                    else -> Unit
                }
            }
        })
        // Only a true value stops audio; false is ignored.
        viewModel?.errorData?.observe(viewLifecycleOwner, Observer {
            if (it) {
                viewModel?.stopAudioIfPlaying()
            }
        })
        // isFirst gates the intro sound to a single play; clearing it and saving through
        // saveWithTag keeps later visits silent. EmptyPlayerCallback is passed because nothing
        // here reacts to playback ending or failing.
        if (viewModel?.bookReadingInfoEntity!!.isFirst) {
            WorkHub.getAudioPlayer()
                .playIndex(R.raw.bookreading_start, PlayType.OTHER, EmptyPlayerCallback())
            viewModel?.bookReadingInfoEntity!!.isFirst = false
            viewModel?.saveWithTag("BookReadingStart")
        }
        // Record the screen width and height once
        if (viewModel?.resumeIndex == null) {
            // Only the first view creation measures, since resumeIndex is non-null afterwards.
            // Width goes into pendingIndex and height into resumeIndex, in pixels; for example a
            // 1080 by 1920 display stores pendingIndex 1080 and resumeIndex 1920.
            val manager = requireActivity().windowManager
            val point = Point()
            manager.defaultDisplay.getSize(point)
            viewModel?.pendingIndex = point.x
            viewModel?.resumeIndex = point.y
        }
    }

    /**
     * Walks only the keys present, so a section type missing from the map keeps whatever look the
     * layout gives it. For each section it sets the icon, the status text, the status background
     * and the arrow. LOCK gets the grey icon and hides the arrow, UNSTUDY and STUDYING share the
     * colour icon and the same background and differ only in text, and FINISH uses the small icon
     * and hides the arrow. Both RECORD and PRACTICE set the submit button's visibility, so when
     * both keys are present, the one HashMap visits later decides it.
     */
    private fun updateStatuses(map: HashMap<BookWorkType, BookWorkInfo>) {
        for (key in map.keys) {
            when (key) {
                BookWorkType.WORD -> {
                    // The key comes from map.keys, so the lookup finds an entry, and !! throws
                    // only if the stored value itself is null. WORD has no LOCK branch, so a
                    // locked word section leaves the row unchanged.
                    when (map[key]!!.status) {
                        BookWorkStatus.UNSTUDY -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_word)
                                .setBackgroundResource(R.drawable.bookreading_study_words)
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status)
                                .setText(R.string.bookreading_unstudy)
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_word_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.STUDYING -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_word)
                                .setBackgroundResource(R.drawable.bookreading_study_words)
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status)
                                .setText(R.string.bookreading_studying)
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_word_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.FINISH -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_word)
                                .setBackgroundResource(R.drawable.bookreading_study_words_small)
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status)
                                .setText(R.string.bookreading_finish)
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_7bbbff)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_word_arrow)
                                .visibility = View.GONE
                        }
                        else -> Unit
                    }
                }
                BookWorkType.READ -> {
                    // Every data update copies the READ entry's index into storyIndex, even when
                    // the status is unchanged.
                    viewModel?.storyIndex?.value = map[key]?.index
                    when (map[key]!!.status) {
                        BookWorkStatus.LOCK -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read)
                                .setBackgroundResource(R.drawable.bookreading_read_gray)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setText(R.string.bookreading_lock)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_b6bfc6)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read_arrow)
                                .visibility = View.GONE
                        }
                        BookWorkStatus.UNSTUDY -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read)
                                .setBackgroundResource(R.drawable.bookreading_read_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setText(R.string.bookreading_unstudy)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.STUDYING -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read)
                                .setBackgroundResource(R.drawable.bookreading_read_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setText(R.string.bookreading_studying)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.FINISH -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read)
                                .setBackgroundResource(R.drawable.bookreading_read_colors_small)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setText(R.string.bookreading_finish)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_7bbbff)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read_arrow)
                                .visibility = View.GONE
                        }
                        else -> Unit
                    }
                }
                BookWorkType.RECORD -> {
                    // Same pattern for the record section: its index is pushed into followIndex on
                    // every update before the row is restyled.
                    viewModel?.followIndex?.value = map[key]?.index
                    when (map[key]!!.status) {
                        BookWorkStatus.LOCK -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record)
                                .setBackgroundResource(R.drawable.bookreading_record_gray)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setText(R.string.bookreading_lock)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_b6bfc6)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record_arrow)
                                .visibility = View.GONE
                        }
                        BookWorkStatus.UNSTUDY -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record)
                                .setBackgroundResource(R.drawable.bookreading_record_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setText(R.string.bookreading_unstudy)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.STUDYING -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record)
                                .setBackgroundResource(R.drawable.bookreading_record_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setText(R.string.bookreading_studying)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.FINISH -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record)
                                .setBackgroundResource(R.drawable.bookreading_record_colors_small)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setText(R.string.bookreading_finish)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_7bbbff)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record_arrow)
                                .visibility = View.GONE
                            // With an empty practices list there is no practice section to finish,
                            // so completing the record section is enough to offer submit.
                            if (viewModel!!.practices.size == 0) {
                                requireView().findViewById<TextView>(R.id.br_tv_start_submit)
                                    .visibility = View.VISIBLE
                            }
                        }
                        else -> Unit
                    }
                }
                BookWorkType.PRACTICE -> {
                    // The practice row is made visible only here, so it appears only when the map
                    // holds a PRACTICE entry; its index goes into practiceIndex.
                    viewModel?.practiceIndex?.value = map[key]?.index
                    requireView().findViewById<ConstraintLayout>(R.id.br_cl_practice).visibility =
                        View.VISIBLE
                    when (map[key]!!.status) {
                        BookWorkStatus.LOCK -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice)
                                .setBackgroundResource(R.drawable.bookreading_practice_gray)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setText(R.string.bookreading_lock)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_b6bfc6)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice_arrow)
                                .visibility = View.GONE
                            // For practice, every status except FINISH hides the submit button, so
                            // an unfinished practice overrides a finished record section whenever
                            // PRACTICE is visited later.
                            requireView().findViewById<TextView>(R.id.br_tv_start_submit)
                                .visibility = View.GONE
                        }
                        BookWorkStatus.UNSTUDY -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice)
                                .setBackgroundResource(R.drawable.bookreading_practice_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setText(R.string.bookreading_unstudy)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice_arrow)
                                .visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.br_tv_start_submit)
                                .visibility = View.GONE
                        }
                        BookWorkStatus.STUDYING -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice)
                                .setBackgroundResource(R.drawable.bookreading_practice_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setText(R.string.bookreading_studying)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice_arrow)
                                .visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.br_tv_start_submit)
                                .visibility = View.GONE
                        }
                        BookWorkStatus.FINISH -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice)
                                .setBackgroundResource(R.drawable.bookreading_practice_colors_small)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setText(R.string.bookreading_finish)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_7bbbff)
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice_arrow)
                                .visibility = View.GONE
                            // Practice finished is the usual way the submit button becomes
                            // visible; tapping it then calls loadContent.
                            requireView().findViewById<TextView>(R.id.br_tv_start_submit)
                                .visibility = View.VISIBLE
                        }
                        else -> Unit
                    }
                }
                else -> Unit
            }
        }
    }

    override fun onDestroyView() {
        // Nothing extra to release: the three observers are tied to viewLifecycleOwner and drop
        // off with the view.
        super.onDestroyView()
    }

    /**
     * A PlayerCallback whose methods do nothing. It is used for the intro sound, where completion,
     * progress and errors are all ignored.
     */
    internal class EmptyPlayerCallback : PlayerEngine.PlayerCallback {
        override fun onComplete() {
        }

        override fun onProgress(progress: Float) {
        }

        override fun onError(errorMsg: String) {
        }
    }
}
