/*
 * Shows a single-button notice with a title and content text, sized to the screen and closable
 * only by its button. init inflates the layout, wires the button through initView, then sets the
 * window animation, width, dim and non-cancelable flags. The button dismisses the dialog with no
 * callback. The setters ignore null or empty text, so the layout's defaults stay in place.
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
import android.widget.TextView;

import com.lanvifen.utils.DisplayUtils;
import com.lanvifen.utils.TouchScaleUtils;

/**
 * 普通弹框
 */
public class OrdinaryDialogThree extends Dialog {

    private View mView;
    private Activity mContext;

    TextView mTvTitle, mTvContent1, mTvContent2, mTvIkonw, mTvContent;

    public OrdinaryDialogThree(Activity context) {
        super(context, R.style.CustomDialog_2);
        init(context);
    }

    private void init(Activity context) {
        mContext = context;
        // The view is inflated here so initView can find its children through mView.
        mView = View.inflate(context, R.layout.layout_dialog_three, null);

        setContentView(mView);

        initView();

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.Dialogstyle_3);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Portrait with a reported width of 1080 px gives 1000 px; other orientations keep the
        // existing width.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = DisplayUtils.getScreenHeight() - 80;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            params.width = DisplayUtils.getScreenWidth() - 80;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(params);
        dialogWindow.setDimAmount(0.5f);

        // With both flags off, the back key and outside touches do nothing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mView.findViewById(R.id.tv_content);
        mTvIkonw = (TextView) mView.findViewById(R.id.tv_iknow);
        mTvIkonw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler is the only way to close this dialog; no callback is raised.
                dismiss();
            }
        });
        //设置触摸缩放效果
        TouchScaleUtils.applyScaleTouch(mTvIkonw);
    }

    public void setTitle(String title) {
        // Empty or null input keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        }
    }

    public void setIkonwText(String ikonw) {
        if (!TextUtils.isEmpty(ikonw)) {
            mTvIkonw.setText(ikonw);
        }
    }

}
