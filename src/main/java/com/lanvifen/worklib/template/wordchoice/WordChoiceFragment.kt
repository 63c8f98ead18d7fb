/*
 * Drives a word-choice exercise with two four-column grids: an answer grid built from the
 * ViewModel's word list and a choice grid whose taps are passed to the ViewModel. The fragment
 * then reacts to the ViewModel's choice result. A negative target plays an in-place animation on
 * the tapped cell, and otherwise a copy of that cell flies into its answer slot. The answerLocked
 * flag blocks further taps until a new word list arrives or the in-place animation ends. Labels,
 * the result page and the progress counter follow other LiveData from the same activity-scoped
 * ViewModel.
 */
package com.lanvifen.worklib.template.wordchoice

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.lanvifen.worklib.R
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.makesentence.AnswerGridAdapter
import com.lanvifen.worklib.template.makesentence.ChoiceGridAdapter
import com.lanvifen.worklib.utils.AnimUtils
import com.lanvifen.worklib.utils.ViewUtils
import kotlinx.android.synthetic.main.read_word_choice_view.*

/**
 * Word choice screen: words picked from the choice grid fly into the answer grid.
 * Choices are passed on to the activity-scoped ViewModel.
 */
class WordChoiceFragment : BaseWorkFragment() {

    private lateinit var mViewModel: HomeworkViewModel

    override fun getLayoutId(): Int = R.layout.read_word_choice_view

    // Set before a choice is forwarded and while a result animates, so only one choice is handled
    // at a time.
    private var answerLocked = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //  获取 Activity 范围的 ViewModel
        mViewModel = ViewModelProvider(requireActivity()).get(HomeworkViewModel::class.java)

        // The grids need separate layout managers, and these are kept as locals so the result
        // handler can find cell views by adapter position.
        val layoutManager1 = GridLayoutManager(requireContext(), 4)
        val layoutManager2 = GridLayoutManager(requireContext(), 4)

        rv_answer.layoutManager = layoutManager1
        rv_choice.layoutManager = layoutManager2

        // Lets the choice adapter be built only once; later choice-list emissions are applied by
        // the result handler instead.
        var adapter1: ChoiceGridAdapter? = null

        // Resets the shared flags for this screen; the recording observer turns tip and replay
        // back on.
        mViewModel.hintData.value = false
        mViewModel.tipVisibleData.value = false
        mViewModel.replayEnabledData.value = false

        mViewModel.wordListLive.observe(viewLifecycleOwner) {
            val adapter = AnswerGridAdapter(it, false)
            rv_answer.adapter = adapter
            // A fresh word list means the previous choice is settled, so taps are accepted again.
            answerLocked = false
        }

        mViewModel.getChoiceListLive().observe(viewLifecycleOwner) {
            if (adapter1 == null) {
                val adapter = ChoiceGridAdapter(it, false)
                // Ignores taps while locked; otherwise it locks and hands position p to the
                // ViewModel.
                adapter.itemClickListener = click@{ p, _ ->
                    if (answerLocked) return@click
                    answerLocked = true
                    mViewModel.onChoiceClick(p)
                }
                adapter1 = adapter
                rv_choice.adapter = adapter
            }
        }

        mViewModel.choiceResultLive.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            answerLocked = true
            // A negative target means the choice has no answer slot; the source cell animates,
            // then only that item is refreshed from the current choice list.
            if (it.toItemIndex < 0) {
                val fromView = layoutManager2.findViewByPosition(it.fromItemIndex)!!
                ViewUtils.animateView(fromView, object : ViewUtils.AnimEndCallback {
                    override fun onAnimEnd() {
                        adapter1?.updateItemsAt(
                            mViewModel.choiceResultLive.value!!.fromItemIndex,
                            mViewModel.getChoiceListLive().value!!
                        )
                        answerLocked = false
                    }
                })
            } else {
                // The flying copy lives in the window's decor view so it can move across both
                // grids.
                val decorView: ViewGroup = requireActivity().window.decorView as ViewGroup
                val fromView: View = layoutManager2.findViewByPosition(it.fromItemIndex)!!
                val toView: View = layoutManager1.findViewByPosition(it.toItemIndex)!!
                ViewUtils.createFlyingCopy(fromView, decorView, object :
                    ViewUtils.FlyAnimListener {

                    override fun onCopyReady(imageView: ImageView, onDrawListener: ViewTreeObserver.OnDrawListener) {
                        val start = IntArray(2)
                        val end = IntArray(2)
                        // The move is the target's window position minus the copy's, e.g. copy at
                        // (100, 800) and target at (300, 200) gives a move of (200, -600) over 300
                        // ms.
                        imageView.getLocationInWindow(start)
                        toView.getLocationInWindow(end)
                        AnimUtils.animTransTo(
                            imageView,
                            end[0] - start[0].toFloat(),
                            end[1] - start[1].toFloat(),
                            300
                        ) {
                            decorView.removeView(imageView)
                        }
                        // Runs right after the move starts, without waiting for it to finish.
                        adapter1?.replaceAll(mViewModel.getChoiceListLive().value!!)
                    }
                })
            }
        }

        mViewModel.titleLive.observe(viewLifecycleOwner) {
            tv_hint.text = it
        }

        mViewModel.subtitleLive.observe(viewLifecycleOwner) {
            tv_example.text = "示例：$it"
        }

        mViewModel.recordingLive.observe(viewLifecycleOwner) { isRecording ->
            if (isRecording == true) {
                openResultPage()
                mViewModel.tipVisibleData.value = true
                mViewModel.replayEnabledData.value = true
            }
        }

        mViewModel.workDataIndex.observe(viewLifecycleOwner) { index ->
            if (index >= 0) {
                // Stores a one-based position, so index 0 gives current 1; reassigning the value
                // notifies observers even though the object is mutated in place.
                mViewModel.resultData.value = mViewModel.resultData.value!!.apply { current = index + 1 }
            }
        }
    }

    //  在 wc_layout 中添加下一个页面
    private fun openResultPage() {
        // Adds the page on top inside wc_layout rather than replacing, so this fragment stays
        // underneath.
        requireActivity().supportFragmentManager.beginTransaction().apply {
            add(R.id.wc_layout, ReadSentenceFragment())
        }.commit()
    }

    companion object
}
