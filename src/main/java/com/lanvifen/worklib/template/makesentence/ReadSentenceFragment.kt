/*
 * Drives the read-aloud sentence screen by turning the activity-scoped ReadWorkViewModel's
 * LiveData streams into view visibility, playback animation, the recording wave and the score
 * display. A confirm dialog opens as soon as the view exists, and its reference is kept so
 * onDestroyView can dismiss it. Each observer is bound to viewLifecycleOwner and looks up its
 * views through requireView() on every emission. When saveStatusData emits false, the fragment
 * swaps itself for MakeSentenceFragment in the activity's wc_layout container.
 */
package com.lanvifen.worklib.template.makesentence

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.AnimUtils
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressView
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DotPollingView
import com.lanvifen.worklib.widget.ScoreAnimEndListener
import com.lanvifen.worklib.widget.ScoringTextview
import com.lanvifen.worklib.widget.WaveProgressView

/**
 * 跟读句子页面
 */
class ReadSentenceFragment : BaseWorkFragment() {
    /**
     * Fetched from the activity's ViewModelProvider in onAttach, so it is shared with any other
     * fragment of the same activity that asks for ReadWorkViewModel.
     */
    private lateinit var viewModel: ReadWorkViewModel
    /**
     * Held only so onDestroyView can dismiss the dialog and drop the reference.
     */
    private var recordDialog: ConfirmDialog? = null

    override fun getLayoutId() = R.layout.item_read_sentence_land

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProvider(requireActivity()).get(ReadWorkViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a recreated view shows the dialog again.
        showRecordDialog()

        // Left, top and right get 20dp each, converted to pixels for this context, and the bottom
        // stays 0.
        view.setPadding(
            DensityUtils.dpToPx(20f, requireContext()),
            DensityUtils.dpToPx(20f, requireContext()),
            DensityUtils.dpToPx(20f, requireContext()),
            0
        )
        requireView().findViewById<TextView>(R.id.tv_content_cn).visibility = View.GONE
        requireView().findViewById<View>(R.id.include_recorder).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.divider_bottom).visibility = View.GONE

        viewModel.saveStatusData.observe(viewLifecycleOwner, Observer {
            // Only false moves on to the next screen; any other value leaves this screen in place.
            if(it == false) {
                replaceWithNextFragment()
            }
        })
        viewModel.textData.observe(viewLifecycleOwner, Observer {
            val contentText: TextView =requireView().findViewById(R.id.tv_content_en)
            contentText.text = it
        })
        viewModel.isPlaying.observe(viewLifecycleOwner, Observer {
            // While the original audio plays, the replay ring, retry hint and side score are
            // hidden and the playing icon animates; when playback stops, the frame animation is
            // removed through AnimUtils with ic_playing_anim_2.
            if(it) {
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility = View.VISIBLE
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                AnimUtils.playFrameAnimation(requireView().findViewById(R.id.iv_play_origin), R.drawable.anim_ic_playing)
            } else {
                AnimUtils.removeFrameAnimation(requireView().findViewById(R.id.iv_play_origin), R.drawable.ic_playing_anim_2)
            }
        })
        viewModel.recordProgressData.observe(viewLifecycleOwner, Observer {
            // Values from 0 up to but not including 100 pass through, and anything else becomes 0.
            // For example, 100 or 130 draws an empty ring, while a negative value fails the check
            // below and leaves the ring as it was.
            val progress = if(!(it < 0 || it >= 100)) it else 0F
            if(it >= 0) {
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.VISIBLE
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).switchToProgress()
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).setProgress(progress)
            }
        })
        viewModel.shouldReRecord.observe(viewLifecycleOwner, Observer {
            // Only true shows the retry hint and switches the ring to its replay state.
            if(it) {
                requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.VISIBLE
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).switchToReplay()
            }
        })
        viewModel.recordStatusData.observe(viewLifecycleOwner, Observer {
            // A percent from 0 up to but not including 100 means recording or evaluation is under
            // way; otherwise, for example at 100 or -1, only the wave's progress is reset to 0.
            if (!(it.percent < 0 || it.percent >= 100)) {
                // During evaluation the dots replace the wave; while still recording, the wave is
                // shown alone and fed the percent and the current volume.
                if (it.isEvaluating) {
                    requireView().findViewById<DotPollingView>(R.id.dot_view).visibility =
                        View.VISIBLE
                    requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
                    requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility =
                        View.GONE
                    requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                        View.VISIBLE
                    requireView().findViewById<WaveProgressView>(R.id.pv_recorder)
                        .progress = it.percent
                    requireView().findViewById<WaveProgressView>(R.id.pv_recorder).addWaveValue(
                        it.volume
                    )
                }
            } else {
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0f
            }
        })
        viewModel.engineResultData.observe(viewLifecycleOwner, Observer {
            // Null results are ignored, so the score area keeps whatever it last showed.
            if (it == null) return@Observer

            requireView().findViewById<DotPollingView>(R.id.dot_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            requireView().findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.VISIBLE
            // The center view animates to it.score and is given tv_score_right and the VIP flag;
            // when that animation ends, the listener hides the center view and lets
            // ScoreDisplayUtils fill the side score and the sentence text from the same result.
            requireView().findViewById<ScoringTextview>(R.id.tv_score_center)
                .startScoringAnimation(
                    it.score,
                    requireView().findViewById(R.id.tv_score_right),
                    viewModel.vipState.isVip
                )
            requireView().findViewById<ScoringTextview>(R.id.tv_score_center).setScoreAnimaEndListener(object :ScoreAnimEndListener {
                override fun onScoreAnimationEnd(endScore: Int) {
                    requireView().findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility = View.GONE
                    ScoreDisplayUtils.setScoreWithContent(
                        requireView().findViewById(R.id.tv_score_right),
                        requireView().findViewById(R.id.tv_content_en),
                        it.score,
                        it.resultResult,
                        viewModel.vipState.isVip
                    )
                }
            })
        })

        // Tapping the recording wave asks the view model to stop playback.
        requireView().findViewById<WaveProgressView>(R.id.pv_recorder).setOnClickListener {
            viewModel.stopPlayback()
        }
    }

    override fun onDestroyView() {
        // Cancels any running animation on the side score and dismisses the dialog before super
        // tears the view down.
        requireView().findViewById<TextView>(R.id.tv_score_right).animate().cancel()
        recordDialog?.dismiss()
        recordDialog = null
        super.onDestroyView()
    }

    private fun replaceWithNextFragment() {
        val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        val newFragment = MakeSentenceFragment()
        // Puts a new MakeSentenceFragment in the activity's wc_layout container; commit()
        // schedules the swap rather than running it at once.
        fragmentTransaction.replace(R.id.wc_layout, newFragment)
        fragmentTransaction.commit()
    }

    private fun showRecordDialog() {
        // activity!! throws if the fragment is not attached, and the callback passed in has an
        // empty onComplete.
        val recordStandardDialog = ConfirmDialog(activity!!, ReadSentenceCallback()).apply {
            setDialogType(1)
            initView()
        }
        recordStandardDialog.show()
        recordDialog = recordStandardDialog
    }
}
