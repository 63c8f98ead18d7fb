/*
 * Shows a cancelable membership-benefits dialog with a details link, an upgrade button and a close
 * button; its message depends on a flag and on the membership entity's type. The static show
 * methods keep one instance in a static field, reusing it while the same context asks again and
 * building a new one for a different context. The detail and upgrade buttons dismiss the dialog,
 * record an analytics event and hand a fixed route string to PushNavigator. Every dismissal clears
 * the static instance and resets LaunchFlags.vipDialogShowing.
 */
package com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.utils.PushNavigator;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

public class VipPowerDialog extends Dialog {
    /**
     * Cleared in the dismiss listener, so after a close the next show call builds a fresh dialog.
     */
    private static VipPowerDialog instance;
    private Context hostContext;
    View contentView;
    TextView contentText;
    TextView detailView;
    TextView upgradeView;
    ImageView closeView;

    public static void show(Context context, int mode) {
        // Shows with the flag set to false.
        showWithFlag(context, mode, false);
    }

    public static void showDialog(Context context, int mode) {
        show(context, mode);
    }

    public static void showWithFlag(Context context, int mode, boolean Vip) {
        // Reuse is keyed on context identity. A reused instance keeps the message chosen when it
        // was built, so a new flag value matters only when a new instance is created. For example,
        // calling show(a, 1) twice with no dismiss in between calls show() on the same dialog.
        if (instance == null || instance.hostContext != context) {
            instance = new VipPowerDialog(context, mode, Vip);
        }
        instance.show();
    }

    public VipPowerDialog(Context context, int mode, boolean Vip) {
        super(context, R.style.VipDialog);
        hostContext = context;
        contentView = View.inflate(context, R.layout.dialog_vip, null);
        contentText = contentView.findViewById(R.id.tv_content);
        detailView = contentView.findViewById(R.id.ll_look_vip_detail);
        upgradeView = contentView.findViewById(R.id.tv_kaitongtequan);
        closeView = contentView.findViewById(R.id.iv_vip_close);

        TouchScaleUtils.addTouchScale(closeView);
        TouchScaleUtils.addTouchScale(upgradeView);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.5f);
        // Unlike the other dialogs in this package, back and outside touches cancel this one;
        // cancelling dismisses, so the dismiss listener still runs.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        // The message starts from user_vip_content when Vip is true and from hw_vip_content when
        // it is false. A type of mCloudVIP or mCloudNonVIP then replaces either pick with its
        // cloud string, and any other type keeps the first pick. For example, Vip false with type
        // mCloudVIP shows cloud_vip_content.
        int r = R.string.user_vip_content;
        if (!Vip) {
            r = R.string.hw_vip_content;
        }
        // The entity must be non-null, since its type is read directly. It is read once at
        // construction, so a reused instance does not reflect later changes.
        CommonVIPPowerEntity entity = EkwStudentApp.getInstance().getVipDataManager().getVipPowerEntity();
        switch (entity.type) {
            case mCloudVIP:
                r = R.string.cloud_vip_content;
                break;
            case mCloudNonVIP:
                r = R.string.cloud_non_vip_content;
                break;
            default:
                break;
        }
        contentText.setText(r);
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_vipDetail", null);
                // The route string is escaped twice: its data field is itself an escaped JSON
                // string, so edits must keep both levels of escaping intact.
                PushNavigator.navigate(context, "{\"android_act_name\":\"\",\"data\":\"{\\\"url\\\":\\\"https://api.school.example/stuhd/Crm/getUserMeal?goto=1\\\",\\\"intentData\\\":{\\\"className_ios\\\":\\\"EKWWebPayVC\\\",\\\"className_android\\\":\\\"com.lanvifen.students.activity.webpage.AllH5WebAct\\\"}}\",\"describe\":\"\",\"title\":\"会员中心-会员特权\",\"type\":\"\",\"url\":\"\"}");
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        upgradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_upgradeVip", null);
                // Same route shape as the detail link, but with a different title and no extra
                // query parameter.
                PushNavigator.navigate(context, "{\"android_act_name\":\"\",\"data\":\"{\\\"url\\\":\\\"https://api.school.example/stuhd/Crm/getUserMeal\\\",\\\"intentData\\\":{\\\"className_ios\\\":\\\"EKWWebPayVC\\\",\\\"className_android\\\":\\\"com.lanvifen.students.activity.webpage.AllH5WebAct\\\"}}\",\"describe\":\"\",\"title\":\"会员中心\",\"type\":\"\",\"url\":\"\"}");
            }
        });

        // Runs on every way out (close icon, both link buttons, back key and outside touch), so
        // the static instance and the showing flag are reset each time.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VipPowerDialog.instance = null;
                LaunchFlags.vipDialogShowing = false;
            }
        });

        setContentView(contentView);
    }
}
