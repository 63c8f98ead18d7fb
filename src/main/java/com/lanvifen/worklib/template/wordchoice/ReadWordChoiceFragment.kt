/*
 * Runs one word-choice exercise screen: a two-column answer grid and a two-column choice grid,
 * both fed by a view model shared with the host activity. A tapped choice is handed to the view
 * model, and its answer arrives on choiceResultLive. A wrong choice is animated back into place. A
 * right choice sends a flying copy of the tapped item to its answer cell. The busy flag holds off
 * further taps while this happens. When recordingLive turns true, the screen replaces itself with
 * the sentence-reading fragment.
 */
package com.lanvifen.worklib.template.wordchoice

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.makesentence.AnswerGridAdapter
import com.lanvifen.worklib.template.makesentence.ChoiceGridAdapter
import com.lanvifen.worklib.utils.AnimUtils
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.SpacingItemDecoration
import com.lanvifen.worklib.utils.ViewUtils
import kotlinx.android.synthetic.main.read_word_choice_portrait_view.*

class ReadWordChoiceFragment : BaseWorkFragment() {

    // Comes from the "type" argument and is passed on unchanged to the next fragment.
    lateinit var workType: WorkType
    // Scoped to the activity, so its live data is shared with the host and with the fragment that
    // replaces this one.
    private lateinit var mViewModel: HomeworkViewModel
    // blocks further choice clicks while a choice is being checked or animated
    private var busy = false

    override fun getLayoutId() = R.layout.read_word_choice_portrait_view

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        workType = arguments?.getParcelable("type")!!
        mViewModel = ViewModelProvider(requireActivity()).get(HomeworkViewModel::class.java)
        val rvAnswerLayoutManager = GridLayoutManager(requireContext(), 2)
        val rvChoiceLayoutManager = GridLayoutManager(requireContext(), 2)
        rv_answer.layoutManager = rvAnswerLayoutManager
        rv_choice.layoutManager = rvChoiceLayoutManager
        //answer
        var space = DensityUtils.dpToPx(10f, requireContext())
        var verticalSpace = DensityUtils.dpToPx(8f, requireContext())
        rv_answer.addItemDecoration(SpacingItemDecoration(space, verticalSpace))
        //choice
        space = DensityUtils.dpToPx(10f, requireContext())
        verticalSpace = DensityUtils.dpToPx(18f, requireContext())
        rv_choice.addItemDecoration(SpacingItemDecoration(space, verticalSpace))
        // Hint, tip and replay start off; the tip and replay come back on only when recording
        // turns true.
        mViewModel.hintData.value = false
        mViewModel.tipVisibleData.value = false
        mViewModel.replayEnabledData.value = false
        //观察单词列表
        var wcAnswerAdapter: AnswerGridAdapter? = null
        var wcChoiceAdapter: ChoiceGridAdapter? = null
        // Each non-null word list builds a fresh answer adapter and clears busy, so a new list is
        // what unlocks choices after a correct answer.
        mViewModel.wordListLive.observe(viewLifecycleOwner) {
            if (it != null) {
                wcAnswerAdapter = AnswerGridAdapter(it, true)
                rv_answer.adapter = wcAnswerAdapter
                busy = false
            }
        }
        // The choice adapter is built only on the first non-null list; later emissions change
        // items only through updateItemsAt or replaceAll below.
        mViewModel.getChoiceListLive().observe(viewLifecycleOwner) {
            if (it != null && wcChoiceAdapter == null) {
                wcChoiceAdapter = ChoiceGridAdapter(it, true)
                // Busy is set before onChoiceClick, so a second tap made before the result arrives
                // is dropped.
                wcChoiceAdapter?.itemClickListener = { pos, v ->
                    if (!busy) {
                        busy = true
                        mViewModel.onChoiceClick(pos)
                    }
                }
                rv_choice.adapter = wcChoiceAdapter
            }
        }
        mViewModel.choiceResultLive.observe(viewLifecycleOwner) { animBean ->
            if (animBean != null) {
                busy = true
                //验证错误
                if (animBean.toItemIndex < 0) {
                    // If the tapped item has no laid-out view at that position, findViewByPosition
                    // returns null and the !! throws.
                    val itemView = rvChoiceLayoutManager.findViewByPosition(animBean.fromItemIndex)!!
                    ViewUtils.FlyAnimListener.animBack(itemView) {
                        // This reads the live values again when the animation ends, not the
                        // animBean captured earlier.
                        wcChoiceAdapter?.updateItemsAt(
                            mViewModel.choiceResultLive.value!!.fromItemIndex,
                            mViewModel.getChoiceListLive().value!!
                        )
                        busy = false
                    }
                } else {
                    val rootView = requireActivity().window.decorView as ViewGroup
                    val itemView = rvChoiceLayoutManager.findViewByPosition(animBean.fromItemIndex)!!
                    val toTextView =
                        rvAnswerLayoutManager.findViewByPosition(animBean.toItemIndex)!!
                    //验证正确
                    ViewUtils.FlyAnimListener.flyTo(itemView, rootView) { flyView, onDrawListener ->
                        val locOne = IntArray(2)
                        val locTwo = IntArray(2)
                        // The move offset is the difference between the two window positions. For
                        // example, a copy at (100, 800) and a target at (300, 200) moves by (200,
                        // -600).
                        flyView.getLocationInWindow(locOne)
                        toTextView.getLocationInWindow(locTwo)
                        AnimUtils.animTransTo(
                            flyView,
                            (locTwo[0] - locOne[0]).toFloat(),
                            (locTwo[1] - locOne[1]).toFloat(),
                            300
                        ) {
                            // Removes the copy after the 300 ms move.
                            rootView.removeView(flyView)
                        }
                        //更改选择结果
                        wcChoiceAdapter?.replaceAll(mViewModel.getChoiceListLive().value!!)
                    }
                }
            }
        }

        // Title and subtitle go straight into the hint and example text views.
        mViewModel.titleLive.observe(viewLifecycleOwner) { tv_hint.text = it  }
        mViewModel.subtitleLive.observe(viewLifecycleOwner) { tv_example.text = it  }
        // Only an exact true triggers the switch; false and null are ignored.
        mViewModel.recordingLive.observe(viewLifecycleOwner) {
            if (it == true) {
                replaceWithNextFragment()
                mViewModel.tipVisibleData.value = true
                mViewModel.replayEnabledData.value = true
            }
        }

        // The index counts from zero and current counts from one, so index 2 gives current 3.
        // Negative indexes are skipped. resultData must already hold a value. The same object is
        // changed and then set again, so observers are notified.
        mViewModel.workDataIndex.observe(viewLifecycleOwner) {
            if (it >= 0) {
                mViewModel.resultData.value = mViewModel.resultData.value!!.apply {
                    current = it + 1
                }
            }
        }
    }

    private fun replaceWithNextFragment() {
        // The activity's fragment manager swaps wc_layout to the sentence fragment without adding
        // to the back stack, so Back does not return to this screen.
        val fm = requireActivity().supportFragmentManager
        val transaction = fm.beginTransaction()
        val nextFragmentPortrait = ReadSentencePortraitFragment()
        val bundle = Bundle()
        bundle.putParcelable("type", workType)
        nextFragmentPortrait.arguments = bundle
        transaction.replace(R.id.wc_layout, nextFragmentPortrait)
        transaction.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
