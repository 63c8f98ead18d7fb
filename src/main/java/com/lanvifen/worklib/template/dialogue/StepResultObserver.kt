package com.lanvifen.worklib.template.dialogue

import androidx.lifecycle.Observer
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus

/**
 * Passes each observed WorkDataRecordStatus through applyScore to the adapter's
 * updateRecordProgress, letting the fragment register it as a named LiveData observer.
 */
internal class StepResultObserver(private val adapter: SceneDialogueAdapter) : Observer<WorkDataRecordStatus> {
    override fun onChanged(t: WorkDataRecordStatus) {
        applyScore(t)
    }

    internal fun applyScore(status: WorkDataRecordStatus) {
        adapter.updateRecordProgress(status)
    }

}
