/*
 * Builds a centered modal from the dialog_common layout with a title, up to two content lines and
 * confirm/cancel buttons, and sizes parts of it from the screen size held in DeviceInfoUtil. Each
 * constructor sets the layout first; initViews then finds the views, sets window behavior and
 * wires both buttons to the listener field, and the type-specific styling runs after that. Clicks
 * go to an OnDialogButtonListener, whose ButtonListener subclass passes them on to onConfirm and
 * onCancel. A static instance field lets show(Context, String) keep a second notice from stacking
 * on one still showing, and the dismiss listener clears that field.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.TextButtonStyler;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

/**
 * 自定义封装的DialogView
 */
public class CommonDialog extends Dialog {

    //dialog的类型
    private int dialogType;

    //标题,内容
    private TextView titleView, firstContentView, secondContentView;

    //底部按钮
    private TextView confirmButton, cancelButton;
    private LinearLayout buttonLayout;

    //屏幕属性
    private int screenWidth, screenHeight;
    /**
     * Kept for the title styling call and so show(Context, String) can check whether the owning
     * activity is still alive.
     */
    private Context context;
    private LinearLayout rootLayout;
    /**
     * Only the typed constructor stores this; the one-button constructor leaves it null and binds
     * its confirm button to its parameter instead.
     */
    private OnDialogButtonListener listener;

    //dialog按钮事件监听回调
    public static abstract class OnDialogButtonListener {

        //确认按钮点击
        public void onConfirmClick(View v, CommonDialog dialog) {
        }

        //取消按钮点击
        public void onCancelClick(View v, CommonDialog dialog) {
        }

    }

    /**
     * 按钮回调（OnDialogButtonListener 的另一种写法）：确认走 onConfirm，取消走 onCancel
     */
    public static abstract class ButtonListener extends OnDialogButtonListener {

        public void onConfirm(View v, CommonDialog dialog) {
        }

        public void onCancel(View v, CommonDialog dialog) {
        }

        /**
         * Routes the base callback to onConfirm, so subclasses override only the shorter names;
         * overriding onConfirmClick in a subclass would skip onConfirm.
         */
        @Override
        public void onConfirmClick(View v, CommonDialog dialog) {
            onConfirm(v, dialog);
        }

        @Override
        public void onCancelClick(View v, CommonDialog dialog) {
            onCancel(v, dialog);
        }
    }

    /**
     * Static, so it is shared by all callers; holds the notice from show(Context, String) and is
     * cleared by the dismiss listener set in the one-button constructor.
     */
    private static CommonDialog instance = null;

    /**
     * 单按钮的弹框样式，点击空白处不可消失
     * firstContent第一行内容,confirmText(可空),title(可空),listener回调监听
     */
    public CommonDialog(Context context, String firstContent, String confirmText, String title, OnDialogButtonListener listener) {
        // The layout must be set before initViews, because findViewById only finds views once the
        // content view exists.
        super(context, R.style.CustomProgressDialog);
        this.setContentView(R.layout.dialog_common);
        this.context = context;
        this.initViews();
        // initViews has already stored the screen size, which applyLayoutParams divides to get
        // margins and heights.
        this.setCancelVisibility(View.GONE);
        this.applyLayoutParams();
        // Replaces the null-checked handler bound in initViews, since this constructor never
        // stores its listener in the field.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirmClick(v, CommonDialog.this);
            }
        });
        // Clearing instance on any dismiss lets the next show(Context, String) call create a new
        // notice.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                instance = null;
            }
        });
        // Null or blank texts keep the layout's default text; a value such as "  " trims to empty
        // and is skipped.
        if (firstContent != null && !"".equals(firstContent.trim())) {
            this.firstContentView.setText(firstContent);
        }
        if (title != null && !"".equals(title.trim())) {
            this.titleView.setText(title);
        }
        if (confirmText != null && !"".equals(confirmText.trim())) {
            this.confirmButton.setText(confirmText);
        }
    }


    /**
     * Shows a one-button notice with the given text; the button closes it. While one notice made
     * here is showing, further calls do nothing.
     */
    public static void show(Context context, String content) {
        // An existing notice blocks the call unless its context is an Activity that is finishing
        // or destroyed, in which case the stale reference is dropped; a non-Activity context
        // blocks for as long as instance is set.
        if (instance != null) {
            android.app.Activity owner = instance.context instanceof android.app.Activity
                    ? (android.app.Activity) instance.context : null;
            if (owner == null || (!owner.isFinishing() && !owner.isDestroyed())) {
                return;
            }
            instance = null;
        }
        // Skips showing on an activity that is already closing.
        if (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing()) {
            return;
        }
        instance = new CommonDialog(context, content, null, null, new OnDialogButtonListener() {
            @Override
            public void onConfirmClick(View v, CommonDialog dialog) {
                // Dismissing fires the dismiss listener, which resets instance.
                dialog.dismiss();
            }
        });
        instance.show();
    }

    /**
     * 普通弹框样式
     *
     * @param context    上下文
     * @param dialogType 弹框类型
     */
    public CommonDialog(Context context, int dialogType, OnDialogButtonListener listener) {
        super(context, R.style.CustomProgressDialog);

        this.setContentView(R.layout.dialog_common);

        this.dialogType = dialogType;
        this.context = context;
        this.listener = listener;

        initViews();

        // Types not listed here, such as 0, keep the layout's defaults with both buttons visible.
        switch (this.dialogType) {
            case 1://双按钮,一行内容
                setContentMaxLines(3);
                break;
            case 2://单按钮，两行内容
                setContentMaxLines(2);
                setCancelVisibility(View.GONE);
                break;
            case 3://双按钮，两行内容
                setSecondContentVisibility(View.VISIBLE);
                break;
            case 4://单按钮，两行内容,弹框样式（类似登录弹框）
                setCancelVisibility(View.GONE);
                setSecondContentVisibility(View.VISIBLE);
                break;
            case 5://单按钮,一行内容，弹框样式（类似警告弹框）
                setCancelVisibility(View.GONE);
                applyLayoutParams();
                break;
            case 6://单按钮,一行内容,标题栏，弹框样式(标题栏上凸式)
                setContentMaxLines(4);
                setCancelVisibility(View.GONE);
                applyLayoutParams();
                // Runs after applyLayoutParams, which leaves the title untouched, so the two
                // stylings do not overwrite each other.
                applyTitleStyle();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化
     */
    private void initViews() {

        this.titleView = (TextView) this.findViewById(R.id.common_title_tv);
        this.firstContentView = (TextView) this.findViewById(R.id.common_content1_tv);
        this.secondContentView = (TextView) this.findViewById(R.id.common_content2_tv);

        this.cancelButton = (TextView) this.findViewById(R.id.common_cancle_tv);
        this.confirmButton = (TextView) this.findViewById(R.id.common_confirm_tv);
        TouchScaleUtils.addTouchScale(cancelButton);
        TouchScaleUtils.addTouchScale(confirmButton);

        this.buttonLayout = (LinearLayout) this.findViewById(R.id.common_btn_layout);
        this.rootLayout = (LinearLayout) this.findViewById(R.id.common_layout);

        // The back key and outside touches do not close the dialog; only code in a button callback
        // can dismiss it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.getWindow().setDimAmount(0.75f);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        screenWidth = DeviceInfoUtil.screenWidth;
        screenHeight = DeviceInfoUtil.screenHeight;
        // Width in pixels leaves 40 px on each side; for example, a screen 1280 wide gives 1200.
        // Height follows the content.
        lp.width = screenWidth - 80;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Every constructor gets these null-checked handlers; a later setOnClickListener on the
        // same button replaces them.
        bindClickListeners();
    }


    /**
     * 在这里注册View的点击事件
     */
    private void bindClickListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick(v, CommonDialog.this);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(v, CommonDialog.this);
                }
            }
        });
    }


    /**
     * 设置取消按钮
     *
     * @param visibility
     */
    private void setCancelVisibility(int visibility) {
        if (cancelButton != null) {
            cancelButton.setVisibility(visibility);
        }
    }

    /**
     * 应用布局参数，设置样式
     */
    private void applyLayoutParams() {
        //底部容器
        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Top margin scales with screen height; for example, 800 / 42.66 = 18.75, truncated to 18
        // px.
        bottomLayoutParams.setMargins(0, (int) (screenHeight / 42.66), 0, 0);
        bottomLayoutParams.gravity = Gravity.BOTTOM;
        buttonLayout.setLayoutParams(bottomLayoutParams);


        // For an 800 x 1280 screen: 800 / 7.81 gives a 102 px tall content line, 1280 / 18 gives
        // side margins of 71 px, and 800 / 64 gives a 12 px top margin.
        LinearLayout.LayoutParams layoutMessage = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight / 7.81));
        layoutMessage.setMargins(screenWidth / 18, screenHeight / 64,
                screenWidth / 18, 0);
        firstContentView.setLayoutParams(layoutMessage);
        firstContentView.setGravity(Gravity.CENTER);

        //底部按钮
        int btnHeight = screenHeight / 13;
        // Full-width confirm button; for example, 800 / 13 gives 61 px.
        LinearLayout.LayoutParams layoutButtons = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                btnHeight);
        layoutButtons.setMargins(0, 0, 0, 0);
        confirmButton.setLayoutParams(layoutButtons);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setBackgroundResource(R.drawable.common_dialog_btn_selector);
    }


    /**
     * 应用标题样式,上凸式标题样式
     */
    private void applyTitleStyle() {

        //应用标题布局样式
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight / 9.143));
        // The negative 20 px top margin raises the title over the top edge; its height is, for
        // example, 800 / 9.143 = 87 px.
        titleParams.setMargins(0, -20, 0, 0);

        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.BOTTOM | Gravity.CENTER);

        //应用标题样式
        TextButtonStyler.setCornerStyle(context, titleView, R.color.submit_normal, R.color.submit_normal, R.color.white,
                R.color.white, 50, 50, 10, 10);
    }


    /**
     * 设置底部弹框内容最大行数
     *
     * @param maxLines 行数
     */
    public void setContentMaxLines(int maxLines) {

        // Only the first content line is limited; the second keeps its layout setting.
        applyMaxLines(firstContentView, maxLines);

    }

    /**
     * 对于textview，应用最大行数
     *
     * @param textView
     * @param lines
     */
    private void applyMaxLines(TextView textView, int lines) {

        if (textView != null) {
            textView.setMaxLines(lines);
            // valueOf("END") resolves to TruncateAt.END, so text past the line limit ends with an
            // ellipsis.
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }
    }

    /**
     * 设置第二行，可见性
     */
    private void setSecondContentVisibility(int visibility) {

        if (secondContentView != null) {
            secondContentView.setVisibility(visibility);
        }
    }


    /**
     * 设置标题
     */
    public void setTitle(String title) {

        if (titleView != null) {
            titleView.setText(title);
        }

    }

    /**
     * 设置标题文案大小
     *
     * @param size 字体大小
     */
    public void setTitleSize(float size) {

        if (titleView != null) {
            titleView.setTextSize(size);
        }
    }

    /**
     * 标题加粗
     */
    public void setTitleBold() {
        if (titleView != null) {
            // Fake bold is drawn by the paint, so invalidate is needed to redraw the text with it.
            titleView.getPaint().setFakeBoldText(true);
            titleView.invalidate();
        }
    }

    /**
     * 设置内容,对两行显示字端的样式,会将文本的全角转化为半角
     *
     * @param contents 按顺序添加两行底部内容
     */
    public void setContents(String... contents) {
        if (contents == null && firstContentView == null && secondContentView == null) {
            return;
        }

        // Type 3 always fills both lines and needs at least two strings; type 4 fills both only
        // with exactly two. In these cases full-width characters become half-width. Every other
        // case shows contents[0] unchanged.
        if (this.dialogType == 3 || (this.dialogType == 4 && contents.length == 2)) {
            firstContentView.setText(StringUtils2.fullWidthToHalfWidth(contents[0]));
            secondContentView.setText(StringUtils2.fullWidthToHalfWidth(contents[1]));

        } else {
            firstContentView.setText(contents[0]);
        }
    }

    /**
     * 设置底部内容文案大小
     *
     * @param sizes 字体大小
     */
    public void setContentSizes(float... sizes) {
        if (sizes == null && sizes.length <= 0) {
            return;
        }
        // Only one or two sizes take effect; longer arrays change nothing.
        if (sizes.length == 1) {
            if (firstContentView != null) {
                firstContentView.setTextSize(sizes[0]);
            }
        } else if (sizes.length == 2) {
            if (firstContentView != null) {
                firstContentView.setTextSize(sizes[0]);
            }
            if (secondContentView != null) {
                secondContentView.setTextSize(sizes[1]);
            }
        }
    }

    /**
     * 设置取消按钮的文字
     */
    public void setCancelText(String msg) {
        // Null or empty text keeps the current label.
        if (cancelButton != null && !TextUtils.isEmpty(msg)) {
            cancelButton.setText(msg);
        }
    }

    /**
     * 设置确认按钮的文字
     */
    public void setConfirmText(String msg) {
        if (confirmButton != null && !TextUtils.isEmpty(msg)) {
            confirmButton.setText(msg);
        }
    }

}
