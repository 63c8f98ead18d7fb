package cn.xiaoneng.uiutils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one tip at a time: a new tip replaces the one still showing.
 */
public class ToastUtils {
    private Toast toast;

    public void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
