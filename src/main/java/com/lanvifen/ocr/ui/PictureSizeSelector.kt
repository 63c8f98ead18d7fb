package com.lanvifen.ocr.ui

import com.otaliastudios.cameraview.size.Size
import com.otaliastudios.cameraview.size.SizeSelector

/** Prefers the 1600x1200 and 1920x1080 sizes; falls back to all offered sizes. */
internal class PictureSizeSelector : SizeSelector {

  /**
   * Matches are inserted at the front, which reverses their order. If nothing matches, sizes is
   * returned unchanged.
   */
  override fun select(sizes: List<Size>): List<Size> {
    val tempList = mutableListOf<Size>()
    sizes.forEach {
      if (it.width == 1600 && it.height == 1200) {
        tempList.add(0, it)
      }
      if (it.width == 1920 && it.height == 1080) {
        tempList.add(0, it)
      }
    }
    return if (tempList.size < 1) sizes else tempList
  }
}
