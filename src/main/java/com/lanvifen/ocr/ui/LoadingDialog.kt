/*
 * Progress dialog that shows a hint text and spins its icon while visible, ignoring touches
 * outside it. show starts a rotation that reposts itself on a Handler, and dismiss clears every
 * pending post, so the two must stay paired.
 */
package com.lanvifen.ocr.ui

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.lanvifen.ocr.R

class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialog) {
  private val handler = Handler()
  private var backLocked = false

  init {
    setContentView(R.layout.dialog_loading_hint)
    setCanceledOnTouchOutside(false)
  }

  fun setHint(hint: String): LoadingDialog {
    findViewById<TextView>(R.id.dialog_loading_tv)!!.text = hint
    return this
  }

  /** Turns the icon by [angle] degrees every 50 ms until the dialog is dismissed. */
  private fun rotateIcon(view: View, angle: Float) {
    // Truncating to Int keeps the 30-degree steps within 0..359, e.g. 330 + 30 = 360 becomes 0.
    view.rotation = ((view.rotation + angle).toInt() % 360).toFloat()
    handler.postDelayed({ rotateIcon(view, angle) }, 50)
  }

  override fun onBackPressed() {
    if (!backLocked) super.onBackPressed()
  }

  override fun show() {
    rotateIcon(findViewById(R.id.dialog_loading_iv)!!, 30f)
    super.show()
  }

  override fun dismiss() {
    // Without this the reposting loop would keep running after the dialog closes.
    handler.removeCallbacksAndMessages(null)
    super.dismiss()
  }
}
