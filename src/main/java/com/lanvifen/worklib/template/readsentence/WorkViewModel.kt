/*
 * Runs a read-after-me sentence exercise. For each sentence it plays a range of the original
 * audio, plays a cue sound, then records and scores the learner; it can also play pass/fail
 * feedback and the learner's recording before moving on. Control passes through player and engine
 * callbacks: advance → playOriginal → playEffect(ding) → evaluateAnswer → playEffect(pass/not
 * pass) → playRecording → advance, or a reread that goes back to playOriginal. answerList,
 * workDataIndex and the round count in resultData are shared across these steps. onDataLoaded must
 * run before resumeTimer, because the flow needs data and currentEntity.
 */
package com.lanvifen.worklib.template.readsentence

import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.ReadSentenceEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.base.BaseWorkViewModel
import com.lanvifen.worklib.utils.SentenceRecordUtils

/**
 * 跟读句子作业 ViewModel
 */
class WorkViewModel : BaseWorkViewModel<ReadSentenceEntity>() {

    // ── Status Data ──────────────────────────────────────────────────
    val workDataIndex = MutableLiveData(0)
    /**
     * Goes true on the first progress tick of the original and false when it completes; togglePlay
     * clears it when it skips the original.
     */
    val playing = MutableLiveData<Boolean>(false)
    /** 是否需要重读 */
    val needReread = MutableLiveData<Boolean>(false)
    /**
     * -1 means nothing has played yet, and resetState sets it back to -1. Completion sets it to
     * 100, so togglePlay only skips while it is strictly between 0 and 100.
     */
    val playProgress = MutableLiveData<Float>(-1f)
    val recordProgress = MutableLiveData<Float>(-1f)
    /**
     * The third flag is true only in the onStart status; every other status from the recorder
     * callbacks or resetState sets it to false.
     */
    val loadingState = MutableLiveData<WorkDataRecordStatus>()
    val scoreResult = MutableLiveData<WorkDataRecordResult>()
    val completeFlag = MutableLiveData<Boolean>(false)

    // ── 内部状态 ─────────────────────────────────────────────────────
    private val answerList = ArrayList<UserAnswerCacheItem>()
    private var currentIndex = 0
    /**
     * Set in onDataLoaded when restoring or in advance; playOriginal and evaluateAnswer read it,
     * so neither may run before one of those has set it.
     */
    private lateinit var currentEntity: ReadSentenceItem

    /** 当前 Content 列表总题目数 */
    private var questionCount = 0

    // ══════════════════════════════════════════════════════════════════
    // 实现 BaseWorkViewModel 抽象方法
    // ══════════════════════════════════════════════════════════════════

    override fun onDataLoaded(params: ReadSentenceEntity) {
        params.let {
            questionCount = it.content.size
            setUsedSeconds(it.workInfo.usedSeconds)
            titleData.value = it.workInfo.title
            // The first value is 1-based; for example progressIndex 2 with 5 sentences gives (3,
            // 5, …). currentCount and totalCount from this object decide when rounds end.
            resultData.value = WorkDataProgress(
                it.progressIndex + 1,
                it.content.size,
                it.workInfo.currentCount,
                it.workInfo.totalCount
            )
            loadingData.value = it.workInfo.loading

            // 恢复已完成答案
            if (it.finish.isNotEmpty()) {
                // Restored items are appended in stored order, so item i in the list lines up with
                // sentence i.
                answerList.addAll(it.finish)
                workDataIndex.value = it.progressIndex
                it.finish.forEach { item ->
                    if (item.lastAnswer != null) {
                        // Only items that have a lastAnswer add a history entry, using that
                        // answer's score.
                        history.add(WorkDataRecordResult(item.lastAnswer!!.score, item.lastAnswer!!))
                    }
                }
                // Resumes at the stored progressIndex, which must be a valid index into content.
                currentIndex = workDataIndex.value!!
                currentEntity = data!!.content[currentIndex]
                //判断是否全完成了
                if (it.finish.size >= questionCount && answerList.size >= questionCount && answerList[questionCount - 1].lastAnswer != null && resultData.value!!.currentCount >= resultData.value!!.totalCount) {
                    pageData.value = UserAnswer(
                        titleData.value!!,
                        updateElapsedSeconds(),
                        SentenceRecordUtils.extractRecords(answerList)
                    )
                }
            }

            // 音频提示
            if (data!!.content[0].translation.isNotEmpty()) {
                hintData.value = true
                setPlaying(true)
            } else {
                hintData.value = false
                setPlaying(false)
            }
        }
    }
    /**
     * Removing the handler callbacks stops delayed feedback or advance posts from firing after the
     * work ends; then the player stops, the recorder is released and the flags are reset.
     */
    override fun finishWork() {
        super.finishWork()
        handler.removeCallbacksAndMessages(null)
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        resetState()
    }

    override fun resumeTimer() {
        super.resumeTimer()
        // Works out the hint again, then advance starts or continues the sentence flow from the
        // saved index.
        hintData.value = data!!.content[0].translation.isNotEmpty()
        advance()
    }

    // ══════════════════════════════════════════════════════════════════
    // 核心业务方法
    // ══════════════════════════════════════════════════════════════════

    /**
     * 播放原句音频
     */
    private fun playOriginal() {
        // Plays only the slice from audioStart for audioDuration of the one shared audio file.
        WorkHub.audioPlayer.playRange(
            data!!.audioPath,
            currentEntity.audioStart,
            currentEntity.audioDuration,
            PlayType.ORIGINAL,
            object : PlayerEngine.PlayerCallback {
                override fun onProgress(progress: Float) {
                    // The flag is written only when it is still false, so later ticks update
                    // progress alone.
                    if (playing.value == false) playing.value = true
                    playProgress.value = progress
                }

                override fun onComplete() {
                    playProgress.value = 100f
                    playing.value = false
                    // 播原句结束 → 提示音(ding) → 录音
                    playEffect(R.raw.repository_ding)
                }

                // A failed original goes on as if it had ended, to the ding and recording.
                override fun onError(errorMsg: String) {
                    // If the original fails, the flow acts as if it had ended and goes on to the
                    // ding and recording.
                    onComplete()
                }
            })
    }

    /**
     * 播放反馈音效
     */
    private fun playEffect(resId: Int) {
        // Picks the next step from the effect that just finished. Any other resource id ends
        // silently. onError is empty, so a failed effect stops the chain.
        WorkHub.audioPlayer.playIndex(resId, PlayType.OTHER, object : PlayerEngine.PlayerCallback {
            override fun onProgress(progress: Float) {}

            override fun onComplete() {
                when (resId) {
                    R.raw.repository_ding -> evaluateAnswer()
                    R.raw.repository_hw_pass, R.raw.repository_hw_not_pass -> playRecording()
                    // Replays the same sentence; workDataIndex is not changed, so the new result
                    // overwrites this sentence's entry.
                    R.raw.repository_hw_again_read -> {
                        needReread.value = false
                        playOriginal()
                    }
                }
            }

            override fun onError(errorMsg: String) {}
        })
    }

    /**
     * 开始录音评测
     */
    private fun evaluateAnswer() {
        // Scores against textForEngine, and recording is limited to the sentence's recordDuration.
        WorkHub.recorder.evaluate(
            engineType,
            currentEntity.textForEngine,
            currentEntity.id, currentEntity.recordDuration,
            object : WorkEngine.EngineCallback {
                override fun onProgress(percent: Float, volume: Int) {
                    loadingState.value = WorkDataRecordStatus(volume, percent, false)
                }

                override fun onStart() {
                    // 录音开始
                    loadingState.value = WorkDataRecordStatus(0, 0.0f, true)
                }

                override fun onResult(score: Int, result: EngineRecordResult) {
                    // 合并缓存结果
                    if (answerList.size > currentIndex) {
                        // 已有该题的答案记录（重读），合并最高分缓存
                        answerList[currentIndex] = UserAnswerCacheItem(
                            result,
                            SentenceRecordUtils.mergeSentenceCache(
                                currentEntity.text,
                                result,
                                currentEntity.id,
                                currentEntity.textForEngine,
                                currentEntity.translation,
                                data!!.audioPath,
                                currentEntity.audioStart,
                                currentEntity.audioDuration,
                                currentEntity.recordDuration,
                                answerList[currentIndex].highUserAnswerItem
                            )
                        )
                    } else {
                        // 首次答题
                        answerList.add(
                            UserAnswerCacheItem(
                                result, SentenceRecordUtils.mergeSentenceCache(
                                    currentEntity.text,
                                    result,
                                    currentEntity.id,
                                    currentEntity.textForEngine,
                                    currentEntity.translation,
                                    data!!.audioPath,
                                    currentEntity.audioStart,
                                    currentEntity.audioDuration,
                                    currentEntity.recordDuration,
                                    null
                                )
                            )
                        )
                    }

                    // 录音结束，关闭加载状态
                    loadingState.value = WorkDataRecordStatus(0, 100f, false)
                    // Set only after the cache is updated, so observers see a score that is
                    // already stored.
                    scoreResult.value = WorkDataRecordResult(score, result)

                    // 即时保存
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

                    // 判断是否需要反馈
                    if (mode.showScore(score)) {
                        // With progress shown, feedback starts at once; otherwise it waits one
                        // tick. A score of 60 plays the pass sound and 59 the not-pass sound; both
                        // then play back the recording.
                        val delay = if (optionsData.value!!.isShowProgress) 0L else tickIntervalMs
                        handler.postDelayed({
                            if (score > 59) playEffect(R.raw.repository_hw_pass)
                            else playEffect(R.raw.repository_hw_not_pass)
                        }, delay)
                    } else {
                        // When the mode hides scores, there is no feedback or playback and the
                        // next sentence starts after one tick.
                        handler.postDelayed({
                            advance()
                        }, tickIntervalMs)
                    }
                }

                override fun onError(errorMsg: String) {
                    // Shows the message and clears the loading state; nothing here continues the
                    // chain.
                    subtitleData.value=errorMsg
                    loadingState.value = WorkDataRecordStatus(0, 0.0f, false)
                }
            })
    }

    /**
     * 播放录音回放
     */
    private fun playRecording() {
        // Needs lastAnswer for currentIndex, which evaluateAnswer set just before the feedback
        // that leads here.
        WorkHub.audioPlayer.playUrl(
            answerList[currentIndex].lastAnswer!!.recordPath,
            PlayType.RECORD,
            object : PlayerEngine.PlayerCallback {
                override fun onProgress(progress: Float) {
                    recordProgress.value = progress
                }

                override fun onComplete() {
                    recordProgress.value = 100f
                    // 根据得分决定是否需要再重读
                    if (mode.shouldRereadOnLowScore(answerList[currentIndex].lastAnswer!!.score)) {
                        needReread.value = true
                        playEffect(R.raw.repository_hw_again_read)
                    } else {
                        advance()
                    }
                }

                override fun onError(errorMsg: String) {
                    // If playback fails, it is treated as finished.
                    onComplete()
                }
            })
    }

    /**
     * 推进到下一题 — 核心导航逻辑
     */
    private fun advance() {
        // 更新提交按钮可用状态
        submitEnabledData.value =
            resultData.value!!.currentCount >= resultData.value!!.totalCount
        currentIndex = workDataIndex.value!!

        // 更新当前句子数据
        if (currentIndex >= 0 && questionCount > currentIndex) {
            currentEntity = data!!.content[currentIndex]
        }

        // 判断是否所有题目都已作答
        if (answerList.size >= questionCount && (answerList.size < questionCount || answerList[questionCount - 1].lastAnswer != null)) {
            // If the count has already reached the total, the work is finished; otherwise a new
            // round starts. Example: count 1 of 2 starts round two; at the end of round two, 2 of
            // 2 finishes.
            if (answerList.size >= questionCount && resultData.value!!.currentCount >= resultData.value!!.totalCount) {
                finishWork4()
            } else {
                finishQuestion()
            }
            return
        }

        // 判断是否是第一次加载
        if (workDataIndex.value!! == 0 && answerList.size == 0) {
        } else {
            // 如果答案记录跟不上 或 上一次答题完成了，就去进行下一次答题
            if (answerList.size < currentIndex || (answerList.size > currentIndex && answerList[currentIndex].lastAnswer != null)) {
                // Moves forward only if the list has fallen behind the index or this sentence was
                // answered this round. Example: index 1, two entries, entry 1 answered → index 2.
                // After a round reset, entry 0 has no lastAnswer, so index 0 is kept.
                workDataIndex.value = workDataIndex.value!! + 1
            }

            currentIndex = workDataIndex.value!!
            currentEntity = data!!.content[currentIndex]
        }

        // 启动当前题目的播放/录音流程
        if (mode.isScoreEnabled) {
            playOriginal()
        } else {
            // 不播放原音，直接用反馈音触发评测
            playEffect(R.raw.repository_ding)
        }
    }

    /**
     * 完成当前一轮（所有题目答完一遍）
     */
    private fun finishQuestion() {
        // Raises the count in place inside the current LiveData value; no new value is set.
        resultData.value!!.currentCount++
        for (i in answerList.indices) {
            // Clears only this round's answers and keeps the best cached results. Without this,
            // advance would see the round as done again and loop.
            answerList[i].lastAnswer = null
        }

        // Two saves follow: this one with the old index, the next one after the index is reset to
        // 0.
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
        // postValue queues the update instead of setting it at once.
        completeFlag.postValue(true)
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
        advance()
    }

    /**
     * 完成跟读作业 - 提交或显示结果
     */
    private fun finishWork4() {
        // When the hint option is on, the work is submitted through loadContent; otherwise the
        // result page is shown from the extracted records.
        workDataIndex.value = 0
        if (optionsData.value?.isShowHint == true) {
            loadContent()
        } else {
            pageData.value = UserAnswer(
                titleData.value!!,
                updateElapsedSeconds(),
                SentenceRecordUtils.extractRecords(answerList)
            )
        }
    }

    /**
     * 重置播放/录音状态标记
     */
    private fun resetState() {
        // Puts every playback and recording indicator back to its idle value.
        playing.value = false
        loadingState.value = WorkDataRecordStatus(0, 0.0f, false)
        playProgress.value = -1f
        recordProgress.value = -1f
    }

    // ══════════════════════════════════════════════════════════════════
    // UI 交互方法
    // ══════════════════════════════════════════════════════════════════

    /**
     * 提交作业
     */
    override fun loadContent() {
        // Sends SUBMIT with the title, the elapsed seconds and the records taken from the answer
        // cache.
        dispatchEvent(
            Event(
                EventType.SUBMIT,
                UserAnswer(
                    titleData.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(answerList)
                )
            )
        )
    }

    /**
     * 将 errorData 置为 true
     */
    override fun bindViews() {
        errorData.value = true
    }

    /**
     * 发送返回事件
     */
    override fun setupListeners() {
        // Sends BACK with the same snapshot that submit uses, so the current progress goes along
        // when leaving.
        dispatchEvent(
            Event(
                EventType.BACK,
                UserAnswer(
                    titleData.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(answerList)
                )
            )
        )
    }

    /** 录音中则停止录音；原句播放中则跳过播放，直接进入评测 */
    fun togglePlay() {
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
        } else if (WorkHub.audioPlayer.isPlaying()) {
            // Skips only while the original is partway through; at 0 or 100 the tap does nothing.
            // The ding then goes straight to evaluation.
            if (playProgress.value!! > 0 && playProgress.value!! < 100) {
                WorkHub.audioPlayer.stop()
                playProgress.value = 0f
                playing.value = false
                playEffect(R.raw.repository_ding)
            }
        }
    }

    fun onViewReady() {}
}
