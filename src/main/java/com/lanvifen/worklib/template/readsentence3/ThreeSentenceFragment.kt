/*
 * Runs a sentence-reading screen from the activity-scoped RecordingWorkViewModel. Observers copy
 * question text, the HTML sentence, the play state and progress into the view, and two click
 * listeners send play and start-reading requests back to the model. When the model reports it is
 * waiting for the next step, a ReadSentenceFragment is added on top and tip and replay are turned
 * on.
 */
package com.lanvifen.worklib.template.readsentence3

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.utils.playFrameAnimation
import com.lanvifen.worklib.utils.removeFrameAnimation

class ThreeSentenceFragment : BaseWorkFragment() {

    private lateinit var viewModel: RecordingWorkViewModel
    override fun getLayoutId(): Int {
        return R.layout.read_word_three_sentence_view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so this state is shared with anything else that fetches
        // RecordingWorkViewModel from the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(RecordingWorkViewModel::class.java)
        // Hint, tip and replay start off, and only a true isWaitingNext turns tip and replay back
        // on.
        viewModel.hintData.value = false
        viewModel.tipVisibleData.value = false
        viewModel.replayEnabledData.value = false
        viewModel.questionText.observe(viewLifecycleOwner, Observer { text ->
            requireView().findViewById<TextView>(R.id.tv_hint).text = text
        })

        viewModel.questionHint.observe(viewLifecycleOwner, Observer { str ->
            ScoreDisplayUtils.setHtmlText(requireView().findViewById<TextView>(R.id.tv_sentence), str.toString())
        })

        // Only true acts; false and null are ignored.
        viewModel.isWaitingNext.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                showResultFragment()
                viewModel.tipVisibleData.value = true
                viewModel.replayEnabledData.value = true
            }
        })

        // Switches the play icon between the running frame animation and the static normal
        // drawable.
        viewModel.isPlaying.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<ImageView>(R.id.iv_play).playFrameAnimation(R.drawable.anim_ic_playing)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_play).removeFrameAnimation(R.drawable.hw_play_r_normal)
            }
        })
        // Turns the zero-based index into a one-based counter, e.g. index 2 gives current 3, and
        // skips negative indexes. resultData must already hold a value or the !! throws. Assigning
        // the mutated object back notifies resultData observers.
        viewModel.workDataIndex.observe(viewLifecycleOwner, Observer {
            if (it >= 0) {
                viewModel.resultData.value = viewModel.resultData.value!!.apply {
                    current = it + 1
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            viewModel.playWordAudio()
        }
        requireView().findViewById<TextView>(R.id.tv_goto_read).setOnClickListener {
            viewModel.startWordWait()
        }
    }

    /**
     * Uses add, not replace, so the result fragment sits over whatever wc_layout already shows.
     */
    private fun showResultFragment() {
        val transaction: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        val fragment = ReadSentenceFragment()
        transaction.add(R.id.wc_layout, fragment)
        transaction.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
