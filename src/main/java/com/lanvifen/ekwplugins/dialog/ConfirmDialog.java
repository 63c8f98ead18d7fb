/*
 * Shows a centered, dimmed modal with a title, a detail line built from colored pieces, and one
 * button whose only action is to dismiss it. The constructor inflates the layout, finds the three
 * views and wires the button. setAuthority then fills the texts and can be called again, because
 * it clears the details first.
 */
package com.lanvifen.ekwplugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.ekwplugins.R;

public class ConfirmDialog extends Dialog {
    private TextView mTitle;
    private TextView mConfirmBtn;
    private TextView mDetails;

    public ConfirmDialog(Context context) {
        super(context, R.style.pluginConfirmDialog);
        setContentView(R.layout.confirm_dialog_layout);
        mTitle = findViewById(R.id.id_tv_loadingmsg);
        mConfirmBtn = findViewById(R.id.vip_confirm_btn);
        mDetails = findViewById(R.id.id_loadingmsg);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        // With both flags off, neither the back key nor a tap outside closes the dialog, so the
        // button is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * contents and colors are paired by index and must be non-null, non-empty and the same length,
     * or the details stay empty. colors is read for its length, so it must not be null when
     * contents is set. Each color string goes to Color.parseColor, which throws on an unparseable
     * value.
     */
    public void setAuthority(String title, String[] contents, String[] colors, String confirm) {
        mTitle.setText(title);
        mConfirmBtn.setText(confirm);
        mDetails.setText("");
        if (null == contents || contents.length <= 0 || colors.length <= 0 || contents.length != colors.length)
            return;
        for (int i = 0; i < contents.length; i++) {
            String content = contents[i];
            String color = colors[i];
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            // Only the first two pieces are styled: piece 0 gets a plain color and piece 1 a
            // clickable, non-underlined color. Later pieces are appended as plain text, and their
            // colors are ignored.
            if (i == 0) {
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                        0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (i == 1) {
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor(color));
                        ds.setUnderlineText(false);
                    }

                    // The click does nothing; the span only gives piece 1 its link styling.
                    @Override
                    public void onClick(View view) {
                    }
                },
                0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mDetails.append(ssb);
        }
        // LinkMovementMethod is what lets the ClickableSpan get touches. The transparent highlight
        // hides the tint it would paint over the tapped span.
        mDetails.setHighlightColor(Color.TRANSPARENT);
        mDetails.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns false without calling super, so Dialog's own key handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
