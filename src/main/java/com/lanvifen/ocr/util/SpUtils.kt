/*
 * Reads and writes boolean flags in one private preferences file; a key never written reads as
 * false, and writes are applied asynchronously without waiting.
 */
package com.lanvifen.ocr.util

import android.content.Context

/** The OCR screens' own settings. */
object SpUtils {
  private const val NAME = "ocr_settings"

  @JvmStatic
  fun getDontAskAgainKey() = "uncrop_hint_dont_ask_again"

  @JvmStatic
  fun readSpBoolean(context: Context, key: String) =
    context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false)

  @JvmStatic
  fun writeSpBoolean(context: Context, key: String, value: Boolean) {
    context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
  }
}
