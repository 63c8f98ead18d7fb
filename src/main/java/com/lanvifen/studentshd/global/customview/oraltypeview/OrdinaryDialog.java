/*
 * A modal dialog, centred over a dimmed window, with two lines of text and confirm and cancel
 * buttons that callers drive through the DialogView interface. The constructor inflates the layout
 * and finds the views in initViews, so setOnConfirm, setOnCancel, setText and setHint can be
 * called right after construction. Style 1 is applied there too, hiding the cancel button, so only
 * confirm shows unless a caller makes cancel visible again. show2, dismiss2 and isShowing2 hand
 * straight on to Dialog's own show, dismiss and isShowing.
 */
package com.lanvifen.studentshd.global.customview.oraltypeview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.worklib.plugin.audio.DialogView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class OrdinaryDialog extends Dialog implements DialogView {
    private Activity activity;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView contentText1,contentText2;
    public OrdinaryDialog(Activity context) {
        super(context, R.style.VipDialog);
        activity = context;
        // A null listener means confirm gets no click handler here; until setOnConfirm is called a
        // tap on it does nothing.
        initViews(null);
    }

    private void initViews(View.OnClickListener listener) {
        setContentView(R.layout.dialog_ordinary_one);
        contentText1 = (TextView) findViewById(R.id.custom_content1_tv);
        contentText2 = (TextView) findViewById(R.id.custom_content2_tv);
        cancelButton = (TextView) findViewById(R.id.custom_cancle_tv);
        confirmButton = (TextView) findViewById(R.id.custom_confirm_tv);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        getWindow().setWindowAnimations(R.style.Dialogstyle_3);
        // Both switches are off, so neither the back key nor a tap outside closes the dialog; only
        // dismiss, dismiss2 or a button handler that calls one of them can close it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // This default handler only dismisses; setOnCancel replaces it, so a replacement action
        // must call dismiss2 itself if the dialog should close.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (listener!=null){
            confirmButton.setOnClickListener(listener);
        }

        TouchScaleUtils.addTouchScale(cancelButton);
        TouchScaleUtils.addTouchScale(confirmButton);
        applyStyle(1);
    }

    /**
     * Only style 1 has an effect; any other value leaves both buttons as they are.
     */
    public void applyStyle(int style) {
        if (style == 1) {
            hideCancelButton();
        }
    }

    public void hideCancelButton() {
        if (cancelButton != null) {
            cancelButton.clearAnimation();
            cancelButton.setVisibility(View.GONE);
        }
    }



    @Override
    public boolean isShowing2() {
        return super.isShowing();
    }

    @Override
    public void show2() {
       super.show();
    }

    @Override
    public void dismiss2() {
        super.dismiss();
    }

    @Override
    public void setOnConfirm(Function2<? super View, ? super DialogView, Unit> action) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.invoke(confirmButton,OrdinaryDialog.this);
            }
        });
    }

    @Override
    public void setOnCancel(Function2<? super View, ? super DialogView, Unit> action) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.invoke(cancelButton,OrdinaryDialog.this);
            }
        });
    }

    @Override
    public void setText(String content) {
        // Only the first content line is written; the second text view keeps whatever the layout
        // gives it.
        contentText1.setText(content);
    }

    @Override
    public void setHint(String content) {
        // Despite the name, this sets the confirm button's label, not a hint.
        confirmButton.setText(content);
    }
}
