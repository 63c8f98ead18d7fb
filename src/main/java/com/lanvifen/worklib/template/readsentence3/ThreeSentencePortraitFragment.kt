/*
 * Portrait variant of the sentence-reading screen. It must be created with a "type" WorkType
 * argument, which it forwards to the result fragment. It binds the activity-scoped
 * RecordingWorkViewModel's question text, numbered HTML sentence, play state and progress to the
 * view, and sends play and start-reading clicks back to the model. When the model reports it is
 * waiting for the next step, a ReadSentencePortraitFragment is stacked into wc_layout and tip and
 * replay are enabled.
 */
package com.lanvifen.worklib.template.readsentence3

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.utils.playFrameAnimation
import com.lanvifen.worklib.utils.removeFrameAnimation

class ThreeSentencePortraitFragment:BaseWorkFragment() {

    private lateinit var viewModel: RecordingWorkViewModel
    override fun getLayoutId(): Int {
        return R.layout.read_word_three_sentence_portrait_view
    }


    /**
     * Set only in onActivityCreated, so reading it before then throws an uninitialized-property
     * error.
     */
    lateinit var workType: WorkType
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Required: a missing "type" argument, or missing arguments, makes the !! throw.
        workType = arguments?.getParcelable<WorkType>("type")!!

        viewModel = ViewModelProvider(requireActivity()).get(RecordingWorkViewModel::class.java)
        // Hint, tip and replay start disabled and are re-enabled only through isWaitingNext.
        viewModel.hintData.value = false
        viewModel.tipVisibleData.value = false
        viewModel.replayEnabledData.value = false
        viewModel.questionText.observe(viewLifecycleOwner, Observer { text ->
            requireView().findViewById<TextView>(R.id.tv_hint).text = text
        })

        // Always prefixes "1." to the hint, so "Hello" is shown as "1.Hello".
        viewModel.questionHint.observe(viewLifecycleOwner, Observer { str ->
            ScoreDisplayUtils.setHtmlText(requireView().findViewById<TextView>(R.id.tv_sentence), "1." + str.toString())
        })

        // Only a true value adds the result fragment; false and null do nothing.
        viewModel.isWaitingNext.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                showResultFragment()
                viewModel.tipVisibleData.value = true
                viewModel.replayEnabledData.value = true
            }
        })

        viewModel.isPlaying.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<ImageView>(R.id.iv_play).playFrameAnimation(R.drawable.anim_ic_playing)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_play).removeFrameAnimation(R.drawable.hw_play_r_normal)
            }
        })
        // Stores the index plus one as the current position, e.g. index 0 gives 1, and ignores
        // negatives. resultData must be non-null here or the !! throws.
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
     * Passes the same WorkType on under the same "type" key, then adds the fragment over the
     * existing content rather than replacing it.
     */
    private fun showResultFragment() {
        val transaction: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        val fragment = ReadSentencePortraitFragment().apply {
            arguments = Bundle().apply {
                putParcelable("type", workType)
            }
        }
        transaction.add(R.id.wc_layout, fragment)
        transaction.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
