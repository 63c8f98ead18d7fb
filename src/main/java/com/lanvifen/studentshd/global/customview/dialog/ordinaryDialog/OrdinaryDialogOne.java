/*
 * Shows a centered cancel/confirm dialog with one or two content lines. It is built on an Activity
 * with the VipDialog style and a heavier 0.75 dim. The constructor sets the content view first and
 * then looks views up on the dialog itself. Cancel dismisses by default, while confirm gets a
 * listener only when one is passed in or set later with setButtonListeners. The content setters
 * decide whether the second line shows, and several public methods are thin aliases that forward
 * to the main setters.
 */
package com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

/**
 * 有两个按钮，可放两行内容的弹窗
 */
public class OrdinaryDialogOne extends Dialog {
    /**
     * Set by both constructors; used by the null guards in the content setters and for resources
     * in the text-size methods.
     */
    private Activity activity;
    private TextView content1View;
    private TextView content2View;
    private TextView cancelView;
    private TextView confirmView;

    public OrdinaryDialogOne(Activity activity) {
        super(activity, R.style.VipDialog);
        this.activity = activity;
        init(null);
    }

    public OrdinaryDialogOne(Activity activity, View.OnClickListener onClick) {
        super(activity, R.style.VipDialog);
        this.activity = activity;
        init(onClick);
    }

    private void init(View.OnClickListener onClick) {
        // Must run before the findViewById calls below, which search the dialog's own content
        // view.
        setContentView(R.layout.dialog_ordinary_one);
        content1View = findViewById(R.id.custom_content1_tv);
        content2View = findViewById(R.id.custom_content2_tv);
        cancelView = findViewById(R.id.custom_cancle_tv);
        confirmView = findViewById(R.id.custom_confirm_tv);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        getWindow().setWindowAnimations(R.style.Dialogstyle_3);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // Plain dismiss is only the default; setButtonListeners replaces it, and passing a null
        // cancel listener there leaves the button with no click action.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Without a listener, the confirm button has no click action until setButtonListeners is
        // called.
        if(onClick != null) {
            confirmView.setOnClickListener(onClick);
        }
        TouchScaleUtils.addTouchScale(cancelView);
        TouchScaleUtils.addTouchScale(confirmView);
    }

    public void setContentText(String content1) {
        if (activity == null) return;
        content2View.setVisibility(View.GONE);
        // Hides the second line and converts full-width characters in the text to half-width
        // through StringUtils2; the two-line setter below passes its text through unchanged.
        content1View.setText((StringUtils2.fullWidthToHalfWidth(content1)));
    }

    /**
     * When isShowSecond is false, content2 is ignored and the second line is hidden; content1 is
     * always set, even when null.
     */
    public void setContentAndSecond(boolean isShowSecond, String content1, String content2){
        if(activity == null) return;
        if(isShowSecond) {
            content2View.setVisibility(View.VISIBLE);
            content2View.setText(content2);
        }else {
            content2View.setVisibility(View.GONE);
        }
        content1View.setText(content1);
    }

    public void hideCancelForMode(int mode){
        // Only mode 1 hides the cancel button; any other value leaves it as it is, and nothing in
        // this class shows it again.
        if (mode == 1) {
            hideCancelButton();
        }
    }

    public void hideCancelButton(){
        if(cancelView != null) {
            // Stops any running view animation on the button before hiding it.
            cancelView.clearAnimation();
            cancelView.setVisibility(View.GONE);
        }
    }

    public void setButtonListeners(View.OnClickListener cancel, View.OnClickListener confirm) {
        cancelView.setOnClickListener(cancel);
        confirmView.setOnClickListener(confirm);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setContentTextSize(int size) {
        content1View.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // size is a dimension resource id, not a pixel count. getDimension keeps the unrounded
        // value, so 15.5 px stays 15.5 here, while setContentTextSizePx uses getDimensionPixelSize
        // and gets 16. Both methods also make the first line bold.
        content1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(size));
    }

    public void setContentTextSizePx(int size) {
        content1View.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        content1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(size));
    }

    /** One line of content (setContentText). */
    public void setContent(String content) {
        setContentText(content);
    }

    /** The first line, and the second when showSecond (setContentAndSecond). */
    public void setMessage(boolean showSecond, String first, String second) {
        setContentAndSecond(showSecond, first, second);
    }

    public void setTitleAndMessage(boolean showSecond, String first, String second) {
        // Forwards the same arguments to setContentAndSecond as setMessage does.
        setContentAndSecond(showSecond, first, second);
    }

    public void setOnClickListeners(View.OnClickListener cancel, View.OnClickListener confirm) {
        // Alias of setButtonListeners, with the same null behaviour for each button.
        setButtonListeners(cancel, confirm);
    }

    /** Style 1 is the one-button dialog: the cancel button goes (hideCancelForMode). */
    public void setStyle(int style) {
        hideCancelForMode(style);
    }
}
