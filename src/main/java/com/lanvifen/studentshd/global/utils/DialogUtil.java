/*
 * Static helpers that show the app's dialogs over an Activity: the visitor login hint, plain
 * messages, the VIP prompt, a title-and-text dialog, the no-answer dialog with optional support
 * chat, the homework result dialog and a study announcement. Two static fields hold the homework
 * result and announce dialogs. The result dialog's field blocks a second one until its confirm
 * click clears it, and the announce dialog is reused while its field is set. Most entry points
 * return early on a null or finishing Activity. The homework result path first applies a side
 * effect chosen by dialogAction, then returns to the main screen on confirm.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.GuestHintDialog;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogThree;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogUtil;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.studycenter.SideColumnState;
import com.lanvifen.studentshd.studycenter.activity.ExamAct;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class DialogUtil {

    /**
     * Non-null while a homework result dialog is pending; showHwActionDialog refuses to start
     * another until the confirm click sets it back to null.
     */
    private static OrdinaryDialogOne hwResultDialog ;
    /**
     * Reused by showAnnounceDialog while non-null; its confirm click clears it.
     */
    private static OrdinaryDialogOne announceDialog;

    /**
     * 检查游客登录
     *
     * @return
     */
    public static boolean checkTouristLogin(final Activity activity) {
        try {
            // Only visitors get the guest hint, and the method returns true for them; logged-in
            // users, and any exception (which is swallowed), give false.
            if (!UserPrefs.getInstance().isNotVisitor()) {
                LogUtils.error("login_tourist", "==========================1111");
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the confirm button opens the login screen with type "6", but every
                        // click dismisses the hint.
                        if (view.getId() == R.id.custom_confirm_tv) {
                            LogUtils.error("login_tourist", "==========================222");
                            if (activity == null) {
                                return;
                            }
                            Intent mLogIntent = new Intent(activity, LoginMainHDActivity.class);
                            mLogIntent.putExtra("type", "6");
                            activity.startActivity(mLogIntent);
                        }
                        GuestHintDialog.dismissGuestHint();
                    }
                };
                GuestHintDialog.showGuestHint(activity, clickListener);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void showMessageDialog(final Activity mContext , String message) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        OrdinaryDialogUtil.showMessage(mContext, message);
    }

    public static void showVipDialog(final Context mContext, String message, DialogInterface.OnDismissListener dismissListener) {
        // mContext is cast to Activity, so passing any other kind of Context throws
        // ClassCastException.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        CommonDialog.OnDialogButtonListener onDialogButtonListener = new CommonDialog.OnDialogButtonListener() {
            @Override
            public void onCancelClick(View view, CommonDialog commonDialog) {
                super.onCancelClick(view, commonDialog);
                commonDialog.dismiss();
            }

            @Override
            public void onConfirmClick(View view, CommonDialog commonDialog) {
                super.onConfirmClick(view, commonDialog);
                commonDialog.dismiss();
                if (mContext != null){
                    // Confirm closes the dialog and navigates through PushNavigator with a JSON
                    // payload whose jump is "vipCenter".
                    PushNavigator.navigate(mContext, "{\"jump\":\"vipCenter\",\"data\":{\"url\":\"https://api.example/stuhd/Crm/getUserMeal\",\"intentData\":{\"className_ios\":\"EKWWebPayVC\",\"className_android\":\"com.ekwing.students.activity.usercenter.UserVipCenterAct\",\"from_user_center\":\"true\"}}}");
                }
            }
        };
        CommonDialog dialog = new CommonDialog(mContext, 1, onDialogButtonListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setTitle("提醒");
        dialog.setContents(new String[]{message});
        dialog.setTitleSize(19.0F);
        dialog.setCancelText(mContext.getResources().getString(R.string.hw_vip_cancel));
        dialog.setConfirmText(mContext.getResources().getString(R.string.hw_vip_ok));
        dialog.show();
    }


    public static void showTwoTextDialog(Context mContext, String title, String message) {
        // Returns early when title or message is null; showTwoTextDialogQuiet below skips those
        // two checks.
        if (mContext == null || ((Activity) mContext).isFinishing() || title == null || message == null) {
            return;
        }
        OrdinaryDialogThree ordinaryDialogThree = new OrdinaryDialogThree(mContext);
        ordinaryDialogThree.setTitleText(title);
        ordinaryDialogThree.setContentText(message);
        ordinaryDialogThree.show();
    }

    public static void showTwoTextDialogQuiet(Context mContext, String title, String message) {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        OrdinaryDialogThree ordinaryDialogThree = new OrdinaryDialogThree(mContext);
        ordinaryDialogThree.setTitleText(title);
        ordinaryDialogThree.setContentText(message);
        ordinaryDialogThree.show();
    }

    public static void showNoCodeDialog(final Context mContext) {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(mContext, R.style.VipDialog);
        dialog.setContentView(R.layout.dialog_no_code);
        TextView custom_bt_service = (TextView) dialog.findViewById(R.id.bt_custom_service);
        TextView bt_i_know = (TextView) dialog.findViewById(R.id.bt_i_know);
        TouchScaleUtils.addTouchScale(bt_i_know);
        TouchScaleUtils.addTouchScale(custom_bt_service);
        bt_i_know.setText("我知道了");
        // White or custom themes hide the online support button; otherwise it opens a chat and
        // cancels the dialog.
        if (ThemeUtils2.isWhiteOrCustomTheme(mContext)) {
            custom_bt_service.setVisibility(View.GONE);
        } else {
            custom_bt_service.setVisibility(View.VISIBLE);
            custom_bt_service.setText("在线客服");
            custom_bt_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatHelper.startChat((Activity) mContext);
                    dialog.cancel();
                }
            });
        }
        bt_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Touching outside does not close the dialog, so it can only be closed with its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 显示作业结果弹窗
     * @param activity
     * @param warnMode
     * @param content
     * @param finishSelf
     */
    public static void showHwResultDialog(final Activity activity, int warnMode, String content, final boolean finishSelf, int dialogAction){
        // Passes an empty name, so action 1001 leaves LaunchFlags.pendingExtra unchanged.
        showHwActionDialog(activity, "", warnMode, content, finishSelf, dialogAction);
    }

    /**
     * 执行作业弹窗动作
     * @param activity
     * @param content
     * @param finishSelf
     * @param dialogAction
     */
    public static void showHwActionDialog(final Activity activity, String name, int warnMode, String content, final boolean finishSelf, final int dialogAction){

        // While an earlier result dialog is still held, the call returns before any dialogAction
        // side effect runs.
        if (activity == null || activity.isFinishing() || hwResultDialog != null) {
            return;
        }

        // The side effect runs before the dialog is shown, whatever the user clicks. Action 1001
        // stores a non-empty name in LaunchFlags.pendingExtra and posts 0 on
        // EVENT_REFRESH_HW_LIST; 1002 shows the side column; 1003 enables it; other values do
        // nothing.
        switch (dialogAction) {
            case 1001:
                if(!TextUtils.isEmpty(name)){
                    LaunchFlags.pendingExtra = name;
                }
                LiveEventBus.get("EVENT_REFRESH_HW_LIST").post(0);
                break;
            case 1002:
                SideColumnState.getInstance().setSideColumnShown(true);
                break;
            case 1003:
                SideColumnState.getInstance().setSideColumnEnabled(true);
                break;
            default:
                break;
        }

        hwResultDialog = new OrdinaryDialogOne(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm closes HwDetailsListActivity when finishSelf is set and ExamAct when the
                // action is 1003, opens MainHDActivity, and finishes this activity. Only after
                // that is the field cleared, so a later result dialog can be shown.
                if (hwResultDialog != null && hwResultDialog.isShowing()) {
                    hwResultDialog.dismiss();
                }
                if (finishSelf) {
                    EkwStudentApp.getInstance().finishActivity(HwDetailsListActivity.class);
                }
                if (dialogAction == 1003) {
                    EkwStudentApp.getInstance().finishActivity(ExamAct.class);
                }
                Intent intent = new Intent(activity, MainHDActivity.class);
                activity.startActivity(intent);
                activity.finish();
                hwResultDialog = null;
            }
        });
        hwResultDialog.hideCancelForMode(1);
        hwResultDialog.setContentAndSecond(false,  content, "");
        hwResultDialog.setConfirmText("我知道了");
        if (activity != null && !activity.isFinishing()) {
            hwResultDialog.show();
        }
    }

    public static void showAnnounceDialog(Activity mActivity, int fromSource){
        // An existing dialog is reused, and its texts are set again on each call.
        if(announceDialog == null){
            announceDialog = new OrdinaryDialogOne(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (announceDialog != null && announceDialog.isShowing()){
                        announceDialog.dismiss();
                        // The field is cleared only when the dialog is still showing at click
                        // time.
                        announceDialog = null;
                    }
                }
            });
        }
        announceDialog.hideCancelForMode(1);
        announceDialog.setConfirmText(mActivity.getString(R.string.I_know_hint));
        // Both placeholders get the same word: "训练" when fromSource equals LaunchFlags.reqCode101,
        // and "拓展" otherwise.
        announceDialog.setContentAndSecond(true, mActivity.getString(R.string.study_announce_answer_title), String.format(mActivity.getString(R.string.study_parse_announce_hint), fromSource == LaunchFlags.reqCode101 ? "训练" : "拓展", fromSource != LaunchFlags.reqCode101 ? "拓展" : "训练"));
        announceDialog.setContentTextSize(R.dimen.sp_13);
        announceDialog.show();
    }

    /**
     * True only for 50001 and 50002.
     */
    public static boolean isSpecialErrorCode(int code){
        switch (code){
            case 50001:
            case 50002:
                return true;
            default:
                return false;
        }
    }


    /** The no-answer dialog of a homework (source 101) or training (102) result page. */
    public static void showNoCodeDialog(final Context mContext, int source) {
        showNoCodeDialog(mContext);
    }

    /** A visitor is shown the login hint; returns whether it was. */
    public static boolean showVisitorDialog(Activity activity) {
        return checkTouristLogin(activity);
    }

    /** Whether a submit's error code ends the work with a dialog (isSpecialErrorCode). */
    public static boolean isDialogIntent(int code) {
        return isSpecialErrorCode(code);
    }

    /**
     * The error code is passed on as warnMode.
     */
    public static void showIntentDialog(Activity activity, int code, String content, boolean finishSelf, int dialogAction) {
        showHwResultDialog(activity, code, content, finishSelf, dialogAction);
    }
}
