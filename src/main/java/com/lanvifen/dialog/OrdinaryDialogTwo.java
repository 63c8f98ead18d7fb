/*
 * Shows a confirm/cancel prompt with a title, content and top image, and reports each button press
 * to an OnDialogClickListener. init inflates the layout, wires both buttons in initView, then
 * sizes and dims the window and stores any listener passed in. Neither button dismisses on its
 * own; each callback receives the dialog so the caller can close it. The getters expose the title,
 * content and image views for changes the setters do not cover.
 */
package com.lanvifen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.dialog.interfacee.OnDialogClickListener;
import com.lanvifen.utils.DisplayUtils;
import com.lanvifen.utils.TouchScaleUtils;

/**
 * 普通提示弹框
 */
public class OrdinaryDialogTwo extends Dialog {

    private TextView mTvTitle, mTvContent;
    private TextView mTvCancle, mTvSure;
    private Activity mContext;
    private View mView;
    private ImageView mImageView;
    /**
     * Both button handlers read this field at click time, so it may be set or replaced at any
     * point; while it is null, clicks do nothing.
     */
    private OnDialogClickListener onClickListener;

    public OrdinaryDialogTwo(Activity context) {
        super(context, R.style.dialog);
        init(context, null);
    }

    public OrdinaryDialogTwo(Activity context, OnDialogClickListener onClickListener) {
        super(context, R.style.dialog);
        init(context, onClickListener);
    }

    private void init(Activity context, OnDialogClickListener onClickListener) {
        mContext = context;
        mView = View.inflate(context, R.layout.layout_dialog_two, null);

        setContentView(mView);

        // The handlers are attached before the listener is stored; this works because they look
        // the field up only when clicked.
        initView();

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.Dialogstyle_3);

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Portrait with a reported width of 1080 px gives 1080 - 80 = 1000 px; other orientations
        // keep the existing width.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = DisplayUtils.getScreenHeight() - 80;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            params.width = DisplayUtils.getScreenWidth() - 80;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(params);
        dialogWindow.setDimAmount(0.5f);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // A null argument leaves any listener already set untouched.
        if (onClickListener != null) {
            setOnClickListener(onClickListener);
        }
    }

    private void initView() {
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mView.findViewById(R.id.tv_content);
        mTvCancle = (TextView) mView.findViewById(R.id.tv_cancel);
        mTvSure = (TextView) mView.findViewById(R.id.tv_confirm);
        mImageView = (ImageView) mView.findViewById(R.id.iv_dialog_top);
        mTvCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog stays open unless onCancel dismisses the dialog it is given.
                if (onClickListener != null) {
                    onClickListener.onCancel(OrdinaryDialogTwo.this);
                }
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // As with cancel, closing the dialog is left to onConfirm.
                    onClickListener.onConfirm(OrdinaryDialogTwo.this);
                }
            }
        });
        //设置触摸缩放效果
        TouchScaleUtils.applyScaleTouch(mTvCancle);
        TouchScaleUtils.applyScaleTouch(mTvSure);
    }

    /**
     * The live views are returned, so changes made through them show in the dialog at once.
     */
    public TextView getmTvTitle() {
        return mTvTitle;
    }

    public TextView getmTvContent() {
        return mTvContent;
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    /**
     * Null or empty text keeps the layout's default.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        }
    }

    public void setCancleText(String cancle) {
        if (!TextUtils.isEmpty(cancle)) {
            mTvCancle.setText(cancle);
        }
    }

    public void setSureText(String sure) {
        if (!TextUtils.isEmpty(sure)) {
            mTvSure.setText(sure);
        }
    }

    public void setJustOneVisible() {
        // Only cancel is hidden; confirm keeps its layout position.
        mTvCancle.setVisibility(View.GONE);
    }

    /**
     * Passing null turns off both button callbacks.
     */
    public void setOnClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
