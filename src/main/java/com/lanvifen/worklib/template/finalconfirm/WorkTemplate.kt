/*
 * View model for a sentence read-aloud exercise. onDataLoaded copies each content entry into
 * workItems. The play methods then drive WorkHub's shared audio player and recorder for the
 * original clip, the student's recording or a cue sound. Recording starts with a ding, and
 * evaluation begins when the ding ends or fails. Each engine result replaces its entry in
 * workItems, is published through recordResult and is saved with the whole list. playProgress and
 * recordProgress also act as state: a value strictly between 0 and 100 means that clip is
 * mid-playback, and the controls branch on this.
 */
package com.lanvifen.worklib.template.finalconfirm

import android.graphics.Color
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.observe.WorkDataConfirmStyle
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordIndexResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.base.WorkViewModel
import com.lanvifen.worklib.utils.SentenceRecordUtils

class WorkTemplate : WorkViewModel<UserAnswer>() {
    /**
     * Index into workItems used by every control. Each play method reads it with !!, so it must
     * stay non-null and in range.
     */
    val workDataIndex = MutableLiveData(0)
    /**
     * One entry per content item, appended in order by fillItems and replaced in place after each
     * evaluation.
     */
    val workItems = ArrayList<UserAnswerCacheItem>()
    private val buttonStyle = MutableLiveData<WorkDataConfirmStyle>()
    val playing = MutableLiveData(false)
    /**
     * -1 means not played yet. Player callbacks update it, completion pins it at 100, and a stop
     * from a control sets it to 0.
     */
    val playProgress = MutableLiveData(-1f)
    val recordProgress = MutableLiveData(-1f)
    val recordState = MutableLiveData<WorkDataRecordStatus>()
    val recordResult =
        MutableLiveData<WorkDataRecordIndexResult>()


    /**
     * Handler() binds to the creating thread's looper. In this class it is only used to clear
     * pending messages.
     */
    private val uiHandler = Handler()


    override fun onDataLoaded(data: UserAnswer) {

        titleData.value = data.title
        loadingData.value = true
        setUsedSeconds(data.duration)
        // The first field starts at 0 and the second is the content count, for example 0 and 8 for
        // eight sentences.
        resultData.value = WorkDataProgress(0, data.content.size, 1, 1)

        fillItems()

        nextEnabledData.value = false
        prevEnabledData.value = false
        tipVisibleData.value = false
        replayEnabledData.value = false

        nextEnabledData.postValue(nextEnabledData.value)
        titleData.postValue(titleData.value)
        // A missing options value counts as not auto-play. The two styles swap their boolean flags
        // and share one colour.
        if (optionsData.value?.isAutoPlay == true) {
            buttonStyle.value = WorkDataConfirmStyle(
                false,
                true,
                Color.parseColor("#59cff0")
            )
        } else {
            buttonStyle.value = WorkDataConfirmStyle(
                true,
                false,
                Color.parseColor("#59cff0")
            )
        }
    }

    private fun fillItems() {
        // Throws if the base class has not stored the loaded data by the time this runs.
        val workDataList = data!!
        workDataList.content.forEach {
            workItems.add(
                UserAnswerCacheItem(
                    it.answer,
                    it
                )
            )
        }
    }


    override fun finishWork() {
        super.finishWork()
        WorkHub.audioPlayer.stop()
        WorkHub.recorder.release()
        // Passing null removes every pending callback and message on this handler.
        uiHandler.removeCallbacksAndMessages(null)
        resetState()
    }

    /**
     * Back to idle: nothing playing, recording status zeroed, and both progress values at -1, so
     * no clip counts as mid-playback.
     */
    private fun resetState() {
        isSubmit = false
        playing.value = false
        recordState.value = WorkDataRecordStatus(0, 0f, false)
        playProgress.value = -1f
        recordProgress.value = -1f
    }

    override fun resumeTimer() {
        super.resumeTimer()
    }

    /**
     * Builds the SUBMIT payload from the title, current elapsed seconds and the records extracted
     * from workItems. titleData must be set, otherwise the !! throws.
     */
    override fun loadContent() {
        val data = UserAnswer(
            titleData.value!!, updateElapsedSeconds(),
            SentenceRecordUtils.extractRecords(workItems)
        )
        dispatchEvent(Event(EventType.SUBMIT, data))
    }


    /**
     * A running recording is stopped and the original is played. If the player is busy and the
     * original is mid-playback (for example playProgress 40), it is only stopped, which works as a
     * pause. Any other running clip is stopped, treated as the recording by zeroing
     * recordProgress, and the original is started.
     */
    fun playOrReplay() {
        val index = workDataIndex.value!!
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
            playSentence(index)
        } else if (WorkHub.audioPlayer.isPlaying()) {
            if (playProgress.value!! > 0 && playProgress.value!! < 100) {
                playProgress.value = 0f
                WorkHub.audioPlayer.stop()
            } else {
                recordProgress.value = 0f
                WorkHub.audioPlayer.stop()
                playSentence(index)
            }
        } else {
            playSentence(index)
        }
    }

    /**
     * Mirror of playOrReplay for the student's recording. A running original is stopped and the
     * recording started. Any other running clip is stopped, which works as the pause.
     */
    fun playRecording() {
        val index = workDataIndex.value!!
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
            playRecord(index)
        } else if (WorkHub.audioPlayer.isPlaying()) {
            if (playProgress.value!! > 0 && playProgress.value!! < 100) {
                playProgress.value = 0f
                WorkHub.audioPlayer.stop()
                playRecord(index)
            } else {
                recordProgress.value = 0f
                WorkHub.audioPlayer.stop()
            }
        } else {
            playRecord(index)
        }
    }


    /**
     * Starts a scored attempt through the ding. A running recording is only stopped. A clip
     * mid-playback is stopped and its progress zeroed before the ding. If the player is busy but
     * neither progress is strictly inside 0–100, nothing happens.
     */
    fun togglePlayback() {
        val index = workDataIndex.value!!
        if (WorkHub.recorder.isRecording()) {
            WorkHub.recorder.stop()
            return
        }
        if (WorkHub.audioPlayer.isPlaying()) {
            if (playProgress.value!! > 0 && playProgress.value!! < 100) {
                WorkHub.audioPlayer.stop()
                playProgress.value = 0f
                playDing(index)
            } else if (recordProgress.value!! > 0 && recordProgress.value!! < 100) {
                WorkHub.audioPlayer.stop()
                recordProgress.value = 0f
                playDing(index)
            }
        } else {
            playDing(index)
        }
    }


    /**
     * isSubmit is set here and cleared by evaluate's result or error callback. Evaluation starts
     * both when the ding completes and when it fails, so a broken cue still leads to recording.
     */
    private fun playDing(index: Int) {
        isSubmit = true
        WorkHub.audioPlayer.playIndex(
            R.raw.repository_ding,
            PlayType.OTHER,
            object : PlayerEngine.PlayerCallback {
                override fun onProgress(progress: Float) {}
                override fun onComplete() {
                    evaluate(index)
                }

                override fun onError(errorMsg: String) {
                    evaluate(index)
                }
            })
    }


    /**
     * Plays only the start–end range of the original. playing turns true on the first progress
     * callback rather than at the call. Throws if highUserAnswerItem is null.
     */
    private fun playSentence(index: Int) {
        val workDataItemCache = workItems[index].highUserAnswerItem!!
        val oriAudioUrl = workDataItemCache.oriAudioUrl
        val start = workDataItemCache.start
        val end = workDataItemCache.end
        WorkHub.audioPlayer.playRange(
            oriAudioUrl, start, end, PlayType.ORIGINAL,
            object : PlayerEngine.PlayerCallback {
                override fun onComplete() {
                    playProgress.value = 100f
                    playing.value = false
                    onRecordEnd()
                }

                override fun onProgress(progress: Float) {
                    if (playing.value == false) {
                        playing.value = true
                    }
                    playProgress.value = progress
                }

                override fun onError(errorMsg: String) {
                    playing.value = false
                }
            })
    }

    private fun playRecord(index: Int) {
        // Throws if the item has no lastAnswer.
        val cacheItem = workItems[index].lastAnswer!!
        WorkHub.audioPlayer.playUrl(cacheItem.recordPath, PlayType.RECORD,
            object : PlayerEngine.PlayerCallback {
                override fun onComplete() {
                    recordProgress.value = 100f
                    playing.value = false
                    onRecordEnd()
                }

                override fun onProgress(progress: Float) {
                    if (playing.value == false) {
                        playing.value = true
                    }
                    recordProgress.value = progress
                }

                override fun onError(errorMsg: String) {
                    playing.value = false
                }
            })
    }


    /**
     * onStart flags recording and onProgress streams volume and percent. onResult merges the
     * engine result into a new cache entry that replaces workItems[index]. Throws if
     * highUserAnswerItem is null.
     */
    private fun evaluate(index: Int) {
        val itemCache = workItems[index].highUserAnswerItem!!

        WorkHub.recorder.evaluate(
            engineType,
            itemCache.textForEngine,
            itemCache.id,
            itemCache.recordDuration,
            object : WorkEngine.EngineCallback {
                override fun onStart() {
                    recordState.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onResult(score: Int, result: EngineRecordResult) {
                    isSubmit = false

                    val mergeSentenceCache = SentenceRecordUtils.mergeSentenceCache(
                        itemCache.text,
                        result, itemCache.id, itemCache.textForEngine,
                        itemCache.translation, itemCache.oriAudioUrl,
                        itemCache.start, itemCache.end, itemCache.recordDuration, itemCache
                    )
                    // The merge result must be non-null, otherwise the !! throws.
                    workItems[index] =
                        UserAnswerCacheItem(result, mergeSentenceCache!!)

                    recordState.value = WorkDataRecordStatus(0, -1f, false)

                    recordResult.value = WorkDataRecordIndexResult(
                        index,
                        score,
                        result
                    )
                    // save progress
                    val currentItem = workItems.size - 1
                    // The saved position is workItems.size - 1 (4 for five items), and the whole
                    // list is sent along with it.
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            ProgressCacheEntity(
                                currentItem,
                                0,
                                updateElapsedSeconds(),
                                resultData.value!!.currentCount,
                                workItems
                            )
                        )
                    )
                    onRecordEnd()
                }

                // On failure the message becomes the subtitle, the status is reset and workItems
                // keeps its previous entry.
                override fun onError(errorMsg: String) {
                    isSubmit = false
                    subtitleData.value = errorMsg
                    recordState.value = WorkDataRecordStatus(0, 0f, false)
                }

                override fun onProgress(percent: Float, volume: Int) {
                    recordState.value =
                        WorkDataRecordStatus(volume, percent, false)
                }
            })
    }

    /**
     * Called after every completed clip and scored result; it does nothing here.
     */
    fun onRecordEnd() {}


    override fun bindViews() {

        errorData.value = true
        errorData.postValue(errorData.value)
    }

    /**
     * Sends a BACK event carrying the same payload shape that loadContent builds.
     */
    override fun setupListeners() {
        val data = UserAnswer(
            titleData.value!!, updateElapsedSeconds(),
            SentenceRecordUtils.extractRecords(workItems)
        )
        dispatchEvent(Event(EventType.BACK, data))
    }
}
