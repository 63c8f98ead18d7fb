/*
 * Shows a VIP membership dialog whose message depends on the constructor flag and on the current
 * VIP power type. The constructor inflates the layout, finds four views, centres and dims the
 * window, picks the message and wires three clicks. The two link buttons each dismiss the dialog,
 * log a tracking event and navigate with a JSON payload. The close button only dismisses. The
 * DialogView methods forward show, dismiss and isShowing to Dialog. The confirm, cancel, hint and
 * text hooks do nothing, so this dialog's buttons and text are fixed in the constructor.
 */
package com.lanvifen.studentshd.studycenter.oral;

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
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.worklib.plugin.audio.DialogView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class VipDialog extends Dialog implements DialogView {
    private static VipDialog instance;

    ImageView closeView;
    TextView lookDetailView;
    TextView upgradeView;
    TextView contentText;
    View rootView;

    /**
     * These three map straight onto Dialog, so closing through dismiss2 still reaches the dismiss
     * listener set in the constructor.
     */
    @Override
    public boolean isShowing2() {
        return isShowing();
    }

    @Override
    public void show2() {
        super.show();
    }

    @Override
    public void dismiss2() {
        super.dismiss();
    }

    /**
     * Accepted but ignored; no callback or text passed through DialogView changes this dialog.
     */
    @Override
    public void setOnConfirm(Function2<? super View, ? super DialogView, Unit> function) {

    }

    @Override
    public void setOnCancel(Function2<? super View, ? super DialogView, Unit> function) {

    }

    @Override
    public void setHint(String hint) {

    }

    @Override
    public void setText(String text) {

    }

    public VipDialog(Context context, boolean isToday) {
        super(context, R.style.VipDialog);
        // Inflated with no parent; the views below are found in this tree before it is set as
        // content.
        rootView = View.inflate(context, R.layout.dialog_vip, null);
        contentText = rootView.findViewById(R.id.tv_content);
        lookDetailView = rootView.findViewById(R.id.ll_look_vip_detail);
        upgradeView = rootView.findViewById(R.id.tv_kaitongtequan);
        closeView = rootView.findViewById(R.id.iv_vip_close);

        // Touch scaling is added to the close and upgrade buttons only, not to the detail link.
        TouchScaleUtils.setTouchScale(closeView);
        TouchScaleUtils.setTouchScale(upgradeView);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // 0.5 dims the area behind the dialog to half; gravity centres it in the window.
        getWindow().setDimAmount(0.5f);
        // Back and outside taps both cancel, which dismisses and so also runs the dismiss
        // listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // isToday only sets the default message. For example, with isToday true, user_vip_content
        // is chosen, but a type of mCloudNonVIP replaces it with cloud_non_vip_content. Any other
        // type keeps the isToday choice.
        int contentId = isToday ? R.string.user_vip_content : R.string.hw_vip_content;
        CommonVIPPowerEntity commonVIPPowerEntity = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // type must be non-null here, since switching on a null enum throws NullPointerException.
        switch (commonVIPPowerEntity.type) {
            case mCloudNonVIP:
                contentId = R.string.cloud_non_vip_content;
                break;
            case mCloudVIP:
                contentId = R.string.cloud_vip_content;
                break;
        }

        contentText.setText(contentId);

        // The detail and upgrade clicks follow the same pattern and differ only in the event name
        // and in the payload's page address and title.
        lookDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_vipDetail", null);
                // The payload is JSON whose data field is itself JSON text, hence the double
                // escaping; an edit must keep both levels of quoting valid.
                PushNavigator.navigate(context, "{\"android_act_name\":\"\",\"data\":\"{\\\"url\\\":\\\"https://mapi.example/stuhd/Crm/getUserMeal?goto=1\\\",\\\"intentData\\\":{\\\"className_ios\\\":\\\"EKWWebPayVC\\\",\\\"className_android\\\":\\\"com.ekwing.students.activity.webpage.AllH5WebAct\\\"}}\",\"describe\":\"\",\"title\":\"会员中心-会员特权\",\"type\":\"\",\"url\":\"\"}");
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
                // Same structure as the detail payload, but with the plain membership page and a
                // shorter title.
                PushNavigator.navigate(context, "{\"android_act_name\":\"\",\"data\":\"{\\\"url\\\":\\\"https://mapi.example/stuhd/Crm/getUserMeal\\\",\\\"intentData\\\":{\\\"className_ios\\\":\\\"EKWWebPayVC\\\",\\\"className_android\\\":\\\"com.ekwing.students.activity.webpage.AllH5WebAct\\\"}}\",\"describe\":\"\",\"title\":\"会员中心\",\"type\":\"\",\"url\":\"\"}");

            }
        });

        // Every way of closing (buttons, back, outside tap) ends here. It clears the static
        // instance and resets LaunchFlags.clickGuard to false.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                instance = null;
                LaunchFlags.clickGuard = false;
            }
        });

        // The layout becomes the dialog's content only here, after all listeners are attached to
        // its views.
        setContentView(rootView);
    }

}
