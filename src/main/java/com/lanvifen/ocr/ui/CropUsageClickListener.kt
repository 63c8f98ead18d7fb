/*
 * Stateless shared click handler for the crop screen's help icon that asks RecognizeManager for
 * the usage help page.
 */
package com.lanvifen.ocr.ui

import android.view.View
import com.lanvifen.ocr.RecognizeRequest
import com.lanvifen.ocr.RecognizeManager

internal object CropUsageClickListener : View.OnClickListener {

  override fun onClick(v: View?) {
    RecognizeManager.instance.onH5Page(RecognizeRequest.H5PageType.USAGE)
  }
}
