/*
 * Controls the eye-protection switch, which depends on the system overlay permission, and two
 * expandable help sections. The on/off state lives in shared preferences, and initListener paints
 * the switch from it. A tap on the switch runs isFastClick. That method turns protection off
 * directly, but turns it on only when the overlay permission is granted; otherwise it steers the
 * user to the system setting through a reusable dialog. EyeProtectionViewUtils applies the chosen
 * state to the activity.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.EyeProtectionViewUtils;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseFragment;

public class UserEyeFragment extends BaseFragment {

    private boolean eyeShieldEnabled; // 悬浮窗权限状态
    private OrdinaryDialogOne permissionDialog; // 打开权限
    private ImageView ivEyeStatus, ivArrowEyeHelp, ivArrowEyeNote;
    private TextView tvEyeHelp;
    private LinearLayout layoutEyeNote;

    @Override
    protected void initData() {
        ivEyeStatus = findView(R.id.iv_eye_status);
        ivEyeStatus.setOnClickListener(this);
        ivArrowEyeHelp = findView(R.id.iv_arrow_eyehelp);
        ivArrowEyeHelp.setOnClickListener(this);
        ivArrowEyeNote = findView(R.id.iv_arrow_eyenote);
        ivArrowEyeNote.setOnClickListener(this);

        tvEyeHelp = findView(R.id.tv_eyehelp);
        layoutEyeNote = findView(R.id.layout_eyenote);

    }

    @Override
    protected void initListener() {
        // The permission is only read and logged here. The switch image follows the stored
        // preference, not the permission.
        eyeShieldEnabled = PermissionUtils.hasOverlayPermission(activity);
        LogUtils.error(tag, "悬浮窗权限permission——>" + eyeShieldEnabled);
        if (SharedPrefsUtils.isEyeProtect(activity)) {
            ivEyeStatus.setBackgroundResource(R.drawable.switch_open);
        } else {
            ivEyeStatus.setBackgroundResource(R.drawable.switch_close);
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_eye_status: // 护眼模式开关
                // Each tap toggles the stored eye-protection state through isFastClick.
                isFastClick();
                break;
            case R.id.iv_arrow_eyehelp:
                // Each arrow toggles its section between GONE and VISIBLE, pointing the arrow up
                // when the section is open. A section in any state other than GONE, INVISIBLE
                // included, collapses on tap.
                if (tvEyeHelp.getVisibility() == View.GONE) {
                    tvEyeHelp.setVisibility(View.VISIBLE);
                    ivArrowEyeHelp.setImageResource(R.drawable.ic_arrow_up);
                } else {
                    tvEyeHelp.setVisibility(View.GONE);
                    ivArrowEyeHelp.setImageResource(R.drawable.ic_arrow_down);
                }
                break;
            case R.id.iv_arrow_eyenote:
                if (layoutEyeNote.getVisibility() == View.GONE) {
                    layoutEyeNote.setVisibility(View.VISIBLE);
                    ivArrowEyeNote.setImageResource(R.drawable.ic_arrow_up);
                } else {
                    layoutEyeNote.setVisibility(View.GONE);
                    ivArrowEyeNote.setImageResource(R.drawable.ic_arrow_down);
                }
                break;
        }
    }

    public void isFastClick() {
        // Turning protection off needs no permission: the preference, the switch image and the
        // screen effect are all updated together.
        if (SharedPrefsUtils.isEyeProtect(activity)) {
            SharedPrefsUtils.setEyeProtect(activity, false);
            ivEyeStatus.setBackgroundResource(R.drawable.switch_close);
            EyeProtectionViewUtils.setEyeProtection(activity, false);
        } else {
            // The permission is re-read at tap time because the user may have granted or revoked
            // it in system settings since the screen opened.
            eyeShieldEnabled = PermissionUtils.hasOverlayPermission(activity);
            if (!eyeShieldEnabled) { // 去打开悬浮窗权限设置页面
                try {
                    // The overlay-permission intent for this package is built only to check
                    // whether some activity can handle it. If none resolves, a toast asks the user
                    // to grant the permission manually, and the preference stays off.
                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                    if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                        ToastUtil.getInstance().showToast(activity, "请先到[权限管理页面]为[翼课学生HD]开启悬浮窗权限~~");
                    } else {
                        showPermissionDialog();
                    }
                } catch (Exception e) {
                    // Any exception while building or resolving the intent is only logged, and the
                    // switch stays off.
                    LogUtils.error(tag, "onEyeshield——>e=" + e.toString());
                }
            } else {
                // With permission granted, the order is preference, then switch image, then the
                // visible effect.
                SharedPrefsUtils.setEyeProtect(activity, true);
                ivEyeStatus.setBackgroundResource(R.drawable.switch_open);
                EyeProtectionViewUtils.setEyeProtection(activity, true);
            }
        }
        // Logs the stored state after whichever branch ran.
        LogUtils.error(tag, "onEyeshield——>" + SharedPrefsUtils.isEyeProtect(activity));
    }

    private void showPermissionDialog() {
        // The dialog is created once and reused. Its confirm listener dismisses it and then opens
        // the overlay permission settings. The texts below are set again on every show.
        if (null == permissionDialog) {
            permissionDialog = new OrdinaryDialogOne(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != permissionDialog && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    PermissionUtils.openOverlayPermissionSettings(activity);
                }
            });
        }
        permissionDialog.setContentAndSecond(false, getString(R.string.permission_alert_hint), "");
        permissionDialog.setCancelText(getString(R.string.later_say));
        permissionDialog.setConfirmText(getString(R.string.now_say));
        permissionDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eye;
    }

}
