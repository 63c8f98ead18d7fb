package com.lanvifen.ocr.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Writes the bitmap as JPEG to path; with recycle the bitmap is freed afterwards. */
fun Bitmap.saveToFile(path: String?, recycle: Boolean): Boolean {
  if (path == null) return false
  val saved = try {
    File(path).parentFile?.mkdirs()
    FileOutputStream(path).use { compress(Bitmap.CompressFormat.JPEG, 90, it) }
  } catch (e: IOException) {
    false
  }
  if (recycle) recycle()
  return saved
}

/** Scales the bitmap down, keeping its shape, until it fits in maxWidth by maxHeight. */
fun Bitmap.scaleToFit(maxWidth: Int, maxHeight: Int): Bitmap {
  val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
  if (scale >= 1f) return this
  return Bitmap.createScaledBitmap(this, (width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1), true)
}

/** Lowers the JPEG quality until the picture takes at most maxBytes; with recycle the original is freed. */
fun Bitmap.compressToSize(maxBytes: Long, recycle: Boolean): Bitmap {
  val out = ByteArrayOutputStream()
  var quality = 100
  do {
    out.reset()
    compress(Bitmap.CompressFormat.JPEG, quality, out)
    quality -= 10
  } while (out.size() > maxBytes && quality > 0)
  val result = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()) ?: return this
  if (recycle) recycle()
  return result
}
