/*
 * A centered, non-cancelable agree/disagree dialog that forwards each button click to a listener
 * the caller supplies. The buttons never close the dialog themselves, so the supplied listeners
 * must call dismiss. With no listener set a click does nothing, and because back and outside taps
 * are disabled the dialog then stays open.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

public class DisclaimerDialog extends Dialog {

    private Context context;
    private Button agreeButton;
    private Button disagreeButton;
    private View.OnClickListener agreeListener;
    private View.OnClickListener disagreeListener;

    /**
     * setContentView must come before bindViews, since findViewById only finds views once the
     * layout is set.
     */
    public DisclaimerDialog(Context context) {
        super(context, R.style.CustomDialog2);
        setContentView(R.layout.dialog_disclaimer);
        this.context = context;
        bindViews();
        setListeners();
        setupWindow();
    }

    private void bindViews() {
        disagreeButton = (Button) findViewById(R.id.btn_disagree);
        TouchScaleUtils.addTouchScale(disagreeButton);
        agreeButton = (Button) findViewById(R.id.btn_agree);
        TouchScaleUtils.addTouchScale(agreeButton);
    }

    /**
     * The click handlers read the listener fields at click time, so listeners set or replaced
     * after construction still take effect.
     */
    private void setListeners() {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (agreeListener != null){
                    agreeListener.onClick(v);
                }
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (disagreeListener != null){
                    disagreeListener.onClick(v);
                }
            }
        });
    }

    private void setupWindow() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Dims the activity behind the dialog by 70 percent.
        window.setDimAmount(0.7f);
        window.setAttributes(lp);
    }

    /**
     * Returns this so setters can be chained. Passing null clears the listener.
     */
    public DisclaimerDialog setAgreeListener(@Nullable View.OnClickListener listener){
        agreeListener = listener;
        return this;
    }

    public DisclaimerDialog setDisagreeListener(@Nullable View.OnClickListener listener){
        disagreeListener = listener;
        return this;
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws here. Showing is skipped
     * while the activity is finishing.
     */
    @Override
    public void show() {

        if (context != null && !((Activity)context).isFinishing()){
            super.show();
        }
    }

    @Override
    public void dismiss() {

        if (context != null){
            super.dismiss();
        }
    }

    /** Disagreeing (cancelling) goes to this listener, as setDisagreeListener. */
    public DisclaimerDialog setCancelListener(@Nullable View.OnClickListener listener) {
        return setDisagreeListener(listener);
    }
}
