/*
 * Runs an oral-reply exercise: it restores saved answers when data loads, lets the user pick a
 * question, records and scores a spoken answer, and plays back the last recording. A recording
 * round goes toggleRecording, then a ding cue, then scoreCurrentAnswer once that cue completes,
 * then a pass or fail sound after a delay. Answers and scores are kept in two arrays sized to the
 * question count and indexed by currentIndex, which selectQuestion keeps in step with
 * workDataIndex. Each scored answer goes out as a SAVE event, while loadContent and setupListeners
 * send the collected answers as SUBMIT and BACK events.
 */
package com.lanvifen.worklib.template.oralreply

import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.OralReply
import com.lanvifen.worklib.model.OralReplyAnswer
import com.lanvifen.worklib.model.OralReplyAnswerCacheItem
import com.lanvifen.worklib.model.OralReplyCacheEntity
import com.lanvifen.worklib.model.OralReplyQuestionItem
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.base.WorkViewModel
import com.lanvifen.worklib.utils.SentenceRecordUtils
import com.lanvifen.worklib.utils.asSafeList

class OralReplyWork : WorkViewModel<OralReply>() {

    val workDataIndex = MutableLiveData<Int>(0)
    val contentTitle = MutableLiveData<String>("")
    val contentSubtitle = MutableLiveData<String>("")
    val workDataQuestions = MutableLiveData<ArrayList<OralReplyQuestionItem>>()
    /**
     * Starts at -1 before any playback; resetProgress and togglePlayback set it to 0, and a
     * finished playback sets it to 100.
     */
    val recordProgress = MutableLiveData(-1f)
    val progressState = MutableLiveData<WorkDataRecordStatus>()
    val scoreResult = MutableLiveData<WorkDataRecordResult>()
    val canInteract = MutableLiveData(true)

    /**
     * One slot per question, null while unanswered; counting the non-null slots gives the answered
     * count used for allAnswered.
     */
    lateinit var userAnswerList: Array<OralReplyAnswerCacheItem?>
    /**
     * Holds each question's score and engine result, parallel to userAnswerList, and is exposed as
     * a list through getReplyCacheResults.
     */
    private lateinit var replyCacheResults: Array<WorkDataRecordResult?>

    private lateinit var currentDataEntity: OralReplyQuestionItem
    private var currentIndex = 0
    /**
     * Set only when every question already had a saved answer at load time.
     */
    private var hasPending = false
    private var allAnswered = false

    override fun onDataLoaded(data: OralReply) {
        workDataTitle.value = data.workInfo.title
        changeMode(mode)
        resultData.value = WorkDataProgress(
            current = data.progressIndex + 1,
            total = data.content.questions.size,
            currentCount = data.workInfo.currentCount,
            totalCount = data.workInfo.totalCount
        )
        loadingData.value = data.workInfo.loading

        // Both arrays must exist before restoring or scoring, because every later step indexes
        // them by question position.
        userAnswerList = arrayOfNulls(data.content.questions.size)
        replyCacheResults = arrayOfNulls(data.content.questions.size)

        if (data.finish.isNotEmpty()) {
            // Entries without a lastAnswer stay null and count as unanswered. Restored entries
            // must carry a highUserAnswerItem with an answer, whose score seeds replyCacheResults.
            data.finish.forEachIndexed { idx, item ->
                if (item != null && item.lastAnswer != null) {
                    userAnswerList[idx] = item
                    val ua = item.highUserAnswerItem!!.answer!!
                    replyCacheResults[idx] = WorkDataRecordResult(ua.score, ua)
                }
            }
            workDataIndex.value = data.progressIndex
            // Example with 4 questions where question 3 is unanswered: if progressIndex is 1 and
            // question 1 is answered, the index moves to 2. If progressIndex is 3, the last one,
            // it stays at 3.
            if (userAnswerList.contains(null)) {
                // Move past the saved question once it has been answered
                if (userAnswerList[workDataIndex.value!!] != null || userAnswerList[workDataIndex.value!!]?.highUserAnswerItem != null) {
                    if (workDataIndex.value!! < userAnswerList.size - 1) {
                        workDataIndex.value = workDataIndex.value!! + 1
                    }
                }
            } else {
                hasPending = true
            }
            // When finish is empty, this step is skipped and currentIndex keeps its initial 0.
            currentIndex = workDataIndex.value!!
        }

        // In this branch, title, subtitle and questions are not filled and no question is
        // selected. Instead the index goes back to 0 and the answers are submitted at once.
        if (optionsData.value?.isShowHint == true && hasPending) {
            workDataIndex.value = 0
            loadContent()
        } else {
            contentTitle.value = data.content.content
            contentSubtitle.value = data.content.hint
            workDataQuestions.value = data.content.questions
            selectQuestion(currentIndex)
        }

        val answeredCount = userAnswerList.filterNotNull().size
        // Example: 4 questions with 3 restored answers gives false, so isReviewAllowed stays false
        // until the fourth answer is scored.
        allAnswered = answeredCount >= this.data!!.content.questions.size
    }

    fun selectQuestion(index: Int) {
        // An out-of-range index is ignored, so the previous selection and currentDataEntity stay
        // as they were.
        if (index in 0 until data!!.content.questions.size) {
            workDataIndex.value = index
            currentIndex = index
            currentDataEntity = data!!.content.questions[index]
        }
    }

    override fun finishWork() {
        super.finishWork()
        // Removing the handler callbacks drops any pass or fail sound that onResult posted but has
        // not yet run.
        handler.removeCallbacksAndMessages(null)
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        resetProgress()
        // Interaction stays off until resumeTimer turns it back on.
        canInteract.value = false
    }

    /**
     * Does the same audio and recorder teardown as finishWork, but leaves pending handler posts
     * and canInteract unchanged.
     */
    fun stopPlayback() {
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        resetProgress()
    }

    override fun resumeTimer() {
        super.resumeTimer()
        canInteract.value = true
    }

    private fun playDingSound(index: Int) {
        WorkHub.audioPlayer.playIndex(index, PlayType.OTHER, object : PlayerEngine.PlayerCallback {
            override fun onProgress(progress: Float) {}
            // Only the ding cue leads on to scoring. The pass and fail sounds end the round with
            // no further step.
            override fun onComplete() {
                if (index == R.raw.repository_ding) {
                    scoreCurrentAnswer()
                }
            }

            override fun onError(errorMsg: String) {}
        })
    }

    override fun onReset() {
        super.onReset()
        loadContent()
    }

    override fun isReviewAllowed(): Boolean = allAnswered

    private fun scoreCurrentAnswer() {
        val question = currentDataEntity ?: return
        WorkHub.recorder.evaluateBatch(
            engineType,
            question.answersForEngine,
            question.keyWords,
            question.unKeyWords,
            question.id,
            question.recordDuration,
            object : WorkEngine.EngineCallback {
                override fun onStart() {
                    progressState.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onResult(score: Int, result: EngineRecordResult) {
                    // The previous best answer for this question is passed in, so the merged cache
                    // reflects earlier attempts. The slot is then overwritten with the new result
                    // and that cache.
                    val cache = SentenceRecordUtils.mergeWordCache(
                        currentDataEntity.answers,
                        result,
                        currentDataEntity.id,
                        currentDataEntity.answersForEngine,
                        currentDataEntity.recordDuration,
                        userAnswerList[currentIndex]?.highUserAnswerItem
                    )
                    userAnswerList[currentIndex] = OralReplyAnswerCacheItem(
                        result, cache!!
                    )

                    progressState.value = WorkDataRecordStatus(0, 100f, false)
                    scoreResult.value = WorkDataRecordResult(score, result)
                    replyCacheResults[currentIndex] = scoreResult.value
                    val answered = userAnswerList.filterNotNull().size
                    // Recomputed after every result, so review becomes allowed as soon as the last
                    // empty slot is filled.
                    allAnswered = answered >= data!!.content.questions.size
                    // The SAVE payload holds the current index, elapsed seconds, the current count
                    // and a list copy of all answer slots.
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            OralReplyCacheEntity(
                                currentIndex,
                                updateElapsedSeconds(),
                                resultData.value!!.currentCount,
                                getUserAnswers()
                            )
                        )
                    )
                    // With isShowProgress on, the result sound plays immediately; otherwise it
                    // waits one tickIntervalMs.
                    val delay = if (optionsData.value!!.isShowProgress) 0L else tickIntervalMs
                    handler.postDelayed({
                        // A score of 60 plays the pass sound; a score of 59 plays the fail sound.
                        if (score > 59) {
                            playDingSound(R.raw.repository_hw_pass)
                        } else {
                            playDingSound(R.raw.repository_hw_not_pass)
                        }
                    }, delay)
                }

                override fun onError(errorMsg: String) {
                    // On an engine error the message is shown and progress is cleared, while the
                    // answer slot and stored score keep their earlier values.
                    subtitleData.value = errorMsg
                    progressState.value = WorkDataRecordStatus(0, 0f, false)
                }

                override fun onProgress(
                    percent: Float,
                    volume: Int
                ) {
                    progressState.value = WorkDataRecordStatus(volume, percent, false)
                }
            })
    }

    private fun playUserRecording() {
        if (currentIndex >= 0 && currentIndex < userAnswerList.size) {
            // Plays the recording path of the last answer stored for the current question.
            // recordProgress follows the player and is set to 100 on completion.
            WorkHub.audioPlayer.playUrl(
                userAnswerList[currentIndex]!!.lastAnswer!!.recordPath,
                PlayType.RECORD,
                object : PlayerEngine.PlayerCallback {
                    override fun onProgress(progress: Float) {
                        recordProgress.value = progress
                    }

                    override fun onComplete() {
                        recordProgress.value = 100f
                    }

                    override fun onError(errorMsg: String) {}
                })
        }
    }

    override fun loadContent() {
        // Sends the title, elapsed seconds and the word caches extracted from all answer slots.
        // Both onReset and the hint branch of onDataLoaded reach this.
        dispatchEvent(
            Event(
                EventType.SUBMIT, OralReplyAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractWordCaches(getUserAnswers())
                )
            )
        )
    }

    override fun bindViews() {
        errorData.value = true
    }

    override fun setupListeners() {
        // Uses the same payload as loadContent, but tagged as a BACK event.
        dispatchEvent(
            Event(
                EventType.BACK, OralReplyAnswer(
                    workDataTitle.value!!,
                    updateElapsedSeconds(),
                    SentenceRecordUtils.extractWordCaches(getUserAnswers())
                )
            )
        )
    }

    private fun resetProgress() {
        progressState.value = WorkDataRecordStatus(0, 0f, false)
        recordProgress.value = 0f
    }

    private fun getUserAnswers(): ArrayList<OralReplyAnswerCacheItem?> = userAnswerList.asSafeList()

    fun getReplyCacheResults(): ArrayList<WorkDataRecordResult?> = replyCacheResults.asSafeList()

    /**
     * A single control: it stops the current playback and clears its progress, or starts playing
     * the user's recording.
     */
    fun togglePlayback() {
        if (WorkHub.audioPlayer.isPlaying()) {
            WorkHub.audioPlayer.stop()
            recordProgress.value = 0f
        } else {
            playUserRecording()
        }
    }

    fun toggleRecording() {
        if (WorkHub.recorder.isRecording()) {
            // Calling this again while recording stops the recorder.
            WorkHub.recorder.stop()
        } else {
            // Any playing audio is stopped and its progress cleared before the ding cue.
            // Evaluation starts only after the cue completes.
            if (WorkHub.audioPlayer.isPlaying()) {
                WorkHub.audioPlayer.stop()
                recordProgress.value = 0f
            }
            playDingSound(R.raw.repository_ding)
        }
    }
}
