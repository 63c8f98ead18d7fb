/*
 * Owns one camera and two children: a SurfaceView for the preview and a drawn viewfinder overlay.
 * The camera opens only once resume has been called and the surface exists, whichever comes
 * second. It closes on pause or when the surface is destroyed. Decoding is a chain of one-shot
 * preview callbacks: each frame is decoded in place, a miss asks for the next frame, and a hit
 * clears the callback and posts the result to the main looper. callback also serves as the flag
 * that keeps this chain going.
 */
package com.lanvifen.studentshd.global.customview.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码视图：相机预览加取景框（框外变暗，框内一条扫描线）。resume 打开相机开始预览，
 * decodeSingle 从预览帧里识别二维码，识别到一次就回调并停止识别；pause 释放相机。
 * 音量加键打开闪光灯，音量减键关闭。
 */
public class CustomDecoratedBarcodeView extends FrameLayout implements SurfaceHolder.Callback {

    public interface BarcodeCallback {
        void barcodeResult(Result result);
    }

    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinder;
    /**
     * Shared by every frame and reset after each decode, so no state carries over into the next
     * frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Set by resume and cleared by pause. openCamera refuses to open while it is false, so a new
     * surface alone does not reopen the camera.
     */
    private boolean resumed;
    /**
     * Non-null only while a decode is wanted. It is set to null before the result is delivered, so
     * each decodeSingle call yields at most one result.
     */
    private BarcodeCallback callback;

    public CustomDecoratedBarcodeView(Context context) {
        this(context, null);
    }

    public CustomDecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewfinder = new ViewfinderView(context);
        addView(viewfinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are searched for, with the slower, more thorough mode turned on.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /** 打开相机并开始预览（画面准备好后） */
    public void resume() {
        resumed = true;
        // If the surface is not ready yet, this does nothing and surfaceCreated opens the camera
        // later.
        openCamera();
        viewfinder.setScanning(true);
    }

    /** 停止识别和预览，释放相机 */
    public void pause() {
        resumed = false;
        viewfinder.setScanning(false);
        if (camera != null) {
            // The preview callback is detached before the camera is stopped and released. camera
            // is then set to null so a later resume can open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public boolean isCameraOpen() {
        return camera != null;
    }

    /** 识别到一个二维码后回调一次，之后不再识别，直到再次调用 */
    public void decodeSingle(BarcodeCallback callback) {
        // May be called before the camera is open: requestFrame then does nothing, and openCamera
        // starts the chain once the preview runs.
        this.callback = callback;
        requestFrame();
    }

    public void stopDecoding() {
        callback = null;
        if (camera != null) {
            // Any frame that still reaches decodeFrame is dropped because callback is now null.
            camera.setPreviewCallback(null);
        }
    }

    private void openCamera() {
        if (camera != null || holder == null || !resumed) {
            return;
        }
        try {
            // Camera.open with no argument opens the first back-facing camera and returns null
            // when there is none.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            // Rotates only the on-screen preview a quarter turn; the frame bytes passed to
            // decoding keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            // Any failure during setup releases the camera, leaving isCameraOpen false.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    private void requestFrame() {
        if (camera == null || callback == null) {
            return;
        }
        // A one-shot callback delivers a single frame, so each decode attempt asks for the next
        // frame explicitly. This keeps at most one frame being decoded at a time.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                decodeFrame(data, cam);
            }
        });
    }

    private void decodeFrame(byte[] data, Camera cam) {
        if (callback == null || data == null) {
            return;
        }
        Result result = null;
        try {
            Camera.Size size = cam.getParameters().getPreviewSize();
            // Uses the whole preview frame, unrotated and unflipped, and reads the first
            // width×height bytes as brightness.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | RuntimeException e) {
            result = null;
        } finally {
            reader.reset();
        }
        if (result == null) {
            // Keeps scanning by asking for the next frame.
            requestFrame();
            return;
        }
        // Captures the callback before clearing it, so a stopDecoding or a new decodeSingle after
        // this point does not change who receives this result.
        final BarcodeCallback target = callback;
        final Result found = result;
        callback = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.barcodeResult(found);
            }
        });
    }

    public void setTorch(boolean on) {
        // Does nothing while no camera is open.
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // no flash on this camera
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                setTorch(true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                setTorch(false);
                return true;
            // Focus and camera keys are consumed and ignored.
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // Opens the camera only if resume was called earlier.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        // Releases the camera together with the surface and clears resumed, so resume must be
        // called again once a new surface appears.
        pause();
    }

    /** 取景框：中间一个正方形，框外半透明黑色，框内一条上下移动的扫描线 */
    private static class ViewfinderView extends View {
        private final Paint maskPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint laserPaint = new Paint();
        private boolean scanning;
        /**
         * The laser position as a fraction of the frame height, from 0 up to just below 1.
         */
        private float laserFraction;

        ViewfinderView(Context context) {
            super(context);
            maskPaint.setColor(0x99000000);
            framePaint.setColor(0xFF5BA5FF);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            laserPaint.setColor(0xFF5BA5FF);
        }

        void setScanning(boolean scanning) {
            this.scanning = scanning;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The frame is a centred square 3/5 of the shorter side: a 1080 by 1920 view gives a
            // 648px square at left 216 and top 636.
            int size = Math.min(getWidth(), getHeight()) * 3 / 5;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            Rect frame = new Rect(left, top, left + size, top + size);
            Path mask = new Path();
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            // The inner rectangle runs in the opposite direction, so under the default non-zero
            // fill rule it becomes a hole and only the area outside the frame is darkened.
            mask.addRect(frame.left, frame.top, frame.right, frame.bottom, Path.Direction.CCW);
            canvas.drawPath(mask, maskPaint);
            canvas.drawRect(frame, framePaint);
            if (scanning) {
                float y = frame.top + frame.height() * laserFraction;
                canvas.drawRect(frame.left + 4, y - 2, frame.right - 4, y + 2, laserPaint);
                // Advances 2% of the frame height per redraw, so the line crosses the frame in 50
                // redraws, about 1.5 s at the 30 ms delay, then starts again at the top.
                laserFraction = (laserFraction + 0.02f) % 1f;
                // Schedules its own next redraw, so the line keeps moving for as long as scanning
                // is true.
                postInvalidateDelayed(30);
            }
        }
    }
}
