package com.lanvifen.ocr

import android.app.Activity
import android.content.Intent
import com.lanvifen.ocr.ui.CameraActivity
import java.io.File

/** Holds the scan under way and hands the screens' results to its request. */
class RecognizeManager private constructor() {
  var request: RecognizeRequest? = null
    private set

  /** Opens the camera with the file that the picture is saved to. */
  fun start(activity: Activity, request: RecognizeRequest) {
    this.request = request
    val dir = File(activity.cacheDir, "ocr").apply { mkdirs() }
    val intent = Intent(activity, CameraActivity::class.java)
    intent.putExtra("path", File(dir, "${System.currentTimeMillis()}.jpg").absolutePath)
    activity.startActivity(intent)
  }

  fun onResult(result: RecognizeResult) {
    val current = request
    request = null
    current?.callback?.onSuccess(result)
  }

  fun onH5Page(type: RecognizeRequest.H5PageType) {
    request?.h5Interface?.showPage(type)
  }

  companion object {
    @JvmStatic
    val instance = RecognizeManager()

    @JvmStatic
    fun obtainRequest(activity: Activity) = RecognizeRequest(activity)
  }
}
