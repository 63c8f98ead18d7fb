/*
 * Runs a two-phase exercise for each unit. First the learner picks the sentences marked
 * answerCorrect until the unit's correctNum is reached, then reads the unit's timed sentences
 * aloud, each played from the unit audio, recorded, scored and optionally played back.
 * onDataLoaded restores the position from saved answers and the pick count, then enters either
 * loadSection (picking) or showSectionEnd (reading). Reading chains asynchronously through
 * playSentence, evaluateSentence, playRecord and advanceSentence, which moves to the next unit or
 * finishes through pageData. sectionIndex, completedCount, choiceGroups and the sentences answer
 * list are shared by both phases and written out in a SAVE event after each step.
 */
package com.lanvifen.worklib.template.findsentence

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.FindReadCacheEntity
import com.lanvifen.worklib.model.FindSentenceEntity
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.observe.WorkDataFindSencenceChoice
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.model.observe.WorkDataToast
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.template.base.WorkViewModel
import com.lanvifen.worklib.template.readsentence.ReadSentenceState
import com.lanvifen.worklib.utils.SentenceRecordUtils

class SentenceReadViewModel : WorkViewModel<FindSentenceEntity>() {
    /**
     * Set in onDataLoaded and read by almost every other method, so none of them may run before
     * data is loaded.
     */
    private lateinit var rawData: FindSentenceEntity

    /**
     * Index of the current unit in rawData.units and choiceGroups; only onDataLoaded, via
     * computeSectionPosition, and advanceSentence change it.
     */
    private var sectionIndex = 0
    /**
     * Number of sentences already read in the resumed unit, found by computeSectionPosition and
     * used as the start index when reading resumes.
     */
    private var trailingCount = 0
    /**
     * Correct picks in the current unit; reaching the unit's correctNum ends the picking phase.
     */
    private var completedCount = 0
    /**
     * Restored pick count from finishSelectCorrectNum; loadSection moves it into completedCount
     * once and zeroes it, and showSectionEnd also zeroes it.
     */
    private var pendingCount = 0
    /**
     * Total answerCorrect sentences over all units, counted once in onDataLoaded; a saved answer
     * list at least this long means the work is complete.
     */
    private var markedCount = 0

    val choices = MutableLiveData<ArrayList<WorkDataFindSencenceChoice>>()
    val passScore = MutableLiveData<Int>()
    val correctCount = MutableLiveData<Int>()
    val sectionTitle = MutableLiveData<String>()
    val sectionDone = MutableLiveData(false)
    val readSentences = MutableLiveData<ArrayList<ReadSentenceItem>>()
    val recordEnabled = MutableLiveData(false)
    val resultState = MutableLiveData<ReadSentenceState>()
    /**
     * Pick state for each unit, updated by selectChoice and sent with every SAVE event so picks
     * can be restored.
     */
    private val choiceGroups = ArrayList<ArrayList<WorkDataFindSencenceChoice>>()
    val readIndex = MutableLiveData(0)
    val playbackProgress = MutableLiveData(-1f)
    val recordProgress = MutableLiveData(-1f)
    val evaluationState = MutableLiveData<WorkDataRecordStatus>()
    val evaluationResult = MutableLiveData<WorkDataRecordResult>()
    val retryFlag = MutableLiveData(false)
    /**
     * Recorded answers in reading order, seeded from data.finished; evaluateSentence appends or
     * replaces the last entry, and the submit, back and finish paths map each entry to its
     * highUserAnswerItem, which must not be null.
     */
    private val sentences = ArrayList<UserAnswerCacheItem>()
    override fun onDataLoaded(data: FindSentenceEntity) {
        rawData = data
        usedSeconds = data.workInfo.usedSeconds
        titleData.value = data.workInfo.title
        loadingData.value = data.workInfo.loading

        // The settings take the auto-play option, which is false when options are not loaded yet.
        resultState.value = ReadSentenceState().apply {
            settings = VipState(optionsData.value?.isAutoPlay ?: false)
        }

        sentences.addAll(data.finished)
        // Builds choiceGroups from each unit's saved option state and counts markedCount in the
        // same pass; both must exist before the branch below, which compares against markedCount
        // and may save choiceGroups.
        data.units.forEach { unit ->
            choiceGroups.add(unit.sentences.map { sentence ->
                if (sentence.optionDetail.answerCorrect) markedCount++
                WorkDataFindSencenceChoice(
                    sentence.text, sentence.optionDetail.answerCorrect,
                    sentence.optionDetail.isSelected, sentence.optionDetail.isCorrect,
                )
            }.toMutableList() as ArrayList<WorkDataFindSencenceChoice>)
        }

        pendingCount = data.finishSelectCorrectNum
        // With saved answers, the position comes from computeSectionPosition. Without any, the
        // restored pick count is compared against the unit at progressIndex: reaching it goes
        // straight to reading from sentence 0, otherwise unit 0's picks load.
        when {
            data.finished.isNotEmpty() -> {
                computeSectionPosition(false)
                // Re-adds the scores of the resumed unit's already read sentences to history; with
                // 3 saved answers and trailingCount 1, only index 2 is added.
                for (idx in (sentences.size - trailingCount) until sentences.size) {
                    history.add(
                        WorkDataRecordResult(
                            sentences[idx].lastAnswer!!.score,
                            sentences[idx].lastAnswer!!
                        )
                    )
                }
                // Every marked sentence already has a saved answer, so the work is reported
                // finished straight away.
                if (data.finished.size >= markedCount) {
                    pageData.value = UserAnswer(
                        rawData.workInfo.title,
                        updateElapsedSeconds(),
                        sentences.map { it.highUserAnswerItem!! }
                    )
                } else if (pendingCount >= data.units[sectionIndex].correctNum) {
                    // This unit's picks were already complete, so reading resumes at the first
                    // unread sentence.
                    showSectionEnd(trailingCount)
                } else {
                    // loadSection clears history, so the entries added above do not survive this
                    // path.
                    loadSection(sectionIndex)
                }
            }

            else -> if (pendingCount >= data.units[rawData.progressIndex].correctNum) showSectionEnd(
                0
            ) else loadSection(0)
        }
        // The unit number is 1-based; sectionIndex 0 of 4 units shows as 1 of 4.
        resultData.value = WorkDataProgress(
            sectionIndex + 1, data.units.size,
            data.workInfo.currentCount, data.workInfo.totalCount
        )
    }

    // Locates the section and the count of already read sentences from the saved answers.
    private fun computeSectionPosition(isFirst: Boolean) {
        // Each answerCorrect sentence consumes one saved answer, and the unit where the answers
        // run out is where reading stopped.
        var remaining = sentences.size
        // If there are more saved answers than marked sentences, no unit matches and sectionIndex
        // and trailingCount keep their values.
        rawData.units.forEachIndexed { idx, unit ->
            var matched = 0
            for (sentence in unit.sentences) {
                if (!sentence.optionDetail.answerCorrect) continue
                matched++; remaining--
                if (remaining <= 0) {
                    // A fully read section resumes at the next one.
                    var section = idx
                    var trailing = 0
                    // Example with units whose correctNum and marked count are 2 and 3: 2 answers
                    // run out at the end of unit 0, and 2 <= 2 gives section 1 with trailing 0; 3
                    // answers run out at unit 1's first marked sentence, and 3 > 1 gives section 1
                    // with trailing 1.
                    if (unit.correctNum <= matched) section++ else trailing = matched
                    if (!isFirst) sectionIndex = section
                    trailingCount = trailing
                    return
                }
            }
        }
    }

    // Counts the sentences to be read up to the given sentence of the current section.
    private fun countRecordedBefore(sentenceIndex: Int): Int {
        var distinctSentences = 0
        rawData.units.forEachIndexed { unitIdx, unit ->
            if (unitIdx > sectionIndex) return distinctSentences
            var inUnit = 0
            unit.sentences.forEach { sentence ->
                if (!sentence.optionDetail.answerCorrect) return@forEach
                // The result is all marked sentences of earlier units plus up to sentenceIndex + 1
                // of the current one. With 2 marked in unit 0, sectionIndex 1 and sentenceIndex 0
                // it returns 3, so 3 saved answers mean that sentence is already recorded.
                if (sentenceIndex < inUnit && unitIdx == sectionIndex) return distinctSentences
                distinctSentences++; inUnit++
            }
        }
        return distinctSentences
    }

    private fun loadSection(section: Int) {
        history.clear()
        sectionDone.value = false
        // A restored pick count is applied only to the first unit loaded after a restart; later
        // units start from 0.
        if (pendingCount <= 0) completedCount = 0 else {
            completedCount = pendingCount; pendingCount = 0
        }
        resetSectionState()
        // readIndex was just reset to 0, so the saved position is the start of this unit.
        dispatchEvent(
            Event(
                EventType.SAVE, (
                        FindReadCacheEntity(
                            ProgressCacheEntity(
                                sectionIndex, readIndex.value!!,
                                updateElapsedSeconds(), 1, sentences
                            ), choiceGroups, completedCount
                        )
                        )
            )
        )
        // Choices come from the unit's option state as loaded with the data, not from
        // choiceGroups.
        choices.value = rawData.units[section].sentences.map {
            WorkDataFindSencenceChoice(
                it.text,
                it.optionDetail.answerCorrect,
                it.optionDetail.isSelected,
                it.optionDetail.isCorrect
            )
        }.toMutableList() as ArrayList<WorkDataFindSencenceChoice>
        passScore.value = rawData.units[section].correctNum
        // correctCount shows the restored count, so a resumed unit keeps its earlier correct
        // picks.
        correctCount.value = completedCount
        sectionTitle.value = rawData.question
        // During picking the count pair is fixed at 1 and 1, unlike the workInfo counts used in
        // onDataLoaded.
        resultData.value = WorkDataProgress(
            sectionIndex + 1, rawData.units.size,
            1, 1
        )
    }

    /**
     * Picking an already selected choice does nothing, and an index outside the choices list
     * throws.
     */
    fun selectChoice(index: Int) {
        val items = choices.value ?: return
        if (items[index] == null || items[index].isSelected) return
        // The stored isCorrect copies the sentence's answerCorrect flag, so a pick is correct
        // exactly when the sentence was marked.
        items[index] = WorkDataFindSencenceChoice(
            items[index].text, items[index].answerCorrect, isSelected = true,
            isCorrect = items[index].answerCorrect
        )
        // The pick is mirrored into choiceGroups so the SAVE below carries it.
        choiceGroups[sectionIndex][index].isSelected = true
        choiceGroups[sectionIndex][index].isCorrect = items[index].isCorrect
        // Assigning the same list again makes LiveData notify observers of the changed item.
        choices.value = items
        if (choices.value?.get(index)?.answerCorrect == true) {
            // completeSentence runs without saving because the SAVE just below already stores the
            // new count.
            completedCount++; correctCount.value = completedCount; completeSentence(false)
        }
        dispatchEvent(
            Event(
                EventType.SAVE,
                FindReadCacheEntity(
                    ProgressCacheEntity(
                        sectionIndex,
                        readIndex.value!!,
                        updateElapsedSeconds(),
                        1,
                        sentences
                    ), choiceGroups, completedCount
                )
            )
        )
    }

    private fun completeSentence(saveProgress: Boolean) {
        // Example: with correctNum 2, the second correct pick shows the toast and reading starts
        // at sentence 0 after 2000 ms.
        if (completedCount >= rawData.units[sectionIndex].correctNum) {
            toastData.value = WorkDataToast(1, "真棒，接下来请跟我读~")
            handler.postDelayed({ showSectionEnd(0) }, 2000)
        }
        if (!saveProgress) return
        dispatchEvent(
            Event(
                EventType.SAVE,
                FindReadCacheEntity(
                    ProgressCacheEntity(
                        sectionIndex,
                        readIndex.value!!,
                        updateElapsedSeconds(),
                        1,
                        sentences
                    ), choiceGroups, completedCount
                )
            )
        )
    }

    private fun showSectionEnd(startIndex: Int) {
        sectionDone.value = true
        // The saved pick count is the unit's correctNum rather than completedCount, so a restart
        // at this point finds the picks complete; completedCount is zeroed only afterwards.
        dispatchEvent(
            Event(
                EventType.SAVE, FindReadCacheEntity(
                    ProgressCacheEntity(
                        sectionIndex, startIndex,
                        updateElapsedSeconds(), 1, sentences
                    ), choiceGroups, rawData.units[sectionIndex].correctNum
                )
            )
        )
        pendingCount = 0; completedCount = 0
        val items = ArrayList<ReadSentenceItem>()
        val audio = rawData.units[sectionIndex].audio
        // Only sentences with a positive duration are read, so readSentences may hold fewer items
        // than the unit has sentences.
        rawData.units[sectionIndex].sentences.filter { it.duration > 0 }.forEach {
            items.add(
                ReadSentenceItem(
                    it.start, it.duration, it.recordDuration, "", it.text,
                    it.realText, "", it.id, audio
                )
            )
        }
        readSentences.value = items
        // Reading starts 4000 ms later at startIndex, which is 0 after picking and trailingCount
        // on resume.
        handler.postDelayed({ playSentence(startIndex) }, 4000)
    }

    private fun playSentence(index: Int) {
        readIndex.value = index
        // Offline mode skips the original audio and goes straight to the cue sound and recording.
        if (mode.isOnline) {
            val sentence = readSentences.value!![index]
            WorkHub.audioPlayer
                .playRange(
                    sentence.audioUrl, sentence.audioStart, sentence.audioDuration,
                    PlayType.ORIGINAL,
                    object : PlayerEngine.PlayerCallback {
                        override fun onProgress(progress: Float) {
                            playbackProgress.value = progress
                            // The record control turns on at the first progress update of the
                            // original audio.
                            if (recordEnabled.value == false) recordEnabled.value = true
                        }

                        override fun onComplete() {
                            recordEnabled.value = false; playbackProgress.value = 100f
                            // Recording starts only after the cue sound completes, since playSound
                            // runs its action on completion alone.
                            playSound(R.raw.repository_ding) { evaluateSentence(index) }
                        }

                        override fun onError(errorMsg: String) {
                            recordEnabled.value = false
                            toastData.value = WorkDataToast(0, errorMsg)
                            // After the message is shown, an error still leads on to recording
                            // through onComplete.
                            onComplete()
                        }
                    }
                )
        } else playSound(R.raw.repository_ding) { evaluateSentence(index) }
    }

    private fun evaluateSentence(index: Int) {
        val sentence = readSentences.value!![index]
        WorkHub.recorder.evaluate(
            engineType, sentence.textForEngine, sentence.id,
            sentence.recordDuration,
            object : WorkEngine.EngineCallback {
                override fun onStart() {
                    evaluationState.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onResult(score: Int, result: EngineRecordResult) {
                    evaluationState.value = WorkDataRecordStatus(0, 100f, false)
                    evaluationResult.value = WorkDataRecordResult(score, result)
                    // When the saved list already covers this sentence, as after a retry, the last
                    // entry is merged with its stored highUserAnswerItem via mergeSentenceCache
                    // instead of adding a new one; the merge result must not be null.
                    if (sentences.size > 0 && sentences.size >= countRecordedBefore(index)) {
                        sentences[sentences.size - 1] =
                            UserAnswerCacheItem(
                                result, SentenceRecordUtils.mergeSentenceCache(
                                    sentence.text,
                                    result, sentence.id, sentence.textForEngine,
                                    sentence.translation, sentence.audioUrl,
                                    sentence.audioStart, sentence.audioDuration,
                                    sentence.recordDuration,
                                    sentences[sentences.size - 1].highUserAnswerItem
                                )!!
                            )
                    } else sentences.add(
                        UserAnswerCacheItem(
                            result, UserAnswerItem(
                                result, sentence.text,
                                sentence.textForEngine,
                                sentence.translation, sentence.id,
                                sentence.audioUrl,
                                sentence.audioStart,
                                sentence.audioDuration,
                                sentence.recordDuration
                            )
                        )
                    )
                    // Example with correctNum 3: sentences 0 and 1 save a pick count of 3, keeping
                    // a restart in the reading phase, while sentence 2 saves 0.
                    if (index >= rawData.units[sectionIndex].correctNum - 1) {
                        dispatchEvent(
                            Event(
                                EventType.SAVE, FindReadCacheEntity(
                                    ProgressCacheEntity(
                                        sectionIndex,
                                        index, updateElapsedSeconds(), 1, sentences
                                    ), choiceGroups, 0
                                )
                            )
                        )
                    } else dispatchEvent(
                        Event(
                            EventType.SAVE, FindReadCacheEntity(
                                ProgressCacheEntity(
                                    sectionIndex,
                                    index, updateElapsedSeconds(), 1, sentences
                                ),
                                choiceGroups,
                                rawData.units[sectionIndex].correctNum
                            )
                        )
                    )
                    // If the mode plays no recording back, advanceSentence runs after
                    // tickIntervalMs instead.
                    if (mode.shouldPlayRecord(score)) {
                        // With the progress display on, the result sound plays at once; otherwise
                        // it waits tickIntervalMs.
                        val delay = if (optionsData.value!!.isShowProgress) 0L else
                            tickIntervalMs
                        handler.postDelayed({
                            // Scores above 59 get the pass sound, so 60 passes and 59 does not;
                            // the user's recording plays afterwards.
                            playSound(if (score > 59) R.raw.repository_hw_pass else R.raw.repository_hw_not_pass) {
                                playRecord(result.recordPath, result.score, index)
                            }
                        }, delay)
                    } else handler.postDelayed({ advanceSentence(index) }, tickIntervalMs)
                }

                override fun onProgress(percent: Float, volume: Int) {
                    evaluationState.value = WorkDataRecordStatus(volume, percent, false)
                }

                // Nothing further is scheduled here, so reading stays on this sentence until
                // another call such as resumeTimer moves it on.
                override fun onError(errorMsg: String) {
                    subtitleData.value = errorMsg
                    evaluationState.value = WorkDataRecordStatus(0, 0f, false)
                }
            }
        )
    }

    private fun advanceSentence(index: Int) {
        // At the last read sentence, the next unit's picking starts; after the last unit, the
        // answers are reported through pageData.
        if (index == readSentences.value!!.size - 1) {
            if (sectionIndex < rawData.units.size - 1) {
                sectionIndex++; loadSection(sectionIndex)
            } else pageData.value =
                UserAnswer(
                    rawData.workInfo.title, updateElapsedSeconds(),
                    sentences.map { it.highUserAnswerItem!! }
                )
        } else playSentence(index + 1)
    }

    private fun resetSectionState() {
        evaluationResult.value = null
        evaluationState.value = WorkDataRecordStatus(0, 0f, false)
        playbackProgress.value = 0f
        // -1 is the idle value for record progress, while playback progress starts from 0.
        recordProgress.value = -1f
        retryFlag.value = false
        readIndex.value = 0
    }

    /**
     * In any state other than the two handled below, the call does nothing.
     */
    fun replaySentence(index: Int) {
        val recorder = WorkHub.recorder
        // Stopping the recorder ends the current recording early.
        if (recorder.isRecording()) {
            recorder.stop()
        } else if (playbackProgress.value!! > 0f && playbackProgress.value!! < 100f) {
            WorkHub.audioPlayer.stop()
            playbackProgress.value = 0f
            recordEnabled.value = false
            playSound(R.raw.repository_ding) { evaluateSentence(index) }
        }
    }

    fun onIdle(index: Int) {

    }

    /**
     * The action runs only when the sound completes, so an error ends that chain.
     */
    private fun playSound(resId: Int, action: () -> Unit) {
        WorkHub.audioPlayer.playIndex(
            resId, PlayType.OTHER,
            PlayerCallbackAdapter(action)
        )
    }

    private fun playRecord(path: String, score: Int, index: Int) {
        Log.e("asdfg", "play record start: $path")
        WorkHub.audioPlayer
            .playUrl(path, PlayType.RECORD, object : PlayerEngine.PlayerCallback {
                override fun onComplete() {
                    recordProgress.value = 100f
                    // A retry reads the same sentence again, and its new result replaces the last
                    // saved answer in evaluateSentence.
                    if (mode.shouldRetry(score)) {
                        retryFlag.value = true
                        playSound(R.raw.repository_hw_again_read) { playSentence(index) }
                    } else advanceSentence(index)
                }

                override fun onProgress(progress: Float) {
                    recordProgress.value = progress
                }

                override fun onError(errorMsg: String) {
                    recordProgress.value = 0f
                    // A failed playback of the recording still moves on to the next sentence.
                    advanceSentence(index)
                }
            })
    }

    override fun finishWork() {
        super.finishWork()
        // Removing all pending callbacks cancels any scheduled section end, sentence start or
        // advance before the audio and recorder are stopped.
        handler.removeCallbacksAndMessages(null)
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        resetEvaluationState()
    }

    private fun resetEvaluationState() {
        recordEnabled.value = false
        evaluationState.value = WorkDataRecordStatus(0, 0f, false)
        playbackProgress.value = -1f
        recordProgress.value = -1f
    }

    override fun resumeTimer() {
        super.resumeTimer()
        // In reading, a sentence already covered by the saved list (size at least
        // countRecordedBefore(index)) is skipped forward and otherwise read again; in picking,
        // completeSentence re-checks the target and saves.
        when (sectionDone.value) {
            true -> {
                val index = readIndex.value ?: 0
                if (sentences.size > 0 &&
                    sentences.size >= countRecordedBefore(index)
                ) advanceSentence(index) else playSentence(index)
            }

            else -> completeSentence(true)
        }
    }

    /**
     * Sends the answers as a SUBMIT event; titleData and every highUserAnswerItem must be
     * non-null.
     */
    override fun loadContent() {
        dispatchEvent(
            Event(
                EventType.SUBMIT, UserAnswer(
                    titleData.value!!,
                    updateElapsedSeconds(),
                    sentences.map { it.highUserAnswerItem!! }
                )
            )
        )
    }

    override fun bindViews() {
        errorData.value = true
    }

    /**
     * Sends the answers as a BACK event, under the same non-null conditions as loadContent.
     */
    override fun setupListeners() {
        dispatchEvent(
            Event(
                EventType.BACK, UserAnswer(
                    titleData.value!!,
                    updateElapsedSeconds(),
                    sentences.map { it.highUserAnswerItem!! }
                )
            )
        )
    }

    /**
     * Only completion runs the action; progress updates and errors are ignored.
     */
    private class PlayerCallbackAdapter(private val action: () -> Unit) :
        PlayerEngine.PlayerCallback {
        override fun onProgress(progress: Float) {}
        override fun onComplete() = action()
        override fun onError(errorMsg: String) {}
    }
}
