package com.lanvifen.worklib.template.dialogue

import androidx.lifecycle.Observer

/**
 * Clears the adapter's results whenever the observed Boolean is true; a false value leaves the
 * adapter untouched.
 */
internal class RefreshFlagObserver(private val adapter: SceneDialogueAdapter) : Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        onFlagRefresh(t)
    }

    internal fun onFlagRefresh(flag: Boolean) {
        if (flag)
            adapter.clearResults()
    }
}
