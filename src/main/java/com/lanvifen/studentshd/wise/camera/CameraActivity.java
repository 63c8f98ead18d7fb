/*
 * Full-screen camera screen that either takes a new photo and saves it as a JPEG file, or shows an
 * existing photo whose path arrives in the "mPhotoName" extra. The mode field picks between the
 * two. Capture mode opens the camera through configureCamera and hosts a CameraPreview, while
 * review mode decodes the file into an ImageView, and the re-capture button can switch review into
 * capture. In capture mode a CountDownTimer repeats autofocus; onPause cancels it and releases the
 * camera, and onResume reopens both. Saving runs on a worker thread and reports back through
 * handler, which hides the dialog and finishes on success.
 */
package com.lanvifen.studentshd.wise.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.customview.dialog.LoadingDialog;
import com.lanvifen.studentshd.global.utils.EncryptUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity implements View.OnClickListener {

    /**
     * Opened by configureCamera, then released and set to null in onPause. A null value tells
     * onResume that it must reopen the camera.
     */
    private Camera camera;
    private FrameLayout photoContainer;
    private View captureArea;
    private View previewArea;
    private View titleArea;
    private View captureButton;
    private TextView cancelText, reCaptureText;
    private TextView confirmText;
    private ImageView backImage, photoView;
    /**
     * JPEG bytes from the last takePicture callback. The value stays null until a shot arrives,
     * and the confirm button checks for that.
     */
    private byte[] pictureData;
    private TextView hintText;
    /**
     * Path from the "mPhotoName" extra. When it is set, confirm writes to this file instead of
     * generating a new name, even after switching from review to capture.
     */
    private String photoPath;
    private LoadingDialog saveDialog;

    /**
     * Values for mode: capture opens the camera, while review only shows a stored image.
     */
    private final int captureMode = 0;//拍摄模式
    private final int reviewMode = 1;//回顾模式
    private int mode = captureMode;//默认为拍摄模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that this screen slides up from the bottom while the
        // caller fades out; finish plays the reverse pair.
        overridePendingTransition(R.anim.slide_in_bottom_250, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_camera);
        // A null path means there is nothing to review, so the camera is opened here, before
        // initViews, which needs it to build the preview.
        photoPath = getIntent().getStringExtra("mPhotoName");
        if (photoPath == null) {
            mode = captureMode;
            configureCamera();
        } else {
            mode = reviewMode;
        }
        initViews(mode);
        saveDialog = new LoadingDialog(this, "保存中");
    }

    private void initViews(int mode) {
        captureButton = findViewById(R.id.btn_camera_capture);
        cancelText = (TextView) findViewById(R.id.tv_camera_cancel);
        reCaptureText = (TextView) findViewById(R.id.btn_camera_re_capture);
        confirmText = (TextView) findViewById(R.id.btn_camera_confirm);
        captureArea = findViewById(R.id.rl_camera_capture);
        previewArea = findViewById(R.id.rl_camera_preview);
        titleArea = findViewById(R.id.rl_check_photo_title);
        hintText = (TextView) findViewById(R.id.tv_camera_hint);
        photoContainer = (FrameLayout) findViewById(R.id.fl_photo_content);
        backImage = (ImageView) findViewById(R.id.iv_camera_back);
        // When the caller passes "hasSubmit" as true, re-capture is hidden, so the photo can only
        // be viewed or closed.
        if (getIntent().getBooleanExtra("hasSubmit", false)) {
            reCaptureText.setVisibility(View.GONE);
        }
        captureButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        reCaptureText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        photoContainer.setOnClickListener(this);
        backImage.setOnClickListener(this);
        if (mode == captureMode) {
            titleArea.setVisibility(View.GONE);
            previewArea.setVisibility(View.GONE);
            // The preview starts the camera image itself once its surface exists.
            photoContainer.addView(new CameraPreview(this, camera));
        } else {
            captureArea.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            // In review mode confirm only closes the screen, so its label is changed to close.
            confirmText.setText("关闭");
            photoView = new ImageView(this);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoContainer.addView(photoView);
            // The whole file is decoded at full size. A missing or unreadable file gives a null
            // bitmap and an empty view.
            Bitmap cameraBitmap = BitmapFactory.decodeFile(new File(photoPath).toString());
            photoView.setImageBitmap(cameraBitmap);
        }
    }

    /**
     * 配置拍摄的Camera
     */
    private void configureCamera() {
        // All settings go into one Parameters object and are applied together by setParameters at
        // the end. The picture size is chosen with the preview size as input, so the preview size
        // has to be found first.
        camera = CameraUtils.openCamera();
        Camera.Parameters parameters = camera.getParameters();
        //设置预览尺寸
        Camera.Size optimalPreviewSize = CameraUtils.getBestPreviewSize(camera);
        parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
        //设置图片尺寸
        Camera.Size optimalPictureSize = CameraUtils.getBestPictureSize(camera, optimalPreviewSize);
        parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
        //启用自动对焦，不需要callback，在CountDownTimer中启动
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
    }

    /**
     * Called on the worker thread from the confirm button. The bytes pass through
     * CameraUtils.compressBitmap with 200 before writing. The stream closes in finally even if
     * write throws, and the IOException still reaches the caller.
     */
    private void savePicture(byte[] data, String photoName) throws IOException {
        File photo = new File(photoName);
        if (!photo.exists()) {
            photo.createNewFile();
        }
        data = CameraUtils.compressBitmap(data, 200);
        FileOutputStream fileOutputStream = new FileOutputStream(photo);
        try {
            fileOutputStream.write(data);
            // Logs the written size in whole kilobytes; for example, 150000 bytes logs 146.
            Log.d("asdfg", "CameraActivity: savePicture--------------->" + String.valueOf(data.length / 1024));
            Log.d("asdfg", "===============>(CameraActivity.java:161)");
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * Autofocus loop: after three seconds onFinish asks the camera to focus, and the focus
     * callback restarts the timer. Focusing therefore repeats about every three seconds plus the
     * focus time until cancel is called. onTick is empty, so the one-second interval has no
     * effect.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Skips focusing if the timer fires after onPause has released the camera and set it
            // to null.
            if (camera != null) {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean b, Camera camera) {
                        // Cancelling first clears any pending countdown, so that start leaves only
                        // one running.
                        countDownTimer.cancel();
                        countDownTimer.start();
                    }
                });
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the camera from onCreate is still open, so this branch runs only
        // after onPause has released it. The old preview is replaced because it holds the released
        // camera.
        if (camera == null && mode == captureMode) {
            configureCamera();
            photoContainer.removeAllViews();
            photoContainer.addView(new CameraPreview(this, camera));
        }
        // Review mode never starts the timer, because there is no camera to focus.
        if (countDownTimer != null && mode == captureMode) {
            countDownTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released so that other apps can use it while this screen is paused.
        // Setting it to null is what makes onResume reopen it.
        if (camera != null && mode == captureMode) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_bottom_250);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_camera_capture:
                //拍照前停止定时器
                countDownTimer.cancel();
                // The shutter stays disabled until re-capture, so a second tap cannot start
                // another takePicture while one is pending.
                captureButton.setClickable(false);
                try {
                    // 进行拍照，只接收jpeg数据
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] bytes, Camera camera) {
                            // Only the JPEG callback is supplied, so bytes holds the compressed
                            // image. The preview stays on the shot, and the confirm/re-capture bar
                            // replaces the shutter.
                            pictureData = bytes;
                            previewArea.setVisibility(View.VISIBLE);
                            captureArea.setVisibility(View.GONE);
                            hintText.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    // If takePicture throws, the screen shows a toast and closes without setting a
                    // result.
                    ToastManager.getInstance().showMessage(this, "启动相机好像失败了…");
                    finish();
                }
                break;
            case R.id.iv_camera_back:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.fl_photo_content:
                // Tapping the photo shows or hides the title bar and the action bar together, and
                // only while reviewing.
                if (mode == reviewMode) {
                    if (titleArea.getVisibility() == View.VISIBLE) {
                        titleArea.setVisibility(View.GONE);
                        previewArea.setVisibility(View.GONE);
                    } else {
                        previewArea.setVisibility(View.VISIBLE);
                        titleArea.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btn_camera_confirm:
                // Review mode has nothing to save, so this break leaves the switch before the save
                // path.
                if (mode == reviewMode) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                }
                if (pictureData != null) {
                    // Disabled so that repeated taps do not start several saves at once.
                    confirmText.setEnabled(false);
                    String photoName = photoPath;
                    if (photoName == null) {//用户没有传图片名，那么自动创建一个
                        // The generated name is EncryptUtils.encrypt of the current time in
                        // milliseconds, plus .jpg, inside StoragePaths.imagesDir.
                        photoName = new File(StoragePaths.imagesDir, EncryptUtils.encrypt(String.valueOf(System.currentTimeMillis())) + ".jpg").toString();
                    }
                    final String savePicturePath = photoName;
                    final Intent result = new Intent();
                    result.putExtra("pictureName", savePicturePath);
                    saveDialog.show();
                    // File writing runs off the main thread. The result is set before the handler
                    // is messaged, so finish returns the "pictureName" extra. Message 0 means the
                    // file was saved and the screen closes; message 1 means it failed and only the
                    // dialog is hidden.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                savePicture(pictureData, savePicturePath);
                                setResult(Activity.RESULT_OK, result);
                                handler.sendEmptyMessage(0);
                            } catch (IOException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(1);
                                ToastManager.getInstance().showMessage(getApplicationContext(), "图片保存失败");
                            }
                        }
                    }).start();
                } else {
                    // Reached when confirm is tapped before any photo has arrived.
                    LogUtils.debug("asdfg", "图片丢了，重拍吧");
                    ToastManager.getInstance().showMessage(getApplicationContext(), "数据异常，请重新拍照");
                }
                break;
            case R.id.tv_camera_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_camera_re_capture:
                // Turns the shutter back on after capture disabled it.
                captureButton.setClickable(true);
                //normal captureMode
                if (mode == captureMode) {
                    try {
                        // 重新开始拍照
                        camera.startPreview();
                        captureArea.setVisibility(View.VISIBLE);
                        previewArea.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//reviewMode to captureMode
                    // Coming from review: open the camera, replace the ImageView with a live
                    // preview, and relabel confirm for saving. photoPath is kept, so the new shot
                    // replaces the file that was being reviewed.
                    mode = captureMode;
                    //view change
                    configureCamera();
                    confirmText.setText("使用图片");
                    titleArea.setVisibility(View.GONE);
                    previewArea.setVisibility(View.GONE);
                    hintText.setVisibility(View.VISIBLE);
                    captureArea.setVisibility(View.VISIBLE);
                    //add preview to container
                    photoContainer.removeAllViews();
                    photoContainer.addView(new CameraPreview(this, camera));
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }

                }
                break;
        }
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there
     * even though the save thread posts to it. The dialog is dismissed only while the activity is
     * not finishing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                saveDialog.dismiss();
            }
            if (msg.what == 0) {
                finish();
            }
        }
    };
}
