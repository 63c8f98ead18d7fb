/*
 * Shows toast messages through one shared instance that keeps two toasts. The custom-layout toast
 * (viewToast) is built once from the application context, and after that only its text is
 * replaced; most show overloads funnel into showCustomToast to reach it. The plain toast field is
 * cancelled and replaced on each centered or layout call, so a new message there hides the
 * previous one. cancel hides both, and reset drops both so the next call builds them again.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvifen.studentshd.R;

/**
 * Toast提示工具类
 *
 * @ClassName: ToastUtil
 * @Package: com.lanvifen.studentshd.global.utils
 */

public class ToastUtil {
    /**
     * The instance is created eagerly, so the null check in getInstance is only a fallback.
     */
    private static ToastUtil instance = new ToastUtil();
    protected Toast toast = null;
    protected Toast viewToast = null;

    protected ToastUtil() {
    }

    public static ToastUtil getInstance() {

        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    /**
     * 显示自定义toast
     *
     * @param context
     * @param string
     * @param longduration 未使用，始终短时显示
     */
    public void showCustomToast(Context context, String string, boolean longduration) {

        // A null context returns silently. Any exception while building or showing is logged
        // rather than thrown, such as a layout without toast_msg.
        if (null == context) {
            return;
        }

        try {
            // The toast is built once, with the application context and the layout; later calls
            // only change the text. reset() is the only way to rebuild it with a new context.
            if (this.viewToast == null) {
                Context appContext = context.getApplicationContext();
                this.viewToast = new Toast(appContext);
                Log.i("ToastUtil", "Toast create...");
                View layout = View.inflate(appContext, R.layout.hd_conmm_toast_layout, null);

                // 设置消息文本
                TextView textView = layout.findViewById(R.id.toast_msg);
                textView.setText(string);

                this.viewToast.setGravity(Gravity.CENTER, 0, 0);

                this.viewToast.setDuration(Toast.LENGTH_SHORT);
                this.viewToast.setView(layout);
            } else {
                // 设置消息文本
                TextView textView = viewToast.getView().findViewById(R.id.toast_msg);
                textView.setText(string);
            }

            this.viewToast.show();

        } catch (Exception e) {
            LogUtils.error("ToastUtil", "show——e=" + e.toString());
        }
    }

    public void showToast(Context context, String string) {
        this.showCustomToast(context, string, false);
    }

    public void showToastRes(Context context, int resId) {
        this.showCustomToast(context, context.getString(resId), false);
    }

    /**
     * The null check comes first because getString is called on the context before showCustomToast
     * could check it.
     */
    public void showCustomToastRes(Context context, int resId, boolean longduration) {
        if (null == context) {
            return;
        }
        this.showCustomToast(context, context.getString(resId), longduration);
    }

    /** The message of resId; longDuration keeps it up longer. */
    public void show(Context context, int resId, boolean longDuration) {
        // Passes through showCustomToastRes to showCustomToast, so the toast uses the short
        // duration whatever the flag says.
        showCustomToastRes(context, resId, longDuration);
    }

    public void show(Context context, String string, boolean longDuration) {
        showCustomToast(context, string, longDuration);
    }

    public void showCenteredToastRes(Context context, int resId) {
        if (null == context) {
            return;
        }
        // The previous plain toast is cancelled before its reference is replaced; after
        // reassignment it could no longer be cancelled through this instance.
        if (this.toast != null) {
            this.toast.cancel();
        }

        this.toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        this.toast.setGravity(Gravity.CENTER, 0, 0);

        this.toast.show();
    }

    public void showCenteredToast(Context context, String string) {
        if (null == context) {
            return;
        }

        if (this.toast != null) {
            this.toast.cancel();
        }
        this.toast = Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT);
        this.toast.setGravity(Gravity.CENTER, 0, 0);
        this.toast.show();

    }

    public void showLayoutToast(final Context context) {

        if (null == context) {
            return;
        }

        if (this.toast != null)
            this.toast.cancel();
        this.toast = new Toast(context.getApplicationContext());

        // The layout is inflated with the caller's context while the toast uses the application
        // context. Its content comes from the layout alone, not from any parameter.
        View layout = View.inflate(context, R.layout.login_modify_psw_layout, null);
        this.toast.setGravity(Gravity.CENTER, 0, 0);
        this.toast.setDuration(Toast.LENGTH_SHORT);
        this.toast.setView(layout);

        this.toast.show();
    }


    public void showSimpleToast(Context context, String string) {
        this.showCustomToast(context, string, false);
    }

    public void show(Context context, String string) {
        this.showCustomToast(context, string, false);
    }

    public void show(String string, Context context) {
        this.showCustomToast(context, string, false);
    }

    public void show(Context context, int resId) {
        if (null == context) {
            return;
        }
        this.showCustomToast(context, context.getString(resId), false);
    }

    public void showToast(Context context, String string, boolean longDuration) {
        this.showCustomToast(context, string, longDuration);
    }

    /** The rounds of a homework still to read. */
    public void showCount(Context context, int remaining) {
        if (null == context) {
            return;
        }
        // The remaining count fills the string resource's format argument. The message goes
        // through the plain centered toast, not the custom layout.
        this.showCenteredToast(context, context.getString(R.string.toast_hw_remaining_rounds, remaining));
    }

    public void showText(String string, Context context) {
        this.showCustomToast(context, string, false);
    }

    /**
     * Hides whichever toast is showing; the toasts are kept for the next call.
     */
    public void cancel() {
        if (this.toast != null)
            this.toast.cancel();
        if (this.viewToast != null)
            this.viewToast.cancel();
    }

    public void cancel(Context context) {
        // The context is not used; this does the same as cancel().
        cancel();
    }

    public void reset() {
        // Only the references are dropped, without cancelling, so a toast already on screen stays
        // until it times out.
        if (this.toast != null)
            this.toast = null;
        if (this.viewToast != null)
            this.viewToast = null;
    }
}
