package com.lanvifen.worklib.template.base

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataToast
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.template.WorkEngineType
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.WorkOptions
import com.lanvifen.worklib.utils.TrackedLiveData
import com.lanvifen.worklib.utils.WorkTypeUtils

/**
 * Base ViewModel for LiveData-oriented works.
 *
 * @param <T> the type of data required by this work page
 */
abstract class WorkViewModel<T> : ViewModel() {

    // --- Common LiveData (every work type) ---
    val titleData: MutableLiveData<String> = MutableLiveData("")
    val progressData: MutableLiveData<Int> = MutableLiveData(0)
    val resultData: MutableLiveData<WorkDataProgress> = MutableLiveData()
    val loadingData: MutableLiveData<Boolean> = MutableLiveData(false)
    val loadedData: MutableLiveData<Boolean> = MutableLiveData(false)
    val optionsData: MutableLiveData<WorkOptions> = MutableLiveData()

    // --- Work state ---
    var workType: WorkType = WorkType.FINAL_CONFIRM
        private set
    /**
     * Null until initialize is called.
     */
    @get:JvmName("typedData") @set:JvmName("typedData")
    protected var data: T? = null

    // --- Timer ---
    @get:JvmName("usedSecondsValue") @set:JvmName("usedSecondsValue")
    protected var usedSeconds: Int = 0
    /**
     * Zero means no checkpoint yet. The first updateElapsedSeconds call then only records the
     * current time.
     */
    private var startTime: Long = 0
    @set:JvmName("assignPaused")
    var isPaused: Boolean = false
    private var remainingRetries: Int = 2
    val toastData: TrackedLiveData<WorkDataToast> = TrackedLiveData()
    val completeData: MutableLiveData<Boolean> = MutableLiveData()
    val errorData: MutableLiveData<Boolean> = MutableLiveData()
    val pageData: TrackedLiveData<UserAnswer> = TrackedLiveData()

    // --- Mode ---
    var mode: WorkMode = WorkMode.createSpeed()
    val modeNameData: MutableLiveData<String> = MutableLiveData()
    @get:JvmName("vipStateValue")
    var vipState: VipState = VipState(false)
        private set

    // --- Shared UI State ---
    val playingData: MutableLiveData<Boolean> = MutableLiveData(false)
    val isHintMode: MutableLiveData<Boolean> = MutableLiveData(false)
    val hintData: MutableLiveData<Boolean> = MutableLiveData(false)
    val showAnswer: MutableLiveData<Boolean> = MutableLiveData(false)
    val timerRunningData: MutableLiveData<Boolean> = MutableLiveData(true)
    val completedData: MutableLiveData<Boolean> = MutableLiveData(false)
    val history: ArrayList<WorkDataRecordResult> = ArrayList()

    // --- Navigation state ---
    val nextEnabledData: MutableLiveData<Boolean> = MutableLiveData(true)
    val prevEnabledData: MutableLiveData<Boolean> = MutableLiveData(true)
    val submitEnabledData: MutableLiveData<Boolean> = MutableLiveData(true)
    val replayEnabledData: MutableLiveData<Boolean> = MutableLiveData(true)
    val tipVisibleData: MutableLiveData<Boolean> = MutableLiveData(true)
    val skipEnabledData: MutableLiveData<Boolean> = MutableLiveData(true)
    val restartEnabledData: MutableLiveData<Boolean> = MutableLiveData(true)
    var isSubmit: Boolean = false

    // --- Shared state ---
    val subtitleData: MutableLiveData<String> = MutableLiveData("")
    val completed: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the ViewModel.
     */
    val handler: Handler = Handler()
    protected val tickIntervalMs: Long = 1000L

    // --- Engine metadata ---
    var engineType: WorkEngineType = WorkEngineType.SENTENCE
        private set

    private val listeners: MutableList<EventListener> = mutableListOf()

    /**
     * Optional hook for subclasses; does nothing by default.
     */
    open fun onEnter() {}

    /**
     * Optional hook for subclasses; does nothing by default.
     */
    open fun onLeave() {}

    /**
     * Initialize with data and options.
     */
    fun initialize(data: T, options: WorkOptions, oriWorkType: WorkType) {
        // workType must be set first, because engineType is derived from it on the next line.
        this.workType = oriWorkType
        this.engineType = WorkTypeUtils.getEngineType(workType)
        this.data = data
        // Assigning a LiveData value must happen on the main thread. This applies here and in
        // finishWork, resumeTimer and the mode setters.
        this.optionsData.value = options
        this.mode = options.mode
        this.modeNameData.value = mode.modeNameZH.name
        // Mode and options are in place before the subclass maps data. startTime is taken
        // afterwards, so mapping time is not counted.
        onDataLoaded(data)
        startTime = System.currentTimeMillis()
        vipState = VipState(options.isAutoPlay)
    }

    /**
     * Called after data is set. Subclass maps data to LiveData.
     */
    abstract fun onDataLoaded(data: T)

    abstract fun loadContent()

    abstract fun bindViews()

    abstract fun setupListeners()

    /**
     * Get the typed data.
     */
    fun getData(): T? = data

    // --- Shared methods ---

    /**
     * Finish work: update used seconds, stop the timer, mark completion
     * and signal it unless paused.
     */
    open fun finishWork() {
        // Elapsed time is added before the timer stops, so the final stretch is included.
        updateElapsedSeconds()
        timerRunningData.value = false
        completedData.value = true
        // While paused, as retry sets it, completion is recorded but completeData is not posted.
        if (!isPaused) {
            completeData.value = true
        }
    }

    /**
     * Resume timer from a paused state.
     */
    open fun resumeTimer() {
        // Moving the checkpoint to now keeps the paused interval out of usedSeconds.
        startTime = System.currentTimeMillis()
        isPaused = false
        timerRunningData.value = true
        completedData.value = false
    }

    /**
     * Optional hook for subclasses; does nothing by default.
     */
    open fun onReset() {
    }

    open fun isReviewAllowed(): Boolean = false

    /**
     * Accumulate the seconds used since last checkpoint.
     * Sets startTime to now so subsequent calls don't double-count.
     * @return total seconds used so far
     */
    fun updateElapsedSeconds(): Int {
        val now = System.currentTimeMillis()
        if (startTime > 0) {
            // Only whole seconds are counted. For example, 2500 ms adds 2, and the 500 ms
            // remainder is lost because startTime moves to now.
            usedSeconds += ((now - startTime) / 1000).toInt()
        }
        startTime = now
        return usedSeconds
    }

    fun addEventListener(listener: EventListener) {
        // There is no duplicate check, so a listener added twice handles each event twice.
        listeners.add(listener)
    }

    fun dispatchEvent(event: Event) {
        // Listeners run in the order they were added.
        for (l in listeners) l.handleEvent(event)
    }

    /**
     * Unlike setModeSilently, this also stores the mode in options and notifies listeners with a
     * WORKMODE event.
     */
    fun changeMode(mode: WorkMode) {
        this.mode = mode
        modeNameData.value = mode.modeNameZH.name
        // Skipped when options were never set.
        optionsData.value?.mode = mode
        dispatchEvent(Event(EventType.WORKMODE, mode.modeName))
    }

    /**
     * Pausing first makes finishWork stop the timer and record time without posting completeData.
     */
    fun retry() {
        remainingRetries--
        isPaused = true
        finishWork()
    }

    /**
     * Only mode and modeNameData change. Options and listeners are left untouched.
     */
    fun setModeSilently(mode: WorkMode) {
        this.mode = mode
        modeNameData.value = mode.modeNameZH.name
    }

    fun activeMode(): WorkMode = mode

    /**
     * hintData starts as false, and setHintEnabled only accepts a non-null Boolean.
     */
    fun isHintEnabled(): Boolean = hintData.value!!

    fun setHintEnabled(enabled: Boolean) {
        hintData.value = enabled
    }

    /**
     * Replaces the running total but leaves startTime alone, so the next update adds onto this
     * value.
     */
    protected fun setUsedSeconds(value: Int) {
        this.usedSeconds = value
    }

    open fun isSkipAllowed(): Boolean = false

    // The forms the templates and their hosts read and write these under.
    val currentMode: WorkMode get() = mode
    val userAnswerData: TrackedLiveData<UserAnswer> get() = pageData
    val workOptionsData: MutableLiveData<WorkOptions> get() = optionsData
    val workDataTitle: MutableLiveData<String> get() = titleData
    val fullscreenData: MutableLiveData<Boolean> = MutableLiveData(false)
    val loadingMaskData: MutableLiveData<Boolean> = MutableLiveData(false)
    fun getUsedSeconds(): Int = usedSeconds
    fun setPaused(paused: Boolean) { isPaused = paused }
    fun getVipState(): VipState = vipState
    fun setSubmitted(submitted: Boolean) { isSubmit = submitted }
    fun setPlaying(playing: Boolean) { playingData.value = playing }

    companion object
}
