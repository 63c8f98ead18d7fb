/*
 * Forwards each observed Boolean to the adapter's setHolderPlaying through applyFlag.
 */
package com.lanvifen.worklib.template.dialogue

import androidx.lifecycle.Observer

internal class BoolFlagObserver(private val adapter: SceneDialogueAdapter) : Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        applyFlag(t)
    }

    internal fun applyFlag(flag: Boolean) {
        adapter.setHolderPlaying(flag)
    }
}
