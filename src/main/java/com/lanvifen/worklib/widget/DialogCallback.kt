/*
 * Declares a single no-argument callback, onComplete, for signalling that something finished.
 */
package com.lanvifen.worklib.widget

interface DialogCallback {

    fun onComplete()

}
