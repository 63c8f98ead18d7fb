/*
 * Runs a read-and-remember exercise over the sections of a ReadRememberEntity, one sentence item
 * at a time, and keeps each scored recording in userAnswerList. Control passes only through
 * player, engine and handler callbacks. playCurrentItem plays the item audio or just the ding cue,
 * and the ding's completion starts scoring. A result may then play pass or fail feedback and the
 * user's own recording before advanceItem picks the next step. Each section is gone through with
 * autoPlay true and then again with autoPlay false before the next section. onDataLoaded must run
 * first, since it sets the lateinit section and item.
 */
package com.lanvifen.worklib.template.readremember

import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ReadRememberCacheEntity
import com.lanvifen.worklib.model.ReadRememberEntity
import com.lanvifen.worklib.model.ReadRememberItem
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserReadRememberAnswer
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.base.BaseWorkViewModel
import com.lanvifen.worklib.utils.SentenceRecordUtils

class WorkViewModel : BaseWorkViewModel<ReadRememberEntity>() {

    /**
     * Index of the current section in content and in userAnswerList; it is copied from
     * workDataIndex.value before a section or item is loaded.
     */
    var currentIndex = 0
        private set
    lateinit var currentDataEntity: ReadRememberItem
    /**
     * Sentence that every audio and engine call reads from, so it must be reassigned whenever
     * workDataItemIndex or the section changes.
     */
    private lateinit var currentDataEntityItem: ReadSentenceItem

    val workDataIndex = MutableLiveData(0)
    val isPlaying = MutableLiveData(false)
    val isReading = MutableLiveData(false)
    /**
     * -1 means there is no question-audio progress to show; otherwise the value runs from 0 to
     * 100.
     */
    val playProgress = MutableLiveData(-1f)
    val recordProgress = MutableLiveData(-1f)
    val progressState = MutableLiveData<WorkDataRecordStatus>()
    var answerState = MutableLiveData<WorkDataRecordResult>()
    val isLocked = MutableLiveData(false)
    /**
     * Cached answers with one inner list per section, in content order, and one entry per sentence
     * item, in item order. New section lists are appended, so a list lands at currentIndex only
     * when every earlier section already has one.
     */
    val userAnswerList = ArrayList<ArrayList<UserAnswerCacheItem>>()
    val workDataItemIndex = MutableLiveData(0)
    /**
     * True on a section's first pass, when the question audio may play; false on the second pass,
     * which only cues, scores and saves after each result.
     */
    val autoPlay = MutableLiveData(true)
    /**
     * Once true, advanceItem returns at once.
     */
    val isFinished = MutableLiveData(false)
    var engine: WorkMode = WorkMode.defaultMode()

    override fun onDataLoaded(data: ReadRememberEntity) {
        engine = mode

        setUsedSeconds(data.workInfo.usedSeconds)
        titleData.value = data.workInfo.title
        // Shown progress is 1-based: progressIndex 0 with 5 sections gives 1 of 5.
        resultData.value = WorkDataProgress(
            data.progressIndex + 1,
            data.content.size,
            data.workInfo.currentCount,
            data.workInfo.totalCount
        )
        loadingData.value = data.workInfo.loading

        // 恢复缓存
        if (data.finish.isNotEmpty()) {
            userAnswerList.addAll(data.finish)
            workDataIndex.value = data.progressIndex
            currentIndex = workDataIndex.value!!
            // When the saved section is complete and is not the last one, display moves on. For
            // example, progressIndex 1 with 4 cached answers for a 4-item section and 3 sections
            // gives workDataIndex 2. A partly answered section loses its answers so it starts
            // again, and a complete last section is left as it is.
            if (userAnswerList.size > workDataIndex.value!!) {
                if (userAnswerList[currentIndex].isNotEmpty()) {
                    // 某节内容答案缓存和正式内容一致
                    if (userAnswerList[currentIndex].size == data.content[currentIndex].items.size && data.content.size - 1 > workDataIndex.value!!) {
                        // 结束 需要展示的缓存下标指向下一节
                        workDataIndex.value = workDataIndex.value!! + 1
                    } else if (
                        userAnswerList[currentIndex] != null &&
                        userAnswerList[currentIndex].size < data.content[currentIndex].items.size
                    ) {
                        // 不一致 清空该节答案缓存
                        userAnswerList.removeAt(currentIndex)
                    }
                }
            }
        }

        // Starts at the first item of the section chosen above; workDataItemIndex is not reset
        // here.
        currentIndex = workDataIndex.value!!
        currentDataEntity = getData()!!.content[currentIndex]
        currentDataEntityItem = currentDataEntity.items[0]

        // 答案重置为不可见
        hintData.value = false
        setPlaying(true)
    }

    override fun finishWork() {
        super.finishWork()
        // Drops pending feedback and advance posts so no callback chain restarts after the work
        // ends, then stops audio and releases the recorder.
        handler.removeCallbacksAndMessages(null)
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        resetPlayback()
    }

    override fun resumeTimer() {
        super.resumeTimer()
        // Continues the item flow from wherever the indexes stand.
        advanceItem()
    }

    // 题目播放
    private fun playQuestionAudio() {
        // Plays only the item's slice of the audio file. Completion, or an error handled the same
        // way, plays the ding cue, and the ding's completion starts scoring.
        WorkHub.audioPlayer.playRange(
            url = currentDataEntityItem.audioUrl,
            start = currentDataEntityItem.audioStart,
            duration = currentDataEntityItem.audioDuration,
            type = PlayType.ORIGINAL,
            callback = object : PlayerEngine.PlayerCallback {
                override fun onProgress(progress: Float) {
                    // isPlaying turns true on the first progress tick rather than when playback is
                    // requested.
                    if (isPlaying.value == false) isPlaying.value = true
                    playProgress.value = progress
                }

                override fun onComplete() {
                    playProgress.value = 100f
                    isPlaying.value = false
                    playEffect(R.raw.repository_ding)
                }

                override fun onError(errorMsg: String) {
                    onComplete()
                }
            }
        )
    }

    private fun playEffect(resId: Int) {
        // Only a completed effect moves the flow on; the progress and error callbacks do nothing.
        // The ding starts scoring, and the pass and fail sounds replay the user's recording. The
        // again-read sound clears isReading and cues a new scoring of the same item.
        WorkHub.audioPlayer.playIndex(resId, PlayType.OTHER, object : PlayerEngine.PlayerCallback {
            override fun onComplete() {
                when (resId) {
                    R.raw.repository_ding -> scoreCurrentAnswer()
                    R.raw.repository_hw_pass, R.raw.repository_hw_not_pass -> replayUserRecord()
                    R.raw.repository_hw_again_read -> {
                        isReading.value = false
                        playEffect(R.raw.repository_ding)
                    }
                }
            }

            override fun onProgress(progress: Float) {}
            override fun onError(errorMsg: String) {}
        })
    }

    // 评测
    private fun scoreCurrentAnswer() {
        // Records and scores the current item using engineType from the base class; onStart and
        // onProgress feed progressState with the elapsed milliseconds and progress.
        WorkHub.recorder.evaluate(
            type = engineType,
            content = currentDataEntityItem.textForEngine,
            id = currentDataEntityItem.id,
            durationMs = currentDataEntityItem.recordDuration,
            callback = object : WorkEngine.EngineCallback {
                override fun onStart() {
                    progressState.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onProgress(progress: Float, elapsedMs: Int) {
                    progressState.value = WorkDataRecordStatus(elapsedMs, progress, false)
                }

                override fun onResult(score: Int, result: EngineRecordResult) {
                    // 缓存答案
                    if (userAnswerList.size == 0 || userAnswerList.size <= currentIndex || userAnswerList[currentIndex].size <= workDataItemIndex.value!!) {
                        val highEntity = UserAnswerCacheItem(
                            result,
                            SentenceRecordUtils.mergeSentenceCache(
                                currentDataEntityItem.text, result, currentDataEntityItem.id,
                                currentDataEntityItem.textForEngine,
                                currentDataEntityItem.translation,
                                currentDataEntityItem.audioUrl,
                                currentDataEntityItem.audioStart,
                                currentDataEntityItem.audioDuration,
                                currentDataEntityItem.recordDuration, null
                            )!!
                        )
                        if (userAnswerList.size == 0 || userAnswerList.size <= currentIndex) {
                            userAnswerList.add(arrayListOf(highEntity))
                        } else {
                            userAnswerList[currentIndex].add(highEntity)
                        }
                    } else {
                        val highEntity = UserAnswerCacheItem(result,
                            SentenceRecordUtils.mergeSentenceCache(
                                currentDataEntityItem.text, result,
                                currentDataEntityItem.id,
                                currentDataEntityItem.textForEngine,
                                currentDataEntityItem.translation,
                                currentDataEntityItem.audioUrl,
                                currentDataEntityItem.audioStart,
                                currentDataEntityItem.audioDuration,
                                currentDataEntityItem.recordDuration,
                                userAnswerList[currentIndex][workDataItemIndex.value!!].highUserAnswerItem
                            )!!)
                        userAnswerList[currentIndex][workDataItemIndex.value!!] = highEntity
                    }
                    progressState.value = WorkDataRecordStatus(0, 100f, false)
                    answerState.value = WorkDataRecordResult(score, result)

                    // On the second pass every result is saved straight away with the current
                    // section index and all answers.
                    if (!autoPlay.value!!) {
                        dispatchEvent(
                            Event(
                                EventType.SAVE,
                                ReadRememberCacheEntity(
                                    workDataIndex.value!!,
                                    updateElapsedSeconds(),
                                    resultData.value!!.currentCount,
                                    userAnswerList
                                )
                            )
                        )
                    }
                    // Feedback plays at once when progress is shown, else after tickIntervalMs. A
                    // score of 60 or more plays the pass sound, and 59 or less plays the fail
                    // sound. Without feedback the flow advances after tickIntervalMs with no
                    // replay.
                    if (mode.shouldShowFeedback(score)) {
                        val delayMs = if (optionsData.value!!.isShowProgress)
                            0L
                        else
                            tickIntervalMs
                        handler.postDelayed({
                            playEffect(
                                if (score > 59) R.raw.repository_hw_pass
                                else R.raw.repository_hw_not_pass
                            )
                        }, delayMs)
                    } else {
                        handler.postDelayed({ advanceItem() }, tickIntervalMs)
                    }
                }

                // Shows the message and resets progress; no further step is posted, so the flow
                // stays on this item.
                override fun onError(errorMsg: String) {
                    subtitleData.value = errorMsg
                    progressState.value = WorkDataRecordStatus(0, 0f, false)
                }
            }
        )
    }

    // 播放用户录音
    private fun replayUserRecord() {
        // Plays the recording of the item's last answer, which relies on scoreCurrentAnswer having
        // cached an entry at currentIndex and workDataItemIndex.
        WorkHub.audioPlayer.playUrl(
            userAnswerList[currentIndex][workDataItemIndex.value!!].lastAnswer!!.recordPath,
            PlayType.RECORD,
            object : PlayerEngine.PlayerCallback {
                override fun onProgress(progress: Float) {
                    recordProgress.value = progress
                }

                override fun onComplete() {
                    recordProgress.value = 100f
                    // A below-pass score makes the user read the item again through the again-read
                    // sound; otherwise the next item follows.
                    if (mode.isBelowPass(userAnswerList[currentIndex][workDataItemIndex.value!!]!!.lastAnswer!!.score)) {
                        isReading.value = true
                        playEffect(R.raw.repository_hw_again_read)
                    } else {
                        advanceItem()
                    }
                }

                override fun onError(errorMsg: String) {
                    onComplete()
                }
            }
        )
    }

    /**
     * Decides the next step from the cache. An answered item that is not the section's last moves
     * on to the next item. An answered last item switches a first pass to review, or in review
     * moves to the next section or finishes. An unanswered item is played again. For example, 3
     * items, workDataItemIndex 2, 3 cached answers and autoPlay true lead to switchToNextEntity.
     */
    private fun advanceItem() {
        if (isFinished.value!!) return
        if (userAnswerList.size > workDataIndex.value!!) {
            if (userAnswerList[currentIndex].size > workDataItemIndex.value!!) {
                if (workDataItemIndex.value!! < getData()!!.content[currentIndex].items.size - 1) {
                    // 下一句英文
                    workDataItemIndex.value = workDataItemIndex.value!! + 1
                    currentIndex = workDataIndex.value!!
                    currentDataEntity = getData()!!.content[currentIndex]
                    currentDataEntityItem = currentDataEntity.items[workDataItemIndex.value!!]
                    playCurrentItem()
                } else {
                    if (autoPlay.value!!) {
                        switchToNextEntity()
                    } else {
                        if (workDataIndex.value!! < getData()!!.content.size - 1) {
                            workDataIndex.value = workDataIndex.value!! + 1
                            enterAutoPlay()
                        } else {
                            finishAllContent()
                        }
                    }
                }
            } else {
                currentIndex = workDataIndex.value!!
                currentDataEntity = getData()!!.content[currentIndex]
                currentDataEntityItem = currentDataEntity.items[workDataItemIndex.value!!]
                playCurrentItem()
            }
        } else {
            // This section has no cached list yet, so the current item is played as it stands.
            playCurrentItem()
        }
    }

    private fun playCurrentItem() {
        // The question audio plays only on the first pass and only when the mode enables scoring;
        // otherwise the ding alone leads straight to scoring.
        if (autoPlay.value!!) {
            if (mode.isScoreEnabled) {
                playQuestionAudio()
            } else {
                playEffect(R.raw.repository_ding)
            }
        } else {
            playEffect(R.raw.repository_ding)
        }
    }

    /**
     * Ends the first pass by removing the section's cached answers, so the second pass records
     * them again from item 0 with autoPlay false. It starts no playback itself.
     */
    private fun switchToNextEntity() {
        workDataItemIndex.value = 0
        // 进行本节手动查看
        userAnswerList.removeAt(currentIndex)
        currentDataEntity = getData()!!.content[currentIndex]
        currentDataEntityItem = currentDataEntity.items[workDataItemIndex.value!!]
        autoPlay.value = false
    }

    /**
     * Starts the first pass of the section that workDataIndex now points to, from item 0; no
     * playback starts here.
     */
    private fun enterAutoPlay() {
        workDataItemIndex.value = 0
        currentIndex = workDataIndex.value!!
        currentDataEntity = getData()!!.content[currentIndex]
        currentDataEntityItem = currentDataEntity.items[workDataItemIndex.value!!]
        autoPlay.value = true
    }

    private fun finishAllContent() {
        // With isShowHint on, the answers are submitted through loadContent. Otherwise isFinished
        // stops advanceItem, and a final SAVE event carries the answers.
        if (optionsData.value?.isShowHint == true) {
            loadContent()
        } else {
            isFinished.value = true
            dispatchEvent(
                Event(
                    EventType.SAVE,
                    ReadRememberCacheEntity(
                        workDataIndex.value!!,
                        updateElapsedSeconds(),
                        resultData.value!!.currentCount, userAnswerList
                    )
                )
            )
        }
    }

    /**
     * Returns playback state to its initial values, where -1 means no progress.
     */
    private fun resetPlayback() {
        isPlaying.value = false
        progressState.value = WorkDataRecordStatus(0, 0f, false)
        playProgress.value = -1f
        recordProgress.value = -1f
    }

    /**
     * Submits the title, the elapsed seconds and the answers flattened by extractNestedRecords;
     * titleData must already be set.
     */
    override fun loadContent() {
        dispatchEvent(
            Event(
                EventType.SUBMIT,
                UserReadRememberAnswer(
                    titleData.value!!, updateElapsedSeconds(),
                    SentenceRecordUtils.extractNestedRecords(userAnswerList)
                )
            )
        )
    }

    override fun bindViews() {
        // Only sets errorData; no views are touched here.
        errorData.value = true
    }

    override fun setupListeners() {
        // Marks completion and sends a BACK event with the same payload that loadContent submits.
        completedData.value = true
        dispatchEvent(
            Event(
                EventType.BACK,
                UserReadRememberAnswer(
                    titleData.value!!, updateElapsedSeconds(),
                    SentenceRecordUtils.extractNestedRecords(userAnswerList)
                )
            )
        )
    }

    fun togglePlayback() {
        // A running recording is stopped. Question audio cut off mid-play, with progress strictly
        // between 0 and 100, is stopped and the ding cues scoring at once. Only playQuestionAudio
        // moves playProgress into that range, so other sounds are not interrupted this way.
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
        } else if (WorkHub.audioPlayer.isPlaying() && playProgress.value!! > 0 && playProgress.value!! < 100) {
            WorkHub.audioPlayer.stop()
            playProgress.value = 0f
            isPlaying.value = false
            playEffect(R.raw.repository_ding)
        }
    }

    fun onReady() {

    }
}
