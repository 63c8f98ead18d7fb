/*
 * Guest-account login prompt whose text views, context and current instance are held in static
 * fields. This lets a static call build, fill and show the dialog, and a later static call dismiss
 * it. Each constructor rebinds the static views to its own layout, so texts can only be set after
 * a dialog is constructed. It also implements DialogView, so worklib code can show, query and
 * dismiss it through show2, isShowing2 and dismiss2; the text and callback setters of that
 * interface have empty bodies.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.worklib.plugin.audio.DialogView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class GuestHintDialog extends Dialog implements DialogView {

    /**
     * These static views are shared by every GuestHintDialog and point to the views of the most
     * recently constructed one.
     */
    private static TextView contentText;
    private static TextView subContentText;
    private static TextView cancelText;
    private static TextView confirmText;
    private static Context hostContext;
    /**
     * The dialog that dismissGuestHint closes; each static show replaces it, so an earlier dialog
     * that is still visible can no longer be reached this way.
     */
    private static GuestHintDialog instance;

    /**
     * Both buttons report to clickListener, which must tell cancel from confirm by the clicked
     * view.
     */
    public static void showGuestHint(Activity context, View.OnClickListener clickListener) {
        hostContext = context;
        // Construction must come first because the constructor assigns the static views written on
        // the next lines.
        instance = new GuestHintDialog(hostContext, clickListener);
        confirmText.setText("马上登录");
        cancelText.setText("稍后提醒");
        contentText.setText("你现在是游客账号，需要登录后才能使用这个功能。");
        subContentText.setVisibility(View.GONE);
        instance.show();
    }

    /**
     * Same as showGuestHint, but it takes any Context and returns the shown dialog so the caller
     * can hold it.
     */
    public static GuestHintDialog showGuestHintAndGet(Context context,
                                                      View.OnClickListener clickListener) {
        hostContext = context;
        instance = new GuestHintDialog(hostContext, clickListener);
        confirmText.setText("马上登录");
        cancelText.setText("稍后提醒");
        contentText.setText("你现在是游客账号，需要登录后才能使用这个功能。");
        subContentText.setVisibility(View.GONE);
        instance.show();
        return instance;
    }

    public static void dismissGuestHint() {
        // Does nothing when there is no current dialog; exceptions from dismiss are printed rather
        // than thrown.
        try {
            if (instance != null) {
                instance.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GuestHintDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.VipDialog);
        hostContext = context;
        setContentView(R.layout.custom_hint_dialog);
        contentText = (TextView) findViewById(R.id.custom_content1_tv);
        subContentText = (TextView) findViewById(R.id.custom_content2_tv);
        cancelText = (TextView) findViewById(R.id.custom_cancle_tv);
        confirmText = (TextView) findViewById(R.id.custom_confirm_tv);
        subContentText.setVisibility(View.GONE);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        cancelText.setOnClickListener(clickListener);
        confirmText.setOnClickListener(clickListener);
    }

    /**
     * This constructor sets the content text from its argument and adds touch-scale feedback to
     * both buttons.
     */
    public GuestHintDialog(Activity context, View.OnClickListener clickListener,
                           String content) {
        super(context, R.style.VipDialog);
        hostContext = context;
        setContentView(R.layout.custom_hint_dialog);
        contentText = (TextView) findViewById(R.id.custom_content1_tv);
        subContentText = (TextView) findViewById(R.id.custom_content2_tv);
        cancelText = (TextView) findViewById(R.id.custom_cancle_tv);
        confirmText = (TextView) findViewById(R.id.custom_confirm_tv);
        TouchScaleUtils.addTouchScale(cancelText);
        TouchScaleUtils.addTouchScale(confirmText);
        subContentText.setVisibility(View.GONE);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        contentText.setText(content);
        cancelText.setOnClickListener(clickListener);
        confirmText.setOnClickListener(clickListener);
        TouchScaleUtils.addTouchScale(cancelText);
        TouchScaleUtils.addTouchScale(confirmText);
    }

    @Override
    public void dismiss() {
        // After closing, the static views and context are nulled even when another dialog is
        // current, so static text setters need a freshly constructed dialog; instance is cleared
        // only if it is this dialog.
        super.dismiss();
        if (instance == this) {
            instance = null;
        }
        hostContext = null;
        contentText = null;
        cancelText = null;
        confirmText = null;
        subContentText = null;
    }

    @Override
    public void onDetachedFromWindow() {
        // On detach, only the instance and context are cleared, and only when this dialog is the
        // current one; the static views stay set.
        super.onDetachedFromWindow();
        if (instance == this) {
            instance = null;
            hostContext = null;
        }
    }

    @Override
    public boolean isShowing2() {
        return isShowing();
    }

    @Override
    public void show2() {
        // The worklib shows its dialog again after a dismiss cleared instance; it is the instance
        // again, so that dismissGuestHint reaches it.
        instance = this;
        show();
    }

    @Override
    public void dismiss2() {
        dismiss();
    }

    /**
     * Text comes from the constructors and static show methods, so the interface setters below
     * have no effect.
     */
    @Override
    public void setText(String s) {

    }

    @Override
    public void setHint(String hint) {

    }

    @Override
    public void setOnConfirm(Function2<? super View, ? super DialogView, Unit> onConfirmClick) {

    }

    @Override
    public void setOnCancel(Function2<? super View, ? super DialogView, Unit> onCancelClick) {

    }
}
