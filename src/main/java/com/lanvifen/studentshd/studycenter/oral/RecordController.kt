/*
 * Runs one speech-evaluation recording on the app's shared RecordEngineManager and relays its
 * events to a RecordCallback. startRecognition must come first: it stores the callback and
 * installs an engine listener. That listener's onStart starts the timer that startEvaluation or
 * startEvaluationLists create beforehand. The timer reports progress and volume every 48 ms and
 * stops the engine when the duration runs out. Engine events are posted to handler, and reset
 * cancels the engine, the timer and any pending posts before each new run.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.os.CountDownTimer
import android.os.Handler
import com.lanvifen.engine.RecordEngineFactory
import com.lanvifen.engine.RecordEngineListener
import com.lanvifen.engine.RecordResult
import com.lanvifen.studentshd.EkwStudentApp
import com.lanvifen.studentshd.global.utils.RecordEngineManager

class RecordController {
    /**
     * Set true only by the engine's onStart; cleared by results, status changes, errors and reset.
     */
    var recording = false
    private var timer: CountDownTimer? = null
    /**
     * Set true only by onStatusChanged; every other path clears it.
     */
    var interrupted = false
    private val recorder: RecordEngineManager = EkwStudentApp.getInstance().recorder
    /**
     * Built with the looper of the thread that creates this controller, so posted callbacks run on
     * that thread.
     */
    private val handler = Handler()
    private var callback: RecordCallback? = null
    /**
     * Last level from onVolume, sent along with each timer tick's progress.
     */
    private var volume = 0

    init {
        recorder.setVadEnabled(false)
    }

    fun startRecognition(cb: RecordCallback) {
        callback = cb
        recorder.setListener(object : RecordEngineListener {
            override fun onSentenceResult(
                res: RecordResult?,
                word: String?,
                sound: String?,
                startTime: Long,
                endTime: Long
            ) {
                if (res != null) {
                    handler.post {

                        cb.onResult(
                            res
                        )
                    }
                }
            }

            override fun onEngineSwitch(type: RecordEngineFactory.RecordEngineType?, stopTime: Long) {

            }

            override fun onVolume(value: Int) {
                volume = value

            }

            override fun onStart() {

                recording = true
                timer?.start()
                handler.post {
                    cb.onProgress(0f, 0)
                }
            }

            override fun onWordResult(
                result: RecordResult?,
                word: String?,
                sound: String?,
                url: String?,
                score: Int
            ) {
                recording = false
                interrupted = false
                handler.post {

                    cb.onResultDetail(
                        result,
                        word,
                        sound,
                        url,
                        score
                    )
                }
            }

            override fun onStatusChanged(state: String?, recording: Boolean) {
                // Qualified with the outer class because the parameter named recording hides this
                // property.
                this@RecordController.recording = false
                interrupted = true
            }

            override fun onError(errorCode: Int, description: String?, sentence: String?) {

            }

            override fun onProgress(
                error: String?,
                code: Int,
                engine: RecordEngineFactory.RecordEngineType?,
                time: Int
            ) {
                // This engine event carries an error, so the timer is stopped and the callback
                // receives it through onError.
                timer?.cancel()
                handler.post {
                    recording = false
                    interrupted = false
                    cb.onError(error, code, engine, time)
                }
            }
        })

    }

    fun startEvaluation(duration: Long, content: String, path: String, type: Int, index: Int) {
        reset()
        // The timer is created but not started here, and ticks every 48 ms; it is there before the
        // engine starts, whose onStart (on the engine's thread) starts it.
        timer = object : CountDownTimer(duration, 48) {
            // Runs when the duration ends or when forceFinish calls it directly; progress is reset
            // to 0 before the callback's onStart.
            override fun onFinish() {
                recorder.stopRecord(handler)
                callback?.onProgress(0f, 0)
                callback?.onStart()

            }

            override fun onTick(millisUntilFinished: Long) {
                // elapsed share of the recording time, in percent
                val progress = (duration - millisUntilFinished).toFloat() / duration * 100
                callback?.onProgress(progress, volume)
            }
        }
        recorder.startRecord(
            content,
            path,
            type, index
        )
    }

    fun startEvaluationLists(
        duration: Long,
        content: List<String>,
        paths: List<String>?,
        evalText: List<String>?,
        path: String,
        type: Int,
        index: Int
    ) {
        reset()
        timer = object : CountDownTimer(duration, 48) {
            override fun onFinish() {
                recorder.stopRecord(handler)
                // The !! here means startRecognition must have set callback before this timer
                // fires.
                callback!!.onProgress(0f, 0)
                callback!!.onStart()

            }

            override fun onTick(millisUntilFinished: Long) {
                // Example: with duration 3000 and 1800 ms left, (3000 - 1800) / 3000 * 100 = 40.
                val progress = (duration - millisUntilFinished).toFloat() / duration * 100
                callback!!.onProgress(progress, volume)
            }
        }
        recorder.startRecordWithLists(content, paths, evalText, path, type, index)
    }

    /**
     * Calls onFinish directly to stop early, then cancels so the timer cannot run onFinish a
     * second time.
     */
    fun forceFinish() {
        timer?.onFinish()
        timer?.cancel()
    }

    fun reset() {
        recording = false
        interrupted = false
        recorder.cancelRecord()
        timer?.cancel()
        // Drops every pending post, so events from an earlier run are not delivered after a reset.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Implemented by the caller of startRecognition; onProgress gets a percentage from 0 to 100
     * together with the last volume.
     */
    interface RecordCallback {
        fun onError(error: String?, code: Int, engine: RecordEngineFactory.RecordEngineType?, time: Int)
        fun onStart()
        fun onResult(result: RecordResult)
        fun onResultDetail(result: RecordResult?, word: String?, sound: String?, url: String?, score: Int)
        fun onProgress(progress: Float, volume: Int)
    }

}
