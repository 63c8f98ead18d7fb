/*
 * Shows the current user's profile details with a caller-given text and lets the user save that
 * card as an image or take a relogin action. The constructor sizes the window by orientation and
 * disables back and outside-touch closing. fillUserInfo then fills the card from the application's
 * user info manager. Saving first asks for storage write permission through PermissionUtils, and
 * after a denial asks again through AndPermission, which can lead to the app's settings screen.
 * Once permission is granted, captureView draws contentLayout into a bitmap and ImageSaver stores
 * it.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.ImageSaver;
import com.lanvifen.studentshd.global.utils.PermissionRationaleHandler;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.utils.DisplayUtils;
import com.lanvifen.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PwdPicDialog extends Dialog {

    private LinearLayout contentLayout;
    private ImageView headImage;
    private TextView nameText, schoolText, classText, yikeNumText;
    private TextView pwdText, saveText, reLoginText;
    private UserInfoEntity userInfo;
    private String pwdString = "";
    private Activity activity;


    public PwdPicDialog(Activity activity) {
        super(activity, R.style.CustomDialog_2);
        setContentView(R.layout.pwd_pic_dialog);
        this.activity = activity;
        WindowManager.LayoutParams wLayoutParams = this.getWindow().getAttributes();
        Window window = this.getWindow();
        window.setDimAmount(.75f);
        window.setWindowAnimations(R.style.Dialogstyle_3);
        // Landscape uses a fixed 370 dp; portrait uses the screen width less 140 px, e.g. 1080 -
        // 80 - 60 = 940 px. Any other orientation value leaves the window's default width.
        int mCurrentOrientation = activity.getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            wLayoutParams.width = DisplayUtils.dpToPx(370);
        } else if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            wLayoutParams.width = DisplayUtils.getScreenWidth() - 80 - 60;
        }
        wLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wLayoutParams.gravity = Gravity.CENTER;
        // Written back with setAttributes so the width, height and gravity changes take effect.
        this.getWindow().setAttributes(wLayoutParams);

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }


    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_content_layout);
        headImage = (ImageView) findViewById(R.id.iv_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        schoolText = (TextView) findViewById(R.id.tv_school_name);
        classText = (TextView) findViewById(R.id.tv_class_name);
        yikeNumText = (TextView) findViewById(R.id.tv_yike_num_name);
        pwdText = (TextView) findViewById(R.id.tv_pwd_name);
        saveText = (TextView) findViewById(R.id.tv_save);
        reLoginText = (TextView) findViewById(R.id.tv_re_login);

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On grant the card is saved straight away; on denial a second request runs
                // through AndPermission.
                PermissionUtils.requestPermission(activity, false, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        activity.getString(R.string.common_intro_sd), new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                saveImage(contentLayout);
                            }

                            @Override
                            public void onDenied() {
                                // The static flag is set before asking again, so it is already
                                // true while the second request is pending.
                                StudyCenterFragment.skipResume = true;
                                requestCameraPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        });
            }
        });

        reLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    public void setReLoginListener(View.OnClickListener listener) {
        // A null listener is ignored, so the listener set before stays in place.
        if (listener != null) {
            reLoginText.setOnClickListener(listener);
        }
    }


    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * 申请多个权限
     */
    private void requestCameraPermission(@NonNull String... permissionArray) {
        // Requests exactly the permissions passed, with PermissionRationaleHandler as the
        // rationale. On grant the card is saved. On denial, if AndPermission reports a permission
        // as always denied the settings dialog is offered; otherwise a toast reports the refusal.
        AndPermission.with(activity).runtime().permission(permissionArray).rationale(new PermissionRationaleHandler()).onGranted(new
                com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        saveImage(contentLayout);
                    }
                }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                    // The first button only closes the settings dialog; the second closes it and
                    // opens the app's permission settings with request code 1.
                    PermissionUtils.showSettingDialog(activity, permissions, new PermissionSettingDialog.ButtonCallback() {
                        @Override
                        public void onAction(PermissionSettingDialog settingsDialog) {
                            settingsDialog.dismiss();
                        }
                    }, new PermissionSettingDialog.ButtonCallback() {
                        @Override
                        public void onAction(PermissionSettingDialog settingsDialog) {
                            settingsDialog.dismiss();
                            AndPermission.with(activity).runtime().setting().start(1);
                        }
                    });
                } else {
                    ToastUtils.showToastRes(R.string.common_camera_no_permission);
                }
            }
        }).start();
    }


    public void fillUserInfo(String pwdString) {
        // Reads the user again on each call; if it is null the method returns before touching any
        // view, so earlier values stay.
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (userInfo == null) return;
        // Loads the avatar as a circle, with the center_normal_head drawable passed as the
        // default.
        BitmapUtils.displayCircleImage(activity, headImage, userInfo.getAvatar(), R.drawable.center_normal_head);
        nameText.setText(userInfo.getNicename());
        schoolText.setText(userInfo.getSchool());
        classText.setText(userInfo.getClasses());
        yikeNumText.setText(userInfo.getUsername());
        pwdText.setText(pwdString);
    }

    public void saveImage(View view) {
        // The file name is the current time in milliseconds followed by pwdPic.jpg, so each save
        // gets a new name unless two saves fall in the same millisecond.
        Bitmap bitmap = captureView(view);
        ImageSaver.saveBitmap(bitmap, activity, System.currentTimeMillis() + "pwdPic.jpg", null, 75);
        ToastUtils.showToast("已保存到相册");
    }


    private Bitmap captureView(View view) {

        view.measure(view.getLayoutParams().width, view.getLayoutParams().height);
        // 先用单行估算整张图所需内存，超过可用上限则不生成
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), 1, Bitmap.Config.ARGB_8888);
        // E.g. for a 600 x 900 view, ARGB_8888 gives about 2400 bytes per row, and 900 rows make
        // 2,160,000 bytes; an estimate at or above the heap limit yields null.
        int testSize = bitmap.getRowBytes() * view.getHeight();
        if (testSize >= getMaxMemory()) {
            return null;
        }
        // The view must already be laid out: its current width and height size both bitmaps, and
        // createBitmap throws on a zero size.
        bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // draw paints the view and its children, in their current state, onto the bitmap through
        // the canvas.
        view.draw(canvas);

        return bitmap;
    }

    private long getMaxMemory() {
        // This is the maximum heap the runtime will try to use, not the memory free now, so the
        // check only rules out bitmaps larger than the whole heap.
        return Runtime.getRuntime().maxMemory();
    }
}
