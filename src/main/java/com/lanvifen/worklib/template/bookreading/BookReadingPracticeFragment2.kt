/*
 * Shows a book-reading practice quiz with one ViewPager page and one numbered tab per practice
 * question, all backed by an activity-scoped BookReadingViewModel2. Taps on answers update both
 * the question item and its PracticeInfo record, and while the practice stage is STUDYING they
 * also refresh the PRACTICE BookWorkInfo and save it. Swiping, tabs and arrow buttons all go
 * through viewModel.practiceIndex, whose observer selects the tab and shows or hides the arrows.
 * The last page's finish button checks that every question is answered, then finishes the stage
 * and opens FinishTaskDialog, while the back button asks for confirmation while the stage is still
 * STUDYING.
 */
package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookReadingAskItem
import com.lanvifen.worklib.model.BookWorkInfo
import com.lanvifen.worklib.model.BookWorkStatus
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.model.PracticeInfo
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.widget.dialog.FinishTaskDialog
import com.google.android.material.tabs.TabLayout

class BookReadingPracticeFragment2 : BaseWorkFragment() {
    /**
     * Scoped to the activity, so any fragment of the same activity that asks for this class gets
     * the same instance and state; it is set in onAttach so it is ready before onViewCreated runs.
     */
    private lateinit var viewModel: BookReadingViewModel2
    /**
     * Stops a second finish or go-back dialog from opening while one is up; each dialog callback
     * clears it again.
     */
    private var dialogShowing = false
    /**
     * One inflated page per practice, added in the same order as viewModel.practices, so page
     * index, tab index and practice index all match.
     */
    private val pageViews = arrayListOf<View>()

    override fun getLayoutId(): Int = R.layout.work_bookreading_study_practice_layout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel2::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // withIndex wraps each practice in an IndexedValue, so asker.value is the practice and
        // index comes from forEachIndexed.
        viewModel.practices.withIndex().forEachIndexed { index, asker ->
            val idx = index + 1
            // Create an empty answer record for questions that have none yet
            if (index >= viewModel.userAnswer.choice_practice.size) viewModel.userAnswer.choice_practice[viewModel.practices[index].id ?: ""] =
                PracticeInfo("", viewModel.practices[index].orders ?: emptyList(), -1)
            val pageView = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_bookreading_practice_vp_layout, null)
            // Labels the question with a 1-based number, so the first practice reads "1." followed
            // by its ask text.
            pageView.findViewById<TextView>(R.id.br_tv_practice_ask).text = "${idx}.${asker.value.ask}"
            val answerAdapter =
                BookReadingPracticeAdapter(requireContext(), asker.value.item as ArrayList<BookReadingAskItem>).apply {
                    this.practiceType = viewModel.practices[index].askType ?: ""
                    // The !! relies on a PracticeInfo already existing under this practice's id,
                    // either from saved data or from the empty record created just above.
                    this.userAnswer = viewModel.userAnswer.choice_practice[viewModel.practices[index].id]!!.ans
                    this.clickListener = object : BookReadingPracticeAdapter.PracticeItemClickListener {
                        override fun onItemClick(i: Int, key: String) {
                            // The choice is kept twice: in the practice item, which drives the tab
                            // colours and the all-answered check, and in the adapter, which marks
                            // the chosen item.
                            asker.value.userAnswer = key
                            this@apply.userAnswer = key
                            (viewModel.userAnswer.choice_practice[viewModel.practices[viewModel.practiceIndex.value!!].id] as PracticeInfo).apply {
                                this.ans = key
                                this.index = i
                            }
                            // Progress is refreshed and saved only while the stage is STUDYING;
                            // after it is finished, a tap changes the answer but not the saved
                            // progress.
                            if (viewModel.bookworkdata.value!![BookWorkType.PRACTICE]!!.status == BookWorkStatus.STUDYING) {
                                viewModel.bookworkdata.value!![BookWorkType.PRACTICE] =
                                    BookWorkInfo(
                                        viewModel.practiceIndex.value!!,
                                        viewModel.updateElapsedSeconds(),
                                        BookWorkStatus.STUDYING
                                    )
                                viewModel.saveBookReadingInfo()
                            }
                        }
                    }
                }
            pageView.findViewById<RecyclerView>(R.id.br_rv_practice_answers).run {
                this.layoutManager =
                    LinearLayoutManager(
                        requireContext(),
                        if (viewModel.practices[index].askType != "pic") RecyclerView.VERTICAL else RecyclerView.HORIZONTAL,
                        false
                    )
                this.adapter = answerAdapter
            }
            // Only the last page shows the finish button; the click handler below is attached on
            // every page.
            if (index == viewModel.practices.size - 1) {
                pageView.findViewById<TextView>(R.id.br_tv_finish).visibility =
                    View.VISIBLE
            }
            pageView.findViewById<TextView>(R.id.br_tv_finish).setOnClickListener {
                // A tap while a dialog is open does nothing.
                if (!dialogShowing) {
                    if (viewModel.isAllPracticesAnswered) {
                        // The stage is marked finished before the dialog is built, so
                        // updateProgressViews receives the updated bookworkdata.
                        viewModel.finishCurrentAndUnlock(
                            BookWorkType.PRACTICE,
                            BookWorkType.PRACTICE,
                            viewModel.practiceIndex.value!!
                        )
                        // A static field on the dialog class, assigned before the constructor
                        // runs.
                        FinishTaskDialog.readingTemplate = viewModel
                        val dialog =  FinishTaskDialog(context!!)

                        dialog.updateProgressViews(viewModel.bookworkdata.value!!, BookWorkType.PRACTICE)
                        dialog.setContinueCallBack(object :
                            FinishTaskDialog.ContinueCallBack {
                            override fun onContinue() {
                                dialogShowing = false
                            }

                            override fun onFinishTask() {
                                dialogShowing = false
                                // 完成任务
                                viewModel.loadContent()
                            }
                        })

                        dialogShowing = true
                        dialog.show()
                    } else {
                        // Toast text means some questions have not been answered yet.
                        WorkHub.defaultProxy.showToast(requireContext(), "有题目尚未作答")
                    }
                }
            }

            pageViews.add(pageView)
        }

        // setupWithViewPager builds one tab per adapter page, so the custom tab views below must
        // be set after this call.
        requireView().findViewById<ViewPager>(R.id.br_vp_practice).adapter =
            BookPageAdapter(pageViews)
        requireView().findViewById<TabLayout>(R.id.br_tab_practice)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.br_vp_practice))

        viewModel.practices.forEachIndexed { index, s ->
            val idx = index + 1
            val tabViewRoot =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_bookreading_practice_tab_view, null)
            val tabView = tabViewRoot.findViewById<TextView>(R.id.br_tv_tab)
            tabView.text = "$idx"
            // The tab for the current practiceIndex gets the white selected style; other tabs are
            // blue if answered and grey if not, the same rule onTabUnselected applies.
            if (viewModel.practiceIndex.value == null || index != viewModel.practiceIndex.value!!) {
                if (s.userAnswer.isNotEmpty()) {
                    tabView.setTextColor(resources.getColor(R.color.color_59CFF0))
                    tabView.setBackgroundResource(R.drawable.bookreading_practice_tab_checked)
                } else {
                    tabView.setTextColor(resources.getColor(R.color.color_707B81))
                    tabView.setBackgroundResource(R.drawable.bookreading_practice_answer_undo)
                }
            } else {
                tabView.setTextColor(resources.getColor(R.color.color_FFFFFF))
                tabView.setBackgroundResource(R.drawable.bookreading_practice_tab_selected)
            }
            // getTabAt returns null for an index with no tab, and in that case no custom view is
            // set.
            requireView().findViewById<TabLayout>(R.id.br_tab_practice).getTabAt(index)
                ?.setCustomView(tabViewRoot)
        }
        requireView().findViewById<TabLayout>(R.id.br_tab_practice).addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val tabView = tab?.customView?.findViewById<TextView>(R.id.br_tv_tab)
                    tabView?.setTextColor(resources.getColor(R.color.color_FFFFFF))
                    tabView?.setBackgroundResource(R.drawable.bookreading_practice_tab_selected)
                    // Writing practiceIndex fires the observer, which selects this same tab again;
                    // that counts as a reselect and reaches the empty onTabReselected, so there is
                    // no loop.
                    viewModel.practiceIndex.value = tab!!.position
                    // This only updates the in-memory BookWorkInfo; nothing is saved here.
                    if (viewModel.bookworkdata.value!![BookWorkType.PRACTICE]!!.status == BookWorkStatus.STUDYING)
                        viewModel.bookworkdata.value!![BookWorkType.PRACTICE] =
                            BookWorkInfo(
                                tab.position,
                                viewModel.updateElapsedSeconds(),
                                BookWorkStatus.STUDYING
                            )
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    Log.e("bookreading", " tab = ${tab?.position}")
                    val tabView = tab?.customView?.findViewById<TextView>(R.id.br_tv_tab)
                    // The practice's userAnswer decides whether the tab that just lost focus shows
                    // the answered or unanswered style.
                    if (viewModel.practices[tab?.position!!].userAnswer.isNotEmpty()) {
                        tabView?.setTextColor(resources.getColor(R.color.color_59CFF0))
                        tabView?.setBackgroundResource(R.drawable.bookreading_practice_tab_checked)
                    } else {
                        tabView?.setTextColor(resources.getColor(R.color.color_707B81))
                        tabView?.setBackgroundResource(R.drawable.bookreading_practice_answer_undo)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

            }
        )
        // Opens the pager on the stored practice index; the !! needs practiceIndex to have a value
        // at this point.
        requireView().findViewById<ViewPager>(R.id.br_vp_practice).currentItem =
            viewModel.practiceIndex.value!!

        requireView().findViewById<LinearLayout>(R.id.br_ll_book_read).setOnClickListener {
            // Resets ViewModel state before switching back to the reading screen.
            viewModel.resetState()
            replaceFragment(BookReadingStudyFragment())
        }
        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).setOnClickListener {
            // The arrows only change practiceIndex; the observer then selects the matching tab,
            // which also moves the pager.
            viewModel.practiceIndex.value = viewModel.practiceIndex.value!! - 1
        }
        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).setOnClickListener {
            viewModel.practiceIndex.value = viewModel.practiceIndex.value!! + 1
        }
        viewModel.practiceIndex.observe(viewLifecycleOwner,
            Observer {
                Log.e("bookreading", "it = $it")
                // Indexes past the last practice select no tab.
                if (it < viewModel.practices.size)
                    requireView().findViewById<TabLayout>(R.id.br_tab_practice)
                        .getTabAt(viewModel.practiceIndex.value!!)?.select()
                // For 3 practices: index 0 hides left and shows right, 2 hides right and shows
                // left, 1 shows both. With a single practice, index 0 hides both.
                if (it == 0) {
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility =
                        if (viewModel.practices.size > 1) View.VISIBLE else View.GONE
                } else if (it == viewModel.practices.size - 1) {
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility =
                        View.VISIBLE
                }
            })
        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            // Progress is saved before the status check, so it is kept whether the user confirms,
            // cancels or leaves directly.
            viewModel.saveBookReadingInfo()
            if (viewModel.bookworkdata.value!![BookWorkType.PRACTICE]!!.status == BookWorkStatus.STUDYING) {
                if (!dialogShowing) {
                    val dialog =
                        WorkHub.dialogFactory.createGobackHintDialog(requireContext()).apply {
                            // Dialog text asks whether to really quit while the current stage is
                            // unfinished.
                            this.setText("当前环节未完成，确定要退出吗？")
                            this.setOnConfirm { _, dialog ->
                                dialogShowing = false
                                dialog.dismiss2()
                                // Sets the work type to START before swapping in the start
                                // fragment.
                                viewModel.bookWorkType.value = BookWorkType.START
                                replaceFragment(BookReadingStartFragment())
                            }
                            this.setOnCancel { _, dialog ->
                                dialogShowing = false
                                dialog.dismiss2()
                            }
                        }
                    dialogShowing = true
                    dialog.show2()
                }
            } else {
                viewModel.bookWorkType.value = BookWorkType.START
                replaceFragment(BookReadingStartFragment())
            }
        }


        // The first visit moves the stage from UNSTUDY to STUDYING and keeps the stored index and
        // useTime.
        viewModel.bookworkdata.value?.get(BookWorkType.PRACTICE)?.let {
            if (it.status == BookWorkStatus.UNSTUDY) {
                viewModel.bookworkdata.value?.set(
                    BookWorkType.PRACTICE,
                    BookWorkInfo(it.index, it.useTime, BookWorkStatus.STUDYING)
                )
            }
        }

        // This check sees the status after the change above, so a first visit also counts as
        // STUDYING here. The toast, saying the last answer record was synced and to keep
        // answering, is skipped when isAdvanceEnabled or answerLocked is set.
        if (viewModel.bookworkdata.value!![BookWorkType.PRACTICE]!!.status == BookWorkStatus.STUDYING && !viewModel.isAdvanceEnabled && !answerLocked) {
            WorkHub.defaultProxy.showToast(requireContext(), "已同步上次答题记录，请继续答题吧～")
        }
        // isAdvanceEnabled is used once: it skips the toast for this visit and is then cleared.
        if (viewModel.isAdvanceEnabled) {
            viewModel.isAdvanceEnabled = false
        }
    }

    companion object {
        /**
         * A static flag that outlives any instance; JvmField and setAnswerLocked make it reachable
         * as a plain field or setter from Java.
         */
        @JvmField var answerLocked: Boolean = false
        fun setAnswerLocked(value: Boolean){
            answerLocked = value
        }
    }
}
