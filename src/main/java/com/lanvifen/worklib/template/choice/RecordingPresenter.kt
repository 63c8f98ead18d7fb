/*
 * Drives a read-aloud exercise one sentence at a time. For each content item it plays a slice of
 * the shared audio file and a cue sound, then records and scores the user. It may then play pass
 * or fail feedback and the user's own recording, and either repeats the item or moves on. Each
 * step starts the next from a player or engine completion callback, with moveToNext choosing the
 * next item, while ready and stepInProgress gate when a new step may begin. Every scored answer is
 * saved through a SAVE event, and finishing the list hands the collected records to pageData or a
 * SUBMIT event.
 */
package com.lanvifen.worklib.template.choice

import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.ReadSentenceOneCacheEntity
import com.lanvifen.worklib.model.ReadSentenceOneOrherCacheEntity
import com.lanvifen.worklib.model.ReadSentenceOneEntity
import com.lanvifen.worklib.model.ReadSentenceOneItem
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.base.WorkViewModel
import com.lanvifen.worklib.utils.SentenceRecordUtils

class RecordingPresenter : WorkViewModel<ReadSentenceOneEntity>() {

    /**
     * Position of the item being practised, exposed to observers; currentIndex is set equal to it
     * after each change and is what the callbacks read.
     */
    val workDataIndex: MutableLiveData<Int> = MutableLiveData(0)

    val evaluating: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * True only while the again-read cue plays before a retry of the same item; cleared just
     * before the original audio replays.
     */
    val repeatRead: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Updated by playOriginal callbacks; starts at -1 and resetState sets it to 0, and onPause
     * reads it to tell whether the original segment is part way through.
     */
    val recordProgress: MutableLiveData<Float> = MutableLiveData(-1f)
    val playProgress: MutableLiveData<Float> = MutableLiveData(-1f)

    val evalProgress: MutableLiveData<WorkDataRecordStatus> = MutableLiveData()
    val evalResult: MutableLiveData<WorkDataRecordResult> = MutableLiveData()

    private val finished: MutableLiveData<Boolean> = MutableLiveData(false)

    val playing: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Gate for playPrompt: reset() sets it true, and advancing to a later item in moveToNext sets
     * it false, so a new item waits for reset() followed by resumeTimer.
     */
    val ready = MutableLiveData(false)

    /**
     * Answers by item position, where index i holds the result for content[i], so its size is the
     * count of answered items and moveToNext compares it with workDataIndex.
     */
    val workItems = arrayListOf<UserAnswerCacheItem>()
    /**
     * One entry per content item marked selected, built in onDataLoaded and sent with every SAVE
     * event.
     */
    val answerFlags = arrayListOf<ReadSentenceOneOrherCacheEntity>()

    private var currentIndex: Int = 0

    /**
     * True from playPrompt until the chain ends in moveToNext, an error callback or finishWork;
     * resumeTimer will not start a new step while it is set.
     */
    private var stepInProgress = false

    lateinit var currentDataEntity: ReadSentenceOneItem

    val currentTitle = MutableLiveData<String>()

    var autoPlay = true

    /**
     * Restores a saved session: timer, title and progress counts, cached answers into workItems
     * and history, and the item to resume at.
     */
    override fun onDataLoaded(data: ReadSentenceOneEntity) {
        setUsedSeconds(data.workInfo.usedSeconds)
        workDataTitle.value = data.workInfo.title
        // progressIndex is zero-based, so index 2 of 5 items shows as 3 of 5.
        val progress = data.progressIndex + 1
        val total = data.content.size
        resultData.value =
            WorkDataProgress(progress, total, data.workInfo.currentCount, data.workInfo.totalCount)
        loadingData.value = data.workInfo.loading

        // workDataIndex only moves to progressIndex when there are cached answers; otherwise it
        // keeps its current value, 0 on a fresh presenter.
        if (data.finish.isNotEmpty()) {
            workItems.addAll(data.finish)
            workDataIndex.value = data.progressIndex
            data.finish.forEach {
                history.add(WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!))
            }
            // Every item already has an answer, so the result page is published straight away.
            if (data.finish.size >= data.content.size) {
                pageData.value = UserAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(workItems)
                )
            }
        }

        data.content.forEach {
            if (it.isSelected) {
                answerFlags.add(ReadSentenceOneOrherCacheEntity(it.isSelected, it.isRight))
            }
        }

        currentIndex = workDataIndex.value!!

        // When every selected item has a cached answer, resume at the next item: with
        // progressIndex 1, two cached answers and two selected items, the index becomes 2.
        if (workItems.size == answerFlags.size && currentIndex < answerFlags.size) {
            workDataIndex.value = workDataIndex.value!! + 1
            currentIndex = workDataIndex.value!!
        }

        // 不做无限下一个
        if (currentIndex >= getData()!!.content.size) {
            // For example index 5 with 5 items becomes 4, so content[currentIndex] below stays in
            // range.
            workDataIndex.value = getData()!!.content.size - 1
            currentIndex = workDataIndex.value!!
        }

        currentDataEntity = getData()!!.content[currentIndex]

        currentTitle.value = currentDataEntity.item!!.text

        hintData.value = false
        setPlaying(false)
    }

    override fun finishWork() {
        super.finishWork()
        // Dropping the handler's callbacks removes any pending delayed feedback or moveToNext
        // runnable, so nothing restarts after the work ends.
        handler.removeCallbacksAndMessages(null)
        stepInProgress = false
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        resetState()
    }

    override fun resumeTimer() {
        super.resumeTimer()
        // Continues only when ready is set and no item step is still running, so a resume does not
        // start playback that reset() has not allowed or overlap a running step.
        if (ready.value!! && !stepInProgress) {
            moveToNext()
        }
    }

    /**
     * Plays the current item's slice of the shared audio file; the first progress update turns
     * evaluating on, and completion plays the ding cue, which leads into recording.
     */
    private fun playOriginal() {
        WorkHub.audioPlayer.playRange(
            getData()!!.audioPath,
            currentDataEntity.item!!.audioStart,
            currentDataEntity.item!!.audioDuration,
            PlayType.ORIGINAL,
            object : PlayerEngine.PlayerCallback {
                override fun onProgress(progress: Float) {
                    if (evaluating.value == false) evaluating.value = true
                    recordProgress.value = progress
                }

                override fun onComplete() {
                    recordProgress.value = 0f
                    evaluating.value = false
                    playResource(R.raw.repository_ding)
                }

                // An error ends the step by clearing stepInProgress, so resumeTimer may start one
                // again.
                override fun onError(errorMsg: String) {
                    evaluating.value = false
                    stepInProgress = false
                }
            })
    }

    /**
     * Plays a bundled sound and picks the next step from which sound it was. Ding starts
     * recording, the pass and not-pass cues play back the user's recording, and the again-read cue
     * replays the original. Any other id ends without a follow-up.
     */
    private fun playResource(resId: Int) {
        WorkHub.audioPlayer.playIndex(resId, PlayType.OTHER, object : PlayerEngine.PlayerCallback {
            override fun onProgress(progress: Float) {

            }

            override fun onComplete() {
                when (resId) {
                    R.raw.repository_ding -> {
                        evaluateAnswer()
                    }

                    R.raw.repository_hw_pass,
                    R.raw.repository_hw_not_pass,
                        -> {
                        playModelAudio()
                    }

                    R.raw.repository_hw_again_read -> {
                        repeatRead.value = false
                        playOriginal()
                    }
                }
            }

            override fun onError(errorMsg: String) {
                stepInProgress = false
            }
        })
    }

    /**
     * Records and scores the current item against its engine text, id and record duration.
     */
    private fun evaluateAnswer() {
        WorkHub.recorder.evaluate(
            engineType,
            currentDataEntity.item!!.textForEngine,
            currentDataEntity.item!!.id,
            currentDataEntity.item!!.recordDuration,
            object : WorkEngine.EngineCallback {
                override fun onStart() {
                    evalProgress.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onProgress(percent: Float, volume: Int) {
                    evalProgress.value = WorkDataRecordStatus(volume, percent, false)
                }

                override fun onResult(score: Int, result: EngineRecordResult) {
                    // An existing entry at this index means the item is being retried: it is
                    // replaced and its highUserAnswerItem is passed into the merge, while a first
                    // attempt is appended with none.
                    if (workItems.size > currentIndex) {
                        workItems[currentIndex] = UserAnswerCacheItem(
                            result, SentenceRecordUtils.mergeSentenceCache(
                                currentDataEntity.item!!.text,
                                result,
                                currentDataEntity.item!!.id,
                                currentDataEntity.item!!.textForEngine,
                                "",
                                getData()!!.audioPath,
                                currentDataEntity.item!!.audioStart,
                                currentDataEntity.item!!.audioDuration,
                                currentDataEntity.item!!.recordDuration,
                                workItems[currentIndex].highUserAnswerItem
                            )!!
                        )
                    } else {
                        workItems.add(
                            UserAnswerCacheItem(
                                result, SentenceRecordUtils.mergeSentenceCache(
                                    currentDataEntity.item!!.text,
                                    result,
                                    currentDataEntity.item!!.id,
                                    currentDataEntity.item!!.textForEngine,
                                    "",
                                    getData()!!.audioPath,
                                    currentDataEntity.item!!.audioStart,
                                    currentDataEntity.item!!.audioDuration,
                                    currentDataEntity.item!!.recordDuration,
                                    null
                                )!!
                            )
                        )
                    }

                    evalProgress.value = WorkDataRecordStatus(0, 100f, false)
                    evalResult.value = WorkDataRecordResult(score, result)
                    // Persists progress after every scored attempt, carrying the full workItems
                    // and answerFlags lists.
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            ReadSentenceOneCacheEntity(
                                ProgressCacheEntity(
                                    workDataIndex.value!!,
                                    0,
                                    updateElapsedSeconds(),
                                    resultData.value!!.currentCount,
                                    workItems
                                ),
                                answerFlags
                            )
                        )
                    )

                    // With feedback, the pass or fail cue follows at once when progress is shown
                    // and after tickIntervalMs otherwise; scores of 60 and above get the pass cue,
                    // 59 and below the not-pass cue.
                    if (mode.shouldShowFeedback(score)) {
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                if (score > 59) {
                                    playResource(R.raw.repository_hw_pass)
                                } else {
                                    playResource(R.raw.repository_hw_not_pass)
                                }
                            }
                        }, if (optionsData.value!!.isShowProgress) 0 else tickIntervalMs)
                    } else {
                        // 跳过反馈动画阶段,直接继续
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                moveToNext()
                            }
                        }, tickIntervalMs)
                    }
                }

                override fun onError(errorMsg: String) {
                    // The engine message is shown as subtitle and the step ends without advancing.
                    subtitleData.value = errorMsg
                    stepInProgress = false
                    evalProgress.value = WorkDataRecordStatus(0, 0f, false)
                }
            })
    }

    /**
     * Plays back the user's recording for the current item; afterwards mode.isBelowPass decides
     * between the again-read retry and moving on, separately from the 60-point cue threshold.
     */
    private fun playModelAudio() {
        playing.value = true
        WorkHub.audioPlayer.playUrl(
            workItems[currentIndex].lastAnswer!!.recordPath,
            PlayType.RECORD,
            object : PlayerEngine.PlayerCallback {
                override fun onProgress(progress: Float) {
                    playProgress.value = progress
                }

                override fun onComplete() {
                    playProgress.value = 100f
                    if (mode.isBelowPass(workItems[currentIndex].lastAnswer!!.score)) {
                        repeatRead.value = true
                        playResource(R.raw.repository_hw_again_read)
                    } else {
                        moveToNext()
                    }
                }

                override fun onError(errorMsg: String) {
                    stepInProgress = false
                }

            })
    }

    /**
     * Clears playback and evaluation state and opens the ready gate; it does not start playback
     * itself, which waits for resumeTimer.
     */
    fun reset() {
        resetState()
        ready.value = true
        playing.value = false
    }

    /**
     * Entry to one item's chain: with scoring enabled the original audio plays first, otherwise
     * the ding cue leads straight to recording.
     */
    private fun playPrompt() {
        if (!ready.value!!) return
        stepInProgress = true
        if (mode.isScoreEnabled) {
            playOriginal()
        } else {
            playResource(R.raw.repository_ding)
        }
    }


    /**
     * If the indexed item has no answer yet it is replayed; otherwise the index advances, or at
     * the last item the work completes.
     */
    private fun moveToNext() {
        stepInProgress = false
        // For example, with two answers and index 2, item 2 is still unanswered and is played
        // again.
        if (workItems.size <= workDataIndex.value!!) {
            // 当前题目尚未作答，重新播放当前题目
            if (workDataIndex.value!! < getData()!!.content.size) {
                currentIndex = workDataIndex.value!!
                currentDataEntity = getData()!!.content[currentIndex]
                currentTitle.value = currentDataEntity.item!!.text
                evalResult.value = null
                playPrompt()
            } else {
                workDataIndex.value = getData()!!.content.size - 1
                currentIndex = workDataIndex.value!!
                completeWork()
            }
        } else {
            if (workDataIndex.value!! + 1 < getData()!!.content.size) {
                // Clearing ready here makes playPrompt below return without playing, so the new
                // item's title is shown but playback waits for reset() and resumeTimer.
                ready.value = false
                workDataIndex.value = workDataIndex.value!! + 1
                currentIndex = workDataIndex.value!!
                currentDataEntity = getData()!!.content[currentIndex]
                currentTitle.value = currentDataEntity.item!!.text
                evalResult.value = null
                playPrompt()
            } else {
                workDataIndex.value = getData()!!.content.size - 1
                currentIndex = workDataIndex.value!!
                completeWork()
            }
        }
    }

    /**
     * Pins the index to the last item, then submits through loadContent when hints are shown or
     * publishes the result page otherwise.
     */
    private fun completeWork() {
        workDataIndex.value = getData()!!.content.size - 1
        if (optionsData.value?.isShowHint == true) {
            loadContent()
        } else {
            pageData.value = UserAnswer(
                workDataTitle.value!!,
                updateElapsedSeconds(),
                SentenceRecordUtils.extractRecords(workItems)
            )
        }
    }

    /**
     * Puts the progress and evaluation observers back to idle; playProgress returns to -1 while
     * recordProgress goes to 0.
     */
    private fun resetState() {
        evaluating.value = false
        evalProgress.value = WorkDataRecordStatus(0, 0f, false)
        recordProgress.value = 0f
        playProgress.value = -1f
    }

    /**
     * Sends all answered records as a SUBMIT event with the title and elapsed time.
     */
    override fun loadContent() {
        dispatchEvent(
            Event(
                EventType.SUBMIT,
                UserAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(workItems)
                )
            )
        )
    }

    override fun bindViews() {
        errorData.value = true
    }

    override fun setupListeners() {
        // Sends the current records, title and elapsed time with a BACK event.
        dispatchEvent(
            Event(
                EventType.BACK, UserAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(workItems)
                )
            )
        )
    }

    /**
     * If recording, stops the recorder. If the original segment is mid-play, with progress
     * strictly between 0 and 100, it is stopped and the ding cue plays, which continues into
     * recording. Other playback keeps running.
     */
    fun onPause() {
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
        } else {
            if (WorkHub.audioPlayer.isPlaying()) {
                if (recordProgress.value!! > 0f && recordProgress.value!! < 100f) {
                    WorkHub.audioPlayer.stop()
                    recordProgress.value = 0f
                    evaluating.value = false
                    playResource(R.raw.repository_ding)
                }
            }
        }
    }

}
