package com.lanvifen.ocr.ui

import android.content.Context
import android.content.Intent

/** Opens the camera again for the picture at path. */
internal fun recapture(context: Context, path: String?) {
  context.startActivity(Intent(context, CameraActivity::class.java).putExtra("path", path))
}
