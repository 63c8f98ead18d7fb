/*
 * Shows one two-choice sentence question from the shared RecordingPresenter, lets the learner pick
 * an answer once, marks the pick right or wrong, and records it. A tap on either option row goes
 * to selectFirstOption or selectSecondOption. Each colours both rows, sets isSelected and isRight
 * on the current item, updates answerFlags at the current workDataIndex and dispatches a SAVE
 * event. When the view is rebuilt for an item that was already answered, showAnswerResult repeats
 * those same steps for the option that was picked. The presenter is scoped to the activity, so
 * item state, answer flags and the autoPlay flag outlive this fragment. The bottom button stays
 * grey and unclickable until an option is chosen; it then opens SingleSentencePortraitFragment and
 * resets the presenter.
 */
package com.lanvifen.worklib.template.choice

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.ReadSentenceOneCacheEntity
import com.lanvifen.worklib.model.ReadSentenceOneOrherCacheEntity
import com.lanvifen.worklib.model.ReadSentenceOneItem
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback

/**
 * 句子二选一 竖版页面
 */
class ReadSentenceOneFragment : BaseWorkFragment() {
    /**
     * Obtained from the activity's ViewModelProvider in onAttach, so every fragment of the same
     * activity that asks for RecordingPresenter gets this same instance and its current item,
     * index and answer list.
     */
    private lateinit var mViewModel: RecordingPresenter
    /**
     * Read from the "type" argument and passed on unchanged under the same key to the next
     * fragment in goToResult.
     */
    lateinit var workType: WorkType

    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence_one_choices_protrait
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The !! throws if the fragment was created without a "type" Parcelable argument, so
        // callers must always supply one.
        workType = arguments?.getParcelable<WorkType>("type")!!
        mViewModel = ViewModelProvider(requireActivity()).get(RecordingPresenter::class.java)
    }

    /**
     * Builds the screen from currentDataEntity, with steps in this order: texts, reset of marks,
     * click bindings, option texts, then either a restored result or a locked button. Afterwards
     * it registers the progress observer and may show the tip dialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //显示题干
        requireView().findViewById<TextView>(R.id.tv_question_hint).text =
            mViewModel.currentDataEntity.hint
        requireView().findViewById<TextView>(R.id.tv_ask).text = mViewModel.currentDataEntity.ask



        //重置选项状态
        requireView().findViewById<ImageView>(R.id.item_find1_iv).visibility = View.GONE
        // Both result icons and both option colours are cleared first, so a fresh item starts
        // unmarked; a restored answer re-marks them further down.
        requireView().findViewById<ImageView>(R.id.item_find2_iv).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.read_option1).setTextColor(resources.getColor(R.color.color_333333))
        requireView().findViewById<TextView>(R.id.read_option2).setTextColor(resources.getColor(R.color.color_333333))

        //真正显示选项的位置
        requireView().findViewById<LinearLayout>(R.id.read_find_right_ll).visibility =
            View.VISIBLE
        // Keeps the option block and the bottom button shown and the pause view hidden on every
        // rebuild, whatever state the layout was inflated in.
        requireView().findViewById<View>(R.id.view_hw_change_pause_in).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.tv_bottom_goread).visibility =
            View.VISIBLE

        requireView().findViewById<RelativeLayout>(R.id.read_option1_rl)
            .setOnClickListener { selectFirstOption() }
        requireView().findViewById<RelativeLayout>(R.id.read_option2_rl)
            .setOnClickListener { selectSecondOption() }
        // setOnClickListener also makes a view clickable. That is why the button's isClickable is
        // switched off later, in the unanswered branch, after this binding; the reverse order
        // would leave it clickable.
        requireView().findViewById<TextView>(R.id.tv_bottom_goread).setOnClickListener { goToResult() }


        //显示选项文字
        if (mViewModel.currentDataEntity.choices != null) {
            if (mViewModel.currentDataEntity.choices.size > 0) {
                requireView().findViewById<TextView>(R.id.read_option1).text =
                    mViewModel.currentDataEntity.choices.get(0).text
                if (mViewModel.currentDataEntity.choices.size > 1) {
                    requireView().findViewById<TextView>(R.id.read_option2).text =
                        mViewModel.currentDataEntity.choices.get(1).text
                }
            }
        }
        // Rebuild for an item answered earlier: the picked index is not stored, so it is recovered
        // from isRight and whether the standard answer equals the first choice's key.
        if (mViewModel.currentDataEntity.isSelected) {//选中
            if (mViewModel.currentDataEntity.isRight) {
                // Right and the answer is choice 0, so choice 0 was picked. For example,
                // standardAnswer "A" with keys ["A","B"] and isRight true gives index 0.
                if (mViewModel.currentDataEntity.standardAnswer == mViewModel.currentDataEntity.choices.get(0).key) {
                    showAnswerResult(
                        mViewModel.currentDataEntity,
                        0,
                        requireView().findViewById<ImageView>(R.id.item_find1_iv),
                        requireView().findViewById<ImageView>(R.id.item_find2_iv),
                        requireView().findViewById<RelativeLayout>(R.id.read_option1_rl),
                        requireView().findViewById<RelativeLayout>(R.id.read_option2_rl),
                        requireView().findViewById<TextView>(R.id.read_option1),
                        requireView().findViewById<TextView>(R.id.read_option2)
                    )
                } else {
                    // Right but the answer is not choice 0, so the learner must have picked choice
                    // 1; the view arguments are swapped so that row 2 counts as the chosen one.
                    showAnswerResult(
                        mViewModel.currentDataEntity,
                        1,
                        requireView().findViewById<ImageView>(R.id.item_find2_iv),
                        requireView().findViewById<ImageView>(R.id.item_find1_iv),
                        requireView().findViewById<RelativeLayout>(R.id.read_option2_rl),
                        requireView().findViewById<RelativeLayout>(R.id.read_option1_rl),
                        requireView().findViewById<TextView>(R.id.read_option2),
                        requireView().findViewById<TextView>(R.id.read_option1)
                    )
                }
            } else {
                // Wrong and the answer is choice 0, so choice 1 was picked. For example,
                // standardAnswer "A" with keys ["A","B"] and isRight false gives index 1.
                if (mViewModel.currentDataEntity.standardAnswer == mViewModel.currentDataEntity.choices.get(0).key) {
                    showAnswerResult(
                        mViewModel.currentDataEntity,
                        1,
                        requireView().findViewById<ImageView>(R.id.item_find2_iv),
                        requireView().findViewById<ImageView>(R.id.item_find1_iv),
                        requireView().findViewById<RelativeLayout>(R.id.read_option2_rl),
                        requireView().findViewById<RelativeLayout>(R.id.read_option1_rl),
                        requireView().findViewById<TextView>(R.id.read_option2),
                        requireView().findViewById<TextView>(R.id.read_option1))
                } else {
                    // Wrong and the answer is not choice 0, so choice 0 was the wrong pick.
                    showAnswerResult(
                        mViewModel.currentDataEntity,
                        0,
                        requireView().findViewById<ImageView>(R.id.item_find1_iv),
                        requireView().findViewById<ImageView>(R.id.item_find2_iv),
                        requireView().findViewById<RelativeLayout>(R.id.read_option1_rl),
                        requireView().findViewById<RelativeLayout>(R.id.read_option2_rl),
                        requireView().findViewById<TextView>(R.id.read_option1),
                        requireView().findViewById<TextView>(R.id.read_option2)
                    )
                }
            }
            //按钮变蓝色
            requireView().findViewById<TextView>(R.id.tv_bottom_goread)
                .setBackgroundResource(R.drawable.bg_rect_4dp_05c3f9)
        } else {
            // Unanswered item: the button cannot be clicked and turns grey, so goToResult cannot
            // run until a choice is made.
            requireView().findViewById<TextView>(R.id.tv_bottom_goread).isClickable = false
            //按钮变灰色
            requireView().findViewById<TextView>(R.id.tv_bottom_goread)
                .setBackgroundResource(R.drawable.bg_rect_6dp_ebebeb)
        }
        // Each time the index changes, current becomes the 1-based position and total becomes the
        // content size. For example, index 2 of 5 items gives current 3 and total 5. The same
        // object is then posted again so that observers of resultData are notified.
        mViewModel.workDataIndex.observe(viewLifecycleOwner) {
            mViewModel.resultData.value!!.current = it + 1
            mViewModel.resultData.value!!.total = mViewModel.getData()!!.content.size
            mViewModel.resultData.postValue(mViewModel.resultData.value)
        }

        // autoPlay lives in the activity-scoped presenter, and the dialog's completion clears it,
        // so the tip is shown only until it is dismissed once.
        if (mViewModel.autoPlay) {
            showTipDialog()
        }
    }

    /**
     * Handles a tap on the first row; it mirrors selectSecondOption with choice index 0 and the
     * row-1 views as the chosen side.
     */
    private fun selectFirstOption() {
        if (mViewModel.currentDataEntity == null) {
            return
        }
        // Only the first tap on an item counts; once isSelected is true, later taps on either row
        // do nothing.
        if (!mViewModel.currentDataEntity.isSelected) {

            val item = mViewModel.currentDataEntity
            val chosenImage = requireView().findViewById<ImageView>(R.id.item_find1_iv)
            val otherImage =  requireView().findViewById<ImageView>(R.id.item_find2_iv)
            val chosenLayout = requireView().findViewById<RelativeLayout>(R.id.read_option1_rl)
            val otherLayout = requireView().findViewById<RelativeLayout>(R.id.read_option2_rl)
            val chosenText = requireView().findViewById<TextView>(R.id.read_option1)
            val otherText =  requireView().findViewById<TextView>(R.id.read_option2)


            val list = item.choices
            // Marking needs at least two choices. With fewer, no colours or isRight are changed,
            // but the item is still flagged selected and saved below.
            if (list != null && list.size > 1) {
                val index = 0
                // Correct pick: only the chosen row gets the right icon and the green tint. The
                // other row is reset to white and keeps its hidden icon.
                if (item.standardAnswer == list[index].key) {
                    chosenImage.visibility = View.VISIBLE
                    chosenImage.setImageResource(R.drawable.oral_sentence_right_icon)
                    chosenLayout.setBackgroundColor(
                        resources.getColor(R.color.color_EAF8E9)
                    )
                    otherLayout.setBackgroundColor(
                        resources.getColor(R.color.color_FFFFFF)
                    )
                    chosenText.setTextColor(resources.getColor(R.color.hw_common_green))
                    item.isRight = true
                } else {
                    // Wrong pick: both icons are shown. The chosen row gets the error icon, red
                    // text and a red tint, and the other row is marked as the right answer in
                    // green.
                    chosenImage.visibility = View.VISIBLE
                    otherImage.visibility = View.VISIBLE
                    chosenLayout.setBackgroundColor(
                        resources.getColor(R.color.color_FFEEEE)
                    )
                    otherLayout.setBackgroundColor(
                        resources.getColor(R.color.color_EAF8E9)
                    )
                    chosenImage.setImageResource(R.drawable.oral_sentence_error_icon)
                    otherImage.setImageResource(R.drawable.oral_sentence_right_icon)
                    chosenText.setTextColor(
                        resources.getColor(R.color.hw_common_red)
                    )
                    otherText.setTextColor(
                        resources.getColor(R.color.hw_common_green)
                    )

                    item.isRight = false
                }
            }
            // Marking the item selected here locks out further taps. It also makes onViewCreated
            // restore this answer if the view is rebuilt.
            item.isSelected = true
            requireView().findViewById<TextView>(R.id.tv_bottom_goread).isClickable = true
            // Saving happens only while the current index is inside the content list; an index at
            // or past its size skips the bookkeeping and the SAVE event.
            if (mViewModel.workDataIndex.value!! < mViewModel.getData()!!.content.size) {
                // answerFlags is filled by index. When its size is not above the current index, a
                // new entry is appended; otherwise the existing entry is overwritten. For example,
                // size 3 at index 3 appends the fourth entry, while size 5 at index 3 updates
                // entry 3.
                if (mViewModel.answerFlags.size <= mViewModel.workDataIndex.value!!) {
                    mViewModel.answerFlags.add(
                        ReadSentenceOneOrherCacheEntity(
                            item.isSelected, item.isRight
                        )
                    )
                } else {
                    mViewModel.answerFlags[mViewModel.workDataIndex.value!!].isSelected =
                        item.isSelected
                    mViewModel.answerFlags[mViewModel.workDataIndex.value!!].isRight = item.isRight
                }
                // The SAVE event carries the current index, a fixed 0, the elapsed seconds
                // returned by updateElapsedSeconds, the current count from resultData, workItems
                // and the whole answerFlags list.
                mViewModel.dispatchEvent(
                    Event(
                        EventType.SAVE,
                        ReadSentenceOneCacheEntity(
                            ProgressCacheEntity(
                                mViewModel.workDataIndex.value!!,
                                0,
                                mViewModel.updateElapsedSeconds(),
                                mViewModel.resultData.value!!.currentCount,
                                mViewModel.workItems
                            ),
                            mViewModel.answerFlags
                        )
                    )
                )
            }
            // The button turns blue once an answer exists, together with the isClickable set
            // above, to show that moving on is now possible.
            requireView().findViewById<TextView>(R.id.tv_bottom_goread)
                .setBackgroundResource(R.drawable.bg_rect_4dp_05c3f9)
        }
    }

    /**
     * Handles a tap on the second row: the same steps as selectFirstOption, but with choice index
     * 1 and the row-2 views as the chosen side and row 1 as the other.
     */
    private fun selectSecondOption() {
        if (mViewModel.currentDataEntity == null) {
            return
        }
        if (!mViewModel.currentDataEntity.isSelected) {

            val item = mViewModel.currentDataEntity
            val chosenImage = requireView().findViewById<ImageView>(R.id.item_find2_iv)
            val otherImage =  requireView().findViewById<ImageView>(R.id.item_find1_iv)
            val chosenLayout = requireView().findViewById<RelativeLayout>(R.id.read_option2_rl)
            val otherLayout = requireView().findViewById<RelativeLayout>(R.id.read_option1_rl)
            val chosenText = requireView().findViewById<TextView>(R.id.read_option2)
            val otherText =  requireView().findViewById<TextView>(R.id.read_option1)


            val list = item.choices
            // As with the first option, fewer than two choices skips marking, but the item is
            // still flagged selected and saved.
            if (list != null && list.size > 1) {
                val index = 1
                // Compared against list[1], the second choice's key; equality means the second row
                // is the right answer.
                if (item.standardAnswer == list[index].key) {
                    chosenImage.visibility = View.VISIBLE
                    chosenImage.setImageResource(R.drawable.oral_sentence_right_icon)
                    chosenLayout.setBackgroundColor(
                        resources.getColor(R.color.color_EAF8E9)
                    )
                    otherLayout.setBackgroundColor(
                        resources.getColor(R.color.color_FFFFFF)
                    )
                    chosenText.setTextColor(resources.getColor(R.color.hw_common_green))
                    item.isRight = true
                } else {
                    chosenImage.visibility = View.VISIBLE
                    otherImage.visibility = View.VISIBLE
                    chosenLayout.setBackgroundColor(
                        resources.getColor(R.color.color_FFEEEE)
                    )
                    otherLayout.setBackgroundColor(
                        resources.getColor(R.color.color_EAF8E9)
                    )
                    chosenImage.setImageResource(R.drawable.oral_sentence_error_icon)
                    otherImage.setImageResource(R.drawable.oral_sentence_right_icon)
                    chosenText.setTextColor(
                        resources.getColor(R.color.hw_common_red)
                    )
                    otherText.setTextColor(
                        resources.getColor(R.color.hw_common_green)
                    )

                    item.isRight = false
                }
            }
            item.isSelected = true
            requireView().findViewById<TextView>(R.id.tv_bottom_goread).isClickable = true
            // Same index-guarded bookkeeping as for the first option: answerFlags is appended to
            // or overwritten at the current index, then a SAVE event is sent.
            if (mViewModel.workDataIndex.value!! < mViewModel.getData()!!.content.size) {
                if (mViewModel.answerFlags.size <= mViewModel.workDataIndex.value!!) {
                    mViewModel.answerFlags.add(
                        ReadSentenceOneOrherCacheEntity(
                            item.isSelected, item.isRight
                        )
                    )
                } else {
                    mViewModel.answerFlags[mViewModel.workDataIndex.value!!].isSelected =
                        item.isSelected
                    mViewModel.answerFlags[mViewModel.workDataIndex.value!!].isRight = item.isRight
                }
                mViewModel.dispatchEvent(
                    Event(
                        EventType.SAVE,
                        ReadSentenceOneCacheEntity(
                            ProgressCacheEntity(
                                mViewModel.workDataIndex.value!!,
                                0,
                                mViewModel.updateElapsedSeconds(),
                                mViewModel.resultData.value!!.currentCount,
                                mViewModel.workItems
                            ),
                            mViewModel.answerFlags
                        )
                    )
                )
            }
            requireView().findViewById<TextView>(R.id.tv_bottom_goread)
                .setBackgroundResource(R.drawable.bg_rect_4dp_05c3f9)
        }
    }

    // 标记选择结果并保存答题进度
    private fun showAnswerResult(
        item: ReadSentenceOneItem,
        index: Int,
        chosenImage: ImageView,
        otherImage: ImageView,
        chosenLayout: RelativeLayout,
        otherLayout: RelativeLayout,
        chosenText: TextView,
        otherText: TextView
    ) {
        // Called only from onViewCreated to restore an earlier answer. Besides colouring, it
        // recomputes isRight from index and sets isSelected. It also rewrites answerFlags and
        // dispatches another SAVE event with a fresh updateElapsedSeconds value, just as a tap
        // would.
        val list = item.choices
        if (list != null && list.size > 1) {
           // index selects which choice's key is compared. The callers pass views that match it,
           // so the "chosen" arguments always belong to the row at that index.
           if (item.standardAnswer == list[index].key) {
                chosenImage.visibility = View.VISIBLE
                chosenImage.setImageResource(R.drawable.oral_sentence_right_icon)
                chosenLayout.setBackgroundColor(
                    resources.getColor(R.color.color_EAF8E9)
                )
                otherLayout.setBackgroundColor(
                    resources.getColor(R.color.color_FFFFFF)
                )
                chosenText.setTextColor(resources.getColor(R.color.hw_common_green))
               item.isRight = true
            } else {
                chosenImage.visibility = View.VISIBLE
               otherImage.visibility = View.VISIBLE
                chosenLayout.setBackgroundColor(
                    resources.getColor(R.color.color_FFEEEE)
                )
                otherLayout.setBackgroundColor(
                    resources.getColor(R.color.color_EAF8E9)
                )
                chosenImage.setImageResource(R.drawable.oral_sentence_error_icon)
                otherImage.setImageResource(R.drawable.oral_sentence_right_icon)
                chosenText.setTextColor(
                    resources.getColor(R.color.hw_common_red)
                )
                otherText.setTextColor(
                    resources.getColor(R.color.hw_common_green)
                )

               item.isRight = false
            }
        }
        // From here on the steps match the tap handlers: the button becomes clickable and blue,
        // and progress is saved when the index is within the content list.
        item.isSelected = true
        requireView().findViewById<TextView>(R.id.tv_bottom_goread).isClickable = true
        if (mViewModel.workDataIndex.value!! < mViewModel.getData()!!.content.size) {
            if (mViewModel.answerFlags.size <= mViewModel.workDataIndex.value!!) {
                mViewModel.answerFlags.add(
                    ReadSentenceOneOrherCacheEntity(
                        item.isSelected, item.isRight
                    )
                )
            } else {
                mViewModel.answerFlags[mViewModel.workDataIndex.value!!].isSelected =
                    item.isSelected
                mViewModel.answerFlags[mViewModel.workDataIndex.value!!].isRight = item.isRight
            }
            mViewModel.dispatchEvent(
                Event(
                    EventType.SAVE,
                    ReadSentenceOneCacheEntity(
                        ProgressCacheEntity(
                            mViewModel.workDataIndex.value!!,
                            0,
                            mViewModel.updateElapsedSeconds(),
                            mViewModel.resultData.value!!.currentCount,
                            mViewModel.workItems
                        ),
                        mViewModel.answerFlags
                    )
                )
            )
        }
        requireView().findViewById<TextView>(R.id.tv_bottom_goread)
            .setBackgroundResource(R.drawable.bg_rect_4dp_05c3f9)
    }

    /**
     * activity!! throws if the fragment is no longer attached; here it runs from onViewCreated,
     * while the fragment is attached.
     */
    private fun showTipDialog() {
        val dialog = ConfirmDialog(activity!!, object : DialogCallback {
            override fun onComplete() {
                // Clearing the shared flag stops later rebuilds of this or another fragment using
                // the same presenter from showing the tip again.
                mViewModel.autoPlay = false
            }
        })
        dialog.setMode(1)
        dialog.setup()
        dialog.show()
    }

    /**
     * Reached only through the bottom button, which becomes clickable once the item is answered.
     */
    private fun goToResult() {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        val fragment = SingleSentencePortraitFragment()
        val bundle = Bundle()
        bundle.putParcelable("type", workType)
        fragment.arguments = bundle
        // Replaces whatever is in the wc_layout container, this fragment included, with the next
        // screen; the same work type goes with it so that screen gets the "type" argument it
        // reads.
        transaction.replace(R.id.wc_layout, fragment)
        transaction.commit()
        // reset runs right after commit is queued, before the new fragment is created, so the next
        // screen sees the presenter in its reset state.
        mViewModel.reset()
    }

    /**
     * Adds nothing to the base behaviour; the views are simply released with the fragment's view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
