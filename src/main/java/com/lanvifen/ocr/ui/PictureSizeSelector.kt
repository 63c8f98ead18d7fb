package com.lanvifen.ocr.ui

import com.otaliastudios.cameraview.e.b
import com.otaliastudios.cameraview.e.c

/** Prefers the 1600x1200 and 1920x1080 sizes; falls back to all offered sizes. */
internal class PictureSizeSelector : c {

  /**
   * Matches are inserted at the front, which reverses their order. If nothing matches, sizes is
   * returned unchanged.
   */
  override fun a(sizes: List<b>): List<b> {
    val tempList = mutableListOf<b>()
    sizes.forEach {
      if (it.a() == 1600 && it.b() == 1200) {
        tempList.add(0, it)
      }
      if (it.a() == 1920 && it.b() == 1080) {
        tempList.add(0, it)
      }
    }
    return if (tempList.size < 1) sizes else tempList
  }
}
