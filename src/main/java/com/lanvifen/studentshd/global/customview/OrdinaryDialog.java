/*
 * Confirm/cancel dialog with a title line and an optional second line. Cancel always dismisses it,
 * while confirm runs the caller's listener. Setters change the texts and sizes after construction.
 * It uses the Dialogstyle_3 window animations and closes on back or an outside touch.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class OrdinaryDialog extends Dialog {
    private TextView first_title_tv;
    private TextView second_title_tv;
    private TextView cancle_tv;
    private TextView confirm_tv;



    private Activity activity;

    public OrdinaryDialog(Activity context, View.OnClickListener clickListener) {
        super(context, R.style.VipDialog);
        this.activity = context;
        setContentView(R.layout.dialog_ordinary_one);
        first_title_tv = (TextView) findViewById(R.id.custom_content1_tv);
        second_title_tv = (TextView) findViewById(R.id.custom_content2_tv);
        cancle_tv = (TextView) findViewById(R.id.custom_cancle_tv);
        confirm_tv = (TextView) findViewById(R.id.custom_confirm_tv);

        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        getWindow().setWindowAnimations(R.style.Dialogstyle_3);
        setCancelable(true);//设置点击后退键是否可取消
        setCanceledOnTouchOutside(true);
        // Cancel is wired here, so the caller's listener only ever receives confirm clicks.
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Confirm does not dismiss by itself; the listener must call dismiss if the dialog should
        // close.
        confirm_tv.setOnClickListener(clickListener);
    }

    /**
     * When isLongClick is true, the second line shows `second`; when false, it is hidden and
     * `second` is ignored. first is always set, and nothing changes when activity is null.
     */
    public void setContent(boolean isLongClick, String first, String second) {
        if (activity == null) {
            return;
        }

        if (isLongClick) {
            second_title_tv.setVisibility(View.VISIBLE);
            second_title_tv.setText(second);
        } else {
            second_title_tv.setVisibility(View.GONE);
        }
        first_title_tv.setText(first);
    }


    /**
     * The size uses TextView.setTextSize units, which are scaled pixels.
     */
    public void setTitleTextSize(float size){
        first_title_tv.setTextSize(size);
    }

    public void setSubtitleTextSize(float size){
        second_title_tv.setTextSize(size);
    }

    public void setCancelText(String str){
        cancle_tv.setText(str);
    }

    public void setConfirmText(String str){
        confirm_tv.setText(str);
    }
}
