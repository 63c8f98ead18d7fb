/*
 * Builds a centered two-button confirm dialog (content, cancel, sure) from its own layout and
 * forwards each button tap to the public ButtonListener. The constructor inflates the layout,
 * finds the views and wires the clicks, then sets up the window and attaches the content. Texts
 * come from the layout or from the package-visible TextView fields.
 */
package com.lanvifen.studentshd.global.customview.dialog.currency;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

public class Style_1_Dialog extends Dialog {
    /**
     * Read at click time, so it may be assigned after construction; taps do nothing while it is
     * null, and neither button dismisses the dialog by itself.
     */
    public ButtonListener listener;


    private Context context;
    private View rootView;
    TextView contentView;
    TextView cancelView;
    TextView sureView;

    public Style_1_Dialog(Context context) {
        super(context, R.style.dialog);

        init(context);
    }


    private void init(Context context) {
        this.context = context;

        rootView = View.inflate(context, R.layout.dialog_style_1, null);

        bindViews();

        Window window = getWindow();
        window.setWindowAnimations(R.style.Dialogstyle_3);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER; //设置dialog弹出位置
        window.setAttributes(lp);
        window.setDimAmount(0.5f);//背景透明度
        // With setCancelable(false), neither the back key nor an outside touch cancels the dialog;
        // it closes only when the caller dismisses it, typically from the listener.
        setCancelable(false);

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
                    listener.onSure();
                }
            }
        });
        // Adds the shared touch-scale feedback to both buttons after their click listeners are
        // set.
        TouchScaleUtils.addTouchScale(cancelView);
        TouchScaleUtils.addTouchScale(sureView);
    }

    /**
     * Callbacks for the two buttons. The dialog stays open after either one, so implementations
     * dismiss it when needed.
     */
    public interface ButtonListener {
        void onCancel();

        void onSure();
    }
}
