/*
 * Dialog whose whole view tree is built in code in the constructor: a rounded white column holding
 * a close mark, a bold title, a fixed-height scrolling body and a rounded action button. setData
 * fills in the texts afterwards. The two listener setters replace the clicks of the button and of
 * the close mark.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

/**
 * 公告弹窗：标题、可滚动的正文、一个按钮，右上角一个关闭钮。按钮和关闭钮默认关闭弹窗，
 * 调用方可换成自己的监听。
 */
public class LoadingDialog2 extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView buttonView;
    private final TextView closeView;

    public LoadingDialog2(Context context) {
        super(context, R.style.VipDialog);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp values multiplied by density; at density 2 the padding is 40 px, the body
        // is 400 px high and the dialog is 840 px wide.
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The top padding is halved so the close mark sits near the top edge.
        root.setPadding(pad, pad / 2, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(12 * density);
        root.setBackground(bg);

        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        closeView.setTextColor(0xFF828D93);
        closeView.setGravity(Gravity.END);
        root.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.getPaint().setFakeBoldText(true);
        root.addView(titleView);

        ScrollView scroll = new ScrollView(context);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(0xFF555555);
        contentView.setLineSpacing(0, 1.3f);
        scroll.addView(contentView);
        // The body has a fixed height of 200 dp, so long content scrolls instead of growing the
        // dialog.
        LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * density));
        scrollLp.topMargin = pad / 2;
        root.addView(scroll, scrollLp);

        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        buttonView.setTextColor(0xFFFFFFFF);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(0xFF5BA5FF);
        btnBg.setCornerRadius(22 * density);
        buttonView.setBackground(btnBg);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density));
        btnLp.topMargin = pad;
        root.addView(buttonView, btnLp);

        // The width is fixed at 420 dp, and the height follows the content.
        setContentView(root, new ViewGroup.LayoutParams((int) (420 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        // The back key can cancel the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // One listener closes the dialog from both the button and the close mark until a caller
        // replaces it.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        buttonView.setOnClickListener(close);
        closeView.setOnClickListener(close);
    }

    /** 标题、正文和按钮文字；空标题时不显示标题 */
    public void setData(String title, String content, String buttonText) {
        titleView.setText(title);
        // An empty or null title hides the title view so that it takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        buttonView.setText(buttonText);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        // The new listener replaces the default dismiss, so it must close the dialog itself if
        // that is wanted; setOnCancelClickListener does the same for the close mark.
        buttonView.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
