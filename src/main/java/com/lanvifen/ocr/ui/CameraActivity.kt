/*
 * Runs a full-screen picture camera that takes one photo, decodes it, turns portrait shots to
 * landscape and writes the image to the file named by the "path" intent extra, then hands that
 * path to CropActivity. The camera opens in onResume and closes in onPause. After each shot it is
 * closed at once and reopened only when decoding or saving fails while the screen is still
 * resumed. A successful save starts the crop screen and finishes this one.
 */
package com.lanvifen.ocr.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.lanvifen.ocr.R
import com.lanvifen.ocr.util.saveToFile
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraUtils
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Mode
import kotlinx.android.synthetic.main.activity_camera.*

internal class CameraActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_camera)
    setupCamera()
    bindClickListeners()
  }

  private fun bindClickListeners() {
    iv_camera_close.setOnClickListener {
      // The view is released before finish so the camera is let go right away; onDestroy calls
      // destroy again later.
      view_camera.destroy()
      finish()
    }
    iv_camera_help.setOnClickListener(UsageClickListener)
    iv_camera_capture.setOnClickListener {
      // The picture arrives asynchronously in onPictureTaken below.
      view_camera.takePicture()
    }
    cb_camera_flash.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        view_camera.setFlash(Flash.TORCH)
      } else {
        view_camera.setFlash(Flash.OFF)
      }
    }
  }

  /** Initialize the camera view. */
  private fun setupCamera() {
    // Sets the mode.
    view_camera.setMode(Mode.PICTURE)
    // Picture size.
    view_camera.setPictureSize(PictureSizeSelector())
    view_camera.addCameraListener(object : CameraListener() {
      override fun onPictureTaken(result: PictureResult) {
        super.onPictureTaken(result)
        // Closing here stops the preview while the picture is decoded and saved; reopenCamera
        // restarts it if that fails.
        view_camera.close()
        // The picture data is decoded scaled down to fit within 3000 by 3000 pixels, and the
        // callback may receive null.
        CameraUtils.decodeBitmap(result.data, 3000, 3000, object : BitmapCallback {
          override fun onBitmapReady(bitmap: Bitmap?) {
            // A null bitmap is dropped: nothing is saved, this screen stays open and the camera
            // is reopened.
            bitmap?.apply { saveAndCrop(this) } ?: reopenCamera()
          }
        })
      }

      override fun onCameraError(exception: CameraException) {
        super.onCameraError(exception)
        Log.e("ocr camera", "camera error->${exception.message}")
      }
    })
  }

  override fun onPause() {
    super.onPause()
    view_camera.close()
  }

  override fun onResume() {
    super.onResume()
    view_camera.open()
  }

  override fun onDestroy() {
    super.onDestroy()
    view_camera.destroy()
  }

  private fun reopenCamera() {
    // Opening only when resumed keeps the camera shut behind a paused screen; onResume opens it
    // later in that case.
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) view_camera.open()
  }

  private fun saveAndCrop(bitmap: Bitmap) {
    // The caller must supply the destination path in the "path" extra; this screen never chooses
    // one itself.
    val path = intent.getStringExtra("path")
    var bmp = bitmap
    // A portrait frame, e.g. 1200 wide by 1600 high, is turned 90 degrees counter-clockwise into
    // 1600 by 1200, so portrait shots reach the crop screen as landscape.
    if (bmp.width < bmp.height) {
      val matrix = Matrix()
      matrix.postRotate(-90f)
      bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
    }
    // On success the same path goes to CropActivity and this screen finishes; on failure a short
    // toast appears and the camera reopens for another try.
    if (bmp.saveToFile(path, true)) {
      val intent = Intent(this, CropActivity::class.java)
      intent.putExtra("path", path)
      startActivity(intent)
      finish()
    } else {
      Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show()
      reopenCamera()
    }
  }
}
