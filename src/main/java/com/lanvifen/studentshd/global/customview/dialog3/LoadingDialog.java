/*
 * Shows a loading panel over the activity with a circular progress bar, a message line and a
 * status image. All three come from one layout, inflated by createContentView during the
 * BaseDialog constructor. Callers push progress with setProgress and switch states with showState,
 * whose codes 0 to 8 map to fixed combinations of message and visibility. updateState applies each
 * combination on the UI thread.
 */
package com.lanvifen.studentshd.global.customview.dialog3;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CircleProgressBarTutor;

public class LoadingDialog extends BaseDialog {
    private TextView messageText;
    private CircleProgressBarTutor progressBar;
    private ImageView statusImage;

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View contentView = View.inflate(activity, R.layout.superpopup_tips_loading, null);
        // These fields are assigned while the superclass constructor runs. They have no
        // initializers, so the values survive after super returns.
        progressBar = (CircleProgressBarTutor) contentView.findViewById(R.id.tutor_circle_progress);
        messageText = (TextView) contentView.findViewById(R.id.tutor_progress_msg);
        statusImage = (ImageView) contentView.findViewById(R.id.error_or_success_iv);
        return contentView;
    }

    /**
     * The float is truncated toward zero, e.g. 99.9 becomes 99.
     */
    public void setProgress(float progress) {
        progressBar.setProgress((int) progress);
    }

    /**
     * Codes 0 to 2 are the loading states: 0 and 2 hide the bar and show a success or failure
     * image, 1 shows the bar and hides the image, and all three reset progress to 0. Codes 3 to 8
     * are text-only audio and video synthesis states that hide both bar and image and keep the
     * progress value. Any other code leaves the view unchanged.
     */
    public void showState(int state) {
        switch (state) {
            case 0:
                updateState("加载成功", View.GONE, true, View.VISIBLE, R.drawable.load_success);
                break;
            case 1:
                updateState("加载中", View.VISIBLE, true, View.GONE, -1);
                break;
            case 2:
                updateState("加载失败", View.GONE, true, View.VISIBLE, R.drawable.load_failed);
                break;
            case 3:
                updateState("合成音频成功 ", View.GONE, false, View.GONE, -1);
                break;
            case 4:
                updateState("正在合成音频... ", View.GONE, false, View.GONE, -1);
                break;
            case 5:
                updateState("合成音频失败 ", View.GONE, false, View.GONE, -1);
                break;
            case 6:
                updateState("合成视频成功 ", View.GONE, false, View.GONE, -1);
                break;
            case 7:
                updateState("正在合成视频... ", View.GONE, false, View.GONE, -1);
                break;
            case 8:
                updateState("合成视频失败 ", View.GONE, false, View.GONE, -1);
                break;

            default:
                break;
        }
    }

    /**
     * A statusBackground of -1 keeps the image's current background; for example, code 1 hides the
     * image without changing it.
     */
    private void updateState(final String message, final int progressVisibility, final boolean resetProgress, final int
            statusVisibility, final int statusBackground) {
        // runOnUiThread lets showState be called from any thread. Off the UI thread the update is
        // posted and applied later; on it, the update runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageText.setText(message);
                progressBar.setVisibility(progressVisibility);
                if (resetProgress) {
                    progressBar.setProgress(0);
                }
                statusImage.setVisibility(statusVisibility);
                if (statusBackground != -1) {
                    statusImage.setBackgroundResource(statusBackground);
                }
            }
        });
    }
}
