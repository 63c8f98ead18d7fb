/*
 * Hosts one exercise page. On attach it reads a WorkType from its arguments, gets the matching
 * WorkViewModel from the activity-scoped ViewModelProvider, and swaps the matching page fragment
 * into wc_layout. Once the view exists, it binds the model's LiveData fields to the header
 * controls (back icon, title, progress bar, complete button, mode selector, pause button, language
 * switch) and sends user actions and model signals to dialogs that are created lazily and then
 * reused. When pageData fires, it replaces its model with the activity-scoped WorkTemplate,
 * observes that model, hides the header controls and loads the FINAL_CONFIRM page. onAttach must
 * run before onViewCreated, because observeViewModel does nothing while viewModel is null.
 */
package com.lanvifen.worklib.template.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.plugin.audio.DialogView
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.template.ViewCacheFragment
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.WorkOptions
import com.lanvifen.worklib.template.WorkPage
import com.lanvifen.worklib.template.bookreading.BookReadingStartFragment
import com.lanvifen.worklib.template.bookreading.BookReadingViewModel2
import com.lanvifen.worklib.template.finalconfirm.FinalConfirmFragment
import com.lanvifen.worklib.template.finalconfirm.WorkTemplate
import com.lanvifen.worklib.template.findsentence.LandscapeFragment
import com.lanvifen.worklib.template.findsentence.SentenceReadViewModel
import com.lanvifen.worklib.template.makesentence.MakeSentenceFragment
import com.lanvifen.worklib.template.makesentence.ReadWorkViewModel
import com.lanvifen.worklib.template.oralreply.OralReplyFragment
import com.lanvifen.worklib.template.oralreply.OralReplyWork
import com.lanvifen.worklib.template.phonetic.PhoneticVideoFragment
import com.lanvifen.worklib.template.phonetic.SpeakingWorkViewModel
import com.lanvifen.worklib.template.readremember.ReadRememberFragment
import com.lanvifen.worklib.template.readremember.ReadRememberViewModel
import com.lanvifen.worklib.template.rememberword.RememberWordFragment
import com.lanvifen.worklib.template.readrememberword.RememberWordViewModel
import com.lanvifen.worklib.template.readsentence.ReadSentenceFragment
import com.lanvifen.worklib.template.readsentence.ReadSentenceViewModel
import com.lanvifen.worklib.template.choice.ReadSentenceOneChoiceFragment
import com.lanvifen.worklib.template.choice.RecordingPresenter
import com.lanvifen.worklib.template.readsentence2.SentenceTwoChoiceFragment
import com.lanvifen.worklib.template.readsentence2.WorkRecordViewModel
import com.lanvifen.worklib.template.wordchoice.HomeworkViewModel
import com.lanvifen.worklib.template.wordchoice.WordChoiceFragment
import com.lanvifen.worklib.template.readsentence3.RecordingWorkViewModel
import com.lanvifen.worklib.template.readsentence3.ThreeSentenceFragment
import com.lanvifen.worklib.template.dialogue.SceneHintFragment
import com.lanvifen.worklib.template.dialogue.WorkPlayViewModel
import com.lanvifen.worklib.widget.ModeSelectView
import com.lanvifen.worklib.widget.PlayOrPauseView
import com.lanvifen.worklib.widget.SwitchEnAndZh
import com.lanvifen.worklib.widget.WorkCountProgressBar

/**
 * Serves as both a ViewCacheFragment and a WorkPage, and overrides the WorkPage members
 * getFragment, setEventListener, isPageVisible, findView and clearViews.
 */
internal class WorkContainer : ViewCacheFragment(), WorkPage {

    /**
     * Set in onAttach from the "type" argument, so reading it earlier throws
     * UninitializedPropertyAccessException. loadWorkFragment never changes it, so it keeps the
     * first page's type after the switch to FINAL_CONFIRM.
     */
    lateinit var workType: WorkType

    /**
     * Null until onAttach loads the first page, and replaced by WorkTemplate when pageData fires.
     * Several listeners dereference it with !!, so they assume it has been set.
     */
    private var viewModel: WorkViewModel<*>? = null
    /**
     * Each dialog is built by WorkHub.dialogFactory on its first show and reused after that.
     * onDestroy dismisses all of them but keeps the references.
     */
    private var submitDialog: DialogView? = null
    private var quitDialog: DialogView? = null
    private var retryDialog: DialogView? = null
    private var exitConfirmDialog: DialogView? = null
    private var loadingDialog: DialogView? = null
    private var networkDialog: DialogView? = null

    /**
     * Set true when the leave dialog is cancelled without a hint, or when completeData arrives
     * while the exit dialog is already up. Reset to false on errorData. The exit dialog's cancel
     * button reads it to decide whether to resume the timer.
     */
    private var hasPendingExit = false
    /**
     * True from showBackDialog until either of its buttons or dismissAllDialogs runs. While it is
     * true, showLeaveDialog only records hasPendingExit.
     */
    private var isExitDialogShowing = false

    /**
     * Maps view id to View for findView. Created on first lookup and cleared in onDestroyView, so
     * no stale views are kept from a destroyed hierarchy.
     */
    private var viewCache: HashMap<Int, View>? = null
    private val tag: String = "WorkContainer"
    /**
     * Holds listeners given to setEventListener before any model exists. It is never cleared, so
     * every model that loadWorkFragment loads later receives all of them.
     */
    private val pendingHandlers = arrayListOf<EventListener>()
    private var workOptions: VipState = VipState(false)

    override fun getFragment(): Fragment = this

    /**
     * attachToRoot is false because the fragment framework attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.work_container, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The "type" argument is required: if it is missing, the !! throws NullPointerException.
        // The first page is loaded here, before the view exists, so viewModel is ready when
        // onViewCreated starts observing.
        arguments?.getParcelable<WorkType>("type")!!.also {
            workType = it
            loadWorkFragment(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        // Default action for the complete button: the network dialog when isShowTimer is set,
        // otherwise the submit dialog. The submitEnabledData observer replaces this listener
        // whenever submit becomes enabled.
        requireView().findViewById<TextView>(R.id.wc_tv_complete).setOnClickListener {
            if (viewModel!!.optionsData.value!!.isShowTimer) {
                showNetworkDialog()
            } else {
                showSubmitDialog()
            }
        }
        // Pausing shows the play icon and calls finishWork. The icon switches back to pause only
        // when a dialog's confirm or cancel path calls resumeTimer.
        requireView().findViewById<PlayOrPauseView>(R.id.wc_pause).setOnClickListener {
            requireView().findViewById<PlayOrPauseView>(R.id.wc_pause).showPlay()
            viewModel?.finishWork()
        }

        requireView().findViewById<ModeSelectView>(R.id.wc_mode_selector).setOnModeChangedListener(object : ModeSelectView.ModeChangedListener {
            override fun onModeChanged(workMode: WorkMode) {
                setMode(workMode)
            }

            // paramType 0 opens the loading dialog and 1 opens the network dialog. Any other value
            // is ignored.
            override fun onBlocked(paramType: Int, msg: String) {
                when (paramType) {
                    0 -> showLoadingDialog()
                    1 -> showNetworkDialog()
                }
            }
        })
    }

    /**
     * Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
     * requireView() means this must run after the view is created. It runs again after the switch
     * to WorkTemplate, which also sets the back and language listeners again.
     */
    private fun observeViewModel() {
        viewModel?.apply {
            loadingData.observe(viewLifecycleOwner, Observer {
                // INVISIBLE rather than GONE, so the back icon keeps its place in the header while
                // hidden.
                requireView().findViewById<ImageView>(R.id.wc_iv_back).visibility = if (it) VISIBLE else INVISIBLE
            })

            titleData.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextView>(R.id.wc_tv_title).text = it
            })

            restartEnabledData.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<ConstraintLayout>(R.id.wc_layout_title).visibility = if (it) VISIBLE else GONE
            })

            // When skip is enabled, the page host is inset by dp_160 on each side, dp_13 on top
            // and dp_25 at the bottom. When it is disabled, all four margins go back to 0. The
            // change is made on the host's existing ConstraintLayout.LayoutParams object.
            skipEnabledData.observe(viewLifecycleOwner, Observer {
                if (it) {
                    requireView().findViewById<FrameLayout>(R.id.wc_layout).let { view ->
                        (view.layoutParams as ConstraintLayout.LayoutParams).let {
                            it.leftMargin = resources.getDimensionPixelOffset(R.dimen.dp_160)
                            it.rightMargin = resources.getDimensionPixelOffset(R.dimen.dp_160)
                            it.topMargin = resources.getDimensionPixelOffset(R.dimen.dp_13)
                            it.bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp_25)
                        }
                    }
                } else {
                    requireView().findViewById<FrameLayout>(R.id.wc_layout).let { view ->
                        (view.layoutParams as ConstraintLayout.LayoutParams).let {
                            it.leftMargin = 0
                            it.rightMargin = 0
                            it.topMargin = 0
                            it.bottomMargin = 0
                        }
                    }
                }
            })

            toastData.observe(viewLifecycleOwner, Observer {
                // Type 0 shows a normal toast and 1 an error toast through WorkHub.defaultProxy.
                // Any other type shows nothing.
                when (it.type) {
                    0 -> WorkHub.defaultProxy.showToast(requireContext(), it.text)
                    1 -> WorkHub.defaultProxy.showErrorToast(requireContext(), it.text)
                }
            })

            completeData.observe(viewLifecycleOwner, Observer {
                // Any value, even one with no content, opens the leave dialog.
                showLeaveDialog()
            })

            subtitleData.observe(viewLifecycleOwner, Observer {
                // A non-empty message is cleared to "" first, so the next dispatch (including
                // replay to a later observer) carries "" and is skipped by this check. Then the
                // model retries and the retry dialog shows the message.
                if (it.isNotEmpty()) {
                    viewModel!!.subtitleData.value = ""
                    viewModel?.retry()
                    showRetryDialog(it)
                }
            })

            errorData.observe(viewLifecycleOwner, Observer {
                // Clearing the flag means cancelling the exit dialog opened from here resumes the
                // timer only for BookReadingViewModel2.
                hasPendingExit = false
                showBackDialog()
            })

            hintData.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<SwitchEnAndZh>(R.id.wc_switch_en_zh).visibility = if (it) VISIBLE else GONE
            })

            // Switches to the final confirm page with the user's answers
            pageData.observe(viewLifecycleOwner, Observer { morePage ->
                val confirmViewModel = ViewModelProvider(requireActivity()).get(WorkTemplate::class.java)
                // Falls back to a default WorkOptions when the current model has none. The current
                // model's workType must be non-null, or the !! throws.
                val options = viewModel?.optionsData?.value ?: WorkOptions()
                confirmViewModel.initialize(morePage, options, viewModel?.workType!!)
                // The model is swapped before observeViewModel so the new observers attach to
                // WorkTemplate. hideViews runs afterwards, so it decides the four header controls'
                // visibility at the moment of the switch. loadWorkFragment then gets the same
                // WorkTemplate instance, because the owner and class match.
                viewModel = confirmViewModel
                observeViewModel()
                hideViews()
                loadWorkFragment(WorkType.FINAL_CONFIRM)
            })

            optionsData.observe(viewLifecycleOwner, Observer {
                // The mode selector is configured only when isShowAnswer is set, and its
                // visibility then needs a non-null replayEnabledData value. The progress bar needs
                // both isShowReview and nextEnabledData. The nextEnabledData observer also sets
                // the bar's visibility, so whichever observer runs last decides.
                it?.apply {
                    if (isShowAnswer) {
                        requireView().findViewById<ModeSelectView>(R.id.wc_mode_selector).configure(this@WorkContainer.workType, mode, isAutoPlay, isShowTimer)
                        requireView().findViewById<ModeSelectView>(R.id.wc_mode_selector).visibility = if (replayEnabledData.value!!) VISIBLE else GONE
                    }
                    requireView().findViewById<WorkCountProgressBar>(R.id.wc_progress_title).visibility =
                            if (isShowReview && nextEnabledData.value!!) VISIBLE else GONE
                }
            })

            resultData.observe(viewLifecycleOwner, Observer {
                // With totalCount above 0, the four-argument overload also passes the counts. For
                // example, totalCount 0 with current 3 and total 10 calls setProgress(3, 10).
                if (it.totalCount > 0) {
                    requireView().findViewById<WorkCountProgressBar>(R.id.wc_progress_title).setProgress(it.current, it.total, it.currentCount, it.totalCount)
                } else {
                    requireView().findViewById<WorkCountProgressBar>(R.id.wc_progress_title).setProgress(it.current, it.total)
                }
            })

            nextEnabledData.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<WorkCountProgressBar>(R.id.wc_progress_title).visibility = if (it) VISIBLE else GONE
            })

            prevEnabledData.observe(viewLifecycleOwner, Observer {
                // prevEnabledData controls whether the complete button is shown at all, not
                // whether it is enabled.
                requireView().findViewById<TextView>(R.id.wc_tv_complete).visibility = if (it) VISIBLE else GONE
            })

            // Disabling makes the button unclickable and grey (color_a6a6a6) but leaves its last
            // listener in place. Enabling makes it dark (color_333333) and installs a listener
            // whose first check is isReviewAllowed, which leads to onReset. Otherwise it falls
            // through to the same timer-based choice as the default listener.
            submitEnabledData.observe(viewLifecycleOwner, Observer { submitEnabled ->

                requireView().findViewById<TextView>(R.id.wc_tv_complete).let { textView ->
                    textView.isClickable = submitEnabled
                    if (submitEnabled) {
                        requireView().findViewById<TextView>(R.id.wc_tv_complete).setTextColor(resources.getColor(R.color.color_333333))
                        requireView().findViewById<TextView>(R.id.wc_tv_complete).setOnClickListener {
                            if (viewModel!!.isReviewAllowed()) {
                                viewModel?.onReset()
                            } else if (viewModel!!.optionsData.value!!.isShowTimer) {
                                showNetworkDialog()
                            } else {
                                showSubmitDialog()
                            }
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.wc_tv_complete).setTextColor(resources.getColor(R.color.color_a6a6a6))
                    }
                }

            })

            replayEnabledData.observe(viewLifecycleOwner, Observer {
                // Shown only when replay is enabled and isShowAnswer is set. optionsData must
                // already hold a value, or the !! throws.
                requireView().findViewById<ModeSelectView>(R.id.wc_mode_selector).visibility =
                        if (it && optionsData.value!!.isShowAnswer) VISIBLE else GONE
            })

            tipVisibleData.observe(viewLifecycleOwner, Observer {
                // tipVisibleData shows or hides the pause button.
                requireView().findViewById<PlayOrPauseView>(R.id.wc_pause).visibility = if (it) VISIBLE else GONE
            })

            restartEnabledData.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<ConstraintLayout>(R.id.wc_layout_title).visibility = if (it) VISIBLE else GONE
            })

            skipEnabledData.observe(viewLifecycleOwner, Observer {
                if (it) {
                    requireView().findViewById<FrameLayout>(R.id.wc_layout).let { view ->
                        (view.layoutParams as ConstraintLayout.LayoutParams).let {
                            it.leftMargin = resources.getDimensionPixelOffset(R.dimen.dp_160)
                            it.rightMargin = resources.getDimensionPixelOffset(R.dimen.dp_160)
                            it.topMargin = resources.getDimensionPixelOffset(R.dimen.dp_13)
                            it.bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp_25)
                        }

                    }
                } else {
                    requireView().findViewById<FrameLayout>(R.id.wc_layout).let { view ->
                        (view.layoutParams as ConstraintLayout.LayoutParams).let {
                            it.leftMargin = 0
                            it.rightMargin = 0
                            it.topMargin = 0
                            it.bottomMargin = 0
                        }
                    }
                }
            })
        }

        requireView().findViewById<ImageView>(R.id.wc_iv_back).setOnClickListener {
            // Tapping back calls isPageVisible only to trigger bindViews; its false result is
            // discarded.
            isPageVisible()
        }

        requireView().findViewById<SwitchEnAndZh>(R.id.wc_switch_en_zh).setOnEnZhChangedListener {
            // The language switch's new value goes straight to setPlaying on the current model.
            viewModel?.setPlaying(it)
        }
    }

    /**
     * Called only during the switch to the final confirm page.
     */
    private fun hideViews() {
        requireView().findViewById<WorkCountProgressBar>(R.id.wc_progress_title).visibility = GONE
        requireView().findViewById<TextView>(R.id.wc_tv_complete).visibility = GONE
        requireView().findViewById<ModeSelectView>(R.id.wc_mode_selector).visibility = GONE
        requireView().findViewById<PlayOrPauseView>(R.id.wc_pause).visibility = GONE
    }

    /**
     * Resolves the model class before building the page, so an unsupported type throws
     * IllegalArgumentException before any transaction starts. The cast throws ClassCastException
     * if the class is not a WorkViewModel. Queued listeners are attached before the model becomes
     * current.
     */
    private fun loadWorkFragment(type: WorkType) {
        val model = ViewModelProvider(requireActivity()).get(getViewModelClass(type)) as WorkViewModel<*>
        if (pendingHandlers.isNotEmpty()) {
            pendingHandlers.forEach {
                model.addEventListener(it)
            }
        }
        viewModel = model
        // Uses the activity's supportFragmentManager, not childFragmentManager, and replaces
        // whatever is in wc_layout. The page receives the same type under "type". commit() runs
        // asynchronously and throws IllegalStateException if called after the activity's state is
        // saved.
        val fragment = requireActivity().supportFragmentManager.beginTransaction()
        fragment.replace(R.id.wc_layout, createFragment(type).apply {
            arguments = Bundle().apply {
                putParcelable("type", type)
            }
        })
        fragment.commit()
    }

    override fun setEventListener(eventHandler: EventListener) {
        // Listeners are queued only when no model exists yet, which is before onAttach. After
        // that, they go straight to the current model.
        viewModel?.addEventListener(eventHandler) ?: pendingHandlers.add(eventHandler)
    }

    override fun isPageVisible(): Boolean {
        // Always returns false. Its only effect is asking the current model to bind its views.
        viewModel?.bindViews()

        return false
    }

    fun setMode(mode: WorkMode) {
        viewModel?.changeMode(mode)
    }

    /**
     * Confirming asks the model to loadContent; cancelling only closes the dialog.
     */
    private fun showSubmitDialog() {
        if (submitDialog == null) {
            submitDialog = WorkHub.dialogFactory.createCommitConfirmDialog(requireContext()).apply {
                setOnConfirm { _, v ->
                    v.dismiss2()
                    viewModel?.loadContent()
                }
                setOnCancel { _, v ->
                    v.dismiss2()
                }
            }
        }
        submitDialog?.show2()
    }

    override fun onPause() {
        super.onPause()
        // The work is finished on every pause, including when the screen turns off or another
        // activity covers this one.
        viewModel?.finishWork()
    }

    private fun showLeaveDialog() {
        // If the exit dialog is already up, only a pending exit is recorded. Confirming resumes
        // the timer and restores the pause icon. Cancelling opens the exit dialog only when
        // isShowHint is off, marking the exit as pending.
        if (!isExitDialogShowing) {
            if (quitDialog == null) {
                quitDialog = WorkHub.dialogFactory.createPauseAnswerDialog(requireContext()).apply {
                    setOnConfirm { _, v ->
                        v.dismiss2()
                        viewModel?.resumeTimer()
                        requireView().findViewById<PlayOrPauseView>(R.id.wc_pause).showPause()
                    }
                    setOnCancel { _, v ->
                        v.dismiss2()
                        //是否显示提示
                        if (!viewModel!!.optionsData.value!!.isShowHint) {
                            hasPendingExit = true
                            showBackDialog()
                        }
                    }
                }
            }
            quitDialog?.show2()
        } else {
            hasPendingExit = true
        }
    }

    private fun showRetryDialog(text:String) {
        if (retryDialog == null) {
            retryDialog = WorkHub.dialogFactory.createRetryDialog(requireContext()).apply {
                setOnConfirm { _, v ->
                    v.dismiss2()
                    viewModel?.resumeTimer()
                }
                setOnCancel { _, v ->
                    v.dismiss2()
                }
            }
        }
        // Text and hint are set on every show, because one dialog instance is reused for different
        // messages.
        retryDialog?.setText(text)
        retryDialog?.setHint("重试")
        retryDialog?.show2()
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            // Built without confirm or cancel handlers here, so its buttons behave as the factory
            // made them.
            loadingDialog = WorkHub.dialogFactory.createFinishDialog(requireContext())
        }
        loadingDialog!!.show2()
    }

    private fun showNetworkDialog() {
        if (networkDialog == null) {
            // Reached from the complete button when isShowTimer is set, and from the mode selector
            // when it reports paramType 1.
            networkDialog = WorkHub.dialogFactory.createExitDialog(requireContext())
        }
        networkDialog?.show2()
    }

    private fun showBackDialog() {
        // userPhone (isSoundEnabled, with null treated as false) is read only when the dialog is
        // first built. Its custom text is therefore fixed by the options of that moment. When it
        // is false, the factory's default text stays.
        if (exitConfirmDialog == null) {
            var userPhone = false
            viewModel?.optionsData?.value?.let {
                userPhone = it.isSoundEnabled ?: false
            }
            exitConfirmDialog = WorkHub.dialogFactory.createGobackHintDialog(requireContext()).apply {
                // Confirming marks the model paused and calls setupListeners. Cancelling resumes
                // the timer only if an exit was pending or the model is BookReadingViewModel2. For
                // example, cancelling after errorData on ReadSentenceViewModel leaves the timer
                // stopped.
                setOnConfirm { _, v ->
                    isExitDialogShowing = false
                    v.dismiss2()
                    viewModel?.isPaused = true
                    viewModel?.setupListeners()
                }
                setOnCancel { _, v ->
                    isExitDialogShowing = false
                    v.dismiss2()
                    if (hasPendingExit || viewModel is BookReadingViewModel2) {
                        viewModel?.resumeTimer()
                        requireView().findViewById<PlayOrPauseView>(R.id.wc_pause).showPause()
                    }
                }
                if (userPhone) {
                    if (viewModel is BookReadingViewModel2) {
                        setText("练一练无法保存答题记录！确认退出本页？")
                    } else {
                        setText(requireContext().getString(R.string.history_exercise_exit))
                    }
                }
            }
        }
        exitConfirmDialog?.show2()
        // Set after show2, so a leave request during this call still takes the normal path.
        isExitDialogShowing = true
    }

    private fun createFragment(type: WorkType): Fragment {
        // Must cover the same types as getViewModelClass; both map the same 16 types. The three
        // READ_SENTENCE variants share one fragment class.
        return when (type) {
            WorkType.MAKE_SENTENCE -> MakeSentenceFragment()
            WorkType.READ_SENTENCE_TEXT -> ReadSentenceFragment()
            WorkType.READ_SENTENCE_DIALOGUE -> ReadSentenceFragment()
            WorkType.READ_SENTENCE_PARAGRAPH -> ReadSentenceFragment()
            WorkType.READ_WORD_ONE_TWO -> WordChoiceFragment()
            WorkType.READ_WORD_THREE -> ThreeSentenceFragment()
            WorkType.READ_SENTENCE_ONE -> ReadSentenceOneChoiceFragment()
            WorkType.READ_SENTENCE_TWO -> SentenceTwoChoiceFragment()
            WorkType.READ_REMEMBER -> ReadRememberFragment()
            WorkType.FIND_SENTENCE -> LandscapeFragment()
            WorkType.ORAL_REPLY -> OralReplyFragment()
            WorkType.READ_REMEMBER_WORD -> RememberWordFragment()
            WorkType.PHONETIC_STUDY -> PhoneticVideoFragment()
            WorkType.SCENE_DIALOGUE -> SceneHintFragment()
            WorkType.FINAL_CONFIRM -> FinalConfirmFragment()
            WorkType.BOOK_READING -> BookReadingStartFragment()
            else -> throw IllegalArgumentException("尚未支持的题型")
        }
    }

    private fun getViewModelClass(type: WorkType): Class<out ViewModel> {
        // The three READ_SENTENCE variants map to ReadSentenceViewModel. Because the provider is
        // activity-scoped, they share one instance within an activity.
        return when (type) {
            WorkType.MAKE_SENTENCE -> ReadWorkViewModel::class.java
            WorkType.READ_SENTENCE_TEXT -> ReadSentenceViewModel::class.java
            WorkType.READ_SENTENCE_DIALOGUE -> ReadSentenceViewModel::class.java
            WorkType.READ_SENTENCE_PARAGRAPH -> ReadSentenceViewModel::class.java
            WorkType.READ_WORD_ONE_TWO -> HomeworkViewModel::class.java
            WorkType.READ_WORD_THREE -> RecordingWorkViewModel::class.java
            WorkType.READ_SENTENCE_ONE -> RecordingPresenter::class.java
            WorkType.READ_SENTENCE_TWO -> WorkRecordViewModel::class.java
            WorkType.READ_REMEMBER -> ReadRememberViewModel::class.java
            WorkType.ORAL_REPLY -> OralReplyWork::class.java
            WorkType.SCENE_DIALOGUE -> WorkPlayViewModel::class.java
            WorkType.FINAL_CONFIRM -> WorkTemplate::class.java
            WorkType.FIND_SENTENCE -> SentenceReadViewModel::class.java
            WorkType.READ_REMEMBER_WORD -> RememberWordViewModel::class.java
            WorkType.PHONETIC_STUDY -> SpeakingWorkViewModel::class.java
            WorkType.BOOK_READING -> BookReadingViewModel2::class.java
            else -> throw IllegalArgumentException("尚未支持的题型")
        }
    }

    /**
     * Resets only isExitDialogShowing; hasPendingExit keeps its value.
     */
    private fun dismissAllDialogs() {
        submitDialog?.dismiss2()
        quitDialog?.dismiss2()
        retryDialog?.dismiss2()
        exitConfirmDialog?.dismiss2()
        loadingDialog?.dismiss2()
        networkDialog?.dismiss2()
        isExitDialogShowing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here means no dialog outlives the fragment.
        dismissAllDialogs()
    }

    override fun findView(id: Int): View? {
        // A cache hit returns the stored view. A miss searches the current view, which yields null
        // once the view is gone, and only non-null results are stored.
        viewCache = viewCache ?: hashMapOf()
        val view = viewCache!![id] ?: this.view?.findViewById(id)
        if (view != null && viewCache!![id] == null) {
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViews() {
        // Clearing is safe to call before any lookup, because the map may still be null.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache when the view is destroyed, so findView never hands out views from the
        // old hierarchy.
        clearViews()
    }

}
