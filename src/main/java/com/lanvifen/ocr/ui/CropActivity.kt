/*
 * Lets the user crop the captured photo, then shrinks, compresses and saves the crop beside the
 * original, uploads it and asks the recognition service for its text. Control runs from
 * croppedImageAsync through the crop-complete listener to saveCropped, uploadImage, recognize and
 * returnResult. The loading dialog stays up from the crop request until a network answer arrives.
 * Upload and recognition failures end in the retry dialog, whose confirm button reports an empty
 * result. RecognizeManager.instance receives the final result and the help or error page requests,
 * and the activity finishes after reporting.
 */
package com.lanvifen.ocr.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.lanvifen.http.common.interfaces.CallBack
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback
import com.lanvifen.ocr.R
import com.lanvifen.ocr.RecognizeRequest
import com.lanvifen.ocr.RecognizeResult
import com.lanvifen.ocr.RecognizeManager
import com.lanvifen.ocr.util.FilePathUtils
import com.lanvifen.ocr.util.SpUtils
import com.lanvifen.ocr.util.UploadUtils
import com.lanvifen.ocr.util.compressToSize
import com.lanvifen.ocr.util.saveToFile
import com.lanvifen.ocr.util.scaleToFit
import kotlinx.android.synthetic.main.activity_crop.*
import org.json.JSONException
import org.json.JSONObject
import java.io.File

internal class CropActivity : AppCompatActivity() {
  /**
   * Set once the user drags the crop overlay; while still false, confirming may show the uncrop
   * hint.
   */
  private var userCropped: Boolean = false
  /**
   * Created lazily by showLoading and reused; null until the first crop request.
   */
  private var loadingDialog: LoadingDialog? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_crop)
    supportActionBar?.hide()
    val path = intent.getStringExtra("path")
    val uri = Uri.fromFile(File(path))
    view_crop.setImageUriAsync(uri)
    view_crop.setOnSetCropOverlayMovedListener {
      userCropped = true
    }
    view_crop.setOnCropImageCompleteListener { _, result ->
      if (result.isSuccessful) {
        // The crop is written beside the original, e.g. /x/photo.jpg becomes /x/photo.jpg-c.jpg.
        val targetPath = "$path-c.jpg"
        val croppedBitmap = result.bitmap
        if (croppedBitmap != null) {
          saveCropped(croppedBitmap, targetPath)
        } else {
          // Without an in-memory bitmap the crop is read back from the output URI, which loadImage
          // sets to the original photo's file.
          val croppedUri = result.uriContent
          val bmp = BitmapFactory.decodeFile(FilePathUtils.getFilePath(croppedUri, this))
          saveCropped(bmp, targetPath)
        }
      } else {
        // A failed crop is only logged.
        Log.e("ocr crop", result.error.toString())
      }
    }
    iv_crop.setOnClickListener {
      // The hint appears only if the overlay was never moved and the stored don't-ask-again flag
      // is not set.
      if (!userCropped && !SpUtils.readSpBoolean(this, SpUtils.getDontAskAgainKey())) {
        val dialog = UncropHintDialog(this)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setConfirmListener { isChecked, _ ->
          if (isChecked) SpUtils.writeSpBoolean(this, SpUtils.getDontAskAgainKey(), true)
          // Confirm crops anyway with the untouched overlay.
          loadImage(uri)
        }
        // Cancel leaves the user here to adjust the overlay; like confirm, it stores the opt-out
        // when the checkbox was ticked.
        dialog.setCancelListener { isChecked, _ ->
          if (isChecked) SpUtils.writeSpBoolean(this, SpUtils.getDontAskAgainKey(), true)
        }
        dialog.show()
      } else {
        loadImage(uri)
      }
    }
    iv_crop_close.setOnClickListener {
      finish()
    }
    iv_crop_recapture.setOnClickListener {
      // Recapture goes through onBackPressed so both routes end in recapture with the original
      // photo path.
      onBackPressed()
    }
    iv_crop_help.setOnClickListener(CropUsageClickListener)
  }

  private fun loadImage(uri: Uri) {
    // The cropped output goes to the original photo's URI, and the loading dialog covers the whole
    // crop, upload and recognition chain.
    view_crop.croppedImageAsync(customOutputUri = uri)
    showLoading()
  }

  private fun saveCropped(bitmap: Bitmap, targetPath: String) {
    // Limits of 3000 by 1800 apply when the caller gives none; the file is written before
    // uploadImage runs because the upload reads it from targetPath.
    bitmap.scaleToFit(intent.getIntExtra("targetMaxWidth", 3000), intent.getIntExtra("targetMaxHeight", 1800))
      .compressToSize(307200L, false)
      .saveToFile(targetPath, false)
    uploadImage(targetPath)
  }

  private fun uploadImage(filePath: String) {
    UploadUtils.uploadPhoto(filePath, object : OSSFileUploadCallback {
      override fun onSuccess(requrl: String?, remoteurl: String?, where: Int, timeCost: Long) {
        // Answers that arrive after the activity began finishing are ignored, so no dialog is
        // shown on a closing window.
        if (isFinishing) return
        // A missing remote URL counts as failure; the retry dialog gets an empty URL because there
        // is no uploaded copy.
        if (remoteurl == null) {
          loadingDialog?.dismiss()
          showRetryDialog("", filePath)
        } else {
          // The loading dialog stays up through recognition.
          recognize(remoteurl, filePath)
        }
      }

      override fun onFailure(requrl: String?, responseCode: Int, responseStr: String?, where: Int, timeCost: Long) {
        if (isFinishing) return
        loadingDialog?.dismiss()
        showRetryDialog("", filePath)
      }

      override fun onStart(where: Int) {}

      override fun onLoading(totalProgress: Float, where: Int) {}

      override fun onOssOrder(targetUrl: String?, where: Int) {}
    })
  }

  private fun recognize(url: String, path: String) {
    UploadUtils.postPhotoUrl(url, object : CallBack() {
      override fun onSuccess(data: String) {
        if (isFinishing) return
        loadingDialog?.dismiss()
        try {
          val jsonObject = JSONObject(data)
          // A missing status defaults to 1, so only an explicit 0 counts as success; a missing
          // data object or field throws JSONException and lands in the catch below.
          val status = jsonObject.optInt("status", 1)
          if (status == 0) {
            val result = jsonObject.getJSONObject("data").getString("data")
            val id = jsonObject.getJSONObject("data").getString("id")
            // An empty recognized text is handled like a failure.
            if (result.isEmpty()) {
              loadingDialog?.dismiss()
              showRetryDialog(url, path)
            } else {
              returnResult(result, url, path, id)
            }
          } else {
            loadingDialog?.dismiss()
            showRetryDialog(url, path)
          }
        } catch (e: JSONException) {
          loadingDialog?.dismiss()
          showRetryDialog(url, path)
        }
      }

      override fun onError(type: Int, ex: Throwable) {
        if (isFinishing) return
        loadingDialog?.dismiss()
        showRetryDialog(url, path)
      }

      override fun onStart() {}

      override fun onFinish() {}

      override fun onCacheSuccess(data: String) {}
    })
  }

  private fun returnResult(result: String, remoteUrl: String, localPath: String, id: String) {
    // RecognizeResult takes id, remote URL, local crop path and text in that order; the retry
    // dialog's confirm calls this with empty text and id.
    RecognizeManager.instance.onResult(RecognizeResult(id, remoteUrl, localPath, result))
    finish()
  }

  private fun showLoading() {
    // Built once and reused, so repeated crop requests don't stack dialogs.
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog(this)
      loadingDialog!!.setHint("识别中…")
      loadingDialog!!.setCancelable(false)
      loadingDialog!!.setCanceledOnTouchOutside(false)
    }
    loadingDialog!!.show()
  }

  private fun showRetryDialog(url: String, path: String) {
    ToastDialog(this)
      .also { dialog ->
        dialog.setButtonListener {
          // This button requests the error-hint page; the dialog's own cancel text only closes it.
          RecognizeManager.instance.onH5Page(RecognizeRequest.H5PageType.ERROR_HINT)
          dialog.dismiss()
        }
        dialog.setConfirmListener {
          // Confirming gives up: an empty result is reported with whatever URL and path are known,
          // and the activity finishes.
          returnResult("", url, path, "")
          dialog.dismiss()
        }
      }
      .show()
  }

  override fun onBackPressed() {
    super.onBackPressed()
    // Runs after super, so this screen is already finishing when recapture gets the original photo
    // path.
    recapture(this, intent.getStringExtra("path"))
  }
}
