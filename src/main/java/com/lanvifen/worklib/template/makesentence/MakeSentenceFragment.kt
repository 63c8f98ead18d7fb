/*
 * Runs the sentence-building screen with two 4-column grids: answer slots and word choices, both
 * driven by LiveData from an activity-scoped ReadWorkViewModel. A tap on a choice is passed to the
 * view model only once. choiceLocked then blocks further taps while the exchange result is
 * animated. A wrong pick plays an error animation and restores the tapped cell. A right pick flies
 * a copy of the tile into its slot and refreshes the choices. A successful save swaps this screen
 * for ReadSentenceFragment.
 */
package com.lanvifen.worklib.template.makesentence

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.lanvifen.worklib.R
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.AnimUtils
import com.lanvifen.worklib.utils.ViewUtils

/**
 * 连词组句
 */
class MakeSentenceFragment : BaseWorkFragment() {

    private lateinit var mViewModel: ReadWorkViewModel
    override fun getLayoutId(): Int =
        R.layout.work_make_sentence

    /**
     * Set on each tap and on each exchange result. It is cleared after the error animation or when
     * a new answer list arrives, so after a correct move it stays set until wordsData emits again.
     */
    private var choiceLocked : Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetched here so it exists before onViewCreated registers its observers.
        mViewModel = ViewModelProvider(requireActivity()).get(ReadWorkViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var choiceLayoutManager: RecyclerView.LayoutManager
        val answerLayoutManager = androidx.recyclerview.widget.GridLayoutManager(requireContext(), 4)
        choiceLayoutManager = androidx.recyclerview.widget.GridLayoutManager(requireContext(), 4)
        // The adapters are locals captured by the observers, so they start as null each time the
        // view is created.
        var answerGridAdapter: AnswerGridAdapter? = null
        requireView().findViewById<RecyclerView>(R.id.wms_grid_answer).layoutManager = answerLayoutManager
        requireView().findViewById<RecyclerView>(R.id.wms_grid_choices).layoutManager = choiceLayoutManager
        var choiceGridAdapter: ChoiceGridAdapter? = null
        // Hint, tip and replay stay off while answering; the save observer turns tip and replay
        // back on.
        mViewModel.hintData.value = false
        mViewModel.tipVisibleData.value = false
        mViewModel.replayEnabledData.value = false
        // Each emission installs a fresh answer adapter and unlocks the choices.
        mViewModel.wordsData.observe(viewLifecycleOwner, Observer { answers ->
            answerGridAdapter = AnswerGridAdapter(answers, false)
            requireView().findViewById<RecyclerView>(R.id.wms_grid_answer).adapter = answerGridAdapter
            choiceLocked = false
        })
        mViewModel.workDataChoiceList.observe(viewLifecycleOwner, Observer { choices ->
            if (choiceGridAdapter == null) {
                choiceGridAdapter = ChoiceGridAdapter(choices, false).apply {
                    itemClickListener = { i, _ ->
                        if (choiceLocked.not()) {
                            choiceLocked = true
                            mViewModel.handleOptionClick(i)
                        }
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.wms_grid_choices).adapter = choiceGridAdapter
            }
        })
        mViewModel.exchangeStatusData.observe(viewLifecycleOwner, Observer {chkResult ->

            chkResult ?:return@Observer
            choiceLocked = true
            when {
                // A negative target index marks a wrong choice.
                chkResult.toItemIndex < 0 -> { //选择错误
                    // The tapped cell must be laid out, or the non-null assertion throws.
                    val selObj = choiceLayoutManager.findViewByPosition(chkResult.fromItemIndex)!!
                    ViewUtils.playErrorAnim(selObj, object : ViewUtils.AnimEndCallback {
                        override fun onAnimEnd() {
                            // Restores from the latest values held in LiveData, not from
                            // chkResult.
                            choiceGridAdapter?.updateItemsAt(//恢复原来状态
                                    mViewModel.exchangeStatusData.value!!.fromItemIndex,
                                    mViewModel.workDataChoiceList.value!!
                            )
                            choiceLocked = false
                        }
                    })
                }
                else -> {//选择成功
                    // The decor view is cast to FrameLayout so the copied tile can be drawn above
                    // the whole screen.
                    val outerLayout = requireActivity().window.decorView as FrameLayout
                    val start = choiceLayoutManager.findViewByPosition(chkResult.fromItemIndex)!!
                    val to = answerLayoutManager.findViewByPosition(chkResult.toItemIndex)!!
                    // a copy of the chosen item is put on the decor layout and flown to its answer slot
                    ViewUtils.copyViewTo(start, outerLayout, object : ViewUtils.FlyAnimListener {
                        override fun onCopyReady(imageView: ImageView, onDrawListener: ViewTreeObserver.OnDrawListener) {
                            val s = IntArray(2)
                            val d = IntArray(2)
                            imageView.getLocationInWindow(s)
                            to.getLocationInWindow(d)
                            // The offset is the target minus the copy in window coordinates. A
                            // copy at (100, 800) and a slot at (300, 200) move by (200, -600) over
                            // 300 ms. The grid refresh below starts at once, not when the flight
                            // ends.
                            AnimUtils.animTransTo(imageView, (d[0] - s[0]).toFloat(), (d[1] - s[1]).toFloat(), 300L) {
                                // Runs when the animation ends and removes the temporary copy from
                                // the decor view.
                                outerLayout.removeView(imageView)
                            }
                            //刷新grid界面
                            choiceGridAdapter?.replaceAll(
                                    mViewModel.workDataChoiceList.value!!
                            )
                        }
                    })

                }
            }
        })
        mViewModel.questionHintLive.observe(viewLifecycleOwner, Observer {
            //组句提示
            requireView().findViewById<TextView>(R.id.wms_tv_question).text = it
        })
        mViewModel.sampleData.observe(viewLifecycleOwner, Observer {
            // The example text is shown after a fixed label prefix.
            requireView().findViewById<TextView>(R.id.wms_tv_example).text = "示例：$it"
        })
        mViewModel.saveStatusData.observe(viewLifecycleOwner, Observer {
            // The comparison with true also skips null values.
            if (it == true) {
                replaceWithNextFragment()
                mViewModel.tipVisibleData.value = true
                mViewModel.replayEnabledData.value = true
            }
        })
        mViewModel.contentPositionData.observe(viewLifecycleOwner, Observer{
            // The content position is zero-based and current is one-based, so position 0 sets
            // current to 1. Negative positions are ignored. Assigning the same object back
            // re-notifies resultData's observers. resultData must already hold a value.
            if (it >= 0) {
                mViewModel.resultData.value = mViewModel.resultData.value!!.also { data ->
                    data.current = it + 1
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun replaceWithNextFragment() {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            // Replaces whatever fragment is in R.id.wc_layout, which ends this screen.
            replace(R.id.wc_layout, ReadSentenceFragment())
            commit()
        }
    }
}
