/*
 * Runs a speaking exercise over one list that holds the word items followed by the sentence items.
 * onDataLoaded builds that list, restores saved answers into userAnswerList and picks the starting
 * step and index. In step 1 each item goes through saveAndPlayOriginal, playDingThenRecord,
 * startRecognition and playRecordedAudio, and then finishItem moves the index and calls
 * advanceQuestion again. Step 0 plays question media and keeps a single recording on workData, and
 * step 2 is set once the last item has an answer. LiveData fields carry playback, recording and
 * score state to observers, SAVE events carry the index, step and answer list, and userAnswerList
 * exists only after onDataLoaded has run.
 */
package com.lanvifen.worklib.template.phonetic

import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.PhoneticContent
import com.lanvifen.worklib.model.PhoneticStudyEntity
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.PhoneticCacheEntity
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ItemReadEntity
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordIndexResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.model.observe.WorkDataToast
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.plugin.player.VideoPlayerView
import com.lanvifen.worklib.template.WorkEngineType
import com.lanvifen.worklib.template.base.WorkViewModel
import com.lanvifen.worklib.utils.SentenceRecordUtils
import com.lanvifen.worklib.WorkHub

/**
 * 语音评测模板 ViewModel：处理播放、录音与流程推进。
 */
class SpeakingWorkViewModel : WorkViewModel<PhoneticStudyEntity>() {
    /**
     * Holds the words first, then the sentences. workDataIndex and userAnswerList both index into
     * this list, and it stays null until onDataLoaded.
     */
    @JvmField var allItems: ArrayList<ItemReadEntity>? = null
    @JvmField var currentItem: ItemReadEntity? = null
    @JvmField var workData: PhoneticContent? = null
    @JvmField val evaluationResult: MutableLiveData<WorkDataRecordIndexResult> = MutableLiveData()
    /**
     * Progress of the learner's own recording played by playRecordedAudio. -1 means idle and 100
     * is written on completion, and the click handlers read a value strictly between 0 and 100 as
     * playback still running.
     */
    @JvmField val playProgress: MutableLiveData<Float> = MutableLiveData(-1f)
    /**
     * Progress of the original audio played by saveAndPlayOriginal, not of the microphone. The
     * click handlers use the open range 0 to 100 to tell that the original is the thing playing.
     */
    @JvmField val recordProgress: MutableLiveData<Float> = MutableLiveData(-1f)
    val isPlaying: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Set in step 0 when the content has phonetic media and whenever the video pauses. The video
     * listener clears it again in onPrepared.
     */
    @JvmField val exitPending: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * In step 0 this lets one recognition result start playback of the recording automatically,
     * and that result then clears it. playQuestionAudio clears it first when phonetic media is
     * present, so no automatic playback happens in that case.
     */
    @JvmField val autoAdvance: MutableLiveData<Boolean> = MutableLiveData(true)
    @JvmField val scoreState: MutableLiveData<WorkDataRecordStatus> = MutableLiveData()
    /**
     * Flow stage: 0 plays question media, 1 loops through the items, and 2 is set once the last
     * item holds an answer. Any other value makes advanceQuestion and finishItem do nothing except
     * save.
     */
    private val workDataStep: MutableLiveData<Int> = MutableLiveData(0)
    private val workDataIndex: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField val finished: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Size of allItems, cached by onDataLoaded. The answer array is sized from it and the
     * last-item checks rely on it.
     */
    private var totalItems = 0
    @JvmField var wordItems: ArrayList<ItemReadEntity> = arrayListOf()
    @JvmField var sentenceItems: ArrayList<ItemReadEntity> = arrayListOf()
    /**
     * One slot per entry of allItems, in the same order, and null where that item has no answer
     * yet. It is lateinit, so any read before onDataLoaded throws.
     */
    lateinit var userAnswerList: Array<UserAnswerCacheItem?>

    fun getEvaluationResult(): MutableLiveData<WorkDataRecordIndexResult> {
        return evaluationResult
    }

    fun getPlayProgress(): MutableLiveData<Float> {
        return playProgress
    }

    fun getRecordProgress(): MutableLiveData<Float> {
        return recordProgress
    }

    fun getIsPlaying(): MutableLiveData<Boolean> {
        return isPlaying
    }

    fun getExitPending(): MutableLiveData<Boolean> {
        return exitPending
    }

    fun getAutoAdvance(): MutableLiveData<Boolean> {
        return autoAdvance
    }

    fun getScoreState(): MutableLiveData<WorkDataRecordStatus> {
        return scoreState
    }

    fun getWorkDataStep(): MutableLiveData<Int> {
        return workDataStep
    }

    fun getWorkDataIndex(): MutableLiveData<Int> {
        return workDataIndex
    }

    fun getFinished(): MutableLiveData<Boolean> {
        return finished
    }

    fun getWordItems(): ArrayList<ItemReadEntity> {
        return wordItems
    }

    fun getSentenceItems(): ArrayList<ItemReadEntity> {
        return sentenceItems
    }

    fun getAllItems(): ArrayList<ItemReadEntity>? {
        return allItems
    }

    fun setCurrentItem(item: ItemReadEntity?) {
        this.currentItem = item
    }

    fun getCurrentItem(): ItemReadEntity? {
        return currentItem
    }

    fun getWorkData(): PhoneticContent? {
        return workData
    }

    /**
     * Needs non-null words and sentence lists, because the !! operators throw otherwise. Example:
     * 3 words and 2 sentences give allItems of size 5, and a saved progress of 7 is clamped to 4
     * and written back into data.
     */
    override fun onDataLoaded(data: PhoneticStudyEntity) {
        workDataTitle.value = data.workInfo.title
        loadingData.value = data.workInfo.loading
        setUsedSeconds(data.workInfo.usedSeconds)
        workData = data.phoneticContent
        wordItems = data.phoneticContent.words!!
        sentenceItems = data.phoneticContent.sentence!!
        allItems = ArrayList(wordItems)
        allItems!!.addAll(sentenceItems)
        totalItems = allItems!!.size
        // Only the upper bound is clamped here, so currentItem can still be read from a valid slot
        // when saved progress runs past the end.
        if (data.progress >= allItems!!.size) {
            data.progress = allItems!!.size - 1
        }
        nextEnabledData.value = false
        replayEnabledData.value = false
        nextEnabledData.value = false
        workDataStep.value = data.workStep
        workDataIndex.value = data.progress
        currentItem = allItems!![data.progress]
        resultData.value = WorkDataProgress(
            data.progress,
            allItems!!.size,
            data.workInfo.currentCount,
            data.workInfo.totalCount
        )
        // Rebuilds the answer array from the userResult each item carries, so answers restored
        // with the content count as already given.
        userAnswerList = arrayOfNulls(totalItems)
        for (i in allItems!!.indices) {
            allItems!![i]?.let { item ->
                item.userResult?.let { result ->
                    userAnswerList[i] = result
                }
            }
        }
        // If the last item already has an answer, the run opens straight in step 2 at index 0,
        // overriding the saved step and index.
        if (userAnswerList.size >= totalItems) {
            if (userAnswerList[totalItems - 1]?.lastAnswer != null) {
                workDataStep.value = 2
                workDataIndex.value = 0
            }
        }
    }

    /**
     * Pauses the timer, then emits SUBMIT with the title, the used seconds and the records taken
     * from a copy of the answer array. The title must already be set, or the !! throws.
     */
    override fun loadContent() {
        setPaused(true)
        dispatchEvent(
            Event(
                EventType.SUBMIT,
                UserAnswer(
                    workDataTitle.value!!,
                    getUsedSeconds(),
                    SentenceRecordUtils.extractRecords(ArrayList(userAnswerList.asList()))
                )
            )
        )
    }

    override fun bindViews() {
        tipVisibleData.value = true
    }

    /**
     * Emits BACK with the same payload that loadContent submits.
     */
    override fun setupListeners() {
        dispatchEvent(
            Event(
                EventType.BACK,
                UserAnswer(
                    workDataTitle.value!!,
                    getUsedSeconds(),
                    SentenceRecordUtils.extractRecords(ArrayList(userAnswerList.asList()))
                )
            )
        )
    }

    /**
     * Pending handler callbacks are removed first, so the delayed index changes (1000 ms, 2500 ms,
     * tickIntervalMs) cannot fire after the player and recorder are torn down.
     */
    override fun finishWork() {
        super.finishWork()
        handler.removeCallbacksAndMessages(null)
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        // Resets score, both progress bars, the playing flag and the busy flag to idle, so the UI
        // shows no stale recording or playback.
        scoreState.value = WorkDataRecordStatus(0, -1f, false)
        recordProgress.value = -1f
        playProgress.value = -1f
        isPlaying.value = false
        setSubmitted(false)
        if (workDataStep.value != null && workDataStep.value == 2) {
            // Posts the unchanged index so that observers in step 2 receive it again.
            workDataIndex.postValue(workDataIndex.value)
        }
    }

    /**
     * An item that already has a result is passed to finishItem, which moves past it. An
     * unanswered item is started again through advanceQuestion.
     */
    override fun resumeTimer() {
        super.resumeTimer()
        if (allItems!![workDataIndex.value!!].userResult != null) {
            finishItem()
        } else {
            advanceQuestion()
        }
    }

    /**
     * Step 0 goes to the question media. Step 1 either ends the loop or plays the current item,
     * and any other step does nothing.
     */
    fun advanceQuestion() {
        if (workDataStep.value == null || workDataStep.value != 0) {
            if (workDataStep.value != null && workDataStep.value == 1) {
                // An index past the end switches to step 2 and resets the index to 0 after one
                // second.
                if (workDataIndex.value!! >= allItems!!.size) {
                    workDataStep.value = 2
                    handler.postDelayed({ workDataIndex.value = 0 }, 1000)
                } else {
                    if (workDataIndex.value!! >= 0) {
                        // An already answered slot is skipped by exactly one position. Example:
                        // index 2 with an answer becomes 3, and item 3 is played whether or not it
                        // is answered.
                        if (userAnswerList[workDataIndex.value!!]?.lastAnswer != null) {
                            val executeIndex = workDataIndex.value!!
                            workDataIndex.value = executeIndex + 1
                        }
                        currentItem = allItems!![workDataIndex.value!!]
                        saveAndPlayOriginal()
                    }
                }
            }
        } else {
            playQuestionAudio()
        }
    }

    /**
     * With phonetic media present, it only marks the exit as pending and disables auto playback.
     * Without it, the video is started. The listener is attached in both cases.
     */
    private fun playQuestionAudio() {
        if (workData!!.phonetic != null) {
            exitPending.value = true
            autoAdvance.value = false
        } else {
            WorkHub.videoPlayer.start()
        }
        WorkHub.videoPlayer.setListener(object :
            VideoPlayerView.PlaybackListener {
            override fun onStart() {
            }

            // A prepared video clears the pending flag and stops any recording in progress, so the
            // microphone and the video never run together.
            override fun onPrepared() {
                if (exitPending.value == true) {
                    exitPending.value = false
                }
                if (WorkHub.recorder.isRecording()) {
                    WorkHub.recorder.stop()
                }
            }

            override fun onComplete() {
            }

            override fun onPause() {
                exitPending.value = true
            }
        })
    }

    /**
     * The SAVE comes before playback so the current index and step are stored even if playback
     * never completes. workData.phonetic must be non-null, or the !! throws.
     */
    private fun saveAndPlayOriginal() {
        currentItem = allItems!![workDataIndex.value!!]
        dispatchEvent(
            Event(
                EventType.SAVE,
                PhoneticCacheEntity(
                    workDataIndex.value!!,
                    getUsedSeconds(),
                    workData?.phonetic!!,
                    workDataStep.value!!,
                    ArrayList(
                        userAnswerList.asList()
                    )
                )
            )
        )
        WorkHub.audioPlayer.playRange(
            currentItem!!.audioUrl,
            currentItem!!.audioStart,
            currentItem!!.audioDuration,
            PlayType.ORIGINAL,
            object : PlayerEngine.PlayerCallback {
                // isPlaying flips to true only on the first progress tick, which avoids repeated
                // LiveData updates.
                override fun onProgress(percent: Float) {
                    recordProgress.value = percent
                    if (isPlaying.value == false) {
                        isPlaying.value = true
                    }
                }

                override fun onComplete() {
                    recordProgress.value = 0f
                    isPlaying.value = false
                    // Only step 1 chains from the original audio into the ding and recording, so a
                    // replay in another step just stops.
                    if (workDataStep.value != null && workDataStep.value == 1) {
                        playDingThenRecord()
                    }
                }

                // A playback error is handled as completion, so the exercise still reaches the
                // recording stage when the original audio fails.
                override fun onError(errorMsg: String) {
                    onComplete()
                }
            })
    }

    /**
     * Marks the view model busy. The recognition result or the recognition error sets this back to
     * false.
     */
    private fun playDingThenRecord() {
        setSubmitted(true)
        WorkHub.audioPlayer.playIndex(
            R.raw.repository_ding, PlayType.OTHER,
            object : PlayerEngine.PlayerCallback {
                override fun onProgress(percent: Float) {
                }

                override fun onComplete() {
                    startRecognition()
                }

                // If the ding fails, recognition is not started and the flow waits for a click.
                override fun onError(errorMsg: String) {
                }
            })
    }

    /**
     * Releases a playing video so that its audio does not reach the recognizer.
     */
    private fun startRecognition() {
        if (WorkHub.videoPlayer.isPlaying()) {
            WorkHub.videoPlayer.release()
        }
        val item = allItems!![workDataIndex.value!!]
        currentItem = item
        // Any space in the engine text selects sentence scoring. Example: "good morning" is scored
        // as SENTENCE, while "apple" is scored as WORD.
        val type =
            if (item.textForEngine.contains(" ")) WorkEngineType.SENTENCE else WorkEngineType.WORD
        WorkHub.recorder.evaluate(type, currentItem!!.textForEngine, currentItem!!.text, currentItem!!.recordDuration,
            object : WorkEngine.EngineCallback {
                override fun onStart() {
                    // Score state is published with postValue, so these callbacks can arrive on
                    // any thread.
                    scoreState.postValue(WorkDataRecordStatus(0, 0f, true))
                }

                override fun onResult(code: Int, result: EngineRecordResult) {
                    setSubmitted(false)
                    scoreState.postValue(WorkDataRecordStatus(0, 100f, false))
                    // Every step except 0 stores the scored answer for the current index.
                    if (workDataStep.value == null || workDataStep.value != 0) {
                        evaluationResult.value = WorkDataRecordIndexResult(
                            workDataIndex.value!!,
                            code,
                            result
                        )
                        val itemHighAnswer: UserAnswerItem?
                        if (currentItem!!.userResult == null) {
                            itemHighAnswer =
                                SentenceRecordUtils.mergeSentenceCache(
                                    currentItem!!.id,
                                    result,
                                    currentItem!!.text,
                                    currentItem!!.textForEngine,
                                    currentItem!!.translation,
                                    currentItem!!.audioUrl,
                                    currentItem!!.audioStart,
                                    currentItem!!.audioDuration,
                                    currentItem!!.recordDuration, null
                                )
                            currentItem!!.userResult =
                                UserAnswerCacheItem(result, itemHighAnswer!!)
                            // The array slot and the item's userResult are both updated, because
                            // skipping, step 2 detection and the saved payload read the array
                            // while playRecordedAudio reads the item.
                            userAnswerList[workDataIndex.value!!] = UserAnswerCacheItem(result, itemHighAnswer)
                        } else {
                            itemHighAnswer = SentenceRecordUtils.mergeSentenceCache(
                                currentItem!!.id,
                                result,
                                currentItem!!.text,
                                currentItem!!.textForEngine,
                                currentItem!!.translation,
                                currentItem!!.audioUrl,
                                currentItem!!.audioStart,
                                currentItem!!.audioDuration,
                                currentItem!!.recordDuration,
                                currentItem!!.userResult!!.highUserAnswerItem
                            )
                            currentItem!!.userResult!!.lastAnswer = result
                            currentItem!!.userResult!!.highUserAnswerItem = itemHighAnswer!!
                            userAnswerList[workDataIndex.value!!] = UserAnswerCacheItem(result, itemHighAnswer)
                        }
                        dispatchEvent(
                            Event(
                                EventType.SAVE,
                                PhoneticCacheEntity(
                                    workDataIndex.value!!,
                                    getUsedSeconds(),
                                    workData?.phonetic!!,
                                    workDataStep.value!!,
                                    ArrayList(userAnswerList.asList())
                                )
                            )
                        )
                        if (workDataStep.value != null && workDataStep.value == 1) {
                            // With progress shown, the recording replays at once. Otherwise the
                            // replay waits one tick and is dropped if the work has been completed
                            // in the meantime.
                            if (workOptionsData.value!!.isShowProgress) {
                                playRecordedAudio()
                            } else {
                                handler.postDelayed({
                                    if (completedData.value != true) {
                                        playRecordedAudio()
                                    }
                                }, tickIntervalMs)
                            }
                        }
                    } else {
                        // Step 0 keeps only the latest recording path on workData, and
                        // playRecordedAudio reads it back from there.
                        workData!!.recordPath = result.form
                        if (autoAdvance.value == true) {
                            autoAdvance.value = false
                            playRecordedAudio()
                        }
                    }
                }

                // After an error the flow stops on this item: nothing advances until the learner
                // clicks again.
                override fun onError(errorMsg: String) {
                    setSubmitted(false)
                    toastData.value = WorkDataToast(1, errorMsg)
                    scoreState.postValue(WorkDataRecordStatus(0, 0f, false))
                }

                // Streams the live level and score while the learner speaks.
                override fun onProgress(score: Float, level: Int) {
                    scoreState.postValue(WorkDataRecordStatus(level, score, false))
                }
            })
    }

    private fun playRecordedAudio() {
        val path: String
        // Step 0 plays the recording stored on workData and returns quietly if it is absent. Other
        // steps play the current item's last recording and return quietly if there is none.
        if (workDataStep.value != null && workDataStep.value == 0) {
            if (workData == null) return
            if (workData!!.recordPath == null) return
            path = workData!!.recordPath!!
        } else {
            currentItem = allItems!![workDataIndex.value!!]
            path = currentItem!!.userResult?.lastAnswer?.form ?: return
        }
        // Completion and error both end in finishItem, so the item moves on after any playback
        // attempt, even a failed one.
        WorkHub.audioPlayer.playUrl(path, PlayType.RECORD, object :
            PlayerEngine.PlayerCallback {
            override fun onProgress(percent: Float) {
                playProgress.value = percent
            }

            override fun onComplete() {
                playProgress.value = 100f
                finishItem()
            }

            override fun onError(errorMsg: String) {
                finishItem()
            }
        })
    }

    /**
     * Only step 1 moves through items. Answering the last item ends the run. Otherwise the next
     * item, word or sentence, is started.
     */
    fun finishItem() {
        if (workDataStep.value != null && workDataStep.value == 1) {
            // Once the last slot holds an answer, the loop ends in step 2 with the index reset to
            // 0 after one second.
            if (userAnswerList.size >= totalItems && userAnswerList[totalItems - 1]?.lastAnswer != null) {
                if (userAnswerList.size >= totalItems) {
                    workDataStep.value = 2
                    handler.postDelayed({ workDataIndex.value = 0 }, 1000)
                }
            } else {
                // In progress mode the run stops after the words. Example: with 3 words, index 2
                // becomes 3, which equals the word count, so finished is set and no sentence is
                // started.
                if (workOptionsData.value!!.isShowProgress) {
                    workDataIndex.value = workDataIndex.value!! + 1
                    if (workDataIndex.value == wordItems.size && wordItems.size > 0) {
                        finished.value = true
                    } else {
                        advanceQuestion()
                    }
                } else if (workDataIndex.value == wordItems.size - 1 && wordItems.size > 0) {
                    toastData.value = WorkDataToast(1, "真棒，接下来句子拓展~")
                    handler.postDelayed({
                        workDataIndex.value = workDataIndex.value!! + 1
                        advanceQuestion()
                    }, 2500)
                } else {
                    workDataIndex.value = workDataIndex.value!! + 1
                    advanceQuestion()
                }
            }
        }
        // Saves in every step, after any index change made above.
        dispatchEvent(
            Event(
                EventType.SAVE,
                PhoneticCacheEntity(
                    workDataIndex.value!!,
                    getUsedSeconds(),
                    workData?.phonetic!!,
                    workDataStep.value!!,
                    ArrayList(userAnswerList.asList())
                )
            )
        )
    }

    /**
     * If the recorder is running, it is stopped. If either playback is in progress, it is stopped,
     * its bar is reset to 0, and the ding and recording start over. If the player is busy with
     * anything else, nothing happens. An idle player starts the ding and recording.
     */
    fun onPromptClick() {
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
        } else if (WorkHub.audioPlayer.isPlaying()) {
            if (recordProgress.value!! > 0 && recordProgress.value!! < 100) {
                WorkHub.audioPlayer.stop()
                recordProgress.value = 0f
                playDingThenRecord()
            } else if (playProgress.value!! > 0 && playProgress.value!! < 100) {
                WorkHub.audioPlayer.stop()
                playProgress.value = 0f
                playDingThenRecord()
            }
        } else {
            playDingThenRecord()
        }
    }

    /**
     * Stops any recording and plays it back. Original audio in progress is replaced by the
     * recording, and a recording already playing is only stopped, so a second click acts as a
     * toggle.
     */
    fun onRecordedClick() {
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
            playRecordedAudio()
        } else if (WorkHub.audioPlayer.isPlaying()) {
            if (recordProgress.value!! > 0 && recordProgress.value!! < 100) {
                recordProgress.value = 0f
                WorkHub.audioPlayer.stop()
                playRecordedAudio()
            } else {
                playProgress.value = 0f
                WorkHub.audioPlayer.stop()
            }
        } else {
            playRecordedAudio()
        }
    }

    /**
     * Stops any recording and plays the original. Original audio already playing is only stopped
     * and isPlaying cleared, which makes this a toggle, while recording playback is replaced by
     * the original.
     */
    fun onOriginalClick() {
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
            saveAndPlayOriginal()
        } else if (WorkHub.audioPlayer.isPlaying()) {
            if (recordProgress.value!! > 0 && recordProgress.value!! < 100) {
                recordProgress.value = 0f
                isPlaying.value = false
                WorkHub.audioPlayer.stop()
            } else {
                playProgress.value = 0f
                WorkHub.audioPlayer.stop()
                saveAndPlayOriginal()
            }
        } else {
            saveAndPlayOriginal()
        }
    }

    /**
     * Chooses between the two encouragement toasts based on whether the content has any word
     * items.
     */
    fun showEncouragement() {
        if (wordItems.size > 0) {
            toastData.value = WorkDataToast(1, "真棒，接下来词汇拓展~")
        } else {
            toastData.value = WorkDataToast(1, "真棒，接下来句子拓展~")
        }
    }
}
