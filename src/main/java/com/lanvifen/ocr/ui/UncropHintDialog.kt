package com.lanvifen.ocr.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.CheckBox
import com.lanvifen.ocr.R

/** Asks before an uncropped picture is read; its box stops the question from coming back. */
class UncropHintDialog(context: Context) : Dialog(context, R.style.HintDialog) {

  init {
    setContentView(R.layout.dialog_uncrop_hint)
  }

  private val checkBox: CheckBox = findViewById(R.id.cb_uncrop_dont_ask)!!

  /** The listener gets the box's state; the dialog closes after it. */
  fun setConfirmListener(listener: (Boolean, View) -> Unit) {
    findViewById<View>(R.id.tv_uncrop_confirm)!!.setOnClickListener {
      dismiss()
      listener(checkBox.isChecked, it)
    }
  }

  fun setCancelListener(listener: (Boolean, View) -> Unit) {
    findViewById<View>(R.id.tv_uncrop_cancel)!!.setOnClickListener {
      dismiss()
      listener(checkBox.isChecked, it)
    }
  }
}
