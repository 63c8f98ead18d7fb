/*
 * Shows the signed-in student's profile, lets the user edit their sex, opens the class, phone,
 * email, parent-phone, level and flag pages, and changes the avatar through an album pick, a crop
 * page and an upload. initView reads and clears the crop result path from the arguments. initData
 * binds the views and subscribes to EVENT_REFRESH_USER, which reruns initListener. initListener
 * reloads the user and VIP data from the app managers, fills the views, and starts an upload with
 * code 24046 when a crop path is pending. A successful upload sends a PUT with code 24048, and a
 * sex change sends one with code 24017; onSuccess and onError react by code.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.navigation.Navigation;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.dialog.DatePickerDialog;
import com.lanvifen.studentshd.global.customview.dialog.ProgressDialog;
import com.lanvifen.studentshd.global.customview.dialog.SexSelectDialog;
import com.lanvifen.studentshd.global.datamanager.UserAccountManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.callback.UploadCallback;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.util.HashMap;

/**
 * @title 用户信息设置页面
 * @describe 个人中心的主页面
 */
public class UserInfoHomeFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

    /**
     * Reloaded on every initListener run; for non-visitors its type picks the VIP icon.
     */
    private CommonVIPPowerEntity vipPower;

    /**
     * Snapshot from the user info manager, reloaded in initListener. While it is null,
     * initListener stops before filling any view. isFastClick, onSuccess and the upload callback
     * read or change it and save it back.
     */
    private UserInfoEntity userInfo = null;
    /**
     * Captured in isFastClick from the displayed birthday, so that onSuccess for 24017 writes it
     * back together with the new sex.
     */
    private String tempBirthday = null;

    private RelativeLayout emailLayout, myPhoneLayout, parentPhoneLayout; //邮箱、手机、家长电话
    private TextView emailValue, myPhoneValue, parentPhoneValue;       //邮箱、手机、家长电话

    private ImageView headerImage, vipImage; //头像
    private TextView userName;            //用户名
    private TextView schoolText, lanvifenNumberText; //学校、助学号
    private RelativeLayout levelLayout;
    private RelativeLayout flagLayout;
    private TextView levelText, flagText; //等级、旗帜
    private RelativeLayout classLayout, sexLayout;
    private TextView classValue, sexValue, birthdayValue; //班级、性别、生日


    /**
     * These dialogs are dismissed and nulled in onStop, so showSexDialog builds a new sex dialog
     * after the fragment stops.
     */
    private DatePickerDialog confirmDialog;
    private SexSelectDialog sexDialog;
    private ProgressDialog progressDialog7;

    /**
     * Path handed to the crop page for a camera result (24001). The crop page writes its output to
     * the same path.
     */
    private String avatarPath = StoragePaths.imagesDir + "avatar.jpg";
    /**
     * Set only from arguments supplied by the crop page. A non-empty value makes initListener
     * upload the file. It is cleared after a successful upload, so a later refresh does not upload
     * it again.
     */
    private String imgClipPath;

    @Override
    protected void initView() {
        super.initView();
        Bundle arg = getArguments();
        if (arg != null) {
            imgClipPath = arg.getString("imgClipPath", "");
            // Clearing the bundle means a later initView on the same instance reads the default ""
            // and does not queue another upload.
            arg.clear();
        }
    }

    @Override
    protected void initData() {
        //基本信息
        headerImage = (ImageView) findView(R.id.iv_header);
        headerImage.setOnClickListener(this);
        userName = (TextView) findView(R.id.tv_user_name);      //姓名
        vipImage = (ImageView) findView(R.id.iv_vip);
        schoolText = (TextView) findView(R.id.tv_user_school);   //学校名
        lanvifenNumberText = (TextView) findView(R.id.tv_lanvifen_number);
        levelText = (TextView) findView(R.id.tv_user_level);
        flagText = (TextView) findView(R.id.tv_user_flag);
        levelLayout = (RelativeLayout) findView(R.id.layout_level);
        levelLayout.setOnClickListener(this);
        flagLayout = (RelativeLayout) findView(R.id.layout_flag);
        flagLayout.setOnClickListener(this);

        //班级
        classValue = (TextView) findView(R.id.tv_class_value);
        classLayout = (RelativeLayout) findView(R.id.layout_class_set);
        classLayout.setOnClickListener(this);
        //性别
        sexValue = (TextView) findView(R.id.tv_sex_value);
        sexLayout = (RelativeLayout) findView(R.id.layout_sex_set);
        sexLayout.setOnClickListener(this);
        //生日
        birthdayValue = (TextView) findView(R.id.tv_birthday_value);
        //我的手机
        myPhoneValue = (TextView) findView(R.id.tv_myphone_value);
        myPhoneLayout = (RelativeLayout) findView(R.id.layout_my_phone_set);
        myPhoneLayout.setOnClickListener(this);
        //常用邮箱
        emailValue = (TextView) findView(R.id.tv_email_value);
        emailLayout = (RelativeLayout) findView(R.id.layout_email_set);
        emailLayout.setOnClickListener(this);
        //家长电话
        parentPhoneValue = (TextView) findView(R.id.tv_parentphone_value);
        parentPhoneLayout = (RelativeLayout) findView(R.id.layout_parent_phone_set);
        parentPhoneLayout.setOnClickListener(this);
        // Observed with this fragment as lifecycle owner. Each post redraws the page from the
        // managers' current data, and it also retries a still-pending avatar upload.
        LiveEventBus.get("EVENT_REFRESH_USER").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                initListener();
            }
        });
    }

    @Override
    protected void initListener() {
        // Acts as the page's refresh rather than listener wiring. It runs from the base lifecycle
        // and from the refresh event.
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        if (userInfo == null) {
            return;
        }
        //同步用户信息
        UserAccountManager.getInstance().updateUserInfo(UserPrefs.getInstance().getUid(), userInfo);
        BitmapUtils.displayCircleImage(activity, headerImage, userInfo.getAvatar(), R.drawable.center_normal_head);

        // Runs on each initListener call while imgClipPath is non-empty. The path is cleared only
        // in the upload's onSuccess, and only when userInfo is non-null.
        if (imgClipPath != null && !imgClipPath.equals("")) {
            // The same code 24046 names both the progress dialog and the upload. Every later step
            // closes the dialog by this code.
            showProgressDialog(24046);
            //上传裁剪后的头像
            uploadManager.upload("https://common.example/getPass?"
                    , imgClipPath, 1, 24046, uploadListener);
        }
        // For visitors the name becomes a clickable login prompt, and onViewClick handles that
        // click before any other check.
        if (UserPrefs.getInstance().isNotVisitor()) {
            vipImage.setVisibility(View.VISIBLE);
            DataUtils.setVipIcon(vipPower.type, vipImage);
            userName.setText(userInfo.getNicename());
            userName.setOnClickListener(null);
        } else {
            vipImage.setVisibility(View.GONE);
            userName.setText("请点击登录");
            userName.setOnClickListener(this);
        }
        schoolText.setText(userInfo.getSchool());
        lanvifenNumberText.setText(userInfo.getUsername());
        // setFlags replaces all paint flags, including anti-aliasing, so anti-aliasing is turned
        // back on right after.
        levelText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        levelText.getPaint().setAntiAlias(true);  //抗锯齿
        levelText.setText(userInfo.getLevel());

        flagText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        flagText.getPaint().setAntiAlias(true);  //抗锯齿
        // Concatenation turns the month flag into a String, so setText shows it as text; an int
        // passed directly would be taken as a resource id.
        flagText.setText(userInfo.getMonth_flag() + "");

        classValue.setText(userInfo.getClasses());
        sexValue.setText(userInfo.getSex());
        birthdayValue.setText(userInfo.getBirthday());
        // An empty phone, email or parent phone leaves the layout's default text in place.
        if (!TextUtils.isEmpty(userInfo.getUserPhone())) {
            myPhoneValue.setText(userInfo.getUserPhone());
        }

        if (!TextUtils.isEmpty(userInfo.getUserEmail())) {
            emailValue.setText(userInfo.getUserEmail());
        }

        if (!TextUtils.isEmpty(userInfo.getParentPhone())) {
            parentPhoneValue.setText(userInfo.getParentPhone());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.error(tag, "aaa-----onResume");
        // Fired every time the fragment returns to the foreground, together with a request for the
        // app to refresh the user data.
        activity.sendBroadcast(new Intent("filter_userinfo_home_show"));
        EkwStudentApp.getInstance().refreshUserInfo();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closing the dialogs here keeps them from outliving the visible page.
        if (progressDialog7 != null) {
            progressDialog7.dismiss();
            progressDialog7 = null;
        }
        if (sexDialog != null) {
            sexDialog.dismiss();
            sexDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // A visitor tapping the name goes to login with type "6". Any other visitor click falls
        // through to the tourist check.
        if (!UserPrefs.getInstance().isNotVisitor()) { //游客登录状态
            if (v.getId() == R.id.tv_user_name) {
                //登录
                Intent intent = new Intent(activity, LoginMainHDActivity.class);
                intent.putExtra("type", "6");
                startActivity(intent);
                return;
            }
        }

        // When this check returns true, the click is dropped.
        if (DialogUtil.checkTouristLogin(activity)) {
            return;
        }

        // The level and flag pages open in the H5 page with a URL argument. They sit before the
        // experience-user check, so experience users can still open them.
        if (v.getId() == R.id.layout_level) {
            LogUtils.error(tag, "点击等级");
            Bundle arg = new Bundle();
            arg.putString("url", "https://mapi.example/stuhd/user/getexpdetail");
            arg.putBoolean("newJsGobackKey", false);
            Navigation.findNavController(v).navigate(R.id.action_to_h5, arg);
        } else if (v.getId() == R.id.layout_flag) {
            LogUtils.error(tag, "点击彩旗");
            Bundle arg = new Bundle();
            arg.putString("url", "https://mapi.example/stuhd/flag/getflagdetail");
            arg.putBoolean("newJsGobackKey", false);
            Navigation.findNavController(v).navigate(R.id.action_to_h5, arg);
        } else {
            // For experience accounts, every editing entry below only shows a toast.
            if (UserPrefs.getInstance().isExperience()) { //体验用户不能设置任何信息
                ToastUtil.getInstance().showToast(activity, getResources().getString(R.string.user_exp_hint));
                return;
            }

            switch (v.getId()) {
                case R.id.layout_class_set: //班级设置
                    Navigation.findNavController(v).navigate(R.id.action_to_class);
                    break;
                case R.id.layout_sex_set: //性别设置
                    showSexDialog();
                    break;
                case R.id.layout_my_phone_set:        //绑定手机
                    Bundle phoneData = new Bundle();
                    // The own-phone page gets bind_type "1"; the parent-phone case below uses "2".
                    phoneData.putString("bind_type", "1");
                    Navigation.findNavController(v).navigate(R.id.action_to_phone, phoneData);
                    break;
                case R.id.layout_email_set: //绑定邮箱
                    Navigation.findNavController(v).navigate(R.id.action_to_email);
                    break;
                case R.id.layout_parent_phone_set:    //绑定家长电话
                    Bundle data = new Bundle();
                    data.putString("bind_type", "2");
                    Navigation.findNavController(v).navigate(R.id.action_to_parent_phone, data);
                    break;
                case R.id.iv_header: //头像: 从相册选图, onActivityResult(24002) 打开裁剪页
                    // The picked image comes back in onActivityResult under request code 24002.
                    startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 24002);
                    break;
            }
        }
    }

    /**
     * Builds the dialog once and reuses it until onStop nulls it.
     */
    private void showSexDialog() {
        if (sexDialog == null) {
            sexDialog = new SexSelectDialog(activity);
            sexDialog.setOnSexSelectedListener(new SexSelectDialog.OnSexSelectedListener() {
                @Override
                public void onManSelected() {
                    // The text is set first because isFastClick reads the chosen sex back from
                    // sexValue.
                    sexValue.setText("男");
                    sexDialog.dismiss();
                    isFastClick();
                }

                @Override
                public void onWomanSelected() {
                    sexValue.setText("女");
                    sexDialog.dismiss();
                    isFastClick();
                }
            });
        }
        sexDialog.show();
    }

    /**
     * 性别有变化时提交到服务器
     */
    public void isFastClick() {
        // Sends an update only when the displayed sex differs from the stored one. For example,
        // stored "男" and picked "女" gives gender "woman" under code 24017, while picking the same
        // value sends nothing. Any exception, such as a null userInfo, is logged and swallowed.
        try {
            String sex = sexValue.getText().toString().trim();
            tempBirthday = birthdayValue.getText().toString().trim();
            // Maps the displayed Chinese label to the value sent to the server.
            String tempSex = "man";
            if ("男".equals(sex)) {
                tempSex = "man";
            } else if ("女".equals(sex)) {
                tempSex = "woman";
            }
            // userInfo keeps the old value until onSuccess for 24017 updates it.
            if (!userInfo.getSex().equals(sex)) {
                HashMap<String, String> lMap = new HashMap<>();
                lMap.put("uid", UserPrefs.getInstance().getUid());
                lMap.put("gender", tempSex);
                requestPut("https://mapi.example/stuhd/user/updateuserinfo", lMap, 24017, this, false);
            }

        } catch (Exception e) {
            LogUtils.error(tag, "setSave——>e=" + e.toString());
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled pick or shot is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 24001://拍照
                        Bundle b1 = new Bundle();
                        b1.putString("imgPath", avatarPath);
                        //跳转到图片裁剪页面
                        Navigation.findNavController(getActivity(), R.id.iv_header).navigate(R.id.action_to_imgclip, b1);
                        break;
                    case 24002://相册
                        if (data == null) {
                            return;
                        }
                        //得到相册中的URI
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The resolved path is checked on disk before cropping; a missing file
                            // shows a toast instead.
                            String srcPath = LocalFileUtil.getPathFromUri(activity, uri);
                            File file = new File(srcPath);
                            if (file.exists()) {
                                //跳转到图片裁剪页面
                                Bundle b2 = new Bundle();
                                b2.putString("imgPath", srcPath);
                                Navigation.findNavController(getActivity(), R.id.iv_header).navigate(R.id.action_to_imgclip, b2);
                            } else {
                                ToastUtil.getInstance().showToast(activity, "相册目录取得图片不存在, 请重新选择");
                            }
                        } else {
                            LogUtils.error(tag, "从相册获取图片失败");
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            // The server accepted the sex change. The local copy is updated and saved, so the next
            // isFastClick compares against the new value.
            case 24017:
                ToastUtil.getInstance().showToastRes(activity, R.string.user_update_infomation_success);
                try {
                    String sex = sexValue.getText().toString().trim();
                    userInfo.setBirthday(tempBirthday);
                    userInfo.setSex(sex);
                    EkwStudentApp.getInstance().getUserInfoManager().saveUserInfo(userInfo);
                } catch (Exception e) {
                    LogUtils.error(tag, "SAVE_INFORMATION——>e=" + e.toString());
                }
                break;
            // 24048 is the avatar "logo" update. It closes the dialog that was opened under 24046.
            case 24048:
                LogUtils.error("avatar", "==========>result:" + result);
                ToastUtil.getInstance().showToast(activity, "图片上传成功！");
                dismissProgressDialog(24046);
                break;
        }
    }


    @Override
    public void onError(int errorNo, String strMsg, int requestCode) {
        // Only the avatar update has an error branch here; other codes, such as 24017, get no
        // handling.
        if (requestCode == 24048) {
            dismissProgressDialog(24046);
            ToastUtil.getInstance().showToast(activity, "图片上传失败！");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_information;
    }


    /**
     * Receives upload events from uploadManager; only onSuccess and onFailure act, and only for
     * code 24046.
     */
    UploadCallback uploadListener = new UploadCallback() {
        @Override
        public void onStart(int requestCode) {

        }

        @Override
        public void onOssOrder(String file_type, int requestCode) {

        }

        @Override
        public void onLoading(float percent, int requestCode) {
        }

        @Override
        public void onSuccess(String file_type, String url, int requestCode, long length) {
            try {
                if (requestCode == 24046 && !TextUtils.isEmpty(url)) {
                    BitmapUtils.displayCircleImage(activity, headerImage, url, R.drawable.center_normal_head);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("logo", url);
                    // The second step sends the uploaded URL as "logo". Its reply arrives in
                    // onSuccess or onError under 24048, and both close the progress dialog.
                    requestPut("https://mapi.example/stuhd/user/updateuserinfo", map, 24048, UserInfoHomeFragment.this, true);
                    // The local avatar is updated and saved at once, without waiting for the 24048
                    // reply. "headerRefresh" is broadcast for other receivers.
                    if (userInfo != null) {
                        //清空裁剪图片路径，避免重复上传
                        imgClipPath = "";
                        userInfo.setAvatar(url);
                        EkwStudentApp.getInstance().getUserInfoManager().saveUserInfo(userInfo);
                        activity.sendBroadcast(new Intent("headerRefresh"));
                    }
                }
            } catch (Exception e) {
                LogUtils.error(tag, "onSuccess——>e=" + e.toString());
            }
        }

        @Override
        public void onFailure(String file_type, int errorNo, String strMsg, int requestCode, long length) {
            LogUtils.error(tag, "onFailure——>reqUrl=" + file_type);
            LogUtils.error(tag, "onFailure——>msg=" + strMsg);
            // imgClipPath stays set on failure, so the next initListener run uploads again.
            if (requestCode == 24046) {
                dismissProgressDialog(24046);
                ToastUtil.getInstance().showToast(activity, "图片上传失败！");
            }
        }
    };
}
