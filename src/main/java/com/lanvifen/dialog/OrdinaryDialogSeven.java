/*
 * Shows a reward-style notice with a top image, a title, two content lines and one action button,
 * sized to the screen like the other dialogs. The layout is inflated into mView, and initView
 * looks up the children and wires the button before the window size and dim are set. Pressing the
 * button only calls the sure() callback, so the caller decides whether to close the dialog. Each
 * text setter keeps the layout's own text when given null or an empty string.
 */
package com.lanvifen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.utils.DisplayUtils;
import com.lanvifen.utils.TouchScaleUtils;

/**
 * 普通弹框
 */
public class OrdinaryDialogSeven extends Dialog {

    private View mView;
    private Activity mContext;

    RelativeLayout layoutAnimdialogoneMain;
    ImageView ivTop;
    TextView tvTitle, tvContent1, tvContent2, tvGetReward;

    public OrdinaryDialogSeven(Activity context) {
        super(context, R.style.dialog);
        init(context);
    }

    private void init(Activity context) {
        mContext = context;
        // The view is kept in mView so initView can look up its children from it.
        mView = View.inflate(context, R.layout.layout_dialog_seven, null);

        setContentView(mView);

        // This runs before the window setup so the button handler is in place before the dialog
        // can be shown.
        initView();

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.Dialogstyle_3);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // Portrait with a reported width of 1080 px gives 1000 px; an undefined orientation
            // leaves the width unchanged.
            params.width = DisplayUtils.getScreenHeight() - 80;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            params.width = DisplayUtils.getScreenWidth() - 80;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(params);
        dialogWindow.setDimAmount(0.5f);

        // The back key does not close the dialog, and nothing in this class dismisses it, so
        // sure() must call dismiss if it should close.
        setCancelable(false);
    }

    private void initView() {
        layoutAnimdialogoneMain = (RelativeLayout) mView.findViewById(R.id.layout_animdialogone_main);
        ivTop = (ImageView) mView.findViewById(R.id.iv_dialog_top);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        tvContent1 = (TextView) mView.findViewById(R.id.tv_content1);
        tvContent2 = (TextView) mView.findViewById(R.id.tv_content2);
        tvGetReward = (TextView) mView.findViewById(R.id.tv_getreward);
        tvGetReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so it can be set after construction.
                // Without one, the button does nothing and the dialog stays open.
                if (onClickListener != null) {
                    onClickListener.sure();
                }
            }
        });
        //设置触摸缩放效果
        TouchScaleUtils.applyScaleTouch(tvGetReward);
    }

    public void setTitle(String title) {
        // Null or empty text is ignored, keeping the layout's default.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    public void setContent1(String content1) {
        if (!TextUtils.isEmpty(content1)) {
            tvContent1.setText(content1);
        }
    }

    public void setContent2(String content2) {
        if (!TextUtils.isEmpty(content2)) {
            tvContent2.setText(content2);
        }
    }

    public void setConfirm(String text) {
        if (!TextUtils.isEmpty(text)) {
            tvGetReward.setText(text);
        }
    }

    public void setTopImage(int img) {
        // The resource is applied as the view's background, not as its image source.
        ivTop.setBackgroundResource(img);
    }

    public interface OnClickListener {
        void sure();
    }

    /**
     * Public, so it can also be assigned directly instead of through the setter.
     */
    public OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
