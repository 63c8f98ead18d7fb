/*
 * Runs a portrait sentence-building exercise whose state lives in a view model shared with the
 * host activity. Live data fills two two-column grids: answers and choices. Tapping a choice sends
 * its index to handleOptionClick. The view model replies through exchangeStatusData, which either
 * animates a fly toward an answer cell or runs a single-view fly, then refreshes the choice
 * adapter. A successful save swaps this fragment for SingleSentencePortraitFragment.
 */
package com.lanvifen.worklib.template.makesentence

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.AnimUtils
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.FlyAnimUtils
import com.lanvifen.worklib.utils.SpacingItemDecoration

/**
 * 竖屏模式——解句子
 */
class PortraitMakeSentenceFragment : BaseWorkFragment() {

    override fun getLayoutId() = R.layout.work_make_sentence_protrait
    private lateinit var viewModel: ReadWorkViewModel
    /**
     * Blocks further choice taps from the time one is sent to the view model until the answer grid
     * is rebuilt or a rejected choice has flown back.
     */
    private var isProcessing = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is scoped to the activity, not the fragment, so its data outlives this
        // fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(ReadWorkViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var choiceAdapter: ChoiceGridAdapter? = null
        // layoutManager1 serves the answer grid and layoutManager2 the choice grid. They are kept
        // as locals so the exchange observer can look up item views by adapter position.
        val layoutManager1 = GridLayoutManager(requireContext(), 2)
        val layoutManager2 = GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.wms_grid_answer).apply {
            layoutManager = layoutManager1
        }
        requireView().findViewById<RecyclerView>(R.id.wms_grid_choices).apply {
            layoutManager = layoutManager2
        }
        requireView().findViewById<RecyclerView>(R.id.wms_grid_answer).apply {
            addItemDecoration(
                SpacingItemDecoration(
                    DensityUtils.dpToPx(10f, requireContext()),
                    DensityUtils.dpToPx(8f, requireContext())
                )
            )
        }
        requireView().findViewById<RecyclerView>(R.id.wms_grid_choices).apply {
            addItemDecoration(
                SpacingItemDecoration(
                    DensityUtils.dpToPx(10f, requireContext()),
                    DensityUtils.dpToPx(8f, requireContext())
                )
            )
        }
        viewModel.hintData.value = false
        viewModel.wordsData.observe(viewLifecycleOwner) { texts ->
            if (texts == null) return@observe
            requireView().findViewById<RecyclerView>(R.id.wms_grid_answer).apply {
                // A fresh adapter is built on every non-null emission, so the answer grid is fully
                // rebuilt rather than updated item by item.
                adapter = AnswerGridAdapter(texts, true)
                // 性能优化
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
            }
            // The rebuilt answer grid is what ends a successful exchange, so the tap lock is
            // released here.
            isProcessing = false
        }
        viewModel.workDataChoiceList.observe(viewLifecycleOwner) { texts ->
            if (texts == null) return@observe
            // Only the first non-null choice list creates the adapter. Later emissions change
            // nothing here and reach the grid only through updateItemsAt or replaceAll below.
            if (choiceAdapter == null) {
                ChoiceGridAdapter(texts, true).apply {
                    itemClickListener = { index, _ ->
                        if (!isProcessing) {
                            isProcessing = true
                            viewModel.handleOptionClick(index)
                        }
                    }
                }.also {
                    choiceAdapter = it
                    requireView().findViewById<RecyclerView>(R.id.wms_grid_choices)
                        .apply {
                            adapter = it
                            // 性能优化
                            setHasFixedSize(true)
                            isNestedScrollingEnabled = false
                        }
                }
            }
        }
        viewModel.exchangeStatusData.observe(viewLifecycleOwner) { entity ->
            if (entity == null) return@observe
            // The lock is also set here, so an exchange the view model posts on its own blocks
            // taps too.
            isProcessing = true
            try {
                // A negative target means the choice has no answer cell to reach. For example,
                // from 3 and to -1 flies only the fourth choice cell, then refreshes position 3
                // and unlocks.
                if (entity.toItemIndex < 0) {
                    // findViewByPosition returns null for a position that is not laid out. The !!
                    // then throws, and the catch below frees the lock.
                    layoutManager2.findViewByPosition(entity.fromItemIndex)!!.also {
                        FlyAnimUtils.flyTo(
                            it, object : FlyAnimUtils.AnimEndCallback {
                                override fun onAnimEnd() {
                                    // Indices are read from the view model when the animation
                                    // ends, not from the captured entity.
                                    choiceAdapter?.updateItemsAt(
                                        viewModel.exchangeStatusData.value!!.fromItemIndex,
                                        viewModel.workDataChoiceList.value!!
                                    )
                                    isProcessing = false
                                }
                            }
                        )
                    }
                } else {
                    // The decor view is the parent from which the moving image view is removed
                    // when its move finishes.
                    val parentView = requireActivity().window.decorView as ViewGroup
                    val fromView = layoutManager2.findViewByPosition(entity.fromItemIndex)!!
                    val targetView = layoutManager1.findViewByPosition(entity.toItemIndex)!!
                    FlyAnimUtils.flyTo(fromView, parentView, object : FlyAnimUtils.FlyAnimListener {
                        override fun onFly(
                            imageView: ImageView,
                            drawListener: ViewTreeObserver.OnDrawListener
                        ) {
                            // Both points are in window coordinates, so their difference is the
                            // translation. For example, a copy at (100, 900) and a target at (300,
                            // 400) move by (200, -500) over 300 ms.
                            val fromPos = IntArray(2)
                            val targetPos = IntArray(2)
                            imageView.getLocationInWindow(fromPos)
                            targetView.getLocationInWindow(targetPos)
                            AnimUtils.animTransTo(
                                imageView,
                                targetPos[0] - fromPos[0].toFloat(),
                                targetPos[1] - fromPos[1].toFloat(),
                                300L
                            ) {
                                // The copy is removed when the animation ends.
                                parentView.removeView(imageView)
                            }
                            // Unlike the rejected branch, the choice list is replaced as the move
                            // starts. The lock stays set until wordsData rebuilds the answer grid.
                            choiceAdapter?.replaceAll(viewModel.workDataChoiceList.value!!)
                        }
                    })
                }
            } catch (e: Exception) {
                // Any failure, including a missing item view, skips the animation and reopens taps
                // so the screen cannot stay locked.
                isProcessing = false
            }
        }
        viewModel.questionHintLive.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.wms_tv_question).text = it
        }
        viewModel.sampleData.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.wms_tv_example).text = it
        }
        viewModel.saveStatusData.observe(viewLifecycleOwner) {
            // Only true triggers the swap; false or null does nothing.
            if (it == true) replaceFragment()
        }
        viewModel.contentPositionData.observe(viewLifecycleOwner) {
            // The position is zero-based and current is one-based. Position 0 of 5 items gives
            // current 1 and total 5. Re-posting the same mutated object makes resultData observers
            // fire.
            viewModel.resultData.value!!.current = it + 1
            viewModel.resultData.value!!.total = viewModel.getData()!!.content.size
            viewModel.resultData.postValue(viewModel.resultData.value)
        }
    }

    private fun replaceFragment() {
        // The fragment in wc_layout is replaced without adding the transaction to the back stack.
        requireActivity().supportFragmentManager
            .beginTransaction()
            .replace(R.id.wc_layout, SingleSentencePortraitFragment())
            .commit()
    }
}
