/*
 * Shows a centered two-button dialog with one content line and relays cancel and sure taps to a
 * ButtonListener that the caller sets after construction. Construction inflates the layout and
 * binds and wires the buttons. It then configures the window so that neither the back key nor an
 * outside touch cancels it. Text setters skip null or empty input, so the layout's defaults
 * remain. The listener is read at click time, so it can be set any time before the user taps.
 */
package com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

public class OrdinaryDialogFive extends Dialog {
    private Context context;
    private View rootView;
    TextView contentView;
    TextView cancelView;
    TextView sureView;

    /**
     * Null until set; while it is null neither button does anything, including dismissing.
     */
    public ButtonListener listener;

    public OrdinaryDialogFive(Context context) {
        super(context, R.style.dialog);
        init(context, null);
    }

    private void init(Context context, ButtonListener listener){
        this.context = context;

        rootView = View.inflate(context, R.layout.dialog_ordinary_five, null);

        bindViews();

        Window window = getWindow();
        window.setWindowAnimations(R.style.Dialogstyle_3);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER; //设置dialog弹出位置
        window.setAttributes(lp);
        window.setDimAmount(0.5f);//背景透明度
        setCancelable(false);//设置dialog不可通过缺省屏幕取消
        setCanceledOnTouchOutside(false);

        setContentView(rootView);
    }

    private void bindViews() {
        contentView = rootView.findViewById(R.id.tv_content);
        cancelView = rootView.findViewById(R.id.tv_cancle);
        sureView = rootView.findViewById(R.id.tv_sure);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Calls onSure, whose default forwards to onConfirm, so a listener that
                    // overrides only onConfirm still hears the sure tap.
                    listener.onSure();
                }
            }
        });
        TouchScaleUtils.addTouchScale(cancelView);
        TouchScaleUtils.addTouchScale(sureView);
    }

    public void setContentText(String content){
        // Null or empty input keeps the current text; the cancel and sure setters follow the same
        // rule.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }
    public void setCancelText(String cancel){
        if (!TextUtils.isEmpty(cancel)) {
            cancelView.setText(cancel);
        }
    }
    public void setSureText(String sure){
        if (!TextUtils.isEmpty(sure)) {
            sureView.setText(sure);
        }
    }
    public void setButtonListener(ButtonListener listener){
        // A null argument is ignored, so once set, the listener can't be cleared through this
        // method; only assigning the public field to null does that.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /** Same as setButtonListener; kept for callers that re-bind the listener before show(). */
    public void init(ButtonListener listener) {
        // Goes through setButtonListener, so the same null rule applies.
        setButtonListener(listener);
    }

    /**
     * Callers implement either onSure or onConfirm; the dialog calls onSure, which by default
     * forwards to onConfirm.
     */
    public interface ButtonListener {
        void onCancel();

        default void onSure() {
            onConfirm();
        }

        default void onConfirm() {
        }
    }
}
