/*
 * Dialog callback whose onComplete hook does nothing when called.
 */
package com.lanvifen.worklib.template.findsentence

import com.lanvifen.worklib.widget.DialogCallback

class PortraitDialogCallback : DialogCallback {
    override fun onComplete() {
    }
}
