/*
 * Provides a loading overlay built on BaseOverlay, with a circular progress bar, a message line
 * and a success or failure icon. showState (or its alias setStatus) picks one of nine fixed
 * presentations by code, and updateView applies it on the UI thread. showLoading and
 * dismissLoading add and remove the overlay.
 */
package com.lanvifen.studentshd.global.customview.loading;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CircleProgressBarTutor;

public class LoadingDialog extends BaseOverlay {
    private CircleProgressBarTutor progressBar;
    private TextView messageText;
    private ImageView statusIcon;

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        // Called from the BaseOverlay constructor. The three fields have no initializers, so these
        // assignments are kept.
        View contentView = View.inflate(activity, R.layout.superpopup_tips_loading, null);
        progressBar = (CircleProgressBarTutor) contentView.findViewById(R.id.tutor_circle_progress);
        messageText = (TextView) contentView.findViewById(R.id.tutor_progress_msg);
        statusIcon = (ImageView) contentView.findViewById(R.id.error_or_success_iv);
        return contentView;
    }

    public void setProgress(float progress) {
        // The fraction is dropped, so 42.9 shows as 42.
        progressBar.setProgress((int) progress);
    }

    public void showState(int state) {
        // Codes 0 to 2 reset the bar and swap between bar and icon. For example, 1 shows the bar
        // at 0 and hides the icon. Codes 3 to 8 hide both and keep the current progress, leaving
        // only the text. Any other code changes nothing.
        switch (state) {
            case 0:
                updateView("加载成功", View.GONE, true, View.VISIBLE, R.drawable.load_success);
                break;
            case 1:
                updateView("加载中", View.VISIBLE, true, View.GONE, -1);
                break;
            case 2:
                updateView("加载失败", View.GONE, true, View.VISIBLE, R.drawable.load_failed);
                break;
            case 3:
                updateView("合成音频成功 ", View.GONE, false, View.GONE, -1);
                break;
            case 4:
                updateView("正在合成音频... ", View.GONE, false, View.GONE, -1);
                break;
            case 5:
                updateView("合成音频失败 ", View.GONE, false, View.GONE, -1);
                break;
            case 6:
                updateView("合成视频成功 ", View.GONE, false, View.GONE, -1);
                break;
            case 7:
                updateView("正在合成视频... ", View.GONE, false, View.GONE, -1);
                break;
            case 8:
                updateView("合成视频失败 ", View.GONE, false, View.GONE, -1);
                break;
            default:
                break;
        }

    }

    private void updateView(final String message, final int visibility, final boolean resetProgress, final int iconVisibility, final int iconRes) {
        // Posting to the UI thread lets showState be called from worker threads; on the UI thread
        // it runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageText.setText(message);
                progressBar.setVisibility(visibility);
                if (resetProgress) {
                    progressBar.setProgress(0);
                }
                statusIcon.setVisibility(iconVisibility);
                // -1 keeps whatever icon image was set before.
                if (iconRes != -1) {
                    statusIcon.setBackgroundResource(iconRes);
                }
            }
        });

    }

    public void showLoading() {
        show();
    }

    public void dismissLoading() {
        hide();
    }

    /** The same states as showState. */
    public void setStatus(int state) {
        showState(state);
    }
}
