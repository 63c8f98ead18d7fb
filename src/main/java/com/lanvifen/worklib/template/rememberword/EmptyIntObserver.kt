/*
 * Int observer that discards every value; registering it keeps a LiveData observed.
 */
package com.lanvifen.worklib.template.rememberword

import androidx.lifecycle.Observer

internal object EmptyIntObserver : Observer<Int> {
    override fun onChanged(t: Int) {
        //IGNORE
    }
}
