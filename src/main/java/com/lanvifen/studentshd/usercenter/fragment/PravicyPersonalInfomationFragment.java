/*
 * Shows the signed-in student's profile from the app-wide user info cache, and explains the level,
 * flag and environment numbers in small one-button dialogs. initData binds every row and value
 * view once and makes this fragment the click listener for all rows. onResume refills the values
 * each time the screen returns, so profile edits made elsewhere appear on return. onViewClick
 * builds its dialogs from the same cached userInfo. No request is issued in this file; onError
 * passes any reported failure to the shared network error handler.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

public class PravicyPersonalInfomationFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

    private RelativeLayout avatarLayout;
    private RelativeLayout eknumberSetLayout;
    private RelativeLayout eknumberLayout;
    private RelativeLayout schoolLayout;
    private RelativeLayout classLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout gradeLayout;         //等级
    private RelativeLayout colorfulFlagLayout;  //彩旗
    private RelativeLayout environmentLayout;   //环保值
    private RelativeLayout phoneLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout parentPhoneLayout;

    private TextView nameValue;
    private TextView eknumberValue;
    private TextView schoolValue;
    private TextView classValue;
    private TextView sexValue;
    private TextView phoneValue;
    private TextView emailValue;
    private TextView parentPhoneValue;
    private ImageView avatarView;


    /**
     * Set in onResume and read by the click handler. It stays null until the first resume, and
     * also whenever the manager has no user; in that case every info dialog is skipped.
     */
    private UserInfoEntity userInfo = null;
    /**
     * Holds the most recently opened info dialog. Each tap replaces it, and the button listeners
     * dismiss whichever dialog the field points to at click time.
     */
    private OrdinaryDialogOne dialog = null;
    private ImageView backIcon;


    @Override
    protected void initData() {
        backIcon = findView(R.id.title_iv_left);
        avatarView = findView(R.id.iv_avator);
        avatarLayout = findView(R.id.layout_avator);
        eknumberSetLayout = findView(R.id.layout_eknumber_set);
        eknumberLayout = findView(R.id.layout_eknumber);
        schoolLayout = findView(R.id.layout_school);
        classLayout = findView(R.id.layout_class);
        sexLayout = findView(R.id.layout_sex);
        gradeLayout = findView(R.id.layout_grade);
        colorfulFlagLayout = findView(R.id.layout_colorful_flag);
        environmentLayout = findView(R.id.layout_environment);
        phoneLayout = findView(R.id.layout_phone);
        emailLayout = findView(R.id.layout_email);
        parentPhoneLayout = findView(R.id.layout_parent_phone);
        // Every row reports to onViewClick, which dispatches by view id. Rows with no case there
        // (avatar, number, school, class, sex and the contact rows) do nothing beyond the base
        // handler.
        backIcon.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        eknumberSetLayout.setOnClickListener(this);
        eknumberLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        colorfulFlagLayout.setOnClickListener(this);
        environmentLayout.setOnClickListener(this);
        //隐藏 环保值
        environmentLayout.setVisibility(View.GONE);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        parentPhoneLayout.setOnClickListener(this);
        // onResume writes into these value views, so they must be bound here before the first
        // resume.
        nameValue = findView(R.id.tv_name_value);
        eknumberValue = findView(R.id.tv_eknumber_value);
        schoolValue = findView(R.id.tv_school_value);
        classValue = findView(R.id.tv_class_value);
        sexValue = findView(R.id.tv_sex_value);
        phoneValue = findView(R.id.tv_phone_value);
        emailValue = findView(R.id.tv_email_value);
        parentPhoneValue = findView(R.id.tv_parentphone_value);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read fresh on every resume from the app singleton's user info manager, so the screen
        // reflects the latest profile rather than one held across pauses.
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        // With no user, the views keep whatever text they already had, which is the layout's own
        // text on first show.
        if (userInfo != null) {

            // Loads the avatar as a circle image, with the default head drawable passed alongside
            // the URL.
            BitmapUtils.displayCircleImage(activity, avatarView, userInfo.getAvatar(), R.drawable.center_normal_head);
            nameValue.setText(userInfo.getNicename());
            eknumberValue.setText(userInfo.getUsername());
            schoolValue.setText(userInfo.getSchool());
            classValue.setText(userInfo.getClasses());
            sexValue.setText(userInfo.getSex());
            // The optional contact fields show the placeholder 暂无 when null or empty, since
            // TextUtils.isEmpty treats both cases the same. Name, number, school, class and sex
            // are set exactly as stored.
            phoneValue.setText(TextUtils.isEmpty(userInfo.getUserPhone()) ? "暂无" : userInfo.getUserPhone());
            emailValue.setText(TextUtils.isEmpty(userInfo.getUserEmail()) ? "暂无" : userInfo.getUserEmail());
            parentPhoneValue.setText(TextUtils.isEmpty(userInfo.getParentPhone()) ? "暂无" : userInfo.getParentPhone());
        }
    }


    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            // Only acts after onResume has loaded userInfo. For example, level 3 with 120
            // experience builds two lines: Lv3 under the level label, then 120 under the
            // experience label.
            case R.id.layout_grade:
                // 等级
                if (userInfo != null) {
                    dialog = new OrdinaryDialogOne(getActivity());
                    dialog.setTitle("等级");
                    dialog.setConfirmText("知道了");
                    dialog.hideCancelForMode(1);
                    dialog.setContentText("等级：Lv" + userInfo.getLevel() + "\n" + "经验：" + userInfo.getExperience());
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    // Both listeners only dismiss, so any visible button just closes the dialog.
                    // The two cancelable flags above also let back and outside taps close it.
                    dialog.setButtonListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            // Shows the month and term flag counts exactly as stored; unlike the environment
            // values, they get no empty check.
            case R.id.layout_colorful_flag:
                // 彩旗
                if (userInfo != null) {
                    dialog = new OrdinaryDialogOne(getActivity());
                    dialog.setTitle("彩旗");
                    dialog.setConfirmText("知道了");
                    dialog.hideCancelForMode(1);
                    dialog.setContentText("本月彩旗：" + userInfo.getMonth_flag() + "\n" + "本学期彩旗：" + userInfo.getTerm_flag());
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setButtonListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            // initData set this row to GONE, so a tap never reaches this case while the row stays
            // hidden.
            case R.id.layout_environment:
                // 环保值

                if (userInfo != null) {
                    dialog = new OrdinaryDialogOne(getActivity());
                    dialog.setTitle("环保值");
                    dialog.setConfirmText("知道了");
                    dialog.hideCancelForMode(1);
                    // Blank environment values are shown as 0. For example, an empty term value
                    // with an all-time value of 35 reads 0 and 35.
                    dialog.setContentText("本学期环保值：" + (TextUtils.isEmpty(userInfo.getEnvironment_term()) ? "0" : userInfo.getEnvironment_term())
                            + "\n" + "累计环保值：" + (TextUtils.isEmpty(userInfo.getEnvironment_all()) ? "0" : userInfo.getEnvironment_all()));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setButtonListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.title_iv_left:
                // The back icon navigates explicitly to the privacy settings destination instead
                // of popping the back stack.
                Navigation.findNavController(v).navigate(R.id.user_setting_privacy_fragment);
                break;
        }
    }

    @Override
    public void onSuccess(String json, int flags) {

    }

    @Override
    public void onError(int errorCode, String msg, int flags) {
        // Failures go to the shared network error handler together with the hosting activity.
        NetWorkUtil.handleRequestError(errorCode, activity, msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_privacy_personal_infromation;
    }
}
