/*
 * Drives a two-stage homework: for each content group the learner first picks the correct words
 * from a set of choices into empty slots, then reads each of the group's words aloud to be scored.
 * Progress is kept as a group index (workDataIndex, mirrored in workIndex) and a word index
 * (answerIndex, mirrored in currentWordIndex), and LiveData fields feed the view. The read-aloud
 * stage is a callback chain: nextWord plays the model audio, its end plays a ding, the ding starts
 * evaluation, and the result plays feedback and the learner's own recording, which then either
 * asks for a retry or calls nextWord again. Each scored word dispatches a SAVE event so
 * onDataLoaded can resume mid-group, and finished groups are kept in answerList.
 */
package com.lanvifen.worklib.template.wordchoice

import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.ReadWordAnswerCache
import com.lanvifen.worklib.model.ReadWordEntity
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.observe.WorkDataAnswerGridItem
import com.lanvifen.worklib.model.observe.WorkDataChoiceGridItem
import com.lanvifen.worklib.model.observe.WorkDataMoveAnim
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.model.observe.WorkDataToast
import com.lanvifen.worklib.plugin.player.PlayerEngine as AudioPlayer
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.eval.WorkEngine as RecordEngine
import com.lanvifen.worklib.template.base.WorkViewModel
import com.lanvifen.worklib.utils.SentenceRecordUtils

/**
 * 单词选择后跟读的作业模板
 */
class HomeworkViewModel : WorkViewModel<ReadWordEntity>() {
    /**
     * Set only in onDataLoaded when the resumed group is the last one and already fully answered,
     * so it goes straight to showResult.
     */
    private var finished = false//整个作业到最后一组是全对,则无需作业
    /**
     * Assigned in nextWord before any model playback or evaluation, so playWordAudio and
     * playRecordedWord always see the word picked there.
     */
    private lateinit var currentDataEntity: ReadSentenceItem
    /**
     * True once the read-aloud stage of the current group has started; resumeTimer uses it to
     * decide whether to continue with words or with the choice stage.
     */
    private var wordRecording = false
    /**
     * Number of correct choices placed so far, which is also the next empty slot in wordList.
     */
    private var correctCount = 0
    private var workIndex = 0
    private var currentWordIndex = 0
    /**
     * Index of the current content group; workIndex copies it whenever a group is shown.
     */
    @JvmField val workDataIndex = MutableLiveData(0)
    /**
     * Index of the word being read in the current group; nextWord copies it into currentWordIndex.
     */
    @JvmField val answerIndex = MutableLiveData(0)
    @JvmField val wordListLive = MutableLiveData(ArrayList<WorkDataAnswerGridItem>())
    private val choiceListLive = MutableLiveData(ArrayList<WorkDataChoiceGridItem>())
    @JvmField val titleLive = MutableLiveData("")
    @JvmField val subtitleLive = MutableLiveData("")
    @JvmField val currentAnswersLive = MutableLiveData(ArrayList<ReadSentenceItem>())
    @JvmField val loadingLive = MutableLiveData(false)
    @JvmField val progressLive = MutableLiveData(false)
    @JvmField val scoreLive = MutableLiveData(-1f)
    @JvmField val volumeLive = MutableLiveData(-1f)
    @JvmField val recordStateLive = MutableLiveData<WorkDataRecordStatus>()
    @JvmField val resultLive = MutableLiveData<WorkDataRecordResult>()
    @JvmField val answerEnabledLive = MutableLiveData(false)
    @JvmField val recordingLive = MutableLiveData(false)
    @JvmField val choiceResultLive = MutableLiveData<WorkDataMoveAnim>()

    /**
     * One slot per expected word of the group, created empty and filled in order by onChoiceClick.
     */
    private val wordList = ArrayList<WorkDataAnswerGridItem>()
    private val choiceList = ArrayList<WorkDataChoiceGridItem>()
    /**
     * Positions line up with content groups: nextWord writes a group's cache at workIndex,
     * replacing or appending.
     */
    private val answerList = ArrayList<ReadWordAnswerCache>()//记录所有的跟读单词的答案
    /**
     * One entry per word already read in the current group, in word order, so its size tells
     * nextWord where to continue.
     */
    private var currentAnswers = ArrayList<UserAnswerCacheItem>()//当前跟读单词的答案

    /**
     * Each getter returns the same LiveData object held in the matching field.
     */
    fun getWorkDataIndex(): MutableLiveData<Int> = workDataIndex
    fun getAnswerIndex(): MutableLiveData<Int> = answerIndex
    fun getWordListLive(): MutableLiveData<ArrayList<WorkDataAnswerGridItem>> = wordListLive
    fun getChoiceListLive(): MutableLiveData<ArrayList<WorkDataChoiceGridItem>> = choiceListLive
    fun getTitleLive(): MutableLiveData<String> = titleLive
    fun getSubtitleLive(): MutableLiveData<String> = subtitleLive
    fun getCurrentAnswersLive(): MutableLiveData<ArrayList<ReadSentenceItem>> = currentAnswersLive
    fun getLoadingLive(): MutableLiveData<Boolean> = loadingLive
    fun getProgressLive(): MutableLiveData<Boolean> = progressLive
    fun getScoreLive(): MutableLiveData<Float> = scoreLive
    fun getVolumeLive(): MutableLiveData<Float> = volumeLive
    fun getRecordStateLive(): MutableLiveData<WorkDataRecordStatus> = recordStateLive
    fun getResultLive(): MutableLiveData<WorkDataRecordResult> = resultLive
    fun getAnswerEnabledLive(): MutableLiveData<Boolean> = answerEnabledLive
    fun getRecordingLive(): MutableLiveData<Boolean> = recordingLive
    fun getChoiceResultLive(): MutableLiveData<WorkDataMoveAnim> = choiceResultLive

    override fun onDataLoaded(data: ReadWordEntity) {
        titleData.value = data.workInfo.title
        resultData.value = WorkDataProgress(
            data.progressIndex + 1, data.content.size,
            data.workInfo.currentCount, data.workInfo.totalCount
        )
        loadingData.value = data.workInfo.loading
        setUsedSeconds(data.workInfo.usedSeconds)

        // Saved answers exist only when resuming; otherwise the homework starts at the choice
        // stage of group workDataIndex.
        if (data.finish.isNotEmpty()) {
            answerList.addAll(data.finish)//历史记录的答案
            ////当前需要进行的模块
            workDataIndex.value = data.progressIndex
            workIndex = workDataIndex.value!!//current module task
            if (answerList.size > workIndex) {
                val items = answerList[workIndex].answers
                if (!items.isNullOrEmpty()) {
                    // Example: the group has 4 words and 4 saved answers, so it is complete and
                    // the next group is opened, or, if it was the last one, the result is shown.
                    if (items.size == data.content[workIndex].answer.size) {//当前这组词全对,判断是否是最后一个作业模块
                        val size = data.content.size - 1//如果不是最后一个模块,则继续往下走
                        if (size > workDataIndex.value!!) {
                            workDataIndex.value = workDataIndex.value!! + 1
                            workIndex = workDataIndex.value!!
                        } else {
                            finished = true//全对跳过当前
                        }
                    } else {
                        //先恢复未完成之前的历史记录状态
                        items.forEach {
                            // Rebuilds the scored-result history from each saved word's latest
                            // answer.
                            history.add(WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!))
                        }
                        currentAnswers.addAll(items)
                        // Example: 2 saved answers give answerIndex 1; nextWord then sees that
                        // word 1 is already answered and moves on to word 2.
                        answerIndex.value = currentAnswers.size - 1
                        currentWordIndex = answerIndex.value!!
                        // Removed so that nextWord writes the completed group back as a fresh
                        // cache entry once all its words are read.
                        answerList.removeAt(workIndex)
                    }
                }
            }
        }

        if (finished) {
            showResult()
            return
        }
        // A partly read group skips the choice stage and resumes straight at the read-aloud stage.
        if (currentAnswers.size > 0) {
            startWordPlay()
            return
        }
        showWorkPage(false)
    }

    /**
     * resetAll moves on to the next group and clears the word progress; false shows the group at
     * workDataIndex as it stands.
     */
    private fun showWorkPage(resetAll: Boolean) {
        history.clear()
        wordRecording = false
        correctCount = 0
        recordingLive.value = false
        choiceResultLive.value = null
        resultLive.value = null

        val data = getData()!!
        ////当前进行的模块//////
        if (resetAll) {
            workDataIndex.value = workDataIndex.value!! + 1
            currentWordIndex = 0
            answerIndex.value = 0
            currentAnswers.clear()
        }
        workIndex = workDataIndex.value!!
        workDataIndex.postValue(workDataIndex.value)
        // Running past the last group ends the homework.
        if (workIndex >= data.content.size) {
            showResult()
            return
        }
        wordList.clear()
        data.content[workIndex].answer.forEach {
            // Every slot starts empty (false) and carries the expected word's text.
            wordList.add(WorkDataAnswerGridItem(it.text, false))
        }
        choiceList.clear()
        data.content[workIndex].other.forEach {
            choiceList.add(WorkDataChoiceGridItem(it.r_text, true, true, it.isTrue))
        }
        wordListLive.value = wordList
        choiceListLive.value = choiceList
        titleLive.value = data.content[workIndex].ask
        subtitleLive.value = data.content[workIndex].stem
    }

    private fun showResult() {
        workDataIndex.value = 0
        // With isShowHint set, the answers are submitted through loadContent instead of being put
        // on pageData.
        if (optionsData.value != null && optionsData.value!!.isShowHint) {
            loadContent()
            return
        }
        pageData.value = UserAnswer(
            titleData.value!!,
            updateElapsedSeconds(),
            SentenceRecordUtils.flattenRecords(answerList)
        )
    }

    override fun finishWork() {
        super.finishWork()
        // Drops any pending delayed step, such as a scheduled startWordPlay or nextWord, so
        // nothing restarts audio after finishing.
        handler.removeCallbacksAndMessages(null)
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        resetState()
    }

    override fun resumeTimer() {
        super.resumeTimer()
        // If reading had begun, resuming continues at the current word through nextWord's index
        // logic.
        if (wordRecording) {
            nextWord()
            return
        }
        // If every slot was filled before the pause, the praise toast and the delayed start of
        // reading are run again.
        if (wordList.isNotEmpty() && correctCount == wordList.size) {
            toastData.value = WorkDataToast(1, "真棒，接下来请跟我读~")
            handler.postDelayed({
                startWordPlay()
            }, 2200)
        }
    }

    fun onChoiceClick(position: Int) {
        val choice = choiceList[position]
        if (choice.isTrue) {
            // Slot is taken before the increment: the first correct pick fills slot 0, the second
            // fills slot 1, whichever option was tapped.
            val slot = correctCount
            correctCount += 1
            choiceResultLive.value = WorkDataMoveAnim(position, slot)
            choiceList[position] = WorkDataChoiceGridItem(choiceList[position].text, false, false)
            choiceListLive.value = choiceList
            // The slot is filled 300 ms after the move animation starts; when the last slot is
            // filled, reading starts 2200 ms after the toast.
            handler.postDelayed({
                wordList[slot] = WorkDataAnswerGridItem(choice.text, true)
                wordListLive.value = wordList
                if (slot == wordList.size - 1) {//需要全选中,在跟读
                    toastData.value = WorkDataToast(1, "真棒，接下来请跟我读~")
                    handler.postDelayed({
                        startWordPlay()
                    }, 2200)
                }
            }, 300)
        } else {
            // A slot of -1 gives the animation no target slot for a wrong pick.
            choiceResultLive.value = WorkDataMoveAnim(position, -1)
            handler.postDelayed({
                // goNext is true, so the failure sound's completion starts nothing else.
                playSound(R.raw.repository_hw_not_pass, true)
                // Whether isShowAnswer is set decides the third flag of the wrong option's rebuilt
                // item.
                if (optionsData.value!!.isShowAnswer) {
                    choiceList[position] = WorkDataChoiceGridItem(choiceList[position].text, true, true)
                } else {
                    choiceList[position] = WorkDataChoiceGridItem(choiceList[position].text, true, false)
                }
                choiceListLive.value = choiceList
            }, 0)
        }
    }

    private fun playWordAudio() {
        WorkHub.audioPlayer.playRange(
            currentDataEntity.audioUrl,
            currentDataEntity.audioStart, currentDataEntity.audioDuration, PlayType.ORIGINAL,
            object : AudioPlayer.PlayerCallback {
                // scoreLive holds the model audio progress here; the first progress callback also
                // sets loadingLive.
                override fun onProgress(duration: Float) {
                    if (loadingLive.value == false) {
                        loadingLive.value = true
                    }
                    scoreLive.value = duration
                }

                // The ding played here leads to playRecordedWord through playSound's completion
                // handler.
                override fun onComplete() {
                    scoreLive.value = 100f
                    loadingLive.value = false
                    playSound(R.raw.repository_ding)
                }

                // A playback error is handled as completion, so the flow still goes on to
                // recording.
                override fun onError(errorMsg: String) {
                    onComplete()
                }
            })
    }

    /**
     * Each sound's completion moves the read-aloud chain on one step, unless goNext is true.
     */
    private fun playSound(resId: Int, goNext: Boolean = false) {//成功,失败,已拼写,请再试
        WorkHub.audioPlayer.playIndex(resId, PlayType.OTHER, object : AudioPlayer.PlayerCallback {
            override fun onComplete() {
                if (goNext) return
                when (resId) {
                    R.raw.repository_ding -> {//拼读
                        playRecordedWord()
                    }
                    // Both pass and fail feedback are followed by playback of the learner's
                    // recording.
                    R.raw.repository_hw_pass,//拼读成功
                    R.raw.repository_hw_not_pass -> {//拼读失败
                        playRecordedWordAudio()
                    }
                    // The retry prompt leads back to the model audio of the same word.
                    R.raw.repository_hw_again_read -> {//重新拼读
                        progressLive.value = false
                        playWordAudio()
                    }
                }
            }

            override fun onProgress(duration: Float) {}
            override fun onError(errorMsg: String) {}
        })
    }

    private fun startWordPlay() {
        resetState()
        recordingLive.value = true
        currentAnswersLive.value = getData()!!.content[workIndex].answer
        wordRecording = true

        // Reading begins after tickIntervalMs when answers are shown, otherwise after a fixed 4100
        // ms.
        val delay = if (optionsData.value!!.isShowAnswer) {
            tickIntervalMs
        } else {
            4100L
        }
        handler.postDelayed({
            nextWord()
        }, delay)
    }

    private fun playRecordedWord() {//录音测评
        WorkHub.recorder.evaluate(
            engineType,
            currentDataEntity.textForEngine,
            currentDataEntity.id,
            currentDataEntity.recordDuration,
            object : RecordEngine.EngineCallback {
                override fun onStart() {
                    recordStateLive.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onProgress(duration: Float, progress: Int) {
                    recordStateLive.value = WorkDataRecordStatus(progress, duration, false)
                }

                override fun onResult(score: Int, result: EngineRecordResult) {
                    ////////////////////////////////
                    //缓存当前跟读界面的答案数据
                    if (currentWordIndex < currentAnswers.size) {
                        val item = SentenceRecordUtils.mergeSentenceCache(
                            currentDataEntity.text,
                            result,
                            currentDataEntity.translation,
                            currentDataEntity.textForEngine,
                            currentDataEntity.id,
                            currentDataEntity.audioUrl,
                            currentDataEntity.audioStart,
                            currentDataEntity.audioDuration,
                            currentDataEntity.recordDuration,
                            currentAnswers[currentWordIndex].highUserAnswerItem
                        )
                        currentAnswers[currentWordIndex] = UserAnswerCacheItem(result, item!!)
                    } else {
                        val item = SentenceRecordUtils.mergeSentenceCache(
                            currentDataEntity.text,
                            result,
                            currentDataEntity.translation,
                            currentDataEntity.textForEngine,
                            currentDataEntity.id,
                            currentDataEntity.audioUrl,
                            currentDataEntity.audioStart,
                            currentDataEntity.audioDuration,
                            currentDataEntity.recordDuration,
                            null
                        )
                        currentAnswers.add(UserAnswerCacheItem(result, item!!))
                    }

                    ////////////////////////////////
                    recordStateLive.value = WorkDataRecordStatus(0, 100f, false)
                    resultLive.value = WorkDataRecordResult(score, result)
                    //保存进度
                    dispatchEvent(
                        Event(
                            EventType.SAVE, ProgressCacheEntity(
                                workDataIndex.value!!, currentWordIndex, updateElapsedSeconds(),
                                resultData.value!!.currentCount, SentenceRecordUtils.mergeAnswerLists(answerList, currentAnswers)
                            )
                        )
                    )
                    //播放反馈音频
                    if (mode.shouldShowFeedback(score)) {
                        // With answers shown, feedback plays at once; otherwise it waits
                        // tickIntervalMs.
                        val delay = if (optionsData.value!!.isShowAnswer) 0L else tickIntervalMs
                        handler.postDelayed({
                            // A score of 60 or more plays the pass sound; 59 or less plays the
                            // fail sound.
                            if (score > 59) {
                                playSound(R.raw.repository_hw_pass)
                            } else {
                                playSound(R.raw.repository_hw_not_pass)
                            }
                        }, delay)
                    } else {
                        // Without feedback, the next word starts after tickIntervalMs and the
                        // recording is not replayed.
                        handler.postDelayed({
                            nextWord()
                        }, tickIntervalMs)
                    }
                }

                // No answer is stored on error, so a later nextWord, for example from resumeTimer,
                // stays on the same word because currentAnswers has not grown.
                override fun onError(errorMsg: String) {
                    toastData.value = WorkDataToast(1, errorMsg)
                    recordStateLive.value = WorkDataRecordStatus(0, 0f, false)
                }
            })
    }

    private fun playRecordedWordAudio() {
        // Replays the recording of the latest answer for the current word.
        WorkHub.audioPlayer.playUrl(
            currentAnswers[currentWordIndex].lastAnswer!!.recordPath,
            PlayType.RECORD, object : AudioPlayer.PlayerCallback {
                override fun onProgress(duration: Float) {
                    volumeLive.value = duration
                }

                override fun onComplete() {
                    volumeLive.value = 100f
                    // A score below the pass mark plays the retry prompt, whose completion replays
                    // the model audio; otherwise the next word starts.
                    if (mode.isBelowPass(currentAnswers[currentWordIndex].lastAnswer!!.score)) {
                        progressLive.value = true
                        playSound(R.raw.repository_hw_again_read)
                    } else {
                        nextWord()
                    }
                }

                override fun onError(errorMsg: String) {
                    onComplete()
                }
            })
    }

    /**
     * Moves answerIndex on only when the current word already has an answer. Example: at the start
     * answerIndex is 0 and currentAnswers is empty, so word 0 is played; after it is scored, the
     * size is 1 and the index moves to 1.
     */
    private fun nextWord() {
        val items = getData()!!.content[workIndex].answer
        //切换答案
        currentWordIndex = answerIndex.value!!
        // Out-of-range indexes do nothing.
        if (currentWordIndex < 0 || currentWordIndex >= items.size) {
            return
        }
        if (currentAnswers.size < items.size) {
            if (currentWordIndex <= currentAnswers.size - 1) {
                answerIndex.value = answerIndex.value!! + 1
            }
            currentWordIndex = answerIndex.value!!
            currentDataEntity = items[currentWordIndex]
            // When the mode does not score, the model audio is skipped and the ding leads straight
            // to recording.
            if (mode.shouldScore()) {
                playWordAudio()
            } else {
                playSound(R.raw.repository_ding)
            }
        } else {
            // All words in the group are answered: a copy of the answers is stored under the
            // group's id and the next group is shown.
            val cache = ReadWordAnswerCache(getData()!!.content[workIndex].id, ArrayList(currentAnswers))
            if (workIndex < answerList.size) {
                answerList[workIndex] = cache
            } else {
                answerList.add(cache)
            }
            //进入下一组
            showWorkPage(true)
        }
    }

    override fun loadContent() {
        // Submits the title, elapsed seconds and every stored answer as one flattened list.
        dispatchEvent(Event(EventType.SUBMIT, UserAnswer(
            titleData.value!!, updateElapsedSeconds(), SentenceRecordUtils.flattenRecords(answerList)
        )))
    }

    override fun bindViews() {
        errorData.value = true
    }

    override fun setupListeners() {
        // Sends the same payload as loadContent, under the BACK event type.
        dispatchEvent(Event(EventType.BACK, UserAnswer(
            titleData.value!!, updateElapsedSeconds(), SentenceRecordUtils.flattenRecords(answerList)
        )))
    }

    fun onRecordClick() {
        // While recording, a tap stops it; while audio plays, a tap acts only during model
        // playback.
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
        } else if (WorkHub.audioPlayer.isPlaying()) {
            // A scoreLive value between 0 and 100 means the model audio is part-way through, so a
            // tap skips to the ding and then to recording.
            if (scoreLive.value!! > 0f && scoreLive.value!! < 100f) {
                WorkHub.audioPlayer.stop()
                scoreLive.value = 0f
                loadingLive.value = false
                playSound(R.raw.repository_ding)
            }
        }
    }

    private fun resetState() {
        loadingLive.value = false
        recordStateLive.value = WorkDataRecordStatus(0, 0f, false)
        // -1 marks that neither the model audio nor the learner's recording has reported progress
        // yet.
        scoreLive.value = -1f
        volumeLive.value = -1f
    }

    fun onCheckFinished() {

    }
}
