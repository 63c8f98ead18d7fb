/*
 * Shows a consent dialog that the back key and outside taps cannot close. Its body text carries
 * three tappable links, each opening BaseAndroidWebViewAct with its own url extra, and its two
 * buttons pass the decision to an OnPrivacyActionListener. The constructor runs a fixed order:
 * register as a lifecycle observer when the context is a LifecycleOwner, inflate the layout, size
 * the window, then wire the views and spans. Because dismiss is bound to ON_DESTROY, the dialog
 * closes itself when that owner is destroyed. Both show and dismiss discard any exception from the
 * base call.
 */
package com.lanvifen.studentshd.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.main.activity.base.BaseAndroidWebViewAct;

public class PrivacyDialog extends Dialog implements LifecycleObserver {

    private TextView contentView;

    private TextView titleView;

    private OnPrivacyActionListener listener;

    /**
     * Taken from the constructor's context and used for orientation, the content string and the
     * link colour.
     */
    private Resources resources;

    public PrivacyDialog(Context context, OnPrivacyActionListener l) {
        super(context, R.style.dialog);
        // Only a LifecycleOwner context gets the automatic dismiss on destroy; with any other
        // context the caller must dismiss the dialog itself.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        listener = l;
        resources = context.getResources();
        // Must come before initViews, whose findViewById calls only find views once this layout is
        // inflated.
        setContentView(R.layout.login_layout_dialog_privacy);
        setupWindow();
        initViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.Dialogstyle_3);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        int isPer = resources.getConfiguration().orientation;
        if (isPer == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            // In landscape the width is the reported screen height minus 200; e.g. a reported
            // height of 1080 gives a width of 880.
            lp.width = DeviceInfoUtil.getScreenHeight(getContext()) - 200;
        } else if (isPer == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            // In portrait the width is the screen width minus 80. Any other orientation value
            // leaves lp.width as the theme set it.
            lp.width = DeviceInfoUtil.getScreenWidth(getContext()) - 80;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setDimAmount(0.5f);
        // With both flags off, only the buttons or an explicit dismiss close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        View cancelView = findViewById(R.id.tv_cancel);
        View confirmView = findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener set, the button does not dismiss; the listener receives the
                // dialog and must close it itself if it wants to.
                if (listener != null) {
                    listener.onCancel(PrivacyDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm(PrivacyDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        TextView contentView = findViewById(R.id.tv_content);
        // A transparent highlight stops the tapped link from showing a coloured background.
        contentView.setHighlightColor(resources.getColor(android.R.color.transparent));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(resources.getText(R.string.login_text_privacy));
        // The span bounds are fixed character offsets into login_text_privacy, end exclusive, so
        // 45 to 51 covers six characters. If that string is edited or translated, the offsets must
        // move with it. setSpan throws IndexOutOfBoundsException if the text is shorter than an
        // end offset.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(getContext(), BaseAndroidWebViewAct.class);
                intent.putExtra("url", "https://mapi.example/stuhd/user/privacypolicy?back=0");
                intent.putExtra("newJsGobackKey", true);
                intent.putExtra("isPortrait", false);
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Replaces the default link style: primary colour, no underline. All three spans
                // draw this way.
                ds.setColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 45, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers characters 52 to 57, six characters, starting one character after the first link
        // ends.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(getContext(), BaseAndroidWebViewAct.class);
                intent.putExtra("url", "https://mapi.example/stuhd/user/provision");
                intent.putExtra("newJsGobackKey", true);
                intent.putExtra("isPortrait", false);
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 52, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers characters 114 to 121, eight characters.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(getContext(), BaseAndroidWebViewAct.class);
                intent.putExtra("url", "https://mapi.example/stuhd/user/childrenprivacypolicy?back=0");
                intent.putExtra("newJsGobackKey", true);
                intent.putExtra("isPortrait", false);
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 114, 122, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would still be drawn but would not receive
        // taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(builder);
    }

    /**
     * Also called by the lifecycle on ON_DESTROY. Any exception from the base dismiss is dropped,
     * so callers never need to handle it.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * A failed show, for example a WindowManager.BadTokenException when the host activity is no
     * longer running, is dropped. The dialog then simply does not appear, and the caller is not
     * told.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Replaces the whole body, including the three link spans built in initViews, so the caller's
     * builder must carry any spans it needs. The movement method stays set.
     */
    public void setContentText(SpannableStringBuilder builder) {
        contentView.setText(builder);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Each callback receives the dialog so the listener can dismiss it.
     */
    public interface OnPrivacyActionListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }

}
