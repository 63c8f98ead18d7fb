/*
 * Passes each observed WorkDataRecordResult through applyResult to the adapter's updateResult, so
 * the fragment can register the adapter as a LiveData observer.
 */
package com.lanvifen.worklib.template.dialogue

import androidx.lifecycle.Observer
import com.lanvifen.worklib.model.observe.WorkDataRecordResult

internal class ItemResultObserver(private val adapter: SceneDialogueAdapter) : Observer<WorkDataRecordResult> {
    override fun onChanged(t: WorkDataRecordResult) {
        applyResult(t)
    }

    internal fun applyResult(result: WorkDataRecordResult) {
        adapter.updateResult(result)
    }

}
