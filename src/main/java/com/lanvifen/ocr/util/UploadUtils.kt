package com.lanvifen.ocr.util

import com.lanvifen.http.NetworkRequest
import com.lanvifen.http.common.HttpProxy
import com.lanvifen.http.common.interfaces.CallBack
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService
import com.lanvifen.ocr.RecognizeManager

/** The picture's way to recognition: uploaded to OSS, then its address sent to the request's url. */
object UploadUtils {
  private const val OSS_ORDER_URL = "https://common.example/getPass?"

  @JvmStatic
  fun uploadPhoto(filePath: String, callback: OSSFileUploadCallback) {
    OSSFileUploaderService(callback).upload(OSS_ORDER_URL, true, null, filePath, NetworkRequest.FILE_IMAGE, 0)
  }

  /** Asks the current request's url to read the picture at url. */
  @JvmStatic
  fun postPhotoUrl(url: String, callback: CallBack) {
    val request = RecognizeManager.instance.request
    val params = mapOf("url" to url, "v" to (request?.version ?: ""))
    HttpProxy.getInstance().post(request?.url, this, params, true, callback)
  }
}
