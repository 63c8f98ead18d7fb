/*
 * Shows a book's paragraphs as pages in a FlipView, reading them from a BookReadingViewModel
 * shared across the activity. Each flip writes its position into pageIndex, and an observer turns
 * that into the page counter. A book button opens a PreviewDialog that lists the pages, and
 * picking one flips to that page. The back button resets the practice selection, stops audio and
 * swaps this fragment for the detail fragment.
 */
package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.widget.flipview.FlipView
import com.lanvifen.worklib.widget.flipview.OverFlipMode

/**
 * The back button shows detailView; a containerId of 0 means the fragment's own container id is
 * used instead.
 */
class BookReadingFragment(private var detailView: BookReadingPracticeFragment = BookReadingPracticeFragment(), private var containerId: Int = 0) : Fragment() {

    private lateinit var viewModel: BookReadingViewModel
    private lateinit var studyAdapter: BookReadingStudyReadAdapter
    /**
     * Blocks a second preview dialog; it is set before show and cleared when the dialog reports a
     * mode change or an item pick.
     */
    private var dialogShowing: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The ViewModel is scoped to the activity, so the paragraphs and title are shared with
        // other fragments there; onViewCreated depends on it being set here.
        viewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.work_bookreading_study_read_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val point = Point()
        requireActivity().windowManager.defaultDisplay.getSize(point)
        // Screen width goes to startPage and height to endPage; a 1080x1920 display gives 1080 and
        // 1920, and endPage sizes the adapter's pages.
        viewModel.startPage = point.x
        viewModel.endPage = point.y

        requireView().findViewById<LinearLayout>(R.id.br_ll_words).visibility = View.GONE
        studyAdapter = BookReadingStudyReadAdapter(requireContext(), viewModel.paragraph, viewModel.endPage!!)
        studyAdapter.setProgressVisibility(View.GONE)
        requireView().findViewById<FlipView>(R.id.br_fv_book).adapter = studyAdapter
        requireView().findViewById<FlipView>(R.id.br_fv_book).overFlipMode = OverFlipMode.RUBBER_BAND
        // Writing the flipped position into pageIndex drives the counter observer below.
        requireView().findViewById<FlipView>(R.id.br_fv_book).setOnFlipListener { _, pos, _ ->
            pageIndex.value = pos
        }


        requireView().findViewById<FlipView>(R.id.br_fv_book).setOnOverFlipListener { flipView, _, overFlipping, _, _ ->
            if (flipView.currentPage == 0 && overFlipping) {
                WorkHub.defaultProxy.showToast(requireContext(), "当前是第一页哦～")
            } else if (flipView.currentPage >= viewModel.paragraph.size - 1 && overFlipping) {
                WorkHub.defaultProxy.showToast(requireContext(), "已经是最后一页啦～")
            }
        }

        pageIndex.observe(viewLifecycleOwner, Observer {
            // The index is zero-based and shown one-based, so index 2 of 5 reads "3/5".
            requireView().findViewById<TextView>(R.id.bookreading_tv_index).text = "${it + 1}/" + viewModel.paragraph.size
        })
        requireView().findViewById<ImageView>(R.id.br_iv_back).setBackgroundResource(R.drawable.bookreading_origin_close_selector)

        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            // Resets the selection and stops audio before swapping back to the detail view. A
            // fragment the system recreated has no container id given, and goes back in its own.
            BookReadingPracticeFragment.selectedIndex = 0
            WorkHub.audioPlayer.stop()
            replaceFragment(if (containerId != 0) containerId else id, detailView)
        }

        requireView().findViewById<LinearLayout>(R.id.br_ll_book).setOnClickListener {
            if (!dialogShowing) {
                val dialog = PreviewDialog(requireContext(), viewModel.paragraph)
                viewModel.title?.let { dialog.setBookTitle(it) }
                dialog.setWorkType(BookWorkType.PRACTICE)
                dialog.setReadWorkMode(ReadMode.modeFactory.practiceMode())
                // Preselects the page currently shown, so the dialog opens at the reader's
                // position.
                pageIndex.value?.let { dialog.setSelectedIndex(it) }
                dialog.setClickListener(object : PreviewDialog.OnPreviewActionListener {
                    override fun onReadModeChange(readWorkMode: ReadMode) {
                        dialogShowing = false
                    }

                    override fun onItemClick(item: Int, readWorkMode: ReadMode) {
                        requireView().findViewById<FlipView>(R.id.br_fv_book).flipTo(item)
                        dialogShowing = false
                    }

                })
                dialogShowing = true
                dialog.show()
            }
        }
        // Starts on the first page, which matches pageIndex's initial value of 0.
        requireView().findViewById<FlipView>(R.id.br_fv_book).flipTo(0)
    }

    fun replaceFragment(fragmentContainer: Int, f: Fragment) {
        // Commits only while attached, since requireActivity throws once the fragment has no
        // activity.
        if (activity != null) {
            requireActivity().supportFragmentManager.beginTransaction().replace(fragmentContainer, f).commit()
        }
    }

    /**
     * Starts at 0 so the counter reads "1/N" before any flip.
     */
    val pageIndex = MutableLiveData<Int>(0)

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
