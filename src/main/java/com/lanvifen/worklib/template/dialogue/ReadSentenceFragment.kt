/*
 * Shows a two-sided dialogue as a vertical list whose state comes from a DialogueViewModel shared
 * at activity scope. On view creation it sets the navigation flags and builds a
 * SceneDialogueAdapter with one icon pair per side. It then saves a StepCacheEntity snapshot and
 * subscribes to the view model's LiveData. Index changes scroll the list and refresh one or both
 * sides, and four streams reach the adapter through small observer classes. Step changes toggle
 * the previous button, save again and show a reusable hint dialog, which is dismissed in onStop.
 */
package com.lanvifen.worklib.template.dialogue

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.StepCacheEntity
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback
import kotlinx.android.synthetic.main.work_read_sentence.*

class ReadSentenceFragment : BaseWorkFragment() {
    // Set in onViewCreated; every observer and the dialog callback read it, so none of them may
    // run before that point.
    private lateinit var mViewModel: DialogueViewModel
    override fun getLayoutId() = R.layout.work_read_sentence

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity scope makes this the same instance that other fragments of the activity
        // see, so the flags set here are shared with them.
        mViewModel = ViewModelProvider(requireActivity()).get(DialogueViewModel::class.java)
        mViewModel.tipVisibleData.value = true
        mViewModel.nextEnabledData.value = true
        mViewModel.prevEnabledData.value = true
        // Each list holds the focus icon at index 0 and the lost icon at index 1; randomStep picks
        // the left set and randomCount picks the right set.
        val leftIcons = getIconIds(mViewModel.randomStep)
        val rightIcons = getIconIds(mViewModel.randomCount)
        // getData() must be non-null here, and its content must have at least two entries because
        // the step observer later reads content[0] and content[1].
        val adapter =
            SceneDialogueAdapter(
                requireContext(),
                mViewModel.getData()!!.content,
                mViewModel.collectSceneResults(),
                leftIcons,
                rightIcons
            )
        adapter.clickListener = {
            mViewModel.resumeOrStop()
        }
        adapter.setVipMode(mViewModel.vipState)
        wrs_rv.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        wrs_rv.adapter = adapter
        // Initial save of the current position; workDataIndex, resultData and currentStep must
        // already hold values or the !! calls throw.
        mViewModel.dispatchEvent(
            Event(
                EventType.SAVE,
                StepCacheEntity(
                    mViewModel.workDataIndex.value!!,
                    0, mViewModel.updateElapsedSeconds(),
                    mViewModel.resultData.value!!.currentCount,
                    mViewModel.currentStep.value!!,
                    mViewModel.flattenAnswers()
                )
            )
        )
        mViewModel.workDataIndex.observe(viewLifecycleOwner, Observer {
            wrs_rv.scrollToPosition(it)
            // The middle argument is true only for an even index with a step other than 1 or 2, or
            // for an odd index at step 2. For example, index 3 at step 2 calls updateState(3,
            // true, 2), and index 4 at step 2 calls updateState(4, false, 2).
            if (mViewModel.isEvenIndex()) {
                when (mViewModel.currentStep.value) {
                    1 -> {
                        //只更新左侧数据
                        adapter.updateState(it, false, 1)
                    }
                    2 -> {
                        //只更新右侧数据
                        adapter.updateState(it, false, 2)
                    }
                    else -> {
                        //两侧均更新
                        adapter.updateState(it, true, 3)
                    }
                }
            } else {
                when (mViewModel.currentStep.value) {
                    1 -> {
                        //只更新左侧数据
                        adapter.updateState(it, false, 1)
                    }
                    2 -> {
                        //只更新右侧数据
                        adapter.updateState(it, true, 2)
                    }
                    else -> {
                        //两侧均更新
                        adapter.updateState(it, false, 3)
                    }
                }
            }
            // Reassigning value, even to the same object, notifies resultData observers; current
            // is one-based, so index 0 shows as 1.
            mViewModel.resultData.apply {
                value = value.apply {
                    this!!.current = it + 1
                }
            }
        })
        // Each named observer only forwards its value to the adapter and holds a reference to it
        // for the lifetime of the view.
        mViewModel.playing.observe(viewLifecycleOwner, BoolFlagObserver(adapter))
        mViewModel.progressState.observe(viewLifecycleOwner, StepResultObserver(adapter))
        mViewModel.recordResult.observe(viewLifecycleOwner, ItemResultObserver(adapter))
        mViewModel.loading.observe(viewLifecycleOwner, RefreshFlagObserver(adapter))
        mViewModel.currentStep.observe(viewLifecycleOwner, Observer {
            when (it) {
                1 -> {
                    // postValue applies the change later on the main thread, so the previous
                    // button updates after this callback returns.
                    mViewModel.prevEnabledData.postValue(false)
                    mViewModel.resumeTimer()
                }
                2 -> {
                    mViewModel.prevEnabledData.postValue(true)
                    // When the work is finished the index is reset first, so the save below
                    // records 0. Because setting the value on the main thread notifies active
                    // observers immediately, the index observer also scrolls back to the top.
                    if (mViewModel.finished)
                        mViewModel.workDataIndex.value = 0
                    mViewModel.dispatchEvent(
                        Event(
                            EventType.SAVE,
                            StepCacheEntity(
                                mViewModel.workDataIndex.value!!,
                                0, mViewModel.updateElapsedSeconds(),
                                mViewModel.resultData.value!!.currentCount,
                                mViewModel.currentStep.value!!,
                                mViewModel.flattenAnswers()
                            )
                        )
                    )
                    // Introduces the right-hand speaker with its focus icon and the role of the
                    // second content entry.
                    showHintDialog(
                        rightIcons[0],
                        mViewModel.getData()!!.content[1].role,
                        getString(R.string.scene_hint_right)
                    )
                }
                3 -> {
                    mViewModel.prevEnabledData.postValue(true)
                    if (mViewModel.finished)
                        mViewModel.workDataIndex.value = 0
                    mViewModel.dispatchEvent(
                        Event(
                            EventType.SAVE,
                            StepCacheEntity(
                                mViewModel.workDataIndex.value!!,
                                0, mViewModel.updateElapsedSeconds(),
                                mViewModel.resultData.value!!.currentCount,
                                mViewModel.currentStep.value!!,
                                mViewModel.flattenAnswers()
                            )
                        )
                    )
                    // Introduces the left-hand speaker with its focus icon and the role of the
                    // first content entry.
                    showHintDialog(
                        leftIcons[0],
                        mViewModel.getData()!!.content[0].role,
                        getString(R.string.scene_hint_left)
                    )
                }
            }
        })
    }

    // Maps a count to a [focus, lost] drawable pair; for example, 2 yields the two-icons pair.
    private fun getIconIds(count: Int): ArrayList<Int> {
        val list = arrayListOf<Int>()
        when (count) {
            1 -> {
                list.add(R.drawable.oral_dialogue_one_focus)
                list.add(R.drawable.oral_dialogue_one_lost)
            }
            2 -> {
                list.add(R.drawable.oral_dialogue_two_focus)
                list.add(R.drawable.oral_dialogue_two_lost)
            }
            3 -> {
                list.add(R.drawable.oral_dialogue_three_focus)
                list.add(R.drawable.oral_dialogue_three_lost)
            }
            4 -> {
                list.add(R.drawable.oral_dialogue_fore_focus)
                list.add(R.drawable.oral_dialogue_fore_lost)
            }
            else -> {
                // Used for every count outside 1..4, including 0 and negative values.
                list.add(R.drawable.oral_dialogue_five_focus)
                list.add(R.drawable.oral_dialogue_five_lost)
            }
        }
        return list
    }

    // Built on first use and reused for later hints, so only one instance exists per fragment.
    private var hintDialog: ConfirmDialog? = null

    override fun onStop() {
        super.onStop()
        // Keeps the hint from staying on screen after the fragment stops.
        hintDialog?.dismiss()
    }

    private fun showHintDialog(drawable: Int, role: String, content: String) {
        // The activity!! call throws if the fragment is not attached when the first hint is shown.
        if (hintDialog == null)
            hintDialog =
                ConfirmDialog(activity!!, true, object : DialogCallback {
                    override fun onComplete() {
                        // When the dialog completes, the timer resumes only if the fragment is
                        // still visible.
                        if (isFragmentVisible)
                            mViewModel.resumeTimer()
                    }
                })
        hintDialog?.let {
            it.setContent(drawable, role, content)
            it.setType(4)
            it.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
