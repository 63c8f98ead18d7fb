/*
 * Shows a centered modal dialog with a title, one wheel of text choices and a confirm button.
 * Callers fill the wheel through setData (or its alias wheelView) and get the wheel's current
 * index in OnConfirmListener. The dialog does not close itself on confirm; the listener receives
 * the dialog instance so it can dismiss it.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.plugin.time.ScreenInfo;
import com.lanvifen.studentshd.global.plugin.time.SingleWheelAdapter;
import com.lanvifen.studentshd.global.plugin.time.WheelView;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

import java.util.List;

public class ScoreTargetDialog extends Dialog {
    private final WheelView wheelView;

    public ScoreTargetDialog(Context context, String title, final OnConfirmListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_score_target_hd);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        wheelView = (WheelView) findViewById(R.id.timepicker);
        // The context must be an Activity, or the cast throws. The text size is the screen height
        // divided by 100, then times 3.
        wheelView.TEXT_SIZE = new ScreenInfo((Activity) context).getHeight() / 100 * 3;
        wheelView.setCustomSelectedColor(0xff05c3f9);
        // Five rows of the wheel are visible at once.
        wheelView.setVisibleItems(5);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.Dialogstyle_1);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setDimAmount(0.75f);
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        TouchScaleUtils.addTouchScale(tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The index is the position within the list last passed to setData.
                    listener.onConfirm(ScoreTargetDialog.this, v, wheelView.getCurrentItem());
                }
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm(ScoreTargetDialog targetDialog, View view, int index);
    }

    /** The same listener under the name the exercise screen uses. */
    public interface ConfirmListener extends OnConfirmListener {
    }

    public void wheelView(List<String> dataList, int currentIndex) {
        setData(dataList, currentIndex);
    }

    public void setData(List<String> dataList, int currentIndex) {
        // Each call installs a new adapter over the given list. The current item is set afterward,
        // so the index refers to the new list.
        wheelView.setAdapter(new SingleWheelAdapter(dataList, 10));
        wheelView.setCurrentItem(currentIndex);
    }

}
