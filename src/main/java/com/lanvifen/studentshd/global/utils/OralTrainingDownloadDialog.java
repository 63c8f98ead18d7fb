/*
 * Drives a centered progress popup and a mobile-data warning around media downloads. The popup is
 * built from one layout the first time showWindow or showComposeWindow runs, and it is reused
 * until release discards it. Its progress bar, message text and status icon are updated through
 * runOnUiThread. The single-file download methods record whether audio or video is loading, and
 * the loading, success and failure texts read that record. Each download method checks for Wi-Fi
 * first; off Wi-Fi it may ask the user through showWifiHint, whose confirm or cancel button runs
 * the callback passed in.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CircleProgressBarTutor;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.callback.EngineCallback;

import java.util.ArrayList;
import java.util.List;

public class OralTrainingDownloadDialog {
    /**
     * Host activity; the UI updates are posted to its thread, and the constructor reads its
     * window, so it must not be null.
     */
    private Activity activity;
    /**
     * Decor view of the activity, so the popup is centered over the whole window. Once release
     * sets it to null, the popup can no longer be shown.
     */
    private View anchorView;
    private CircleProgressBarTutor progressBar;
    private TextView messageView;
    private ImageView statusIcon;
    /**
     * Created by the first show call and kept across dismissWindow; only release clears it.
     */
    public PopupWindow popupWindow;
    /**
     * The most recent mobile-data warning dialog; each showWifiHint call replaces it with a new
     * one.
     */
    private CommonDialog loadingDialog;
    public final String tag = "OraltrainingDownLoadDialog";
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;

    /**
     * Set to AUDIO or VIDEO by downloadAudio, downloadAudioWithHint and downloadVideo. The batch
     * downloads leave it as it was, so their status text follows the last single download, or
     * falls back to the generic text if none has run.
     */
    private MediaType mediaType;

    private enum MediaType {
        AUDIO,
        VIDEO
    }

    /**
     * Runs when the user declines the mobile-data warning.
     */
    public interface CancelCallback {
        void onCancelClick();
    }

    /** The cancel of the download dialog, under the name some screens use. */
    public interface OnCancelListener extends CancelCallback {
    }


    /**
     * Runs when the user confirms the mobile-data warning and starts the deferred download.
     */
    public interface ContinueCallback {
        void onContinue();
    }

    public OralTrainingDownloadDialog(Activity activity) {
        this.activity = activity;
        if (anchorView == null)
            anchorView = activity.getWindow().getDecorView();
    }


    /**
     * False when no popup has been built; otherwise the popup's own showing state.
     */
    public boolean isWindowShowing() {
        boolean tag = popupWindow != null;
        if (popupWindow != null) {
            tag = popupWindow.isShowing();
        }
        return tag;
    }

    public void showWindow(final Activity activity) {

        try {
            if (activity != null) {
                if (popupWindow == null) {
                    // Built only on the first call; later calls reuse the same views and size. The
                    // size is the full screen width by 80% of the screen height, so a screen 1920
                    // high gives a popup 1536 high.
                    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tutor_homepage, null);
                    int width = DeviceInfoUtil.screenWidth;
                    int height = DeviceInfoUtil.screenHeight;
                    double d = (double) height;
                    popupWindow = new PopupWindow(view, width, (int) (d * 0.8D));

                    progressBar = (CircleProgressBarTutor) view.findViewById(R.id.tutor_circle_progress);
                    messageView = (TextView) view.findViewById(R.id.tutor_progress_msg);
                    statusIcon = (ImageView) view.findViewById(R.id.error_or_success_iv);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // The popup does not take focus, so key events such as Back go to the
                    // activity, and a touch outside does not close it.
                    popupWindow.setFocusable(false);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    progressBar.setProgress(0);
                    // Progress is on a 0 to 100 scale, and setProgress values are read on that
                    // scale.
                    progressBar.setMaxProgress(100);
                }
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    (new Handler()).postDelayed(new Runnable() {
                        // Runs on the main thread because its Handler was made inside the
                        // UI-thread runnable. The activity is checked again after the 300 ms
                        // delay, since it may have started finishing in the meantime.
                        public void run() {
                            if (activity != null && !activity.isFinishing()) {
                                if (anchorView != null && popupWindow != null) {
                                    popupWindow.showAtLocation(anchorView, Gravity.CENTER, 17, 0);
                                }
                            }
                        }
                    }, 300L);
                    // The loading text and spinner are set at once, before the delayed show, so
                    // the popup appears already in the loading state.
                    OralTrainingDownloadDialog.this.showLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(tag, "e——>showOraltrainingDLWindow: " + e.toString());
        }

    }

    public void showComposeWindow(final Activity activity, final String composeName) {

        try {
            if (activity != null) {
                if (popupWindow == null) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tutor_homepage, null);
                    int width = DeviceInfoUtil.screenWidth;
                    int height = DeviceInfoUtil.screenHeight;
                    double d = (double) height;
                    popupWindow = new PopupWindow(view, width, (int) (d * 0.8D));

                    progressBar = (CircleProgressBarTutor) view.findViewById(R.id.tutor_circle_progress);
                    messageView = (TextView) view.findViewById(R.id.tutor_progress_msg);
                    statusIcon = (ImageView) view.findViewById(R.id.error_or_success_iv);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setFocusable(false);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    progressBar.setProgress(0);
                    progressBar.setMaxProgress(100);
                }
            }
            (new Handler()).postDelayed(new Runnable() {
                // Unlike the one in showWindow, this Handler is made on the calling thread, so the
                // method needs a thread with a Looper, normally the UI thread.
                public void run() {
                    if (activity != null && !activity.isFinishing()) {
                        if (popupWindow != null && anchorView != null) {
                            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 17, 0);
                        }
                    }
                }
            }, 300L);
            // Status 0 shows the in-progress text for the given name, with no icon and no spinner.
            setComposeStatus(0, composeName);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(tag, "e——>showOraltrainingDLWindowCompose: " + e.toString());
        }

    }

    /**
     * Dismisses the popup but keeps it, so reshowWindow or a later show call can bring it back.
     */
    public void dismissWindow(Context context) {
        try {
            // context 需为 Activity，在其界面线程中关闭弹窗
            if (context != null) {
                // A context that is not an Activity throws ClassCastException on the cast below;
                // the outer catch swallows it and the popup stays up.
                if (popupWindow != null && popupWindow.isShowing())
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                popupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the popup, progress bar and anchor. After this a show call may rebuild the popup, but
     * it cannot display it because the anchor stays null.
     */
    public void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (progressBar != null) {
            progressBar = null;
        }
        if (anchorView != null) {
            anchorView = null;
        }
    }

    /**
     * Shows directly on the calling thread, without the delay or the finishing check of the show
     * methods, so it has to be called on the UI thread.
     */
    public void reshowWindow() {
        if (popupWindow != null && anchorView != null)
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 17, 0);
    }

    public void showLoading() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // VIDEO, AUDIO or unset pick the video, audio or generic loading text.
                if (mediaType != null && MediaType.VIDEO.equals(mediaType)) {
                    setMessage("视频加载中");

                } else if (mediaType != null && MediaType.AUDIO.equals(mediaType)) {
                    setMessage("音频加载中");
                } else {
                    setMessage("加载中");
                }
                // Spinner visible and icon hidden; skipped when the views are not built yet or
                // were released.
                if (progressBar != null && statusIcon != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showLoadSuccess() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mediaType != null && MediaType.VIDEO.equals(mediaType)) {
                    setMessage("视频加载成功");

                } else if (mediaType != null && MediaType.AUDIO.equals(mediaType)) {
                    setMessage("音频加载成功");
                } else {
                    setMessage("加载成功");
                }
                if (progressBar != null && statusIcon != null) {
                    progressBar.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setBackgroundResource(R.drawable.load_success);
                    // Progress is reset after success, so the next download starts from 0; the
                    // failure path below leaves the bar where it stopped.
                    progressBar.setProgress(0);
                }
            }
        });
    }

    public void showLoadFailed() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mediaType != null && MediaType.VIDEO.equals(mediaType)) {
                    setMessage("视频加载失败");

                } else if (mediaType != null && MediaType.AUDIO.equals(mediaType)) {
                    setMessage("音频加载失败");
                } else {
                    setMessage("加载失败");
                }
                if (progressBar != null && statusIcon != null) {
                    progressBar.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setBackgroundResource(R.drawable.load_failed);
                }
            }
        });
    }

    /**
     * Ignored until the popup views exist, so a message set before the first show is not kept.
     */
    private void setMessage(String message) {
        if (messageView != null) messageView.setText(message);
    }

    /** Same as setComposeStatus. */
    public void showComposeStatus(int status, String composeName) {
        setComposeStatus(status, composeName);
    }

    /**
     * Status 0 means in progress, 1 means success, and any other value means failure; for example,
     * 2 and -1 both show the failure icon and text. The spinner is hidden and progress is reset in
     * every case.
     */
    public void setComposeStatus(final int status, final String composeName) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The in-progress text is written first and then replaced below for success or
                // failure.
                setMessage("正在合成" + composeName + "……");
                if (progressBar != null && statusIcon != null) {
                    progressBar.setVisibility(View.GONE);
                    if (status == 0) {
                        statusIcon.setVisibility(View.GONE);
                    } else if (status == 1) {
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setBackgroundResource(R.drawable.load_success);
                        setMessage("合成" + composeName + "成功！");
                    } else {
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setBackgroundResource(R.drawable.load_failed);
                        setMessage("合成" + composeName + "失败！");
                    }
                    progressBar.setProgress(0);
                }
            }
        });
    }

    /**
     * The cast drops the fraction, so 45.9 shows as 45 on the 0 to 100 bar.
     */
    public void setProgress(final float progress) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (progressBar != null) {
                    progressBar.setProgress((int) progress);
                }
            }
        });
    }

    /**
     * Does nothing, not even set mediaType, when wrapper or listener is null. On Wi-Fi the
     * download starts at once. Off Wi-Fi it waits for the user to confirm when NetRemindUtil asks
     * for a reminder, and otherwise it starts anyway. Declining the hint here runs no callback.
     */
    public void downloadAudio(final String url, final NetworkRequestWrapper wrapper, final EngineCallback listener) {
        if (wrapper != null && listener != null) {
            mediaType = MediaType.AUDIO;
            if (NetWorkUtil.isWifiConnected(activity)) {
                wrapper.downloadFile(url, url, listener);
            } else {
                if (NetRemindUtil.isNetRemind(activity)) {
                    showWifiHint(new ContinueCallback() {
                        @Override
                        public void onContinue() {
                            wrapper.downloadFile(url, url, listener);
                        }
                    }, null);
                } else {
                    wrapper.downloadFile(url, url, listener);
                }
            }
        }
    }

    /**
     * Same flow as downloadAudio, except that the caller's cancel callback runs when the user
     * declines the hint.
     */
    public void downloadAudioWithHint(final String url, final NetworkRequestWrapper wrapper, final EngineCallback listener, final CancelCallback cancelCallback) {
        if (wrapper != null && listener != null) {
            mediaType = MediaType.AUDIO;
            if (NetWorkUtil.isWifiConnected(activity)) {
                wrapper.downloadFile(url, url, listener);
            } else {
                if (NetRemindUtil.isNetRemind(activity)) {
                    showWifiHint(new ContinueCallback() {
                        @Override
                        public void onContinue() {
                            wrapper.downloadFile(url, url, listener);
                        }
                    }, cancelCallback);
                } else {
                    wrapper.downloadFile(url, url, listener);
                }
            }
        }
    }

    /**
     * Same Wi-Fi and hint flow for a URL list, passing 21 as the batch type. mediaType is left
     * unchanged.
     */
    public void downloadBatchAudio(final ArrayList<String> urls, final NetworkRequestWrapper wrapper, final BatchFileListener listener, final CancelCallback cancelCallback) {
        if (wrapper != null && listener != null) {
            if (NetWorkUtil.isWifiConnected(activity)) {
                LogUtils.info(tag, "jj------downBatch------wifi------------>");
                wrapper.downloadBatch(urls, 21, listener);
            } else {
                if (NetRemindUtil.isNetRemind(activity)) {
                    showWifiHint(new ContinueCallback() {
                        @Override
                        public void onContinue() {
                            wrapper.downloadBatch(urls, 21, listener);
                        }
                    }, cancelCallback);
                } else {
                    wrapper.downloadBatch(urls, 21, listener);
                }
            }
        }
    }

    /**
     * Same flow as downloadBatchAudio, with 22 passed as the batch type instead of 21.
     */
    public void downloadBatchVideo(final ArrayList<String> urls, final NetworkRequestWrapper wrapper, final BatchFileListener listener, final CancelCallback cancelCallback) {

        if (wrapper != null && listener != null) {
            if (NetWorkUtil.isWifiConnected(activity)) {
                wrapper.downloadBatch(urls, 22, listener);
            } else {
                if (NetRemindUtil.isNetRemind(activity)) {
                    showWifiHint(new ContinueCallback() {
                        @Override
                        public void onContinue() {
                            wrapper.downloadBatch(urls, 22, listener);
                        }
                    }, cancelCallback);
                } else {
                    wrapper.downloadBatch(urls, 22, listener);
                }
            }
        }

    }

    /**
     * Same flow as downloadAudio, but it sets VIDEO and downloads through downloadFile2; declining
     * the hint runs no callback.
     */
    public void downloadVideo(final String url, final NetworkRequestWrapper wrapper, final EngineCallback listener) {
        if (wrapper != null && listener != null) {
            mediaType = MediaType.VIDEO;
            if (NetWorkUtil.isWifiConnected(activity)) {
                LogUtils.error("OraltrainingDownLoadDialog", "——downSingleVideo——>isWifi");
                wrapper.downloadFile2(url, url, listener);
            } else {
                LogUtils.error("OraltrainingDownLoadDialog", "——downSingleVideo——>非Wifi");
                if (NetRemindUtil.isNetRemind(activity)) {
                    LogUtils.error("OraltrainingDownLoadDialog", "——downSingleVideo——>2g/3g情况提示");
                    showWifiHint(new ContinueCallback() {
                        @Override
                        public void onContinue() {
                            wrapper.downloadFile2(url, url, listener);
                        }
                    }, null);
                } else {
                    LogUtils.error("OraltrainingDownLoadDialog", "——downSingleVideo——>非2g/3g情况提示");
                    wrapper.downloadFile2(url, url, listener);
                }
            }
        }
    }

    /**
     * Calls cancelRequests for this URL on the wrapper; a null wrapper does nothing.
     */
    public void startDownload(NetworkRequestWrapper wrapper, String url) {
        if (wrapper != null) wrapper.cancelRequests(url);
    }

    /**
     * Calls cancelBatchDownload on the wrapper; urlList is not read.
     */
    public void startDownloadAll(List<String> urlList, NetworkRequestWrapper wrapper) {
        if (wrapper != null) wrapper.cancelBatchDownload();
    }

    /**
     * Button handlers of the mobile-data warning. Each runs the base behavior first, then the
     * caller's callback if one was given, then dismisses the dialog.
     */
    private class WifiHintListener extends CommonDialog.OnDialogButtonListener {
        private ContinueCallback continueCallback;
        private CancelCallback cancelCallback;

        public WifiHintListener(ContinueCallback continueCallback, CancelCallback cancelCallback) {
            this.continueCallback = continueCallback;
            this.cancelCallback = cancelCallback;
        }

        @Override
        public void onConfirmClick(View v, CommonDialog dialog) {
            super.onConfirmClick(v, dialog);
            // This app-wide flag is set before the download continues, and it is set even when no
            // continuation was given.
            EkwStudentApp.getInstance().setDownHwHint(true);
            if (continueCallback != null) {
                continueCallback.onContinue();
            }
            dialog.dismiss();
        }

        @Override
        public void onCancelClick(View v, CommonDialog dialog) {
            super.onCancelClick(v, dialog);
            if (cancelCallback != null) {
                cancelCallback.onCancelClick();
            }
            dialog.dismiss();
        }
    }

    /**
     * Skipped when the activity is gone or finishing; in that case neither callback runs and the
     * deferred download never starts.
     */
    private void showWifiHint(final ContinueCallback continueCallback,
                              final CancelCallback cancelCallback) {
        if (activity != null && !activity.isFinishing())
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    loadingDialog = new CommonDialog(activity, 3,
                            new WifiHintListener(continueCallback, cancelCallback));
                    // Two lines of prompt at size 16, with a decline button and a start-now
                    // button.
                    loadingDialog.setContents(new String[]{"当前处于非WIFI网络环境下，", "加载可能产生流量，是否继续？"});
                    loadingDialog.setContentSizes(new float[]{16, 16});
                    loadingDialog.setCancelText("暂不加载");
                    loadingDialog.setConfirmText("直接开始");
                    loadingDialog.show();
                }
            });
    }

    // ---- the same downloads under the names their callers use ----

    public void downloadAudio(String url, NetworkRequestWrapper wrapper, EngineCallback listener, CancelCallback cancelCallback) {
        // The four-argument form behaves exactly like downloadAudioWithHint.
        downloadAudioWithHint(url, wrapper, listener, cancelCallback);
    }

    public void downBatchVideo(ArrayList<String> urls, NetworkRequestWrapper wrapper, BatchFileListener listener, CancelCallback cancelCallback) {
        // Forwards to downloadBatchVideo unchanged.
        downloadBatchVideo(urls, wrapper, listener, cancelCallback);
    }

    public void downloadWithCallback(ArrayList<String> urls, NetworkRequestWrapper wrapper, BatchFileListener listener, CancelCallback cancelCallback) {
        // Forwards to downloadBatchAudio, the batch with type 21.
        downloadBatchAudio(urls, wrapper, listener, cancelCallback);
    }

    /** Downloads every file of the list (the pending downloads again). */
    public void runWithList(List<String> urls, NetworkRequestWrapper wrapper) {
        // Forwards to startDownloadAll, which calls cancelBatchDownload on the wrapper.
        startDownloadAll(urls, wrapper);
    }
}
