/*
 * Builds a confirm/cancel dialog whose window is sized to the screen and cannot be closed with the
 * back key or an outside touch. The constructor inflates the layout, sets the window size, makes
 * cancel dismiss, and attaches the optional confirm listener. Callers then fill the text with
 * setTitle, setDatas and the button-name setters. setMode(SHOW_CONFIRM_BTN) hides cancel and
 * centres confirm. Calling setClickListener replaces both button handlers, so cancel loses its
 * built-in dismiss from then on.
 */
package com.lanvifen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvifen.utils.DisplayUtils;
import com.lanvifen.utils.TouchScaleUtils;

/**
 * 两种模式：默认模式，单个确定按钮 OrdinaryDialogOne.SHOW_CONFIRM_BTN
 * <p>
 * 使用样例：<br/>
 * OrdinaryDialogOne ordinaryDialogOne = new OrdinaryDialogOne(activity);<br/>
 * ordinaryDialogOne.setTitle("快写成绩");<br/>
 * ordinaryDialogOne.setDatas("");<br/>
 * 单个确定按钮：<br/>
 * ordinaryDialogOne.setMode(OrdinaryDialogOne.SHOW_CONFIRM_BTN);<br/>
 * ordinaryDialogOne.setClickListener(listener);<br/>
 * ordinaryDialogOne.show();<br/>
 */
public class OrdinaryDialogOne extends Dialog {

    public static final int SHOW_CONFIRM_BTN = 1;
    /**
     * Set by each constructor; setTitle and setDatas do nothing while it is null.
     */
    private Activity context;

    private TextView tv_title, custom_content1_tv;
    private TextView custom_cancle_tv, custom_confirm_tv;

    /**
     * With this constructor the confirm button has no handler until setClickListener is called,
     * while cancel still dismisses.
     */
    public OrdinaryDialogOne(Activity context) {
        super(context, R.style.CustomDialog_2);
        this.context = context;
        initView(context, null);
    }

    public OrdinaryDialogOne(Activity context, View.OnClickListener okListener) {
        super(context, R.style.CustomDialog_2);
        this.context = context;
        initView(context, okListener);
    }

    /**
     * 初始化布局
     *
     * @param context
     * @param okListener
     */
    private void initView(Activity context, View.OnClickListener okListener) {
        // The content view must be set first, or the findViewById calls below return null.
        setContentView(R.layout.layout_dialog_one);
        tv_title = findViewById(R.id.tv_title);
        custom_content1_tv = findViewById(R.id.custom_content1_tv);
        custom_cancle_tv = findViewById(R.id.tv_cancel);// 取消按钮
        custom_confirm_tv = findViewById(R.id.tv_confirm);// 确定按钮
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        getWindow().setDimAmount(0.75f);
        window.setWindowAnimations(R.style.Dialogstyle_3); // 添加动画
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Portrait with a reported screen width of 1080 px gives a window width of 1080 - 80 =
        // 1000 px. If the orientation is neither landscape nor portrait, the width from the window
        // attributes is left unchanged.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = DisplayUtils.getScreenHeight() - 80;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            params.width = DisplayUtils.getScreenWidth() - 80;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Both flags are false, so only the buttons can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        custom_cancle_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrdinaryDialogOne.this.dismiss();
            }
        });
        // A null listener leaves confirm without a click handler here.
        if (okListener != null) {
            custom_confirm_tv.setOnClickListener(okListener);
        }
        //设置触摸缩放效果
        TouchScaleUtils.applyScaleTouch(custom_cancle_tv);
        TouchScaleUtils.applyScaleTouch(custom_confirm_tv);
    }

    /**
     * 设置弹窗标题
     *
     * @param title
     */
    public void setTitle(String title) {
        if (context == null) {
            return;
        }
        // The title view is made visible before its text is set, so a title shows even if the
        // layout starts with it hidden.
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);
    }

    /**
     * 设置弹窗内容显示
     *
     * @param content
     */
    public void setDatas(String content) {
        if (context == null) {
            return;
        }
        custom_content1_tv.setText(content);
    }

    /**
     * 设置单个按钮显示
     *
     * @param mode
     */
    public void setMode(int mode) {
        // Only SHOW_CONFIRM_BTN has an effect; any other value is ignored, and nothing here
        // restores the cancel button.
        if (mode == SHOW_CONFIRM_BTN) {
            showOnlyConfirmBtn();
        }
    }

    /**
     * 取消按钮隐藏、确定按钮水平居中
     */
    private void showOnlyConfirmBtn() {
        if (custom_cancle_tv != null) {
            // Any running animation on cancel is stopped before the view is removed from layout
            // with GONE.
            custom_cancle_tv.clearAnimation();
            custom_cancle_tv.setVisibility(View.GONE);
        }
        if (custom_confirm_tv != null) {
            // The cast requires the confirm button's parent to be a ConstraintLayout; any other
            // parent throws ClassCastException.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) custom_confirm_tv.getLayoutParams();
            // 约束到父布局
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            //控制按钮宽度为屏幕短边的一半
            int width = DisplayUtils.getScreenWidth();
            int height = DisplayUtils.getScreenHeight();
            // The button takes half the shorter screen side, for example 1080 x 2340 gives 1080 /
            // 2 = 540 px.
            if (width < height) {  //竖屏
                lp.width = width / 2;
            } else {   //横屏
                lp.width = height / 2;
            }
            custom_confirm_tv.setLayoutParams(lp);
        }
    }

    /**
     * 设置按钮点击事件
     *
     * @param listener
     */
    public void setClickListener(View.OnClickListener listener) {
        // The same listener goes on both buttons, which replaces cancel's dismiss handler. The
        // listener must tell the buttons apart by the View it receives and dismiss the dialog
        // itself.
        custom_confirm_tv.setOnClickListener(listener);
        custom_cancle_tv.setOnClickListener(listener);
    }

    /**
     * 设置按钮名称
     *
     * @param name
     */
    public void setLeftBtnName(String name) {
        // The left button is the cancel view and the right one is confirm.
        custom_cancle_tv.setText(name);
    }

    /**
     * 设置按钮名称
     *
     * @param name
     */
    public void setRightBtnName(String name) {
        custom_confirm_tv.setText(name);
    }

    public void setCustomContent1TextSize(float textSize) {
        // The single-argument setTextSize treats the value as sp.
        this.custom_content1_tv.setTextSize(textSize);
    }
}
