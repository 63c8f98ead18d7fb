/*
 * Runs a sentence-making exercise one sentence at a time. First the learner taps shuffled words
 * into the correct order. Then they hear the sentence's stretch of the original audio, record a
 * read-aloud that the engine scores, hear pass or fail feedback and their own recording, and move
 * on. moveToSentence builds each sentence's word lists, handleOptionClick checks each tap against
 * the expected word, and saveSentence starts the reading stage. The reading steps are chained
 * through player and engine callbacks, with playEffect choosing the next step by which sound just
 * finished. contentPositionData, currentSentenceIndex and answerCacheData are shared by all
 * stages, and each stage dispatches a SAVE event carrying the cache so progress can be restored by
 * onDataLoaded.
 */
package com.lanvifen.worklib.template.makesentence

import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.MakeSenCacheEntity
import com.lanvifen.worklib.model.MakeSentenceEntity
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.observe.WorkDataAnswerGridItem
import com.lanvifen.worklib.model.observe.WorkDataChoiceGridItem
import com.lanvifen.worklib.model.observe.WorkDataMoveAnim
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.model.observe.WorkDataToast
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.base.WorkViewModel
import com.lanvifen.worklib.utils.SentenceRecordUtils

/**
 * 造句类作业的 ViewModel：负责句子切换、选词判定、录音评测与回放流程。
 */
class ReadWorkViewModel : WorkViewModel<MakeSentenceEntity>() {

    /** 当前内容下标：记录当前处于第几句（从0开始） */
    val contentPositionData = MutableLiveData<Int>(0)
    /** 答案区单词列表 UI 数据 */
    val wordsData = MutableLiveData<ArrayList<WorkDataAnswerGridItem>>(ArrayList())
    /** 可选词列表 UI 数据 */
    val workDataChoiceList = MutableLiveData<ArrayList<WorkDataChoiceGridItem>>(ArrayList())
    /** 当前句子的示例 */
    val sampleData = MutableLiveData<String>("")
    /** 当前句子的提示语 */
    val questionHintLive = MutableLiveData<String>("")
    /** 当前句子是否已完成排序并进入跟读 */
    val saveStatusData = MutableLiveData<Boolean>(false)
    /**
     * Progress of replaying the learner's own recording: -1 when idle (set by resetState), updated
     * by the replay callback and set to 100 when the replay ends.
     */
    val recordProgressData = MutableLiveData<Float>(-1f)
    /**
     * Tap animation target: the answer slot index for a correct tap, -1 for a wrong tap, and null
     * once the learner moves to the next sentence.
     */
    val exchangeStatusData = MutableLiveData<WorkDataMoveAnim>()
    private val sampleTransData = MutableLiveData<String>("")
    val textData = MutableLiveData<String>("")
    val isPlaying = MutableLiveData(false)
    /**
     * True while the read-again prompt plays after a below-pass score; cleared just before the
     * original audio is replayed.
     */
    val shouldReRecord = MutableLiveData(false)
    /**
     * Progress of the original-audio segment; stopPlayback only interrupts when this is strictly
     * between 0 and 100.
     */
    val playProgress = MutableLiveData(-1f)
    /**
     * The first argument carries the engine's position and the second the volume; the flag is true
     * only when recording starts.
     */
    val recordStatusData = MutableLiveData<WorkDataRecordStatus>()
    val engineResultData = MutableLiveData<WorkDataRecordResult>()
    val recordingStatusData = MutableLiveData<Boolean>(false)

    /** 当前句子的原始单词排序列表（作为判分基准） */
    private val originWords = ArrayList<WorkDataAnswerGridItem>()
    /** 当前句子打乱后的选项列表（供用户点击） */
    private val optionWords = ArrayList<WorkDataChoiceGridItem>()
    /** 各句的作答缓存（录音结果与作答记录） */
    val answerCacheData = ArrayList<UserAnswerCacheItem>()
    /**
     * Index in originWords of the next word the learner must pick; it equals originWords.size once
     * every word is placed, which resumeTimer checks.
     */
    private var currentWordIndex = 0
    /**
     * Set once saveSentence enters the reading stage, so resumeTimer restarts reading instead of
     * the word ordering; cleared by any tap or sentence change.
     */
    private var isWaitingForReplay = false
    /** 当前正在处理的句子下标，用于播放、评测与回放 */
    private var currentSentenceIndex = 0

    /**
     * Restores progress from cached answers. Example: 5 sentences, 2 cached and progressIndex 2
     * give index 2 == cache size, so ordering restarts there, or reading starts if chooseFinish.
     * With progressIndex 1 instead, 1 < 2 and moveToSentence(true) advances to sentence 2.
     */
    override fun onDataLoaded(data: MakeSentenceEntity) {
        titleData.value = data.workInfo.title
        // The shown position is 1-based, so progressIndex 0 displays as 1 of content.size.
        resultData.value = WorkDataProgress(data.progressIndex + 1, data.content.size, data.workInfo.currentCount, data.workInfo.totalCount)
        loadingData.value = data.workInfo.loading
        setUsedSeconds(data.workInfo.usedSeconds)
        if (data.finish.isNotEmpty()) {
            answerCacheData.addAll(data.finish)
            contentPositionData.value = data.progressIndex
            data.finish.forEach {
                // One history entry per cached sentence; every cached item must have a non-null
                // lastAnswer here.
                history.add(WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!))
            }
            // With every sentence answered the result page is set at once; the checks below still
            // run, and the size test there keeps them from indexing past the content.
            if (data.finish.size >= data.content.size) {
                pageData.value = UserAnswer(
                    titleData.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(answerCacheData)
                )
            }
        }
        currentSentenceIndex = contentPositionData.value!!
        if (getData()!!.content.size > contentPositionData.value!!) {
            if (currentSentenceIndex < answerCacheData.size) {
                moveToSentence(true)
            } else if (currentSentenceIndex == answerCacheData.size) {
                // 已完成排序的句子直接进入跟读
                if (data.content[currentSentenceIndex].chooseFinish) {
                    saveSentence()
                } else {
                    moveToSentence(false)
                }
            }
        }
    }

    /**
     * On resume in the reading stage, it advances if the current sentence already has a cached
     * answer. Otherwise it replays the original (scoring mode) or plays the ding that starts
     * recording. If all words were just placed, it repeats the praise toast and schedules
     * saveSentence.
     */
    override fun resumeTimer() {
        super.resumeTimer()
        if (isWaitingForReplay) {
            if (answerCacheData.size > contentPositionData.value!!) {
                moveToSentence(true)
            } else if (mode.isScoreEnabled) {
                playSentence()
            } else {
                playEffect(R.raw.repository_ding)
            }
        } else if (currentWordIndex == originWords.size) {
            toastData.value = WorkDataToast(1, "真棒，接下来请跟我读~")
            handler.postDelayed({ saveSentence() }, 2200)
        }
    }

    override fun finishWork() {
        super.finishWork()
        // Drops pending delayed steps so no queued callback plays, records or advances after the
        // work ends.
        handler.removeCallbacksAndMessages(null)
        recordStatusData.value = WorkDataRecordStatus(0, 0f, false)
        WorkHub.engine().release()
        isPlaying.value = false
        WorkHub.player().stop()
        resetState()
    }

    /**
     * isNext true advances one sentence; false rebuilds the current one, as onDataLoaded does when
     * ordering was unfinished.
     */
    private fun moveToSentence(isNext: Boolean) {
        isWaitingForReplay = false
        currentWordIndex = 0
        engineResultData.value = null
        val entity = getData()!!

        if (isNext) {
            saveStatusData.value = false
            exchangeStatusData.value = null
            contentPositionData.value = contentPositionData.value!! + 1
        }

        currentSentenceIndex = contentPositionData.value!!
        // postValue asks LiveData to deliver the same index again later on the main thread, in
        // addition to the synchronous value.
        contentPositionData.postValue(contentPositionData.value)
        // Running past the last sentence ends the exercise instead of indexing content.
        if (currentSentenceIndex >= entity.content.size) {
            finishTask()
            return
        }
        // Saves progress with the reading flag false; after an advance saveStatusData was just
        // reset, so this always saves there.
        if (!saveStatusData.value!!) {
            dispatchEvent(Event(EventType.SAVE, MakeSenCacheEntity(contentPositionData.value!!, 0, updateElapsedSeconds(), 1, false, answerCacheData)))
        }
        originWords.clear()
        entity.content[currentSentenceIndex].words.forEach { originWords.add(WorkDataAnswerGridItem(it, false)) }
        optionWords.clear()
        // Options are a shuffled copy of the same words, all clickable and visible. Matching
        // compares text, so either copy of a repeated word counts.
        entity.content[currentSentenceIndex].words.shuffled().forEach { optionWords.add(WorkDataChoiceGridItem(it, true, true)) }
        wordsData.value = originWords
        workDataChoiceList.value = optionWords
        sampleData.value = entity.content[currentSentenceIndex].sample
        questionHintLive.value = entity.content[currentSentenceIndex].hint
    }

    /**
     * Resets the position to 0, then submits through loadContent when isShowHint is on, else shows
     * the result page directly.
     */
    private fun finishTask() {
        contentPositionData.value = 0
        if (workOptionsData.value?.isShowHint == true) {
            loadContent()
        } else {
            pageData.value = UserAnswer(
                titleData.value!!,
                updateElapsedSeconds(),
                SentenceRecordUtils.extractRecords(answerCacheData)
            )
        }
    }

    /**
     * Correct means the tapped option's text equals the word at currentWordIndex in originWords.
     */
    fun handleOptionClick(position: Int) {
        isWaitingForReplay = false
        if (optionWords[position].text == originWords[currentWordIndex].text) {
            exchangeStatusData.value = WorkDataMoveAnim(position, currentWordIndex)

            // Re-enables any option left visible but not clickable, then hides the tapped one so
            // it cannot be picked twice.
            for (i in 0 until optionWords.size) {
                if (!optionWords[i].clickable && optionWords[i].visible) {
                    optionWords[i] = WorkDataChoiceGridItem(
                        optionWords[i].text,
                        clickable = true,
                        visible = true
                    )
                }
            }
            optionWords[position] = WorkDataChoiceGridItem(
                optionWords[position].text,
                clickable = false,
                visible = false
            )
            workDataChoiceList.value = optionWords

            // After 300 ms, allowing for the move animation, the slot is filled and the index
            // advances. Example: a 4-word sentence reaches index 4 == size on its fourth correct
            // tap, which shows the toast and calls saveSentence 2200 ms later.
            handler.postDelayed({
                originWords[currentWordIndex] = WorkDataAnswerGridItem(originWords[currentWordIndex].text, true)
                wordsData.value = originWords
                currentWordIndex++

                if (currentWordIndex == originWords.size) {
                    toastData.value = WorkDataToast(1, "真棒，接下来请跟我读~")
                    handler.postDelayed({ saveSentence() }, 2200)
                }
            }, 300L)
        } else {
            // A wrong tap plays the fail sound and leaves the option clickable; it stays visible
            // only when isShowProgress is on.
            exchangeStatusData.value = WorkDataMoveAnim(position, -1)
            handler.postDelayed({
                playSoundEffect(R.raw.repository_hw_not_pass)
                if (workOptionsData.value!!.isShowProgress) {
                    optionWords[position] = WorkDataChoiceGridItem(optionWords[position].text, true, true)
                } else {
                    optionWords[position] = WorkDataChoiceGridItem(optionWords[position].text, true, false)
                }
                workDataChoiceList.value = optionWords
            }, 0)
        }
    }

    /**
     * Enters the reading stage. It saves with the reading flag true, clears playback visuals and
     * shows the sentence text. Then, after a delay, it either plays the original audio or goes
     * straight to the ding, which starts recording.
     */
    private fun saveSentence() {
        val currentIndex = contentPositionData.value!!
        dispatchEvent(Event(EventType.SAVE, MakeSenCacheEntity(
            currentIndex,
            0,
            updateElapsedSeconds(),
            1,
            true,
            answerCacheData
        )))
        resetState()
        saveStatusData.value = true

        getData()!!.content[currentIndex].let {
            textData.value = it.text
            sampleTransData.value = it.sample
        }

        isWaitingForReplay = true
        recordingStatusData.value = false
        // The delay is tickIntervalMs when isShowProgress is on, else a fixed 4100 ms.
        val delay = if (workOptionsData.value!!.isShowProgress) tickIntervalMs else 4100L
        handler.postDelayed({
            if (mode.isScoreEnabled) playSentence() else playEffect(R.raw.repository_ding)
        }, delay)
    }

    private fun playSentence() {
        val entity = getData()!!
        // Plays only this sentence's start/duration range of the shared audio.
        WorkHub.player().playRange(entity.audio, entity.content[currentSentenceIndex].start, entity.content[currentSentenceIndex].duration, PlayType.ORIGINAL, object : PlayerEngine.PlayerCallback {
            override fun onComplete() {
                isPlaying.value = false
                playProgress.value = 0f
                playEffect(R.raw.repository_ding)
            }
            override fun onProgress(position: Float) {
                if (isPlaying.value == false) {
                    isPlaying.value = true
                }
                playProgress.value = position
            }
            // An error is handled like completion, so the flow still reaches the ding and
            // recording.
            override fun onError(msg: String) {
                onComplete()
            }
        })
    }

    /**
     * 统一播放音效入口，播放结束后自动触发对应的流程逻辑
     */
    private fun playEffect(resId: Int) {
        // The finished sound decides the next step. Ding starts recording, pass or not-pass
        // replays the learner's recording, and read-again replays the original, which ends in
        // another ding and so another recording. Errors and other sounds trigger nothing, so the
        // flow stops there.
        WorkHub.player().playIndex(resId, PlayType.OTHER, object : PlayerEngine.PlayerCallback {
            override fun onComplete() {
                when (resId) {
                    R.raw.repository_ding -> recordUserAnswer()
                    R.raw.repository_hw_pass, R.raw.repository_hw_not_pass -> startReplayPlayback()
                    R.raw.repository_hw_again_read -> {
                        shouldReRecord.value = false
                        playSentence()
                    }
                }
            }
            override fun onProgress(position: Float) {
            }
            override fun onError(msg: String) {
            }
        })
    }

    /**
     * Plays a sound with no follow-up step, used for wrong taps.
     */
    private fun playSoundEffect(resId: Int) {
        WorkHub.player().playIndex(resId, PlayType.OTHER, SilentPlayerCallback())
    }

    private class SilentPlayerCallback : PlayerEngine.PlayerCallback {
        override fun onComplete() {}
        override fun onProgress(position: Float) {}
        override fun onError(msg: String) {}
    }

    /**
     * Records and scores the current sentence using its engine text, id and record duration;
     * results drive caching, saving and the next step.
     */
    private fun recordUserAnswer() {
        val currentScene = getData()!!.content[currentSentenceIndex]
        WorkHub.engine().evaluate(
            engineType,
            currentScene.textForEngine,
            currentScene.id,
            currentScene.recordDuration,
            object : WorkEngine.EngineCallback {
                override fun onStart() {
                    recordStatusData.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onResult(score: Int, item: EngineRecordResult) {
                    recordStatusData.value = WorkDataRecordStatus(0, 100f, false)
                    val entity = getData()!!

                    // A re-recording replaces the existing entry and passes its highUserAnswerItem
                    // to mergeSentenceCache. A first recording is appended, which assumes the
                    // cache size equals currentSentenceIndex.
                    if (answerCacheData.size > currentSentenceIndex) {
                        answerCacheData[currentSentenceIndex] = UserAnswerCacheItem(item, SentenceRecordUtils.mergeSentenceCache(
                            currentScene.text, item, currentScene.id, currentScene.textForEngine, "", entity.audio, currentScene.start, currentScene.duration, currentScene.recordDuration, answerCacheData[currentSentenceIndex].highUserAnswerItem)!!)
                    } else {
                        answerCacheData.add(UserAnswerCacheItem(item, SentenceRecordUtils.mergeSentenceCache(
                            currentScene.text, item, currentScene.id, currentScene.textForEngine, "", entity.audio, currentScene.start, currentScene.duration, currentScene.recordDuration, null)!!))
                    }
                    engineResultData.value = WorkDataRecordResult(score, item)
                    dispatchEvent(Event(EventType.SAVE, MakeSenCacheEntity(
                        contentPositionData.value!!,
                        0,
                        updateElapsedSeconds(),
                        1,
                        true,
                        answerCacheData
                    )))

                    // Scores above 59 get the pass sound (60 passes, 59 does not); feedback comes
                    // immediately with isShowProgress, otherwise after tickIntervalMs.
                    if (mode.shouldShowFeedback(score)) {
                        handler.postDelayed({
                            if (score > 59) playEffect(R.raw.repository_hw_pass)
                            else playEffect(R.raw.repository_hw_not_pass)
                        }, if (workOptionsData.value!!.isShowProgress) 0L else tickIntervalMs)
                    } else {
                        // Without feedback, it advances after tickIntervalMs and skips the replay
                        // of the recording.
                        handler.postDelayed({
                            saveStatusData.value = false
                            exchangeStatusData.value = null
                            moveToSentence(true)
                        }, tickIntervalMs)
                    }
                }

                override fun onError(msg: String) {
                    // An error only shows the message; no retry or advance is scheduled.
                    subtitleData.value = msg
                }

                override fun onProgress(volume: Float, pos: Int) {
                    recordStatusData.value = WorkDataRecordStatus(pos, volume, false)
                }
            }
        )
    }

    /**
     * Replays the learner's recording from the cache. A below-pass score leads to the read-again
     * prompt and another attempt; any other score advances. Errors count as completion.
     */
    private fun startReplayPlayback() {
        recordingStatusData.value = true
        WorkHub.player().playUrl(answerCacheData[currentSentenceIndex].lastAnswer!!.recordPath, PlayType.RECORD, object : PlayerEngine.PlayerCallback {
            override fun onComplete() {
                recordProgressData.value = 100f
                if (mode.isBelowPass(answerCacheData[currentSentenceIndex].lastAnswer!!.score)) {
                    shouldReRecord.value = true
                    playEffect(R.raw.repository_hw_again_read)
                } else {
                    saveStatusData.value = false
                    exchangeStatusData.value = null
                    moveToSentence(true)
                }
            }
            override fun onProgress(position: Float) {
                recordProgressData.value = position
            }
            override fun onError(msg: String) {
                onComplete()
            }
        })
    }

    override fun loadContent() {
        // Submits the title, elapsed seconds and records extracted from the answer cache.
        dispatchEvent(Event(EventType.SUBMIT, UserAnswer(
            titleData.value!!,
            updateElapsedSeconds(),
            SentenceRecordUtils.extractRecords(answerCacheData)
        )))
    }

    override fun setupListeners() {
        // Sends a BACK event carrying the same answer summary that submission uses.
        dispatchEvent(Event(EventType.BACK, UserAnswer(
            titleData.value!!,
            updateElapsedSeconds(),
            SentenceRecordUtils.extractRecords(answerCacheData)
        )))
    }

    override fun bindViews() {
        errorData.value = true
    }

    /**
     * 重置播放与录音相关的视觉状态
     */
    private fun resetState() {
        isPlaying.value = false
        recordStatusData.value = WorkDataRecordStatus(0, 0f, false)
        playProgress.value = 0f
        recordProgressData.value = -1f
    }

    /**
     * 中断录音或原音播放，用户手动干预时使用
     */
    fun stopPlayback() {
        // A recording in progress is stopped. Otherwise only original audio caught mid-segment is
        // stopped, and the ding then starts recording right away.
        if (WorkHub.engine().isRecording()) {
            WorkHub.engine().stop()
        } else if (WorkHub.player().isPlaying()) {
            if (playProgress.value!! > 0f && playProgress.value!! < 100f) {
                WorkHub.player().stop()
                playProgress.value = 0f
                isPlaying.value = false
                playEffect(R.raw.repository_ding)
            }
        }
    }
}
