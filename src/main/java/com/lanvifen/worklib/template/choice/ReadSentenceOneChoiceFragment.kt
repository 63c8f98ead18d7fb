/*
 * Shows a two-option reading question for the current item of an activity-scoped
 * RecordingPresenter, then marks the correct option and the tapped one. A tap saves the result
 * into the presenter's answerFlags and dispatches a SAVE event with a progress snapshot. A "go
 * read" button then adds ReadSentenceLandFragment on top and resets the presenter. An observer on
 * workDataIndex keeps resultData's current and total counts in step with the presenter.
 */
package com.lanvifen.worklib.template.choice

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.ReadSentenceOneCacheEntity
import com.lanvifen.worklib.model.ReadSentenceOneOrherCacheEntity
import com.lanvifen.worklib.model.ReadSentenceOneEntity
import com.lanvifen.worklib.model.ReadSentenceOneItem
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback
import kotlinx.android.synthetic.main.work_read_sentence_one_choice.*

class ReadSentenceOneChoiceFragment : BaseWorkFragment() {

    override fun getLayoutId(): Int = R.layout.work_read_sentence_one_choice

    private lateinit var mViewModel: RecordingPresenter
    lateinit var workType: WorkType
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "type" argument is required (the !! throws without it) and is handed on unchanged to
        // the next fragment.
        workType = arguments?.getParcelable("type")!!
        // Scoping to the activity makes this fragment share one presenter instance with the other
        // fragments hosted by the same activity.
        mViewModel = ViewModelProvider(requireActivity()).get(RecordingPresenter::class.java)
        mViewModel.hintData.value = false
        mViewModel.tipVisibleData.value = false
        mViewModel.replayEnabledData.value = false

        tv_hint.text = mViewModel.currentDataEntity.hint
        tv_question.text = mViewModel.currentDataEntity.ask
        // Choice 0 fills the first option and choice 1, when there is one, the second.
        if (!mViewModel.currentDataEntity.choices.isNullOrEmpty()) {
            read_option1.setText("A." + mViewModel.currentDataEntity.choices[0].text)
            if (mViewModel.currentDataEntity.choices.size > 1) {
                read_option2.setText("B." + mViewModel.currentDataEntity.choices[1].text)
            }
        }
        // Reopening an answered item redraws its marks from the stored isRight; passing null skips
        // saving.
        if (mViewModel.currentDataEntity.isSelected)
            showAnswer(mViewModel.currentDataEntity, null)
        // The index is zero-based and the display one-based: index 2 gives current 3. Posting the
        // same object again notifies resultData's observers.
        mViewModel.workDataIndex.observe(viewLifecycleOwner, Observer<Int> {
            mViewModel.resultData.value!!.current = it + 1
            mViewModel.resultData.value!!.total = (mViewModel.getData() as ReadSentenceOneEntity).content.size
            mViewModel.resultData.postValue(mViewModel.resultData.value)
        })
        read_option1.setOnClickListener {
            showAnswer(mViewModel.currentDataEntity, 0)
        }
        read_option2.setOnClickListener {
            showAnswer(mViewModel.currentDataEntity, 1)
        }
        tv_goto_read.setOnClickListener {
            showNextFragment()
        }
        if (mViewModel.autoPlay) {
            showExitDialog()
        }
    }


    private fun showAnswer(item: ReadSentenceOneItem?, integer: Int?) {
        if (item == null) {
            return
        }
        if (item.choices.isNullOrEmpty()) return
        // Any standardAnswer other than the first choice's key maps to 1, even if there is only
        // one choice. With keys A and B and answer "B", the index is 1.
        val index = if (item.standardAnswer == item.choices!![0].key) {
            0
        } else {
            1
        }
        // If the correct index is 0 and the user taps option 2 (index 1), isSet is false.
        val isSet = if (integer == null) {
            item.isRight
        } else {
            index == integer
        }
        updateOptionStates(index, isSet)

        tv_goto_read.visibility = View.VISIBLE

        // Saving happens only on a real tap, and a tap disables both options, so each view saves
        // at most once.
        integer?.let {
            item.isRight = isSet
            item.isSelected = true
            // The flag list is indexed by workDataIndex. A new entry lands at the current index
            // only when the list size equals that index.
            if (mViewModel.answerFlags.size <= mViewModel.workDataIndex.value!!) {
                mViewModel.answerFlags.add(ReadSentenceOneOrherCacheEntity(item.isSelected, item.isRight))
            } else {
                mViewModel.answerFlags[mViewModel.workDataIndex.value!!].isSelected = item.isSelected
                mViewModel.answerFlags[mViewModel.workDataIndex.value!!].isRight = item.isRight
            }
            // The snapshot holds the current index, a fixed 0, elapsed seconds, the current count,
            // the work items and all answer flags.
            val ret = ReadSentenceOneCacheEntity(ProgressCacheEntity(mViewModel.workDataIndex.value!!, 0, mViewModel.updateElapsedSeconds(),
                    mViewModel.resultData.value!!.currentCount, mViewModel.workItems), mViewModel.answerFlags)
            mViewModel.dispatchEvent(Event(EventType.SAVE, ret))
        }
    }

    /**
     * 更新选项状态，根据是否选中设置正确或错误状态
     */
    private fun updateOptionStates(correctOptionIndex: Int, isCorrect: Boolean) {
        // The correct option is always marked right. With two options, a wrong answer means the
        // other option was the one tapped, so it is marked wrong.
        when (correctOptionIndex) {
            0 -> {
                read_option1.setRightState()
                if (!isCorrect) {
                    read_option2.setWrongState()
                }
            }
            else -> {
                read_option2.setRightState()
                if (!isCorrect) {
                    read_option1.setWrongState()
                }
            }
        }
        // 禁用所有选项
        read_option1.isClickable = false
        read_option2.isClickable = false
    }

    private fun showNextFragment() {
        val fm = requireActivity().supportFragmentManager
        val transaction = fm.beginTransaction()
        // The new fragment is added over this one without removing it. commit only schedules the
        // transaction, so reset runs before the new fragment builds its views.
        transaction.add(R.id.wc_layout, ReadSentenceLandFragment().apply {
            arguments = Bundle().apply {
                putParcelable("type", this@ReadSentenceOneChoiceFragment.workType)
            }
        })
        transaction.commit()
        mViewModel.reset()
    }

    private fun showExitDialog() {
        // Completing the dialog clears autoPlay, so a later view creation does not show it again;
        // activity!! throws if the fragment is detached.
        val dialog = ConfirmDialog(activity!!, object : DialogCallback {
            override fun onComplete() {
                mViewModel.autoPlay = false
            }
        })
        dialog.setStyle(1)
        dialog.initView()
        dialog.show()
    }


}
