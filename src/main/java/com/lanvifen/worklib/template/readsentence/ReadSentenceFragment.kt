/*
 * Displays the exercise's sentences in a vertical list and keeps that list in step with a view
 * model shared across the activity. The view model is fetched in onAttach, so it is ready when
 * onViewCreated reads the sentence data, the VIP settings and the earlier results from it. Adapter
 * clicks are passed to the view model. LiveData observers then push the current index, play and
 * loading states, scores, progress, reread and enabled flags back into the adapter. A dialog opens
 * as soon as the view is built.
 */
package com.lanvifen.worklib.template.readsentence

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.ReadSentenceEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback
import kotlinx.android.synthetic.main.work_read_sentence.*

class ReadSentenceFragment : BaseWorkFragment() {

    private lateinit var mViewModel: WorkViewModel

    override fun getLayoutId() = R.layout.work_read_sentence

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoping to the activity gives every fragment of that activity the same view model
        // instance.
        mViewModel = ViewModelProvider(requireActivity()).get(WorkViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireContext()
        // getData must not be null at this point, and its content must be an ArrayList of
        // ReadSentenceItem, or the cast below throws.
        val data = mViewModel.getData()!!
        val list = data.content as ArrayList<ReadSentenceItem>
        val state = ReadSentenceState().apply {
            settings = mViewModel.vipState
        }
        val adapter = SentenceAdapter(ctx, list, state)
        wrs_rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        with(wrs_rv) {
            adapter.onPlayOriginalClick = {
                mViewModel.onViewReady()
            }
            adapter.onRecorderClick = {
                mViewModel.togglePlay()
            }
            setAdapter(adapter)
        }
        // Restores results already scored before the observers start adding new ones.
        adapter.addResults(mViewModel.history)
        showExitDialog()
        mViewModel.workDataIndex.observe(viewLifecycleOwner, Observer {
            // A negative index means no current sentence, so it is ignored. For example, index 2
            // highlights row 2, scrolls to it and sets current to 3, a 1-based count.
            if (it >= 0) {
                adapter.setCurrentIndex(it)
                wrs_rv.scrollToPosition(it)
                mViewModel.resultData.apply {
                    // Assigning the mutated object back to value makes resultData notify its
                    // observers again.
                    value = value!!.apply {
                        current = it + 1
                    }
                }
            }
        })
        mViewModel.playing.observe(viewLifecycleOwner, Observer {
            adapter.setRecording(it)
        })
        mViewModel.loadingState.observe(viewLifecycleOwner, Observer {
            adapter.showRecordState(it)
        })
        mViewModel.scoreResult.observe(viewLifecycleOwner, Observer {
            adapter.addResult(it)
        })
        mViewModel.completeFlag.observe(viewLifecycleOwner, Observer {
            if (it) {
                adapter.clearResults()
            }
        })
        mViewModel.recordProgress.observe(viewLifecycleOwner, Observer {
            adapter.setProgress4(it)
        })
        mViewModel.needReread.observe(viewLifecycleOwner, Observer {
            adapter.setPlayAgainVisible(it)
        })
        mViewModel.playingData.observe(viewLifecycleOwner, Observer {
            adapter.setRecordingEnabled(it)
        })
    }

    /**
     * 弹窗 倒计时暂停
     */
    private fun showExitDialog() {
        ConfirmDialog(activity!!, object : DialogCallback {

            override fun onComplete() {
                // Resumes the countdown only if the timer was running and this fragment is still
                // visible.
                if (mViewModel.timerRunningData.value!! && isVisible) {
                    mViewModel.resumeTimer()
                }
            }
        }).apply {
            setType(2)
            setContent(mViewModel.resultData.value!!.totalCount.toString())
            initViews()
            show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
