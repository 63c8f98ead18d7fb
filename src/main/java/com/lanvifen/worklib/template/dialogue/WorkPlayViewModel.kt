/*
 * Runs a scene-dialogue practice. It restores saved progress from the loaded entity, then walks
 * through the dialogue lines according to the current step. Each line either plays its slice of
 * the scene audio or plays a ding and records the learner for evaluation. Every completed playback
 * or evaluation posts nextStep(true) on the handler after tickIntervalMs, which keeps the chain of
 * callbacks moving forward; nextStep(false) only restarts the current line. workDataIndex,
 * currentIndex and currentDataEntity must stay in step, and userAnswerList holds one slot per
 * line. Progress is saved through SAVE events, and the last step either submits or publishes the
 * collected answers.
 */
package com.lanvifen.worklib.template.dialogue

import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.SceneDialogueEntity
import com.lanvifen.worklib.model.StepCacheEntity
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.model.observe.WorkDataToast
import com.lanvifen.worklib.plugin.player.PlayerEngine as AudioPlayer
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.eval.WorkEngine as Recorder
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.base.WorkViewModel
import com.lanvifen.worklib.utils.SentenceRecordUtils
import com.lanvifen.worklib.utils.asSafeList
import java.util.Random

/**
 * 剧情练习 ViewModel
 */
class WorkPlayViewModel : WorkViewModel<SceneDialogueEntity>() {

    companion object

    /**自己的数据*/
    val workDataIndex = MutableLiveData(0)
    val playing = MutableLiveData(false)// 是否正在播放原音
    val reading = MutableLiveData(false)
    val progress = MutableLiveData(-1f) // 播放进度
    val recordProgress = MutableLiveData(-1f) // 评测进度
    val progressState = MutableLiveData<WorkDataRecordStatus>()  // 录音状态
    val recordResult = MutableLiveData<WorkDataRecordResult>() //录音成功的时候数据回来
    val loading = MutableLiveData(false) // loading 过程

    /**
     * One slot per dialogue line, indexed like content; a null slot means the line has no
     * evaluated answer yet, and flattenAnswers and the submit paths drop those nulls through
     * asSafeList.
     */
    lateinit var userAnswerList: Array<UserAnswerCacheItem?>//全部答案
    /**
     * Filled only from restored finish data in onDataLoaded, at the same index as userAnswerList.
     */
    lateinit var sceneCacheResults: Array<WorkDataRecordResult?> // 缓存的评测结果

    val sceneTitle = MutableLiveData<String>("")//场景title数据
    lateinit var currentDataEntity: ReadSentenceItem
    private var currentIndex: Int = 0// 当前题目索引

    /**
     * Set to true the first time a result arrives past the last line, and never cleared in this
     * class.
     */
    var finished = false //完成一次
        private set
    /**
     * Written only by randomize: a value from 0 to 4.
     */
    var randomStep = 0 //随机次数
        private set
    /**
     * Derived from randomStep in randomize, so it falls between 0 and 4.
     */
    var randomCount = 1//随机重复次数
        private set

    val stepEnabled= MutableLiveData<Boolean>(false) // 是否处于分步练习
    /**
     * Changed only by nextStep and finishWork7; 1 moves to 2, 2 moves to 3, and anything else
     * moves to the terminal value 0x2710.
     */
    var currentStep=MutableLiveData(0)// 练习步骤：1、2、3，结束练习：0x2710
        private set

    /**
     * Restores the step first, because the branch further down reads currentStep to choose between
     * showing answers and enabling step practice.
     */
    override fun onDataLoaded(data: SceneDialogueEntity) {
       currentStep.value=data.currentStep
        setModeSilently(WorkMode.factory.create())
        sceneTitle.value = data.sceneText
       setUsedSeconds(data.workInfo.usedSeconds)
        workDataTitle.value = data.workInfo.title
        resultData.value = WorkDataProgress(
            data.progressIndex + 1,
            data.content.size,
            data.workInfo.currentCount,
            data.workInfo.totalCount
        )
        loadingData.value = data.workInfo.loading
        // Both arrays are sized to the content list, so a finish entry whose index is at or past
        // content.size would throw.
        userAnswerList = arrayOfNulls(getData()!!.content.size)
        sceneCacheResults = arrayOfNulls(getData()!!.content.size)
        // The index and the current line are restored only when cached finish data exists;
        // otherwise workDataIndex keeps its initial 0 and currentDataEntity is not assigned here.
        if (data.finish.isNotEmpty()) {
            data.finish.forEachIndexed { index, it ->
                if (it != null && it.lastAnswer != null) {
                    userAnswerList[index] = it
                    sceneCacheResults[index] =
                        WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!)
                }
            }

            workDataIndex.value = data.progressIndex
            currentIndex = workDataIndex.value!!
            currentDataEntity = getData()!!.content[currentIndex]
        }
        // In the terminal state nothing is replayed; the cached answers are published straight to
        // userAnswerData.
        if (currentStep.value == 0x2710) {
            userAnswerData.value =
                UserAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(flattenAnswers())
                )
        } else {
            // Step practice is on only for steps 1, 2 and 3, and resumeTimer checks this flag
            // before it restarts the flow.
            stepEnabled.value = currentStep.value == 2 || currentStep.value == 3||currentStep.value==1
        }
        loadingData.value = false
        setPaused(false)
        randomize()//随机

    }

    /**主流程编写flow*/
    private fun randomize() {
        // Example: nextInt(5) gives 3, which is at least 2, so randomCount comes from nextInt(3)
        // and lands in 0..2; a draw of 1 gives nextInt(3)+2, which lands in 2..4.
        val random = Random()
        val nextInt = random.nextInt(5)
        randomStep = nextInt
        randomCount = if (nextInt >= 2) random.nextInt(nextInt) else random.nextInt(3) + 2
    }

    /**
     * Pending handler posts are removed before the engines stop, so a delayed nextStep cannot
     * start new audio after the work ends.
     */
    override fun finishWork() {
        super.finishWork()
        handler.removeCallbacksAndMessages(null)
        WorkHub.getAudioPlayer().stop()
        WorkHub.getRecorder().release()
        resetPlayState()
    }

    /**
     * Calls nextStep(false), which replays or re-prompts the current line without moving the index
     * forward.
     */
    override fun resumeTimer() {
        super.resumeTimer()
        if (stepEnabled.value!!) {
            nextStep(false)
        }
    }

    /**
     * 切换到当前题目（result 为 true 时前进一题），按步骤播放原音或开始跟读；
     * 最后一题完成后进入下一步骤或结束练习
     */
    private fun nextStep(result: Boolean) {// 开始应该给false
        // A result on the last line ends the pass: the step advances, or the work finishes from
        // step 3 or any other value. The index is left as it is and no new playback starts here.
        if (result && workDataIndex.value!! >= (getData()!!.content.size - 1)) {//最后的一个
            finished = true
            when (currentStep.value) {
                1 -> {
                    currentStep.value = 2
                }
                2 -> {
                    currentStep.value = 3
                }
                else -> {
                    finishWork7()//完成
                }
            }
            return
        }
        // Without braces only the increment is conditional, and reaching this point with result
        // true already means the index is below the last one.
        if (result && workDataIndex.value!! < (getData()!!.content.size - 1))
        workDataIndex.value = workDataIndex.value!! + 1
        currentIndex = workDataIndex.value!!
        // The range check keeps currentDataEntity unchanged if the index ever falls outside the
        // content.
        if (currentIndex in 0 until getData()!!.content.size) currentDataEntity = getData()!!.content[currentIndex]
        // Step 1 plays every line. Step 2 plays even lines and has the learner read odd lines;
        // step 3 does the reverse. Example: in step 2, index 1 plays the ding and then records.
        when (currentStep.value) {
            1 -> {
                playWorkAudio()
            }
            2 -> {
                if (isEvenIndex()) {
                    playWorkAudio()
                } else {
                    // A line that already has a highUserAnswerItem is skipped by recursing with
                    // true, so a run of answered lines advances in one synchronous chain.
                    if (userAnswerList[currentIndex] != null && userAnswerList[currentIndex]!!.highUserAnswerItem != null) {
                        nextStep(true)
                    } else {
                        playSound(R.raw.repository_ding)
                    }
                }
            }
            3 -> {
                if (!isEvenIndex()) {
                    playWorkAudio()
                } else {
                    if (userAnswerList[currentIndex] != null && userAnswerList[currentIndex]!!.highUserAnswerItem != null) {
                        nextStep(true) //下一个
                    } else {
                        playSound(R.raw.repository_ding)
                    }
                }
            }
        }


    }

    /**
     * 播放工作音频
     */
    private fun playWorkAudio() {
        // Plays only the current line's window (audioStart, audioDuration) out of the single scene
        // file, so currentDataEntity must already match workDataIndex.
        WorkHub.getAudioPlayer().playRange(getData()!!.audioPath, currentDataEntity.audioStart,
            currentDataEntity.audioDuration,
            PlayType.ORIGINAL, object : AudioPlayer.PlayerCallback {
                override fun onComplete() {
                    progress.value = 100f
                    playing.value = false
                    //缓存成绩
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            StepCacheEntity(
                                workDataIndex.value!!,
                                0,
                                updateElapsedSeconds(),
                                resultData.value!!.currentCount,
                                currentStep.value!!, flattenAnswers()
                            )
                        )
                    )
                    // Every step from 1 to 3 advances the same way after playback; with the
                    // terminal or any other value the chain stops.
                    when (currentStep.value) {
                        1 -> {
                            handler.postDelayed({ nextStep(true) }, tickIntervalMs)
                        }
                        2 -> {
                            handler.postDelayed({ nextStep(true) }, tickIntervalMs)
                        }
                        3 -> {
                            handler.postDelayed({ nextStep(true) }, tickIntervalMs)
                        }
                    }
                }

                override fun onProgress(percent: Float) {
                    // The flag is raised on the first progress tick rather than at the call, so
                    // the UI shows playing only once audio actually reports progress.
                    if (playing.value == false) playing.value = true
                    progress.value = percent // 用进度展示数据
                }

                override fun onError(errorMsg: String) {
                    playing.value = false
                }
            })
    }

    /**
     * 播放提示音
     */
    private fun playSound(type: Int) {
        // The resource id passed in decides what follows completion: the ding starts recording,
        // the again-read cue replays the original, and the pass and fail cues do nothing. Errors
        // are ignored, so a failed ding never starts recording.
        WorkHub.getAudioPlayer().playIndex(type, PlayType.OTHER, object : AudioPlayer.PlayerCallback {
            override fun onComplete() {
                when (type) {
                    R.raw.repository_ding -> {
                        evaluateSpeech()
                    }
                    R.raw.repository_hw_pass -> {
                    }
                    R.raw.repository_hw_not_pass -> {
                    }
                    R.raw.repository_hw_again_read -> {
                        reading.value = false
                        playWorkAudio()//重复读
                    }
                }
            }

            override fun onProgress(percent: Float) {

            }

            override fun onError(errorMsg: String) {

            }
        })
    }

    /**
     * 测评
     */
    private fun evaluateSpeech() {
        // Each engine callback maps onto progressState. After an error there is no nextStep call,
        // so the flow waits until resumeOrStop or resumeTimer restarts it.
        WorkHub.getRecorder().evaluate(engineType, currentDataEntity.textForEngine, currentDataEntity.id,
            currentDataEntity.recordDuration,
            object : Recorder.EngineCallback {
                override fun onStart() {
                    progressState.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onProgress(progress: Float, volume: Int) {
                    progressState.value = WorkDataRecordStatus(volume, progress, false)
                }

                override fun onError(errorMsg: String) {
                    toastData.value = WorkDataToast(1, errorMsg) // 传递错误信息显示
                    progressState.value = WorkDataRecordStatus(0, 0f, false)
                }

                override fun onResult(index: Int, engineRecordResult: EngineRecordResult) {
                    // The last argument is passed as null, and the result is force-unwrapped
                    // below, so a null return from mergeSentenceCache throws.
                    val answerItem: UserAnswerItem? = SentenceRecordUtils.mergeSentenceCache(
                        currentDataEntity.text,
                        engineRecordResult,
                        currentDataEntity.id,
                        currentDataEntity.textForEngine,
                        currentDataEntity.translation,
                        getData()!!.audioPath,
                        currentDataEntity.audioStart,
                        currentDataEntity.audioDuration,
                        currentDataEntity.recordDuration, null
                    )
                    // currentIndex is read when the result arrives, so it has to still point at
                    // the line that was recorded.
                    userAnswerList[currentIndex] =
                        UserAnswerCacheItem(engineRecordResult, answerItem!!)  //缓存答案数据
                    // 缓存成绩
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            StepCacheEntity(
                                workDataIndex.value!!,
                                0,
                                updateElapsedSeconds(),
                                resultData.value!!.currentCount,
                                currentStep.value!!, flattenAnswers()
                            )
                        )
                    )
                    progressState.value = WorkDataRecordStatus(0, 100f, false)
                    recordResult.value = WorkDataRecordResult(index, engineRecordResult)
                    // Moves on only after the save and the UI updates above, keeping the saved
                    // snapshot in line with the result that was shown.
                    handler.postDelayed({ nextStep(true) }, tickIntervalMs)
                }
            })
    }

    /**
     * Reads workDataIndex, not currentIndex; the two match after each nextStep call.
     */
    fun isEvenIndex(): Boolean {
        return workDataIndex.value!! % 2 == 0
    }


    private fun finishWork7() {
        // Moves to the terminal step and index 0 before saving, so the saved snapshot reopens in
        // the finished state.
        currentStep.value = 0x2710//终结态
        workDataIndex.value = 0//回到第一题
        //缓存成绩
        dispatchEvent(
            Event(
                EventType.SAVE,
                StepCacheEntity(
                    workDataIndex.value!!,
                    0,
                    updateElapsedSeconds(),
                    resultData.value!!.currentCount,
                    currentStep.value!!, flattenAnswers()
                )
            )
        )
        // With the hint option on, the answers are submitted through loadContent; otherwise they
        // are only exposed on userAnswerData.
        if (optionsData.value?.isShowHint == true) {
            loadContent()
        } else {
            userAnswerData.value =
                UserAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(flattenAnswers())
                )
        }

    }

    /**重置播放状态*/
    fun resetPlayState() {
        playing.value = false
        progressState.value = WorkDataRecordStatus(0, 0f, false)
        progress.value = -1f//播放动画取消
        recordProgress.value = -1f//动画取消
    }

    /**
     * Sends a SUBMIT event carrying the title, the elapsed seconds and the records taken from
     * every non-null answer slot.
     */
    override fun loadContent() {
        dispatchEvent(
            Event(
                EventType.SUBMIT,
                UserAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(userAnswerList.asSafeList())
                )
            )
        )//答案整理之后发给提交
    }


    /**
     * Only raises errorData.
     */
    override fun bindViews() {
        errorData.value = true
    }

    /**
     * Sends the same payload as loadContent, but as a BACK event.
     */
    override fun setupListeners() {
        dispatchEvent(
            Event(
                EventType.BACK,
                UserAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractRecords(userAnswerList.asSafeList())
                )
            )
        )//答案整理之后随返回事件发出
    }

    /**
     * 停止录音；或中断原音播放并开始跟读
     */
    fun resumeOrStop() {
        // Recording has priority: stopping the recorder lets the engine finish and deliver its own
        // result callback.
        if (WorkHub.getRecorder().isRecording()) {
            WorkHub.getRecorder().stop()
        } else if (WorkHub.getAudioPlayer().isPlaying()) {
            // Playback is cut short only while progress is strictly between 0 and 100, so the
            // initial -1 and a completed 100 do nothing. The ding then starts recording early.
            if (progress.value!! > 0 && progress.value!! < 100) {
                WorkHub.getAudioPlayer().stop()
                progress.value = 0f
                playing.value = false
                playSound(R.raw.repository_ding)
            }
        }
    }

    /**
     * 扁平化答案数据,作为步骤成绩
     * */
    fun flattenAnswers(): ArrayList<UserAnswerCacheItem> {
        // The cast assumes asSafeList returns an ArrayList; any other List type would throw
        // ClassCastException.
        return userAnswerList.asSafeList() as ArrayList<UserAnswerCacheItem>
    }

    /**
     * 收集缓存的评测结果
     */
    fun collectSceneResults(): ArrayList<WorkDataRecordResult> {
        // Holds only results restored in onDataLoaded, because evaluations made during this
        // session are not written to sceneCacheResults.
        return sceneCacheResults.asSafeList() as ArrayList<WorkDataRecordResult>
    }

    fun release() {

    }
}
