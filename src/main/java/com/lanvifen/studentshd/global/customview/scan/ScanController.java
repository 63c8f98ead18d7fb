/*
 * Drives a barcode view's camera and one-shot decoding, handing each decoded code to the listener.
 * resumeCamera, pauseCamera and releaseCamera follow the host's lifecycle. After releaseCamera,
 * resume and start do nothing. The scanning flag records whether a decode is pending, so saveState
 * and restoreState can restart it after the activity is recreated.
 */
package com.lanvifen.studentshd.global.customview.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * 扫码流程：管理扫码视图的相机（resume/pause/release），startCamera 开始识别一次；识别结果按
 * 扫码页返回结果的格式交给 ScanResultListener（requestCode 为 IntentIntegrator.REQUEST_CODE，
 * resultCode 为 RESULT_OK，Intent 里 SCAN_RESULT 是内容、SCAN_RESULT_FORMAT 是码制），
 * 可用 IntentIntegrator.parseActivityResult 解析。
 */
public class ScanController {

    private static final String SAVED_SCANNING = "SCAN_CONTROLLER_SCANNING";

    public interface ScanResultListener {
        void onScanResult(int requestCode, int resultCode, Intent data);
    }

    private final Activity activity;
    private final CustomDecoratedBarcodeView barcodeView;
    private ScanResultListener resultListener;
    private boolean destroyed;
    private boolean scanning;

    public ScanController(Activity activity, CustomDecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    public void setResultListener(ScanResultListener listener) {
        resultListener = listener;
    }

    /** 打开相机预览 */
    public void resumeCamera() {
        if (!destroyed && barcodeView != null) {
            barcodeView.resume();
        }
    }

    /** 开始识别，识别到一次后停止，需要再次调用才继续 */
    public void startCamera() {
        if (destroyed || barcodeView == null) {
            return;
        }
        // Set before decodeSingle so that a saveState during a pending decode stores true; it is
        // cleared by a result or by releaseCamera.
        scanning = true;
        barcodeView.decodeSingle(new CustomDecoratedBarcodeView.BarcodeCallback() {
            @Override
            public void barcodeResult(Result result) {
                // Cleared before the checks, even when the result is dropped, so a later restore
                // does not restart a finished scan.
                scanning = false;
                // A result after release, while finishing or with no listener is discarded, not
                // kept for later.
                if (destroyed || activity.isFinishing() || resultListener == null) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("SCAN_RESULT", result.getText());
                data.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
                // The extra is only added when the code carries raw bytes.
                if (result.getRawBytes() != null) {
                    data.putExtra("SCAN_RESULT_BYTES", result.getRawBytes());
                }
                resultListener.onScanResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }

    /**
     * Unlike releaseCamera, this leaves destroyed and scanning as they are, so resumeCamera and
     * restoreState still work afterwards.
     */
    public void pauseCamera() {
        if (barcodeView != null) {
            barcodeView.pause();
        }
    }

    public void releaseCamera() {
        // Set first so that any callback still delivered is dropped by the check in barcodeResult.
        destroyed = true;
        scanning = false;
        if (barcodeView != null) {
            barcodeView.stopDecoding();
            barcodeView.pause();
        }
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(SAVED_SCANNING, scanning);
    }

    /** 恢复 saveState 保存的状态：之前在识别则继续识别 */
    public void restoreState(Bundle savedState) {
        if (savedState != null && savedState.getBoolean(SAVED_SCANNING, false)) {
            // Goes through startCamera, so nothing restarts once released; the preview itself
            // still needs resumeCamera.
            startCamera();
        }
    }
}
