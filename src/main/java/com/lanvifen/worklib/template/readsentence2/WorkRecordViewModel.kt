/*
 * Runs a read-aloud sentence exercise as a chain of asynchronous callbacks. For each sentence it
 * plays a slice of the shared original audio, plays a ding cue, then records and scores the user.
 * Depending on the mode, it may then play pass or fail feedback, replay the user's recording, and
 * either ask for a reread or move on. `workDataIndex` is the visible sentence position, and
 * `currentIndex` and `currentEntity` are copies of it. `advanceToNext` keeps those copies in step.
 * Answers collect in `answerList` by sentence position. When every sentence is answered,
 * `checkFinish` either submits them or publishes the result to `pageData`.
 */
package com.lanvifen.worklib.template.readsentence2

import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.ReadSentenceTwoEntity
import com.lanvifen.worklib.model.ReadSentenceTwoItem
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

/**
 * 原文跟读评测（朗读句子）的业务逻辑层
 *
 * 负责处理音频播放、录音、语音评分引擎调用，以及作答进度和状态的计算。
 */
class WorkRecordViewModel : WorkViewModel<ReadSentenceTwoEntity>() {

    /** 当前正在处理的句子在数组中的索引 */
    private var currentIndex = 0

    /** 当前句子实体对象 */
    private lateinit var currentEntity: ReadSentenceTwoItem

    /** 当前练习进行到第几句 */
    val workDataIndex = MutableLiveData(0)

    /** 标识原音是否正在播放 */
    val playing = MutableLiveData(false)

    /** 标识用户当前句子是否由于发音得分不达标而处于重读状态 */
    val needRereading = MutableLiveData(false)

    /** 原音播放进度 (0~100)，重置时为 -1 */
    val playProgress = MutableLiveData(-1f)

    /** 录音回放的进度 (0~100)，重置时为 -1 */
    val recordProgress = MutableLiveData(-1f)

    /** 评测过程中的状态 (音量、进度、是否开始评测) */
    val scoreState = MutableLiveData<WorkDataRecordStatus>()

    /** 评测打分结果 */
    val scoreResult = MutableLiveData<WorkDataRecordResult>()

    val finished = MutableLiveData(false)

    /** 已作答句子的记录 */
    val answerList = ArrayList<UserAnswerCacheItem>()

    /** 所有题目的句子数据 */
    val resultList = ArrayList<ReadSentenceItem>()

    /** 为 true 时，恢复后继续下一句 */
    val autoPlay = MutableLiveData(false)

    /**
     * 加载作业数据后初始化状态
     */
    override fun onDataLoaded(data: ReadSentenceTwoEntity) {
        setUsedSeconds(data.workInfo.usedSeconds)
        // 设置标题与进度
        titleData.value = data.workInfo.title
        // Shows a one-based counter from the zero-based saved index. For example, `progressIndex`
        // 0 with 5 sentences shows 1 of 5.
        resultData.value = WorkDataProgress(
            data.progressIndex + 1,
            data.content.size,
            data.workInfo.currentCount,
            data.workInfo.totalCount
        )

        loadingData.value = data.workInfo.loading

        // 如果有保存历史直接恢复状态
        if (data.finish.isNotEmpty()) {
            // Restored answers keep their sentence positions, so later scoring of the same index
            // replaces the entry instead of appending.
            answerList.addAll(data.finish)
            workDataIndex.value = data.progressIndex
            // 把缓存转成得分结果
            data.finish.forEach { history.add(WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!)) }
            // 取出当前句子
            currentIndex = workDataIndex.value!!
            // Reads the ViewModel's own `data` property, not the parameter that shadows it, and
            // the `!!` throws if that property is still null here.
            currentEntity = this.data!!.content[currentIndex]
            // 已全部作答时直接生成作答结果
            if (data.finish.size >= data.content.size) {
                // A history that already covers every sentence, for example 5 answers for 5
                // sentences, builds the final `UserAnswer` at once without playing anything.
                val title = titleData.value!!
                val seconds = updateElapsedSeconds()
                val answerItems = SentenceRecordUtils.extractRecords(answerList)
                pageData.value = UserAnswer(title, seconds, answerItems)
            }
        }
        // 保存所有句子数据
        if (this.data!!.content.isNotEmpty()) {
            // Appends without clearing, so `resultList` holds one item per sentence of this load.
            this.data!!.content.forEach { resultList.add(it.item) }
        }
        hintData.value = false
        setPlaying(false)
    }

    /**
     * 结束作业时释放播放器与录音并重置状态
     */
    override fun finishWork() {
        // Pending delayed feedback or advance tasks posted in `onResult` are removed before the
        // player and recorder stop, so none of them fires after the work ends.
        super.finishWork()
        // 移除所有延迟任务
        handler.removeCallbacksAndMessages(null)
        // 停止播放
        WorkHub.audioPlayer.stop()
        // 释放录音
        WorkHub.recorder.release()
        resetState()
    }

    /**
     * 恢复时若 autoPlay 为 true 则继续下一句
     */
    override fun resumeTimer() {
        super.resumeTimer()
        // `autoPlay` starts as false, so resuming only continues the chain after something sets it
        // to true.
        if (autoPlay.value!!) {
            advanceToNext()
        }
    }

    /**
     * 播放当前句子的原音片段，并更新播放进度
     */
    private fun playOriginal() {
        // Plays only the current sentence's range (`audioStart`, `audioDuration`) out of the
        // single audio file shared by all sentences. Completion leads to the ding cue and then
        // scoring.
        WorkHub.audioPlayer.playRange(
            url = data!!.audioPath,
            currentEntity.item.audioStart,
            currentEntity.item.audioDuration,
            type = PlayType.ORIGINAL,
            callback = object : PlayerEngine.PlayerCallback {
                override fun onComplete() {
                    playProgress.value = 100f
                    playing.value = false
                    // 播放提示音后开始评测
                    playEffect(R.raw.repository_ding)
                }

                override fun onProgress(progress: Float) {
                    // Sets `playing` on the first progress tick instead of at the start, and only
                    // when it changes.
                    if (playing.value == false) playing.value = true
                    playProgress.value = progress
                }

                override fun onError(errorMsg: String) {
                    // A playback error is treated as completion, so the exercise still moves on to
                    // scoring.
                    onComplete()
                }
            },
        )
    }

    /**
     * 播放提示音，播放结束后按音效进入下一步
     */
    private fun playEffect(soundRes: Int) {
        WorkHub.audioPlayer.playIndex(soundRes, PlayType.OTHER, object : PlayerEngine.PlayerCallback {
            override fun onComplete() {
                // The finished cue decides the next step: ding starts scoring, pass or fail
                // replays the recording, and the reread cue clears the flag and replays the
                // original. Any other resource ends the chain.
                when (soundRes) {
                    R.raw.repository_ding -> scoreCurrentAnswer()      // 提示音结束后开始评测
                    R.raw.repository_hw_pass, R.raw.repository_hw_not_pass -> playUserRecording()   // 回放用户录音
                    R.raw.repository_hw_again_read -> { // 重读：再次播放原音
                        needRereading.value = false
                        playOriginal()
                    }
                }
            }

            override fun onProgress(progress: Float) {}

            // A failing cue calls nothing, so the chain stops at this point.
            override fun onError(errorMsg: String) {}
        })
    }

    /**
     * 对当前句子进行录音评测
     */
    private fun scoreCurrentAnswer() {
        // Scores against `textForEngine`, not the displayed text, and limits the recording to the
        // sentence's `recordDuration`.
        WorkHub.recorder.evaluate(
            type = engineType,
            currentEntity.item.textForEngine,
            id = currentEntity.item.id,
            durationMs = currentEntity.item.recordDuration,
            callback = object : WorkEngine.EngineCallback {
                override fun onStart() {
                    // 开始评测
                    scoreState.value = WorkDataRecordStatus(volume = 0, percent = 0f, isEvaluating = true)
                }

                override fun onResult(score: Int, record: EngineRecordResult) {
                    // 更新当前句子的作答缓存
                    if (answerList.size > currentIndex) {
                        val answerItem = SentenceRecordUtils.mergeSentenceCache(
                            oriEn = currentEntity.item.text,
                            record = record,
                            id = currentEntity.item.id,
                            textForEngine = currentEntity.item.textForEngine,
                            recordPath = "",
                            oriRecordPath = data!!.audioPath,
                            oriStartTime = currentEntity.item.audioStart,
                            oriDuration = currentEntity.item.audioDuration,
                            recordDuration = currentEntity.item.recordDuration,
                            localHigh = answerList[currentIndex].highUserAnswerItem
                        )
                        // The `!!` throws if the merge returns null.
                        answerList[currentIndex] = UserAnswerCacheItem(record, answerItem!!)
                    } else {
                        val answerItem = SentenceRecordUtils.mergeSentenceCache(
                            oriEn = currentEntity.item.text,
                            record = record,
                            id = currentEntity.item.id,
                            textForEngine = currentEntity.item.textForEngine,
                            recordPath = "",
                            oriRecordPath = data!!.audioPath,
                            oriStartTime = currentEntity.item.audioStart,
                            oriDuration = currentEntity.item.audioDuration,
                            recordDuration = currentEntity.item.recordDuration,
                            localHigh = null
                        )
                        answerList.add(UserAnswerCacheItem(record, answerItem!!))
                    }
                    scoreState.value = WorkDataRecordStatus(volume = 0, percent = 100f, isEvaluating = false)
                    // 通知评测结果
                    scoreResult.value = WorkDataRecordResult(score, record)

                    // 保存作答进度
                    val entity = ProgressCacheEntity(workDataIndex.value!!, 0, updateElapsedSeconds(), resultData.value!!.currentCount, answerList)
                    dispatchEvent(Event(EventType.SAVE, entity))

                    if (mode.shouldShowFeedback(score)) {
                        // 需要反馈时播放通过/未通过音效
                        val delay = if (optionsData.value!!.isShowProgress) 0L else tickIntervalMs
                        handler.postDelayed({
                            // The cue threshold is fixed: 60 and above plays pass, and 59 or below
                            // plays not-pass. The reread decision later uses `mode.isBelowPass`
                            // separately.
                            if (score > 59) playEffect(R.raw.repository_hw_pass) else playEffect(R.raw.repository_hw_not_pass)
                        }, delay)
                    } else {
                        // 直接进入下一句
                        handler.postDelayed({ advanceToNext() }, tickIntervalMs)
                    }
                }

                override fun onError(errorMsg: String) {
                    // Errors show the message and reset the recording state but neither retry nor
                    // advance, so the user must act to continue.
                    subtitleData.value = errorMsg
                    scoreState.value = WorkDataRecordStatus(volume = 0, percent = 0f, isEvaluating = false)
                }

                override fun onProgress(percent: Float, volume: Int) {
                    // Only `onStart` reports `isEvaluating` as true; progress ticks carry volume
                    // and percent with the flag false.
                    scoreState.value = WorkDataRecordStatus(volume = volume, percent = percent, isEvaluating = false)
                }
            }
        )
    }

    /**
     * 回放用户录音，未达标时提示重读
     */
    private fun playUserRecording() {
        // Replays the user's own recording from the entry that `onResult` just stored at
        // `currentIndex`.
        WorkHub.audioPlayer.playUrl(
            url = answerList[currentIndex].lastAnswer!!.recordPath, type = PlayType.RECORD,
            callback = object : PlayerEngine.PlayerCallback {
                override fun onComplete() {
                    recordProgress.value = 100f
                    // 未达标则播放重读提示音
                    if (mode.isBelowPass(answerList[currentIndex].lastAnswer!!.score)) {
                        needRereading.value = true
                        playEffect(R.raw.repository_hw_again_read)
                    } else {
                        advanceToNext()
                    }
                }

                override fun onProgress(progress: Float) {
                    recordProgress.value = progress
                }

                override fun onError(errorMsg: String) {
                    onComplete()
                }
            },
        )
    }

    /**
     * 更新当前句子索引并开始下一句
     */
    private fun advanceToNext() {
        // Re-syncs the working index from the LiveData, which `checkFinish` may have reset to 0.
        currentIndex = workDataIndex.value!!

        // 索引在范围内时取出当前句子
        if (currentIndex >= 0 && currentIndex < data!!.content.size) {
            currentEntity = data!!.content[currentIndex]
        }

        if (answerList.isNotEmpty()) {
            // 索引超出已作答数量时结束
            if (workDataIndex.value!! > answerList.size) {
                checkFinish()
                return
            }
            // 全部句子已作答时结束
            if (answerList.size >= data!!.content.size) {
                checkFinish()
                return
            }
        }

        // 首次开始时不前移索引
        if (workDataIndex.value!! != 0 || answerList.size != 0) {
            if (answerList.size < currentIndex) {
                workDataIndex.value = workDataIndex.value!! + 1
            } else {
                // 当前句子已有作答结果时前移到下一句
                if (answerList.size > currentIndex && answerList[currentIndex].lastAnswer != null) {
                    workDataIndex.value = workDataIndex.value!! + 1
                }
            }
            currentIndex = workDataIndex.value!!
            currentEntity = data!!.content[currentIndex]
        }

        // With scoring enabled the original is played first; otherwise the original is skipped and
        // the ding leads straight to recording.
        if (mode.isScoreEnabled) {
            playOriginal()
        } else {
            playEffect(R.raw.repository_ding)
        }
    }

    /**
     * 全部作答后重置索引，并提交或生成作答结果
     */
    private fun checkFinish() {
        // The index returns to 0 before finishing. A missing options value counts as `isShowHint`
        // false and publishes the result locally instead of submitting.
        workDataIndex.value = 0
        if (optionsData.value?.isShowHint == true) {
            loadContent()
        } else {
            val title = titleData.value!!
            val seconds = updateElapsedSeconds()
            val answerItems = SentenceRecordUtils.extractRecords(answerList)
            pageData.value = UserAnswer(title, seconds, answerItems)
        }
    }

    /**
     * 重置播放与评测状态
     */
    private fun resetState() {
        playing.value = false
        scoreState.value = WorkDataRecordStatus(volume = 0, percent = 0f, isEvaluating = false)
        // -1 marks both progress bars as idle, which is distinct from 0 (started) and 100 (done).
        playProgress.value = -1f
        recordProgress.value = -1f
    }

    /**
     * 提交作答结果
     */
    override fun loadContent() {
        // Submits the title, the elapsed seconds and the records extracted from `answerList` as a
        // SUBMIT event.
        dispatchEvent(
            Event(
                EventType.SUBMIT, UserAnswer(
                    titleData.value!!, updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(answerList)
                )
            )
        )
    }

    override fun bindViews() {
        errorData.value = true
    }

    /**
     * 返回时发送当前作答结果
     */
    override fun setupListeners() {
        // Sends the same payload as a submit, but as a BACK event, at the moment this method is
        // called.
        dispatchEvent(
            Event(
                EventType.BACK, UserAnswer(
                    titleData.value!!, updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(answerList)
                )
            )
        )
    }

    /**
     * 正在录音时停止录音；正在播放原音时中断播放并直接进入评测
     */
    fun togglePlay() {
        // A tap while recording stops the recorder. Otherwise a tap only interrupts the original
        // while its progress is strictly between 0 and 100. Cues and the recording replay run
        // after progress has reached 100, and progress is -1 after a reset, so neither case is
        // interrupted. An interrupted original resets progress to 0 and jumps to the ding and
        // scoring.
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
        } else if (WorkHub.audioPlayer.isPlaying() && playProgress.value!! > 0 && playProgress.value!! < 100) {
            WorkHub.audioPlayer.stop()
            playProgress.value = 0f
            playing.value = false
            playEffect(R.raw.repository_ding)
        }
    }

    fun onDetach() {}
}
