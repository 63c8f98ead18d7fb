/*
 * Gives OrdinaryDialogFive a second name and a listener type of its own, without changing its
 * behaviour.
 */
package com.lanvifen.studentshd.global.customview.dialog2;

import android.content.Context;

import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogFive;

/**
 * 一段内容加取消/确定按钮的弹窗（即 OrdinaryDialogFive）：按钮点击交给 ButtonClickListener
 */
public class ContentButtonsDialog extends OrdinaryDialogFive {

    /**
     * Adds no methods, so any ButtonClickListener is also an OrdinaryDialogFive.ButtonListener and
     * can be handed straight to the parent's setter.
     */
    public interface ButtonClickListener extends OrdinaryDialogFive.ButtonListener {
    }

    public ContentButtonsDialog(Context context) {
        super(context);
    }

    public void setListener(ButtonClickListener listener) {
        setButtonListener(listener);
    }
}
