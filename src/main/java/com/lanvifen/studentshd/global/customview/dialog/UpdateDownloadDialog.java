/*
 * Shows a progress bar and the new version's notes, switching between downloading, failed and
 * retry panels. The constructor sets the layout, window and size, binds the caller's cancel, retry
 * and close listeners, and turns off back and outside-touch closing. The caller then drives it
 * with setProgress and showState, or its alias setState, as the work moves on.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.ApkVersionSeekBar;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.studycenter.adapter.UpdateContentAdapter;

public class UpdateDownloadDialog extends Dialog {

    private ApkVersionSeekBar progressBar;
    private TextView versionText, cancelText, retryText;
    private RecyclerView justNowList;
    private Context context;
    private ImageView closeImage;
    private LinearLayout downloadingLayout, failureLayout, retryLayout;

    private void initViews(@NonNull View.OnClickListener cancelListener, @NonNull View.OnClickListener retryListener,
                           @NonNull View.OnClickListener colseListener) {
        versionText = findViewById(R.id.tv_downing_version);
        downloadingLayout = findViewById(R.id.ll_download_ing);
        cancelText = findViewById(R.id.tv_downing_cancel);
        justNowList = findViewById(R.id.rv_list_just_now);
        failureLayout = findViewById(R.id.ll_download_failure);
        retryText = findViewById(R.id.tv_downing_retry);
        closeImage = findViewById(R.id.iv_downing_close);
        retryLayout = findViewById(R.id.ll_download_retry);
        progressBar = findViewById(R.id.ui_seekbar);


        // Consumes every touch so the user cannot drag the seek bar; it only displays progress.
        progressBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cancelText.setOnClickListener(cancelListener);
        closeImage.setOnClickListener(colseListener);
        retryText.setOnClickListener(retryListener);

        TouchScaleUtils.addTouchScale(cancelText);
        TouchScaleUtils.addTouchScale(retryText);

    }


    public UpdateDownloadDialog(@NonNull Context context, @NonNull View.OnClickListener cancelListener,
                                @NonNull View.OnClickListener retryListener, @NonNull View.OnClickListener colseListener) {
        super(context, R.style.VipDialog);
        this.context = context;
        setContentView(R.layout.downing_updateversion_dialog);
        Window dialogWindow = getWindow();

        dialogWindow.setWindowAnimations(R.style.Dialogstyle_5);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setDimAmount(.75f);

        // Same sizing as ImUpdateDialog: screen width less the pixel value of 75 dip, height by
        // content.
        lp.width = DeviceInfoUtil.screenWidth - ScreenUtil.dipToPx(context, 75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        initViews(cancelListener, retryListener, colseListener);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TouchScaleUtils.addTouchScale(cancelText);

    }

    public void setCloseVisible(boolean visible) {
        if (visible) {
            closeImage.setVisibility(View.VISIBLE);
        } else {
            closeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the adapter and layout manager; a null context skips the call entirely.
     */
    public void setJustNowList(String[] content) {
        if (context == null) return;
        UpdateContentAdapter adapter = new UpdateContentAdapter(context, content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        justNowList.setLayoutManager(linearLayoutManager);
        justNowList.setAdapter(adapter);

    }

    public void setVersion(String msg) {
        // Adds a V prefix, so "3.0" shows as "V3.0".
        if (versionText != null) {
            versionText.setText("V" + msg);
        }
    }

    public void setProgress(int progress) {
        // Makes the bar visible on any update and shows the same number as its label, e.g. 42 sets
        // progress 42 and the text "42".
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        progressBar.setNumText("" + progress);
    }

    // 1 下载中 2下载失败 3可以重试
    public void showState(int state) {
        // After state 1, 2 or 3 exactly one of the three panels is visible; any other value leaves
        // the panels as they were.
        switch (state) {
            case 1:
                downloadingLayout.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                break;
            case 2:
                downloadingLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                break;
            case 3:
                downloadingLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /** The lines of what the new version brings. */
    public void setContent(String[] content) {
        setJustNowList(content);
    }

    /** Whether the close (cancel) button shows. */
    public void setShowCancel(boolean show) {
        setCloseVisible(show);
    }

    public void setState(int state) {
        showState(state);
    }
}
