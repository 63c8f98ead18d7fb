/*
 * Supplies a dialog callback whose completion handler does nothing.
 */
package com.lanvifen.worklib.template.makesentence

import com.lanvifen.worklib.widget.DialogCallback

class ReadSentenceCallback : DialogCallback {
    override fun onComplete() {
    }
}
