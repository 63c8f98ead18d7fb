/*
 * Drives one portrait sentence-practice screen by tying its views to a ReadWorkViewModel that the
 * whole activity shares. onAttach fetches the view model, and onViewCreated then observes its
 * LiveData for the mode label, the sentence text, original-audio progress, the user's recording
 * playback and progress, the score and the save status. The mode popup sends the chosen mode back
 * through changeMode and keeps fullscreenData true only while it is open. When saveStatusData
 * turns false, the fragment replaces itself with PortraitMakeSentenceFragment in the wc_layout
 * container.
 */
package com.lanvifen.worklib.template.makesentence

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.WorkModeName
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressViewPortrait
import com.lanvifen.worklib.widget.ModePopup
import com.lanvifen.worklib.widget.ModeSwitchListener

class SingleSentencePortraitFragment : BaseWorkFragment() {
    override fun getLayoutId(): Int = R.layout.work_single_sentence_portrait

    private lateinit var mViewModel: ReadWorkViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the activity, so this fragment and the fragment that replaces it get the same
        // view model instance and share its state.
        mViewModel = ViewModelProvider(requireActivity()).get(ReadWorkViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 模式切换
        mViewModel.modeNameData.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
            // The observed value is only used for the label; panel visibility is driven by
            // currentMode.modeName, read fresh from the view model on each update.
            updateModeViews(mViewModel.currentMode.modeName)
        }
        // Applied once directly as well, so the panels match the mode even before modeNameData
        // delivers a value.
        updateModeViews(mViewModel.currentMode.modeName)

        // 隐藏中文原句
        requireView().findViewById<TextView>(R.id.rvitem_tv_origin_zh).visibility = View.GONE

        // 监听 hasSaved 状态变化，进入下一步
        mViewModel.saveStatusData.observe(viewLifecycleOwner) {
            // Only an explicit false moves on to the next step; true or null leave this fragment
            // in place.
            if (it == false) {
                replaceWithNextFragment()
            }
        }

        // 监听 currentText 变化，显示原文
        mViewModel.textData.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.rvitem_tv_origin).text = it
        }

        // 监听原音播放进度，更新播放进度环
        mViewModel.playProgress.observe(viewLifecycleOwner) {
            // Progress from 0.1 to 100 reveals the original-audio panel, and nothing here hides it
            // again; for example 0 leaves it as updateModeViews set it, while 37.5 shows it.
            if (it.toDouble() in 0.1..100.0) {
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility =
                    View.VISIBLE
            }
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setProgress(it)
        }

        mViewModel.timerRunningData.observe(viewLifecycleOwner) {
            if (it) {
                // Mode panels are reapplied only when the timer starts; a false value changes
                // nothing.
                updateModeViews(mViewModel.currentMode.modeName)
            }
        }



        // Calls finishWork right away, without the confirmation dialogs used by the popup.
        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            mViewModel.finishWork()
        }
        // 切换模式
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            // Does nothing until optionsData has a value.
            val options = mViewModel.optionsData.value ?: return@setOnClickListener
            val popup = ModePopup(
                context,
                mViewModel.vipState.isVip,
                WorkType.MAKE_SENTENCE,
                mViewModel.currentMode,
                options.isShowTimer
            )
            // The popup reports mode changes, finish, exit and dismissal through this listener,
            // and each callback is routed to the view model or the dialog factory.
            popup.setModeSwitchListener(object : ModeSwitchListener {
                override fun onModeChanged(mode: WorkMode?) {
                    mViewModel.changeMode(mode!!)
                }

                override fun onFinish() {
                    WorkHub.dialogFactory.createFinishDialog(context!!).show2()
                }

                override fun onExit() {
                    WorkHub.dialogFactory.createExitDialog(context!!).show2()
                }

                override fun onDismiss() {
                    // Pairs with the true set before showing, so fullscreenData is true only while
                    // the popup is open.
                    mViewModel.fullscreenData.value = false
                }
            })
            mViewModel.fullscreenData.value = true
            // The dp offsets are converted to pixels, which places the popup 12dp left of and 24dp
            // below hw_mode_ll.
            popup.showAsDropDown(
                requireView().findViewById(R.id.hw_mode_ll),
                -DensityUtils.dpToPx(12f, context!!),
                DensityUtils.dpToPx(24f, context!!)
            )
        }

        // 监听我的录音播放
        mViewModel.isPlaying.observe(viewLifecycleOwner) {
            if (it) {
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility =
                    View.GONE
            }
        }

        // 监听我的录音播放进度
        mViewModel.recordProgressData.observe(viewLifecycleOwner) {
            // Values below 0 or at 100 and above draw an empty ring, so finished playback resets
            // to 0 instead of staying full; for example 100 becomes 0, while 42.5 is kept.
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r)
                .setProgress(if (it < 0 || it >= 100) 0f else it)
        }

        // 监听录音进度变化，更新进度环
        mViewModel.recordStatusData.observe(viewLifecycleOwner) {
            // Same clamping for the recording ring, and a percent of exactly 0 is drawn as 0 as
            // well.
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
                .setProgress(if (it.percent <= 0 || it.percent >= 100) 0f else it.percent)
        }

        // 监听打分结果
        mViewModel.engineResultData.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                val tvScore = requireView().findViewById<TextView>(R.id.rvitem_tv_score)
                val tvOrigin = requireView().findViewById<TextView>(R.id.rvitem_tv_origin)

                val isVip = mViewModel.vipState.isVip
                // Passes both the score view and the original-text view, together with the raw
                // score, the detailed result and the VIP flag, so the display rules live in
                // ScoreDisplayUtils.
                ScoreDisplayUtils.setScoreWithContent(
                    tvScore,
                    tvOrigin,
                    result.score,
                    result.resultResult,
                    isVip
                )
            }
        }

        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
            .setOnClickListener {
                // Tapping the recording ring calls stopPlayback rather than starting a recording.
                mViewModel.stopPlayback()
            }

        requireView().findViewById<TextView>(R.id.wss_tv_text).text =
            resources.getString(R.string.oral_record_hint)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Compares the name with the first three factory modes. The first mode shows only the
     * recording panel, the second and third also show the original-audio panel, and all three hide
     * the recording-playback panel. Any other name leaves visibility as it was.
     */
    private fun updateModeViews(modeNameValue: WorkModeName) {
        when (modeNameValue) {
            WorkMode.factory.first().modeName -> {
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility =
                    View.GONE
            }

            WorkMode.factory.second().modeName -> {
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility =
                    View.GONE
            }

            WorkMode.factory.third().modeName -> {
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility =
                    View.GONE
            }

            else -> {

            }
        }
    }

    private fun replaceWithNextFragment() {
        // Uses the activity's fragment manager, so wc_layout has to be a container in the
        // activity's layout, not in this fragment's.
        requireActivity().supportFragmentManager.beginTransaction().apply {
            // Replaces this fragment, so its observers do not stay attached under the next one.
            // The transaction is not put on the back stack.
            replace(R.id.wc_layout, PortraitMakeSentenceFragment())
        }.commit()
    }
}
