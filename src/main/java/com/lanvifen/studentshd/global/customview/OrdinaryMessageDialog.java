package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.view.View;

/**
 * 两行提示加取消/确定按钮的弹窗（即 OrdinaryDialog）：取消只关闭，确定交给调用方的监听
 */
public class OrdinaryMessageDialog extends OrdinaryDialog {

    public OrdinaryMessageDialog(Activity context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    /**
     * showSecond 为 true 时显示第二行 second，否则只显示 first
     */
    public void setMessage(boolean showSecond, String first, String second) {
        setContent(showSecond, first, second);
    }
}
