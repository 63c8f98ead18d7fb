/*
 * Resolves a uri to a filesystem path: a file or scheme-less uri gives its own path, a content uri
 * the first row's data column from the resolver, anything else null.
 */
package com.lanvifen.ocr.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FilePathUtils {
  /** The file behind a file: or content: uri, or null. */
  @JvmStatic
  fun getFilePath(uri: Uri?, context: Context): String? {
    if (uri == null) return null
    if (uri.scheme == null || uri.scheme == "file") return uri.path
    context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
      if (it.moveToFirst()) return it.getString(0)
    }
    return null
  }
}
