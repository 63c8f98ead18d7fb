/*
 * Drives a read-aloud word exercise in which each item's original audio plays, a chime starts a
 * recording that the engine scores, and feedback sounds and playback of the learner's recording
 * follow, looping back to the original while the score stays below pass. The player and engine
 * callbacks chain into one another through playSound, which picks the next step from the resource
 * id that just finished. readMode gates that chain: while it is 0 the callbacks advance on their
 * own, and toggleExpanded sets it to 1, which stops the chain and makes moveToNext return early.
 * Scores are cached per item in answerList and sent out in SAVE events. moveToNext, reached
 * through resumeTimer, either advances the index, starts a new round or finishes the work.
 */
package com.lanvifen.worklib.template.rememberword

import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.ReadRememberWordEntity
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WordItem
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.base.WorkViewModel
import com.lanvifen.worklib.utils.SentenceRecordUtils

class ReadWorkViewModel : WorkViewModel<ReadRememberWordEntity>() {
    /**
     * Copy of workDataIndex used for indexing; moveToNext and onDataLoaded re-read it from
     * workDataIndex before use.
     */
    private var currentIndex: Int = 0
    private var totalCount: Int = 0
    val workDataIndex = MutableLiveData<Int>(0)
    /**
     * Assigned in onDataLoaded only when saved answers exist, otherwise first in moveToNext, so it
     * must be set before playOriginal or startEvaluation runs.
     */
    private lateinit var currentDataEntity: WordItem

    val playing = MutableLiveData<Boolean>(false)
    val recording = MutableLiveData<Boolean>(false)
    /**
     * -1 marks a bar that has not started yet; resetProgress relies on this to tell an untouched
     * bar from a used one.
     */
    val playProgress = MutableLiveData<Float>(-1f)
    val recordProgress = MutableLiveData<Float>(-1f)
    val evalProgress = MutableLiveData<WorkDataRecordStatus>()
    val evalResult = MutableLiveData<WorkDataRecordResult>()

    val finished = MutableLiveData<Boolean>(false)

    /**
     * One cache entry per item, kept in item order, so that answerList[i] belongs to content[i];
     * this list instance is the payload of every SAVE event.
     */
    private val answerList: ArrayList<UserAnswerCacheItem> = ArrayList()
    private val stopped = MutableLiveData<Boolean>(false)
    val loading = MutableLiveData<Boolean>(false)
    private val paused = MutableLiveData<Boolean>(false)

    val expanded = MutableLiveData<Boolean>(false)

    /**
     * 0：自动播放、评测并播放反馈音
     *
     * 1：已切换展开状态，不再自动推进
     */
    val readMode = MutableLiveData<Int>(0)

    /**
     * Restores a saved session. History is rebuilt only from items that have a lastAnswer. The
     * result page is shown straight away only when every item is cached, the last one is answered
     * and currentCount has reached totalCount.
     */
    override fun onDataLoaded(data: ReadRememberWordEntity) {
        usedSeconds = data.workInfo.usedSeconds
        totalCount = data.content.size
        workDataTitle.value = data.workInfo.title
        resultData.value = WorkDataProgress(
            data.progressIndex + 1, data.content.size,
            data.workInfo.currentCount, data.workInfo.totalCount
        )
        loadingData.value = data.workInfo.loading
        if (data.finish.isNotEmpty()) {
            answerList.addAll(data.finish)
            workDataIndex.value = data.progressIndex
            for (item in data.finish) {
                if (item.lastAnswer != null) {
                    history.add(WorkDataRecordResult(item.lastAnswer!!.score, item.lastAnswer!!))
                }
            }
            currentIndex = workDataIndex.value!!
            currentDataEntity = getData()!!.content[currentIndex]
            // Example: with 5 items, 5 cached entries, a lastAnswer on entry 4 and progress counts
            // of 3/3, the saved run is treated as complete.
            if (data.finish.size >= totalCount && answerList.size >= totalCount && answerList[totalCount - 1].lastAnswer != null && resultData.value!!.currentCount >= resultData.value!!.totalCount) {
                pageData.value = UserAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(answerList)
                )
            }
        }
        hintData.value = false
        setPlaying(false)
    }

    override fun finishWork() {
        super.finishWork()
        // Drops any feedback or toggleExpanded step still queued by startEvaluation, so nothing
        // fires after the work ends.
        handler.removeCallbacksAndMessages(null)
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        // Partial reset: bars that never started keep -1.
        resetProgress(false)
    }

    override fun resumeTimer() {
        super.resumeTimer()
        // Resuming is what drives the flow forward, so every resume re-runs the advance logic.
        moveToNext()
    }

    fun stopAndReset() {
        handler.removeCallbacksAndMessages(null)
        WorkHub.audioPlayer.release()
        WorkHub.recorder.release()
        // Unlike finishWork, the player is released rather than stopped and both bars return to
        // -1.
        resetProgress(true)
    }

    private fun playOriginal() {
        WorkHub.audioPlayer.playRange(
            currentDataEntity.audioUrl,
            currentDataEntity.audioStart,
            currentDataEntity.audioDuration,
            PlayType.ORIGINAL, object : PlayerEngine.PlayerCallback {
                // In auto mode, the end of the original leads to the chime, whose completion
                // starts recording.
                override fun onComplete() {
                    playProgress.value = 100f
                    playing.value = false
                    if (readMode.value == 0) {
                        playSound(R.raw.repository_ding)
                    }
                }

                override fun onProgress(percent: Float) {
                    if (playing.value == false) playing.value = true
                    playProgress.value = percent
                }

                // A playback failure is treated as completion so the chain still moves on to the
                // chime.
                override fun onError(errorMsg: String) {
                    onComplete()
                }
            })
    }

    /**
     * The action after a sound depends only on which resource finished. The chime starts
     * evaluation even when readMode is 1, which lets onNextPressed trigger a recording by hand.
     * Errors are ignored, so a failed sound ends the chain.
     */
    private fun playSound(resId: Int) {
        WorkHub.audioPlayer.playIndex(
            resId,
            PlayType.OTHER, object : PlayerEngine.PlayerCallback {
                override fun onComplete() {
                    if (resId == R.raw.repository_ding) {
                        setSubmitted(true)
                        startEvaluation()
                    } else if (resId == R.raw.repository_hw_pass || resId == R.raw.repository_hw_not_pass) {
                        playRecording()
                    } else if (resId == R.raw.repository_hw_again_read) {
                        // Clears the retry flag set in playRecording before the original is
                        // replayed.
                        recording.value = false
                        playOriginal()
                    }
                }

                override fun onProgress(percent: Float) {}
                override fun onError(errorMsg: String) {}
            })
    }

    private fun startEvaluation() {
        WorkHub.recorder.evaluate(
            engineType, currentDataEntity.textForEngine, currentDataEntity.id,
            currentDataEntity.recordDuration, object : WorkEngine.EngineCallback {
                override fun onStart() {
                    evalProgress.value = WorkDataRecordStatus(0, 0f, true)
                }

                // The stored item keeps its previous highUserAnswerItem, which is passed to
                // mergeSentenceCache. If an entry already exists for this index it is replaced,
                // otherwise one is appended.
                override fun onResult(score: Int, result: EngineRecordResult) {
                    setSubmitted(false)
                    val savedEntity: UserAnswerItem? = if (answerList.size > currentIndex) {
                        answerList[currentIndex].highUserAnswerItem
                    } else {
                        null
                    }
                    if (answerList.size > currentIndex) {
                        answerList[currentIndex] = UserAnswerCacheItem(
                            result, SentenceRecordUtils.mergeSentenceCache(
                                currentDataEntity.text,
                                result,
                                currentDataEntity.id,
                                currentDataEntity.textForEngine,
                                currentDataEntity.translation,
                                currentDataEntity.audioUrl,
                                currentDataEntity.audioStart,
                                currentDataEntity.audioDuration,
                                currentDataEntity.recordDuration,
                                savedEntity
                            )
                        )
                    } else {
                        answerList.add(
                            UserAnswerCacheItem(
                                result, SentenceRecordUtils.mergeSentenceCache(
                                    currentDataEntity.text,
                                    result,
                                    currentDataEntity.id,
                                    currentDataEntity.textForEngine,
                                    currentDataEntity.translation,
                                    currentDataEntity.audioUrl,
                                    currentDataEntity.audioStart,
                                    currentDataEntity.audioDuration,
                                    currentDataEntity.recordDuration,
                                    savedEntity
                                )
                            )
                        )
                    }
                    // Marks the evaluation as finished at 100 before the result is published and
                    // progress is saved.
                    evalProgress.value = WorkDataRecordStatus(0, 100f, false)
                    evalResult.value = WorkDataRecordResult(score, result)
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            ProgressCacheEntity(
                                workDataIndex.value!!,
                                0,
                                updateElapsedSeconds(),
                                resultData.value!!.currentCount,
                                answerList
                            )
                        )
                    )
                    // In auto mode with feedback enabled, the pass or fail sound is queued, and
                    // its completion plays the recording back. In every other case the item ends
                    // by expanding after one tick.
                    if (readMode.value != null && readMode.value == 0) {
                        if (mode.shouldShowFeedback(score)) {
                            val delay: Long =
                                if (optionsData.value!!.isShowProgress) 0 else tickIntervalMs
                            handler.postDelayed({
                                // Scores of 60 and above get the pass sound. For example, 60 plays
                                // the pass sound and 59 plays the fail sound.
                                if (score > 59) playSound(R.raw.repository_hw_pass)
                                else playSound(R.raw.repository_hw_not_pass)
                            }, delay)
                        } else {
                            handler.postDelayed({ toggleExpanded() }, tickIntervalMs)
                        }
                    } else {
                        handler.postDelayed({ toggleExpanded() }, tickIntervalMs)
                    }
                }

                // A failed evaluation shows the message and stops the chain; nothing is queued, so
                // the learner has to retry by hand.
                override fun onError(errorMsg: String) {
                    setSubmitted(false)
                    subtitleData.value = errorMsg
                    evalProgress.value = WorkDataRecordStatus(0, 0f, false)
                }

                override fun onProgress(percent: Float, seconds: Int) {
                    evalProgress.value = WorkDataRecordStatus(seconds, percent, false)
                }
            })
    }

    /**
     * Plays nothing unless currentIndex has a lastAnswer, which exists only after an evaluation of
     * this item.
     */
    private fun playRecording() {
        val answer = answerList.getOrNull(currentIndex)?.lastAnswer ?: return
        WorkHub.audioPlayer.playUrl(
            answer.recordPath,
            PlayType.RECORD, object : PlayerEngine.PlayerCallback {
                override fun onComplete() {
                    recordProgress.value = 100f
                    if (readMode.value == 0) {
                        // Below pass, the retry sound plays, and its completion replays the
                        // original, giving another attempt at the same item. A passing score ends
                        // the auto chain by expanding.
                        if (mode.isBelowPass(answer.score)) {
                            recording.value = true
                            playSound(R.raw.repository_hw_again_read)
                        } else {
                            toggleExpanded()
                        }
                    }
                }

                override fun onProgress(percent: Float) {
                    recordProgress.value = percent
                }

                // A failed playback is treated as finished so the pass or retry decision still
                // runs.
                override fun onError(errorMsg: String) {
                    onComplete()
                }
            })
    }

    /**
     * Setting readMode to 1 here is what halts auto-advance: the playback callbacks check for 0
     * and moveToNext returns early. Submitting is enabled once the round count reaches its total.
     */
    private fun toggleExpanded() {
        readMode.value = 1
        expanded.value = !expanded.value!!
        submitEnabledData.value = resultData.value!!.currentCount >= resultData.value!!.totalCount
    }

    private fun moveToNext() {
        submitEnabledData.value = resultData.value!!.currentCount >= resultData.value!!.totalCount
        currentIndex = workDataIndex.value!!
        // In expanded mode the index is only re-synced and nothing plays.
        if (readMode.value != null && readMode.value == 1) return
        currentIndex = workDataIndex.value!!
        if (currentIndex >= 0 && currentIndex < getData()!!.content.size) {
            currentDataEntity = getData()!!.content[currentIndex]
        }
        // All items cached, the last one answered and all rounds used: the work is finished.
        if (answerList.size >= totalCount && answerList[totalCount - 1].lastAnswer != null && answerList.size >= totalCount && resultData.value!!.currentCount >= resultData.value!!.totalCount) {
            finishWork3()
            return
        } else if (answerList.size >= totalCount && answerList[totalCount - 1].lastAnswer != null && answerList.size >= totalCount) {
            resetAttempt()
            readMode.value = 0
            resumeTimer()
            return
        }
        // Skipped on a fresh start (index 0, empty cache), so item 0 is played. After a round
        // reset the index is 0 but answer 0 has no lastAnswer, so the index also stays at 0.
        if (workDataIndex.value!! != 0 || answerList.size != 0) {
            // Steps past an item that already has a lastAnswer. For example, at index 2 with
            // answerList[2] answered, the index moves to 3 and content[3] becomes current.
            if (answerList.size < currentIndex || (answerList.size > currentIndex && answerList[currentIndex].lastAnswer != null)) {
                workDataIndex.value = workDataIndex.value!! + 1
            }
            currentIndex = workDataIndex.value!!
            currentDataEntity = getData()!!.content[currentIndex]
        }
        // With scoring on, the original plays first; otherwise the chime starts recording
        // directly.
        if (mode.isScoreEnabled) {
            playOriginal()
        } else {
            playSound(R.raw.repository_ding)
        }
    }

    private fun resetAttempt() {
        // Counts the finished round by changing the progress object in place, then clears every
        // lastAnswer so the next round starts unanswered.
        resultData.value!!.currentCount++
        for (i in answerList.indices) answerList[i].lastAnswer = null
        // The first save records the new count with the old index; the second, after the index is
        // reset to 0, records where the next round begins.
        dispatchEvent(
            Event(
                EventType.SAVE,
                ProgressCacheEntity(
                    workDataIndex.value!!,
                    0,
                    updateElapsedSeconds(),
                    resultData.value!!.currentCount,
                    answerList
                )
            )
        )
        workDataIndex.value = 0
        dispatchEvent(
            Event(
                EventType.SAVE,
                ProgressCacheEntity(
                    workDataIndex.value!!,
                    0,
                    updateElapsedSeconds(),
                    resultData.value!!.currentCount,
                    answerList
                )
            )
        )
        // posted rather than set, so observers see it asynchronously.
        finished.postValue(true)
        toggleExpanded()
    }

    /**
     * Resets the index, then either submits through loadContent when hints are enabled or shows
     * the result page directly.
     */
    private fun finishWork3() {
        workDataIndex.value = 0
        if (optionsData.value != null && optionsData.value!!.isShowHint) {
            loadContent()
        } else {
            pageData.value = UserAnswer(
                workDataTitle.value!!,
                updateElapsedSeconds(),
                SentenceRecordUtils.extractRecords(answerList)
            )
        }
    }

    private fun resetProgress(fully: Boolean) {
        playing.value = false
        evalProgress.value = WorkDataRecordStatus(0, 0f, false)
        if (fully) {
            playProgress.value = -1f
            recordProgress.value = -1f
        } else {
            // Only bars that had started are zeroed; a bar at -1 keeps its not-started state.
            if (playProgress.value!! >= 0) playProgress.value = 0f
            if (recordProgress.value!! >= 0) recordProgress.value = 0f
        }
    }

    override fun onEnter() {
        super.onEnter()
        stopped.value = true
    }

    override fun isSkipAllowed(): Boolean {
        // Skipping follows the loading flag.
        return loading.value!!
    }

    override fun onLeave() {
        super.onLeave()
        paused.value = true
    }

    override fun bindViews() {
        errorData.value = true
    }

    /**
     * Sends the extracted records as a SUBMIT event; finishWork3 reaches this when hints are
     * enabled.
     */
    override fun loadContent() {
        dispatchEvent(
            Event(
                EventType.SUBMIT,
                UserAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(answerList)
                )
            )
        )
    }

    override fun setupListeners() {
        // Sends the same answer payload as loadContent, tagged BACK.
        dispatchEvent(
            Event(
                EventType.BACK, UserAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(answerList)
                )
            )
        )
    }

    /**
     * A half-played original is switched over to the recording. If the player is busy otherwise,
     * the recording is treated as what is playing, so the press stops it. When the player is idle,
     * the recording starts.
     */
    fun toggleRecord() {
        if (WorkHub.recorder.isRecording()) WorkHub.recorder.stop()
        if (WorkHub.audioPlayer.isPlaying()) {
            if (playProgress.value!! > 0 && playProgress.value!! < 100) {
                playProgress.value = 0f
                WorkHub.audioPlayer.stop()
                playRecording()
            } else {
                WorkHub.audioPlayer.stop()
                recordProgress.value = 0f
            }
        } else {
            playRecording()
        }
    }

    /**
     * Mirrors toggleRecord: a half-played original is stopped. Any other active playback is
     * stopped and the original restarts, and an idle player just starts the original.
     */
    fun togglePlay() {
        if (WorkHub.recorder.isRecording()) WorkHub.recorder.stop()
        if (WorkHub.audioPlayer.isPlaying()) {
            if (playProgress.value!! > 0 && playProgress.value!! < 100) {
                WorkHub.audioPlayer.stop()
                playProgress.value = 0f
            } else {
                recordProgress.value = 0f
                WorkHub.audioPlayer.stop()
                playOriginal()
            }
        } else {
            playOriginal()
        }
    }

    /**
     * A running recorder is only stopped. A half-played original or recording is cut short and the
     * chime is played, which starts evaluation. If the player is busy with neither bar in
     * progress, the press does nothing.
     */
    fun onNextPressed() {
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
        } else if (WorkHub.audioPlayer.isPlaying()) {
            if (playProgress.value!! > 0 && playProgress.value!! < 100) {
                WorkHub.audioPlayer.stop()
                playProgress.value = 0f
                playing.value = false
                playSound(R.raw.repository_ding)
                return
            }
            if (recordProgress.value!! > 0 && recordProgress.value!! < 100) {
                WorkHub.audioPlayer.stop()
                recordProgress.value = 0f
                playSound(R.raw.repository_ding)
            }
        } else {
            playSound(R.raw.repository_ding)
        }
    }

    companion object
}
