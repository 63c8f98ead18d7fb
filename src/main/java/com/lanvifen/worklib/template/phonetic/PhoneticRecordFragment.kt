package com.lanvifen.worklib.template.phonetic

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.utils.AnimUtils
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressView
import com.lanvifen.worklib.widget.DotPollingView
import com.lanvifen.worklib.widget.ScoreAnimEndListener
import com.lanvifen.worklib.widget.ScoringTextview
import com.lanvifen.worklib.widget.WaveProgressView

class PhoneticRecordFragment : BaseWorkFragment() {

    override fun getLayoutId() = R.layout.work_phonetic_record_layout

    lateinit var mViewModel: SpeakingWorkViewModel

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity rather than this fragment, so every fragment in the same activity
        // gets this one instance and its state survives replaceFragment.
        mViewModel = ViewModelProvider(this.requireActivity()).get(SpeakingWorkViewModel::class.java)

        with(mViewModel) {
            // The controls are enabled as soon as the record page is shown.
            nextEnabledData.value = true
            tipVisibleData.value = true
            restartEnabledData.value = true
            skipEnabledData.value = true
        }

        requireView().findViewById<TextView>(R.id.tv_top_dec).apply {
            val entity = mViewModel.getWorkData()
            // getWorkData must be non-null here, or this throws.
            text = entity!!.topTitle
        }
        // Runs before the observers below are registered. LiveData hands its current value to a
        // new observer, so a workIndex set here still reaches the question observer.
        mViewModel.advanceQuestion()

        //题目改变时
        mViewModel.workIndex.observe(viewLifecycleOwner, Observer {
            // workIndex must be a valid index into allItems. Progress is one-based: index 0 of 12
            // items shows as 1 of 12.
            mViewModel.currentItem = mViewModel.allItems!![it]
            mViewModel.resultData.value =
                WorkDataProgress(it + 1, mViewModel.allItems!!.size, 0, 0)
            applyIdleLayout()
            // Indices below wordItems.size are word items, shown with phonetic and word type.
            // Higher indices hide the phonetic row and stretch the English text.
            if (it < mViewModel.wordItems.size) {
                requireView().findViewById<TextView>(R.id.tv_content_en).apply {
                    text = Html.fromHtml(mViewModel.currentItem!!.text)
                }
                requireView().findViewById<TextView>(R.id.tv_content_ph).apply {
                    text = Html.fromHtml(mViewModel.currentItem!!.phonetic)
                }
                requireView().findViewById<TextView>(R.id.tv_content_cn).apply {
                    text = "${mViewModel.currentItem!!.wordType} ${mViewModel.currentItem!!.translation}"
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_content_ph)
                    .apply {
                        visibility = View.GONE
                    }
                requireView().findViewById<TextView>(R.id.tv_content_en).apply {
                    // Width 0 lets the constraints decide the width, inside a 30dp left and 160dp
                    // right margin.
                    layoutParams.width = 0
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    (layoutParams as ConstraintLayout.LayoutParams).also {
                        it.d = ConstraintLayout.LayoutParams.PARENT_ID
                        it.g = ConstraintLayout.LayoutParams.PARENT_ID
                        it.leftMargin = DensityUtils.dpToPx(30f, requireContext())
                        it.rightMargin = DensityUtils.dpToPx(160f, requireContext())
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_content_cn).apply {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                requireView().findViewById<TextView>(R.id.tv_content_en).apply {
                    text = Html.fromHtml(mViewModel.allItems!![it].text)
                }
                requireView().findViewById<TextView>(R.id.tv_content_cn)
                    .apply {
                        text = Html.fromHtml(mViewModel.allItems!![it].translation)
                    }
            }

        })
        //播放状态
        mViewModel.isPlaying.observe(viewLifecycleOwner, Observer {
            // Starting playback hides the replay ring, the replay toast and the side score, and
            // shows the origin icon animating.
            if (it) { //播放帧动画
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility =
                    View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_score_right).visibility =
                    View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.iv_play_origin).apply {
                    visibility = View.VISIBLE
                    AnimUtils.playFrameAnimation(this, R.drawable.anim_ic_playing)
                }
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                    View.VISIBLE
            } else {
                // When playback stops, the frame animation is replaced with a fixed frame.
                AnimUtils.removeFrameAnimation(
                    requireView().findViewById(R.id.iv_play_origin),
                    R.drawable.ic_playing_anim_2
                )
            }
        })
        //播放进度
        mViewModel.playProgress.observe(viewLifecycleOwner, Observer {
            var progress = it
            // Values at or outside 0..100 become 0. A finished playback at 100 draws an empty ring
            // instead of a full one.
            if (progress <= 0 || progress >= 100) {
                progress = 0f
            }
            // Tests the raw value, so at 100 the ring is still shown, with progress 0. At 45 it
            // shows at 45.
            if (it > 0) {
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record)
                    .apply {
                        visibility = View.VISIBLE
                    }
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record)
                    .prepare()
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record)
                    .setProgress(progress)
            }


        })
        //录音进度 声音大小 状态改变
        mViewModel.scoreState.observe(viewLifecycleOwner, Observer {
            // A percent below 0 or at 100 or above only resets the wave to 0. Visibility stays as
            // it was.
            if (it.percent < 0 || it.percent >= 100) {
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0f
            } else {
                if (it.isEvaluating) {
                    // While scoring runs, the dots take the recorder's place. INVISIBLE keeps the
                    // recorder's space in the layout.
                    requireView().findViewById<DotPollingView>(R.id.dot_view).visibility =
                        View.VISIBLE
                    requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                        View.INVISIBLE
                } else {  //录音或等待录音
                    requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility =
                        View.INVISIBLE
                    requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_play_origin).apply {
                        visibility = View.GONE
                    }
                    requireView().findViewById<WaveProgressView>(R.id.pv_recorder).also { recorder ->
                        recorder.visibility = View.VISIBLE
                        recorder.progress = it.percent
                        recorder.updateVolume(it.volume)
                    }
                    requireView().findViewById<DotPollingView>(R.id.dot_view).visibility =
                        View.GONE
                }
            }

        })
        //评分完毕
        mViewModel.evaluationResult.observe(viewLifecycleOwner, Observer { it ?: return@Observer
            // Null results are skipped by the line above, so the score views are only touched for
            // a real result.
            requireView().findViewById<DotPollingView>(R.id.dot_view).visibility = View.GONE
            requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility =
                View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_score_right).visibility =
                View.INVISIBLE
            requireView().findViewById<ScoringTextview>(R.id.tv_score_center)
                .apply {
                    this.visibility = View.VISIBLE
                    startScoringAnimation(
                        it.score,
                        requireView().findViewById<TextView>(R.id.tv_score_right),
                        mViewModel.vipState.isVip
                    )
                    setScoreAnimaEndListener(object : ScoreAnimEndListener {
                        override fun onScoreAnimationEnd(position: Int) {
                            with(requireView()) {
                                findViewById<ScoringTextview>(R.id.tv_score_center).visibility =
                                        View.INVISIBLE
                                findViewById<ImageView>(R.id.iv_play_origin).visibility =
                                        View.GONE

                                // The index is read when the animation ends, not when the result
                                // arrived. The word or non-word score format follows the question
                                // shown at that moment.
                                val currentIndex = mViewModel.workIndex.value!!
                                findViewById<TextView>(R.id.tv_score_right).also { sc ->
                                    if (currentIndex < mViewModel.wordItems.size) {
                                        ScoreDisplayUtils.setScoreWithContent(sc, findViewById(R.id.tv_content_en),
                                                it.score, it.resultResult, mViewModel.vipState.isVip
                                        )
                                    } else {
                                        ScoreDisplayUtils.setScoreWithContent(sc, findViewById(R.id.tv_content_en),
                                                it.score, it.resultResult, mViewModel.vipState.isVip
                                        )
                                    }
                                }
                            }
                        }
                    })
                }
        })
        //整体页面完成
        mViewModel.completedData.observe(viewLifecycleOwner, Observer {
            if (it) {
                // Only acts when the latest result belongs to the question on screen. It cancels
                // the running score animation and shows the final score at once. The display calls
                // below must stay the same as the animation-end path above.
                if (mViewModel.workIndex.value == mViewModel.evaluationResult.value?.position) {
                    requireView().findViewById<ScoringTextview>(R.id.tv_score_center)
                        .apply {
                            cancelAnimation()
                            this.visibility = View.INVISIBLE
                        }
                    requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility =
                        View.GONE
                    mViewModel.evaluationResult.value?.also {
                        val currentIndex = mViewModel.workIndex.value!!
                        requireView().findViewById<TextView>(R.id.tv_score_right).also { sc ->
                            if (currentIndex < mViewModel.wordItems.size) {
                                ScoreDisplayUtils.setScoreWithContent(sc, requireView().findViewById(R.id.tv_content_en),
                                    it.score, it.resultResult, mViewModel.vipState.isVip
                                )
                            } else {
                                ScoreDisplayUtils.setScoreWithContent(sc, requireView().findViewById(R.id.tv_content_en),
                                    it.score, it.resultResult, mViewModel.vipState.isVip
                                )
                            }
                        }
                    }
                }
            }
        })
        //跳转至总结页
        mViewModel.workStep.observe(viewLifecycleOwner, Observer {
            // Step 2 replaces this page with the summary page.
            if (it != null && it == 2) {
                replaceFragment(FinalConfirmFragment())
            }
        })


        // Tapping the recorder is passed to the view model, which decides what the tap does.
        requireView().findViewById<WaveProgressView>(R.id.pv_recorder).setOnClickListener {
            mViewModel.onPromptClick()
        }
    }

    /**
     * 设置空闲状态布局
     * */
    private fun applyIdleLayout() {
        // Resets the views that the last question's playback, recording and score changed. It runs
        // on every question change, before the new text is set.
        requireView().findViewById<ImageView>(R.id.iv_play_origin).apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<ScoringTextview>(R.id.tv_score_center)
            .also { it.visibility = View.INVISIBLE }
        requireView().findViewById<TextView>(R.id.tv_score_right)
            .also { it.visibility = View.INVISIBLE }
        requireView().findViewById<CircleProgressView>(R.id.pv_play_record).apply {
            visibility = View.INVISIBLE
        }
        requireView().findViewById<WaveProgressView>(R.id.pv_recorder)
            .apply { visibility = View.VISIBLE }
        // The English text goes back to its default color for the new question.
        requireView().findViewById<TextView>(R.id.tv_content_en)
            .apply { setTextColor(resources.getColor(R.color.color_828D93)) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
