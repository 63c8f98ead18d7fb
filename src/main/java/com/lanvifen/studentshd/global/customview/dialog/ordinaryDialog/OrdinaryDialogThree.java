/*
 * Shows a centered notice dialog with a title, a content line and a single acknowledge button that
 * dismisses it. Back and outside touches are disabled and no listener is exposed, so callers only
 * fill in the texts and show it.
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

public class OrdinaryDialogThree extends Dialog {
    private Context context;
    private View rootView;
    TextView titleView;
    TextView contentView;
    TextView knowView;

    public OrdinaryDialogThree(Context context) {
        super(context, R.style.dialog);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        rootView = View.inflate(context, R.layout.dialog_ordinary_three, null);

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
        titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_content);
        knowView = rootView.findViewById(R.id.tv_iknow);

        // Dismisses directly, so the caller learns of the close only through a dismiss listener
        // set on the dialog.
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TouchScaleUtils.addTouchScale(knowView);
    }

    /**
     * Null or empty text keeps the layout's text; setContentText follows the same rule.
     */
    public void setTitleText(String content){
        if (!TextUtils.isEmpty(content)) {
            titleView.setText(content);
        }
    }

    public void setContentText(String content){
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }
}
