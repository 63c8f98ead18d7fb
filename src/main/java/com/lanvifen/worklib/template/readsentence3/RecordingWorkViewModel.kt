/*
 * Runs a sentence-reading exercise. Each question plays its stem audio first. Its sentences are
 * then taken one at a time: the reference clip plays, then a ding, then the reader is recorded and
 * scored, and feedback sounds and the reader's own recording may follow. Control passes through
 * chained player and engine callbacks: a sentence clip ends in a ding, the ding starts
 * evaluateRecording, and the score leads either to feedback sounds and playRecording or straight
 * to advanceWord. itemAnswerList holds the answers for the current question, and completedWorks
 * holds one cache per finished question. Every score dispatches a SAVE event built from both
 * lists. Passing the last question goes to finishWork6.
 */
package com.lanvifen.worklib.template.readsentence3

import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.ReadWordAnswerCache
import com.lanvifen.worklib.model.ReadWordThreeEntity
import com.lanvifen.worklib.model.ReadWordThreeItem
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

// 作业类型：句子朗读接口
class RecordingWorkViewModel : WorkViewModel<ReadWordThreeEntity>() {
    // 当前数据Index：题目
    val workDataIndex = MutableLiveData(0)
    // 当前数据Index：Word
    val answeredCount = MutableLiveData(0)
    /**
     * Index of the sentence being read in the current question's text list; advanceWord reloads it
     * from answeredCount before using it.
     */
    private var currentWordIndex = 0
    /**
     * Working copy of workDataIndex, used to index entity.content.
     */
    private var currentIndex = 0

    val questionText = MutableLiveData("")
    val questionHint = MutableLiveData("")
    /**
     * Set by onDataLoaded only when the saved progress shows the last question fully answered.
     */
    private var isAllFinished = false

    /**
     * Assigned only in advanceWord; playCurrentWord and evaluateRecording throw if they run before
     * the first sentence is chosen.
     */
    private lateinit var currentDataEntity: ReadSentenceItem
    /**
     * One answer cache per finished question, kept at the question's position; advanceWord
     * replaces an existing slot or appends.
     */
    private val completedWorks = ArrayList<ReadWordAnswerCache>()
    /**
     * Answers for the current question, where position i holds the answer to sentence i; a re-read
     * replaces its slot instead of appending.
     */
    private val itemAnswerList = ArrayList<UserAnswerCacheItem>()
    val currentAnswers = MutableLiveData(ArrayList<ReadSentenceItem>())

    // 正在播放
    val isPlaying = MutableLiveData(false)
    /**
     * True from a below-pass playback of the recording until the again-read sound finishes.
     */
    val needRereading = MutableLiveData(false)

    /**
     * Starts at -1 and resetPlaybackState returns it there; onComplete sets 100.
     */
    val playProgress = MutableLiveData(-1f)
    val recordProgress = MutableLiveData(-1f)

    val evaluateState = MutableLiveData<WorkDataRecordStatus>()
    // Word
    val scoreResult = MutableLiveData<WorkDataRecordResult>()
    // 是否等待下一题
    val isWaitingNext = MutableLiveData(false)
    // 等待结束后进入下一词. isWaitingNext stays true until the next question: it keeps the
    // reading page in front.
    private val wordWaitTask = Runnable { advanceWord() }
    // 当前播放的是否为主题音
    private var isStemAudio = false

    /**
     * Restoring saved progress: if the answers saved for the current question cover all of its
     * sentences, the next question is used, or the whole work is finished when it was the last.
     * With a partial list the answers are reloaded and the resume starts after them. Example: 2 of
     * 3 sentences saved gives answeredCount 1; advanceWord then raises it to 2 and plays the third
     * sentence.
     */
    override fun onDataLoaded(data: ReadWordThreeEntity) {
        // 填充title / 用时 / 进度信息 / 加载状态
        titleData.value = data.workInfo.title
        setUsedSeconds(data.workInfo.usedSeconds)
        resultData.value = WorkDataProgress(
            data.progressIndex + 1,
            data.content.size,
            data.workInfo.currentCount,
            data.workInfo.totalCount
        )
        loadingData.value = data.workInfo.loading
        if (data.finish.isNotEmpty()) {
            completedWorks.addAll(data.finish)
            workDataIndex.value = data.progressIndex
            currentIndex = workDataIndex.value!!
            if (completedWorks.size > currentIndex) {
                val list = completedWorks[currentIndex].answers
                if (!list.isNullOrEmpty()) {
                    // The saved answer count is compared with the question's sentence count to
                    // tell a complete question from a partial one.
                    if (list.size == data.content[currentIndex].text.size) {
                        //全做完了
                        if (data.content.size - 1 > workDataIndex.value!!) {
                            workDataIndex.value = workDataIndex.value!! + 1
                            currentIndex = workDataIndex.value!!
                        } else {
                            isAllFinished = true
                        }
                    } else {
                        for (bg in list) {
                            history.add(WorkDataRecordResult(bg.lastAnswer!!.score, bg.lastAnswer!!))
                        }
                        itemAnswerList.addAll(list)
                        // This is set to one less than the saved count because advanceWord
                        // increments it before picking the next sentence.
                        answeredCount.value = itemAnswerList.size - 1
                        currentWordIndex = answeredCount.value!!
                        // The partial cache is dropped; when the question completes, advanceWord
                        // stores it again from itemAnswerList.
                        completedWorks.removeAt(currentIndex)
                    }
                }
            }
        }
        if (isAllFinished) {
            finishWork6()
        } else if (itemAnswerList.size > 0) {
            //已经做过一题了
            startWordWait()
        } else {
            loadNextWord(false)
        }
    }

    /**
     * With needPlusOne, this moves to the next question and clears the per-question sentence
     * state; without it, this reloads the current question. Either way it clears the shown score
     * and history, then plays the stem audio. An index past the last question ends the work
     * instead.
     */
    private fun loadNextWord(needPlusOne: Boolean) {
        isWaitingNext.value = false
        scoreResult.value = null
        history.clear()
        val entity = getData()!!
        if (needPlusOne) {
            workDataIndex.value = workDataIndex.value!! + 1//下一题
            currentWordIndex = 0
            answeredCount.value = currentWordIndex
            itemAnswerList.clear()
        }
        currentIndex = workDataIndex.value!!
        workDataIndex.postValue(workDataIndex.value)
        if (currentIndex >= entity.content.size) {
            finishWork6()
        } else {
            val data = entity.content[currentIndex]
            questionText.value = data.stem
            questionHint.value = data.ask
            playWordAudio()
        }
    }

    /**
     * The index is reset to 0. When isShowHint is on, the answers are submitted through
     * loadContent; otherwise the final UserAnswer is published to pageData.
     */
    private fun finishWork6() {
        workDataIndex.value = 0
        if (optionsData.value != null && optionsData.value!!.isShowHint) {
            loadContent()
        } else {
            pageData.value = UserAnswer(
                titleData.value!!,
                updateElapsedSeconds(),
                SentenceRecordUtils.flattenRecords(completedWorks)
            )
        }
    }

    /**
     * Pending handler tasks are cancelled and audio and the recorder are shut down, so no queued
     * step or player callback runs on after finishing.
     */
    override fun finishWork() {
        super.finishWork()
        handler.removeCallbacksAndMessages(null)
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        resetPlaybackState()
    }

    override fun resumeTimer() {
        super.resumeTimer()
        // When the page was waiting between sentences, the pending delay is cancelled and the
        // advance runs at once rather than after the remaining wait.
        if (isWaitingNext.value!!) {
            handler.removeCallbacks(wordWaitTask)
            wordWaitTask.run()
        }
    }

    /**
     * Shows the current question's sentences through currentAnswers, then advances after
     * tickIntervalMs when isShowProgress is on, otherwise after 4100 ms. optionsData must already
     * be set.
     */
    fun startWordWait() {
        WorkHub.audioPlayer.stop()
        resetPlaybackState()
        isWaitingNext.value = true
        val data = getData()!!
        currentAnswers.value =
            data.content[currentIndex].text
        handler.postDelayed(wordWaitTask, if (optionsData.value!!.isShowProgress) tickIntervalMs else 4100L)
    }

    /**
     * 播放Entity的index的wav
     * 再播放一遍需要起始结束时间
     */
    private fun playCurrentWord() {
        // Replays only the current sentence's slice of its audio, starting at audioStart and
        // lasting audioDuration.
        playAudio(
            currentDataEntity.audioUrl,
            currentDataEntity.audioStart,
            currentDataEntity.audioDuration
        )
    }

    /**
     * 主题音
     */
    fun playWordAudio() {
        // Plays the whole question audio as stem audio, so no ding and no scoring follow it.
        playAudio(
            getData()!!.content[currentIndex].audio,
            0, 0, true
        )
    }

    /**
     * @param url       音频链接
     * @param start     开始时间 毫秒
     * @param end       结束时间 毫秒
     */
    private fun playAudio(url: String, start: Int, end: Int, isPlayAudio: Boolean = false) {
        // togglePlayback reads this to refuse to cut off the stem audio.
        isStemAudio = isPlayAudio
        WorkHub.audioPlayer.playRange(url, start, end, PlayType.ORIGINAL, object :
            PlayerEngine.PlayerCallback {
            override fun onProgress(progress: Float) {
                // isPlaying is set only on the first progress update, avoiding a LiveData emission
                // on every tick.
                if (isPlaying.value == false) {
                    isPlaying.value = true
                }
                playProgress.value = progress
            }

            override fun onComplete() {
                playProgress.value = 100f
                isPlaying.value = false
                // Only the end of a sentence clip leads on to the ding and, through it, to
                // recording.
                if (!isPlayAudio) {
                    playSound(R.raw.repository_ding)
                }
            }

            override fun onError(errorMsg: String) {
                // A playback error is treated as completion so the chain still moves on.
                onComplete()
            }
        })
    }

    /**
     * 播放音效
     */
    fun playSound(audio: Int, isPlayAudio: Boolean = false) {
        WorkHub.audioPlayer.playIndex(audio, PlayType.OTHER, object : PlayerEngine.PlayerCallback {
            override fun onProgress(progress: Float) {
            }

            // Each sound drives the next step: the ding starts evaluation, the pass or not-pass
            // sound plays the recording back, and the again-read sound replays the sentence, which
            // leads to another ding and a new recording. Passing isPlayAudio as true plays the
            // sound without any follow-up.
            override fun onComplete() {
                if (isPlayAudio) return
                when (audio) {
                    R.raw.repository_ding -> evaluateRecording()
                    R.raw.repository_hw_pass, R.raw.repository_hw_not_pass -> playRecording()
                    R.raw.repository_hw_again_read -> {
                        needRereading.value = false
                        playCurrentWord()
                    }
                }
            }

            override fun onError(errorMsg: String) {

            }
        })
    }

    /**
     * 录音反馈评分
     */
    private fun evaluateRecording() {
        WorkHub.recorder.evaluate(
            engineType,
            currentDataEntity.textForEngine,
            currentDataEntity.id,
            currentDataEntity.recordDuration,
            object : WorkEngine.EngineCallback {
                override fun onStart() {
                    evaluateState.value = WorkDataRecordStatus(0, 0f, true)
                }

                // For a re-read (currentWordIndex < itemAnswerList.size) the previous slot's
                // highUserAnswerItem is given to the merge; on the first attempt null is given.
                // The merge must not return null, or the !! below throws.
                override fun onResult(score: Int, result: EngineRecordResult) {
                    val mergedCache = if (currentWordIndex < itemAnswerList.size) {
                        SentenceRecordUtils.mergeSentenceCache(
                            currentDataEntity.text,
                            result,
                            currentDataEntity.id,
                            currentDataEntity.textForEngine,
                            currentDataEntity.translation,
                            currentDataEntity.audioUrl,
                            currentDataEntity.audioStart,
                            currentDataEntity.audioDuration,
                            currentDataEntity.recordDuration,
                            itemAnswerList[currentWordIndex].highUserAnswerItem
                        )
                    } else {
                        SentenceRecordUtils.mergeSentenceCache(
                            currentDataEntity.text,
                            result,
                            currentDataEntity.id,
                            currentDataEntity.textForEngine,
                            currentDataEntity.translation,
                            currentDataEntity.audioUrl,
                            currentDataEntity.audioStart,
                            currentDataEntity.audioDuration,
                            currentDataEntity.recordDuration,
                            null
                        )
                    }
                    if (currentWordIndex < itemAnswerList.size) {
                        itemAnswerList[currentWordIndex] = UserAnswerCacheItem(result, mergedCache!!)
                    } else {
                        itemAnswerList.add(UserAnswerCacheItem(result, mergedCache!!))
                    }
                    evaluateState.value = WorkDataRecordStatus(0, 100f, false)
                    scoreResult.value = WorkDataRecordResult(score, result)
                    // The progress is saved after every scored sentence, with completedWorks and
                    // the current question's answers combined.
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            ProgressCacheEntity(
                                workDataIndex.value!!,
                                currentWordIndex,
                                updateElapsedSeconds(),
                                resultData.value!!.currentCount,
                                SentenceRecordUtils.mergeAnswerLists(
                                    completedWorks,
                                    itemAnswerList
                                )
                            )
                        )
                    )
                    // A score above 59 counts as a pass here: 60 plays the pass sound and 59 plays
                    // the not-pass sound. When no feedback is shown, the next sentence follows
                    // after tickIntervalMs.
                    if (mode.shouldShowFeedback(score)) {
                        handler.postDelayed(
                            { if (score > 59) playSound(R.raw.repository_hw_pass) else playSound(R.raw.repository_hw_not_pass) },
                            if (optionsData.value!!.isShowProgress) 0 else tickIntervalMs
                        )
                    } else {
                        handler.postDelayed({ advanceWord() }, tickIntervalMs)
                    }
                }

                // An engine error shows the message and resets the meter, and the flow does not
                // move on to the next sentence.
                override fun onError(errorMsg: String) {
                    subtitleData.value = errorMsg
                    evaluateState.value = WorkDataRecordStatus(0, 0f, false)
                }

                override fun onProgress(percent: Float, volume: Int) {
                    evaluateState.value = WorkDataRecordStatus(volume, percent, false)
                }
            })
    }

    /**
     * Plays back the reader's last recording for the current sentence. A score that
     * mode.isBelowPass reports asks for a re-read; any other score advances. A playback error is
     * handled the same way as completion.
     */
    private fun playRecording() {
        WorkHub.audioPlayer.playUrl(
            itemAnswerList[currentWordIndex].lastAnswer!!.recordPath,
            PlayType.RECORD, object : PlayerEngine.PlayerCallback {
                override fun onProgress(progress: Float) {
                    recordProgress.value = progress
                }

                override fun onComplete() {
                    recordProgress.value = 100f
                    if (mode.isBelowPass(itemAnswerList[currentWordIndex].lastAnswer!!.score)) {
                        needRereading.value = true
                        playSound(R.raw.repository_hw_again_read)
                    } else advanceWord()
                }

                override fun onError(errorMsg: String) {
                    onComplete()
                }
            })
    }

    /**
     * answeredCount points at the last answered sentence and is increased only when that sentence
     * already has an answer, so a sentence that is still unanswered is played again. With 0
     * answers it stays 0 and sentence 0 plays. Once every sentence has an answer, the question is
     * cached into completedWorks and the next question loads. An out-of-range index does nothing.
     */
    private fun advanceWord() {
        val data = getData()!!
        val content = data.content[currentIndex].text
        currentWordIndex = answeredCount.value!!
        if (currentWordIndex in content.indices) {
            if (itemAnswerList.size < content.size) {
                if (currentWordIndex <= itemAnswerList.size - 1) {
                    answeredCount.value = answeredCount.value!! + 1
                }
                currentWordIndex = answeredCount.value!!
                currentDataEntity = content[currentWordIndex]
                // With scoring disabled, the reference clip is skipped and the ding starts
                // recording directly.
                if (mode.isScoreEnabled) playCurrentWord() else playSound(R.raw.repository_ding)
            } else {
                val cache = ReadWordAnswerCache(
                    data.content[currentIndex].id,
                    ArrayList(itemAnswerList)
                )
                if (currentIndex < completedWorks.size) {
                    completedWorks[currentIndex] = cache
                } else {
                    completedWorks.add(cache)
                }
                loadNextWord(true)
            }
        }
    }

    // 最终结果
    override fun loadContent() {
        // Submits the title, elapsed time and the flattened answers of all completed questions.
        dispatchEvent(
            Event(
                EventType.SUBMIT, UserAnswer(
                    titleData.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.flattenRecords(completedWorks)
                )
            )
        )
    }

    // 开启
    override fun bindViews() {
        // Sets errorData to true and does nothing else.
        errorData.value = true
    }

    override fun setupListeners() {
        // Dispatches a BACK event carrying the answers completed so far.
        dispatchEvent(
            Event(
                EventType.BACK, UserAnswer(
                    titleData.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.flattenRecords(completedWorks)
                )
            )
        )
    }

    fun onPageSwitch() {
    }

    /**
     * Puts the player, meter and both progress values back to their initial values.
     */
    private fun resetPlaybackState() {
        isPlaying.value = false
        evaluateState.value = WorkDataRecordStatus(0, 0f, false)
        playProgress.value = -1f
        recordProgress.value = -1f
    }

    /**
     * While recording, a tap stops the recorder. While a sentence clip is partway through
     * (progress strictly between 0 and 100), a tap cuts the clip short and goes straight to the
     * ding and recording. Any other state ignores the tap.
     */
    fun togglePlayback() {
        when {
            WorkHub.recorder.isRecording() -> WorkHub.recorder.stop()
            !isStemAudio && WorkHub.audioPlayer.isPlaying() && playProgress.value!! > 0f && playProgress.value!! < 100f -> {
                WorkHub.audioPlayer.stop()
                playProgress.value = 0f
                isPlaying.value = false
                playSound(R.raw.repository_ding)
            }
        }
    }
}
