/*
 * Dimmed hint dialog with three text buttons: the cancel one dismisses, while the other two run
 * caller listeners that must dismiss it themselves. Back cancels it, but touches outside do not.
 */
package com.lanvifen.ocr.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lanvifen.ocr.R

class ToastDialog(context: Context) : Dialog(context, R.style.HintDialog) {

  init {
    setContentView(R.layout.dialog_toast)
    window!!.setDimAmount(0.75f)
    setCanceledOnTouchOutside(false)
    setCancelable(true)
    findViewById<TextView>(R.id.tv_dialog_cancle)!!.setOnClickListener {
      this.dismiss()
    }
  }

  fun setButtonListener(listener: (View) -> Unit) {
    findViewById<TextView>(R.id.tv_dialog_button)!!.setOnClickListener(listener)
  }

  fun setConfirmListener(listener: (View) -> Unit) {
    findViewById<TextView>(R.id.tv_dialog_confirm)!!.setOnClickListener(listener)
  }
}
