/*
 * Shows a centered reward dialog with a title, two content lines and a single reward button whose
 * taps go to the public ClickListener. The constructor inflates the layout and binds the views,
 * then sets up the window with the back key disabled before attaching the content view.
 */
package com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

public class OrdinaryDialogSeven extends Dialog {
    private Context context;
    private View rootView;

    TextView titleView;
    TextView content1View;
    TextView content2View;
    TextView rewardView;

    /**
     * Also the listener type used by AnimDialogOne. Taps are ignored while it is null, and a tap
     * does not dismiss the dialog.
     */
    public ClickListener listener;

    public OrdinaryDialogSeven(Context context) {
        super(context, R.style.dialog);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        rootView = View.inflate(context, R.layout.dialog_ordinary_seven, null);

        bindViews();


        Window window = getWindow();
        window.setWindowAnimations(R.style.Dialogstyle_3);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER; //设置dialog弹出位置
        window.setAttributes(lp);
        window.setDimAmount(0.5f);//背景透明度
        // setCancelable(false) also blocks outside-touch cancel, so only the caller can close this
        // dialog.
        setCancelable(false);//设置dialog不可通过缺省屏幕取消

        setContentView(rootView);
    }

    private void bindViews() {
        titleView = rootView.findViewById(R.id.tv_title);
        content1View = rootView.findViewById(R.id.tv_content1);
        content2View = rootView.findViewById(R.id.tv_content2);

        rewardView = rootView.findViewById(R.id.tv_getreward);
        rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReward();
                }
            }
        });
        TouchScaleUtils.addTouchScale(rewardView);
    }


    /**
     * Single callback for the reward button; implementations decide whether to dismiss.
     */
    public interface ClickListener {
        void onReward();
    }
}
