package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.lanvifen.studentshd.R;

/**
 * Toast提示: the app's toasts under the names their callers use (ToastUtil builds and shows them).
 */
public class ToastManager extends ToastUtil {
    private static ToastManager manager;

    protected ToastManager() {
    }

    public static ToastManager getInstance() {
        if (manager == null) {
            manager = new ToastManager();
        }
        return manager;
    }

    public void showMessage(Context context, String message) {
        showCustomToast(context, message, false);
    }

    public void showText(Context context, String message) {
        showCustomToast(context, message, false);
    }

    public void showResourceMessage(Context context, int resId) {
        if (null == context) {
            return;
        }
        showToastRes(context, resId);
    }

    public void showResourceToast(Context context, int resId, boolean longDuration) {
        showCustomToastRes(context, resId, longDuration);
    }

    public void showCenteredToast(Context context, int resId) {
        showCenteredToastRes(context, resId);
    }

    /**
     * A plain toast; centered puts it in the middle of the screen, longDuration keeps it up longer.
     */
    public void showCheckToast(Context context, String message, boolean centered, boolean longDuration) {
        if (null == context) {
            return;
        }
        if (this.toast != null) {
            this.toast.cancel();
        }
        this.toast = Toast.makeText(context.getApplicationContext(), message,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (centered) {
            this.toast.setGravity(Gravity.CENTER, 0, 0);
        }
        this.toast.show();
    }

    /** The rounds of a homework still to read. */
    public void showHomeworkNumberToast(Context context, int remaining) {
        if (null == context) {
            return;
        }
        showCenteredToast(context, context.getString(R.string.toast_hw_remaining_rounds, remaining));
    }

    /** The times a dialogue is still to be read. */
    public void showRemainTimes(Context context, int remaining) {
        if (null == context) {
            return;
        }
        showCenteredToast(context, context.getString(R.string.toast_hw_remaining_times, remaining));
    }

    /** The wisdom-class submit count that the server answered. */
    public void showWiseNumberToast(Context context, int number) {
        if (null == context) {
            return;
        }
        showCenteredToast(context, context.getString(R.string.toast_wise_submit_number, number));
    }

    public void showPasswordModifiedToast(Context context) {
        showLayoutToast(context);
    }

    public void releaseToasts() {
        reset();
    }
}
