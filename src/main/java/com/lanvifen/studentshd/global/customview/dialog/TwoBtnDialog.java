/*
 * A centered two-button confirm dialog, configured with chained setters. The title and content
 * start hidden and appear only once set. The click handlers read the listener fields at click
 * time, so listeners can be set in any order, before or after show. show and dismiss both do
 * nothing while the owning activity is finishing.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvifen.studentshd.R;

/**
 *     两个按钮的dialog
 */
public class TwoBtnDialog extends Dialog {

    private Context context;
    private TextView contentView;
    private View confirmTextView;
    private TextView cancelButton;
    private TextView confirmButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private View.OnLongClickListener longClickListener;
    private TextView titleView;


    /**
     * The context must be an Activity, since show and dismiss cast it. setContentView has to run
     * before bindViews looks up the views.
     */
    public TwoBtnDialog(Context context) {
        super(context, R.style.VipDialog);
        setContentView(R.layout.dialog_two_btn);
        this.context = context;
        bindViews();
        setListeners();
        setupWindow();
    }

    private void bindViews(){
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.dialog_2btn_btn2);
        confirmTextView = findViewById(R.id.tv_confirm);
        contentView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }

    private void setListeners(){

        // Without a confirm listener a click does nothing. With one, the dialog still stays open
        // unless the listener dismisses it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (confirmListener != null){
                    confirmListener.onClick(v);
                }
            }
        });

        // Returns true only when a long-click listener handles the press. Returning false lets the
        // release still count as a normal click.
        confirmButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (longClickListener != null){
                    longClickListener.onLongClick(v);
                    return true;
                }
                return false;
            }
        });

        // Cancel falls back to dismiss when no listener is set. A supplied listener replaces that
        // behavior, so it must dismiss the dialog itself if the dialog should close.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cancelListener != null){
                    cancelListener.onClick(v);
                }else {

                    dismiss();
                }
            }
        });
    }

    private void setupWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Dims the activity behind the dialog by 70 percent.
        window.setDimAmount(0.7f);
        window.setAttributes(lp);

    }

    /**
     * Setting a title or content makes its view visible. Passing empty text keeps the view visible
     * but blank.
     */
    public TwoBtnDialog setTitleText(CharSequence title){
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public TwoBtnDialog setContent(CharSequence text){
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(text);
        return this;
    }

    /**
     * Only the label changes; the click behavior set in setListeners stays as it is.
     */
    public TwoBtnDialog setCancelText(CharSequence text){
        cancelButton.setText(text);
        return this;
    }

    public TwoBtnDialog setConfirmText(CharSequence text){
        confirmButton.setText(text);
        return this;
    }

    public TwoBtnDialog setConfirmListener(@Nullable View.OnClickListener listener){
        confirmListener = listener;
        return this;
    }

    public TwoBtnDialog setCancelListener(@Nullable View.OnClickListener listener){
        cancelListener = listener;
        return this;
    }

    @Override
    public void show() {

        if (context != null && !((Activity)context).isFinishing()){
            super.show();
        }
    }

    /**
     * Skipped once the activity is finishing, so a late dismiss from a closing screen does
     * nothing.
     */
    @Override
    public void dismiss() {

        if (context != null && !((Activity)context).isFinishing()){
            super.dismiss();
        }
    }
}
