/*
 * Renames AnimDialogOne's setters and adapts its reward click to a one-method listener. Each
 * setter here only forwards to the parent's matching method.
 */
package com.lanvifen.studentshd.global.customview.dialog2;

import android.content.Context;

import com.lanvifen.studentshd.global.customview.dialog.animDialog.AnimDialogOne;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogSeven;

/**
 * 领奖弹窗（即 AnimDialogOne）：标题、两行内容和领奖按钮，点击领奖交给 OnRewardListener
 */
public class RewardDialog extends AnimDialogOne {

    /**
     * Lets callers react to the reward button without depending on OrdinaryDialogSeven's listener
     * type.
     */
    public interface OnRewardListener {
        void onRewardClick();
    }

    public RewardDialog(Context context) {
        super(context);
    }

    public void setListener(final OnRewardListener rewardListener) {
        // Wraps the callback in an OrdinaryDialogSeven.ClickListener and stores it in the
        // inherited listener field. Passing null clears that field rather than wrapping null.
        listener = rewardListener == null ? null : new OrdinaryDialogSeven.ClickListener() {
            @Override
            public void onReward() {
                rewardListener.onRewardClick();
            }
        };
    }

    public void setHeadText(String text) {
        setTitleText(text);
    }

    public void setContentText(String text) {
        setContent1Text(text);
    }

    public void setAwardText(String text) {
        setContent2Text(text);
    }

    public void setConfirmText(String text) {
        setRewardText(text);
    }
}
