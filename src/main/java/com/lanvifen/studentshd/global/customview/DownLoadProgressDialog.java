/*
 * Shows download progress in a dialog holding a CircleView with transparent background and fill
 * and no dot. updateProgress pushes progress, maximum and a unit label on each call. The long
 * values are cast to int, so they must fit in int range.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.ScreenUtil;

public class DownLoadProgressDialog extends Dialog {
    private CircleView circleView;
    private Context context;

    public DownLoadProgressDialog(Context context) {
        super(context, R.style.CustomDownProgressDialog);
        this.context = context;
        this.setContentView(R.layout.act_notice_flip_dialog_progress_layout);
        circleView = findViewById(R.id.down_process_cv);
        circleView.setBackgroundColor(Color.parseColor("#00000000"));
        circleView.setFillColor(Color.parseColor("#00000000"));
        circleView.setShowDot(false);
    }

    public void updateProgress(long total, long progress, String unit) {
        circleView.setProgress((int) progress);
        circleView.setMax((int) total);
        circleView.setTitleText(unit);
        circleView.setTitleSize(ScreenUtil.dipToPx(context, 20));

    }

}
