/*
 * Static entry points build the dialog, fill in the level, wire the OK button to dismiss, and
 * start its animations. The static showing field holds the one dialog currently up, and dismissing
 * clears it.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/**
 * 升级动画弹窗（RiseLevelAnimationDialog）：显示新等级，放大弹出后抖动，两侧光圈闪动，
 * 点"确定"关闭。同一时刻只显示一个。
 */
public class LevelUpDialog extends RiseLevelAnimationDialog {

    private static LevelUpDialog showing;

    public LevelUpDialog(Activity activity) {
        super(activity);
    }

    public static void show(Activity activity, int level) {
        show(activity, String.valueOf(level));
    }

    /** The level as the server gives it, shown as "LV" + level. */
    public static void show(Activity activity, String level) {
        // A recorded dialog whose owner activity is gone or closing is dropped after its animator
        // is cancelled, so a dead page cannot block later dialogs.
        if (showing != null) {
            Activity owner = showing.getOwnerActivity();
            if (owner == null || owner.isFinishing() || owner.isDestroyed()) {
                showing.animatorSet.cancel();
                showing = null;
            }
        }
        if (activity == null || activity.isFinishing() || showing != null) {
            return;
        }
        final LevelUpDialog dialog = new LevelUpDialog(activity);
        dialog.levelText.setText("LV" + level);
        dialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog.animatorSet.cancel();
                dialog.star1.clearAnimation();
                dialog.star3.clearAnimation();
                showing = null;
            }
        });
        // The owner is set before showing so the stale check above can find it, and the animations
        // start only after show.
        dialog.setOwnerActivity(activity);
        showing = dialog;
        dialog.show();
        dialog.animatorSet.start();
        dialog.star1.startAnimation(dialog.shortFadeAnim);
        dialog.star3.startAnimation(dialog.longFadeAnim);
    }
}
