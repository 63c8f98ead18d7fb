/*
 * Shows the book's paragraphs as flippable pages in the study stage and keeps a "current/total"
 * page label in step with the FlipView. The activity-scoped view model supplies the paragraphs,
 * resume value, title and config. Each flip writes the page number into pageIndex, and its
 * observer redraws the label. Tapping the book area opens a PreviewDialog that can jump the
 * FlipView to a chosen page. The back button resets the view model and swaps back to
 * BookReadingPracticeFragment2.
 */
package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.widget.flipview.FlipView
import com.lanvifen.worklib.widget.flipview.OverFlipMode

/**
 * 类描述：
 * 进入练习阶段
 */
class BookReadingStudyFragment : BaseWorkFragment() {

    /**
     * Built in onViewCreated, so it must not be used before the view exists.
     */
    private lateinit var studyAdapter : BookReadingStudyReadAdapter

    /**
     * Fetched from the activity's ViewModelProvider in onAttach, so other fragments of the same
     * activity get this same instance, and its state outlives this fragment's view.
     */
    private lateinit var viewModel : BookReadingViewModel2

    /**
     * Stops a second PreviewDialog from opening. It is set just before show() and cleared only in
     * the dialog's two callbacks.
     */
    private var popupShowing : Boolean = false

    /**
     * Zero-based index of the page shown. It starts at 0, so the label reads "1/N" before any
     * flip.
     */
    val pageIndex = MutableLiveData<Int>(0)

    override fun getLayoutId() = R.layout.work_bookreading_study_read_layout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel2::class.java)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.br_ll_words).visibility = View.GONE

        //初始化adapter
        studyAdapter = BookReadingStudyReadAdapter(requireContext(), viewModel.paragraph,
            viewModel.resumeIndex!!
        )

        // The adapter above takes resumeIndex as its third argument and uses it as each page
        // image's maximum height; the !! throws if it is null. Progress circles are hidden on
        // every page in this stage.
        studyAdapter.setProgressVisibility(View.GONE)
        requireView().findViewById<FlipView>(R.id.br_fv_book).adapter = studyAdapter
        //设置滑动模式--颤动模式
        requireView().findViewById<FlipView>(R.id.br_fv_book).overFlipMode = OverFlipMode.RUBBER_BAND

        //设置一页翻页完成的回调事件
        requireView().findViewById<FlipView>(R.id.br_fv_book)
                .setOnFlipListener { _, pos, _ ->
                    pageIndex.value = pos
                }

        // Flipping past either end only shows a toast. For example, with 5 paragraphs, page 4
        // passes 4 >= 5 - 1 and gets the last-page toast. With an empty list, size - 1 is -1, so
        // any over-flip away from page 0 counts as the last page.
        requireView().findViewById<FlipView>(R.id.br_fv_book)
                .setOnOverFlipListener { view, _, overFlipping, pixelsOverFlipped, overFlipDistance ->
                    if (view.currentPage == 0 && overFlipping) {
                        WorkHub.defaultProxy.showToast(requireContext(), "当前是第一页哦～")
                    } else if (view.currentPage >= viewModel.paragraph.size - 1 && overFlipping) {
                        WorkHub.defaultProxy.showToast(requireContext(), "已经是最后一页啦～")
                    }
                }

        // Bound to viewLifecycleOwner, so the observer is dropped with the view and cannot call
        // requireView() after onDestroyView. It also receives the current value once the view
        // starts.
        pageIndex.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(o: Int) {
                updateIndex(o!!)
            }

            private fun updateIndex(integer: Int){
                // The label is one-based: index 2 of 7 paragraphs shows "3/7".
                requireView().findViewById<TextView>(R.id.bookreading_tv_index)
                        .text = "${integer + 1}/${viewModel.paragraph.size}"
            }

        })

        //反回按钮设置点击事件和图片资源
        requireView().findViewById<ImageView>(R.id.br_iv_back).setBackgroundResource(R.drawable.bookreading_origin_close_selector)
        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The view model is reset and the static answerLocked flag is set before the new
                // BookReadingPracticeFragment2 is created and swapped in.
                viewModel.resetState()
                BookReadingPracticeFragment2.answerLocked = true
                replaceFragment(BookReadingPracticeFragment2())
            }

        })

        requireView().findViewById<LinearLayout>(R.id.br_ll_book).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!popupShowing) {
                    // The dialog gets the title (only if the view model has data with a title),
                    // the practice work type, the view model's config, and the current page as its
                    // selection.
                    val previewDialog = PreviewDialog(requireContext(), viewModel.paragraph)
                    viewModel.getData()?.title?.let { previewDialog.setBookTitle(it) }
                    previewDialog.setWorkType(BookWorkType.PRACTICE)
                    previewDialog.setReadWorkMode(viewModel.config)
                    pageIndex.value?.let{
                        previewDialog.setSelectedIndex(it)
                    }
                    previewDialog.setClickListener(object : PreviewDialog.OnPreviewActionListener {
                        override fun onReadModeChange(readWorkMode: ReadWorkMode) {
                            popupShowing = false
                        }

                        override fun onItemClick(position: Int, readWorkMode: ReadWorkMode) {
                            // Choosing an entry jumps the FlipView to that page. A read-mode
                            // change only clears the flag and leaves the page where it is.
                            requireView().findViewById<FlipView>(R.id.br_fv_book).flipTo(position)
                            popupShowing = false
                        }
                    })
                    popupShowing = true
                    previewDialog.show()
                }
            }

        })

        //加载一次翻页事件，也可用作init事件
        requireView().findViewById<FlipView>(R.id.br_fv_book).flipTo(0)

    }

    /**
     * Only defers to the base class. The pageIndex observer is released by the view lifecycle, not
     * here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
