/*
 * Shows a centered, dimmed dialog that the back key or a touch outside can cancel. showContent
 * installs the view and keeps the callback, and show() calls that callback's onShow after every
 * display.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lanvifen.studentshd.R;

/**
 * 居中显示调用方给出的内容视图的弹窗。showContent 放入视图后先回调 onViewAttached（取控件），
 * 每次 show 之后回调 onShow（设监听）。
 */
public class CenteredDialog extends Dialog {

    public interface LayoutCallback {
        void onViewAttached(View layout);

        void onShow();
    }

    private LayoutCallback layoutCallback;

    public CenteredDialog(Context context) {
        super(context, R.style.VipDialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void showContent(View contentView, LayoutCallback callback) {
        // A view that still has a parent cannot be set as content, so it is detached first; this
        // lets the same view be passed in again.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        setContentView(contentView);
        // The stored callback replaces any earlier one, and a null one means later shows call
        // nothing.
        layoutCallback = callback;
        if (callback != null) {
            callback.onViewAttached(contentView);
        }
    }

    @Override
    public void show() {
        // onShow runs after super.show, so the dialog is already on screen when the callback sets
        // listeners.
        super.show();
        if (layoutCallback != null) {
            layoutCallback.onShow();
        }
    }
}
