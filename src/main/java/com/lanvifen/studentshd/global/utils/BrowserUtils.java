/*
 * Opens a URL with whatever app handles ACTION_VIEW for it, in a new task and with no transition
 * animation. A null activity or an empty url does nothing, and when no app can open it the
 * exception is only logged.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtils {

    public static void openUrl(Activity context, String url) {
        if (context != null && !StringUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // This runs even after startActivity threw.
            context.overridePendingTransition(0, 0);// 去掉页面打开时动画
        }
    }
}
