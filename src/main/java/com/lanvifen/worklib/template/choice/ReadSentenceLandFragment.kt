/*
 * Runs a landscape sentence read-along screen. It shares an activity-scoped RecordingPresenter and
 * marks it ready. It then observes the presenter's LiveData streams to switch between the playback
 * ring, the recording wave, the evaluating dots and the score views. Evaluation results start a
 * score animation, and when that animation ends the score is written next to the sentence text.
 * When the presenter's ready flag turns false, the fragment replaces itself with
 * ReadSentenceOneChoiceFragment and passes on the same work type.
 */
package com.lanvifen.worklib.template.choice

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.AnimUtils
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressView
import com.lanvifen.worklib.widget.DotPollingView
import com.lanvifen.worklib.widget.ScoreAnimEndListener
import com.lanvifen.worklib.widget.ScoringTextview
import com.lanvifen.worklib.widget.WaveProgressView

/**
 * @Description
 * 语音跟读模板
 */
class ReadSentenceLandFragment : BaseWorkFragment() {

    override fun getLayoutId(): Int {
        return R.layout.item_read_sentence_land
    }

    private lateinit var viewModel: RecordingPresenter
    lateinit var workType: WorkType

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "type" Parcelable argument is required; if it is missing, the !! throws as soon as
        // the view is created.
        workType = arguments?.getParcelable("type")!!
        // Scoping the presenter to the activity lets fragments in the same activity share its
        // state, including the fragment shown in showResultFragment.
        viewModel = ViewModelProvider(requireActivity()).get(RecordingPresenter::class.java)
        val context = requireContext()
        // Converts 20dp to pixels and applies it on the left, top and right only; the bottom
        // padding stays 0.
        val margin = DensityUtils.dpToPx(20f, context)
        view.setPadding(
            margin,
            margin,
            margin,
            0
        )
        viewModel.tipVisibleData.value = true
        viewModel.replayEnabledData.value = true
        requireView().findViewById<TextView>(R.id.tv_content_cn).visibility = View.GONE
        requireView().findViewById<View>(R.id.include_recorder).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.divider_bottom).visibility = View.GONE
        // Ready is set to true before its observer is registered further down. That observer
        // therefore first receives true and does not navigate away.
        viewModel.ready.value = true


        viewModel.currentTitle.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tv_content_en).text = it
        }
        // True shows the original-audio icon and the wave and starts the frame animation. False
        // only removes the animation, passing ic_playing_anim_2 to AnimUtils.
        viewModel.evaluating.observe(viewLifecycleOwner) { isPlaying ->
            if (isPlaying) {
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility =
                    View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_score_right).visibility =
                    View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility =
                    View.VISIBLE
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                    View.VISIBLE
                AnimUtils.playFrameAnimation(
                    requireView().findViewById<ImageView>(R.id.iv_play_origin),
                    R.drawable.anim_ic_playing
                )
            } else {
                AnimUtils.removeFrameAnimation(
                    requireView().findViewById<ImageView>(R.id.iv_play_origin),
                    R.drawable.ic_playing_anim_2
                )
            }
        }

        viewModel.playProgress.observe(viewLifecycleOwner) { playProgress ->
            val progress = if (playProgress < 0f || playProgress >= 100f) 0f else playProgress
            if (playProgress >= 0f) {
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                    View.VISIBLE
                // startProgress runs on every update, before the new value is set.
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).startProgress()
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record)
                    .setProgress(progress)
            }
        }

        // 重复播放添加 弹框
        viewModel.repeatRead.observe(viewLifecycleOwner) { isRepeat ->
            if (isRepeat) {
                requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility =
                    View.VISIBLE
                // A repeat shows the play-again toast and stops the playback ring.
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).stopProgress()
            }
        }

        viewModel.evalProgress.observe(viewLifecycleOwner) {
            // A percent outside 0 to 99 only resets the wave to 0 and changes no visibility.
            if (it.percent < 0 || it.percent >= 100) {
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0f
            } else {
                // While evaluating, the polling dots replace the wave. While recording, the wave
                // gets the percent and one volume sample per update, for example percent 40 with
                // the current volume.
                if (it.isEvaluating) {
                    requireView().findViewById<DotPollingView>(R.id.dot_view).visibility =
                        View.VISIBLE
                    requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility =
                        View.INVISIBLE
                    requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility =
                        View.GONE
                    requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                        View.VISIBLE
                    requireView()
                        .findViewById<WaveProgressView>(R.id.pv_recorder)
                        .progress = it.percent
                    requireView().findViewById<WaveProgressView>(R.id.pv_recorder).addWaveValue(it.volume)
                }
            }
        }
        viewModel.evalResult.observe(viewLifecycleOwner) {
            // A null result is ignored, so clearing the result leaves the views as they are.
            if (it == null) return@observe
            requireView().findViewById<DotPollingView>(R.id.dot_view).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_score_right).visibility =
                View.INVISIBLE
            requireView().findViewById<ScoringTextview>(R.id.tv_score_center).visibility =
                View.VISIBLE
            // The animation receives the right-hand score view and the VIP flag from the
            // presenter.
            requireView().findViewById<ScoringTextview>(R.id.tv_score_center)
                .startScoringAnimation(
                    it.score,
                    requireView().findViewById<TextView>(R.id.tv_score_right),
                    viewModel.vipState.isVip
                )

            // The listener is attached after the animation has started, and it ignores the
            // position it is given.
            requireView().findViewById<ScoringTextview>(R.id.tv_score_center)
                .setScoreAnimaEndListener(object : ScoreAnimEndListener {
                    override fun onScoreAnimationEnd(position: Int) {
                        requireView().findViewById<ScoringTextview>(R.id.tv_score_center).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility =
                            View.GONE
                        // Once the animation ends, the centre score and the origin icon are
                        // hidden. ScoreDisplayUtils then fills the right score and the English
                        // content with the score, the per-word result and the VIP flag.
                        ScoreDisplayUtils.setScoreWithContent(
                            requireView().findViewById<TextView>(R.id.tv_score_right),
                            requireView().findViewById<TextView>(R.id.tv_content_en),
                            it.score,
                            it.resultResult,
                            viewModel.vipState.isVip
                        )
                    }

                })
        }

        // Tapping the recording wave asks the presenter to pause.
        requireView().findViewById<WaveProgressView>(R.id.pv_recorder).setOnClickListener {
            viewModel.onPause()
        }

        viewModel.ready.observe(viewLifecycleOwner) {
            // Only an explicit false navigates; null does nothing.
            if (it == false) {
                showResultFragment()
            }
        }

        viewModel.workDataIndex.observe(viewLifecycleOwner, {
            // The zero-based index is shown one-based. For example, index 2 with 5 content items
            // gives current 3 and total 5. The same object is changed in place and then posted
            // again so that observers are notified. Either !! throws if the result data or the
            // work data is null.
            viewModel.resultData.value!!.current = it + 1
            viewModel.resultData.value!!.total = viewModel.getData()!!.content.size
            viewModel.resultData.postValue(viewModel.resultData.value)
        })

        // The timer resumes only when the presenter says it was running and this fragment is not
        // hidden. The !! throws if the flag has no value.
        if (viewModel.timerRunningData.value!! && !isHidden) {
            viewModel.resumeTimer()
        }

    }

    /**
     * Replaces whatever is in wc_layout in the activity's fragment manager, and gives the new
     * fragment this fragment's workType under the same "type" key.
     */
    private fun showResultFragment() {
        requireActivity().apply {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.wc_layout, ReadSentenceOneChoiceFragment().apply {
                    val bundle = Bundle()
                    bundle.putParcelable("type", this@ReadSentenceLandFragment.workType)
                    arguments = bundle
                })
                commit()
            }
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
