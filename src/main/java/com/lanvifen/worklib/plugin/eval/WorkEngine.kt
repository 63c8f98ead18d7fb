/*
 * Declares a speech evaluation engine that scores either one text or a batch of reference texts
 * against a recording of a given duration. It reports start, progress, per-index results and
 * errors through EngineCallback.
 */
package com.lanvifen.worklib.plugin.eval

import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.template.WorkEngineType

interface WorkEngine {
    interface EngineCallback {
        fun onResult(index: Int, result: EngineRecordResult)
        fun onProgress(progress: Float, index: Int)
        fun onError(msg: String)
        fun onStart()
    }

    fun evaluate(type: WorkEngineType, content: String, id: String, durationMs: Int, callback: EngineCallback)
    fun evaluateBatch(type: WorkEngineType, refTexts: List<String>, refCnTexts: List<String>?, refPartTexts: List<String>?, recordPath: String, durationMs: Int, callback: EngineCallback)
    fun isReady(): Boolean
    fun isRecording(): Boolean
    fun stop()
    fun release()
}
