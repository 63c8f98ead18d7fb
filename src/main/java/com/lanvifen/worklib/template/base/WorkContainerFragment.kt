/*
 * Hosts one exercise screen. In onAttach it reads a WorkType from the "type" argument, gets the
 * matching WorkViewModel from the activity's store and adds the matching exercise fragment into
 * wc_layout. onViewCreated then binds the header widgets (title, progress, complete button, back
 * and right icons, en/zh flip) and a set of dialogs to that view model's LiveData. When pageData
 * emits, the screen switches to the WorkTemplate view model and the final-confirm fragment, and
 * binds the header again for that mode. Event listeners that arrive before any view model exists
 * are held in pendingHandlers and added to each view model this fragment resolves.
 */
package com.lanvifen.worklib.template.base

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.plugin.audio.DialogView
import com.lanvifen.worklib.template.ViewCacheFragment
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.WorkOptions
import com.lanvifen.worklib.template.readsentence.ReadSentenceFragment2
import com.lanvifen.worklib.template.makesentence.PortraitMakeSentenceFragment
import com.lanvifen.worklib.template.readsentence2.ReadSentenceTwoChoicesFragment
import com.lanvifen.worklib.template.readsentence2.WorkRecordViewModel
import com.lanvifen.worklib.template.choice.ReadSentenceOneFragment
import com.lanvifen.worklib.template.choice.RecordingPresenter
import com.lanvifen.worklib.template.readremember.ReadRememberFragment
import com.lanvifen.worklib.template.wordchoice.ReadWordChoiceFragment
import com.lanvifen.worklib.template.wordchoice.HomeworkViewModel
import com.lanvifen.worklib.template.readsentence3.ThreeSentencePortraitFragment
import com.lanvifen.worklib.template.readsentence3.RecordingWorkViewModel
import com.lanvifen.worklib.template.findsentence.PortraitFragment
import com.lanvifen.worklib.template.findsentence.SentenceReadViewModel
import com.lanvifen.worklib.template.oralreply.OralReplyFragment2
import com.lanvifen.worklib.template.oralreply.OralReplyWork
import com.lanvifen.worklib.template.dialogue.SceneHintPortraitFragment
import com.lanvifen.worklib.template.dialogue.WorkPlayViewModel
import com.lanvifen.worklib.template.rememberword.RememberWordPortraitFragment
import com.lanvifen.worklib.template.phonetic.PhoneticVideoPortraitFragment
import com.lanvifen.worklib.template.phonetic.SpeakingWorkViewModel
import com.lanvifen.worklib.template.finalconfirm.FinalConfirmPortraitFragment
import com.lanvifen.worklib.template.finalconfirm.WorkTemplate
import kotlinx.android.synthetic.main.work_container_protrait.*

/**
 * 做题页面
 *
 */
internal class WorkContainerFragment : ViewCacheFragment() {

    // Set in onAttach from the "type" argument, so reading it before attach throws
    // UninitializedPropertyAccessException.
    lateinit var workType: WorkType // 当前 workType 数据

    // The view model the header is bound to. It stays null until onAttach and is replaced by the
    // WorkTemplate instance when the final-confirm page loads.
    private var viewModel: WorkViewModel<*>? = null

    private var confirmDialog: DialogView? = null // 提交弹窗

    private var exitDialog: DialogView? = null // 退出提示弹窗

    private var retryDialog: DialogView? = null // 重试弹窗

    private var historyExitDialog: DialogView? = null // 退出弹窗

    private var loadingDialog: DialogView? = null // loading 弹窗

    private var animOut: AnimatorSet? = null // en, en/zh 切换动画

    private var animIn: AnimatorSet? = null

    // Replayed onto the view model in onAttach and again in loadWorkFragment. The list is never
    // cleared, so a buffered listener is added to both the first view model and the final-confirm
    // one.
    private val pendingHandlers = ArrayList<EventListener>() // fragment 尚未 attach 时, 缓存 handler

    private var vipState = VipState(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.work_container_protrait, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The !! turns a missing "type" argument into a NullPointerException during attach.
        workType = arguments?.getParcelable<WorkType>("type")!!
        // 使用 activity scope
        val vmProvider = ViewModelProvider(requireActivity())
        // Because the activity owns the store, asking for the same class again anywhere in this
        // activity returns this same instance.
        val vm = vmProvider[viewModelClassFor(workType)] as WorkViewModel<*>
        if (pendingHandlers.isNotEmpty()) {
            pendingHandlers.forEach { vm.addEventListener(it) }
        }
        viewModel = vm
        // The exercise fragment goes into the activity's fragment manager, not
        // childFragmentManager, and commit() only schedules the transaction.
        val ft = requireActivity().supportFragmentManager.beginTransaction()
        val fragment = createFragment(workType)
        fragment.arguments = Bundle().apply {
            putParcelable("type", workType)
        }
        ft.add(R.id.wc_layout, fragment)
        ft.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // false keeps the title observer from hiding the complete button; that is only wanted on
        // the final-confirm page.
        observeViewModel(false)
        initAnimators()
        initCameraDistance()
        rl_en_zh.setOnClickListener {
            toggleEnZh()
        }
        wc_iv_right.setOnClickListener {
            viewModel?.onEnter()
        }
        wc_iv_back.setOnClickListener {
            // A leave is only forwarded when the view model allows skipping; otherwise only
            // bindViews runs.
            if (viewModel!!.isSkipAllowed()) {
                viewModel?.onLeave()
            } else {
                isPageVisible()
            }
        }
    }

    private fun observeViewModel(isFinalConfirm: Boolean) {
        viewModel?.run {
            // Every time the title changes on the final-confirm page, the complete button is
            // hidden again.
            titleData.observe(viewLifecycleOwner) {
                wc_tv_title.text = it
                if (isFinalConfirm) {
                    wc_tv_complete.visibility = View.INVISIBLE
                }
            }
            subtitleData.observe(viewLifecycleOwner) {
                // A non-empty subtitle is treated as a one-shot message. It is reset to "" first,
                // so the observer fires again with "" and does nothing; then retry() runs and the
                // dialog shows the original text. Example: "timeout" → value set to "" → retry →
                // dialog says "timeout".
                if (it.isNotEmpty()) {
                    viewModel!!.subtitleData.value = ""
                    viewModel?.retry()
                    showRetryDialog(it)
                }
            }
            progressData.observe(viewLifecycleOwner) {
                wc_iv_right.setImageResource(it)
            }
            resultData.observe(viewLifecycleOwner) {
                // The counts are passed only when totalCount is positive. For example, current 3,
                // total 10 and totalCount 0 take the two-argument call.
                if (it.totalCount > 0) {
                    wc_progress_title.setProgress(
                        it.current,
                        it.total,
                        it.currentCount,
                        it.totalCount
                    )
                } else {
                    wc_progress_title.setProgress(
                        it.current,
                        it.total
                    )
                }
            }
            prevEnabledData.observe(viewLifecycleOwner) {
                if (it) {
                    wc_tv_complete.visibility = View.VISIBLE
                } else {
                    wc_tv_complete.visibility = View.INVISIBLE
                }
            }
            submitEnabledData.observe(viewLifecycleOwner) {
                val tv = wc_tv_complete
                tv.isClickable = it
                if (it) {
                    tv.setTextColor(resources.getColor(R.color.color_333333))
                    tv.setOnClickListener {
                        // Checked in order: review allowed resets, a timer option opens the
                        // loading dialog, otherwise the commit confirmation shows. optionsData
                        // must hold a value, or the !! throws.
                        if (viewModel!!.isReviewAllowed()) {
                            viewModel?.onReset()
                        } else if (viewModel!!.optionsData.value!!.isShowTimer) {
                            showLoadingDialog()
                        } else {
                            showConfirmDialog()
                        }
                    }
                } else {
                    tv.setTextColor(resources.getColor(R.color.color_a6a6a6))
                }
            }
            loadingMaskData.observe(viewLifecycleOwner) {
                wc_iv_right.visibility = if (it) View.VISIBLE else View.GONE
            }
            loadedData.observe(viewLifecycleOwner) {
                view_line_bottom.visibility = if (it) View.INVISIBLE else View.VISIBLE
            }
            loadingData.observe(viewLifecycleOwner) { showIvBack ->
                wc_iv_back.visibility = if (showIvBack) View.VISIBLE else View.INVISIBLE
            }
            toastData.observe(viewLifecycleOwner) {
                when (it.type) {
                    0 -> WorkHub.getDefaultProxy().showToast(requireContext(), it.text)
                    1 -> WorkHub.getDefaultProxy().showErrorToast(requireContext(), it.text)
                }
            }
            // The user answers, options (WorkOptions() when unset) and workType of the current
            // view model seed the shared WorkTemplate.
            pageData.observe(viewLifecycleOwner) { userAnswer ->
                val vmProvider = ViewModelProvider(requireActivity())
                val vm = vmProvider[WorkTemplate::class.java]
                vm.initialize(
                    userAnswer,
                    viewModel?.optionsData?.value ?: WorkOptions(),
                    viewModel?.workType!!
                )
                // The mode is read before viewModel is reassigned, because afterwards viewModel
                // points to WorkTemplate.
                val exerciseMode = viewModel!!.mode
                viewModel = vm
                // Binds the header to the new view model in final-confirm mode; the observers
                // registered on the previous view model stay in place.
                observeViewModel(true)
                wc_tv_complete.visibility = View.INVISIBLE
                // 切换到最终确认页
                loadWorkFragment(WorkType.FINAL_CONFIRM, exerciseMode)
            }

            nextEnabledData.observe(viewLifecycleOwner) {
                if (it) {
                    wc_progress_title.visibility = View.VISIBLE
                } else {
                    wc_progress_title.visibility = View.GONE
                }
            }
            completeData.observe(viewLifecycleOwner) {
                showQuitDialog()
            }
            errorData.observe(viewLifecycleOwner) {
                showHistoryExitDialog(
                    hideComplete = false,
                    isReview = false
                )
            }
            // Clearing playing first makes toggleEnZh take its else branch, so showing the hint
            // always flips to iv_en_zh and sets playing back to true.
            hintData.observe(viewLifecycleOwner) { isShow ->
                if (isShow) {
                    rl_en_zh.visibility = View.VISIBLE
                    setPlaying(false)
                    toggleEnZh()
                } else {
                    rl_en_zh.visibility = View.GONE
                }
            }
            fullscreenData.observe(viewLifecycleOwner) { show ->
                cover_portrait_hole.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    // Does the same as onAttach, but replaces the fragment in wc_layout and applies the given
    // mode. For FINAL_CONFIRM the provider returns the WorkTemplate instance that the pageData
    // observer has just initialized.
    private fun loadWorkFragment(type: WorkType, mode: WorkMode) {
        // 使用 activity scope
        val vmProvider = ViewModelProvider(requireActivity())
        val vm = vmProvider[viewModelClassFor(type)] as WorkViewModel<*>
        if (pendingHandlers.isNotEmpty()) {
            pendingHandlers.forEach { vm.addEventListener(it) }
        }
        vm.changeMode(mode)
        viewModel = vm
        val ft = requireActivity().supportFragmentManager.beginTransaction()
        val fragment = createFragment(type)
        fragment.arguments = Bundle().apply {
            putParcelable("type", type)
        }
        ft.replace(R.id.wc_layout, fragment)
        ft.commit()
    }

    override fun getFragment() = this

    // Once a view model exists, a listener goes only to that current instance and is not buffered
    // for later ones.
    override fun setEventListener(eventHandler: EventListener) {
        if (viewModel != null) {
            viewModel?.addEventListener(eventHandler)
        } else {
            pendingHandlers.add(eventHandler)
        }
    }

    // Always reports true; its only other effect is asking the view model to bind views.
    override fun isPageVisible(): Boolean {
        viewModel?.bindViews()
        return true
    }

    private fun showLoadingDialog() {
        // Created once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = WorkHub.getDialogFactory().createExitDialog(requireContext())
        }
        loadingDialog?.show2()
    }

    private fun showConfirmDialog() {
        // Built once with its handlers. Confirming dismisses the dialog and asks the view model to
        // load content; cancelling only dismisses it.
        if (confirmDialog == null) {
            confirmDialog =
                WorkHub.getDialogFactory().createCommitConfirmDialog(requireContext()).also {
                    it.setOnConfirm { _, dialog ->
                        dialog.dismiss2()
                        viewModel?.loadContent()
                    }
                    it.setOnCancel { _, dialog ->
                        dialog.dismiss2()
                    }
                }
        }
        confirmDialog?.show2()
    }

    private fun showQuitDialog() {
        // An open go-back dialog is closed first, so only this dialog stays on screen.
        if (historyExitDialog?.run { isShowing2() } == true) {
            historyExitDialog?.dismiss2()
        }
        if (exitDialog == null) {
            // Confirming resumes the timer. Cancelling escalates to the go-back dialog with
            // isReview true.
            exitDialog = WorkHub.getDialogFactory().createPauseAnswerDialog(requireContext()).also {
                it.setOnConfirm { _, dialog ->
                    dialog.dismiss2()
                    viewModel?.resumeTimer()
                }
                it.setOnCancel { _, dialog ->
                    dialog.dismiss2()
                    showHistoryExitDialog(
                        hideComplete = false,
                        isReview = true
                    )
                }
            }
        }
        exitDialog?.show2()
    }

    private fun showRetryDialog(content: String) {
        // Created once, but its text and hint are set on every call because each message can
        // differ.
        if (retryDialog == null) {
            retryDialog =
                WorkHub.getDialogFactory().createRetryDialog(requireContext()).also {
                    it.setOnConfirm { _, dialog ->
                        dialog.dismiss2()
                        viewModel?.resumeTimer()
                    }
                    it.setOnCancel { _, dialog ->
                        dialog.dismiss2()
                    }
                }
        }
        retryDialog?.setText(content)
        retryDialog?.setHint("重试")
        retryDialog?.show2()
    }

    private fun showHistoryExitDialog(hideComplete: Boolean, isReview: Boolean) {
        // hideComplete is only read while the dialog is being built; later calls reuse the dialog
        // as it was first built.
        if (historyExitDialog == null) {
            historyExitDialog =
                WorkHub.getDialogFactory().createGobackHintDialog(requireContext()).also {
                    it.setOnConfirm { _, dialog ->
                        dialog.dismiss2()
                        // isPaused is set before finishWork so that onPause does not call
                        // finishWork a second time.
                        viewModel?.isPaused = true
                        viewModel?.finishWork()
                        viewModel?.setupListeners()
                    }
                    it.setOnCancel { _, dialog ->
                        dialog.dismiss2()
                        // The timer resumes only when timerRunningData is exactly false; null
                        // skips it.
                        if (viewModel!!.timerRunningData.value == false) {
                            viewModel?.resumeTimer()
                        }
                    }
                    if (hideComplete) {
                        val text = requireContext().getString(R.string.history_exercise_exit)
                        it.setText(text)
                    }
                }
        }
        historyExitDialog?.show2()
    }

    // Both animators run at the same time: the visible image rotates out while the other rotates
    // in. The playing flag then records which image is showing. This requires initAnimators to
    // have run, or the !! throws.
    fun toggleEnZh() {
        val vm = viewModel!!
        if (vm.playingData.value == true) {
            animOut!!.setTarget(iv_en_zh)
            animIn!!.setTarget(iv_en)
            animOut!!.start()
            animIn!!.start()
            vm.setPlaying(false)
        } else {
            animOut!!.setTarget(iv_en)
            animIn!!.setTarget(iv_en_zh)
            animOut!!.start()
            animIn!!.start()
            vm.setPlaying(true)
        }
    }

    // Clicks on the toggle are disabled when the out animation starts and enabled again when the
    // in animation ends, so taps during a flip are ignored.
    private fun initAnimators() {
        animOut = AnimatorInflater.loadAnimator(context, R.anim.anim_out) as AnimatorSet
        animIn = AnimatorInflater.loadAnimator(context, R.anim.anim_in) as AnimatorSet
        animOut!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                rl_en_zh.isClickable = false
            }
        })
        animIn!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                rl_en_zh.isClickable = true
            }
        })
    }

    private fun initCameraDistance() {
        // Scaling by density keeps the flip perspective similar across screens. For example,
        // density 2.0 gives 32000.
        val distance = resources.displayMetrics.density * 16000 // 视角距离
        iv_en.cameraDistance = distance
        iv_en_zh.cameraDistance = distance
    }

    override fun onPause() {
        super.onPause()
        // Ends the work when the fragment pauses unless a dialog already marked it paused. The !!
        // throws if viewModel is still null.
        if (!viewModel?.isPaused!!) {
            viewModel?.finishWork()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Must stay in step with viewModelClassFor. The three READ_SENTENCE variants share one
    // fragment, and any other type throws IllegalArgumentException.
    private fun createFragment(type: WorkType): Fragment {
        return when (type) {
            WorkType.READ_SENTENCE_TEXT,
            WorkType.READ_SENTENCE_DIALOGUE,
            WorkType.READ_SENTENCE_PARAGRAPH -> ReadSentenceFragment2()

            WorkType.MAKE_SENTENCE -> PortraitMakeSentenceFragment()

            WorkType.READ_SENTENCE_TWO -> ReadSentenceTwoChoicesFragment()

            WorkType.READ_SENTENCE_ONE -> ReadSentenceOneFragment()

            WorkType.READ_REMEMBER -> ReadRememberFragment()

            WorkType.READ_WORD_ONE_TWO -> ReadWordChoiceFragment()

            WorkType.READ_WORD_THREE -> ThreeSentencePortraitFragment()

            WorkType.FIND_SENTENCE -> PortraitFragment()

            WorkType.ORAL_REPLY -> OralReplyFragment2()

            WorkType.SCENE_DIALOGUE -> SceneHintPortraitFragment()

            WorkType.READ_REMEMBER_WORD -> RememberWordPortraitFragment()

            WorkType.PHONETIC_STUDY -> PhoneticVideoPortraitFragment()

            WorkType.FINAL_CONFIRM -> FinalConfirmPortraitFragment()

            else -> throw IllegalArgumentException("尚未支持的题型")
        }
    }

    // Maps each type to the view model class its fragment works with. Two classes are named
    // WorkViewModel and two ReadWorkViewModel in different packages, so they are fully qualified;
    // unlisted types throw.
    private fun viewModelClassFor(type: WorkType): Class<out ViewModel> {
        return when (type) {
            WorkType.READ_SENTENCE_TEXT,
            WorkType.READ_SENTENCE_DIALOGUE,
            WorkType.READ_SENTENCE_PARAGRAPH -> com.lanvifen.worklib.template.readsentence.WorkViewModel::class.java

            WorkType.MAKE_SENTENCE -> com.lanvifen.worklib.template.makesentence.ReadWorkViewModel::class.java

            WorkType.READ_SENTENCE_TWO -> WorkRecordViewModel::class.java

            WorkType.READ_SENTENCE_ONE -> RecordingPresenter::class.java

            WorkType.READ_REMEMBER -> com.lanvifen.worklib.template.readremember.WorkViewModel::class.java

            WorkType.READ_WORD_ONE_TWO -> HomeworkViewModel::class.java

            WorkType.READ_WORD_THREE -> RecordingWorkViewModel::class.java

            WorkType.FIND_SENTENCE -> SentenceReadViewModel::class.java

            WorkType.ORAL_REPLY -> OralReplyWork::class.java

            WorkType.SCENE_DIALOGUE -> WorkPlayViewModel::class.java

            WorkType.READ_REMEMBER_WORD -> com.lanvifen.worklib.template.rememberword.ReadWorkViewModel::class.java

            WorkType.PHONETIC_STUDY -> SpeakingWorkViewModel::class.java

            WorkType.FINAL_CONFIRM -> WorkTemplate::class.java

            else -> throw IllegalArgumentException("尚未支持的题型")
        }
    }
}
