/*
 * Static helpers that switch one shared state area between loading, empty, no-unfinished-work and
 * no-network looks, using one image and one text view. Each state sets or clears the image's
 * animation itself, so callers can move between states in any order without a spinner left
 * running. Only the unfinished-work hint sets its text through runOnUiThread; the other helpers
 * touch views directly and expect to run on the UI thread already.
 */
package com.lanvifen.studentshd.studycenter.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;

public class StateViewUtils {
    /**
     * 展示加载动画
     */
    public static void showLoading(Context context, ImageView imageView, TextView textView) {
        // The rotation is attached with setAnimation; every other state calls setAnimation(null)
        // to stop it.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.icon_rorate);
        imageView.setImageResource(R.drawable.net_rotate);
        imageView.setAnimation(animation);
        textView.setText("");
    }

    /**
     * 展示加载动画, in the state view that the loading shows in
     */
    public static void showLoading(Context context, View contentView, ImageView imageView, TextView textView) {
        // Makes the container visible first; otherwise it behaves the same as the three-argument
        // version.
        contentView.setVisibility(View.VISIBLE);
        showLoading(context, imageView, textView);
    }

    /**
     * 展示暂无作业
     */
    public static void showUnfinishedHint(final Activity activity, LinearLayout hwContentView, ImageView imageView, TextView textView) {
        hwContentView.setVisibility(View.VISIBLE);
        imageView.setAnimation(null);
        imageView.setImageResource(R.drawable.hw_no_content);
        // The format takes one placeholder, filled with a different argument for cloud users than
        // for others; the cloud flag is read through the application context, not the activity.
        final String strFormat = activity.getResources().getString(R.string.hw_no_unfinshed_hint);
        final boolean isCloud = SharedPrefsUtils.isUserCloud(EkwStudentApp.getInstance().getmAppCtx());
        if (isCloud) {
            setTextOnUiThread(activity, textView, strFormat, "");
            LogUtils.error("jjj", isCloud+"");
        } else {
            setTextOnUiThread(activity, textView, strFormat, "示例学院/口语家教");

        }
    }

    /**
     * The format is applied inside the runnable, so the text is both built and set on the UI
     * thread; wp fills the format's placeholder.
     */
    private static void setTextOnUiThread(final Activity activity, final TextView textView, final String strFormat, final String wp) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(String.format(strFormat, wp));
            }
        });
    }

    /**
     * 展示暂无内容
     */
    public static void showEmpty(LinearLayout hwContentView, ImageView imageView, TextView textView, String value) {
        // Unlike the other states, value is shown as given, with no formatting.
        hwContentView.setVisibility(View.VISIBLE);
        imageView.setAnimation(null);
        imageView.setImageResource(R.drawable.hw_no_content);
        textView.setText(value);
    }

    /**
     * 展示重新加载
     */
    public static void showNoNet(Context context, ImageView imageView, TextView textView, String value, final RetryListener retryListener) {
        // value fills the hw_no_net format. Each call replaces the image's click listener, and a
        // null retryListener makes taps do nothing.
        imageView.setAnimation(null);
        imageView.setImageResource(R.drawable.ic_no_connect);
        textView.setText(String.format(context.getResources().getString(R.string.hw_no_net), value));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * Same as showNoNet except that it uses the hw_no_net_main format.
     */
    public static void showNoNetMain(Context context, ImageView imageView, TextView textView, String value, final RetryListener retryListener) {
        imageView.setAnimation(null);
        imageView.setImageResource(R.drawable.ic_no_connect);
        textView.setText(String.format(context.getResources().getString(R.string.hw_no_net_main), value));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * Called when the user taps the no-network image.
     */
    public interface RetryListener {
        void onRetry();
    }
}
