/*
 * A view model runs a three-stage book-reading task: listening to paragraphs (READ), recording and
 * scoring the learner's reading of each paragraph (RECORD), and working through practice items
 * (PRACTICE). onDataLoaded puts the loaded lists and the answer object into fields, and the player
 * and recorder callbacks then update them in place. Each stage keeps its own LiveData index, and
 * syncCurrentEntity and getCurrentIndex pick one of them from bookWorkType, so a stage must be set
 * before a paragraph can be resolved. Stage progress lives in the bookworkdata map, and each
 * change is sent out as a SAVE event. All audio goes through WorkHub's shared player and recorder,
 * and the toggle methods guard access to them.
 */
package com.lanvifen.worklib.template.bookreading

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.BookReadingAskEntity
import com.lanvifen.worklib.model.BookReadingInfo
import com.lanvifen.worklib.model.BookReadingParagraphEntity
import com.lanvifen.worklib.model.BookReadingUserAnswer
import com.lanvifen.worklib.model.BookReadingWordEntity
import com.lanvifen.worklib.model.BookWorkInfo
import com.lanvifen.worklib.model.BookWorkStatus
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.RecordInfo
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.WorkEngineType
import com.lanvifen.worklib.template.base.WorkViewModel
import com.lanvifen.worklib.utils.SentenceRecordUtils

class BookReadingViewModel2 : WorkViewModel<BookReadingInfo>() {
    lateinit var bookReadingInfoEntity: BookReadingInfo
    lateinit var paragraph: ArrayList<BookReadingParagraphEntity>
    lateinit var words: ArrayList<BookReadingWordEntity>
    lateinit var practices: ArrayList<BookReadingAskEntity>
    lateinit var userAnswer: BookReadingUserAnswer

    /**
     * Each stage keeps its own position, so switching stages does not lose progress in the others;
     * all three start at 0.
     */
    val storyIndex = MutableLiveData(0)
    val followIndex = MutableLiveData(0)
    val practiceIndex = MutableLiveData(0)

    /**
     * Stays null until enterWorkType or selectWorkType assigns it, and while it is null the index
     * helpers fall back to their defaults.
     */
    val bookWorkType = MutableLiveData<BookWorkType>()
    val workProgress = MutableLiveData<BookWorkInfo>()
    /**
     * Entries are replaced with new BookWorkInfo objects through value?.put, which changes the map
     * in place; MutableLiveData does not notify observers of such in-place changes.
     */
    var bookworkdata = MutableLiveData<HashMap<BookWorkType, BookWorkInfo>>(HashMap())

    var playingState = MutableLiveData(false)
    /**
     * -1 means nothing has played since the last resetState; the toggle methods use 0 when they
     * stop playback, and completion sets 100.
     */
    val originPercent = MutableLiveData(-1f)
    val recordPercent = MutableLiveData(-1f)
    /**
     * togglePlayOrigin and togglePlayRecord read isEvaluating from this value and refuse to play
     * while it is true.
     */
    val progressState = MutableLiveData(WorkDataRecordStatus(0, -1f, false))
    val scoreResult = MutableLiveData<WorkDataRecordResult>()

    var config: ReadMode = ReadMode.modeFactory.defaultConfig()

    var isPlayEnabled = true
    var isAdvanceEnabled = true

    var pendingIndex: Int? = null
    var resumeIndex: Int? = null

    /**
     * The casts keep the loaded list objects rather than building new lists, and they fail with
     * ClassCastException if the data holds a List that is not an ArrayList.
     */
    override fun onDataLoaded(data: BookReadingInfo) {
        bookReadingInfoEntity = data
        bookworkdata.value = data.bookWorkData
        paragraph = data.paragraphs as ArrayList<BookReadingParagraphEntity>
        words = data.words as ArrayList<BookReadingWordEntity>
        practices = data.asks as ArrayList<BookReadingAskEntity>
        userAnswer = data.userAnswer
        restartEnabledData.value = false
        skipEnabledData.value = false
        tipVisibleData.value = false
        replayEnabledData.value = false
        // This only resolves a paragraph when bookWorkType is already set; otherwise currentEntity
        // stays uninitialised until a later sync or chooseParagraph.
        syncCurrentEntity()
    }

    lateinit var currentEntity: BookReadingParagraphEntity

    /**
     * The chosen index must be below paragraph.size, or the lookup throws
     * IndexOutOfBoundsException.
     */
    fun syncCurrentEntity() {
        when (bookWorkType.value) {
            // With bookWorkType unset, currentEntity is left unchanged.
            BookWorkType.READ -> currentEntity = paragraph[storyIndex.value!!]
            BookWorkType.RECORD -> currentEntity = paragraph[followIndex.value!!]
            BookWorkType.PRACTICE -> currentEntity = paragraph[practiceIndex.value!!]
            else -> {}
        }
    }

    /**
     * The duration is stamped onto userAnswer before the submit object is built from its fields,
     * so the submitted answer carries the current elapsed time.
     */
    override fun loadContent() {
        userAnswer.duration = updateElapsedSeconds()
        val submitData = with(userAnswer) {
            BookReadingUserAnswer(
                pic,
                words_preview,
                speaking_practice,
                choice_practice,
                duration,
            )
        }

        // Each choice entry's answer is taken from its order list at the selected index: with
        // order [B, A, C] and index 1, ans becomes A. An index outside order throws.
        submitData.choice_practice.entries.forEach {
            it.value.ans = it.value.order[it.value.index]
        }
        dispatchEvent(Event(EventType.SUBMIT, submitData))
    }

    fun saveWithTag(tag: String) {
        dispatchEvent(Event(EventType.SAVESP, tag))
    }

    override fun bindViews() {
        errorData.value = true
    }

    /**
     * In practice mode CLEAR is dispatched before BACK; both calls need getData() to be non-null.
     */
    override fun setupListeners() {
        if (bookReadingInfoEntity.isPractice) {
            dispatchEvent(Event(EventType.CLEAR, getData()!!))
        }

        dispatchEvent(Event(EventType.BACK, getData()!!))
    }

    override fun finishWork() {
        // The base finish runs first, and then playback, recording and pending handler messages
        // are stopped.
        super.finishWork()
        resetState()
    }

    /**
     * Removes every pending handler callback, stops the player and releases the recorder, then
     * returns the progress values to their initial state. playOrigin calls this before each
     * playback, so starting the original audio also releases the recorder.
     */
    fun resetState() {
        handler.removeCallbacksAndMessages(null)
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        progressState.value = WorkDataRecordStatus(0, -1f, false)
        originPercent.value = -1f
        recordPercent.value = -1f
        playingState.value = false
    }

    fun stopAudioIfPlaying() {
        if (WorkHub.audioPlayer.isPlaying()) {
            WorkHub.audioPlayer.stop()
        }
    }

    /**
     * playingState becomes true on the first progress callback, but only while completedData is
     * false. Completion or an error clears it.
     */
    fun playWord(index: Int) {
        WorkHub.audioPlayer.playUrl(
            words[index].word_audio,
            PlayType.ORIGINAL,
            object : PlayerEngine.PlayerCallback {
                override fun onProgress(percent: Float) {
                    if (playingState.value == false && (completedData.value == false)) {
                        playingState.value = true
                    }
                }

                override fun onComplete() {
                    playingState.value = false
                }

                override fun onError(errorMsg: String) {
                    playingState.value = false
                }
            })
    }

    /**
     * Plays from the first sentence's start for the sum of all sentence durations. For example,
     * start 1200 with durations 800 and 1500 plays 2300 units from 1200. sentences must not be
     * empty.
     */
    fun playOrigin() {
        syncCurrentEntity()
        Log.e("bookreading", "playOrigin  audio = ${currentEntity.audio}")
        resetState()
        WorkHub.audioPlayer.playRange(
            currentEntity.audio,
            currentEntity.sentences[0].start,
            getTotalDuration(),
            PlayType.ORIGINAL,
            object : PlayerEngine.PlayerCallback {
                override fun onProgress(percent: Float) {
                    Log.e("bookreading", "playOrigin  percent.value = $percent")
                    if (WorkHub.audioPlayer.isPlaying()) {
                        originPercent.value = percent
                    }
                }

                // Progress stops at 100 on completion; what happens next depends on the active
                // stage.
                override fun onComplete() {
                    originPercent.value = 100f
                    if (bookWorkType.value == BookWorkType.READ) {
                        // Auto-read advances at most to the last paragraph, so at index size-1 the
                        // index stays where it is.
                        if (config.isAutoRead() && storyIndex.value!! < paragraph.size - 1) {
                            // On a first normal pass, the first completed playback only clears
                            // firstInStory. With storyIndex 0 and firstInStory true, the first
                            // completion leaves the index at 0, and the next completion moves it
                            // to 1.
                            if (bookReadingInfoEntity.isPractice || bookReadingInfoEntity.isDoAgain || !bookReadingInfoEntity.firstInStory) {
                                storyIndex.value = storyIndex.value!! + 1
                            } else {
                                bookReadingInfoEntity.firstInStory = false
                            }
                        }
                    } else if (bookWorkType.value == BookWorkType.RECORD) {
                        // A paragraph that already has a result only gets its percent reset.
                        // Otherwise a ding plays and recording starts automatically after it.
                        if (paragraph[followIndex.value!!].recordResult != null) {
                            originPercent.value = 0f
                        } else {
                            originPercent.value = 0f
                            playDingThenRecord()
                        }
                    }
                }

                override fun onError(errorMsg: String) {
                    Log.e("bookreading", "playOrigin  errorMsg.value = $errorMsg")
                }
            })
    }

    /**
     * Playback length for playOrigin: the durations of all sentences in the current paragraph
     * added together.
     */
    private fun getTotalDuration() = currentEntity.sentences.sumOf { it.duration }

    /**
     * Sentences are joined with no separator, so "Hi." and "Bye." give "Hi.Bye.". The engine
     * scores this real_txt text, while the stored origin text uses text.
     */
    private fun joinRecordText() = currentEntity.sentences.fold("") { acc, sentence ->
        acc + sentence.real_txt
    }

    private fun joinOriginText() = currentEntity.sentences.fold("") { acc, sentence ->
        acc + sentence.text
    }

    /**
     * The texts are also captured at the start, so the result is merged with the text that was
     * actually read, even if currentEntity changes before the result arrives.
     */
    fun startRecording() {
        syncCurrentEntity()
        val recordIndex = getCurrentIndex()
        val originText = joinOriginText()
        val recordText = joinRecordText()

        // record_duration is truncated to Int as the recording limit passed to the engine.
        WorkHub.recorder.evaluate(
            WorkEngineType.ORAL_ANSWER,
            joinRecordText(),
            currentEntity.id,
            currentEntity.record_duration.toInt(),
            object : WorkEngine.EngineCallback {
                override fun onStart() {
                    progressState.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onResult(overall: Int, result: EngineRecordResult) {
                    // The index is the one taken when recording started, not when the result arrives.
                    val index = recordIndex
                    val entity = paragraph[index]
                    // The merge receives the previous result's highUserAnswerItem, and the !!
                    // throws if mergeSentenceCache returns null.
                    entity.recordResult = UserAnswerCacheItem(
                        result, SentenceRecordUtils.mergeSentenceCache(
                            originText,
                            result,
                            entity.id,
                            recordText,
                            "",
                            entity.audio,
                            entity.sentences[0].start,
                            entity.sentences[entity.sentences.size - 1].duration,
                            recordDuration = entity.record_duration.toInt(),
                            entity.recordResult?.highUserAnswerItem
                        )!!
                    )
                    entity.score = overall

                    progressState.value = WorkDataRecordStatus(0, 100f, false)
                    scoreResult.value = WorkDataRecordResult(overall, result)
                    // speaking_practice is read by paragraph position. An existing slot is updated
                    // in place; otherwise a new RecordInfo is appended at the end. With size 2 and
                    // index 4, the record lands at position 2, not 4.
                    if (userAnswer.speaking_practice.size > index) {
                        userAnswer.speaking_practice[index].audio = result.audioUrl
                        userAnswer.speaking_practice[index].fluency = result.scoreFluency.toString()
                        userAnswer.speaking_practice[index].integrity = result.scoreIntegrity.toString()
                        userAnswer.speaking_practice[index].record_id = result.id
                        userAnswer.speaking_practice[index].score = result.score.toString()
                        userAnswer.speaking_practice[index].stress = result.scoreStress
                        userAnswer.speaking_practice[index].tone = result.scoreTone
                    } else {
                        // These rebuild the same concatenations as originText and recordText, but
                        // from the entity as it is when the result arrives.
                        var engineText = ""
                        var text = ""
                        entity.sentences.forEach {
                            text += it.text
                            engineText += it.real_txt
                        }
                        userAnswer.speaking_practice.add(RecordInfo(result.scorePronunciation.toString(),
                            result.audioUrl,
                            result.scoreFluency.toString(),
                            entity.id,
                            entity.img,
                            result.scoreIntegrity.toString(),
                            entity.audio,
                            entity.start.toInt(), entity.duration.toInt(), engineText,
                            entity.record_duration.toString(),
                            result.id,
                            result.score.toString(), -1, text, result.scoreTone, "singsound"))
                    }

                    // The RECORD entry must exist, or the !! throws. Only its index is updated;
                    // status and useTime are kept. Entries in any other status are left unchanged.
                    val workTypeInfo = bookworkdata.value?.get(BookWorkType.RECORD)!!
                    if (workTypeInfo.status == BookWorkStatus.STUDYING) {
                        bookworkdata.value?.put(BookWorkType.RECORD, BookWorkInfo(index, workTypeInfo.useTime, BookWorkStatus.STUDYING))
                    } else if (workTypeInfo.status == BookWorkStatus.FINISH) {
                        bookworkdata.value?.put(BookWorkType.RECORD, BookWorkInfo(index, workTypeInfo.useTime, BookWorkStatus.FINISH))
                    }

                    // Saves after every scored result, so each recording is persisted as soon as
                    // it is scored.
                    saveBookReadingInfo()
                }

                // The engine's message is shown as the subtitle and the evaluating state is
                // cleared, so playback is allowed again.
                override fun onError(errorMsg: String) {
                    subtitleData.value = errorMsg
                    progressState.value = WorkDataRecordStatus(0, 0f, false)
                }

                override fun onProgress(percent: Float, len: Int) {
                    progressState.value = WorkDataRecordStatus(len, percent, false)
                }
            })
    }

    /**
     * Returns the active stage's index, or 0 while no stage is set.
     */
    fun getCurrentIndex() = when (bookWorkType.value) {
        BookWorkType.READ -> storyIndex.value!!
        BookWorkType.RECORD -> followIndex.value!!
        BookWorkType.PRACTICE -> practiceIndex.value!!
        else -> 0
    }

    fun playRecord() {
        val index = getCurrentIndex()
        // Needs a stored result with a lastAnswer for this paragraph; otherwise the !! calls
        // throw. togglePlayRecord does not check for this first.
        WorkHub.audioPlayer.playUrl(paragraph[index].recordResult!!.lastAnswer!!.recordPath,
            PlayType.RECORD,
            object : PlayerEngine.PlayerCallback {
                override fun onProgress(percent: Float) {
                    recordPercent.value = percent
                }

                override fun onComplete() {
                    recordPercent.value = 100f
                }

                override fun onError(errorMsg: String) {}
            })
    }

    /**
     * Recording starts only when the ding completes; if the ding fails, no recording begins.
     */
    private fun playDingThenRecord() {
        WorkHub.audioPlayer.playIndex(R.raw.repository_ding,
            PlayType.OTHER,
            object : PlayerEngine.PlayerCallback {
                override fun onProgress(percent: Float) {}
                override fun onComplete() {
                    startRecording()
                }

                override fun onError(errorMsg: String) {
                }
            })
    }

    /**
     * Ignored while recording or evaluating. Any current playback is stopped and both percents are
     * set to 0, and then playOrigin's resetState sets them to -1 before the new playback.
     */
    fun togglePlayOrigin() {
        if (WorkHub.recorder.isRecording() || progressState.value!!.isEvaluating) {
            return
        }

        if (WorkHub.audioPlayer.isPlaying()) {
            WorkHub.audioPlayer.stop()
            originPercent.value = 0f
            recordPercent.value = 0f
        }
        playOrigin()
    }

    /**
     * A second press stops an ongoing recording. Otherwise, if audio is playing, whichever track
     * shows progress above 0 is stopped and the ding leads into recording; with nothing playing,
     * recording starts directly.
     */
    fun toggleRecording() {
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
        } else {
            if (WorkHub.audioPlayer.isPlaying()) {
                if (originPercent.value!! > 0f) {
                    WorkHub.audioPlayer.stop()
                    originPercent.value = 0f
                }

                if (recordPercent.value!! > 0f) {
                    WorkHub.audioPlayer.stop()
                    recordPercent.value = 0f
                }
                playDingThenRecord()
            } else {
                startRecording()
            }
        }
    }

    fun togglePlayRecord() {
        if (WorkHub.recorder.isRecording() || progressState.value!!.isEvaluating) {
            return
        }

        if (WorkHub.audioPlayer.isPlaying()) {
            WorkHub.audioPlayer.stop()
            originPercent.value = 0f
            recordPercent.value = 0f
        }
        playRecord()
    }

    /**
     * The current stage is marked FINISH with index 0 and the elapsed seconds. The next stage
     * moves from LOCK to UNSTUDY only when it is locked; any other status is left as it is.
     */
    fun finishCurrentAndUnlock(currentType: BookWorkType, nextType: BookWorkType, index: Int) {
        bookworkdata.value?.put(currentType, BookWorkInfo(0, updateElapsedSeconds(), BookWorkStatus.FINISH))
        val next = bookworkdata.value?.get(nextType)
        if (next != null && next.status == BookWorkStatus.LOCK) {
            bookworkdata.value?.put(nextType, BookWorkInfo(next.index, next.useTime, BookWorkStatus.UNSTUDY))
        }
        saveBookReadingInfo()
    }

    /**
     * nextType only affects the stored status: UNSTUDY becomes STUDYING. The stage actually shown
     * is the first unfinished one in the order READ, RECORD, PRACTICE. For example, with READ
     * finished, RECORD STUDYING and nextType PRACTICE, the RECORD stage opens.
     */
    fun enterWorkType(nextType: BookWorkType) {
        isAdvanceEnabled = true
        val workTypeInfo = bookworkdata.value?.get(nextType)
        if (workTypeInfo?.status == BookWorkStatus.UNSTUDY) {
            bookworkdata.value?.put(nextType, BookWorkInfo(workTypeInfo.index, workTypeInfo.useTime, BookWorkStatus.STUDYING))
        }
        saveBookReadingInfo()
        if (bookworkdata.value?.get(BookWorkType.READ)?.status != BookWorkStatus.FINISH) {
            bookWorkType.value = BookWorkType.READ
        } else if (bookworkdata.value?.get(BookWorkType.RECORD)?.status != BookWorkStatus.FINISH) {
            bookWorkType.value = BookWorkType.RECORD
        } else {
            bookWorkType.value = BookWorkType.PRACTICE
            // With every stage finished, the view opens on the last practice item.
            if (bookworkdata.value?.get(BookWorkType.PRACTICE)?.status == BookWorkStatus.FINISH) {
                practiceIndex.value = practices.size - 1
            }
        }
    }

    /**
     * True when every practice has a non-empty answer, which also holds for an empty list.
     */
    val isAllPracticesAnswered: Boolean
        get() = practices.all { it.userAnswer.isNotEmpty() }

    /**
     * Locked stages are ignored. A stage missing from the map has a null status, so it is selected
     * and workProgress becomes null.
     */
    fun selectWorkType(type: BookWorkType) {
        val status = bookworkdata.value?.get(type)?.status
        if (status != BookWorkStatus.LOCK) {
            bookWorkType.value = type
            workProgress.value = bookworkdata.value?.get(type)
        }
    }

    /**
     * An index past the last paragraph finishes the given stage and always unlocks RECORD next.
     * Otherwise the paragraph is selected.
     */
    fun chooseParagraph(type: BookWorkType) {
        val index = getCurrentIndex()
        if (index > paragraph.size - 1) {
            finishCurrentAndUnlock(type, BookWorkType.RECORD, index)
        } else {
            currentEntity = paragraph[index]
            // Plays automatically only for a paragraph with no speaking answer yet, and only while
            // the timer runs; timerRunningData must hold a value.
            if (userAnswer.speaking_practice.size <= index && timerRunningData.value!!) {
                playOrigin()
            }
        }
    }

    /**
     * Components 1 to 7, 13 and 14 are copied from the stored info by position. The live words,
     * paragraph and practices lists, the progress map and the answer fill the slots between them,
     * so changes made since loading are included. The map must be non-null.
     */
    fun saveBookReadingInfo() {
        val info = bookReadingInfoEntity
        // A fresh entity: the trailing flags fall back to their defaults.
        dispatchEvent(Event(EventType.SAVE,
            BookReadingInfo(
                info.component1(),
                info.component2(),
                info.component3(),
                info.component4(),
                info.component5(),
                info.component6(),
                info.component7(),
                words,
                paragraph,
                practices,
                bookworkdata.value!!,
                userAnswer,
                info.component13(),
                info.component14()
            )))
    }
}
